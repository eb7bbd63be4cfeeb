/*
 * Runs when the player confirms the exit dialog, just before the process ends.
 */
package com.lanbebex.sdk;

public interface LanbeBexExitCallback
{
    void run();
}
