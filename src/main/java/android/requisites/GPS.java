package android.requisites;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Location updates from the GPS provider, or from the network provider. enableUpdate must run
 * before the other calls tell anything.
 */
public class GPS
	{
	private static final String TAG = "GPS";

	private static LocationManager LocationMgr;
	private static String Provider = LocationManager.GPS_PROVIDER;
	private static Location CurrentLocation;

	private static final LocationListener Listener = new LocationListener()
		{
		public void onLocationChanged(Location location)
			{
			CurrentLocation = location;
			}

		public void onStatusChanged(String provider, int status, Bundle extras){}

		public void onProviderEnabled(String provider){}

		public void onProviderDisabled(String provider){}
		};

	private GPS()
		{
		}

	/**
	 * Registers for updates from the GPS provider, or from the network provider when network is
	 * true. Must run on a thread with a looper.
	 */
	public static void enableUpdate(Context c, boolean network)
		{
		LocationMgr = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		Provider = network ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
		try
			{
			LocationMgr.requestLocationUpdates(Provider, 0, 0, Listener);
			}
		catch (Exception e)
			{
			Log.e(TAG, "enableUpdate: " + e);
			}
		}

	/**
	 * The newest fix, before any the provider's last known one, else null.
	 */
	public static Location getLocation()
		{
		if (CurrentLocation != null || LocationMgr == null)
			return CurrentLocation;
		return LocationMgr.getLastKnownLocation(Provider);
		}

	public static boolean providerEnabled()
		{
		return LocationMgr != null && LocationMgr.isProviderEnabled(Provider);
		}
	}
