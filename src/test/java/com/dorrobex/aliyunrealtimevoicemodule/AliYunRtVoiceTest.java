package com.dorrobex.aliyunrealtimevoicemodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AliYunRtVoiceTest {
	/**
	 * The closing brace is left off on purpose: tests append "}" or ", interval:200}" to finish
	 * the object.
	 */
	private static final String KEYS = "{keyId:'id', keySecret:'secret'";
	/**
	 * JUnit makes a new instance for each test, so every test gets its own page, module and empty
	 * window; startPage also runs the app-start hook.
	 */
	private final UZWebView page = ModuleHost.startPage();
	private final AliYunRtVoice module = new AliYunRtVoice(page);
	private final RelativeLayout window = page.getWindow();

	/** A JavaScript call whose callbacks land, as JSON text, in answers. */
	private UZModuleContext call(String params, List<String> answers) throws JSONException {
		// String.valueOf turns a null result into the text "null", which is how events that carry
		// no result show up in the lists.
		return new UZModuleContext(params, page, (ret, err) -> answers.add(String.valueOf(ret)));
	}

	private List<String> listen(String name) throws JSONException {
		List<String> events = new ArrayList<>();
		module.jsmethod_addEventListener(call("{name:'" + name + "'}", events));
		return events;
	}

	private List<String> configure(String params) throws JSONException {
		List<String> answers = new ArrayList<>();
		module.jsmethod_recognizeConfig(call(params, answers));
		return answers;
	}

	private String addHUD(String params) throws JSONException {
		List<String> answers = new ArrayList<>();
		module.jsmethod_addHUD(call(params, answers));
		// Strips every non-digit from the first answer, so an answer such as {"id":3} yields "3".
		return answers.get(0).replaceAll("\\D", "");
	}

	private void hud(String method, String id) throws Exception {
		List<String> answers = new ArrayList<>();
		// Reflection lets this one helper reach hideHUD, showHUD and closeHUD; each is expected to
		// give no callback at all.
		AliYunRtVoice.class.getMethod("jsmethod_" + method, UZModuleContext.class)
				.invoke(module, call("{id:'" + id + "'}", answers));
		assertEquals(List.of(), answers);
	}

	/** 16 kHz mono 16-bit PCM: a 440 Hz tone of that amplitude, or silence for 0. */
	private static byte[] tone(int ms, int amplitude) {
		// 16 kHz at 2 bytes per sample is 32 bytes and 16 samples per ms, so 1000 ms gives 32000
		// bytes.
		ByteBuffer pcm = ByteBuffer.allocate(ms * 32).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < ms * 16; i++) {
			// With amplitude 16384, half of full scale, the RMS is about 16384 / sqrt(2) ≈ 11585.
			pcm.putShort((short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000)));
		}
		return pcm.array();
	}

	/** Starts a recording that hears pcm and lets 300 ms pass. */
	private void startRecording(byte[] pcm) throws Exception {
		ModuleHost.feedMicrophone(pcm);
		module.jsmethod_recognizeStart(call("{}", new ArrayList<>()));
		ModuleHost.pass(300);
	}

	private void record(byte[] pcm) throws Exception {
		startRecording(pcm);
		module.jsmethod_recognizeStop(call("{}", new ArrayList<>()));
		// The stub client's stop waits for its recording thread, but its listener calls are posted
		// to the main looper, so idling is what delivers them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A recording left running would go on reading the next test's microphone. */
	@After
	public void endRecording() throws JSONException {
		// The stub client ignores a cancel when nothing is recording, so this is harmless after
		// tests that never started.
		module.jsmethod_recognizeCancel(call("{}", new ArrayList<>()));
	}

	@Test
	public void addHUDPutsTheGivenViewIntoTheWindow() throws Exception {
		String id = addHUD("{center:{x:200, y:300, w:240, h:132}, orientation:'left_right', alphas:[0.5],"
				+ " gradientColors:[{top:'#000000'}], bg:'rgba(255,0,0,0.5)'}");
		assertFalse(id.isEmpty());
		RecognizerDialogView view = (RecognizerDialogView) window.getChildAt(0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// The centre and size map to a top-left corner: 200 - 240/2 = 80 and 300 - 132/2 = 234.
		assertEquals(Arrays.asList(240, 132, 80, 234), Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
		assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, view.getmOrientation());
		assertEquals(0.5, view.getAlphas()[0], 0);
		// Only one alpha was given, so the second one takes its default of 1.0.
		assertEquals(1.0, view.getAlphas()[1], 0);
		assertEquals("#000000", view.getGradientColors(0, true));
		// No bottom colour was given, so the default bottom line colour is used.
		assertEquals(RecognizerDialogView.LINE_COLOR_BOTTOM, view.getGradientColors(0, false));
		// An alpha of 0.5 becomes round(0.5 * 255) = 128 in the stub's rgba parser.
		assertEquals(Color.argb(128, 255, 0, 0), ((ColorDrawable) view.getBackground()).getColor());
	}

	@Test
	public void addHUDWithoutParametersFillsTheWindowTransparently() throws Exception {
		addHUD("{}");
		RecognizerDialogView view = (RecognizerDialogView) window.getChildAt(0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
		DisplayMetrics display = window.getResources().getDisplayMetrics();
		assertEquals(Arrays.asList(display.widthPixels, display.heightPixels, 0, 0),
				Arrays.asList(lp.width, lp.height, lp.leftMargin, lp.topMargin));
		// Without an orientation the gradient runs right to left.
		assertEquals(GradientDrawable.Orientation.RIGHT_LEFT, view.getmOrientation());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) view.getBackground()).getColor());
	}

	@Test
	public void hideShowAndCloseHUD() throws Exception {
		String id = addHUD("{}");
		View view = window.getChildAt(0);
		hud("hideHUD", id);
		assertEquals(View.GONE, view.getVisibility());
		hud("showHUD", id);
		assertEquals(View.VISIBLE, view.getVisibility());
		hud("closeHUD", id);
		assertEquals(0, window.getChildCount());
	}

	@Test
	public void emptyOrUnknownHUDIdsAreIgnored() throws Exception {
		addHUD("{}");
		View view = window.getChildAt(0);
		// Neither id matches the HUD added here, so hide and close must leave it visible and in
		// place.
		for (String id : new String[] {"", "1"}) {
			hud("hideHUD", id);
			hud("closeHUD", id);
		}
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(1, window.getChildCount());
	}

	@Test
	public void clearCacheRemovesTheAudioFolder() throws Exception {
		File audio = new File(page.makeRealPath("fs://audio/"));
		// Both steps must succeed, so the folder holds a file and clearCache has to remove the
		// contents along with the folder.
		assertTrue(audio.mkdirs() && new File(audio, "1.wav").createNewFile());
		module.jsmethod_clearCache(call("{}", new ArrayList<>()));
		assertFalse(audio.exists());
	}

	@Test
	public void recognizeConfigAnswersStatus() throws Exception {
		// The status is true even with no keys given.
		assertEquals(List.of("{\"status\":true}"), configure("{}"));
	}

	@Test
	public void recognizeStartTellsTheStartOnlyWithKeys() throws Exception {
		List<String> recognizing = listen("startRecognizing");
		List<String> recording = listen("startRecording");
		configure("{}");
		module.jsmethod_recognizeStart(call("{}", new ArrayList<>()));
		ModuleHost.pass(50);
		// Without keyId and keySecret the start goes nowhere, so the start events stay empty.
		assertEquals(List.of(), recording);
		configure(KEYS + "}");
		module.jsmethod_recognizeStart(call("{}", new ArrayList<>()));
		ModuleHost.pass(50);
		// Once keys are set, the start events arrive once each and carry no result.
		assertEquals(List.of("null"), recognizing);
		assertEquals(List.of("null"), recording);
	}

	@Test
	public void volumeReachesItsListenerUntilRemovedAndDrivesTheHUD() throws Exception {
		configure(KEYS + ", interval:200}");
		addHUD("{}");
		RecognizerDialogView view = (RecognizerDialogView) window.getChildAt(0);
		List<String> volumes = listen("volume");
		record(tone(1000, 16384));
		// interval 200 gives 200 ms chunks of 6400 bytes, so 1000 ms of tone yields 5 volume
		// events. Each chunk's level is round((20 * log10(11585 / 32768) + 90) / 3) = round(80.97
		// / 3) = 27.
		assertEquals(Collections.nCopies(5, "{\"volume\":27}"), volumes);
		module.jsmethod_removeEventListener(call("{name:'volume'}", new ArrayList<>()));
		startRecording(tone(1000, 16384));
		// With the listener removed, the second recording still runs but adds no volume events;
		// endRecording stops it.
		assertEquals(5, volumes.size());
		// With no volume listener left, the HUD's first line still follows the volume.
		assertEquals(109, view.getmLineLength()[0], 0.01);
	}

	@Test
	public void recognizeStopGivesEachSentenceAndSavesTheRecording() throws Exception {
		configure(KEYS + "}");
		addHUD("{}");
		RecognizerDialogView view = (RecognizerDialogView) window.getChildAt(0);
		List<String> stopped = listen("stopRecording");
		List<String> results = listen("recognizeResult");
		List<String> files = listen("stopRecognizing");
		// 96000 bytes hold three seconds: loud tone, silence, then a quieter tone. The quieter
		// tone still has a level of about 25, above the stub's sentence threshold of 10.
		byte[] pcm = ByteBuffer.allocate(96000).put(tone(1000, 16384)).put(tone(1000, 0)).put(tone(1000, 8000)).array();
		record(pcm);
		assertEquals(List.of("null"), stopped);
		// The stub checks 100 ms frames. Frames 0-9 are loud; at frame 14 there have been 500 ms
		// of quiet, which closes sentence 1 at 0-1000 ms. Frames 20-29 are loud again, and the end
		// of the recording closes sentence 2 at 2000-3000 ms.
		assertEquals(List.of(
				"{\"sentence_id\":\"1\",\"begin_time\":\"0\",\"end_time\":\"1000\",\"status_code\":\"0\",\"text\":\"\"}",
				"{\"sentence_id\":\"2\",\"begin_time\":\"2000\",\"end_time\":\"3000\",\"status_code\":\"0\",\"text\":\"\"}"),
				results);
		// After the stop, every HUD line falls back to its minimum height.
		for (float length : view.getmLineLength()) {
			assertEquals(RecognizerDialogView.LINE_MIN_HEIGHT, length, 0);
		}
		// The path inside the stopRecognizing answer has its slashes escaped as \/ in the JSON
		// text, so they are unescaped after the regex pulls out the file value.
		File wav = new File(files.get(0).replaceAll(".*\"file\":\"(.*)\".*", "$1").replace("\\/", "/"));
		byte[] saved = Files.readAllBytes(wav.toPath());
		ByteBuffer header = ByteBuffer.wrap(saved).order(ByteOrder.LITTLE_ENDIAN);
		// Expected header for 96000 data bytes: RIFF size 96036, PCM format, 1 channel, 16000 Hz,
		// 32000 bytes/s, block align 2, 16 bits.
		assertEquals("RIFF" + (36 + pcm.length) + "WAVEfmt 16 1 1 16000 32000 2 16 data" + pcm.length,
				new String(saved, 0, 4) + header.getInt(4) + new String(saved, 8, 8) + header.getInt(16) + " "
						+ header.getShort(20) + " " + header.getShort(22) + " " + header.getInt(24) + " "
						+ header.getInt(28) + " " + header.getShort(32) + " " + header.getShort(34) + " "
						+ new String(saved, 36, 4) + header.getInt(40));
		assertArrayEquals(pcm, Arrays.copyOfRange(saved, 44, saved.length));
		// The audio folder must hold only this one recording.
		assertEquals(List.of(wav.getName()), Arrays.asList(wav.getParentFile().list()));
		record(tone(500, 16384));
		// A second recording sends a second stopRecognizing answer.
		assertEquals(2, files.size());
	}

	@Test
	public void stopRecognizingAnswersFalseWhenTheRecordingCannotBeSaved() throws Exception {
		configure(KEYS + "}");
		List<String> files = listen("stopRecognizing");
		// A plain file named audio stands where the folder should go, so the recording cannot be
		// saved there.
		assertTrue(new File(page.makeRealPath("fs://audio")).createNewFile());
		record(tone(500, 16384));
		assertEquals(List.of("{\"recognizeFile\":{\"status\":false,\"file\":\"\"}}"), files);
	}

	@Test
	public void recognizeCancelTellsTheCancel() throws Exception {
		configure(KEYS + "}");
		List<String> errors = listen("onError");
		List<String> results = listen("recognizeResult");
		startRecording(tone(1000, 16384));
		module.jsmethod_recognizeCancel(call("{}", new ArrayList<>()));
		shadowOf(Looper.getMainLooper()).idle();
		// The cancel reaches the page as an onError event, and no sentence is reported because the
		// stub skips recognition on cancel.
		assertEquals(List.of("{\"error\":{\"errMsg\":\"用户取消\"}}"), errors);
		assertEquals(List.of(), results);
	}

	@Test
	public void recognizeIsStartedFollowsTheRecording() throws Exception {
		List<String> answers = new ArrayList<>();
		module.jsmethod_recognizeIsStarted(call("{}", answers));
		configure(KEYS + "}");
		module.jsmethod_recognizeIsStarted(call("{}", answers));
		// An empty microphone means every read returns 0, so the recording runs without sound.
		ModuleHost.feedMicrophone(new byte[0]);
		module.jsmethod_recognizeStart(call("{}", new ArrayList<>()));
		// The stub marks itself started synchronously in start, so no time needs to pass before
		// this check.
		module.jsmethod_recognizeIsStarted(call("{}", answers));
		module.jsmethod_recognizeStop(call("{}", new ArrayList<>()));
		module.jsmethod_recognizeIsStarted(call("{}", answers));
		// Four calls give three answers, so one of them answers nothing.
		assertEquals(List.of("{\"isStarted\":false}", "{\"isStarted\":true}", "{\"isStarted\":false}"), answers);
	}

	@Test
	public void onErrorTellsEachErrorToOneListener() throws Exception {
		configure(KEYS + "}");
		List<String> errors = listen("onError");
		ModuleHost.feedMicrophone(tone(1000, 0));
		module.jsmethod_recognizeStart(call("{}", new ArrayList<>()));
		// A second start while recording is running makes the stub report status 570, which
		// produces the first error.
		module.jsmethod_recognizeStart(call("{}", new ArrayList<>()));
		ModuleHost.pass(100);
		module.jsmethod_recognizeStop(call("{}", new ArrayList<>()));
		shadowOf(Looper.getMainLooper()).idle();
		// The silent recording contains no sentence, so the stub reports status 1, which produces
		// the second error.
		assertEquals(List.of("{\"error\":{\"errMsg\":\"用户点击过快\"}}", "{\"error\":{\"errMsg\":\"识别失败\"}}"), errors);
	}
}
