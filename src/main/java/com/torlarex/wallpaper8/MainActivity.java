/*
 * Shows one of max_wow_num bundled drawables named pic_0, pic_1 and so on, starting at a random
 * one. Front and back buttons step through them, one button sets the shown picture as the
 * wallpaper, and another, after a points check through AppConnect, saves every picture as JPEG to
 * external storage on a worker thread. AppConnect reports balances through the
 * UpdatePointsNotifier callbacks, which store the balance in the static totalmoney and post a text
 * update through mHandler. The options menu is handed to MenuFactory.
 */
package com.torlarex.wallpaper8;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.waps.AdView;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class MainActivity extends Activity implements UpdatePointsNotifier {
	public ImageView imageCurrentPic = null;
	/**
	 * Last balance from the points callbacks; 0 before the first callback and after a failed one.
	 */
	public static int totalmoney = 0;

	/**
	 * Index of the shown picture, kept within 0..max_wow_num - 1.
	 */
	public int wowID = 0;
	private Button frontButton = null;
	private Button backButton = null;
	private Button saveButton = null;
	private Button wallButton = null;
	/**
	 * Created with the activity, so saveAllImage can send message 0 from its worker thread to show
	 * the finish toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(getApplicationContext(), getString(R.string.downloadfinish), Toast.LENGTH_LONG).show();
			}
		}
	};

	private TextView pointsTextView;
	/**
	 * Set by the points callbacks and consumed once by mUpdateResults, which resets it so a
	 * repeated post changes nothing until the next callback.
	 */
	boolean update_text = false;
	String displayText;
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			if (pointsTextView != null && update_text) {
				pointsTextView.setText(displayText);
				pointsTextView.setTextColor(Color.RED);
				update_text = false;
			}
		}
	};
	
	@Override
	protected void onDestroy(){
		AppConnect.getInstance(this).finalize();
		super.onDestroy();
	}
	
	@Override
	protected void onResume(){
		// Asks for the balance on each resume; the result arrives later through getUpdatePoints or
		// getUpdatePointsFailed.
		AppConnect.getInstance(this).getPoints(this);
		super.onResume();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		AppConnect.getInstance(this);
		AppConnect.getInstance(this).setPushIcon(R.drawable.icon);
		AppConnect.getInstance(this).setPushAudio(true);
		
		LinearLayout container = this.findViewById(R.id.AdLinearLayout); 
		AdView adView = new AdView(this, container); 
		adView.DisplayAd(30);
		
		pointsTextView = findViewById(R.id.pointstext); 

		imageCurrentPic = findViewById(R.id.wowpic);
		// 设置wallpaperId
		wowID = Math.abs(new Random().nextInt())
				% Integer.parseInt(getString(R.string.max_wow_num));

		setImage(wowID);

		// button
		frontButton = findViewById(R.id.frontButton);
		backButton = findViewById(R.id.backButton);
		saveButton = findViewById(R.id.saveButton);
		wallButton = findViewById(R.id.wallButton);

		saveButton.setText(saveButton.getText() + "(" + getString(R.string.money1) + ")");
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				int needhow = Integer.parseInt(getString(R.string.needhow));
				AppConnect.getInstance(MainActivity.this).getPoints(MainActivity.this);
				// Compares against totalmoney as it stood before this click, because getPoints
				// only asks for a refresh whose result comes later through the callbacks.
				if(totalmoney < needhow)
				{
					Toast.makeText(getApplicationContext(), getString(R.string.noteuser), Toast.LENGTH_SHORT).show();
				}
				else
				{
					AppConnect.getInstance(MainActivity.this).spendPoints(needhow, MainActivity.this);
					Toast.makeText(getApplicationContext(), getString(R.string.startdownload), Toast.LENGTH_LONG).show();
					// The decodes and file writes for every picture run on a new thread so the UI
					// thread is not blocked.
					new Thread(new Runnable() {
						public void run() {
							saveAllImage();
						}
					}).start();
				}
			}
		});

		wallButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setWallPaper(wowID);
			}
		});

		frontButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Forward wraps to 0 after max_wow_num - 1 and back wraps to max_wow_num - 1 below
				// 0, so browsing covers 0..max_wow_num - 1.
				wowID++;
				if (wowID >= Integer.parseInt(getString(R.string.max_wow_num))) {
					wowID = 0;
				}
				setImage(wowID);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				wowID--;
				if (wowID < 0) {
					wowID = Integer.parseInt(getString(R.string.max_wow_num)) - 1;
				}
				setImage(wowID);
			}
		});

	}

	/**
	 * Looks up pic_<id> in the mypackage package; wowID 7 gives pic_7.
	 */
	private void setImage(int wowID) {
		String res = "pic_" + wowID;
		int resourceId = getResources().getIdentifier(res, "drawable",
				getString(R.string.mypackage));
		imageCurrentPic.setImageResource(resourceId);
	}

	/**
	 * Writes each pic_i as <savePrefix>i.jpg at JPEG quality 90 into saveDir on external storage,
	 * making the directory if absent. A failure on one picture is printed and the loop goes on to
	 * the next, and the finish message is sent in every case.
	 */
	public void saveAllImage() {
		int max_id_number = Integer.parseInt(getString(R.string.max_wow_num));
		for (int i = 0; i < max_id_number; i++) {
			try {

				String path = Environment.getExternalStorageDirectory().toString();
				File directory = new File(path + "/" + getString(R.string.saveDir));
				if (!directory.exists()) {
					directory.mkdir();
				}
				File filename = new File(path + "/" + getString(R.string.saveDir) + "/" + getString(R.string.savePrefix) + i + ".jpg");
				FileOutputStream out = new FileOutputStream(filename);

				String res = "pic_" + i;
				int resourceId = getResources().getIdentifier(res, "drawable", getString(R.string.mypackage));

				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Message msg = new Message();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * Streams the raw bytes of pic_<id> to Activity.setWallpaper; try-with-resources closes the
	 * stream. On an IOException the trace is printed and the success toast is skipped.
	 */
	public void setWallPaper(int wowID) {
		String res = "pic_" + wowID;
		int resourceId = getResources().getIdentifier(res, "drawable",getString(R.string.mypackage));
		try (InputStream is = getResources().openRawResource(resourceId)) {
			setWallpaper(is);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		Toast.makeText(getApplicationContext(), getString(R.string.setwallpaperfinish), Toast.LENGTH_LONG).show();
	}

	/**
	 * The view update goes through mHandler, which runs it on the thread that created the
	 * activity.
	 */
	public void getUpdatePoints(String currencyName, int pointTotal) {
		update_text = true;
		displayText = currencyName + ": " + pointTotal;
		totalmoney = pointTotal;
		mHandler.post(mUpdateResults);
	}

	/**
	 * Shows the error text and sets totalmoney to 0, so the save button refuses until a later
	 * success.
	 */
	public void getUpdatePointsFailed(String error) {
		update_text = true;
		displayText = error;
		totalmoney = 0;
		mHandler.post(mUpdateResults);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// ProduceMenu always returns true, so every item is reported as handled.
		return MenuFactory.ProduceMenu(item.getItemId(), this);
	}
}
