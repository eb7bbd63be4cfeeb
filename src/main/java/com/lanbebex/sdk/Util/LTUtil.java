/*
 * Shared helpers of the SDK: the application's <meta-data>, the saved name and password, the pay
 * info of the purchase under way, and the GET addresses of the game's server, whose base address
 * is the manifest's server_url. Every address carries the SDK version, the app id, the channel id
 * and the first-start flag.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.LanbeBexPayInfo;

public class LTUtil
{
    public interface HttpCallback
    {
        void httpCallback(int requestType, int resultCode, String resultStr);
    }

    public static String s_orderId = "";
    public static String s_userData = "";
    public static double s_payMoney = 0;
    public static String s_goodsName = "";
    public static String s_userOrderId = "";
    public static int s_isfirstStart = 0;
    public static int s_activityType = 0;

    private static final String PREFS_NAME = "lanbebex_user";
    private static LTUtil s_instance = new LTUtil();

    /**
     * The activity given to init; role reports are sent with it.
     */
    private Activity m_activity;

    public static LTUtil getInstance()
    {
        return s_instance;
    }

    /**
     * Returns an application <meta-data> value as text, or "" where there is none.
     */
    public static String getMetadata(Context context, String key)
    {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannelId()
    {
        return LanbeBexManager.channel_id;
    }

    public void init(Activity activity)
    {
        m_activity = activity;
        SharedPreferences preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        LTUserData.s_curUserName = preferences.getString("name", "");
        LTUserData.s_curPassword = preferences.getString("password", "");
    }

    public void saveUserData(Context context, String name, String password)
    {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("name", name).putString("password", password).apply();
    }

    public static void updatePayInfo(LanbeBexPayInfo payInfo)
    {
        s_payMoney = payInfo.getMoney();
        s_goodsName = payInfo.getGoodsName();
        s_userOrderId = payInfo.getOrderId();
        s_userData = payInfo.getUserData();
    }

    /**
     * Appends each key and its URL-encoded value as "&key=value".
     */
    private static String join(String... keyValues)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.append('&').append(keyValues[i]).append('=').append(Uri.encode(keyValues[i + 1]));
        }
        return builder.toString();
    }

    private static String getBaseUrl(Context context, String path, String channelId)
    {
        return getMetadata(context, "server_url") + path + "?sdk_version=" + Uri.encode(LanbeBexManager.getVersion())
                + join("app_id", LanbeBexManager.getAppId(), "channel_id", channelId, "first_start", String.valueOf(s_isfirstStart));
    }

    private static String getRoleParams()
    {
        return join("role_id", LTUserData.s_roleId, "role_name", LTUserData.s_roleName, "role_level", LTUserData.s_roleLevel,
                "server_id", LTUserData.s_serverId, "server_name", LTUserData.s_serverName, "balance", LTUserData.s_balance,
                "vip_level", LTUserData.s_vipLevel, "party_name", LTUserData.s_partyName);
    }

    public static String getLoginUrl(Context context, String channelId, String token, String[] keyValues)
    {
        return getBaseUrl(context, "login", channelId) + join("token", token) + join(keyValues);
    }

    public static String getOrderCreateUrl(Context context, int payType)
    {
        return getBaseUrl(context, "order/create", getChannelId())
                + join("user_id", LTUserData.s_curUserId, "pay_type", String.valueOf(payType), "money", String.valueOf(s_payMoney),
                "goods_name", s_goodsName, "cp_order_id", s_userOrderId, "user_data", s_userData) + getRoleParams();
    }

    /**
     * Sends the current role to the server's report address; the reply is only logged.
     */
    public void onReport(boolean isReport)
    {
        String url = getBaseUrl(m_activity, "report", getChannelId())
                + join("user_id", LTUserData.s_curUserId, "report", String.valueOf(isReport)) + getRoleParams();
        httpGet(3, url, new HttpCallback() {
            @Override
            public void httpCallback(int requestType, int resultCode, String resultStr) {
                Log.i(LanbeBexManager.TAG, "report: " + resultCode + " " + resultStr);
            }
        });
    }

    public static void httpGet(int requestType, String url, HttpCallback callback)
    {
        LTHttpHandler.request(requestType, url, callback);
    }
}
