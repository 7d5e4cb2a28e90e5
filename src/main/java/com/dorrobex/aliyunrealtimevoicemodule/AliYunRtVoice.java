package com.dorrobex.aliyunrealtimevoicemodule;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.idst.nls.realtime.NlsClient;
import com.alibaba.idst.nls.realtime.NlsListener;
import com.alibaba.idst.nls.realtime.StageListener;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AliYunRtVoice extends UZModule {

	/**
	 * Set by recognizeConfig and null until then; every recognize method checks it before use.
	 */
	private NlsClient mNlsClient_Recognize;
	/**
	 * Built fresh on each recognizeConfig call and passed into the client; recognizeStart
	 * authorizes it again before each start.
	 */
	private NlsRequest mNlsRequest_Recognize;
	
	/**
	 * One stored callback context per event name, set by addEventListener and cleared by
	 * removeEventListener; null means no listener, and each firing site checks for null.
	 */
	private UZModuleContext moduleContext_onError ;
	private UZModuleContext moduleContext_startRecognizing ;
	private UZModuleContext moduleContext_stopRecognizing ;
	private UZModuleContext moduleContext_startRecording ;
	private UZModuleContext moduleContext_stopRecording ;
	private UZModuleContext moduleContext_volume ;
	private UZModuleContext moduleContext_recognizeResult ;
	private HashMap<String, String> resultMap = new HashMap<String, String>();

	/**
	 * Saved from keyId/keySecret in recognizeConfig; recognizeStart does nothing while either is
	 * empty.
	 */
	private String mKeyId;
	private String mAppSecret;

	/**
	 * Sentence id of the last result that carried one, sent as a string in every result object.
	 */
	private int sentenceId = 0;

	/**
	 * HUD views keyed by the id string that addHUD returns; hide, show and close look views up by
	 * that id, while stop and volume updates reach every entry.
	 */
	private Map<String, RecognizerDialogView> dialogViews = new HashMap<String, RecognizerDialogView>();

	/**
	 * Most recently added HUD view; the volume handler walks dialogViews only while this is
	 * non-null.
	 */
	RecognizerDialogView mRecognizerDialogView = null;

	// 识别结果在多次回调间复用
	private JSONObject resultJson = new JSONObject();
	

	public AliYunRtVoice(UZWebView webView) {
		super(webView);
	}

	/**
	 * The request is configured before NlsClient.newInstance because the client receives it;
	 * replies {status:true} when a client was created and {status:false} otherwise, and the
	 * interval option is only applied in the true case.
	 */
	public void jsmethod_recognizeConfig(UZModuleContext moduleContext) {
		mNlsRequest_Recognize = initNlsRequest(moduleContext);
		if (mNlsRequest_Recognize != null) {
			configRecognizeRequest(moduleContext);
		}
		mKeyId = moduleContext.optString("keyId");
		mAppSecret = moduleContext.optString("keySecret");
		mNlsClient_Recognize = NlsClient.newInstance(moduleContext.getContext(), nlsListener, stageListener,
				mNlsRequest_Recognize);
		JSONObject result = new JSONObject();
		try {
			if (mNlsClient_Recognize != null) {
				configRecognizeNlsClient(moduleContext);
				result.put("status", true);
				moduleContext.success(result, true);
			} else {
				result.put("status", false);
				moduleContext.success(result, true);
			}
		} catch (JSONException e) {
		}
	}

	private void configRecognizeNlsClient(UZModuleContext moduleContext) {
		if (!moduleContext.isNull("interval")) {
			// Applied only when the caller supplies interval.
			int interval = moduleContext.optInt("interval", 2000);
			mNlsClient_Recognize.setMinVoiceValueInterval(interval);
		}
	}

	public void jsmethod_recognizeStart(UZModuleContext moduleContext) {
		// Without a client or either key the call is ignored and no callback is made.
		if (mNlsClient_Recognize != null && (!TextUtils.isEmpty(mKeyId)) && (!TextUtils.isEmpty(mAppSecret))) {
			mNlsRequest_Recognize.authorize(mKeyId, mAppSecret);
			mNlsClient_Recognize.start();

		}

	}

	public void jsmethod_recognizeStop(UZModuleContext moduleContext) {
		if (mNlsClient_Recognize != null) {
			// Each HUD view is stopped along with the client so its display ends too.
			mNlsClient_Recognize.stop();
			if (dialogViews != null && dialogViews.size() > 0) {
				for (Map.Entry<String, RecognizerDialogView> view : dialogViews.entrySet()) {
					view.getValue().stop();
				}
			}
		}
	}

	public void jsmethod_recognizeIsStarted(UZModuleContext moduleContext) {
		try {
			// Replies only when a client exists, so before recognizeConfig no answer comes back.
			if (mNlsClient_Recognize != null) {
				boolean isStarted = mNlsClient_Recognize.isStarted();
				JSONObject ret = new JSONObject();
				ret.put("isStarted", isStarted);
				moduleContext.success(ret, true);
			}
		} catch (Exception e) {
		}
	}

	public void jsmethod_recognizeCancel(UZModuleContext moduleContext) {
		if (mNlsClient_Recognize != null) {
			mNlsClient_Recognize.cancel();
		}
	}

	
	
	
	/**
	 * A second registration for the same name replaces the earlier context; unknown names are
	 * ignored.
	 */
	public  void jsmethod_addEventListener(final UZModuleContext moduleContext){
		String name = moduleContext.optString("name");
		switch (name) {
		case "onError":
			moduleContext_onError = moduleContext;
			break;
		case "startRecognizing":
			moduleContext_startRecognizing = moduleContext;
			break;
		case "stopRecognizing":
			moduleContext_stopRecognizing = moduleContext;
			break;
		case "startRecording":
			moduleContext_startRecording = moduleContext;
			break;
		case "stopRecording":
			moduleContext_stopRecording = moduleContext;
			break;
		case "volume":
			moduleContext_volume = moduleContext;
			break;
		case "recognizeResult":
			moduleContext_recognizeResult = moduleContext;
			break;
		default:
			break;
		}
		
	}
	
	
	
	/**
	 * Once a field is null, the listeners skip that event.
	 */
	public void jsmethod_removeEventListener(final UZModuleContext moduleContext) {
		String name = moduleContext.optString("name");
		switch (name) {
		case "onError":
			moduleContext_onError = null;
			break;
		case "startRecognizing":
			moduleContext_startRecognizing = null;
			break;
		case "stopRecognizing":
			moduleContext_stopRecognizing = null;
			break;
		case "startRecording":
			moduleContext_startRecording = null;
			break;
		case "stopRecording":
			moduleContext_stopRecording = null;
			break;
		case "volume":
			moduleContext_volume = null;
			break;
		case "recognizeResult":
			moduleContext_recognizeResult = null;
			break;
		default:
			break;
		}
		
	}

	//为底层module绑定uiView
	public void jsmethod_addHUD(UZModuleContext moduleContext) {
		// The millisecond time as a string serves both as the returned HUD id and as the
		// dialogViews key.
		String id = System.currentTimeMillis() + "";
		String target = moduleContext.optString("target", "recognizer");
		String orientation = moduleContext.optString("orientation", "right_left");
		if (target.equals("recognizer")) {
			mRecognizerDialogView = new RecognizerDialogView(context(), null);
			dialogViews.put(id, mRecognizerDialogView);
			JSONArray alphaArr = moduleContext.optJSONArray("alphas");
			mRecognizerDialogView.setAlphas(alphaArr);
			JSONArray gradientColors = moduleContext.optJSONArray("gradientColors");
			mRecognizerDialogView.setGradientColors(gradientColors);
			// Any other orientation, including the default "right_left", gives RIGHT_LEFT.
			if (orientation.equals("left_right")) {
				mRecognizerDialogView.setmOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
			} else {
				mRecognizerDialogView.setmOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
			}
			// Defaults to a fully transparent background.
			int bgColor = UZCoreUtil.parseColor(moduleContext.optString("bg", "rgba(0,0,0,0)"));
			mRecognizerDialogView.setBackgroundColor(bgColor);
			Utill utill = new Utill(AliYunRtVoice.this);
			utill.insertView(mRecognizerDialogView, moduleContext);
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("id", id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the recognizer target creates a view and replies; "wakeup" and other targets
			// return nothing.
			moduleContext.success(jsonObj, false);
		}else if (target.equals("wakeup")) {
			
		}
	}

	/**
	 * 隐藏RecognizerDialogView
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_hideHUD(UZModuleContext moduleContext) {
		// An empty or unknown id does nothing; hiding keeps the view in dialogViews so showHUD can
		// bring it back.
		String id = moduleContext.optString("id", "");
		if (!TextUtils.isEmpty(id)) {
			if (dialogViews.get(id) != null) {
				dialogViews.get(id).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示RecognizerDialogView
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_showHUD(UZModuleContext moduleContext) {
		String id = moduleContext.optString("id", "");
		if (!TextUtils.isEmpty(id)) {
			if (dialogViews.get(id) != null) {
				dialogViews.get(id).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * CloseDialogView
	 * 
	 * @param moduleContext
	 */
	public void jsmethod_closeHUD(UZModuleContext moduleContext) {
		String id = moduleContext.optString("id", "");
		if (!TextUtils.isEmpty(id)) {
			if (dialogViews.get(id) != null) {
				removeViewFromCurWindow(dialogViews.get(id));
			}
		}
	}

	public void jsmethod_clearCache(UZModuleContext moduleContext) {
		// Deletes the directory that saveFile writes into, removing all saved recordings.
		String path = moduleContext.makeRealPath("fs://audio/");
		File file = new File(path);
		UZCoreUtil.delete(file);
	}

	/**
	 * Takes key_id/key_secret from the call, unlike recognizeStart, which uses the keys saved by
	 * recognizeConfig.
	 */
	private void authorize(NlsRequest nlsRequest, UZModuleContext moduleContext) {
		String key_id = moduleContext.optString("key_id");
		String key_secret = moduleContext.optString("key_secret");
		// 通过用户开通的ID和密钥初始化认证对象，并将认证对象设置到发起请求对象中
		nlsRequest.authorize(key_id, key_secret);
	}

	/**
	 * Ignores the context and always returns a new request.
	 */
	private NlsRequest initNlsRequest(UZModuleContext moduleContext) {
		return new NlsRequest();
	}

	/**
	 * 初始化识别的类
	 * 
	 * @param moduleContext
	 */
	private void configRecognizeRequest(UZModuleContext moduleContext) {
		// A missing appKey and a supplied one both end up set; example: no appKey gives
		// "nls-service-shurufa16khz".
		if (!moduleContext.isNull("appKey")) {
			String app_key = moduleContext.optString("appKey", "nls-service-shurufa16khz");
			mNlsRequest_Recognize.setAppkey(app_key);
		}else {
			mNlsRequest_Recognize.setAppkey("nls-service-shurufa16khz");
		}
		if (!moduleContext.isNull("vocabularyId")) {
			String vocabularyId = moduleContext.optString("vocabularyId", "");
			mNlsRequest_Recognize.setVocabularyId(vocabularyId);
		}
		// Only "normal" and "streaming" pass through and any other value becomes "normal"; when
		// mode is absent the response mode is left unset.
		if (!moduleContext.isNull("mode")) {
			String mode = moduleContext.optString("mode", "normal");
			if (TextUtils.equals(mode, "normal")) {
				mNlsRequest_Recognize.setResponseMode("normal");
			} else if (TextUtils.equals(mode, "streaming")) {
				mNlsRequest_Recognize.setResponseMode("streaming");
			} else {
				mNlsRequest_Recognize.setResponseMode("normal");
			}
		}

	}

	private NlsListener nlsListener = new NlsListener()
	{
		@Override
		public void onRecognizingResult(int status, NlsResponse result)
		{
			switch (status)
			{
			// Status 0 carries a result; the other listed codes become fixed error messages sent
			// to the onError listener.
			case 0:
				if (result != null)
				{
					try
					{
						if (result.getResult() != null)
						{
							if (sentenceId != result.getSentenceId())
							{
								sentenceId = result.getSentenceId();
							}
							// resultJson is shared across callbacks, so if getResult() is null the
							// previous result's fields are sent again; numbers are stringified,
							// e.g. sentence 3 becomes "3".
							resultJson.put("sentence_id", sentenceId+"");
							resultJson.put("begin_time", result.getBeginTime()+"");
							resultJson.put("end_time", result.getEndTime()+"");
							resultJson.put("status_code", result.getStatusCode()+"");
							resultJson.put("text", result.getText());
						}
						if (moduleContext_recognizeResult != null) {
							moduleContext_recognizeResult.success(resultJson, false);
						}
						Log.e("TAG", resultMap.toString());
					} catch (Exception e) {
					}
				}
				break;
			case 1:
				callBackError(moduleContext_onError, "识别失败");
				Log.e("TAG", "识别失败");
				break;
			case 2:
				callBackError(moduleContext_onError, "录音及语音识别异常");
				Log.e("TAG", "录音及语音识别异常");
				break;
			case 3:
				callBackError(moduleContext_onError, "用户取消");
				Log.e("TAG", "用户取消");
				break;
			case 4:
				callBackError(moduleContext_onError, "语音服务异常");
				Log.e("TAG", "语音服务异常");
				break;
			case 530:
				callBackError(moduleContext_onError, "网络及通讯异常");
				Log.e("TAG", "网络及通讯异常");
				break;
			case 570:
				callBackError(moduleContext_onError, "用户点击过快");
				Log.e("TAG", "用户点击过快");
				break;
			// Unlisted statuses are only logged; no callback fires.
			default:
				Log.e("TAG", "error");
				break;
			}
		}
	};

	
	
	
	/**
	 * Forwards the client's lifecycle stages to the registered listener contexts.
	 */
	private StageListener stageListener = new StageListener()
	{
		@Override
		public void onStartRecognizing(NlsClient recognizer)
		{
			super.onStartRecognizing(recognizer);
			nothingParamCallback(moduleContext_startRecognizing);
		}

		@Override
		public void onStopRecognizing(NlsClient recognizer)
		{
			super.onStopRecognizing(recognizer);

			// The audio is saved only when a stopRecognizing listener exists and data is
			// non-empty, and that listener receives the file path.
			byte[] bys = recognizer.getObject();
			if (moduleContext_stopRecognizing != null && bys.length > 0) {
				saveFile(moduleContext_stopRecognizing, bys);
			}
		}

		@Override
		public void onStartRecording(NlsClient recognizer)
		{
			super.onStartRecording(recognizer);
			nothingParamCallback(moduleContext_startRecording);
		}

		@Override
		public void onStopRecording(NlsClient recognizer)
		{
			super.onStopRecording(recognizer);
			nothingParamCallback(moduleContext_stopRecording);
		}

		@Override
		public void onVoiceVolume(int volume)
		{
			super.onVoiceVolume(volume);
			try {
				if (moduleContext_volume != null) {
					JSONObject volumeJson = new JSONObject();
					volumeJson.put("volume", volume);
					moduleContext_volume.success(volumeJson, false);
				}
				// Volume sets the line length of every HUD view, not only the latest one.
				if (mRecognizerDialogView != null && dialogViews.size() > 0) {
					for (Map.Entry<String, RecognizerDialogView> dialog : dialogViews.entrySet()) {
						dialog.getValue().setmLineLength(volume);
					}
				}
			} catch (JSONException e) {
			}
		}
	};

	private void saveFile(UZModuleContext moduleContext, byte[] data) {
		try {
			String path = makeRealPath("fs://audio/");
			long currentTime = System.currentTimeMillis();
			File file = new File(path + currentTime + ".pcm");
			File parentFile = file.getParentFile();
			// The directory may be absent on first use or after clearCache deleted it.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			FileOutputStream fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
			fos.close();

			// Conversion needs the pcm fully written and closed first, which is why flush and
			// close come before it.
			PcmToWav.copyWaveFile(path + currentTime + ".pcm", path + currentTime + ".wav");
			UZCoreUtil.delete(file);
			JSONObject result = new JSONObject();
			JSONObject msgJson = new JSONObject();
			msgJson.put("status", true);
			msgJson.put("file", path + currentTime + ".wav");
			result.put("recognizeFile", msgJson);
			moduleContext.success(result, false);
		} catch (Exception e) {
			try {
				JSONObject result = new JSONObject();
				JSONObject msgJson = new JSONObject();
				msgJson.put("status", false);
				msgJson.put("file", "");
				result.put("recognizeFile", msgJson);
				moduleContext.success(result, false);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Sends a success with no payload, only when that listener is registered.
	 */
	private void nothingParamCallback(UZModuleContext moduleContext) {
		if (moduleContext != null) {
			moduleContext.success(null, false);
		}
	}

	/**
	 * 回调报错信息
	 * @param moduleContext
	 * @param errMsg
	 */
	private void callBackError(UZModuleContext moduleContext, String errMsg) {
		if (moduleContext != null) {
			try {
				JSONObject jsonObject = new JSONObject();
				JSONObject result = new JSONObject();
				jsonObject.put("errMsg", errMsg);
				result.put("error", jsonObject);
				moduleContext.success(result, false);
			} catch (JSONException e) {
				
			}
		}
	}
}
