/* Stand-in for the Xiaomi game center SDK's purchase: what miUniPay is handed. */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo
{
    private String cpOrderId, cpUserInfo;
    private int amount;
    private Bundle extraInfo;

    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }
    public void setAmount(int amount) { this.amount = amount; }
    public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }

    @Override
    public String toString()
    {
        return "cpOrderId=" + cpOrderId + " amount=" + amount + " cpUserInfo=" + cpUserInfo + " extraInfo=" + extraInfo;
    }
}
