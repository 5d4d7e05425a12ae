/*
 * Settings screen: onCreate shows the settings layout and titles its support section, and
 * loadSettings turns a tap on a support entry into an Intent and starts it. Three entries build a
 * plain-text ACTION_SEND message with recipient, subject and body. Two entries open
 * WebViewActivity, passing a title and a URL from string resources in the extras "title" and
 * "url". Forward and back navigation use mirrored slide animations.
 */
package de.norlemex.lausitzapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import de.norlemex.lausitzapp.R;
import de.norlemex.lausitzapp.WebViewActivity;

public class SettingsActivity extends Activity {
    /**
     * Log tag; each lifecycle method logs its entry, and its exit with a leading slash.
     */
    private String TAG = "SettingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "Create");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        TextView tv = (TextView)findViewById(R.id.settingsAppSupportHead);
        tv.setText("App & Support");
        Log.i(TAG, "/Create");
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "Destroy");
        super.onDestroy();
        Log.i(TAG, "/Destroy");
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
        finish();
        // This call must come straight after finish so that it replaces the default exit
        // animation.
        overridePendingTransition(R.anim.translate_x_l_m, R.anim.translate_x_m_r);
        Log.i(TAG, "/onBackPressed");
    }

    /**
     * Picks the action from the id of the tapped view; every started activity gets the same
     * transition pair.
     */
    public void loadSettings(View v) {
        Intent intent = null;
        switch(v.getId()) {
            case R.id.settingsAppSupportRecommend:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // An empty recipient entry leaves the address for the user to choose.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                intent.putExtra(Intent.EXTRA_SUBJECT, "LausitzApp");
                // fromHtml turns the markup into styled text, including a link to the app_url
                // resource.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Diese App bietet eine Kurzübersicht zur gesamten Lausitz. Sie reißt die Städte der Lausitz mit ihren Besonderheiten an, gibt Tipps für Ausflugsziele und beinhaltet eine komplette Auflistung aller Toursitinformationen der Region. Regionale Veranstaltungen und Feste werden ebenfalls vorgestellt.</p> <p><a href=\"" + getResources().getString(R.string.app_url) + "\">Im AppStore ansehen!</a></p>"));
                break;
            case R.id.settingsAppSupportLocReport:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"mail@support.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "LausitzApp Ort");
                // The body is a form with blank name, phone and place lines for suggesting a
                // location.
                intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>Ihr Name: </p><p>Ihre Telefonnummer: </p><p>Ort für die Lausitz App: </p><p></p>"));
                break;
            case R.id.settingsAppSupportSup:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"mail@support.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "LausitzApp Support");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                break;
            case R.id.settingsAppSupportRate:
                intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra("title", "App bewerten");
                intent.putExtra("url", getResources().getString(R.string.app_url));
                break;
            case R.id.settingsAppSupportImpressum:
                intent = new Intent(v.getContext(), WebViewActivity.class);
                intent.putExtra("title", "Impressum");
                intent.putExtra("url", getResources().getString(R.string.impressum_url));
                break;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.translate_x_r_m, R.anim.translate_x_m_l);
    }
}
