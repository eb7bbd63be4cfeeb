/*
 * Stand-in for the Xiaomi game center SDK's MiCommplatform, which no registry here serves. It
 * logs what it is handed and answers on the main thread: sign-in with loginCode and a new session
 * for loginUid, pay with payCode (unpaid unless a test sets it), exit with exitCode.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform
{
    public static final String TAG = "MiCommplatform";
    public static String loginUid = "20001";
    public static int loginCode = 0;
    /** Non-zero: the stand-in never takes money. */
    public static int payCode = -18004;
    /** 10001: the player confirmed the exit. */
    public static int exitCode = 10001;

    private static final MiCommplatform s_instance = new MiCommplatform();

    public static MiCommplatform getInstance()
    {
        return s_instance;
    }

    public static void Init(Context context, MiAppInfo appInfo, OnInitProcessListener listener)
    {
        Log.i(TAG, "Init " + appInfo);
    }

    private static void post(Runnable answer)
    {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener)
    {
        Log.i(TAG, "miLogin uid=" + loginUid + " code=" + loginCode);
        final MiAccountInfo accountInfo = new MiAccountInfo(loginUid, UUID.randomUUID().toString());
        final int code = loginCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, accountInfo);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener)
    {
        Log.i(TAG, "miUniPay " + buyInfo);
        final int code = payCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener)
    {
        Log.i(TAG, "miAppExit");
        final int code = exitCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }

    public void submitRoleData(Activity activity, RoleData roleData)
    {
        Log.i(TAG, "submitRoleData " + roleData);
    }

    public void onUserAgreed(Activity activity)
    {
        Log.i(TAG, "onUserAgreed");
    }

    public void onMainActivityDestory()
    {
        Log.i(TAG, "onMainActivityDestory");
    }
}
