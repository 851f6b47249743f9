// Stand-in for the ad and points SDK's connection: no server, one local balance that starts at 0.
// Nothing in the app raises it; only a test's own call to setPoints does.
package com.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
	public static final String CURRENCY = "points";
	private static AppConnect instance = null;
	private int balance = 0;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void setPoints(int total) {
		balance = total;
	}

	public void setPushIcon(int icon) {
	}

	public void setPushAudio(boolean audio) {
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, balance);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		if (balance < amount) {
			notifier.getUpdatePointsFailed("Not enough " + CURRENCY + ": " + balance);
		} else {
			balance -= amount;
			notifier.getUpdatePoints(CURRENCY, balance);
		}
	}

	public void showOffers(Context context) {
		Toast.makeText(context, "Offer wall (stand-in)", Toast.LENGTH_LONG).show();
	}

	public void finalize() {
		instance = null;
	}
}
