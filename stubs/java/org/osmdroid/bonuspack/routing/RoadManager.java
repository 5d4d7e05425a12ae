/*
 * Stand-in for osmbonuspack's RoadManager, which no registry serves: finds a road through
 * waypoints, and builds the overlay that draws it.
 */
package org.osmdroid.bonuspack.routing;

import android.content.Context;

import org.osmdroid.bonuspack.overlays.Polyline;
import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public abstract class RoadManager {
    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    public static Polyline buildRoadOverlay(Road road, Context context) {
        Polyline line = new Polyline(context);
        line.setPoints(road.mRouteHigh);
        return line;
    }
}
