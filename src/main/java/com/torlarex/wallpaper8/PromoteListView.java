/*
 * Shows promotion entries as a scrolling list in which the rows at positions in hs are section
 * headers and every other row is an entry. The adapter reads each row's map from list by position
 * and inflates a fresh layout for every call. The click listener reads the same list to build the
 * market URI.
 */
package com.torlarex.wallpaper8;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * The promotion list. Positions in hs are section headers showing "title" and "content"; the
 * others are items showing "img" (a Drawable when useNetXml, else a drawable id), "title" and the
 * "rank" drawable. A click on any row opens its "link" in the market.
 */
public class PromoteListView extends ListView {

	/**
	 * The adapter and listener read list, hs and useNetXml directly on each call, so every
	 * position in hs must be a valid index of list.
	 */
	public PromoteListView(final Context context, final ArrayList<Map<String, Object>> list,
			final HashSet<Integer> hs, final boolean useNetXml) {
		super(context);
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}

			public long getItemId(int position) {
				// The id is the position, so onItemClick's id argument equals its position.
				return position;
			}

			// convertView is never reused, so a recycled header view can never be handed back as
			// an entry row, or the other way round.
			public View getView(int position, View convertView, ViewGroup parent) {
				Map<String, Object> map = list.get(position);
				LayoutInflater inflater = LayoutInflater.from(context);
				// A header map needs String values under "title" and "content"; any other type
				// throws ClassCastException when the row is bound.
				if (hs.contains(position)) {
					View header = inflater.inflate(R.layout.promote_header, parent, false);
					((TextView) header.findViewById(R.id.title)).setText((String) map.get("title"));
					((TextView) header.findViewById(R.id.content)).setText((String) map.get("content"));
					return header;
				}
				View item = inflater.inflate(R.layout.promote_item, parent, false);
				ImageView img = item.findViewById(R.id.img);
				// The "img" value must match useNetXml, as a Drawable or an Integer resource id,
				// or the cast throws while binding; "rank" is always read as an Integer resource
				// id.
				if (useNetXml) {
					img.setImageDrawable((Drawable) map.get("img"));
				} else {
					img.setImageResource((Integer) map.get("img"));
				}
				((TextView) item.findViewById(R.id.title)).setText((String) map.get("title"));
				((ImageView) item.findViewById(R.id.rank)).setImageResource((Integer) map.get("rank"));
				return item;
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are clickable too and use the "link" value of their own map; a
				// missing link turns into the text "null" in the URI.
				Uri uri = Uri.parse("market://details?id=" + list.get(position).get("link"));
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
	}
}
