/*
 * Tests the start screen. On launch it fills Util's screen values, registers one GPS listener and
 * loads the menu, and after about half a second it starts MainActivity with the loaded entries and
 * finishes itself. With no active network it shows a notice dialog and stays open.
 */
package de.norlemex.lausitzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.requisites.Util;
import android.widget.GridView;

import de.norlemex.lausitzapp.requisites.GridView.GridViewItem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void launchLoadsTheMenuAndOpensTheMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The start screen sets the screen values, so sizes computed later are not zero.
        assertTrue(Util.SCREEN_X > 0 && Util.SCREEN_DENSITY > 0);
        LocationManager lm = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one listener on the GPS provider, so the start screen asked for GPS updates, not
        // network ones.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // Half a second of looper time lets the menu load and the next screen start.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The started intent is passed on, so the main screen gets what the start screen handed
        // over.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridview_view);
        assertEquals(5, grid.getAdapter().getCount());
        GridViewItem first = (GridViewItem) grid.getAdapter().getItem(0);
        assertEquals("Städte", first.getTitle());
        assertEquals("http://localhost:8765/category/staedte.json", first.getUrl());
        // The entry's icon has been loaded as well; its width is 48.
        assertEquals(48, first.getImage().getWidth());
    }

    @Test
    public void withoutANetworkItSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info is how the start screen sees that there is no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Hinweis", dialog.getTitle().toString());
        assertEquals("Für diese Anwendung wird eine Internetverbindung benötigt.", dialog.getMessage().toString());
        // The screen stays open behind the dialog instead of moving on.
        assertFalse(start.isFinishing());
    }
}
