package de.norlemex.lausitzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.requisites.Util;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.norlemex.lausitzapp.category.OldCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldCategoryActivityTest {
    private OldCategoryActivity open(int id, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldCategoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(OldCategoryActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheNamesOpensTheLinkAndKeepsTheLoadedList() {
        Util.init_screen(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class), RuntimeEnvironment.getApplication());
        OldCategoryActivity first = open(40, "http://localhost:8765/category/staedte.json");
        LinearLayout list = (LinearLayout) first.findViewById(R.id.old_category_item_layout);
        assertEquals(3, list.getChildCount());
        assertEquals("Görlitz", ((TextView) list.getChildAt(2)).getText().toString());

        list.getChildAt(0).performClick();
        Intent page = shadowOf(first).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Cottbus", page.getStringExtra("title"));
        assertEquals("http://localhost:8765/cottbus.html", page.getStringExtra("url"));

        // The second visit of id 40 doesn't load again: the url given now is not even asked for.
        OldCategoryActivity second = open(40, "http://localhost:8765/missing.json");
        assertEquals(3, ((LinearLayout) second.findViewById(R.id.old_category_item_layout)).getChildCount());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
