/*
 * Receives the end of a login: result code 0 with "succeed" and the user id and session that the
 * game's server returned, or -1 with "fail" and an empty Data.
 */
package com.lanbebex.sdk;

public interface LanbeBexLoginCallback
{
    public static class Data
    {
        public String userId = "";
        public String sessionId = "";
    }

    void run(int resultCode, String resultStr, Data data);
}
