/*
 * Shows one small floating button over an activity's content, at its left edge, until removeView
 * takes it away. A second show while it is up adds nothing.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class FloatWindowUtil
{
    private static Button s_button = null;

    public static void show(Activity activity)
    {
        if (s_button != null) {
            return;
        }
        s_button = new Button(activity);
        s_button.setText(ResId.getResId("string", "lanbebex_float_button"));
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(s_button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public static void removeView()
    {
        if (s_button != null) {
            ((ViewGroup) s_button.getParent()).removeView(s_button);
            s_button = null;
        }
    }
}
