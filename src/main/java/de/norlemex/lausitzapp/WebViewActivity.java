/*
 * Shows one web page under a headline. The title and URL come from the launching intent's extras,
 * and the page is loaded into a PrepWebView added below the headline. Back steps through the page
 * history, and once there is none it closes the screen with a slide-out animation.
 */
package de.norlemex.lausitzapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.requisites.views.PrepWebView;
import android.util.Log;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebViewActivity extends Activity {
	private PrepWebView mWebView;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("TestAPP", "Create - WebViewActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_webview);

		Intent mIntent = getIntent();

		String title = mIntent.getStringExtra("title");
		String url = mIntent.getStringExtra("url");

		TextView mTextView = (TextView)findViewById(R.id.categorywebview_headline);
		mTextView.setText(title);

		ProgressBar mProgressBar = (ProgressBar)findViewById(R.id.categorywebview_progress);
		// Fills the parent area below the headline, so the headline stays visible above the page.
		RelativeLayout.LayoutParams mLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mLP.addRule(RelativeLayout.BELOW, R.id.categorywebview_headline);

		// Created in code rather than inflated, so it takes the layout params above before it is
		// added to the layout.
		mWebView = new PrepWebView(this, mLP);
		mWebView.setLoader(mProgressBar);
		mWebView.loadUrl(url);

		RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.categorywebview_main);
		mRelativeLayout.addView(mWebView);

		Log.i("TestAPP", "/Create - WebViewActivity");
	}

	/**
	 * Opening the options menu closes this screen the same way back does when there is no history.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		finish();
		overridePendingTransition(R.anim.translate_x_l_m, R.anim.translate_x_m_r);
		return true;
	}

	@Override
	protected void onDestroy() {
		Log.i("TestAPP", "Destroy - WebViewActivity");
		super.onDestroy();
		Log.i("TestAPP", "/Destroy - WebViewActivity");
	}

	@Override
	public void onBackPressed() {
		Log.i("TestAPP", "onBackPressed - WebViewActivity");

		if(mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.translate_x_l_m, R.anim.translate_x_m_r);
		}

		Log.i("TestAPP", "/onBackPressed - WebViewActivity");
	}
}
