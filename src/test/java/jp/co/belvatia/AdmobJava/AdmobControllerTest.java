/*
 * Robolectric tests that run AdmobController through its activity lifecycle and check both the
 * player it puts first in the content view and its static helpers. Each test builds a fresh
 * activity in start, so the helpers read live system services such as audio and the activity
 * manager. After destroy, the same helpers are expected to give fallback values instead. The
 * player records the gles mode, pause and quit it is told, which is what these assertions read.
 */
package jp.co.belvatia.AdmobJava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdmobControllerTest {
	private ActivityController<AdmobController> controller;
	private ExtendedUnityPlayer player;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(AdmobController.class).setup();
		ViewGroup content = controller.get().findViewById(android.R.id.content);
		// The cast throws, failing every test in setup, if AdmobController puts any other view
		// first in the content view.
		player = (ExtendedUnityPlayer) content.getChildAt(0);
	}

	@Test
	public void startShowsFocusedFullScreenPlayerWithDefaultGlesMode() {
		// 1 is the gles mode AdmobController is expected to pass to init when nothing else is set.
		assertEquals(1, player.getGlesMode());
		assertTrue(player.hasFocus());
		int flags = controller.get().getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void pauseAndResumeReachPlayer() {
		controller.pause();
		assertTrue(player.isPaused());
		controller.resume();
		assertFalse(player.isPaused());
	}

	@Test
	public void destroyQuitsPlayerAndHelpersFallBack() {
		AdmobController.initAds("key");
		// Destroy is reached through pause and stop in the order Android uses. Afterwards the
		// helpers are expected to fall back to a null key, -1 memory, ringer mode 0 and a one-byte
		// array.
		controller.pause().stop().destroy();
		assertTrue(player.hasQuit());
		assertNull(AdmobController.getAdsKey());
		assertEquals(-1, AdmobController.AvailMem());
		assertEquals(0, AdmobController.mannerMode());
		assertEquals(1, AdmobController.FileSaveTest(new byte[] {1, 2}).length);
	}

	@Test
	public void initAdsKeepsKey() {
		AdmobController.initAds("ca-app-pub-key");
		assertEquals("ca-app-pub-key", AdmobController.getAdsKey());
	}

	@Test
	public void mannerModeFollowsRingerMode() {
		AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
		// The expected mapping is silent to 1, vibrate to 2 and normal to 0.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(1, AdmobController.mannerMode());
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertEquals(2, AdmobController.mannerMode());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertEquals(0, AdmobController.mannerMode());
	}

	@Test
	public void memoryHelpersReadMemoryInfo() {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 123456;
		info.threshold = 7890;
		info.lowMemory = true;
		ActivityManager manager = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
		// The shadow makes later getMemoryInfo calls fill in these values, which the helpers then
		// read.
		shadowOf(manager).setMemoryInfo(info);
		assertEquals(123456, AdmobController.AvailMem());
		assertEquals(7890, AdmobController.Threshold());
		assertTrue(AdmobController.LowMemory());
		// 3 GiB is 3221225472 and does not fit an int, so AvailMem is expected to clamp it to
		// Integer.MAX_VALUE rather than wrap to a negative number.
		info.availMem = 3L * 1024 * 1024 * 1024;
		shadowOf(manager).setMemoryInfo(info);
		assertEquals(Integer.MAX_VALUE, AdmobController.AvailMem());
	}

	@Test
	public void fileSaveTestSwapsFirstTwoBytes() {
		// {1, 2, 3} becomes {2, 1, 3}: only the first two bytes change places and the rest is
		// kept.
		assertArrayEquals(new byte[] {2, 1, 3}, AdmobController.FileSaveTest(new byte[] {1, 2, 3}));
	}
}
