package com.alibaba.idst.nls.realtime;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.idst.nls.realtime.internal.protocol.NlsRequest;
import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;

import java.io.ByteArrayOutputStream;

/**
 * Replacement for the speech SDK's real-time client. It records from the microphone (16 kHz,
 * mono, 16-bit PCM) and reports the volume as the SDK does. The cloud recogniser is a plain
 * stand-in: it finds the sentences in the recording by their level, and gives no words.
 * Every listener call runs on the main thread.
 */
public class NlsClient {
	private static final int SAMPLE_RATE = 16000;
	private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;
	private static final int FRAME_MS = 100;
	private static final int SENTENCE_LEVEL = 10;
	private static final int SENTENCE_END_MS = 500;

	private static Context appContext;

	private final NlsListener nlsListener;
	private final StageListener stageListener;
	private final NlsRequest request;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int minVoiceValueInterval = FRAME_MS;
	private int lastSentenceId = 0;
	private volatile boolean started = false;
	private volatile boolean cancelled = false;
	private volatile byte[] recorded = new byte[0];
	private Thread recordThread;

	private NlsClient(NlsListener nlsListener, StageListener stageListener, NlsRequest request) {
		this.nlsListener = nlsListener;
		this.stageListener = stageListener;
		this.request = request;
	}

	public static void configure(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * @return null until configure has run
	 */
	public static NlsClient newInstance(Context context, NlsListener nlsListener, StageListener stageListener,
			NlsRequest request) {
		return appContext == null ? null : new NlsClient(nlsListener, stageListener, request);
	}

	public void setMinVoiceValueInterval(int interval) {
		minVoiceValueInterval = interval;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * @return the PCM bytes of the latest recording
	 */
	public byte[] getObject() {
		return recorded;
	}

	public void start() {
		if (started) {
			tellResult(570, null);
			return;
		}
		started = true;
		cancelled = false;
		recordThread = new Thread(this::record, "NlsClient-record");
		recordThread.start();
	}

	public void stop() {
		finish(false);
	}

	public void cancel() {
		finish(true);
	}

	private void finish(boolean cancel) {
		if (!started) {
			return;
		}
		cancelled = cancel;
		started = false;
		try {
			recordThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void record() {
		int chunkBytes = Math.max(1, minVoiceValueInterval) * BYTES_PER_MS;
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(chunkBytes,
							AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
			audioRecord.startRecording();
		} catch (RuntimeException e) {
			// the state check below reports it
		}
		if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			if (audioRecord != null) {
				audioRecord.release();
			}
			started = false;
			tellResult(2, null);
			return;
		}
		mainHandler.post(() -> {
			stageListener.onStartRecognizing(this);
			stageListener.onStartRecording(this);
		});
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		byte[] chunk = new byte[chunkBytes];
		int filled = 0;
		boolean failed = false;
		while (started) {
			int read = audioRecord.read(chunk, filled, chunkBytes - filled);
			if (read < 0) {
				failed = true;
				break;
			}
			filled += read;
			if (filled == chunkBytes) {
				pcm.write(chunk, 0, filled);
				filled = 0;
				int volume = level(chunk, 0, chunkBytes);
				mainHandler.post(() -> stageListener.onVoiceVolume(volume));
			}
		}
		pcm.write(chunk, 0, filled);
		audioRecord.stop();
		audioRecord.release();
		started = false;
		recorded = pcm.toByteArray();
		mainHandler.post(() -> stageListener.onStopRecording(this));
		if (failed || cancelled) {
			tellResult(failed ? 2 : 3, null);
			return;
		}
		recognize(recorded);
		mainHandler.post(() -> stageListener.onStopRecognizing(this));
	}

	/**
	 * The stand-in recogniser: a sentence is a run of frames of SENTENCE_LEVEL or more, ended by
	 * SENTENCE_END_MS below it or by the end of the recording.
	 */
	private void recognize(byte[] pcm) {
		int frameBytes = FRAME_MS * BYTES_PER_MS;
		int frames = pcm.length / frameBytes;
		int begin = -1;
		int lastLoud = -1;
		boolean found = false;
		for (int frame = 0; frame <= frames; frame++) {
			boolean loud = frame < frames && level(pcm, frame * frameBytes, frameBytes) >= SENTENCE_LEVEL;
			if (loud) {
				if (begin < 0) {
					begin = frame;
				}
				lastLoud = frame;
			} else if (begin >= 0 && (frame == frames || (frame - lastLoud) * FRAME_MS >= SENTENCE_END_MS)) {
				tellResult(0, new NlsResponse(++lastSentenceId, begin * FRAME_MS, (lastLoud + 1) * FRAME_MS));
				found = true;
				begin = -1;
			}
		}
		if (!found) {
			tellResult(1, null);
		}
	}

	private void tellResult(int status, NlsResponse response) {
		mainHandler.post(() -> nlsListener.onRecognizingResult(status, response));
	}

	/**
	 * The level of 16-bit little-endian samples: 0 for silence up to 30 for full scale.
	 */
	private static int level(byte[] pcm, int offset, int length) {
		double sum = 0;
		int samples = length / 2;
		for (int i = 0; i < samples; i++) {
			short sample = (short) ((pcm[offset + 2 * i] & 0xff) | (pcm[offset + 2 * i + 1] << 8));
			sum += (double) sample * sample;
		}
		double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
		long value = Math.round((20 * Math.log10(rms / 32768) + 90) / 3);
		return (int) Math.max(0, Math.min(30, value));
	}
}
