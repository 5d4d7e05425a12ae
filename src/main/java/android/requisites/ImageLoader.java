package android.requisites;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images by URL. Like UrlReader, it reads off the calling thread while the caller waits.
 */
public class ImageLoader
	{
	private static final String TAG = "ImageLoader";

	private ImageLoader()
		{
		}

	/**
	 * The decoded image, or null when it can't be had.
	 */
	public static Bitmap getImage(final String url)
		{
		final Bitmap[] image = new Bitmap[1];
		Thread reader = new Thread(new Runnable()
			{
			public void run()
				{
				try
					{
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					InputStream in = connection.getInputStream();
					image[0] = BitmapFactory.decodeStream(in);
					in.close();
					connection.disconnect();
					}
				catch (Exception e)
					{
					Log.e(TAG, "getImage: " + url + ": " + e);
					}
				}
			});
		reader.start();
		Util.ThreadJoin(reader);
		return image[0];
		}
	}
