package android.requisites.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * A plain View sized by a Screen. The measure specs passed by the parent size only a side that the
 * Screen leaves negative, or both sides when it fails.
 */
public class ScreenView extends View {
    // custom layout class, for fixed sized and aspect resized views
    private Screen sv;
    
    // only used if defined in Java
    public ScreenView(Context context, float x, float y, float w, float h, boolean w_h_rel) {
        super(context);
        sv = new Screen();
        sv.screen_init(x, y, w, h, w_h_rel);
    }

    // only used if in XML layout
    public ScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sv = new Screen();
        sv.TAG = "ScreenView";
        sv.screen_init(context, attrs);
    }

    // override onMeasure
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs on every measure pass. The parent's specs give the size first; sv's stored width
        // and height replace it where they are pixel sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // do the main screen layout measuring
            sv.screen_measure(this);
            // tells the view the measured size to show
            setMeasuredDimension(sv.LayoutW < 0 ? getMeasuredWidth() : sv.LayoutW, sv.LayoutH < 0 ? getMeasuredHeight() : sv.LayoutH);
        } catch (Exception e) {
            Log.e(sv.TAG, "" + e);
        }
    }
}
