/*
 * Helper bound to one UZModule that inserts a view into the module's current window and sends
 * replies back to the JS caller. Layout size defaults to the window size in dip and is overridden,
 * together with margins, by an optional "center" object in the call's arguments. The four-argument
 * UzResponse wraps a status flag and a code/msg pair into JSON and forwards them to the
 * five-argument one, keeping the callback registered.
 */
package com.dorrobex.aliyunrealtimevoicemodule;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class Utill {
  protected static final String TAG = "com.dorrobex.sdk.utill";
  protected static final String ERR_MSG = "msg";
  protected static final String ERR_CODE = "code";
  protected static final String RET_STATUS = "status";
  private UZModule mUzModule;

  public Utill(UZModule uzModule) {
    this.mUzModule = uzModule;
  }

  public void insertView(final View view, final UZModuleContext mJsCallback) {
    // fixedOn and fixed (default true) are passed straight through to the module's window
    // insertion.
    String fixedOn = mJsCallback.optString("fixedOn");
    RelativeLayout.LayoutParams lp = createLayoutParams(mJsCallback);
    mUzModule.insertViewToCurWindow(view, lp, fixedOn,
            mJsCallback.optBoolean("fixed", true));
  }

  /**
   * Without "center", margins stay zero and the view gets the whole window size; with it, x and y
   * default to 40 and 20, and w and h default to the window size. E.g. x=100 gives leftMargin =
   * 100 - pixToDip(120).
   */
  private RelativeLayout.LayoutParams createLayoutParams(UZModuleContext uzModuleContext) {
    JSONObject center = uzModuleContext.optJSONObject("center");
    int w = getWindowWidth(mUzModule.getContext());
    int h = getWindowHeight(mUzModule.getContext());
    int centerX = 0;
    int centerY = 0;
    if (null != center) {
      centerX = center.optInt("x", 40);
      centerY = center.optInt("y", 20);
      w = center.optInt("w", w);
      h = center.optInt("h", h);
    }
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
    if (null != center) {
      // center the 240x132 view on (x, y)
      lp.leftMargin = centerX - UZCoreUtil.pixToDip(240 / 2);
      lp.topMargin = centerY - UZCoreUtil.pixToDip(132 / 2);
    }
    return lp;
  }

  /**
   * Reads the display's pixel width and converts it with pixToDip, so the result is in the same
   * unit as the "w" argument.
   */
  private int getWindowWidth(Activity activity) {
    DisplayMetrics metric = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    int width = metric.widthPixels;
    return UZCoreUtil.pixToDip(width);
  }

  private int getWindowHeight(Activity activity) {
    DisplayMetrics metric = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    int height = metric.heightPixels;
    return UZCoreUtil.pixToDip(height);
  }

  /**
   * On failure both ret and err go to error; delOnCallback decides whether the callback is removed
   * after this reply.
   */
  public void UzResponse(UZModuleContext moduleContext,JSONObject ret,
          JSONObject err,final boolean isSuccess, boolean delOnCallback){
    if(isSuccess){
      moduleContext.success(ret,delOnCallback);
    }else {
      moduleContext.error(ret,err,delOnCallback);
    }
  }

  /**
   * Any exception while building the JSON is swallowed, and then no reply is sent.
   */
  protected void UzResponse(final UZModuleContext moduleContext, final boolean isSuccess,
          final String code, final String msg) {
    try {
      JSONObject ret = new JSONObject();
      ret.put(RET_STATUS, isSuccess);
      JSONObject err = new JSONObject();
      err.put(ERR_CODE, code);
      err.put(ERR_MSG, msg);
      UzResponse(moduleContext,ret,err,isSuccess,false);
    } catch (Exception e) {
    }
  }

  public boolean CheckUriIsEmpty(Uri uri){
    if(uri != null && !uri.equals("")){
      return true;
    }
    return false;
  }
  
  public static void Logg(String TAG, String msg){
    Log.d(TAG, msg);
  }
}
