/*
 * Base class for splash plugins that keeps the context passed at construction for subclasses.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;

public abstract class AbsSplashPlugin {

    protected final Context context;

    public AbsSplashPlugin(Context context) {
        this.context = context;
    }
}
