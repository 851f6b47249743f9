package com.torlarex.wallpaper8;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads the promotion list: a root element holding one element per entry, payment for a paid
 * one and promote for any other, each with the attributes icon, title, link, rank and iconurl
 * (relative to the list's url).
 */
public class XmlParser {
	public static ArrayList<String> paymentIcons = new ArrayList<String>();
	public static ArrayList<String> paymentTitles = new ArrayList<String>();
	public static ArrayList<String> paymentLinks = new ArrayList<String>();
	public static ArrayList<String> paymentRanks = new ArrayList<String>();
	public static ArrayList<String> paymentIconUrls = new ArrayList<String>();

	public static ArrayList<String> promoteIcons = new ArrayList<String>();
	public static ArrayList<String> promoteTitles = new ArrayList<String>();
	public static ArrayList<String> promoteLinks = new ArrayList<String>();
	public static ArrayList<String> promoteRanks = new ArrayList<String>();
	public static ArrayList<String> promoteIconUrls = new ArrayList<String>();

	public XmlParser(Context context) {
	}

	/**
	 * Fetches and parses the list at url into the static lists, replacing what they held. Any
	 * failure throws.
	 */
	public void readXML(String url) throws Exception {
		ArrayList<ArrayList<String>> payment = new ArrayList<ArrayList<String>>();
		ArrayList<ArrayList<String>> promote = new ArrayList<ArrayList<String>>();
		for (int i = 0; i < 5; i++) {
			payment.add(new ArrayList<String>());
			promote.add(new ArrayList<String>());
		}
		URL base = new URL(url);
		InputStream in = base.openStream();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
				if (e != XmlPullParser.START_TAG || parser.getDepth() != 2) {
					continue;
				}
				ArrayList<ArrayList<String>> to = parser.getName().equals("payment") ? payment : promote;
				to.get(0).add(parser.getAttributeValue(null, "icon"));
				to.get(1).add(parser.getAttributeValue(null, "title"));
				to.get(2).add(parser.getAttributeValue(null, "link"));
				to.get(3).add(parser.getAttributeValue(null, "rank"));
				to.get(4).add(new URL(base, parser.getAttributeValue(null, "iconurl")).toString());
			}
		} finally {
			in.close();
		}
		paymentIcons = payment.get(0);
		paymentTitles = payment.get(1);
		paymentLinks = payment.get(2);
		paymentRanks = payment.get(3);
		paymentIconUrls = payment.get(4);
		promoteIcons = promote.get(0);
		promoteTitles = promote.get(1);
		promoteLinks = promote.get(2);
		promoteRanks = promote.get(3);
		promoteIconUrls = promote.get(4);
	}
}
