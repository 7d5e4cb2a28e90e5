package com.alibaba.idst.nls.realtime.internal.protocol;

/**
 * Replacement for the speech SDK's request: it keeps what the module sets. The stand-in service
 * signs in with any key pair.
 */
public class NlsRequest {
	private String appkey;
	private String vocabularyId;
	private String responseMode;
	private String keyId;
	private String keySecret;

	public void authorize(String keyId, String keySecret) {
		this.keyId = keyId;
		this.keySecret = keySecret;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public void setVocabularyId(String vocabularyId) {
		this.vocabularyId = vocabularyId;
	}

	public void setResponseMode(String responseMode) {
		this.responseMode = responseMode;
	}
}
