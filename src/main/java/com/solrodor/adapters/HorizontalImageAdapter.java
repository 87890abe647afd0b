/*
 * Shows every file found in the "Mirror Photo" folder on external storage as an image in a
 * horizontal strip. The folder is scanned once, in the constructor, so files added later appear
 * only after savedfiles is rebuilt. Rows are inflated from horizontal_view and reused through a
 * ViewHolder stored as the view's tag.
 */
package com.solrodor.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenvodor.mirrorphotoeffecteditor.R;
import com.solrodor.utils.Artwork;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class HorizontalImageAdapter extends BaseAdapter{
	private LayoutInflater l_Inflater;
	public ArrayList<Artwork> savedfiles = new ArrayList<Artwork>();
	private static ViewHolder holder;
	private Context context;

	public HorizontalImageAdapter(Context context) {
		this.context = context;
		l_Inflater = LayoutInflater.from(context);
		// Fills the list once; getCount and getView read only this list.
		savedfiles = getArtworks();
	}
	
	public static Integer[] mImageIds = {
		R.drawable.ic_launcher,
		R.drawable.ic_launcher,
	};
	
	/**
	 * Returns an empty list if the path is missing or not a directory. Otherwise every entry is
	 * added without any filter, including subdirectories, and the order listFiles returns is
	 * reversed.
	 */
	public ArrayList<Artwork> getArtworks() {
		ArrayList<Artwork> savedBitmaps = new ArrayList<Artwork>();
		File file = new File(Environment.getExternalStorageDirectory(),"/Mirror Photo");
		
		if (file != null) {
			if (file.isDirectory()) {
				File[] listFile = file.listFiles();
				if (listFile != null) {
					for (File currFile : listFile) {
						final Artwork aw = new Artwork();
						aw.setOriginalImagePath(currFile.getAbsolutePath());
						savedBitmaps.add(aw);
					}
				}
			}
		}
		Collections.reverse(savedBitmaps);
		return savedBitmaps;
	}

	@Override
	public int getCount() {
		return savedfiles.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder is created only for a newly inflated row; a reused row already carries
			// one in its tag.
			convertView = l_Inflater.inflate(R.layout.horizontal_view, null);
			holder = new ViewHolder();
			holder.imageView = convertView.findViewById(R.id.ivPhotoForHorizontalView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The absolute path is parsed as a Uri with no scheme, and the ImageView loads it
		// directly.
		holder.imageView.setImageURI(Uri.parse(savedfiles.get(position) .getOriginalImagePath()));
		return convertView;
	}
	private static class ViewHolder {
		ImageView imageView;
	}
}
