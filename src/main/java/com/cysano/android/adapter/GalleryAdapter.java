/*
 * Grid adapter for gallery thumbnails: each path gets a square ImageView, set up with a crop, a
 * frame background and padding only when first made, then reused for other rows. Each call sizes
 * it to the grid's current column width and decodes the file at that size.
 */
package com.cysano.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cysano.android.R;
import com.cysano.android.util.CameraUtils;

import java.util.ArrayList;

/**
 * Square grid thumbnails, one a path, each decoded at the grid's column width.
 */
public class GalleryAdapter extends BaseAdapter {

	final Context context;
	final ArrayList<String> paths;

	public GalleryAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the file path itself.
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view comes from this adapter, so it is always an ImageView.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The frame shows which thumbnails are chosen during multi-select.
			imageView.setBackgroundResource(R.drawable.gallery_thumbnail);
			imageView.setPadding(4, 4, 4, 4);
			// Keeps the picture inside the 4-pixel padding so the background shows around it as
			// the frame.
			imageView.setCropToPadding(true);
		}
		// The parent must be a GridView; the width is read on every call so a column change is
		// picked up.
		int size = ((GridView) parent).getColumnWidth();
		imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		imageView.setImageBitmap(CameraUtils.decodeSampledBitmap(paths.get(position), size, size));
		return imageView;
	}
}
