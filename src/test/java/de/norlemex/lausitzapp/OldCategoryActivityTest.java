/*
 * Tests the category list screen, which loads a JSON list from the given URL in the background and
 * adds one clickable TextView per entry. A helper builds the screen from an intent with "id" and
 * "url", and Loops.until waits for the rows to appear. A second visit with the same id reuses the
 * list loaded before. A local server that holds its answer until a latch opens shows that the
 * screen is up, and still empty, before the data arrives.
 */
package de.norlemex.lausitzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.requisites.Util;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.norlemex.lausitzapp.category.OldCategoryActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldCategoryActivityTest {
    /**
     * Reads the real screen before each open, so the sizes are the real ones.
     */
    private LinearLayout open(int id, String url) {
        Util.init_screen(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class), RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OldCategoryActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        OldCategoryActivity category = Robolectric.buildActivity(OldCategoryActivity.class, intent).setup().get();
        // Returns the row container; its context is the activity, which of() gets back.
        return (LinearLayout) category.findViewById(R.id.old_category_item_layout);
    }

    private static OldCategoryActivity of(LinearLayout list) {
        return (OldCategoryActivity) list.getContext();
    }

    @Test
    public void listsTheNamesOpensTheLinkAndKeepsTheLoadedList() {
        LinearLayout list = open(40, "http://localhost:8765/category/staedte.json");
        // The list at this URL has three entries, the third named Görlitz.
        Loops.until(() -> list.getChildCount() == 3);
        assertEquals("Görlitz", ((TextView) list.getChildAt(2)).getText().toString());

        // Tapping a row opens the web view with the row's name as the title and its link as the
        // URL.
        list.getChildAt(0).performClick();
        Intent page = shadowOf(of(list)).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Cottbus", page.getStringExtra("title"));
        assertEquals("http://localhost:8765/cottbus.html", page.getStringExtra("url"));

        // The second visit of id 40 doesn't load again: the url given now is not even asked for.
        LinearLayout second = open(40, "http://localhost:8765/missing.json");
        // The three rows are there at once, with no waiting.
        assertEquals(3, second.getChildCount());
        of(second).onBackPressed();
        assertTrue(of(second).isFinishing());
    }

    @Test
    public void theScreenOpensWhileTheListLoads() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // The handler waits up to 5 s for the test's countDown, so the screen is checked
                // while the request is still open.
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A single entry under "category", with a name and a link.
            byte[] body = "{\"category\":[{\"name\":\"Guben\",\"link\":\"http://localhost:8765/lausitz.html\"}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LinearLayout list = open(41, "http://localhost:" + server.getAddress().getPort() + "/");
            // No rows right after setup shows that setup did not wait for the download.
            assertEquals(0, list.getChildCount());
            answer.countDown();
            Loops.until(() -> list.getChildCount() == 1);
        } finally {
            server.stop(0);
        }
    }
}
