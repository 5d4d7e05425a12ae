/*
 * Robolectric tests for the custom views: the date dialog, the grid adapter, views sized by
 * fractions of the screen, the scrolling text view and the web view's event hooks. Every view is
 * built on one plain Activity per test instance. Sizes are checked after a helper lays a view out
 * twice in a 1000 x 2000 parent. Behaviour that depends on time is moved forward by idling the
 * main looper for fixed durations.
 */
package android.requisites.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.requisites.GridView.GridViewAdapter;
import android.requisites.GridView.GridViewItem;
import android.requisites.R;
import android.requisites.Util;
import android.requisites.event.BaseEvent;
import android.requisites.screen.ScreenImageView;
import android.requisites.screen.ScreenView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void dateDialogOkKeepsThePickedValuesAndCancelRestoresThem() {
        // An array lets the anonymous event count OK clicks; the value the event returns is not
        // checked.
        int[] accepted = {0};
        CustomDateDialog dialog = new CustomDateDialog(activity, new BaseEvent() {
            @Override
            public Object doStuff() {
                return ++accepted[0];
            }
        });
        dialog.show();
        DatePicker date = (DatePicker) dialog.findViewById(R.id.dialog_datepicker);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.dialog_timepicker);
        // DatePicker months count from zero, so month 5 shows as 06 in the formatted string; hour
        // 14 and minute 5 show as 14:05.
        date.updateDate(2026, 5, 20);
        time.setCurrentHour(14);
        time.setCurrentMinute(5);
        // OK runs the event once and keeps the picked values.
        dialog.findViewById(R.id.btnDateDialogOk).performClick();
        assertEquals(1, accepted[0]);
        assertEquals("20.06.2026 14:05", dialog.getFormatedDate());

        // The pickers change here, but Cancel neither runs the event nor changes the formatted
        // value, which stays at the last accepted one.
        date.updateDate(2027, 0, 1);
        time.setCurrentHour(9);
        dialog.findViewById(R.id.btnDateDialogCancel).performClick();
        assertEquals(1, accepted[0]);
        assertEquals("20.06.2026 14:05", dialog.getFormatedDate());
    }

    @Test
    public void gridCellsTakeTheAdaptersLooks() {
        ArrayList<GridViewItem> items = new ArrayList<GridViewItem>();
        // The image is null; only the title and the adapter's looks are checked.
        items.add(new GridViewItem("Cottbus", null, "http://localhost:8765/cottbus.html"));
        GridViewAdapter adapter = new GridViewAdapter(activity, items);
        adapter.setImageSize(30);
        adapter.setTextLines(3);
        adapter.setTextSize(12);
        adapter.setTextColor(Color.RED);
        // With no view to recycle and no parent, the adapter inflates a new cell.
        View cell = adapter.getView(0, null, null);
        // The image size of 30 becomes the icon's layout height.
        assertEquals(30, cell.findViewById(R.id.gridview_ItemIcon).getLayoutParams().height);
        TextView label = (TextView) cell.findViewById(R.id.gridview_ItemLabel);
        assertEquals("Cottbus", label.getText().toString());
        assertEquals(3, label.getMaxLines());
        // The text size set reads back unchanged as 12.
        assertEquals(12f, label.getTextSize(), 0);
        assertEquals(Color.RED, label.getCurrentTextColor());
    }

    /** Lays the view out in a 1000 x 2000 parent, and again after a requestLayout, as Android does. */
    private static RelativeLayout.LayoutParams layOut(View view) {
        // The child starts as wrap-content, so only the view's own logic can set its size and
        // margins.
        RelativeLayout parent = new RelativeLayout(view.getContext());
        parent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Anything the view changes in its layout params during the first pass reaches the parent
        // only in the second.
        for (int pass = 0; pass < 2; pass++) {
            parent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            parent.layout(0, 0, 1000, 2000);
            view.requestLayout();
        }
        // Returns the params the view ends up with, which hold its margins.
        return (RelativeLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void screenViewsAreSizedByScreenFractions() {
        // The fractions below are taken of this 1000 x 2000 screen.
        Util.SCREEN_X = 1000;
        Util.SCREEN_Y = 2000;
        // The XML gives x 0.1, y 0.2, w 0.5 and fit true, but no height.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.x, "0.1").addAttribute(R.attr.y, "0.2")
                .addAttribute(R.attr.w, "0.5").addAttribute(R.attr.fit, "true").build();
        ScreenView fromXml = new ScreenView(activity, attrs);
        RelativeLayout.LayoutParams params = layOut(fromXml);
        // With fit set and no height given, the view is square: 0.5 * 1000 = 500 both ways. Its
        // margins are 0.1 * 1000 = 100 and 0.2 * 2000 = 400.
        assertEquals(500, fromXml.getMeasuredWidth());
        assertEquals(500, fromXml.getMeasuredHeight());
        assertEquals(100, params.leftMargin);
        assertEquals(400, params.topMargin);

        // Built in code with 0.3, 0, 0.5, 0.1 and no fit: width 0.5 * 1000 = 500, height 0.1 *
        // 2000 = 200, left margin 0.3 * 1000 = 300.
        ScreenImageView fromCode = new ScreenImageView(activity, 0.3f, 0, 0.5f, 0.1f, false);
        params = layOut(fromCode);
        assertEquals(500, fromCode.getMeasuredWidth());
        assertEquals(200, fromCode.getMeasuredHeight());
        assertEquals(300, params.leftMargin);

        // A side that is not given fills the parent, though the parent has no size at the first pass.
        ScreenView widthOnly = new ScreenView(activity, 0, 0, 0.5f, -1, false);
        layOut(widthOnly);
        assertEquals(2000, widthOnly.getMeasuredHeight());
        ScreenImageView heightOnly = new ScreenImageView(activity, 0, 0, -1, 0.1f, false);
        layOut(heightOnly);
        assertEquals(1000, heightOnly.getMeasuredWidth());
        // Without any size the parent's specs measure the view, not the layout params' constants.
        ScreenView noSize = new ScreenView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.x, "0.1").build());
        layOut(noSize);
        assertEquals(900, noSize.getMeasuredWidth());
        // In a parent whose layout params have no margins, the specs measure the view too.
        for (View plain : new View[] {new ScreenView(activity, 0, 0, 0.5f, 0.1f, false), new ScreenImageView(activity, 0, 0, 0.5f, 0.1f, false)}) {
            // Plain ViewGroup.LayoutParams have no margins, so the exact 40 x 20 spec sets the
            // size, not half the screen.
            plain.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
            plain.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
            assertEquals(40, plain.getMeasuredWidth());
        }
    }

    @Test
    public void textScrollViewStartsFromXmlOrByCallAndPauses() {
        // The text together with paused=false starts the scrolling as soon as the view is built.
        AttributeSet started = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.text, "Lausitz").addAttribute(R.attr.paused, "false").build();
        // While scrolling, the text shows twice with this gap of 32 spaces between the copies.
        String gap = "                                ";
        assertEquals("Lausitz" + gap + "Lausitz", new TextScrollView(activity, started).getText().toString());
        AttributeSet still = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Lausitz").build();
        // Without paused=false, the text stays as given.
        assertEquals("Lausitz", new TextScrollView(activity, still).getText().toString());

        TextScrollView view = new TextScrollView(activity);
        view.setText("Spree");
        view.startScroll();
        assertEquals("Spree" + gap + "Spree", view.getText().toString());
        // A run that has ended starts the next one on the same text: the scrolling never ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        view.computeScroll();
        int end = view.getScrollX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.computeScroll();
        // 100 ms later the position is smaller than end, so a new run has started from the
        // beginning.
        assertTrue(view.getScrollX() < end);
        assertEquals("Spree" + gap + "Spree", view.getText().toString());

        // Once paused, an hour of looper time and two computeScroll calls leave the position where
        // it was.
        view.pauseScroll();
        int at = view.getScrollX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        view.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        view.computeScroll();
        assertEquals(at, view.getScrollX());
    }

    @Test
    public void webViewEventsOverrideLinksAndHearPageStarts() {
        PrepWebView web = new PrepWebView(activity, new RelativeLayout.LayoutParams(100, 100));
        String[] started = {null};
        // The page-start event receives the view and the URL; the URL is kept so the test can
        // check that onPageStarted passes it on.
        web.setEventPageStart(new BaseEvent() {
            @Override
            public Object doStuff(Object view, Object url) {
                started[0] = (String) url;
                return null;
            }
        });
        // Returns false for tel: links and true for the rest; the asserts below show that false
        // starts no activity and true has the web view load the URL itself.
        web.setEventOverrideUrl(new BaseEvent() {
            @Override
            public Object doStuff(Object view, Object url) {
                return !((String) url).startsWith("tel:");
            }
        });
        // The client the view set on itself, taken from the shadow so its callbacks can be called
        // directly.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, "http://localhost:8765/lausitz.html", null);
        assertEquals("http://localhost:8765/lausitz.html", started[0]);

        client.shouldOverrideUrlLoading(web, "tel:0355123456");
        assertNull(shadowOf(activity).getNextStartedActivity());
        client.shouldOverrideUrlLoading(web, "http://localhost:8765/cottbus.html");
        assertEquals("http://localhost:8765/cottbus.html", shadowOf(web).getLastLoadedUrl());
    }
}
