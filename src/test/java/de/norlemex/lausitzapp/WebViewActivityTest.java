/*
 * Tests that WebViewActivity shows the title and URL it was started with, and that it handles each
 * kind of link through its WebViewClient. Robolectric's WebView loads no real page, so the tests
 * call the client's callbacks themselves and read the results from ShadowWebView and from the
 * activities the screen starts. Links to web pages stay in the same view, while tel: and mailto:
 * links are handed to other apps as intents. Back first steps through the page history and leaves
 * the screen once none is left, and the menu key leaves at once.
 */
package de.norlemex.lausitzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.requisites.views.PrepWebView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "http://localhost:8765/lausitz.html";

    /**
     * setup() takes the activity through create, start, resume and visible, so the view exists and
     * the URL has been loaded before any test reads it. Each test builds its own activity, so no
     * state carries over between tests.
     */
    private WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("title", "Lausitz");
        intent.putExtra("url", URL);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * The web view must stay the last child of the main layout. If another view is added after it,
     * this cast fails.
     */
    private static PrepWebView webViewOf(WebViewActivity activity) {
        RelativeLayout main = (RelativeLayout) activity.findViewById(R.id.categorywebview_main);
        return (PrepWebView) main.getChildAt(main.getChildCount() - 1);
    }

    @Test
    public void showsThePageAndHandlesItsLinks() {
        WebViewActivity activity = open();
        assertFalse(activity.isFinishing());
        assertEquals("Lausitz", ((TextView) activity.findViewById(R.id.categorywebview_headline)).getText().toString());
        PrepWebView web = webViewOf(activity);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        View progress = activity.findViewById(R.id.categorywebview_progress);
        // The page callbacks are called by hand: the progress view must be visible between start
        // and finish, and hidden (INVISIBLE, not GONE) after finish.
        client.onPageStarted(web, URL, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, URL);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        // A web link gives true, so the activity loads it into the same view itself. The null
        // check below shows that no other app is started for it.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:8765/cottbus.html"));
        assertEquals("http://localhost:8765/cottbus.html", shadow.getLastLoadedUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The return value is not checked here. Only the dial intent carrying the unchanged tel:
        // URI counts.
        client.shouldOverrideUrlLoading(web, "tel:0355123456");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0355123456"), dial.getData());

        // The query is split off the mailto: link: the bare address becomes the one entry of
        // EXTRA_EMAIL, and the subject parameter becomes EXTRA_SUBJECT.
        client.shouldOverrideUrlLoading(web, "mailto:info@lausitz.example?subject=Hallo");
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"info@lausitz.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hallo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backStepsThroughTheHistoryThenLeaves() {
        WebViewActivity activity = open();
        ShadowWebView shadow = shadowOf(webViewOf(activity));
        // Two history entries let the first back go back one page (one goBack, screen still open).
        // The test expects the second back to find nothing left and finish the activity.
        shadow.pushEntryToHistory(URL);
        shadow.pushEntryToHistory("http://localhost:8765/cottbus.html");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, shadow.getGoBackInvocations());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuKeyLeaves() {
        WebViewActivity activity = open();
        View decor = activity.getWindow().getDecorView();
        // A full key press, down and then up, is sent through the decor view so that it reaches
        // the activity the way a hardware key would.
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.isFinishing());
    }
}
