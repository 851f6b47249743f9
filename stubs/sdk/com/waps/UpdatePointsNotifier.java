// Stand-in for the ad and points SDK's callback interface; the real SDK is not available here.
package com.waps;

public interface UpdatePointsNotifier {
	public void getUpdatePoints(String currencyName, int pointTotal);

	public void getUpdatePointsFailed(String error);
}
