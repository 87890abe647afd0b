/*
 * Supplies the 3D mirror picker with 14 drawable thumbnails. Position is both the item and the id,
 * so a selected index maps straight into ThreeD_Mirror. The array is public, so other code can
 * look up the drawable for a chosen position. Each getView call builds a new ImageView and decodes
 * the full-size drawable.
 */
package com.solrodor.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvodor.mirrorphotoeffecteditor.R;

public class ThreeD_adapter extends BaseAdapter {
	Context ctx;

	public int[] ThreeD_Mirror = { R.drawable.first_3d,R.drawable.sec_3d,R.drawable.third_3d,
			R.drawable.fourth_3d,R.drawable.fifth_3d,R.drawable.sixth_3d,
			R.drawable.seventh_3d,R.drawable.eight_3d, R.drawable.heartleft,
			R.drawable.heartright, R.drawable.hearleft, R.drawable.hearright,
			 R.drawable.seclast, R.drawable.last
			 
			};

	public ThreeD_adapter(Context context) {
		ctx = context;
	}

	public int getCount() {
		return ThreeD_Mirror.length;
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View arg1, ViewGroup arg2) {
		ImageView img = new ImageView(ctx);
		// pos must lie in 0..13; convertView is ignored, so every call decodes again.
		img.setImageBitmap(BitmapFactory.decodeResource(ctx.getResources(),
				ThreeD_Mirror[pos]));
		return img;
	}


}
