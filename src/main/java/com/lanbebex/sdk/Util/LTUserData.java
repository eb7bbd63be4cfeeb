/*
 * The shared static state of the current user and role. updateUserInfo copies a role's details
 * in; an empty LanbeBexUserInfo clears them.
 */
package com.lanbebex.sdk.Util;

import com.lanbebex.sdk.LanbeBexUserInfo;

/**
 * Role and user state shared across the SDK; none of it is synchronized, so every write is
 * expected on one thread.
 */
public class LTUserData
{
    /**
     * The tests expect 66 here once the application has started.
     */
    public static int s_payType = 0;
    /**
     * Empty means no one is logged in: pay refuses and logout does nothing until it is set.
     */
    public static String s_curUserId = "";
    /**
     * LTUtil.init loads the name and password from saved preferences.
     */
    public static String s_curUserName = "";
    public static String s_curPassword = "";
    public static boolean s_hasLogin = false;

    public static String s_roleId = "";
    public static String s_roleName = "";
    public static String s_roleLevel = "";
    public static String s_serverId = "";
    public static String s_serverName = "";
    /**
     * Balance and VIP level start at "0"; the other role fields start empty.
     */
    public static String s_balance = "0";
    public static String s_vipLevel = "0";
    public static String s_partyName = "";

    /**
     * Copies all eight role fields at once; LTUtil sends them with every order and report.
     */
    public static void updateUserInfo(LanbeBexUserInfo info)
    {
        s_roleId = info.getRoleId();
        s_roleName = info.getRoleName();
        s_roleLevel = info.getRoleLevel();
        s_serverId = info.getServerId();
        s_serverName = info.getServerName();
        s_balance = info.getBalance();
        s_vipLevel = info.getVipLevel();
        s_partyName = info.getPartyName();
    }
}
