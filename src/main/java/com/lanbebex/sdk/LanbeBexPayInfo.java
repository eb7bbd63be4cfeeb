/*
 * Holds one purchase, built through the nested Builder and read through getters: the money in
 * yuan, the goods name, the game's own order id and the game's data that comes back in the pay
 * notice. Unset fields keep their defaults: empty strings and money 0, which pay refuses.
 */
package com.lanbebex.sdk;

public class LanbeBexPayInfo
{
    public static class Builder
    {
        LanbeBexPayInfo mPayInfo;
        public Builder()
        {
            mPayInfo = new LanbeBexPayInfo();
        }
        public LanbeBexPayInfo build()
        {
            return mPayInfo;
        }
        public Builder setMoney(double money)
        {
            mPayInfo.mMoney = money;
            return this;
        }
        public Builder setGoodsName(String goodsName)
        {
            mPayInfo.mGoodsName = goodsName;
            return this;
        }
        public Builder setOrderId(String orderId)
        {
            mPayInfo.mOrderId = orderId;
            return this;
        }
        public Builder setUserData(String userData)
        {
            mPayInfo.mUserData = userData;
            return this;
        }
    }
    public double getMoney() {
        return mMoney;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getUserData() {
        return mUserData;
    }

    private double mMoney = 0;
    private String mGoodsName = "";
    private String mOrderId = "";
    private String mUserData = "";
}
