/*
 * Stand-in for osmbonuspack's OSRMRoadManager. The OSRM routing service is not rebuilt: the road
 * this gives runs straight through the waypoints.
 */
package org.osmdroid.bonuspack.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

public class OSRMRoadManager extends RoadManager {
    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        return new Road(waypoints);
    }
}
