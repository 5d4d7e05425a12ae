/*
 * Tests the main screen with a fixed list of five grid entries, set in MainActivity.AdapterItems
 * before each activity is built. Each entry's URL decides which screen a tap opens: .json and
 * .hwxjson URLs open the category screen, "events" and "einstellungen" open their own screens, and
 * the .html URL opens the web view. When AdapterItems is null, the main screen starts
 * StartActivity instead.
 */
package de.norlemex.lausitzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.requisites.Util;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlemex.lausitzapp.category.OldCategoryActivity;
import de.norlemex.lausitzapp.events.EventActivity;
import de.norlemex.lausitzapp.requisites.GridView.GridViewItem;
import de.norlemex.lausitzapp.requisites.SliderAdapter;
import de.norlemex.lausitzapp.settings.SettingsActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;
    private GridView grid;

    @Before
    public void openMainScreen() {
        // Util's screen values must be read before the activity lays itself out by them.
        Util.init_screen(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class), RuntimeEnvironment.getApplication());
        ArrayList<GridViewItem> items = new ArrayList<GridViewItem>();
        items.add(new GridViewItem("Städte", null, "http://localhost:8765/category/staedte.json"));
        items.add(new GridViewItem("Ausflüge", null, "http://localhost:8765/category/ausfluege.hwxjson"));
        items.add(new GridViewItem("Veranstaltungen", null, "events"));
        items.add(new GridViewItem("Einstellungen", null, "einstellungen"));
        items.add(new GridViewItem("Lausitz", null, "http://localhost:8765/lausitz.html"));
        // A static field, so the list stays set for later tests in the same process until
        // something overwrites it.
        MainActivity.AdapterItems = items;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = (GridView) main.findViewById(R.id.gridview_view);
    }

    @Test
    public void showsSliderGridAndMenuAndBackLeaves() {
        SliderAdapter slider = (SliderAdapter) ((ViewPager) main.findViewById(R.id.main_top_slider)).getAdapter();
        // The slider has 7 pages.
        assertEquals(7, slider.getCount());
        // After a restart the system makes a slider page anew from its class and arguments.
        Fragment page = Fragment.instantiate(main, slider.getItem(0).getClass().getName(), slider.getItem(0).getArguments());
        // onCreateView returns the ImageView itself, and its bitmap must already be loaded.
        ImageView image = (ImageView) page.onCreateView(main.getLayoutInflater(), new FrameLayout(main), null);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(5, grid.getAdapter().getCount());
        // The fifth cell, at position 4, carries the title "Lausitz".
        TextView label = (TextView) grid.getAdapter().getView(4, null, grid).findViewById(R.id.gridview_ItemLabel);
        assertEquals("Lausitz", label.getText().toString());
        assertTrue(main.onCreateOptionsMenu(new RoboMenu(main)));
        // Back finishes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void madeAnewWithoutTheStartItGoesThroughTheStart() {
        MainActivity.AdapterItems = null;
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(StartActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent tap(int position) {
        // performItemClick runs the grid's click listener as a tap would, with the position also
        // passed as the id; the intent it starts is then read from the shadow.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachKindOfEntryOpensItsScreen() {
        Intent json = tap(0);
        assertEquals(OldCategoryActivity.class.getName(), json.getComponent().getClassName());
        // The category screen gets the tapped position as "id", here 0.
        assertEquals(0, json.getIntExtra("id", -1));
        Intent hwx = tap(1);
        assertEquals(OldCategoryActivity.class.getName(), hwx.getComponent().getClassName());
        assertEquals(1, hwx.getIntExtra("id", -1));
        // The "url" extra carries the entry's URL unchanged.
        assertEquals("http://localhost:8765/category/ausfluege.hwxjson", hwx.getStringExtra("url"));
        assertEquals(EventActivity.class.getName(), tap(2).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), tap(3).getComponent().getClassName());
        Intent page = tap(4);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The web view screen gets the tapped entry's title and URL.
        assertEquals("Lausitz", page.getStringExtra("title"));
        assertEquals("http://localhost:8765/lausitz.html", page.getStringExtra("url"));
    }
}
