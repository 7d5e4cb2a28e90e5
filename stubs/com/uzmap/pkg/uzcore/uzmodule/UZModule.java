package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Stand-in for the APICloud engine's module base class: a module lives on one page and puts its
 * views into that page's window.
 */
public class UZModule {
	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	public Context context() {
		return webView.getActivity();
	}

	public Activity getContext() {
		return webView.getActivity();
	}

	public String makeRealPath(String path) {
		return webView.makeRealPath(path);
	}

	/**
	 * fixedOn and fixed choose a frame and whether the view scrolls with the page; the stand-in
	 * has one window that does not scroll.
	 */
	public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
		webView.getWindow().addView(view, params);
	}

	public void removeViewFromCurWindow(View view) {
		webView.getWindow().removeView(view);
	}
}
