/*
 * Looks up resource ids by type and name in the app's own package, with the context given at
 * application start.
 */
package com.lanbebex.sdk.Util;

import android.content.Context;

public class ResId
{
    private static Context s_context;

    public static void init(Context context)
    {
        s_context = context;
    }

    /**
     * Returns 0 where the app has no such resource.
     */
    public static int getResId(String type, String name)
    {
        return s_context.getResources().getIdentifier(name, type, s_context.getPackageName());
    }
}
