/*
 * Entry screen that prepares the main menu. With a network it stores display metrics in Util and
 * shows the start layout. After 500 ms it reads the menu JSON, fills MainActivity.AdapterItems,
 * starts MainActivity and finishes itself. Without a network it shows a notice whose button ends
 * the process. Any exception while loading is logged and ends the process.
 */
package de.norlemex.lausitzapp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.requisites.GPS;
import android.requisites.ImageLoader;
import android.requisites.UrlReader;
import android.requisites.Util;
import android.util.DisplayMetrics;
import android.util.Log;

import de.norlemex.lausitzapp.requisites.GridView.GridViewItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends Activity {
	private String TAG = "StartActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "---------------------");
		Log.i(TAG, "Create");
		super.onCreate(savedInstanceState);

		if(Util.isNetworkAvailable(this)) {
			init_Screen();
			GPS.enableUpdate(StartActivity.this, false);
			setContentView(R.layout.start);
			final Handler handler = new Handler();
			// The work is posted to the main thread's queue 500 ms after setContentView, so the
			// start layout can be drawn first.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						preload();
						// Finishing here keeps this screen out of the back stack behind
						// MainActivity.
						finish();
					} catch (Exception e) {
						Log.e(TAG, "OnCreate: " + e);
						System.exit(0);
					}
				}
			}, 500);
		}
		else {
			Util.showMessage(StartActivity.this, "Hinweis", "Für diese Anwendung wird eine Internetverbindung benötigt.", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
		}

		Log.i(TAG, "/Create");
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "Destroy");
		super.onDestroy();
		Log.i(TAG, "/Destroy");
	}

	private void init_Screen() {
		DisplayMetrics mDispMetrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(mDispMetrics);

		Util.SCREEN_X = mDispMetrics.widthPixels;
		Util.SCREEN_Y = mDispMetrics.heightPixels;
		Util.SCREEN_DENSITY = mDispMetrics.density;
		Util.SCREEN_DENSITY_DPI = mDispMetrics.densityDpi;

		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

		// getIdentifier returns 0 when the platform has no such dimension, which leaves the height
		// at 0.
		if (resourceId > 0)
			Util.STATUSBAR_HEIGHT = getResources().getDimensionPixelSize(resourceId);
		else
			Util.STATUSBAR_HEIGHT = 0;

		Log.i(TAG, "Screen_Width  - " + Integer.toString(Util.SCREEN_X));
		Log.i(TAG, "Screen_Height - " + Integer.toString(Util.SCREEN_Y));
		Log.i(TAG, "Screen_Density  - " + Float.toString(Util.SCREEN_DENSITY));
		Log.i(TAG, "Screen_DensityDpi - " + Integer.toString(Util.SCREEN_DENSITY_DPI));
		Log.i(TAG, "Screen_ScaledDensity  - " + Float.toString(mDispMetrics.scaledDensity));
		Log.i(TAG, "Screen_xdpi - " + Float.toString(mDispMetrics.xdpi));
		Log.i(TAG, "Screen_ydpi  - " + Float.toString(mDispMetrics.ydpi));
		Log.i(TAG, "StatusBar_Height  - " + Integer.toString(Util.STATUSBAR_HEIGHT));
	}

	private void preload() throws Resources.NotFoundException, JSONException {
		MainActivity.AdapterItems = new ArrayList<GridViewItem>();

		Intent intent = new Intent(StartActivity.this, MainActivity.class);

		// Expected shape: an object with an iconpath string and a menu array whose entries each
		// have title, icon and url; any missing key throws JSONException.
		JSONObject json = new JSONObject(new UrlReader().getUrlContent(getResources().getString(R.string.main_json)));

		String iconPath = json.getString("iconpath");
		JSONArray items = json.getJSONArray("menu");

		for (int i = 0; i < items.length(); i++) {
			JSONObject obj = items.getJSONObject(i);

			// The icon address is iconpath joined with icon, e.g. icons/ and home.png give
			// icons/home.png.
			MainActivity.AdapterItems.add(new GridViewItem(obj.getString("title"), ImageLoader.getImage(iconPath + obj.getString("icon")), obj.getString("url")));
		}

		// Started only after the list is full, since MainActivity reads it in onCreate.
		startActivity(intent);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
