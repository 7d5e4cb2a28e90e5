/*
 * Uses the platform's application-create callback to configure the realtime speech client library
 * with the context handed in at startup.
 */
package com.dorrobex.aliyunrealtimevoicemodule;

import android.content.Context;

import com.alibaba.idst.nls.realtime.NlsClient;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class VoiceRtApplication extends ApplicationDelegate {
  @Override
  public void onApplicationCreate(Context context, AppInfo appInfo) {
    // 配置 NlsClient SDK
    NlsClient.configure(context);
  }
}
