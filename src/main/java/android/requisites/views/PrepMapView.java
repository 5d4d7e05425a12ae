/*
 * Extends an osmdroid map with a fixed tile source and zoom range, and adds markers with scaled
 * icons and routes fetched through an OSRM road manager. A one-shot global layout listener sets
 * ViewLoaded once the view has been laid out. centerCamera waits on a background task for that
 * flag and then centers again on the main thread. addRoad fetches the route off the main thread in
 * RoadCreate and passes the finished polyline back to the main thread, where the overlay list is
 * changed. A touch on the map stops the parent from taking over the gesture until the finger
 * lifts.
 */
package android.requisites.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.requisites.GPS;
import android.requisites.R;
import android.requisites.Util;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.Road;
import org.osmdroid.bonuspack.routing.RoadManager;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * PrepMapView class.
 * <p>
 * osmdroid MapView class, but extended for multi-touch detection and custom
 * bubble marker adding.
 */
public class PrepMapView extends MapView {
    /**
     * Log tag used by RoadCreate when a route fails.
     */
    private final String TAG = "PrepMapView";
    /**
     * Created on the first addRoad call and then reused. RoadCreate reads it on a background
     * thread.
     */
    private RoadManager RoadMgr;
    /**
     * Pixel size that marker icons are scaled to. It applies only to markers added after it is
     * set.
     */
    private int IconWidth = 64;
    private int IconHeight = 64;
    /**
     * Written on the main thread by the layout listener and read in the background polling loop of
     * centerCamera. volatile makes the write visible to that loop, which would otherwise be
     * allowed to spin on a stale value.
     */
    private volatile boolean ViewLoaded = false;

    public PrepMapView(Context context) {
        super(context, null);
        RoadMgr = null;
        setup();
    }

