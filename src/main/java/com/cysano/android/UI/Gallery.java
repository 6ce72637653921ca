package com.cysano.android.UI;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.cysano.android.R;

/**
 * Gallery screen: a pager with a title strip over two grids, the app's own folder and the
 * device's other image folders. Its action bar is hidden and shown by the grids.
 */
public class Gallery extends AppCompatActivity {

	GalleryPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		// Kept in a field so DeleteSelectedFilesTask can have the pages rebuilt after a delete.
		pagerAdapter = new GalleryPagerAdapter(this, getSupportFragmentManager());
		((ViewPager) findViewById(R.id.pager)).setAdapter(pagerAdapter);
	}
}
