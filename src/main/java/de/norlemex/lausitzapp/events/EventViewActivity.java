package de.norlemex.lausitzapp.events;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.requisites.GPS;
import android.requisites.ImageLoader;
import android.requisites.Util;
import android.requisites.views.PrepMapView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.norlemex.lausitzapp.R;

/**
 * Presents details of one event.
 * @see Intent extra: name
 * @see Intent extra: description
 * @see Intent extra: imagePath
 * @see Intent extra: imageName
 * @see Intent extra: place
 * @see Intent extra: address
 * @see Intent extra: date
 * @see Intent extra: time
 * @see Intent extra: latitude
 * @see Intent extra: longitude
 */
public class EventViewActivity extends Activity
{
	private String TAG = "EventViewActivity";

	/**
	 * "onCreate" method of this activity.
	 * @see Activity#onCreate(Bundle)
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// Get the event content.
		final Intent intent = getIntent();
		final String name = intent.getStringExtra("name");
		final String description = intent.getStringExtra("description");
		final String imagePath = intent.getStringExtra("imagePath");
		final String imageName = intent.getStringExtra("imageName");
		final String place = intent.getStringExtra("place");
		final String address = intent.getStringExtra("address");
		final String date = intent.getStringExtra("date");
		final String time = intent.getStringExtra("time");
		// Absent coordinates default to 0. The map is only built when both values exceed 1, so a
		// missing location shows no map.
		final double latitude = intent.getDoubleExtra("latitude", 0);
		final double longitude = intent.getDoubleExtra("longitude", 0);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.events_view);
		// Create a spannable input with bold font for the title.
		String rawDescriptionHtml = "<b>" + name + "</b><br/><br/>";
		// Both "description" and "imageName" must be present as extras, or the equals calls throw.
		// The literal text "null" counts as no description.
		if (description.equals("null"))
			rawDescriptionHtml += "";
		else
			rawDescriptionHtml += description;
		rawDescriptionHtml += "<br/>";
		Spannable descriptionText = new SpannableString(Html.fromHtml(rawDescriptionHtml));
		// After Html.fromHtml strips the tags, the title is the first name.length() characters.
		// That holds only while the name contains no HTML tags or entities; otherwise the large
		// size covers the wrong range.
		descriptionText.setSpan(new AbsoluteSizeSpan(Util.getDP(18)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView textContainer = (TextView)findViewById(R.id.eventsViewText);
		textContainer.setText(descriptionText);
		// Create the image, if "imageName" is valid.
		if (!imageName.equals("") && !imageName.equals("null"))
		{
			ImageView imageContainer = (ImageView)findViewById(R.id.eventsViewImage);
			imageContainer.setImageBitmap(ImageLoader.getImage(imagePath + imageName));
		}
		// Create the address, date and time information boxes.
		TextView infoContainer = (TextView)findViewById(R.id.eventsViewInfo);
		String info = "<b>Addresse:</b><br/>";
		info += place + " | " + address;
		info += "<br/><br/>";
		info += "<b>Datum:</b><br/>";
		info += date;
		info += "<br/><br/>";
		info += "<b>Beginn:</b><br/>";
		info += time;
		info += "<br/>";
		infoContainer.setText(Html.fromHtml(info));
		// Create a simple map view.
		if (latitude > 1 && longitude > 1)
		{
			PrepMapView mapView = new PrepMapView(this);
			mapView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					Util.getH(0.5F)));
			mapView.centerCamera(latitude, longitude);
			mapView.setIconSize(Util.getDP(48), Util.getDP(48));
			// A route from the current position is only drawn while the GPS provider is enabled and
			// has a position. Without one, the map just shows the event bubble.
			if (GPS.providerEnabled() && GPS.getLocation() != null)
			{
				mapView.showOwnLocation(null);
				mapView.addRoad(GPS.getLocation().getLatitude(),
						GPS.getLocation().getLongitude(),
						latitude, longitude);
			}
			mapView.addBubble(null, name, "", null, latitude, longitude);
			LinearLayout lLayout = (LinearLayout)findViewById(R.id.eventsViewLayout);
			lLayout.addView(mapView);
		}

		Log.i(TAG, "/onCreate");
	}

	/**
	 * "onResume" method of this activity.
	 * @see Activity#onResume()
	 */
	@Override protected void onResume()
	{
		Log.i(TAG, "onResume");
		super.onResume();
		Log.i(TAG, "onResume");
	}

	/**
	 * "onDestroy" method of this activity.
	 * @see Activity#onDestroy()
	 */
	@Override protected void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		Log.i(TAG, "/onDestroy");
	}

	/**
	 * "onBackPressed" method of this activity.
	 * @see Activity#onBackPressed()
	 */
	@Override public void onBackPressed()
	{
		Log.i(TAG, "onBackPressed");
		// Finish this activity.
		finish();
		// Must follow finish() so the exit animation replaces the default transition.
		overridePendingTransition(R.anim.translate_x_l_m, R.anim.translate_x_m_r);
		Log.i(TAG, "/onBackPressed");
	}
}
