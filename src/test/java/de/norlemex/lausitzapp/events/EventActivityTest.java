/*
 * Tests the events screen against the backend's sample data: the row of top events, today's list
 * under its date, what back does at each stage, the filter panel, and the details screen with its
 * map. open() fills the shared fields activity, top and norm, and the helpers read them. Loading
 * runs in the background, so each check waits with Loops.until for the progress bar to hide or the
 * list to fill. The GPS helper puts a position into the static GPS class, and the radius filter
 * and the map's own-position marker depend on it.
 */
package de.norlemex.lausitzapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.requisites.GPS;
import android.requisites.Util;
import android.requisites.views.PrepMapView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import de.norlemex.lausitzapp.Loops;
import de.norlemex.lausitzapp.R;
import de.norlemex.lausitzapp.extensions.MultiSpinner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private EventActivity activity;
    /**
     * top holds the top-events row. norm holds the date heading followed by each event's button,
     * optional image and teaser.
     */
    private LinearLayout top, norm;

    /** Opens the events screen as the main screen does, after the start's screen metrics. */
    private void open() {
        // The screen metrics are set before the activity is built, so they are already in place
        // when its layout is made.
        Util.init_screen(app.getSystemService(WindowManager.class), app);
        activity = Robolectric.buildActivity(EventActivity.class).setup().get();
        top = (LinearLayout) activity.findViewById(R.id.eventsTopLayout);
        norm = (LinearLayout) activity.findViewById(R.id.eventsNormLayout);
    }

    /**
     * Reads the first ProgressBar among the main layout's children. If there is none it fails with
     * an AssertionError, so a missing loader is never read as "not loading".
     */
    private boolean loading() {
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.eventsLayout);
        for (int i = 0; i < main.getChildCount(); i++)
            if (main.getChildAt(i) instanceof ProgressBar)
                return main.getChildAt(i).getVisibility() == View.VISIBLE;
        throw new AssertionError("no loader");
    }

    private void openAndLoad() {
        open();
        // Waiting on both conditions means the first load has shown its results, not only that the
        // loader has not appeared yet.
        Loops.until(() -> !loading() && norm.getChildCount() > 0);
    }

    /** The texts of the event buttons in the list. */
    private List<String> listed() {
        // Only buttons are collected, so headings, images and teasers are skipped and the list
        // size equals the number of events.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < norm.getChildCount(); i++)
            if (norm.getChildAt(i) instanceof Button)
                texts.add(((Button) norm.getChildAt(i)).getText().toString());
        return texts;
    }

    private void click(String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        // The first match is clicked, so the text must identify one view, and an absent text fails
        // with an IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** GPS on, as StartActivity starts it, with a fix in Cottbus. */
    private LocationManager gpsInCottbus() {
        // The simulated fix reaches GPS through its location listener. Waiting for this exact
        // latitude makes sure GPS holds the Cottbus fix and not an older position.
        GPS.enableUpdate(app, false);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(at(51.7563, 14.3329));
        Loops.until(() -> GPS.getLocation() != null && GPS.getLocation().getLatitude() == 51.7563);
        return lm;
    }

    @Test
    public void showsTheTopEventsThenTodaysUnderTheirDate() {
        openAndLoad();
        assertEquals(8, top.getChildCount());
        // The top entries use the event ids as view ids (106, then 102 in position 6). Each
        // entry's title is its second child.
        assertEquals(106, top.getChildAt(2).getId());
        assertEquals("Sommertheater", ((TextView) ((ViewGroup) top.getChildAt(2)).getChildAt(1)).getText().toString());
        assertEquals(102, top.getChildAt(6).getId());

        // The heading is today's date written in German as weekday, two-digit day, month name and
        // year.
        String today = new SimpleDateFormat("EEEE, dd. MMMM yyyy", Locale.GERMAN).format(Calendar.getInstance().getTime());
        assertEquals(today, ((TextView) norm.getChildAt(0)).getText().toString());
        List<String> events = listed();
        assertEquals(4, events.size());
        // A button's text is the time, the name, then venue and address joined by " | ". A tip
        // gets an extra "TIPP" line before these.
        assertTrue(events.get(0).startsWith("10:00 Uhr\nWochenmarkt\nAltmarkt | Altmarkt, Cottbus"));
        assertTrue(events.get(1).contains("Stadtlauf"));
        assertTrue(events.get(2).contains("Lesung"));
        assertTrue(events.get(3).startsWith("TIPP\n19:30 Uhr\nOrgelkonzert"));
        // The market's image and teaser follow its button; the run has no image ("null").
        assertTrue(norm.getChildAt(2) instanceof ImageView);
        assertTrue(norm.getChildAt(4) instanceof Button);
    }

    @Test
    public void backStopsALoadThenClosesThePickerThenLeaves() throws InterruptedException {
        Util.init_screen(app.getSystemService(WindowManager.class), app);
        // Only create() has run, so this back press comes while the top events are still loading.
        ActivityController<EventActivity> controller = Robolectric.buildActivity(EventActivity.class).create();
        activity = controller.get();
        norm = (LinearLayout) activity.findViewById(R.id.eventsNormLayout);
        // Back while the top events load, before the screen has even shown.
        activity.onBackPressed();
        controller.start().resume().visible();
        // The loader is awaited, then the test sleeps and awaits it again, so a load that starts
        // after the first check is also finished. An empty norm then shows that the interrupted
        // load did not go on to fill today's list.
        Loops.until(() -> !loading());
        Thread.sleep(300);
        Loops.until(() -> !loading());
        assertFalse(activity.isFinishing());
        assertEquals(0, norm.getChildCount());

        // With the filter panel open and its date picker shown, the first back only removes the
        // pickers. Only the second back finishes the activity.
        activity.findViewById(R.id.eventsFilterOffButton).performClick();
        activity.findViewById(R.id.eventsFilterOnDate).performClick();
        activity.onBackPressed();
        assertNull(activity.findViewById(R.id.eventsDatePickerFrom));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Ticks the category at the position in the spinner's dialog, then its Ok. */
    private void choose(MultiSpinner spinner, int position) {
        // performItemClick toggles the tick at that position. The test waits until the dialog is
        // gone, so the choice has been applied before it returns.
        spinner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Loops.until(() -> !dialog.isShowing());
    }

    @Test
    public void theFilterPanelsFields() {
        openAndLoad();
        activity.findViewById(R.id.eventsFilterOffButton).performClick();
        // Opening the panel removes its own button from the layout.
        assertNull(activity.findViewById(R.id.eventsFilterOffButton));
        MultiSpinner spinner = (MultiSpinner) activity.findViewById(R.id.eventsFilterOnCat);
        assertEquals("Alle", spinner.getSelectedItem());
        choose(spinner, 3);
        assertEquals("Markt", spinner.getSelectedItem());
        choose(spinner, 0);
        // Position 0 is Konzert and position 3 is Markt. With two ticked, the spinner shows
        // "(Mehrere)" and SplittedText joins the names with ", ".
        assertEquals("(Mehrere)", spinner.getSelectedItem());
        assertEquals("Konzert, Markt", spinner.SplittedText);
        activity.findViewById(R.id.eventsFilterOnCatReset).performClick();
        assertEquals("Alle", spinner.getSelectedItem());
        choose(spinner, 1);
        // Ticking the same entry twice unticks it, so the spinner falls back to "Alle".
        choose(spinner, 1);
        assertEquals("Alle", spinner.getSelectedItem());
        assertEquals("Alle", spinner.SplittedText);

        SeekBar radius = (SeekBar) activity.findViewById(R.id.eventsFilterOnLocalSeekbar);
        TextView radiusText = (TextView) activity.findViewById(R.id.eventsFilterOnLocalSeekbarOutput);
        // Labels are stored by progress, 0 to 20. Traced: 5 gives 5 km, 8 gives 10 km, 12 gives 21
        // km, 16 gives 50 km, 20 gives 200 km, and 0 gives Alle. Step 0 comes last so that every
        // call changes the value, because setProgress to the current value does not call the
        // listener.
        String[] labels = new String[21];
        for (int step : new int[] {5, 8, 12, 16, 20, 0}) {
            radius.setProgress(step);
            labels[step] = radiusText.getText().toString();
        }
        assertEquals("5 km|10 km|21 km|50 km|200 km|Alle", String.join("|", labels[5], labels[8], labels[12], labels[16], labels[20], labels[0]));

        activity.findViewById(R.id.eventsFilterOnDate).performClick();
        DatePicker from = (DatePicker) activity.findViewById(R.id.eventsDatePickerFrom);
        DatePicker to = (DatePicker) activity.findViewById(R.id.eventsDatePickerTo);
        // DatePicker months start at 0, so 5 is the sixth month, shown as 6 at the date check
        // below. A start later than the end is refused with the warning.
        from.updateDate(2026, 5, 12);
        to.updateDate(2026, 5, 10);
        activity.findViewById(R.id.eventsDatePickerAccept).performClick();
        assertEquals("Anfangsdatum ist größer als das Enddatum", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Cancelled after the warning, the refused range is not searched: today's still is.
        click("Abbrechen");
        click("Suchen");
        Loops.until(() -> !loading());
        // Four results are today's four events, so the refused range was never used.
        assertEquals(4, listed().size());

        activity.findViewById(R.id.eventsFilterOffButton).performClick();
        activity.findViewById(R.id.eventsFilterOnDate).performClick();
        to.updateDate(2026, 5, 14);
        activity.findViewById(R.id.eventsDatePickerAccept).performClick();
        assertNull(activity.findViewById(R.id.eventsDatePickerFrom));
        // Once an accepted range closes the pickers, the date field shows it as day.month.year -
        // day.month.year.
        assertEquals("12.6.2026 - 14.6.2026", ((TextView) activity.findViewById(R.id.eventsFilterOnDate)).getText().toString());

        click("Schließen");
        assertNull(activity.findViewById(R.id.eventsFilterOnCat));
    }

    @Test
    public void searchListsTodaysEventsOfTheCategoriesWithinTheRadius() {
        // The position must be set before the search: without one the handler ignores the radius.
        gpsInCottbus();
        openAndLoad();
        activity.findViewById(R.id.eventsFilterOffButton).performClick();
        MultiSpinner spinner = (MultiSpinner) activity.findViewById(R.id.eventsFilterOnCat);
        choose(spinner, 0);
        choose(spinner, 3);
        ((SeekBar) activity.findViewById(R.id.eventsFilterOnLocalSeekbar)).setProgress(5);
        click("Suchen");
        // Searching clears the list at once, before the new results arrive.
        assertEquals(0, norm.getChildCount());
        Loops.until(() -> !loading() && norm.getChildCount() > 0);
        List<String> events = listed();
        // The concert is outside 5 km of Cottbus, as the handler test shows, so only the market
        // remains.
        assertEquals(1, events.size());
        assertTrue(events.get(0).contains("Wochenmarkt"));
        assertTrue(activity.findViewById(R.id.eventsFilterOffButton) != null);
    }

    private List<Overlay> overlaysOf(EventViewActivity view) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.eventsViewLayout);
        // The map must stay the last child of the details layout.
        return ((PrepMapView) layout.getChildAt(layout.getChildCount() - 1)).getOverlays();
    }

    @Test
    public void tappingAnEventOpensItsDetailsWithAMap() throws Exception {
        LocationManager lm = gpsInCottbus();
        openAndLoad();
        // View id 101 is the market's event id.
        norm.findViewById(101).performClick();
        Loops.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Wochenmarkt", details.getStringExtra("name"));
        assertEquals("http://localhost:8765/images/", details.getStringExtra("imagePath"));
        // The details screen gets the event only through extras such as name, image path and
        // coordinates.
        assertEquals(51.7601, details.getDoubleExtra("latitude", 0), 1e-9);

        EventViewActivity view = Robolectric.buildActivity(EventViewActivity.class, details).setup().get();
        assertTrue(((TextView) view.findViewById(R.id.eventsViewText)).getText().toString().startsWith("Wochenmarkt\n\nObst, Gemüse"));
        assertTrue(((TextView) view.findViewById(R.id.eventsViewInfo)).getText().toString().contains("Altmarkt | Altmarkt, Cottbus"));
        assertTrue(((ImageView) view.findViewById(R.id.eventsViewImage)).getDrawable() != null);
        List<Overlay> overlays = overlaysOf(view);
        // Overlay order: the user's position marker first, then the event's marker.
        assertEquals("Ihr Standort", ((Marker) overlays.get(0)).getTitle());
        assertEquals("Wochenmarkt", ((Marker) overlays.get(1)).getTitle());
        assertEquals(51.7601, ((Marker) overlays.get(1)).getPosition().getLatitude(), 1e-6);
        // The road is fetched in the background and joins the overlays on the main thread.
        CountDownLatch fetched = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one after another in order, so this task runs only after
        // the route fetch has finished. Even then there are still two overlays until the main
        // looper runs the step that adds the line.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(20, TimeUnit.SECONDS));
        assertEquals(2, overlays.size());
        Loops.until(() -> overlays.size() == 3);
        // The route has two points, the own position and the event, because OSRMRoadManager here
        // returns the waypoints as the road.
        assertEquals(2, ((Polyline) overlays.get(2)).getPoints().size());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        EventViewActivity withoutGps = Robolectric.buildActivity(EventViewActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the provider off, only the event's marker is added.
        assertEquals(1, overlaysOf(withoutGps).size());
        // The provider on, but no position yet.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // GPS keeps its last fix in the static field CurrentLocation. Without clearing it, the
        // earlier Cottbus fix would still give a position marker.
        Field fix = GPS.class.getDeclaredField("CurrentLocation");
        fix.setAccessible(true);
        fix.set(null, null);
        EventViewActivity withoutFix = Robolectric.buildActivity(EventViewActivity.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, overlaysOf(withoutFix).size());
    }
}
