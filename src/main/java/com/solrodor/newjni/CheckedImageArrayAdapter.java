/*
 * Binds CheckedImage items into grid cells inflated from checked_image_item, recycling cells
 * through a ViewHolder kept as the view's tag. Each bind points the holder at the item now shown,
 * sets the check mark from the item's flag and lets the item load its picture through the shared
 * ImageLoader. The click listener is set once per inflated cell and reads the holder's current
 * item at tap time, so a reused cell toggles whatever it now shows.
 */
package com.solrodor.newjni;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvodor.mirrorphotoeffecteditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells for the saved images. Works on the caller's list itself, so removals show after
 * notifyDataSetChanged. A tap on a cell toggles its check mark and tells the ItemSelected.
 */
public class CheckedImageArrayAdapter extends ArrayAdapter<CheckedImage> {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final List<CheckedImage> mItems;
	private final ImageLoader mImageLoader;
	private final ItemSelected mItemSelected;

	public CheckedImageArrayAdapter(Context context, List<CheckedImage> items,
			ImageLoader imageLoader, ItemSelected itemSelected) {
		// Resource id 0 is passed because getView is overridden and inflates its own layout.
		super(context, 0, items);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mItems = items;
		mImageLoader = imageLoader;
		mItemSelected = itemSelected;
	}

	private static class ViewHolder {
		RoundedImageView photo;
		ImageView check;
		/**
		 * The item this cell shows now; rebound on every getView.
		 */
		CheckedImage item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.checked_image_item, parent, false);
			holder = new ViewHolder();
			holder.photo = convertView.findViewById(R.id.rivPhotoForCheckedItem);
			holder.check = convertView.findViewById(R.id.ivCheckForCheckedItem);
			convertView.setTag(holder);
			// Attached only at inflate time; a recycled cell keeps it, which works because it
			// reads holder.item rather than a captured position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckedImage item = holder.item;
					if (item == null)
						return;
					item.setChecked(!item.getChecked());
					// Only this cell's mark is updated here; no notifyDataSetChanged is needed.
					holder.check.setVisibility(item.getChecked() ? View.VISIBLE : View.GONE);
					if (mItemSelected != null) {
						// Called after every toggle, on or off, with no arguments, so the current
						// set comes from getCheckedItem.
						mItemSelected.isImageSelected();
					}
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CheckedImage item = getItem(position);
		holder.item = item;
		// Set on every bind, since a recycled cell still shows the previous item's mark.
		holder.check.setVisibility(item.getChecked() ? View.VISIBLE : View.GONE);
		// Without a loader (its setup failed) the cell stays blank.
		if (mImageLoader != null) {
			// The item does its own loading, given the context, target view and loader.
			item.getBitmap(mContext, holder.photo, mImageLoader);
		}
		return convertView;
	}

	/**
	 * The checked items, the same objects as in the list.
	 */
	public List<CheckedImage> getCheckedItem() {
		// Walks the caller's list, so removals made there are reflected; order follows the list,
		// and no checks give an empty list.
		List<CheckedImage> checked = new ArrayList<CheckedImage>();
		for (CheckedImage item : mItems) {
			if (item.getChecked()) {
				checked.add(item);
			}
		}
		return checked;
	}
}
