/*
 * Launches StartActivity with a launcher intent and idles the main looper for half a second so the
 * start screen can open its next screen. It then builds MainActivity from that intent and prints
 * the title and URL of every grid entry. It fails early with a message when nothing was started.
 */
package de.norlemex.lausitzapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import de.norlemex.lausitzapp.requisites.GridView.GridViewItem;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: `mvn test -Dtest=LaunchApp` launches the app as Android would, with the stand-in
 * backend up, and prints the main screen's menu. The default test pattern leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup takes the activity through create, start and resume.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // 500 ms of looper time lets the start screen's posted work run and start the next
        // activity.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        // A null intent means the start screen never moved on.
        if (next == null)
            throw new AssertionError("StartActivity opened nothing: is the stand-in backend up?");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The grid's adapter holds GridViewItem entries, so each getItem result can be cast below.
        ListAdapter grid = ((android.widget.GridView) main.findViewById(R.id.gridview_view)).getAdapter();
        System.out.println("LausitzApp main screen, " + grid.getCount() + " entries:");
        for (int i = 0; i < grid.getCount(); i++) {
            GridViewItem item = (GridViewItem) grid.getItem(i);
            System.out.println("  " + item.getTitle() + "  ->  " + item.getUrl());
        }
    }
}
