/*
 * Supplies frame-picker thumbnails: the count is the drawable array's length, item and id are both
 * the position itself, and each requested position is decoded from its drawable resource into a
 * new ImageView.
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
 * Thumbnails for the frame picker. Position 0 is "no frame"; positions 1 to 17 follow
 * StickerActivity's imageArray.
 */
public class FrameAdapters extends BaseAdapter {
	Context ctx;

	/**
	 * The index here is the position the picker reports, so inserting or moving an entry shifts
	 * every later choice.
	 */
	private int[] Frames = { R.drawable.no_effect, R.drawable.u16, R.drawable.u17,
			R.drawable.u18, R.drawable.u1, R.drawable.u2, R.drawable.u3, R.drawable.u4,
			R.drawable.u5, R.drawable.u7, R.drawable.u8, R.drawable.u9, R.drawable.u10,
			R.drawable.u11, R.drawable.u12, R.drawable.u13, R.drawable.u14, R.drawable.u15 };

	public FrameAdapters(Context context) {
		ctx = context;
	}

	public int getCount() {
		return Frames.length;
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
		// Each call builds a new ImageView and decodes the resource at full size; pos must be
		// below getCount() or the array access throws.
		img.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), Frames[pos]));
		return img;
	}
}
