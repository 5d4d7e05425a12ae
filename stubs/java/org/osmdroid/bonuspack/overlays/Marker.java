/*
 * Stand-in for osmbonuspack's Marker, which no registry serves: an osmdroid overlay that draws an
 * icon at a position, anchored at a point of the icon, and holds the texts of its bubble. Only the
 * members that PrepMapView calls.
 */
package org.osmdroid.bonuspack.overlays;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;

public class Marker extends Overlay {
    public static final float ANCHOR_CENTER = 0.5f, ANCHOR_BOTTOM = 1.0f;

    private GeoPoint mPosition;
    private Drawable mIcon;
    private float mAnchorU = ANCHOR_CENTER, mAnchorV = ANCHOR_CENTER;
    private String mTitle, mSnippet;
    private Drawable mImage;
    private boolean mFlat;

    public Marker(MapView mapView) {
        super(mapView.getContext());
        // Without an icon of its own the marker shows osmdroid's default marker.
        mIcon = mResourceProxy.getDrawable(ResourceProxy.bitmap.marker_default);
    }

    public void setPosition(GeoPoint position) { mPosition = position; }

    public GeoPoint getPosition() { return mPosition; }

    public void setAnchor(float anchorU, float anchorV) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    public void setIcon(Drawable icon) {
        if (icon != null)
            mIcon = icon;
    }

    public void setTitle(String title) { mTitle = title; }

    public String getTitle() { return mTitle; }

    public void setSnippet(String snippet) { mSnippet = snippet; }

    public void setImage(Drawable image) { mImage = image; }

    public void setFlat(boolean flat) { mFlat = flat; }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || mPosition == null)
            return;
        Point p = mapView.getProjection().toPixels(mPosition, null);
        int w = mIcon.getIntrinsicWidth(), h = mIcon.getIntrinsicHeight();
        int left = p.x - (int) (w * mAnchorU), top = p.y - (int) (h * mAnchorV);
        mIcon.setBounds(left, top, left + w, top + h);
        mIcon.draw(canvas);
    }
}
