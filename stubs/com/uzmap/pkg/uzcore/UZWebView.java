package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.io.File;

/**
 * Stand-in for the APICloud engine's page: no web view, only the Activity that shows the page and
 * the RelativeLayout that is its window, where modules put their views.
 */
public class UZWebView {
	private final Activity activity;
	private final RelativeLayout window;

	public UZWebView(Activity activity, RelativeLayout window) {
		this.activity = activity;
		this.window = window;
	}

	public Activity getActivity() {
		return activity;
	}

	public RelativeLayout getWindow() {
		return window;
	}

	/**
	 * Maps fs:// to the app's own files folder; the rest of the path is kept as given.
	 */
	public String makeRealPath(String path) {
		if (path != null && path.startsWith("fs://")) {
			return new File(activity.getFilesDir(), path.substring("fs://".length())).getPath()
					+ (path.endsWith("/") ? "/" : "");
		}
		return path;
	}
}
