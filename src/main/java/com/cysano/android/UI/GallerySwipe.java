package com.cysano.android.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cysano.android.R;

/**
 * Full-screen viewer that pages through the "files" extra, starting at the "position" extra,
 * each image in a TouchImageView.
 */
public class GallerySwipe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_swipe);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new GallerySwipeAdapter(getIntent()
				.getStringArrayListExtra("files")));
		// Follows setAdapter because the pager needs its pages before it can move to one. Without
		// a "position" extra, the first image is shown.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
