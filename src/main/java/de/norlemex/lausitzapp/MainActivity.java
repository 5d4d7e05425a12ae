/*
 * Shows the main screen: a ViewPager of seven slider images sized from the screen width, and below
 * it a grid menu built from the static AdapterItems list that StartActivity fills. createGridView
 * hands that list to a GridViewAdapter and clears it, or sends the user to StartActivity when it
 * is null. A tap routes by the item's URL to a category, event, settings or web view screen.
 * Destroying the activity ends the whole process.
 */
package de.norlemex.lausitzapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.requisites.Util;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import de.norlemex.lausitzapp.category.OldCategoryActivity;
import de.norlemex.lausitzapp.events.EventActivity;
import de.norlemex.lausitzapp.requisites.GridView.GridViewAdapter;
import de.norlemex.lausitzapp.requisites.GridView.GridViewItem;
import de.norlemex.lausitzapp.requisites.SliderAdapter;
import de.norlemex.lausitzapp.settings.SettingsActivity;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
	private String TAG = "MainActivity";

	/**
	 * Filled by StartActivity.preload before this activity starts, and read once in
	 * createGridView; null sends createGridView to StartActivity.
	 */
	public static ArrayList<GridViewItem> AdapterItems;
	private GridViewAdapter Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "Create");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Scales to 382/640 of the screen width that StartActivity stored: with SCREEN_X 1080 this
		// is 382 / (640 / 1080) ≈ 644 pixels, and with SCREEN_X 0 the float division gives 0.
		int imageWidth = (int)(382 / (640.0f / Util.SCREEN_X));

		// The bottom area starts 40 dp above the slider's bottom edge, so the two overlap.
		RelativeLayout mainBottomLayout = (RelativeLayout)findViewById(R.id.main_bottom_layout);
		((RelativeLayout.LayoutParams)mainBottomLayout.getLayoutParams()).topMargin  = imageWidth - (Util.getDP(40) );

		ViewPager mPager = (ViewPager)findViewById(R.id.main_top_slider);
		mPager.getLayoutParams().height = imageWidth;
		// A negative margin draws neighbouring pages 10 dp over each other.
		mPager.setPageMargin(Util.getDP(-10));

		SliderAdapter sliderAdapter = new SliderAdapter(getSupportFragmentManager());

		// Pages appear in the order they are added.
		sliderAdapter.addImageFragment(BitmapFactory.decodeResource(getResources(), R.drawable.slider00_neu));
		sliderAdapter.addImageFragment(BitmapFactory.decodeResource(getResources(), R.drawable.slider01));
		sliderAdapter.addImageFragment(BitmapFactory.decodeResource(getResources(), R.drawable.slider02));
		sliderAdapter.addImageFragment(BitmapFactory.decodeResource(getResources(), R.drawable.slider03));
		sliderAdapter.addImageFragment(BitmapFactory.decodeResource(getResources(), R.drawable.slider04));
		sliderAdapter.addImageFragment(BitmapFactory.decodeResource(getResources(), R.drawable.slider05));
		sliderAdapter.addImageFragment(BitmapFactory.decodeResource(getResources(), R.drawable.slider06));

		mPager.setAdapter(sliderAdapter);

		createGridView();
		Log.i(TAG, "/Create");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "Destroy");
		super.onDestroy();
		Log.i(TAG, "/Destroy");
		Log.i(TAG, "-----------------------");
		// Ending the process drops static state such as AdapterItems and the Util screen values,
		// so nothing static survives into a later launch.
		System.exit(0);
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");

		// Back only closes this activity; onDestroy then ends the process.
		finish();

		Log.i(TAG, "/onBackPressed");
	}

	private void createGridView() {
		// Made anew by the system, without StartActivity before it, this screen has no menu:
		// StartActivity loads it and opens the main screen again.
		if (AdapterItems == null) {
			startActivity(new Intent(this, StartActivity.class));
			return;
		}
		Adapter = new GridViewAdapter(this, AdapterItems);

		// Clearing the static list means a later onCreate in the same process goes through
		// StartActivity again.
		AdapterItems = null;

		GridView gridView = (GridView) findViewById(R.id.gridview_view);
		gridView.setAdapter(Adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressLint("SetJavaScriptEnabled")
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent mIntent;

				GridViewItem mGridViewItem = (GridViewItem)Adapter.getItem(position);

				// Checks run in this order. A URL ending in hwxjson or .json opens
				// OldCategoryActivity with the grid position as id, so a URL named events.json
				// never reaches the exact match for events. Anything unmatched opens the web view
				// with its title and URL.
				if(mGridViewItem.getUrl().endsWith("hwxjson") || mGridViewItem.getUrl().endsWith(".json")) {
					mIntent = new Intent(v.getContext(), OldCategoryActivity.class);
					mIntent.putExtra("id", position);
					mIntent.putExtra("url", mGridViewItem.getUrl());

				} else if(mGridViewItem.getUrl().equals("events")) {
					mIntent = new Intent(v.getContext(), EventActivity.class);

				} else if(mGridViewItem.getUrl().equals("einstellungen")) {
					mIntent = new Intent(v.getContext(), SettingsActivity.class);
				} else {
					mIntent = new Intent(v.getContext(), WebViewActivity.class);
					mIntent.putExtra("title", mGridViewItem.getTitle());
					mIntent.putExtra("url", mGridViewItem.getUrl());
				}

				startActivity(mIntent);

				// Sets the slide animation for the screen just started.
				overridePendingTransition(R.anim.translate_x_r_m, R.anim.translate_x_m_l);
			}
		});
	}
}
