/*
 * Stand-in for osmbonuspack's Road, which no registry serves: a route's status and its points.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class Road {
    public static final int STATUS_OK = 0, STATUS_INVALID = 1;

    public int mStatus;
    public ArrayList<GeoPoint> mRouteHigh;

    public Road(ArrayList<GeoPoint> route) {
        mRouteHigh = new ArrayList<GeoPoint>(route);
        mStatus = route.size() < 2 ? STATUS_INVALID : STATUS_OK;
    }
}
