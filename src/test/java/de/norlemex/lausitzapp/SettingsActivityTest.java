package de.norlemex.lausitzapp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import de.norlemex.lausitzapp.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void showsTheHeading() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("App & Support", ((TextView) activity.findViewById(R.id.settingsAppSupportHead)).getText().toString());
    }
}
