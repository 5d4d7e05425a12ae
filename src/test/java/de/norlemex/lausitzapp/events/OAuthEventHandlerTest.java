/*
 * Tests OAuthEventHandler's filtering and its request rules against the backend's sample events.
 * Each request method only starts a background request and reports whether it was accepted. The
 * test then polls isReplied and drains getNextEvent until it gives null. Category and radius
 * filters stay set on the handler between requests, and while one request is pending, new requests
 * and Shutdown are refused.
 */
package de.norlemex.lausitzapp.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import de.norlemex.lausitzapp.Loops;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the events client applies to the stand-in backend's replies. */
@RunWith(RobolectricTestRunner.class)
public class OAuthEventHandlerTest {
    private final OAuthEventHandler handler = new OAuthEventHandler("key", "secret", "http://localhost:8765/api/");
    /**
     * Times go to the handler in whole seconds since the epoch, so the milliseconds are divided by
     * 1000.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /**
     * Each call makes a fresh request with whatever filters are set at that moment, and reads the
     * reply completely.
     */
    private List<String> today() {
        assertTrue(handler.getEventsRange(now, now));
        Loops.until(handler::isReplied);
        List<String> names = new ArrayList<String>();
        OAuthEventHandler.EventContent event;
        while ((event = handler.getNextEvent()) != null)
            names.add(event.Name);
        return names;
    }

    @Test
    public void onlyActivatedEventsPassTheCategoryAndRadiusFilters() {
        // "Abgesagtes Theater" is not activated.
        assertEquals(List.of("Wochenmarkt", "Stadtlauf", "Lesung", "Orgelkonzert"), today());

        handler.setEventCategoryFilter(new String[] {"Markt", "Konzert"});
        assertEquals(List.of("Wochenmarkt", "Orgelkonzert"), today());
        // Only an event's first category counts; one without a category passes only "".
        handler.setEventCategoryFilter(new String[] {"Theater", ""});
        assertEquals(List.of("Lesung"), today());
        // null removes the category filter for the radius checks that follow.
        handler.setEventCategoryFilter(null);

        Location cottbus = new Location("");
        cottbus.setLatitude(51.7563);
        cottbus.setLongitude(14.3329);
        // Görlitz lies about 90 km away; "null" coordinates put the reading at 0, 0.
        handler.setEventRadius(5, cottbus);
        assertEquals(List.of("Wochenmarkt", "Stadtlauf"), today());
        // Without a position the radius is off.
        handler.setEventRadius(5, null);
        assertEquals(4, today().size());
    }

    @Test
    public void anEventWhoseStartCantBeReadIsSkippedNotTheOnesAfterIt() {
        // Two days ahead in seconds: 2 × 24 × 3600 = 172800.
        long inTwoDays = now + 2 * 24 * 3600;
        assertTrue(handler.getEventsRange(inTwoDays, inTwoDays));
        Loops.until(handler::isReplied);
        // The event whose start cannot be read is dropped, and Flohmarkt is still delivered.
        assertEquals("Flohmarkt", handler.getNextEvent().Name);
        assertNull(handler.getNextEvent());
    }

    @Test
    public void eventByIdGivesThatOneEvent() {
        assertTrue(handler.getEventById(104));
        Loops.until(handler::isReplied);
        OAuthEventHandler.EventContent event = handler.getNextEvent();
        assertEquals("Lesung", event.Name);
        assertEquals("", event.CategoryName);
        // Its "null" coordinates are read as latitude 0.
        assertEquals(0.0, event.EventLocation.getLatitude(), 0);
        assertEquals("18:00", event.TimeStr);
        assertNull(handler.getNextEvent());
    }

    @Test
    public void aRequestIsRefusedWhileAnotherIsPending() {
        // getEventsTop(2) asks for two top events. Until its reply arrives, every other call here
        // gives false, Shutdown included.
        assertTrue(handler.getEventsTop(2));
        assertFalse(handler.getEventsRange(now, now));
        assertFalse(handler.getEventById(101));
        assertFalse(handler.Shutdown());
        Loops.until(handler::isReplied);
        assertEquals("Sommertheater", handler.getNextEvent().Name);
        OAuthEventHandler.EventContent second = handler.getNextEvent();
        assertEquals("Orgelkonzert", second.Name);
        // The second top event carries the tip flag.
        assertTrue(second.IsTip);
        assertNull(handler.getNextEvent());
        // Shutdown is accepted once the reply has been read.
        assertTrue(handler.Shutdown());
    }
}
