/*
 * Offers a static facade that a game calls to initialise, log in, pay, report role data, log out
 * and exit, routing each step through MiCommplatform and the game's own server. All state is
 * static and shared: init stores the activity, ids and flags, and every later call reads them.
 * Login and pay both follow the chain MiCommplatform or validation, then an HTTP request, then
 * httpCallback, which tells them apart by request type 1 for login and 22 for order creation. init
 * must complete before login or pay run, and pay and logout act only once a successful login reply
 * has set the user id.
 */
package com.lanbebex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lanbebex.sdk.Util.FloatWindowUtil;
import com.lanbebex.sdk.Util.LTHttpHandler;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.RoleData;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class LanbeBexManager
{

    /**
     * Set only at the end of a full init run. While it is false, login and pay refuse to work;
     * once it is true, a further init returns at once.
     */
    protected static boolean s_isInit = false;
    protected static boolean s_isDebug = false;
    protected static boolean s_isSdkDebug = false;

    public static final String TAG = "LanbebexSdk";
    public static String PLATFORM_GAME_PAYMONEY="";
    public static int ACTIVITY_TYPE_LOGIN = 0;
    public static int ACTIVITY_TYPE_PAY = 1;
    public static int BIllBOOK_TYPE_RECODE = 1;
    public static int BILLBOOK_TYPE_RECHARGE = 2;
    public static int PAY_SUCCESS_STATUS = 0;
    public static int PAY_FAIL_STATUS = 0;
    public static int CHECK_PAY_METHOD = 0;
    public static String ALI_GAME_PAYMONEY="";
    public static String WX_GAME_PAYMONEY="";
    public static String SDK_VERSION ="1.0.0";
    public static String wx_sharing_appid="";
    public static String wx_sharing_img="";
    public static String wx_sharing_title="";
    public static String wx_sharing_title_img="";
    public static String wx_sharing_web_url="";

    /**
     * The activity given to init. Login, pay, exit and role reporting use it whichever activity
     * they receive, so init must set it before those run.
     */
    public static Activity m_activity = null;

    /**
     * Filled from string resources by LanbeBexApplication.onCreate before MiCommplatform is
     * initialised.
     */
    public static String xiaomi_appid = "";
    public static String xiaomi_appkey = "";

    /**
     * Runs on the UI thread and first clears the cached role info, then opens the MiCommplatform
     * login. Only result code 0 goes on, sending uid and session to the login URL as request type
     * 1. Any other code ends the flow here and reports failure to the login callback.
     */
    private static void doChannelLogin(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LTUserData.updateUserInfo(new LanbeBexUserInfo());

                MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                    @Override
                    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                        switch (code) {
                            case 0:
                                String uid = accountInfo.getUid();
                                String session = accountInfo.getSessionId();//解析出来session

                                // Extra parameters are passed as alternating key and value
                                // entries, here uid and session.
                                String url = LTUtil.getLoginUrl(m_activity, LTUtil.getChannelId(), "", new String[]{"uid", uid, "session", session});
                                Log.i(TAG, "loginUrl=" + url);
                                httpRequest(1, url);
                                break;
                            default:
                                loginCallback(-1, "fail", new LanbeBexLoginCallback.Data());
                                break;
                        }
                    }
                });

            }
        });

    }
    private static void doChannelLogout(final Activity activity)
    {
    }
    /**
     * Reached only after the order-create request succeeds, so LTUtil.s_orderId already holds the
     * server's order id. The buy info joins that id, the stored user data and the amount with the
     * role details from LTUserData. The pay result code is only logged.
     */
    private static void doChannelPay(final Activity activity,final String orderData)
    {

         activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiBuyInfo miBuyInfo = new MiBuyInfo();
                miBuyInfo.setCpOrderId(LTUtil.s_orderId);
                miBuyInfo.setCpUserInfo(LTUtil.s_userData);
                miBuyInfo.setAmount((int) LTUtil.s_payMoney);
                Bundle mBundle = new Bundle();
                mBundle.putString("balance", LTUserData.s_balance);
                mBundle.putString("vip", LTUserData.s_vipLevel);
                mBundle.putString("lv", LTUserData.s_roleLevel);
                mBundle.putString("partyName", LTUserData.s_partyName);
                mBundle.putString("roleName", LTUserData.s_roleName);
                mBundle.putString("roleId", LTUserData.s_roleId);
                mBundle.putString("serverName", LTUserData.s_serverName);

                miBuyInfo.setExtraInfo(mBundle);
                //setCpUserInfo为cp的用户信息，在支付通知里cp获取并处理该信息
                //订单支付接口,在OnPayProcessListener的回调里处理支付的状态
                MiCommplatform.getInstance().miUniPay(m_activity, miBuyInfo, new OnPayProcessListener() {
                    @Override
                    public void finishPayProcess(int code) {
                        Log.i(TAG, "finishPayProcess=" + code);
                    }
                });
            }
        });

    }
    /**
     * Shows the MiCommplatform exit dialog on the UI thread. Only result 10001 runs the exit
     * callback and ends the process; any other result leaves the game running.
     */
    private static void doChannelExit(final Activity activity)
    {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MiCommplatform.getInstance().miAppExit(m_activity, new OnExitListner() {
                    @Override
                    public void onExit(int code)
                    {
                        switch (code)
                        {
                            // 10001: 用户确认退出
                            case 10001:
                                s_exitCallback.run();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                break;
                        }
                    }
                });
            }
        });
    }
    /**
     * Copies the current role fields from LTUserData into RoleData and submits them. It reads
     * LTUserData, so the caller must update it first, as setUserInfo does. The mode argument does
     * not change what is sent.
     */
    private static void doChannelUserInfo(final Activity activity,final LanbeBexDataMode mode)
    {
        activity.getString(ResId.getResId("string", "app_name"));
        RoleData roleData = new RoleData();
        roleData.setLevel(LTUserData.s_roleLevel);
        roleData.setRoleId(LTUserData.s_roleId);
        roleData.setRoleName(LTUserData.s_roleName);
        roleData.setServerId(LTUserData.s_serverId);
        roleData.setServerName(LTUserData.s_serverName);
        roleData.setZoneId("无");    // 游戏分服管理的游戏需要上传该字段。游戏若无此字段，也要上传一个默认值
        roleData.setZoneName("无");  // 游戏分服管理的游戏需要上传该字段。游戏若无此字段，也要上传一个默认值
        MiCommplatform.getInstance().submitRoleData(m_activity, roleData);
    }



    /**
     * SDK版本
     */
    public static String getVersion()
    {
        return SDK_VERSION;
    }

    /**
     * 获取AppId
     */
    public static String getAppId()
    {
        return s_appId;
    }
    protected static String s_appId = "";

    /**
     * 获取AppKey
     */
    public static String getAppKey()
    {
        return s_appKey;
    }
    protected static String s_appKey = "";

    /**
     * 获动自定义标签(可以为空)
     */
    public static String getAppTag()
    {
        // Returns the app id whenever the tag is still the empty-string literal that init assigns.
        return "" == s_appTag ? s_appId : s_appTag;
    }
    protected static String s_appTag = "";

    /**
     * 判断是否横屏
     */
    public static boolean isLandscape()
    {
        return s_isLandscape;
    }
    protected static boolean s_isLandscape = true;

    /**
     * 判断是否调试模式
     */
    public static boolean isDebug()
    {
        return s_isDebug;
    }

    /**
     * 判断是否调试模式
     */
    public static boolean isSdkDebug()
    {
        return s_isSdkDebug;
    }


    protected static LanbeBexLoginCallback s_loginCallback = null;
    protected static LanbeBexLogoutCallback s_logoutCallback = null;
    protected static LanbeBexExitCallback s_exitCallback = null;
    protected static LTUtil.HttpCallback m_httpCallback = null;

    /**
     * Created eagerly. All state lives in static fields, so the instance itself carries none.
     */
    protected static LanbeBexManager s_instance = new LanbeBexManager();

    /**
     * Read from the channel_id metadata entry at application start; LTUtil.getChannelId returns it.
     */
    public static String channel_id = "";
    public static LanbeBexManager getInstance() {
        return s_instance;
    }


    public static void onRestart(Activity activity) {
    }
    public static void onStop(Activity activity)
    {
    }
    public static void onStart(Activity activity)
    {
    }
    public static void onPause(Activity activity) {
    }
    public static void onResume(Activity activity)
    {

    }
    public static void onDestroy(Activity activity)
    {
        // Forwards the main activity's destruction to MiCommplatform. The other lifecycle hooks do
        // nothing.
        MiCommplatform.getInstance().onMainActivityDestory();
    }




    /**
     * Called from LanbeBexApplication.onCreate, before init. It initialises ResId with the context
     * and reads the channel id from the manifest metadata.
     */
    protected static void doChannelInit(Context context)
    {
        ResId.init(context);

        channel_id = LTUtil.getMetadata(context, "channel_id");
    }





    /**
     * 初始化，登录前必需调用。
     */
    public static void init(
            Activity activity
            ,String appId
            ,String appKey
            ,Boolean isLandscape
            ,boolean debug)
    {
        // A call that stopped at the permission check left s_isInit false, so init can run again
        // later.
        if (s_isInit) {
            return;
        }
        LanbeBexManager.s_appId = appId;
        LanbeBexManager.s_appKey = appKey;
        s_appTag = "";
        s_isLandscape = isLandscape;
        s_isDebug = debug;
        s_isSdkDebug = debug;
        m_activity = activity;
        // On API 23 and above, a missing READ_PHONE_STATE grant makes init request it with request
        // code 0 and return before setting s_isInit. The fields above are saved first because
        // onRequestPermissionsResult re-enters init with them. For example, on a first launch
        // without the grant, the fields are stored, the dialog shows, and init returns; after the
        // grant the second call finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int checkResult = activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            Log.i("AudioRecorder","check permission = " + checkResult);
            if (checkResult != PackageManager.PERMISSION_GRANTED)
            {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                activity.requestPermissions(permissions, 0);
                return;
            }
        }






        // 首次启动时写入标记文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. If the marker file is absent, LTUtil.s_isfirstStart is
                // set to 1 and the file is created, so later launches find it and leave the flag
                // unchanged. Failures are only printed.
                try {
                    String canPath = m_activity.getFilesDir().getPath();
                    File file = new File(canPath + "/firstStart.txt");
                    if(!file.exists())
                    {
                        LTUtil.s_isfirstStart=1;
                        FileOutputStream os = m_activity.openFileOutput("firstStart.txt", Context.MODE_PRIVATE);
                        os.write("true".getBytes());
                        os.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // Posted to the UI thread, so LTUtil's init may run after this method has returned and
        // s_isInit is already true.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LTUtil.getInstance().init(m_activity);
            }
        });


        s_isInit = true;

        if(s_isDebug){
            Log.i("lanbebexSdk", "init sdk succ!");
        }


        // Reached only once the phone-state permission is held and the steps above have been
        // started.
        MiCommplatform.getInstance().onUserAgreed(m_activity);

    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void onNewIntent(Intent intent)
    {
    }






    /**
     * 登陆
     */
    public static void login(Activity activity,LanbeBexLoginCallback callback)
    {
        // Without a finished init, shows a toast and returns without calling the callback.
        if (!s_isInit) {
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            Log.e("lanbebexSdk", "login fail: not init sdk!");
            return;
        }

        // Kept until the server's login reply reaches loginCallback; a newer login call replaces
        // it.
        s_loginCallback = callback;

        doChannelLogin(activity);
    }

    /**
     * Does nothing when no login callback is registered.
     */
    public static void loginCallback(int resultCode, String resultStr, LanbeBexLoginCallback.Data data)
    {
        if (s_loginCallback != null) {
            s_loginCallback.run(resultCode, resultStr, data);
        }
    }

    /**
     * 返回键监听
     * 不需要退出按钮的，调空方法内容
     */
    public static void onBackPressed()
    {
    }


    /**
     * Reports every key as handled, whatever the key.
     */
    public static boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return true;
    }

    /**
     * 退出
     * 不需要退出按钮的，调空方法内容
     */
    public static void exit(Activity activity,LanbeBexExitCallback callback)
    {
        // A null callback skips the exit dialog entirely.
        if (callback != null) {
            s_exitCallback = callback;
            doChannelExit(activity);
        }
    }

    /**
     * 游戏中心
     * 不需要游戏中心的，调空方法内容
     */
    public static void openGameCenter(Activity activity) {
    }

    /**
     * 显示悬浮按钮
     * 不需要显示悬浮按钮的，调空方法内容
     */
    public static void showFloatView(Activity activity) {
        FloatWindowUtil.show(activity);
    }

    /**
     * 隐藏悬浮按钮
     * 不需要隐藏悬浮按钮的，调空方法内容
     */
    public static void hideFloatView() {
        FloatWindowUtil.removeView();
    }

    /**
     * 注销账号切换
     * 不需要用户注销账号的，调空方法内容
     */
    public static void setLogoutCallback(LanbeBexLogoutCallback callback) {
        s_logoutCallback = callback;
    }

    public static void logout(Activity activity)
    {
        // Acts only when a user id is set. It saves the stored name and password, clears the id
        // and login flag, resets the role info, then notifies the logout callback. With no
        // logged-in user, nothing happens and no callback runs.
        if (!LTUserData.s_curUserId.equals("")) {
            LTUtil.getInstance().saveUserData(activity, LTUserData.s_curUserName, LTUserData.s_curPassword);
            LTUserData.s_curUserId = "";
            LTUserData.s_hasLogin = false;
            LTUserData.updateUserInfo(new LanbeBexUserInfo());
            logoutCallback();
        }

    }
    public static void logoutCallback()
    {
        if (s_logoutCallback != null) {
            s_logoutCallback.run();
        }
    }


    /**
     * 支付
     * 不需要支付功能的，调空方法内容
     */
    public static void pay(Activity activity,LanbeBexPayInfo payInfo)
    {
        // Checks run in this order: init done, user logged in, money at least 1, goods name
        // non-empty, order id non-empty. The first failing check ends the call, and only the first
        // three show a toast. For example, a money value of 0 stops at the third check.
        if (!s_isInit)
        {
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            Log.e("lanbebexSdk", "pay fail: not init sdk!");
            return;
        }

        if (LTUserData.s_curUserId.equals("")) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        if (payInfo.getMoney() < 1)
        {
            Toast.makeText(activity, "支付金额不能小于1元", Toast.LENGTH_SHORT).show();
            Log.e("lanbebexSdk", "pay fail: money must be more than 0!");
            return;
        }
        if(payInfo.getGoodsName().equals(""))
        {
            Log.e("lanbebexSdk", "pay fail: goodsName empty!");
            return;
        }
        if(payInfo.getOrderId().equals(""))
        {
            Log.e("lanbebexSdk", "pay fail: userOrderId empty!");
            return;
        }

        // Stores the pay info in LTUtil before the order-create request. Request type 22 routes
        // the reply to the pay branch of httpCallback.
        LTUtil.s_activityType = ACTIVITY_TYPE_PAY;

        LTUtil.updatePayInfo(payInfo);

        String url = LTUtil.getOrderCreateUrl(activity, LTUserData.s_payType);
        httpRequest(22,url);

    }

    /**
     * 用户信息录入
     * 该方法提供SDK关于用户角色数据等信息的录入。
     * mode不是LEVEL_UPDATE时会额外上报数据
     */
    public static void setUserInfo(LanbeBexDataMode mode,LanbeBexUserInfo info) {
        // Updated first because doChannelUserInfo builds RoleData from LTUserData. Any mode other
        // than LEVEL_UPDATE also triggers LTUtil's report.
        LTUserData.updateUserInfo(info);
        if(LanbeBexDataMode.LEVEL_UPDATE != mode)
        {
            LTUtil.getInstance().onReport(true);
        }
        // Uses m_activity, so init must have run before role data is reported.
        doChannelUserInfo(m_activity,mode);
    }




    /**
     * Dispatches by request type: 1 is the login reply and 22 the order-create reply. For either,
     * result code 0 means the body is parsed. Its data member is read as text and parsed again,
     * which accepts data given as a nested object or as a JSON string. Parse errors are printed,
     * and a malformed login reply reports failure to the login callback.
     */
    private static void httpCallback(int requestType, int resultCode, String resultStr)
    {
        Log.i("lanbebexSdk", "requestType="+requestType+"&rsultCode="+resultCode+"&resultStr="+resultStr);
        LanbeBexLoginCallback.Data data = new LanbeBexLoginCallback.Data();
        try
        {
            if (requestType == 1)
            {
                if (resultCode == 0)
                {
                    JSONObject object = new JSONObject(resultStr);
                    JSONObject retObj = new JSONObject(object.getString("data"));
                    // The id set here is what pay and logout later check for.
                    LTUserData.s_curUserId = retObj.getString("user_id");
                    data.userId = LTUserData.s_curUserId;
                    data.sessionId = retObj.getString("session_id");
                    loginCallback(0, "succeed", data);
                }
                else
                {
                    // A non-zero result code still reports failure to the game, with an empty data
                    // object.
                    loginCallback(-1, "fail", data);
                }
            }
            else if (requestType == 22)
            {
                // A failed order request ends the pay flow without showing anything to the user.
                if (resultCode == 0)
                {
                    JSONObject object = new JSONObject(resultStr);
                    JSONObject retObj = new JSONObject(object.getString("data"));
                    // Stored before doChannelPay, which takes the order id from LTUtil.s_orderId.
                    LTUtil.s_orderId = retObj.getString("order_id");
                    doChannelPay(m_activity, object.getString("data"));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            if (requestType == 1)
            {
                loginCallback(-1, "fail", new LanbeBexLoginCallback.Data());
            }
        }
    }
    /**
     * Tracks only one request at a time: a callback still pending from an earlier call is passed
     * to LTHttpHandler.disconnect before the new one is registered.
     */
    private static void httpRequest(int requestType,  String url)
    {
        if (m_httpCallback != null) {
            LTHttpHandler.disconnect(m_httpCallback);
        }

        m_httpCallback = new LTUtil.HttpCallback() {
            @Override
            public void httpCallback(int requestType, int resultCode, String resultStr) {
                // Cleared before dispatch so the next httpRequest does not disconnect a callback
                // that has already finished.
                m_httpCallback = null;
                Log.i(TAG, "httpCallback:" + resultStr);
                LanbeBexManager.httpCallback(requestType, resultCode, resultStr);
            }
        };
        LTUtil.httpGet(requestType, url, m_httpCallback);

    }


    /**
     * Request code 0 is the phone-state request made by init. A grant runs init again with the
     * saved ids and flags. A denial only shows a toast and leaves the SDK uninitialised, so login
     * and pay keep refusing.
     */
    public static void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    init(m_activity,s_appId,s_appKey,isLandscape(),s_isDebug);
                } else {
                    Toast.makeText(m_activity, "拒绝授权，将无法进入游戏，请在应用设置中打开权限后重启游戏！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


}
