/*
 * Starts the SDK when the process starts. It prepares resource lookup and the channel id through
 * LanbeBexManager, then reads the app id and key from string resources into LanbeBexManager's
 * shared static fields. It sets the pay type and initialises MiCommplatform with the id and key.
 * These fields are filled here, before any later LanbeBexManager call reads them.
 */
package com.lanbebex.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.ResId;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import java.util.List;

public class LanbeBexApplication extends Application
{
    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate()
    {
        setTheme(android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        super.onCreate();

        // Runs first so ResId is initialised with this context before the two resource lookups
        // that follow.
        LanbeBexManager.doChannelInit(this);
        LanbeBexManager.xiaomi_appid = this.getString(ResId.getResId("string", "xiaomi_appid"));
        LanbeBexManager.xiaomi_appkey = this.getString(ResId.getResId("string", "xiaomi_appkey"));
        LTUserData.s_payType = 66;

        Log.i(LanbeBexManager.TAG, "xiaomi appID="+ LanbeBexManager.xiaomi_appid + "&xiaomi_appkey=" + LanbeBexManager.xiaomi_appkey);
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(LanbeBexManager.xiaomi_appid);
        appInfo.setAppKey(LanbeBexManager.xiaomi_appkey);
        // Both listener callbacks are empty, so nothing here waits for or reacts to the end of
        // init or of the splash.
        MiCommplatform.Init(this, appInfo, new OnInitProcessListener() {
            //初始化回调
            @Override
            public void finishInitProcess(List<String> arg0, int arg1) {
            }
            //广告回调
            @Override
            public void onMiSplashEnd() {
            }
        });
    }
}