    public PrepMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoadMgr = null;
        setup();
    }

    private void setup() {
        setTileSource(TileSourceFactory.MAPNIK);
        setMaxZoomLevel(20);
        setMinZoomLevel(1);
        // Starts at zoom 16, inside the 1 to 20 range set just above.
        getController().setZoom(16);
        setMultiTouchControls(true);
        setBuiltInZoomControls(true);
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // JELLY_BEAN is API 16, where the removal method got its current name. Older
                // devices use the deprecated name. Removing the listener on its first call makes
                // ViewLoaded change only once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                ViewLoaded = true;

            }
        });
    }

    /**
     * Removes every overlay, markers and roads alike. A road whose fetch is still running is added
     * after the clear when it finishes.
     */
    public void reset() {
        getOverlays().clear();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // For a second finger, getAction carries ACTION_POINTER_DOWN or ACTION_POINTER_UP with
        // index bits, so only the first finger down and the last finger up match the cases below.
        final int action = ev.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            // do not let the parent intercept touches while touching the map
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        }
        case MotionEvent.ACTION_UP: {
            // let the parent intercept touches again
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        }
        // The map still gets every event, so panning and pinch zoom work as usual.
        return super.onTouchEvent(ev);
    }

    public void setIconSize(int w, int h) {
        IconWidth = w;
        IconHeight = h;
    }

    /**
     * Center camera on coordinates
     */
    public void centerCamera(final double lat, final double lng) {
        // The center is set at once. If the view has not been laid out yet, the task below sets it
        // again after layout.
        getController().setCenter(new GeoPoint(lat, lng));
        // Each call made before layout starts its own waiting task. After layout the flag is true,
        // so no task is started.
        if (!ViewLoaded) {
            // Background task: Regularly check if view is loaded and centering
            // can be done
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Polls with Util.Sleep(100) between checks until the layout listener sets the
                    // flag.
                    while (!ViewLoaded) {
                        Util.Sleep(100);
                    }
                    // The map may only be changed on the main thread. By the time the repeated
                    // centerCamera call runs, ViewLoaded is true, so it only sets the center.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            // take this to the main thread
                            centerCamera(lat, lng);
                        }
                    });
                    return null;
                }
            }.execute();
        }

    }

    /**
     * Add a marker for current location, or if pos is set, for a custom
     * position
     */
    public void showOwnLocation(GeoPoint pos) {
        GeoPoint point;
        // With no position given, the location is taken from GPS.getLocation(), read once for
        // latitude and once for longitude.
        if (pos == null) {
            // use GPS
            point = new GeoPoint(GPS.getLocation().getLatitude(), GPS.getLocation().getLongitude());
        } else {
            point = pos;
        }
        // The marker uses a fixed title and an empty description, with no bubble image.
        addBubble(getResources().getDrawable(R.drawable.osm_person), "Ihr Standort", "", null, point);
    }

    /**
     * add a new bubble marker
     */
    public void addBubble(Drawable icon, String bubbleTitle, String bubbleDesc, Drawable bubbleImage, double lat,
            double lng) {
        // Wraps the coordinates in a GeoPoint and adds the marker through the GeoPoint overload.
        addBubble(icon, bubbleTitle, bubbleDesc, bubbleImage, new GeoPoint(lat, lng));
    }

    /**
     * add a new bubble marker
     */
    public void addBubble(Drawable icon, String bubbleTitle, String bubbleDesc, Drawable bubbleImage, GeoPoint gp) {
        // build drawable icon, if given as bitmap
        Drawable iconImage = null;
        // A non-null icon must be a BitmapDrawable, or the cast throws ClassCastException. It is
        // rescaled with filtering to IconWidth by IconHeight. A null icon passes null to setIcon.
        if (icon != null) {
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            iconImage = new BitmapDrawable(getResources(),
                    Bitmap.createScaledBitmap(bitmap, IconWidth, IconHeight, true));
        }
        // build marker itself
        Marker node = new Marker(this);
        node.setPosition(gp);
        // Puts the icon's bottom centre on the point, so the icon stands above the location like a
        // pin.
        node.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        node.setIcon(iconImage);
        node.setTitle(bubbleTitle);
        node.setSnippet(bubbleDesc);
        node.setImage(bubbleImage);
        node.setFlat(true);
        // Markers are added on the calling thread with no invalidate, unlike roads, so they appear
        // on the map's next redraw.
        getOverlays().add(node);
    }

    /**
     * Add a road
     */
    public void addRoad(double startLat, double startLng, double endLat, double endLng) {
        addRoad(new GeoPoint(startLat, startLng), new GeoPoint(endLat, endLng));
    }

    /**
     * Add a road
     */
    public void addRoad(GeoPoint start, GeoPoint end) {
        if (RoadMgr == null) {
            // create road manager
            RoadMgr = new OSRMRoadManager();
        }
        // Start and end are the only two waypoints, in that order, for the route request.
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
        points.add(start);
        points.add(end);
        new RoadCreate().execute(points);
    }

    /**
     * Async task that fetches the road and adds it as an overlay
     */
    private class RoadCreate extends AsyncTask<ArrayList<GeoPoint>, Void, Void> {
        @Override
        protected Void doInBackground(ArrayList<GeoPoint>... params) {
            try {
                // Runs on the AsyncTask's worker thread, because fetching the route goes over the
                // network.
                Road road = RoadMgr.getRoad(params[0]);
                // A failed route is only logged, and no overlay is added.
                if (road.mStatus != Road.STATUS_OK) {
                    Log.e(TAG, "Road status is not ok");
                } else {
                    final Polyline roadOverlay = RoadManager.buildRoadOverlay(road, getContext());
                    // The overlays are drawn on the main thread, so the road joins them there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            getOverlays().add(roadOverlay);
                            // Requests a redraw so the new road appears at once.
                            invalidate();
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception during the fetch or the overlay build is logged, and no road is
                // added.
                Log.e(TAG, "" + e);
            }
            return null;
        }
    }
}
