/*
 * Feeds the effect picker with 15 drawable thumbnails. Position is both the item and the id, so a
 * selected index is also an index into the array, and index 0 is no_effect. Each call to getView
 * builds a new ImageView and decodes the drawable at full size.
 */
package com.solrodor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvodor.mirrorphotoeffecteditor.R;

public class EffectsAdapter extends BaseAdapter {
	Context ctx;

	private int[] Effects = { R.drawable.no_effect,
			 R.drawable.ef2nd,R.drawable.ef3rd,R.drawable.ef4th,R.drawable.ef5th,
			 R.drawable.ef6th,R.drawable.ef7th,R.drawable.ef9th,R.drawable.ef10th,
			 R.drawable.ef11th,R.drawable.ef12th,R.drawable.ef13th,R.drawable.ef14th,
			 R.drawable.ef15th,R.drawable.ef16th};

	public EffectsAdapter(Context context) {
		ctx = context;
	}


	public int getCount() {
		return Effects.length;
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View arg1, ViewGroup arg2) {
		ImageView img = new ImageView(ctx);
		// pos must lie in 0..14; the decoded bitmap is not scaled to the view.
		img.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(), Effects[pos]));
		return img;
	}

}
