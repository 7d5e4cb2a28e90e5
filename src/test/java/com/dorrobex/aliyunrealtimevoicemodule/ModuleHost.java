/*
 * Host for the module under Robolectric. startPage builds an Activity whose content is a
 * RelativeLayout used as the page window and runs the app-start hook. feedMicrophone replaces the
 * shadow AudioRecord source, and pass advances real time and the main looper together. When run as
 * a test, it reads a calls file and sends each line to one module, printing every callback; a
 * "$id" in later lines stands for the id of the latest HUD.
 */
package com.dorrobex.aliyunrealtimevoicemodule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/**
 * The example host: it does the engine's part, with Robolectric as the Android host. Started by
 * mvn -q test -Dtest=ModuleHost -Dcalls=FILE -Dmic=WAV; it runs the calls file line by line and
 * prints every callback as it arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHost {
	/**
	 * Set from each addHUD answer and put in place of "$id" in later lines; empty until the first
	 * addHUD.
	 */
	private String latestId = "";

	/**
	 * Starts the app and an Activity that shows the page's window, as the engine does.
	 */
	static UZWebView startPage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout window = new RelativeLayout(activity);
		activity.setContentView(window);
		// Runs the app-start hook before any module exists, as the engine would.
		new VoiceRtApplication().onApplicationCreate(activity.getApplicationContext(), new AppInfo());
		return new UZWebView(activity, window);
	}

	/**
	 * The microphone hears these 16 kHz mono 16-bit samples once, then reads wait briefly and
	 * return 0, as a quiet device.
	 */
	static void feedMicrophone(byte[] pcm) {
		// The source is set statically, so it serves every AudioRecord read from now on. Its
		// position starts at 0 on each call, so each call plays its samples from the start.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			private int position = 0;

			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				// count is 0 once the samples are used up, and also when 0 bytes are asked for.
				int count = Math.min(sizeInBytes, pcm.length - position);
				if (count == 0) {
					try {
						// The short sleep keeps a recording loop that polls from spinning while
						// the microphone is quiet.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					return 0;
				}
				System.arraycopy(pcm, position, audioData, offsetInBytes, count);
				position += count;
				return count;
			}
		});
	}

	/**
	 * Lets ms pass, in real time for the recording thread and on the main looper's clock.
	 */
	static void pass(long ms) throws InterruptedException {
		// Time moves in 10 ms steps, so a value that is not a multiple of 10 rounds up: 15 passes
		// 20 ms.
		for (long passed = 0; passed < ms; passed += 10) {
			Thread.sleep(10);
			// The real sleep gives the recording thread time to read; idleFor then runs
			// main-thread work that has come due in that slice.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		// Runs anything posted during the last step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] wavSamples(byte[] wav) {
		ByteBuffer buffer = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
		// Chunks start after the 12-byte RIFF/WAVE header, and each has an 8-byte id and size
		// header before its body, which is how the loop steps from one chunk to the next.
		for (int chunk = 12; chunk + 8 <= wav.length; chunk += 8 + buffer.getInt(chunk + 4)) {
			if (new String(wav, chunk, 4).equals("data")) {
				// Math.min keeps the copy within the file when the data chunk claims more bytes
				// than are present.
				return Arrays.copyOfRange(wav, chunk + 8, Math.min(wav.length, chunk + 8 + buffer.getInt(chunk + 4)));
			}
		}
		throw new IllegalArgumentException("no data chunk in the WAV");
	}

	@Test
	public void run() throws Exception {
		String mic = System.getProperty("mic", "");
		// No mic property means a microphone that hears nothing.
		feedMicrophone(mic.isEmpty() ? new byte[0] : wavSamples(Files.readAllBytes(Paths.get(mic))));
		UZWebView page = startPage();
		AliYunRtVoice module = new AliYunRtVoice(page);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
			String call = line.trim();
			if (call.isEmpty()) {
				continue;
			}
			// The first word names the method and the rest are its JSON parameters; "wait N"
			// instead passes N ms.
			String[] parts = call.split("\\s+", 2);
			if (parts[0].equals("wait")) {
				pass(Long.parseLong(parts[1]));
				continue;
			}
			String params = parts.length > 1 ? parts[1].replace("$id", latestId) : "{}";
			UZModuleContext context = new UZModuleContext(params, page, (ret, err) -> {
				if (parts[0].equals("addHUD")) {
					// optString gives "" when the answer has no id.
					latestId = ret.optString("id");
				}
				System.out.println(call + " -> " + ret + " " + err);
			});
			// The method is found by the name jsmethod_ plus the first word; an unknown name
			// throws NoSuchMethodException.
			AliYunRtVoice.class.getMethod("jsmethod_" + parts[0], UZModuleContext.class).invoke(module, context);
			// Idling after each call prints its posted callbacks before the next line runs.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
