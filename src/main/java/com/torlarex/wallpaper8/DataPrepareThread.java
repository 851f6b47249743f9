/*
 * Builds the rows for a list of payment and promoted entries. It reads them from XmlParser's
 * static lists when XmlParser.readXML on the downloadurl string returns, and from string and
 * integer array resources when that call throws. setListData fills the per-category arrays, then
 * picks a random set of distinct promoted entries that skips this app's own package, then on the
 * XML path downloads each shown icon as a Drawable, and last rebuilds list and hs. Each row is a
 * map with title, img, link and rank keys, and hs holds the positions of the header rows.
 * setListData must run before list, hs or useNetXml are read.
 */
package com.torlarex.wallpaper8;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;

public class DataPrepareThread {
	/**
	 * Rows built by setListData, header rows included; null until the first call, then cleared and
	 * refilled on later calls.
	 */
	public ArrayList<Map<String, Object>> list = null;
	/**
	 * List positions of the header rows, 0 and payment_num + 1; they are added only when
	 * payment_num is above 0.
	 */
	public HashSet<Integer> hs = null;
	/**
	 * True when readXML returned without throwing. It is set back to false when any icon download
	 * yields null, and then every row uses a resource id for img.
	 */
	public boolean useNetXml = false;
	private Context context = null;

	String[] paymentIcons = null;
	String[] paymentTitles = null;
	String[] paymentLinks = null;
	String[] paymentRanks = null;
	/**
	 * Filled only from XmlParser; stays null on the resource path, where no downloads run.
	 */
	String[] paymentIconUrls = null;
	/**
	 * Indexed like the payment arrays; slots after the first failed download stay null.
	 */
	Drawable[] paymentDrawables = null;

	String[] promoteIcons = null;
	String[] promoteTitles = null;
	String[] promoteLinks = null;
	String[] promoteRanks = null;
	String[] promoteIconUrls = null;
	/**
	 * Indexed by position in the random pick array, not by promote index, so slot i holds the icon
	 * for promoteIcons[a[i]].
	 */
	Drawable[] promoteDrawables = null;

	public DataPrepareThread(Context context) {
		this.context = context;
	}
	
	/**
	 * Reads the URL's content and decodes it as a Drawable named name. Any exception, from a bad
	 * URL to a failed decode, is swallowed and gives null, which setListData treats as a failed
	 * download.
	 */
	private Drawable getDrawable(String urlString, String name){
		Drawable d = null;
		try {
		    URL url = new URL(urlString);
		    InputStream iStream = (InputStream) url.getContent();
		    d = Drawable.createFromStream(iStream, name);
		    iStream.close();
		} catch (Exception e) {
		}
		return d;
	}
	
	/**
	 * Fills arr with distinct random indices in 0..num - 1 whose links entry differs from the
	 * mypackage string, drawing again on each clash. The loop ends only if at least arr.length
	 * such indices exist, which setListData ensures by capping arr's length at free_num.
	 */
	private void getRandomArr(int[] arr, String[] links, int num){
		HashSet<Integer> h = new HashSet<Integer>();
		for (int i = 0; i < arr.length; i++) {
			int k = Math.abs(new Random().nextInt()) % num;
			String mypackage = context.getResources().getString(R.string.mypackage);
			while (h.contains(k) || links[k].equals(mypackage)) {
				k = Math.abs(new Random().nextInt()) % num;
			}
			h.add(k);
			arr[i] = k;
		}
	}

