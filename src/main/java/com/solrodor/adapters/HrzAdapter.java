/*
 * Supplies mirror-picker thumbnails: the count is the drawable array's length, item and id are
 * both the position, and each requested position is decoded from its drawable into a new
 * ImageView.
 */
package com.solrodor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvodor.mirrorphotoeffecteditor.R;

/**
 * Thumbnails for the mirror picker; position N stands for the layout MR(N+1).
 */
public class HrzAdapter extends BaseAdapter {
	Context ctx;

	/**
	 * Seventeen entries, so positions 0 to 16; reordering them changes which layout each position
	 * selects.
	 */
	private int[] Mirrors = { R.drawable.mirror1, R.drawable.mirror2, R.drawable.mirror3,
			R.drawable.mirror4, R.drawable.mirror5, R.drawable.mirror6, R.drawable.mirror7,
			R.drawable.mirror8, R.drawable.mirror9, R.drawable.mirror10, R.drawable.mirror11,
			R.drawable.mirror12, R.drawable.mirror13, R.drawable.mirror14, R.drawable.mirror15,
			R.drawable.mirror16, R.drawable.mirror17 };

	public HrzAdapter(Context context) {
		ctx = context;
	}

	public int getCount() {
		return Mirrors.length;
	}

	public Object getItem(int pos) {
		// Returns the position itself, boxed as an Integer, not the drawable id.
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View arg1, ViewGroup arg2) {
		ImageView img = new ImageView(ctx);
		// A new ImageView and a full-size decode on every call; pos must be below getCount() or
		// the array access throws.
		img.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), Mirrors[pos]));
		return img;
	}
}
