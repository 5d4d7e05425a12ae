package android.requisites.screen;

import android.content.Context;
import android.content.res.TypedArray;
import android.requisites.R;
import android.requisites.Util;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a view's offset and size in pixels, read from XML or set in Java. -1 in LayoutW or LayoutH
 * marks a size that is not set.
 */
public class Screen {
    // to change for each class
    protected String TAG;
    // Layout parameters, set in XML
    protected int LayoutX, LayoutY;
    protected int LayoutW, LayoutH;
    protected boolean LayoutFit;
    // The layout params that already hold LayoutX and LayoutY
    private ViewGroup.LayoutParams PlacedParams;

    // Get the Attributes from the XML file
    protected void screen_init(Context context, AttributeSet attrs) {
        try {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ScreenLayout, 0, 0);
            // Use an index defined in attrs.xml
            LayoutX = Util.getW(a.getFloat(R.styleable.ScreenLayout_x, 0)); // X, left margin
            LayoutY = Util.getH(a.getFloat(R.styleable.ScreenLayout_y, 0)); // Y, top margin
            // Any negative value counts as not set, so it is stored as -1 and left for
            // screen_measure to fill.
            float w = a.getFloat(R.styleable.ScreenLayout_w, -1); // width (-1 if not set)
            if (w < 0) {
                LayoutW = -1;
            } else {
                LayoutW = Util.getW(w);
            }
            float h = a.getFloat(R.styleable.ScreenLayout_h, -1); // height (-1 if not set)
            if (h < 0) {
                LayoutH = -1;
            } else {
                LayoutH = Util.getH(h);
            }
            LayoutFit = a.getBoolean(R.styleable.ScreenLayout_fit, false); // FitIn (true or false)
            a.recycle();
        } catch (Exception e) {
            // If this fails, the fields assigned before the failure keep their values and the rest
            // stay at 0 or false.
            Log.e(TAG, "" + e);
        }
    }

    // Initialize the X,Y,W,H parameter
    public void screen_init(float x, float y, float w, float h, boolean w_h_rel) {
        LayoutX = Util.getW(x);
        LayoutY = Util.getH(y);
        LayoutW = Util.getW(w);
        LayoutH = Util.getH(h);
        LayoutFit = w_h_rel;
    }

    // Measure method needed for all screen layout methods
    protected void screen_measure(View v) throws Exception {
        // Throws ClassCastException if the parent's layout params carry no margins; callers catch
        // it. Once W and H are resolved they stay stored, so later calls skip the fill branches.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        // Views are measured more than once: the offsets go into the same params only once.
        if (params != PlacedParams) {
            PlacedParams = params;
            // add left boundaries to relative coordinate
            params.leftMargin += LayoutX;
            // add top boundaries to relative coordinate
            params.topMargin += LayoutY;
        }
        // check if we use fixed size or aspect fit
        if (LayoutW >= 0 && LayoutH < 0) {
            // if we only have width but no height
            if (LayoutFit) {
                // LayoutFit = true, aspect fit
                LayoutH = LayoutW;
            } else {
                // parent has MATCH_PARENT height, so fill the remaining
                // parent height
                View vp = (View) v.getParent();
                if (vp.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Example: a parent 800 px high with a 100 px top margin and a 0 px bottom
                    // margin gives 700. This uses the parent's last laid-out height; before its
                    // first layout it has none, and the height stays unset for a later pass.
                    if (vp.getHeight() > 0)
                        LayoutH = (vp.getHeight() - params.topMargin - params.bottomMargin);
                } else {
                    // otherwise the layout must be non-fixed height
                    // take layout height
                    LayoutH = params.height;
                }
            }
        } else if (LayoutW < 0 && LayoutH >= 0) {
            // if we only have height but no width
            if (LayoutFit) {
                // LayoutFit = true, aspect fit
                LayoutW = LayoutH;
            } else {
                // parent has MATCH_PARENT width, so fill the remaining
                // parent width
                View vp = (View) v.getParent();
                if (vp.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // Unset until the parent has been laid out, as for the height above.
                    if (vp.getWidth() > 0)
                        LayoutW = (vp.getWidth() - params.leftMargin - params.rightMargin);
                } else {
                    // otherwise the layout must be non-fixed width
                    // take layout width
                    LayoutW = params.width;
                }
            }
        } else if (LayoutW < 0 && LayoutH < 0) {
            // non-fixed sizes
            // take layout versions
            LayoutW = params.width;
            // These can be the negative MATCH_PARENT or WRAP_CONTENT constants instead of pixel
            // sizes, which the views measure from the parent's specs.
            LayoutH = params.height;
        }
    }
}
