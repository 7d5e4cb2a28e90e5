package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

/**
 * Stand-in for the APICloud engine's app-start hook: the engine calls onApplicationCreate once
 * when the app starts.
 */
public abstract class ApplicationDelegate {

	public abstract void onApplicationCreate(Context context, AppInfo appInfo);
}
