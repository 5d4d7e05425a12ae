/*
 * Static helpers shared by the other classes: screen metrics stored once by init_screen and read
 * by the size converters, plus sleeping, joining, resource id lookup, dialogs, logging and a
 * network check. The screen and status bar fields stay 0 until init_screen runs, so getDP, getW,
 * getH and ViewMake's screen layout all give 0 before then.
 */
package android.requisites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

public class Util
	{
	private static final String TAG = "Util";

	public static int SCREEN_X;
	public static int SCREEN_Y;
	public static float SCREEN_DENSITY;
	public static int SCREEN_DENSITY_DPI;

	public static int STATUSBAR_HEIGHT;

	/**
	 * Last id handed out by getUniqueResourceId; it only grows, so a process never gets the same
	 * id twice from it.
	 */
	private static int RES_ID = 0;

	private Util()
		{
		}

	public static void init_screen(WindowManager wndMgr, Context c)
		{
		// ----- Initializing display settings ------------------------
		final DisplayMetrics mDispMetrics = new DisplayMetrics();
		wndMgr.getDefaultDisplay().getMetrics(mDispMetrics);

		SCREEN_X = mDispMetrics.widthPixels;
		SCREEN_Y = mDispMetrics.heightPixels;
		SCREEN_DENSITY = mDispMetrics.density;
		SCREEN_DENSITY_DPI = mDispMetrics.densityDpi;

		// get status bar height
		int resourceId = c.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		// The identifier lookup returns 0 when the platform has no such dimen, and the bar height
		// then counts as 0.
		if (resourceId > 0)
			{
			STATUSBAR_HEIGHT = c.getResources().getDimensionPixelSize(
					resourceId);
			}
		else
			{
			STATUSBAR_HEIGHT = 0;
			}

		Log.i(TAG, "Screen_Width  - " + Integer.toString(SCREEN_X));
		Log.i(TAG, "Screen_Height - " + Integer.toString(SCREEN_Y));
		Log.i(TAG, "Screen_Density  - " + Float.toString(SCREEN_DENSITY));
		Log.i(TAG,
				"Screen_DensityDpi - " + Integer.toString(SCREEN_DENSITY_DPI));
		Log.i(TAG,
				"Screen_ScaledDensity  - "
						+ Float.toString(mDispMetrics.scaledDensity));
		Log.i(TAG, "Screen_xdpi - " + Float.toString(mDispMetrics.xdpi));
		Log.i(TAG, "Screen_ydpi  - " + Float.toString(mDispMetrics.ydpi));
		Log.i(TAG, "StatusBar_Height  - " + Integer.toString(STATUSBAR_HEIGHT));
		}

	/**
	 * Scales density-independent units to pixels, truncating: 15 at density 1.5 gives 22.
	 */
	public static int getDP(int dp)
		{
		return (int) (dp * SCREEN_DENSITY);
		}
	
	/**
	 * Converts a fraction of screen width to pixels, e.g. 0.25 of 720 gives 180; getH does the
	 * same for height.
	 */
	public static int getW(float d)
		{
		return (int)(SCREEN_X * d);
		}
	
	public static int getH(float d)
		{
		return (int)(SCREEN_Y * d);
		}
	
	
	public static boolean isTablet(Context context)
		{
		// Masks out the size bits of the screen layout, so large and extra-large screens both
		// pass.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		}
		
	/**
	 * An interrupt ends the wait early and is only logged, so polling callers such as UrlReader
	 * just loop again.
	 */
	public static void Sleep(long ms)
		{
		try
			{
			Thread.sleep(ms);
			}
		catch (InterruptedException e)
			{
			Log.e(TAG, "InterruptedException = " + e);
			}
		}
	
	/**
	 * Any exception from join, including an interrupt, is logged and the method returns without
	 * waiting further.
	 */
	public static void ThreadJoin(Thread thrd)
		{
		try
			{
			thrd.join();			
			} catch (Exception e)
				{
				Log.e(TAG, "ThreadJoin: " + e);
				}
		}
	
	/**
	 * Steps RES_ID forward from its last value until an id names no resource: if 1 and 2 exist and
	 * 3 does not, the first call returns 3.
	 */
	public static int getUniqueResourceId(Resources res)
		{
		while (ResourceExists(res, ++RES_ID))
			{
			}
		;
		return RES_ID;
		}
	
	private static boolean ResourceExists(Resources res, int ResId)
		{
		try
			{
			res.getResourceName(ResId);
			}
		catch (Resources.NotFoundException NFE)
			{
			return false;
			}
		return true;
		}
	
	/**
	 * Reads the value's data as a float after resolving references, so the resource should hold a
	 * float.
	 */
	public static float getResourceValue(Resources r, int resourceId)
		{
		TypedValue typedValue = new TypedValue();

		// The second parameter, 'true', will resolve references
		r.getValue(resourceId, typedValue, true);

		return typedValue.getFloat();
		}
	
	public static void showMessage(Context context, String title, String message, android.content.DialogInterface.OnClickListener ocl)
		{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener is replaced by one that does nothing, so the button still closes the
		// dialog.
		builder.setPositiveButton("Ok", ocl != null ? ocl : new android.content.DialogInterface.OnClickListener()
			{				
			public void onClick(android.content.DialogInterface dialog, int which){}
			});

		AlertDialog alert = builder.create();
		alert.show();
		}
	
	public static void logMemory()
		{
		long mTotalMem = Runtime.getRuntime().totalMemory();
		long mFreeMem = Runtime.getRuntime().freeMemory();

		Log.i(TAG, "TotalMemory: " + Long.toString(mTotalMem));
		Log.i(TAG, "FreeMemory: " + Long.toString(mFreeMem));
		}
	
	/**
	 * Logs in pieces of at most 4000 characters: a 9000-character string gives 0-4000, 4000-8000
	 * and 8000-9000, and an empty string logs nothing.
	 */
	public static void logBigString(String bigStr)
		{	
		int SIZE = bigStr.length();
		for(int i = 0; i < SIZE; i += 4000)
			{
			int to = i + 4000;
				if(to > SIZE)
					 to = SIZE;
			Log.i("str", bigStr.substring(i, to));		
			}		
		}
	
	public static boolean isNetworkAvailable(Context c)
		{
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);	
		NetworkInfo netInfo = cm.getActiveNetworkInfo();		
		// With no active network the info is null and counts as unavailable; a network still
		// connecting counts as available.
		return (netInfo != null && netInfo.isConnectedOrConnecting());
		}
	}
