package android.requisites;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlReader
	{
	private volatile String UrlContent;
	private final String TAG = "UrlReader";
	
	private volatile boolean LoadingDone;
	
	
	public UrlReader()
		{		
		LoadingDone = false;
		}
		

	/**
	 * Blocks the calling thread, polling every 10 ms, until the background read sets LoadingDone.
	 * It returns an empty string on a non-200 status or an exception. Calls on one reader take
	 * turns, so each gets its own result.
	 */
	@SuppressLint("NewApi")
	public synchronized String getUrlContent(String url)
		{
		// From API 11, execute() runs tasks one at a time, so the thread pool lets several reads
		// run at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new ReadUrlContent().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);			
		else new ReadUrlContent().execute(url);
		
		while(!LoadingDone)
			Util.Sleep(10);
		
		// Reset so the next call waits for its own result.
		LoadingDone = false;
		
		return UrlContent;
		}
	
	private class ReadUrlContent extends AsyncTask<String, Void, Void>
		{
		@Override
		protected Void doInBackground(String... urls)
			{
			// The content is stored before the flag is set, so the poller reads it once it sees
			// true.
			UrlContent = readUrlContent(urls[0]);
			LoadingDone = true;
			return null;
			}
		
		private String readUrlContent(String url)
			{
			Log.i(TAG, "ReadUrlContent: " + url);
			
			StringBuilder builder = new StringBuilder();
		    HttpClient client = new DefaultHttpClient();
		    try 
		    	{
		        HttpGet httpGet = new HttpGet(url);
		        HttpResponse response = client.execute(httpGet);
		        StatusLine statusLine = response.getStatusLine();
		        int statusCode = statusLine.getStatusCode();
		        
		        if (statusCode == 200)
		        	{
		            HttpEntity entity = response.getEntity();
		            InputStream content = entity.getContent();
		            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		            String line;
		            while ((line = reader.readLine()) != null) {
		                // Lines are concatenated without their line breaks.
		                builder.append(line);
		            }
		            reader.close();
		        } else 
		        	{
		            Log.e(TAG, "Unable to download file");
		        	}
		    	} 
		    catch (Exception e) 
		    	{
		    	Log.e(TAG, "UrlReader.readUrlContent: " + e);
		    	// A read broken off midway gives nothing, not a part of the page.
		    	builder.setLength(0);
		    	}
		    finally
		    	{
		    	// Frees the connection after any answer or failure.
		    	client.getConnectionManager().shutdown();
		    	}
		    return builder.toString();
			}
		}	
	}
