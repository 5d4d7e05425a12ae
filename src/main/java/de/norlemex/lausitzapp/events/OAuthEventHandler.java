package de.norlemex.lausitzapp.events;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Used to receive event data from an OAuth event service asynchronously.
 */
public class OAuthEventHandler
{
	private String TAG = "OAuthEventHandler";
	private boolean ShortJSON;
	/**
	 * Starts true so the first request can begin. It is cleared when a request starts and set
	 * again when the background task ends, so only one request runs at a time.
	 */
	private volatile boolean IsReplied = true;
	/**
	 * Index of the next entry in the "Events" array. A response resets it to 0. For a single-event
	 * reply it only marks whether that event was already returned.
	 */
	private int CurrentEvent;

	private HttpClient mHttpClient;
    private OAuthConsumer Consumer;
	private JSONObject Response;
	private String PublicKey;
    private String PrivateKey;
    private String ApiUrl;
    private String ImageThumbURL;

	private String[] CategoryNames = null;

	private Location UserLocation;
	private int Radius = 0;

	/**
	 * Creates a new "OAuthEventHandler" object with the given parameters.
	 */
	public OAuthEventHandler(String publicKey, String privateKey, String apiUrl)
	{
		PublicKey = publicKey;
		PrivateKey = privateKey;
		ApiUrl = apiUrl;

		try
		{
			// Create the OAuth consumer used to sign requests.
			Consumer = new CommonsHttpOAuthConsumer(PublicKey, PrivateKey);

			// Prepare a client for http requests.
			final HttpParams httpParams = new BasicHttpParams();
			HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
			HttpProtocolParams.setUseExpectContinue(httpParams, false);
			HttpConnectionParams.setTcpNoDelay(httpParams, true);
			final int BUFFER_SIZE = 8192;
			HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
			mHttpClient = new DefaultHttpClient();
			final SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http",
					PlainSocketFactory.getSocketFactory(),
					80));
			schReg.register(new Scheme("https",
					SSLSocketFactory.getSocketFactory(),
					443));
			// Thread-safe manager, because requests run on AsyncTask worker threads while Shutdown
			// may be called from the UI thread.
			final ClientConnectionManager tsccm = new ThreadSafeClientConnManager(httpParams, schReg);
			mHttpClient = new DefaultHttpClient(tsccm, httpParams);
		}
		catch (Exception ex)
		{
			// If construction fails, the consumer or client may stay null, and later requests
			// throw inside the background task.
			Log.e(TAG, "" + ex);
		}
	}

	/**
	 * Shuts down the connection manager, if no request is pending.
	 * @return False, if a request is still pending.
	 */
	public boolean Shutdown()
	{
		// Refuses while a request is in flight. After shutdown the client cannot execute further
		// requests.
		if (!IsReplied)
			return false;

		mHttpClient.getConnectionManager().shutdown();
		return true;
	}

	/**
	 * True, if there are no more open connections.
	 * @return True, if there are no more open connections.
	 */
	public boolean isReplied()
	{
		return IsReplied;
	}

	/**
	 * Reads an event and returns it. <b>IMPORTANT: Every call returns the next event that passes the filters, or null if there is none left.</b>
	 * @return Reads an event and returns it.
	 */
	public EventContent getNextEvent()
	{
		EventContent evtCnt = null;

		// If there are no more open connections.
		if (!IsReplied)
			return null;

		try
		{
			JSONObject currentEvent;
			// If no single request.
			if (!ShortJSON)
			{
				// Array of events JSON.
				JSONArray events = Response.getJSONArray("Events");
				// Parameters of next event and advance.
				while (CurrentEvent < events.length() && evtCnt == null)
				{
					currentEvent = events.getJSONObject(CurrentEvent);
					// A malformed event is skipped like a filtered one.
					try
					{
						evtCnt = getEvent(currentEvent);
					}
					catch (Exception ex)
					{
						Log.e(TAG, "getNextEvent: " + ex);
					}
					++CurrentEvent;
				}
			}
			else
			{
				// If this is the first request.
				if (CurrentEvent == 0)
				{
					evtCnt = getEvent(Response);
					CurrentEvent = 1;
				}
			}
		}
		catch (Exception ex)
		{
			Log.e(TAG, "getNextEvent: " + ex);
		}

		return evtCnt;
	}

	private EventContent getEvent(JSONObject evt) throws Exception
	{
		EventContent evtCnt = null;

		// If the event is valid and not restricted.
		JSONObject Event = evt.getJSONObject("Event");
		// Only events flagged activated = 1 are returned; all others are skipped like filtered
		// ones.
		if (Event.getInt("activated") == 1)
		{
			// Category information.
			JSONArray Category = evt.getJSONArray("Category");
					String CName = "";
					// Without a category the name stays "". Such events then pass a set filter
					// only if it contains "".
					if (!Category.isNull(0))
						CName = Category.getJSONObject(0).getString("name");

				// If a category filter is set.
				if (CategoryNames != null)
				{
					boolean foundThis = false;
					// Exact, case-sensitive match against any of the filter names.
					for (int iID = 0; iID < CategoryNames.length; iID++)
					{
						if (CategoryNames[iID].equals(CName))
						{
							foundThis = true;
							break;
						}
					}

					if (!foundThis)
						return null;
				}
			// Location.
			JSONObject Location = evt.getJSONObject("Location");
					// A literal "null" latitude or longitude becomes 0.
					final Location ELocation = new Location("");
					String evtLocStr = Location.getString("lat");
					ELocation.setLatitude(evtLocStr.equals("null") ? 0 : Double.parseDouble(evtLocStr));
					evtLocStr = Location.getString("lng");
					// Radius is in kilometres and distanceTo gives metres. For example, 12 500 m
					// becomes 12.5 and fails a 12 km radius, while exactly 12 km passes. Radius 0
					// disables the check.
					ELocation.setLongitude(evtLocStr.equals("null") ? 0 : Double.parseDouble(evtLocStr));

			// If an event radius filter is set.
			if (Radius == 0 ||
					!(UserLocation.distanceTo(ELocation) / 1000 > Radius))
			{
				// Event information.
				final int ID = Event.getInt("id");
				final String Name = Event.getString("name");
				// The start must match "yyyy-MM-dd HH:mm:ss". Otherwise parse throws, and
				// getNextEvent logs it and skips the event. The German locale yields German month
				// names in the date string.
				final SimpleDateFormat sdf_dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMAN);
				final SimpleDateFormat sdf_date = new SimpleDateFormat("dd. MMMM yyyy", Locale.GERMAN);
				final SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm", Locale.GERMAN);
					final Date dateTime = sdf_dateTime.parse(Event.getString("start"));
					final String DateStr = sdf_date.format(dateTime);
					final String Time = sdf_time.format(dateTime);
				final String Image = Event.getString("image");
				final String Teaser = Event.getString("teaser");
				final String Desc = Event.getString("description");
				final int Hits = Event.getInt("hits");
				final boolean IsTip = Event.getInt("is_tip") == 1;
				// Location information.
				final String LName = Location.getString("name");
				final String LAddress = Location.getString("address");

				evtCnt = new EventContent(CName, ID, Name, DateStr, Time, Image, Teaser, Desc, Hits, IsTip, LName, LAddress, ELocation);
			}
		}

		return evtCnt;
	}

	/**
	 * Returns the image thumb url of current received data.
	 * @return The image thumb url of current received data.
	 */
	public String getImgThumbUrl()
	{
		return ImageThumbURL;
	}

	/**
	 * Sorts out all events which are not equal to using categories.
	 * @param categoryNames Categories by name.
	 */
	public void setEventCategoryFilter(String[] categoryNames)
	{
		CategoryNames = categoryNames;
	}

	/**
	 * Sorts out events which are outside the given radius. <b>IMPORTANT: The filter is applied when events are </b>
	 * <b>read with "getNextEvent".</b>
	 * @param radius
	 * @param userLoc
	 */
	public void setEventRadius(int radius, Location userLoc)
	{
		Radius = radius;
		UserLocation = userLoc;
		// Without a user location, the radius filter is switched off.
		if (UserLocation == null)
			Radius = 0;
	}

	/**
	 * Perform a request after events in a defined range AND top events, too.
	 * @param startDate
	 * @param endDate
	 * @param limit
	 * @return True, if the request was started.
	 */
	public boolean getEventsRangeAndTop(long startDate, long endDate, int limit)
	{
		if (!IsReplied)
			return false;

		// Cleared before execute so a second call is refused while this one runs. ShortJSON tells
		// getNextEvent whether Response holds an event list or one event.
		IsReplied = false;
		ShortJSON = false;
		new GetOAuthResponse().execute("eventsByRangeWithTopEvents"
				+ "/" + startDate
				+ "/" + endDate
				+ "/" + limit);

		return true;
	}

	/**
	 * Perform a request after events in a defined range.
	 * @param startDate
	 * @param endDate
	 * @return True, if the request was started.
	 */
	public boolean getEventsRange(long startDate, long endDate)
	{
		if (!IsReplied)
			return false;

		IsReplied = false;
		ShortJSON = false;
		new GetOAuthResponse().execute("eventsByRange"
				+ "/" + startDate
				+ "/" + endDate);

		return true;
	}

	/**
	 * Perform a request after top events.
	 * @param limit
	 * @return True, if the request was started.
	 */
	public boolean getEventsTop(int limit)
	{
		if (!IsReplied)
			return false;

		IsReplied = false;
		ShortJSON = false;
		// The limit is passed as a query parameter here, unlike the path segments used by the
		// other requests.
		new GetOAuthResponse().execute("topEvents/?limit=" + limit);

		return true;
	}

	/**
	 * Perform a request after an event by its id.
	 * @param evtId
	 * @return True, if the request was started.
	 */
	public boolean getEventById(int evtId)
	{
		if (!IsReplied)
			return false;

		IsReplied = false;
		ShortJSON = true;
		new GetOAuthResponse().execute("eventById"
				+ "/" + evtId);

		return true;
	}

	/**
	 * Describes an event.
	 */
	public class EventContent
	{
		/**
		 * The name of the category, to which this event belongs.
		 */
		public String CategoryName;

		/**
		 * Unique identifier of the event.
		 */
		public int EventId;

		/**
		 * The name of the event.
		 */
		public String Name;

		/**
		 * The date on which the event is executed. Format: "dd. MMMM yyyy"
		 */
		public String DateStr;

		/**
		 * The time on which the event begins. Format: "HH:mm"
		 */
		public String TimeStr;

		/**
		 * The name of the title image.
		 */
		public String ImageName;

		/**
		 * A short description of the event.
		 */
		public String Teaser;

		/**
		 * A long description of the event.
		 */
		public String Description;

		/**
		 * The current amount of hits of the event.
		 */
		public int Hits;

		/**
		 * True, if the event is a tip.
		 */
		public boolean IsTip;

		/**
		 * The name of the location.
		 */
		public String Place;

		/**
		 * The address of the location.
		 */
		public String Address;

		/**
		 * Geo location of the event. Fields: Latitude, Longitude.
		 */
		public Location EventLocation;

		/**
		 * Describes an event.
		 * @param catName
		 * @param evtId
		 * @param name
		 * @param dateStr
		 * @param timeStr
		 * @param image
		 * @param teaser
		 * @param description
		 * @param hits
		 * @param is_tip
		 * @param place
		 * @param address
		 * @param eventLoc
		 */
		public EventContent(String catName, int evtId, String name, String dateStr, String timeStr, String image, String teaser, String description, int hits, boolean is_tip, String place, String address, Location eventLoc)
		{
			CategoryName = catName;
			EventId = evtId;
			Name = name;
			DateStr = dateStr;
			TimeStr = timeStr;
			ImageName = image;
			Teaser = teaser;
			Description = description;
			Hits = hits;
			IsTip = is_tip;
			Place = place;
			Address = address;
			EventLocation = eventLoc;
		}

		/**
		 * Converts "DateStr" into the name of the day in this week.
		 * @return The name of the day in the calendar week.
		 */
		public String getDayOfWeek()
		{
			String returnStr;
			try
			{
				// Parses DateStr with the same pattern and locale that getEvent used to build it;
				// both must change together. Returns "" if parsing fails.
				SimpleDateFormat sdf_date = new SimpleDateFormat("dd. MMMM yyyy", Locale.GERMAN);
				SimpleDateFormat sdf_dayDate = new SimpleDateFormat("EEEE", Locale.GERMAN);
					Date date = sdf_date.parse(DateStr);
				returnStr = sdf_dayDate.format(date);
			}
			catch (Exception ex)
			{
				Log.e(TAG, "EventContent.getDayOfWeek: " + ex);
				returnStr = "";
			}
			return returnStr;
		}
	}

	/**
	 * Call this always from a UI thread.
	 */
	private class GetOAuthResponse extends AsyncTask<String, Void, Void>
	{
		@Override protected Void doInBackground(String... params)
		{
			Log.i(TAG, "GetOAuthResponse");

			// Get the latest events.
			try
			{
				// A failed request leaves no response, not the one before it.
				Response = null;
				// Build the signed get-request. Join both URL parts (api URL and
				// parameters).
				final HttpGet httpGet = new HttpGet(ApiUrl + params[0]);
				// Signing must happen after the URL is complete and before execute, since the
				// signature covers the request.
				Consumer.sign(httpGet);

				// Execute the request of the event list in JSON format.
				Response = new JSONObject(mHttpClient.execute(httpGet, new BasicResponseHandler()));
				// Only reached after a response parses as JSON.
				CurrentEvent = 0;

				// Store the image prefix, which allows to retrieve images.
				ImageThumbURL = Response.getString("img_thumb_url");
			}
			catch (Exception ex)
			{
				Log.e(TAG, "GetOAuthResponse: " + ex);
			}

			// Reached on success and failure alike, so a failed request never leaves the handler
			// blocked.
			IsReplied = true;
			Log.i(TAG, "/GetOAuthResponse");
			return null;
		}
	}
}
