/*
 * Handles MainActivity's options menu items. The more item builds the promote rows on a worker
 * thread behind a progress dialog and then shows them in a dialog, the about item opens the
 * AppConnect offers screen, and the exit item asks whether to finish the activity.
 */
package com.torlarex.wallpaper8;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.waps.AppConnect;

public class MenuFactory {
	
	/**
	 * Each call makes a new DataPrepareThread and a Handler on the calling thread, so the promote
	 * dialog is built there after the worker finishes. Unknown ids do nothing and still return
	 * true.
	 */
	public static boolean ProduceMenu(int id, final Context context) {
		final DataPrepareThread dataPrepareThread = new DataPrepareThread(context);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0)
				{
					// The theme is Black only while this dialog is built and shown, then set to
					// Light.
					context.setTheme(android.R.style.Theme_Black);
					AlertDialog.Builder promote = new AlertDialog.Builder(context);
					promote.setTitle(R.string.promoteTitle);
					promote.setIcon(R.drawable.icon);
					// Reads the fields filled by setListData; the message is sent only after
					// setListData has returned.
					ListView myListView = new PromoteListView(context, dataPrepareThread.list, dataPrepareThread.hs, dataPrepareThread.useNetXml);
					promote.setView(myListView);
					promote.setNegativeButton("Close",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							});
					promote.show();
					context.setTheme(android.R.style.Theme_Light);
				}
			}
		};

		switch (id) {
		case (R.id.moreitem):
		{
			final ProgressDialog progressDialog = ProgressDialog.show(context, "Waiting...", "Data Processing...", true);
			new Thread(new Runnable() {
				public void run() {
					// The progress dialog is dismissed from the worker thread on either result;
					// only a true result sends message 0.
					if(dataPrepareThread.setListData())
					{
						progressDialog.dismiss();
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
					else
					{
						progressDialog.dismiss();
					}
				}
			}).start();
			break;
		}
		case (R.id.about):
		{
			AppConnect.getInstance(context).showOffers(context); 
			break;
		}
		case (R.id.exit):
		{
			CharSequence[] items = { context.getResources().getString(R.string.exitCancel), 
					context.getResources().getString(R.string.exitExit)};
			final AlertDialog.Builder exitBuilder = new AlertDialog.Builder(context);
			exitBuilder.setTitle(R.string.exitTitle);
			exitBuilder.setIcon(R.drawable.icon);
			exitBuilder.setSingleChoiceItems(items, -1, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Choice 0 closes the dialog. Choice 1 closes it too and finishes the
							// activity only when the context is a MainActivity.
							if (item == 0) {
								dialog.cancel();
							}
							if (item == 1) {
								dialog.dismiss();
								if(context instanceof MainActivity)
									((MainActivity)context).finish();
							}
						}
					});
			exitBuilder.show();
			break;
		}
		}
		return true;
	}
}
