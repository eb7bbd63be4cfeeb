/*
 * Holds a game role's details as strings, built through the nested Builder and read through
 * getters. LanbeBexManager passes instances to LTUserData, and passes an empty one to clear role
 * data on login and logout. Unset fields keep their defaults: empty strings, except balance and
 * VIP level, which start at "0".
 */
package com.lanbebex.sdk;

public class LanbeBexUserInfo
{
    /**
     * Writes into a single instance created in the constructor. build returns that same object
     * each time, so setters called after build still change an instance already handed out.
     */
    public static class Builder
    {
        LanbeBexUserInfo mUserInfo;
        public Builder()
        {
            mUserInfo= new LanbeBexUserInfo();
        }
        public LanbeBexUserInfo build()
        {
            return mUserInfo;
        }
        /**
         * Each setter stores its argument as given, null included, and returns the builder so
         * calls can be chained.
         */
        public Builder setRoleId(String roleId)
        {
            mUserInfo.mRoleId = roleId;
            return this;
        }
        public Builder setRoleName(String roleName)
        {
            mUserInfo.mRoleName = roleName;
            return this;
        }
        public Builder setRoleLevel(String roleLevel)
        {
            mUserInfo.mRoleLevel = roleLevel;
            return this;
        }
        public Builder setServerId(String serverId)
        {
            mUserInfo.mServerId = serverId;
            return this;
        }
        public Builder setServerName(String serverName)
        {
            mUserInfo.mServerName = serverName;
            return this;
        }
        public Builder setBalance(String balance)
        {
            mUserInfo.mBalance = balance;
            return this;
        }
        public Builder setPartyName(String partyName)
        {
            mUserInfo.mPartyName = partyName;
            return this;
        }

        public Builder setVipLevel(String vipLevel)
        {
            mUserInfo.mVipLevel = vipLevel;
            return this;
        }
        public Builder setRoleCreateTime(String RoleCreateTime)
        {
            mUserInfo.mRoleCreateTime = RoleCreateTime;
            return this;
        }

        public Builder setRoleLevelUpdateTime(String RoleLevelUpdateTime)
        {
            mUserInfo.mRoleLevelUpdateTime = RoleLevelUpdateTime;
            return this;
        }
    }
    public String getBalance() {
        return mBalance;
    }

    public String getPartyName() {
        return mPartyName;
    }

    public String getRoleCreateTime() {
        return mRoleCreateTime;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public String getRoleLevelUpdateTime() {
        return mRoleLevelUpdateTime;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public String getServerId() {
        return mServerId;
    }

    public String getServerName() {
        return mServerName;
    }


    public String getVipLevel() {
        return mVipLevel;
    }


    private String mRoleId = "";
    private String mRoleName = "";
    private String mRoleLevel = "";
    private String mServerId = "";
    private String mServerName = "";
    /**
     * Defaults to "0" rather than empty, so an unset balance or VIP level reads as a zero value.
     */
    private String mBalance = "0";
    private String mVipLevel = "0";
    private String mPartyName = "";
    private String mRoleCreateTime = "";
    private String mRoleLevelUpdateTime = "";
}
