package com.solrodor.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The preview-size picker: position N is the shape that MainActivity.setReso(N) gives the
 * preview, as width:height.
 */
public class Reso extends BaseAdapter {
	Context ctx;

	/**
	 * The order is the position setReso receives, so a new ratio placed between others shifts
	 * every later size.
	 */
	private String[] Ratios = { "1:1", "3:5", "5:3", "4:7", "7:4", "5:8", "8:5", "7:12", "12:7",
			"16:25", "25:16" };

	public Reso(Context context) {
		ctx = context;
	}

	public int getCount() {
		return Ratios.length;
	}

	public Object getItem(int pos) {
		// Unlike the picture pickers, the item here is the label text, not the position.
		return Ratios[pos];
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View arg1, ViewGroup arg2) {
		// The strip is white while it shows sizes, so the labels are dark.
		TextView label = new TextView(ctx);
		label.setText(Ratios[pos]);
		label.setTextColor(Color.BLACK);
		// setTextSize(18) is in scaled pixels, while the padding below is in raw pixels.
		label.setTextSize(18);
		label.setGravity(Gravity.CENTER);
		label.setPadding(16, 0, 16, 0);
		return label;
	}
}
