package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the APICloud engine's JavaScript call: its parameters, read as a JSONObject, and
 * the page's callback, which success and error hand their results to.
 */
public class UZModuleContext extends JSONObject {

	public interface Callback {
		void onResult(JSONObject ret, JSONObject err);
	}

	private final UZWebView webView;
	private Callback callback;

	public UZModuleContext(String params, UZWebView webView, Callback callback) throws JSONException {
		super(params);
		this.webView = webView;
		this.callback = callback;
	}

	public Activity getContext() {
		return webView.getActivity();
	}

	public String makeRealPath(String path) {
		return webView.makeRealPath(path);
	}

	public void success(JSONObject ret, boolean deleteCallback) {
		error(ret, null, deleteCallback);
	}

	public void error(JSONObject ret, JSONObject err, boolean deleteCallback) {
		Callback current = callback;
		if (deleteCallback) {
			callback = null;
		}
		if (current != null) {
			current.onResult(ret, err);
		}
	}
}
