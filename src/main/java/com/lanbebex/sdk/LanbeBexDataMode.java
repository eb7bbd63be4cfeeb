/*
 * The moment a game reports role data at. Every mode but LEVEL_UPDATE is also reported to the
 * game's server.
 */
package com.lanbebex.sdk;

public enum LanbeBexDataMode
{
    CREATE_ROLE,
    ENTER_GAME,
    LEVEL_UPDATE
}
