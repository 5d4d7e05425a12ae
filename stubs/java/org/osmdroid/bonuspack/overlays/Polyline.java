/*
 * Stand-in for osmbonuspack's Polyline, which no registry serves: an osmdroid overlay that draws a
 * line through its points.
 */
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one path through its points in list order, with a fixed blue five-pixel stroke, once it
 * holds two or more; setPoints replaces the whole list.
 */
public class Polyline extends Overlay {
    private final List<GeoPoint> mPoints = new ArrayList<GeoPoint>();
    private final Paint mPaint = new Paint();

    public Polyline(Context context) {
        super(context);
        mPaint.setColor(Color.BLUE);
        mPaint.setStrokeWidth(5);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    public void setPoints(List<GeoPoint> points) {
        mPoints.clear();
        mPoints.addAll(points);
    }

    public List<GeoPoint> getPoints() { return mPoints; }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mPoints.size() < 2)
            return;
        Projection projection = mapView.getProjection();
        Path path = new Path();
        for (int i = 0; i < mPoints.size(); i++) {
            Point p = projection.toPixels(mPoints.get(i), null);
            if (i == 0)
                path.moveTo(p.x, p.y);
            else
                path.lineTo(p.x, p.y);
        }
        canvas.drawPath(path, mPaint);
    }
}
