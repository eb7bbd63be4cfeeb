/*
 * Asks the player to agree to the privacy terms before the game starts. The texts are string
 * resources; the player must press agree or refuse, as back does not close the dialog.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class PrivacyMessageDialog
{
    public static abstract class Callback
    {
        public void onAccept()
        {
        }

        public abstract void onRefuse();
    }

    private final AlertDialog m_dialog;

    public PrivacyMessageDialog(Activity activity, final Callback callback)
    {
        m_dialog = new AlertDialog.Builder(activity)
                .setTitle(ResId.getResId("string", "lanbebex_privacy_title"))
                .setMessage(ResId.getResId("string", "lanbebex_privacy_message"))
                .setPositiveButton(ResId.getResId("string", "lanbebex_privacy_agree"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onAccept();
                    }
                })
                .setNegativeButton(ResId.getResId("string", "lanbebex_privacy_refuse"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onRefuse();
                    }
                })
                .setCancelable(false)
                .create();
    }

    public void show()
    {
        m_dialog.show();
    }
}
