/*
 * Tests that clicking each settings row starts an intent: a share text whose link is the app URL,
 * two support mails told apart by their subject, and web view screens for rating and for the
 * imprint. Back finishes the screen.
 */
package de.norlemex.lausitzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import de.norlemex.lausitzapp.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private SettingsActivity activity;

    /**
     * getNextStartedActivity takes the intent off the queue, so each tap sees only the intent it
     * caused.
     */
    private Intent tap(int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowStartsItsIntent() {
        activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("App & Support", ((TextView) activity.findViewById(R.id.settingsAppSupportHead)).getText().toString());

        Intent recommend = tap(R.id.settingsAppSupportRecommend);
        assertEquals(Intent.ACTION_SEND, recommend.getAction());
        // The share text is a Spanned, so its link is read from its first URLSpan.
        Spanned text = (Spanned) recommend.getCharSequenceExtra(Intent.EXTRA_TEXT);
        URLSpan link = text.getSpans(0, text.length(), URLSpan.class)[0];
        assertEquals(activity.getString(R.string.app_url), link.getURL());

        Intent report = tap(R.id.settingsAppSupportLocReport);
        // The location report goes to one support address with subject "LausitzApp Ort"; the
        // support row below differs only in its subject.
        assertArrayEquals(new String[] {"mail@support.example"}, report.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("LausitzApp Ort", report.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("LausitzApp Support", tap(R.id.settingsAppSupportSup).getStringExtra(Intent.EXTRA_SUBJECT));

        Intent rate = tap(R.id.settingsAppSupportRate);
        // Rating opens the app URL in the app's own web view.
        assertEquals(WebViewActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(activity.getString(R.string.app_url), rate.getStringExtra("url"));
        Intent imprint = tap(R.id.settingsAppSupportImpressum);
        assertEquals("Impressum", imprint.getStringExtra("title"));
        assertEquals(activity.getString(R.string.impressum_url), imprint.getStringExtra("url"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
