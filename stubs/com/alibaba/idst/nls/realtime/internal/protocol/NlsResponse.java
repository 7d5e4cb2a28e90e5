package com.alibaba.idst.nls.realtime.internal.protocol;

/**
 * Replacement for the speech SDK's response: one sentence that the stand-in recogniser found,
 * with its times in ms from the start of the recording. The stand-in gives no words, so the text
 * is empty.
 */
public class NlsResponse {
	private final int sentenceId;
	private final int beginTime;
	private final int endTime;

	public NlsResponse(int sentenceId, int beginTime, int endTime) {
		this.sentenceId = sentenceId;
		this.beginTime = beginTime;
		this.endTime = endTime;
	}

	/**
	 * The recognised text of the sentence, never null.
	 */
	public String getResult() {
		return getText();
	}

	public int getSentenceId() {
		return sentenceId;
	}

	public int getBeginTime() {
		return beginTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public int getStatusCode() {
		return 0;
	}

	public String getText() {
		return "";
	}
}
