package com.torlarex.wallpaper8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private int shownPicture(MainActivity activity) {
		ImageView pic = (ImageView) activity.findViewById(R.id.wowpic);
		return shadowOf(pic.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsAPictureAndThePrice() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		int shown = shownPicture(activity);
		assertEquals("pic_" + activity.wowID, activity.getResources().getResourceEntryName(shown));
		Button save = (Button) activity.findViewById(R.id.saveButton);
		assertTrue(save.getText().toString().endsWith("(" + activity.getString(R.string.money1) + ")"));
	}
}