	public boolean setListData() {

		try {
			String xmlhttp = context.getString(R.string.downloadurl);
			new XmlParser(context).readXML(xmlhttp);
			// Reached only when readXML completes without throwing; any exception selects the
			// resource arrays below.
			useNetXml = true;
		} catch (Exception e) {
			useNetXml = false;
		}
		
		if (useNetXml == false) {
			// promote
			promoteIcons = context.getResources().getStringArray(R.array.promoteIcon);
			promoteTitles = context.getResources().getStringArray(R.array.promoteTitle);
			promoteLinks = context.getResources().getStringArray(R.array.promoteLink);
			// Integer ranks are turned into strings so both sources feed the same "rank" + value
			// drawable lookup later.
			promoteRanks = new String[promoteIcons.length]; 
			
			int [] intpromoteRanks = context.getResources().getIntArray(R.array.promoteRank);
			for (int i = 0; i < intpromoteRanks.length; i++) {
				promoteRanks[i] = "" + intpromoteRanks[i];
			}

			// payment
			paymentIcons = context.getResources().getStringArray(R.array.paymentIcon);
			paymentTitles = context.getResources().getStringArray(R.array.paymentTitle);
			paymentLinks = context.getResources().getStringArray(R.array.paymentLink);
			paymentRanks = new String[paymentIcons.length];
			
			int [] intpaymentRanks = context.getResources().getIntArray(R.array.paymentRank);
			for (int i = 0; i < intpaymentRanks.length; i++) {
				paymentRanks[i] = "" + intpaymentRanks[i];
			}
		} else {
			// Copies XmlParser's static lists into this instance's arrays, so the rows come from
			// whatever those lists hold at this point.
			paymentIcons = new String[XmlParser.paymentIcons.size()];
			XmlParser.paymentIcons.toArray(paymentIcons);
			paymentTitles = new String[XmlParser.paymentTitles.size()];
			XmlParser.paymentTitles.toArray(paymentTitles);
			paymentLinks = new String[XmlParser.paymentLinks.size()];
			XmlParser.paymentLinks.toArray(paymentLinks);
			paymentRanks = new String[XmlParser.paymentRanks.size()];
			XmlParser.paymentRanks.toArray(paymentRanks);
			paymentIconUrls = new String[XmlParser.paymentIconUrls.size()];
			XmlParser.paymentIconUrls.toArray(paymentIconUrls);
			
			promoteIcons = new String[XmlParser.promoteIcons.size()];
			XmlParser.promoteIcons.toArray(promoteIcons);
			promoteTitles = new String[XmlParser.promoteTitles.size()];
			XmlParser.promoteTitles.toArray(promoteTitles);
			promoteLinks = new String[XmlParser.promoteLinks.size()];
			XmlParser.promoteLinks.toArray(promoteLinks);
			promoteRanks = new String[XmlParser.promoteRanks.size()];
			XmlParser.promoteRanks.toArray(promoteRanks);
			promoteIconUrls = new String[XmlParser.promoteIconUrls.size()];
			XmlParser.promoteIconUrls.toArray(promoteIconUrls);
		}

		// promote count
		int promote_count = Integer.parseInt(context.getResources().getString(R.string.promote_num));
		int payment_num = paymentIcons.length;
		int promote_num = promoteIcons.length;
		// Caps the count at the entries that are not this app's own package, so getRandomArr can
		// find enough distinct indices. A promote_num of 8 with 5 such entries gives 5.
		int free_num = 0;
		for (int i = 0; i < promote_num; i++) {
			if (!promoteLinks[i].equals(context.getResources().getString(R.string.mypackage))) {
				free_num++;
			}
		}
		promote_count = promote_count >= free_num ? free_num : promote_count;

		int[] a = new int[promote_count]; 
		// Promote rows are read through a[i] below, so their order is random on each call.
		getRandomArr(a, promoteLinks, promote_num);
		
		//Get Drawable
		if (useNetXml == true) {
			// The first null download stops this loop and clears useNetXml, so no downloaded
			// Drawable is used for any row even if earlier ones succeeded; the promote downloads
			// below still run.
			paymentDrawables = new Drawable[payment_num];
			for(int i = 0; i < payment_num; i++){
				paymentDrawables[i] = getDrawable(paymentIconUrls[i], paymentIcons[i]);
				if(paymentDrawables[i] == null)
				{
					useNetXml = false;
					break;
				}
			}
			promoteDrawables = new Drawable[promote_count];
			for(int i = 0; i < promote_count; i++){
				promoteDrawables[i] = getDrawable(promoteIconUrls[a[i]], promoteIcons[a[i]]);
				if(promoteDrawables[i] == null)
				{
					useNetXml = false;
					break;
				}
			}
		}
		
		// Reuses the collections from an earlier call; the first call creates them.
		if (list != null && hs != null) {
			list.clear();
			hs.clear();
		} else {
			list = new ArrayList<Map<String, Object>>();
			hs = new HashSet<Integer>();
		}
		
		// Header row for the payment section at position 0; its link reuses the first payment
		// link.
		if (payment_num > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", context.getResources().getString(R.string.recommendpay1));
			map.put("content", context.getResources().getString(R.string.recommendpay2));
			map.put("link", paymentLinks[0]);
			list.add(map);
			hs.add(0);
		}

		for (int i = 0; i < payment_num ; i++) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			
			int icon, rank;
			// Turns the icon name and "rank" + rank value into drawable ids in the mypackage
			// package; rank 3 looks up rank3. getIdentifier gives 0 when no such drawable exists.
			icon = context.getResources().getIdentifier(paymentIcons[i], "drawable", context.getResources().getString(R.string.mypackage));
			rank = context.getResources().getIdentifier("rank" + paymentRanks[i], "drawable", context.getResources().getString(R.string.mypackage));
			
			map1.put("title", paymentTitles[i]);
			// img holds a Drawable when the download path succeeded and an int resource id
			// otherwise, so readers of the map must handle both types.
			if(useNetXml == true && paymentDrawables != null && paymentDrawables[i] != null) {
				map1.put("img", paymentDrawables[i]);
			}else{
				map1.put("img", icon);
			}
			map1.put("link", paymentLinks[i]);
			map1.put("rank", rank);
			
			list.add(map1);
		}

		// The promote header follows the payment header and payment_num rows, so with 4 payment
		// rows it sits at index 5. It is added only when payment rows exist.
		if (payment_num > 0) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", context.getResources().getString(R.string.recommendfree1));
			map.put("content", context.getResources().getString(R.string.recommendfree2));
			map.put("link", promoteLinks[0]);
			list.add(map);
			hs.add(payment_num + 1);
		}

		for (int i = 0; i < promote_count; i++) {
			Map<String, Object> map2 = new HashMap<String, Object>();
			
			int icon, rank;
			icon = context.getResources().getIdentifier(promoteIcons[a[i]], "drawable", context.getResources().getString(R.string.mypackage));
			rank = context.getResources().getIdentifier("rank" + promoteRanks[a[i]], "drawable", context.getResources().getString(R.string.mypackage));
			
			map2.put("title", promoteTitles[a[i]]);
			// promoteDrawables is indexed by i, the same way it was filled.
			if(useNetXml == true && promoteDrawables != null && promoteDrawables[i] != null) {
				map2.put("img", promoteDrawables[i]);
			}else{
				map2.put("img", icon);
			}
			map2.put("link", promoteLinks[a[i]]);
			map2.put("rank", rank);

			list.add(map2);
		}
		return true;
	}

}
