/*
 * Builds RelativeLayout parameters from fractions of a container, turning x, y, w and h into pixel
 * margins and sizes, and sets view backgrounds with the call each API level offers. The screen
 * variant reads Util's metrics, so Util.init_screen must run first.
 */
package android.requisites;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

public class ViewMake
	{
	private ViewMake()
		{
		}
	
	/**
	 * Uses the screen area below the status bar: on 720x1280 with a 50-pixel bar, y 0.5 gives a
	 * top margin of 615 and w 0.1 a width of 72.
	 */
	public static RelativeLayout.LayoutParams getLayout(float x, float y, float w, float h)
		{	
		int parent_w = Util.SCREEN_X;
		int parent_h = Util.SCREEN_Y - Util.STATUSBAR_HEIGHT;		
		
		int xPos = (int)(parent_w * x);
		int yPos = (int)(parent_h * y);
		
		int wSize = (int)(parent_w * w);
		int hSize = (int)(parent_h * h);		

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wSize, hSize);
		params.leftMargin = xPos;
		params.topMargin = yPos;
		
		return params;
		}
	
	/**
	 * The parent must already have layout params whose width and height are pixel sizes; the match
	 * and wrap constants are negative and would scale to negative values.
	 */
	public static RelativeLayout.LayoutParams getLayout(float x, float y, float w, float h, View parent)
		{	
		int parent_w = parent.getLayoutParams().width;
		int parent_h = parent.getLayoutParams().height;
		
		int xPos = (int)(parent_w * x);
		int yPos = (int)(parent_h * y);
		
		int wSize = (int)(parent_w * w);
		int hSize = (int)(parent_h * h);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wSize, hSize);
		params.leftMargin = xPos;
		params.topMargin = yPos;
		
		return params;
		}
	
	public static void setViewBackground(View mView, Drawable mDrawable)
		{
		// setBackground exists from Jelly Bean on; older versions take the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			setViewBackgroundNew(mView, mDrawable);			
		else setViewBackgroundOld(mView, mDrawable);
		}
	
	@SuppressLint("NewApi")
	private static void setViewBackgroundNew(View mView, Drawable mDrawable)
		{
		mView.setBackground(mDrawable);
		}
	
	@SuppressWarnings("deprecation")
	private static void setViewBackgroundOld(View mView, Drawable mDrawable)
		{
		mView.setBackgroundDrawable(mDrawable);
		}
	}
