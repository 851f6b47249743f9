/*
 * Exercises MainActivity's options menu. The "more" item opens a promotion dialog built either
 * from a local HTTP server's list or from bundled resource arrays, and checkMore holds the shared
 * checks of its sections, rows and click intent. The server test launches PromoteServer.java in a
 * separate JVM and waits until port 8765 accepts connections. Other tests cover the list builder
 * with a changed promote_num, the about toast, and both choices of the exit dialog.
 */
package com.torlarex.wallpaper8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MenuFactoryTest {
	private MainActivity activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * A ProgressDialog may show while the list loads, so this idles and sleeps 50 ms up to 200
	 * times, about 10 s, and returns the first latest dialog that is not a ProgressDialog.
	 */
	private AlertDialog openMore() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.moreitem);
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && !(dialog instanceof ProgressDialog)) {
				return dialog;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no promotion dialog");
	}

	/** Checks the list's sections and returns it; img holds a Drawable or a resource id. */
	private PromoteListView checkMore(Class<?> img) throws Exception {
		AlertDialog dialog = openMore();
		assertEquals(activity.getString(R.string.promoteTitle), shadowOf(dialog).getTitle());
		// The dialog's custom view is the PromoteListView itself.
		PromoteListView view = (PromoteListView) shadowOf(dialog).getView();
		ListAdapter adapter = view.getAdapter();
		int promoteNum = Integer.parseInt(activity.getString(R.string.promote_num));
		// The rows are the paid header at 0, the paid entries, the free header, then promote_num
		// free entries; with 10 rows and promote_num 4, the free header is at 5. Requiring at
		// least 3 means at least two paid entries.
		int freeHeader = adapter.getCount() - promoteNum - 1;
		assertTrue(freeHeader >= 3);
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			// Only positions 0 and freeHeader are headers, checked both by the rendered row having
			// R.id.content and by the map having "content".
			boolean header = i == 0 || i == freeHeader;
			assertEquals(header, adapter.getView(i, null, view).findViewById(R.id.content) != null);
			assertEquals(header, row.containsKey("content"));
			if (!header) {
				assertTrue(img.isInstance(row.get("img")));
				// No entry may point at the app's own package.
				assertNotEquals(activity.getString(R.string.mypackage), row.get("link"));
			}
		}
		assertEquals(activity.getString(R.string.recommendfree1), ((Map<?, ?>) adapter.getItem(freeHeader)).get("title"));
		// Position 1 is the first paid entry, and the click runs the list's listener, whose
		// started intent the shadow records.
		view.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + ((Map<?, ?>) adapter.getItem(1)).get("link"), intent.getDataString());
		return view;
	}

	@Test
	public void moreShowsTheServersListWithDownloadedIcons() throws Exception {
		// The source-file launch comes from the running JVM's java, and its relative path requires
		// the working directory to be the project root.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/promote/PromoteServer.java").inheritIO().start();
		try {
			// This polls up to 100 times at 100 ms until the port accepts a connection.
			for (int i = 0; i < 100 && !listening(); i++) {
				Thread.sleep(100);
			}
			// Entries from the server carry downloaded Drawables as icons.
			PromoteListView view = checkMore(Drawable.class);
			assertEquals("Frames Deluxe", ((Map<?, ?>) view.getAdapter().getItem(1)).get("title"));
		} finally {
			// Waiting after destroy frees port 8765 for later runs.
			server.destroy();
			server.waitFor();
		}
	}

	/**
	 * Any connection failure counts as not listening.
	 */
	private boolean listening() {
		try {
			new Socket("localhost", 8765).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Test
	public void moreFallsBackToTheBundledListWithoutTheServer() throws Exception {
		// Without the server, the bundled arrays give Integer resource ids, and the first paid
		// title comes from paymentTitle.
		PromoteListView view = checkMore(Integer.class);
		String[] titles = activity.getResources().getStringArray(R.array.paymentTitle);
		assertEquals(titles[0], ((Map<?, ?>) view.getAdapter().getItem(1)).get("title"));
	}

	@Test
	public void moreSkipsTheOwnPackageWhenTheCountCoversEveryEntry() throws Exception {
		final Resources res = activity.getResources();
		// Only promote_num is overridden, set to the full promoteLink count; every other string
		// passes through unchanged.
		final DataPrepareThread data = new DataPrepareThread(new ContextWrapper(activity) {
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					public String getString(int id) {
						return id == R.string.promote_num ? "" + res.getStringArray(R.array.promoteLink).length : res.getString(id);
					}
				};
			}
		});
		// setListData runs on a daemon thread so that a hang cannot keep the JVM alive, and join
		// waits at most 10 s.
		Thread worker = new Thread(data::setListData);
		worker.setDaemon(true);
		worker.start();
		worker.join(10000);
		assertFalse(worker.isAlive());
		// Two headers plus every entry would be paid + free + 2, so a size one lower means exactly
		// one entry was dropped; with 3 paid and 5 free, that is 9.
		assertEquals(res.getStringArray(R.array.paymentLink).length + res.getStringArray(R.array.promoteLink).length + 1, data.list.size());
	}

	@Test
	public void aboutShowsTheOfferWall() {
		shadowOf(activity).clickMenuItem(R.id.about);
		// The offer-wall toast text must contain "Offer wall".
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Offer wall"));
	}

	@Test
	public void exitCancelClosesAndExitFinishes() {
		shadowOf(activity).clickMenuItem(R.id.exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Choice 0 only closes the dialog; choice 1 finishes the activity.
		dialog.getListView().performItemClick(null, 0, 0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.exit);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertTrue(activity.isFinishing());
	}
}
