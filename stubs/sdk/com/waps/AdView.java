// Stand-in for the ad and points SDK's banner: puts a plain placeholder banner into the container.
package com.waps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdView {
	private Context context;
	private LinearLayout container;

	public AdView(Context context, LinearLayout container) {
		this.context = context;
		this.container = container;
	}

	public void DisplayAd(int seconds) {
		TextView banner = new TextView(context);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setPadding(0, 12, 0, 12);
		container.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
