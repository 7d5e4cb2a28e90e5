package com.alibaba.idst.nls.realtime;

import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;

/**
 * Replacement for the speech SDK's result listener. Status 0 carries a sentence; 1 no sentence
 * was found, 2 the recording failed, 3 cancelled, 570 started twice.
 */
public interface NlsListener {
	void onRecognizingResult(int status, NlsResponse result);
}
