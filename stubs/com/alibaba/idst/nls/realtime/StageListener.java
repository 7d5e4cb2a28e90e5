package com.alibaba.idst.nls.realtime;

/**
 * Replacement for the speech SDK's stage listener: each stage does nothing unless overridden.
 */
public class StageListener {

	public void onStartRecognizing(NlsClient recognizer) {
	}

	public void onStopRecognizing(NlsClient recognizer) {
	}

	public void onStartRecording(NlsClient recognizer) {
	}

	public void onStopRecording(NlsClient recognizer) {
	}

	/**
	 * @param volume from 0 (silence) to 30 (full scale)
	 */
	public void onVoiceVolume(int volume) {
	}
}
