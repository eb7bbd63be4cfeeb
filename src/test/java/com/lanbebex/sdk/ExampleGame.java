/*
 * The example game: a splash activity as a game writes it, run under Robolectric with the server
 * stand-in. A player agrees to the privacy dialog and grants the phone-state permission; the run
 * prints what login returned. README's start command runs it alone.
 */
package com.lanbebex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;

import com.lanbebex.sdk.Util.LTUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ExampleGame
{
    /**
     * Inits the SDK and logs in when the splash ends, and logs in again after the permission
     * answer. Without phone-state permission, init only requests it, so that first login gets a
     * toast and no callback.
     */
    public static class GameSplashActivity extends LanbeBexSplashActivity
    {
        /**
         * Static so the test method can read what the callback wrote; it stays null until a login
         * answer arrives.
         */
        static String loginResult = null;

        private final LanbeBexLoginCallback loginCallback = new LanbeBexLoginCallback() {
            @Override
            public void run(int resultCode, String resultStr, Data data) {
                // A failed login leaves Data empty, so this ends in "userId= session=".
                loginResult = resultCode + " " + resultStr + " userId=" + data.userId + " session=" + data.sessionId;
            }
        };

        @Override
        public int getBackgroundColor()
        {
            return Color.BLACK;
        }

        @Override
        public void onSplashStop()
        {
            System.out.println("Game: splash ended");
            LanbeBexManager.init(this, "example-app", "example-key", true, true);
            LanbeBexManager.login(this, loginCallback);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
        {
            // The SDK finishes init when the permission is granted. Login must come after this
            // call, or it would find init still undone.
            LanbeBexManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            LanbeBexManager.login(this, loginCallback);
        }
    }

    @Test
    public void play() throws Exception
    {
        // Starts the server at the manifest's server_url, the address LTUtil builds every request
        // on.
        HttpServer server = GameServer.start(LTUtil.getMetadata(RuntimeEnvironment.getApplication(), "server_url"));
        // setup() takes the splash through its start, so the privacy dialog is showing when the
        // next line agrees to it.
        GameSplashActivity activity = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Polls for up to 10 seconds. Each pass idles the main looper, which runs splash steps,
        // HTTP replies and sign-in answers, then grants a pending phone-state request.
        long end = System.currentTimeMillis() + 10000;
        while (GameSplashActivity.loginResult == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The permission check stops the grant from repeating: the last request stays recorded
            // after it has been answered.
            if (request != null && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            Thread.sleep(20);
        }
        // loginResult prints as null if no answer came within the 10 seconds.
        server.stop(0);
        System.out.println("Game: login returned " + GameSplashActivity.loginResult);
    }
}
