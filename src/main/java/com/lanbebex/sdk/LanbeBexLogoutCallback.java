/*
 * Runs when logout has cleared a logged-in user.
 */
package com.lanbebex.sdk;

public interface LanbeBexLogoutCallback
{
    void run();
}
