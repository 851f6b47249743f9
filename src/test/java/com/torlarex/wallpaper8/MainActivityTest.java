/*
 * Drives MainActivity under Robolectric, where each test builds and sets up a fresh activity, acts
 * through clicks or lifecycle calls, and then idles the main looper so posted work runs before the
 * asserts. Pictures are compared by the top-left pixel of the named drawable against the bitmap in
 * the shown ImageView, so different pictures must differ at that pixel. The points balance lives
 * in the shared AppConnect instance, which tests set directly with setPoints.
 */
package com.torlarex.wallpaper8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.waps.AppConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode gives decoded and drawn bitmaps real pixel values, which the colour
 * comparisons read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * max is the picture count from max_wow_num, and pictures are indexed 0 to max-1.
	 */
	private int max;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		max = Integer.parseInt(activity.getString(R.string.max_wow_num));
	}

	@After
	public void destroy() {
		controller.destroy();
	}

	/**
	 * Finds the drawable "pic_" + picture by name; an index with no such drawable gets id 0 and
	 * the decode fails.
	 */
	private int colourOf(int picture) {
		int id = activity.getResources().getIdentifier("pic_" + picture, "drawable", activity.getPackageName());
		return BitmapFactory.decodeResource(activity.getResources(), id).getPixel(0, 0);
	}

	private int shownColour() {
		ImageView pic = activity.findViewById(R.id.wowpic);
		// This assumes the shown ImageView holds a BitmapDrawable.
		return ((BitmapDrawable) pic.getDrawable()).getBitmap().getPixel(0, 0);
	}

	private void click(int button) {
		activity.findViewById(button).performClick();
		// Idling runs whatever the click posted to the main thread before the caller checks the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String pointsText() {
		return ((TextView) activity.findViewById(R.id.pointstext)).getText().toString();
	}

	@Test
	public void startShowsAPictureAndThePrice() {
		assertEquals(colourOf(activity.wowID), shownColour());
		String save = ((TextView) activity.findViewById(R.id.saveButton)).getText().toString();
		assertTrue(save.endsWith("(" + activity.getString(R.string.money1) + ")"));
	}

	@Test
	public void browsingStepsAndWrapsAtBothEnds() {
		// Starting at the last picture tests wrapping at both ends; with max 8, front goes 7→0→1
		// and back goes 1→0→7.
		activity.wowID = max - 1;
		click(R.id.frontButton);
		assertEquals(colourOf(0), shownColour());
		click(R.id.frontButton);
		assertEquals(colourOf(1), shownColour());
		click(R.id.backButton);
		click(R.id.backButton);
		assertEquals(max - 1, activity.wowID);
		assertEquals(colourOf(max - 1), shownColour());
	}

	@Test
	public void wallpaperButtonSetsTheShownPicture() {
		click(R.id.wallButton);
		WallpaperManager manager = WallpaperManager.getInstance(activity);
		// The shadow keeps the bitmap set for the system wallpaper, so its corner pixel must match
		// the current picture.
		assertEquals(colourOf(activity.wowID), shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));
		assertEquals(activity.getString(R.string.setwallpaperfinish), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pointsShowTheBalanceOrTheError() {
		AppConnect.getInstance(activity).setPoints(7);
		// The test relies on pause and resume to make the balance of 7 show in the points text.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConnect.CURRENCY + ": 7", pointsText());
		assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.pointstext)).getCurrentTextColor());
		// The failure callback is called directly; its message replaces the text, and totalmoney
		// is expected to be 0.
		activity.getUpdatePointsFailed("offline");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("offline", pointsText());
		assertEquals(0, MainActivity.totalmoney);
	}

	@Test
	public void saveAllNeedsThePriceThenWritesEveryPicture() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.saveDir));
		click(R.id.saveButton);
		assertEquals(activity.getString(R.string.noteuser), ShadowToast.getTextOfLatestToast());
		// With a balance of 0, saving is refused with the noteuser toast and the save directory is
		// not created.
		assertFalse(dir.exists());

		// The balance is set to exactly the price, so spending it leaves 0, which is checked
		// below.
		AppConnect.getInstance(activity).setPoints(Integer.parseInt(activity.getString(R.string.needhow)));
		click(R.id.saveButton);
		String done = activity.getString(R.string.downloadfinish);
		// The finish toast can arrive later, so the loop polls up to 200 times 50 ms, about 10 s,
		// and idles the looper each round.
		for (int i = 0; i < 200 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(done, ShadowToast.getTextOfLatestToast());
		assertEquals(AppConnect.CURRENCY + ": 0", pointsText());
		// Each picture from 0 to max-1 must be saved as savePrefix + i + ".jpg" and decode as a
		// bitmap.
		for (int i = 0; i < max; i++) {
			File file = new File(dir, activity.getString(R.string.savePrefix) + i + ".jpg");
			assertNotNull(BitmapFactory.decodeFile(file.getPath()));
		}
	}
}
