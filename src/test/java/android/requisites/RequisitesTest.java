/*
 * Robolectric tests for the requisites helpers: URL reading, HTML image sizing, the asset database
 * copy, sizes derived from the screen, unique resource ids, splitting long log output, and
 * location updates. Several tests write Util's static screen fields directly, so an @After hook
 * reads the real screen again after every test. The URLs point at localhost:8765, so the image
 * results depend on what answers there.
 */
package android.requisites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RequisitesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, because screen() changes static fields that every test in the process
     * shares.
     */
    @After
    public void restoreTheScreen() {
        Util.init_screen(app.getSystemService(WindowManager.class), app);
    }

    /**
     * Sets the four static values Util derives its sizes from; they stay set until
     * restoreTheScreen runs.
     */
    private static void screen(int x, int y, float density, int statusBar) {
        Util.SCREEN_X = x;
        Util.SCREEN_Y = y;
        Util.SCREEN_DENSITY = density;
        Util.STATUSBAR_HEIGHT = statusBar;
    }

    @Test
    public void urlReaderGivesNothingForAMissingPage() {
        // A page that can't be read gives the empty string, not null or an exception.
        assertEquals("", new UrlReader().getUrlContent("http://localhost:8765/missing.json"));
    }

    @Test
    public void htmlImagesFitTheScreenWidthLessTheMargin() {
        // A screen 300 wide at density 1; with margin 20 the width that fits is 300 - 20 = 280.
        screen(300, 500, 1, 0);
        Html.ImageGetter fit = HtmlImageGetter.getImageHTML(app.getResources(), 20, 5, "http://localhost:8765/images/", true);
        // The bounds are shifted down by 5, the third argument, so this image, scaled to 280 wide,
        // is 162 - 5 = 157 tall.
        assertEquals(new Rect(0, 5, 280, 162), fit.getDrawable("konzert.png").getBounds());
        // With false, an image narrower than 280 keeps its size (160 x 90, shifted down by 5),
        // while a wider one is still shrunk to 280, as the next two asserts show.
        Html.ImageGetter keep = HtmlImageGetter.getImageHTML(app.getResources(), 20, 5, "http://localhost:8765/images/", false);
        assertEquals(new Rect(0, 5, 160, 95), keep.getDrawable("markt.png").getBounds());
        assertEquals(new Rect(0, 5, 280, 162), keep.getDrawable("konzert.png").getBounds());
    }

    @Test
    public void dataBaseHelperCopiesTheAssetOnceAndOpensItReadOnly() {
        // The helper takes the directory with a trailing slash, so "/" is added to the parent
        // path.
        String dir = app.getDatabasePath("places.db").getParent() + "/";
        DataBaseHelper first = new DataBaseHelper(app, dir, "places.db");
        first.createDataBase();
        assertTrue(first.isReady());
        Cursor cursor = first.getEntries("SELECT name FROM place ORDER BY id");
        assertEquals(3, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Cottbus", cursor.getString(0));
        cursor.close();
        // getCount makes the INSERT run, so the read-only open shows up here as an
        // SQLiteException.
        try {
            first.getEntries("INSERT INTO place(name) VALUES('Guben')").getCount();
            fail("the copy is read-only");
        } catch (SQLiteException expected) {
        }
        first.close();

        // A second helper on the same file finds the copy already there and still sees the same
        // three rows.
        DataBaseHelper second = new DataBaseHelper(app, dir, "places.db");
        second.createDataBase();
        assertEquals(3, second.getEntries("SELECT name FROM place").getCount());
        second.close();
    }

    @Test
    public void utilAndViewMakeSizesFromTheScreen() {
        // With density 2 and a status bar of 60: getDP(10) = 20, getW(0.25) = 1080 * 0.25 = 270,
        // getH(0.5) = 1920 * 0.5 = 960.
        screen(1080, 1920, 2, 60);
        assertEquals(20, Util.getDP(10));
        assertEquals(270, Util.getW(0.25f));
        assertEquals(960, Util.getH(0.5f));
        // The left margin and width come from the 1080 width (108, 540); the top margin and height
        // come from 1920 - 60 = 1860 below the status bar: 0.5 * 1860 = 930 and 0.1 * 1860 = 186.
        RelativeLayout.LayoutParams byScreen = ViewMake.getLayout(0.1f, 0.5f, 0.5f, 0.1f);
        assertEquals(108, byScreen.leftMargin);
        assertEquals(930, byScreen.topMargin);
        assertEquals(540, byScreen.width);
        assertEquals(186, byScreen.height);
        View parent = new View(app);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(400, 200));
        // Relative to a 400 x 200 parent: left 0.5 * 400 = 200, top 0.25 * 200 = 50, height 0.5 *
        // 200 = 100.
        RelativeLayout.LayoutParams byParent = ViewMake.getLayout(0.5f, 0.25f, 0.5f, 0.5f, parent);
        assertEquals(200, byParent.leftMargin);
        assertEquals(50, byParent.topMargin);
        assertEquals(100, byParent.height);
    }

    @Test
    public void uniqueIdsSkipTakenOnes() throws Exception {
        // RES_ID is private, so reflection sets the counter to the id just below the menu's id.
        Field next = Util.class.getDeclaredField("RES_ID");
        next.setAccessible(true);
        // R.menu.menu is the only menu: the id before it is free, the one after it too.
        next.setInt(null, R.menu.menu - 1);
        // Each call moves past the taken R.menu.menu, so two calls give +1 and then +2.
        assertEquals(R.menu.menu + 1, Util.getUniqueResourceId(app.getResources()));
        assertEquals(R.menu.menu + 2, Util.getUniqueResourceId(app.getResources()));
    }

    @Test
    public void logBigStringLogsSlicesOf4000() {
        // 9500 characters are logged under tag "str" in slices of 4000, 4000 and 1500.
        Util.logBigString("x".repeat(9500));
        List<ShadowLog.LogItem> slices = ShadowLog.getLogsForTag("str");
        assertEquals(3, slices.size());
        assertEquals(4000, slices.get(1).msg.length());
        assertEquals(1500, slices.get(2).msg.length());
    }

    @Test
    public void gpsFollowsItsProvider() {
        // true selects the network provider, so the simulated fix must come from that provider to
        // reach the listener.
        GPS.enableUpdate(app, true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(51.1826);
        fix.setLongitude(14.4240);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // Idling the main looper delivers the update, and the listener stores it as the current
        // location.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(51.1826, GPS.getLocation().getLatitude(), 0);
        // providerEnabled checks the provider chosen by enableUpdate, so switching the network
        // provider on and off flips the result.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(GPS.providerEnabled());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(GPS.providerEnabled());
    }
}
