/*
 * Shows a screen of events: top events first, then today's events, plus a filter panel that
 * searches a date range, categories and a radius. Each load first issues a request on
 * OAuthEventHandler and then creates a HandleEventTask, which waits for the reply and hands the
 * events one at a time to the UI thread. There they become views in the top list or the normal
 * list, or open a detail screen. EventsThread is the shared busy marker: it is non-null while a
 * task runs, and the back key, the search and event clicks all check it before acting. The chosen
 * date range is kept in DateFrom and DateTo as epoch seconds and consumed by eventSearch.
 */
package de.norlemex.lausitzapp.events;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.requisites.GPS;
import android.requisites.ImageLoader;
import android.requisites.Util;
import android.requisites.ViewMake;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.norlemex.lausitzapp.R;
import de.norlemex.lausitzapp.extensions.MultiSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventActivity extends Activity
{
	private String TAG = "EventActivity";
	
	/**
	 * Small spinner shown while a HandleEventTask runs; it is hidden again by the task's final UI
	 * post.
	 */
	private ProgressBar LoaderDisplay;
	/**
	 * EventsTopLayout receives the top-event blocks, EventsNormLayout the date headers and normal
	 * event entries; only the normal list is cleared before a new search.
	 */
	private LinearLayout EventsTopLayout, EventsNormLayout;
	private RelativeLayout MainLayout;
	/**
	 * The two filter views are swapped in and out of MainLayout, and DatePickerView is added on
	 * top of it as an overlay while a range is being picked.
	 */
	private View FilterOnView, FilterOffView, DatePickerView;
	
	/**
	 * Null means idle; a running task sets it back to null through a post on the UI thread, so it
	 * is only read and written on that thread apart from the onCreate waiter.
	 */
	private HandleEventTask EventsThread;
	/**
	 * Created in onCreate on the UI thread, so posts through it run on that thread; the task and
	 * the waiter thread rely on this to touch views.
	 */
	private Handler mHandler;
	private OAuthEventHandler OAuthEvtMgr;
	
	/**
	 * Epoch seconds, not milliseconds, as passed to getEventsRange.
	 */
	private long DateFrom, DateTo;
	/**
	 * Cleared by the back key while the top events load, which stops the chained load of today's
	 * events.
	 */
	private boolean SecondEventLoad = true;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		Log.i(TAG, "onCreate");
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.events);
		
		MainLayout=(RelativeLayout)findViewById(R.id.eventsLayout);
		EventsTopLayout=(LinearLayout)findViewById(R.id.eventsTopLayout);
		EventsNormLayout=(LinearLayout)findViewById(R.id.eventsNormLayout);
		
		FilterOffView=getLayoutInflater().inflate(R.layout.events_filter_off, null);
		FilterOnView=getLayoutInflater().inflate(R.layout.events_filter_on, null);
		DatePickerView=getLayoutInflater().inflate(R.layout.events_date_picker, null);
		
		MainLayout.addView(FilterOffView);
		
		LoaderDisplay=new ProgressBar(this);
		// The spinner is a 30dp square placed 10dp from the top-left corner of MainLayout.
		RelativeLayout.LayoutParams curParams=new RelativeLayout.LayoutParams(Util.getDP(30), Util.getDP(30));
		curParams.setMargins(Util.getDP(10), Util.getDP(10), 0, 0);
		LoaderDisplay.setLayoutParams(curParams);
		
		MainLayout.addView(LoaderDisplay);
		
		MultiSpinner spinner=(MultiSpinner)FilterOnView.findViewById(R.id.eventsFilterOnCat);
		spinner.setItems(getResources().getStringArray(R.array.events_categories), "Alle");
		// The spinner's id is not the category reset button's id, so this call takes the date
		// branch and fills the date field and DateFrom/DateTo with today.
		resetFilterField(spinner);
		
		SeekBar seekBar = (SeekBar) FilterOnView.findViewById(R.id.eventsFilterOnLocalSeekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
		{
			@Override
		    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				String tempText = "";
				// Maps the seekbar step to a label that eventSearch later parses back to a number
				// before the space, e.g. step 7 gives (7-3)*2 = "8 km" and step 12 gives (12-5)*3
				// = "21 km"; any step outside 0–20 leaves the label empty.
				switch(progress)
				{
					case 0: tempText="Alle"; break;
					case 1: case 2: case 3: case 4: case 5: tempText=progress+" km"; break;
					case 6: case 7: case 8: case 9: tempText=((progress-3)*2)+" km"; break;
					case 10: case 11: case 12: case 13: case 14: case 15: tempText=((progress-5)*3)+" km"; break;
					case 16: tempText="50 km"; break;
					case 17: tempText="75 km"; break;
					case 18: tempText="100 km"; break;
					case 19: tempText="150 km"; break;
					case 20: tempText="200 km"; break;
				}
				((TextView)FilterOnView.findViewById(R.id.eventsFilterOnLocalSeekbarOutput)).setText(tempText);
		    }
		    
			@Override
		    public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
		    public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		LinearLayout lLayout = (LinearLayout)findViewById(R.id.eventsMainLayout);
		String url = "http://b2b.adserver.example/appbanner.php?zoneid=26";
		WebView mWebView = new WebView(this);
		mWebView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
        // From KitKat on, the initial scale is set relative to a 1080-pixel-wide screen, e.g.
        // SCREEN_X 720 gives factor 0.667 and a scale of 66.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        {
        	float factor=Util.SCREEN_X/1080f;
        	mWebView.setInitialScale((int)(100*factor));
        }
        mWebView.loadUrl(url);
		lLayout.addView(mWebView, 0);
		
		
		Resources r=getResources();
		OAuthEvtMgr = new OAuthEventHandler(r.getString(R.string.events_api_public_key), 
											r.getString(R.string.events_api_private_key), 
											r.getString(R.string.events_api_url));
		mHandler=new Handler();
		
		// Hole Top-Events
		OAuthEvtMgr.getEventsTop(2);
		EventsThread=new HandleEventTask(HandleEventTask.TOP_EVENTS);
		
		// Nach den Top-Events werden die Events des heutigen Tages geladen
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while(EventsThread!=null)
				{
					Util.Sleep(10);
				}
				
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(SecondEventLoad)
						{
							// Equal from and to (now, in seconds) request only today's events.
							DateFrom=DateTo=new Date().getTime()/1000;
							OAuthEvtMgr.getEventsRange(DateFrom, DateTo);
							EventsThread=new HandleEventTask(HandleEventTask.NORMAL_EVENTS);
						}
					}
				});
			}
		}).start();
		
		Log.i(TAG, "/onCreate");
	}
	
	@Override
    protected void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		
        super.onDestroy();
        
        // Called after super.onDestroy; any task still running is not cancelled here.
        OAuthEvtMgr.Shutdown();
        
        Log.i(TAG, "/onDestroy");
    }
	
	public void onBackPressed()
	{
		Log.i(TAG, "onBackPressed");
		
		// While a task runs, the first back press only stops it; a second press is needed to close
		// the picker or leave the screen.
		if(EventsThread==null)
		{
			// An open date picker is closed first instead of leaving the screen.
			for(int i=0; i<MainLayout.getChildCount(); i++)
			{
				if(MainLayout.getChildAt(i)==DatePickerView)
				{
					MainLayout.removeView(DatePickerView);
					return;
				}
			}
			
			finish();
			overridePendingTransition(R.anim.translate_x_l_m, R.anim.translate_x_m_r);
			
			Log.i(TAG, "/onBackPressed");
		}
		else
		{
			EventsThread.breakEventTask();
			// Keeps the waiter thread from onCreate from starting today's load once this stopped
			// task clears EventsThread.
			SecondEventLoad=false;
		}
	}
	
	public void switchFilter(View v)
	{
		Log.i(TAG, "switchFilter"); 
		
		// Clicks on the filter panels' own root layouts are ignored, so only their buttons switch
		// the panel.
		if(v.getId()==R.id.eventsFilterOffLayout || v.getId()==R.id.eventsFilterOnLayout)
			return;
		
		// Only the off button opens the filter panel; every other view, including the date field
		// passed by eventSearch, closes it.
		if(v.getId()==R.id.eventsFilterOffButton)
		{
			MainLayout.removeView(FilterOffView);
			MainLayout.addView(FilterOnView);
		}
		else
		{
			MainLayout.removeView(FilterOnView);
			MainLayout.addView(FilterOffView);
		}
		// Re-adding a filter view puts it above the spinner, so the spinner is raised again.
		LoaderDisplay.bringToFront();
		
		Log.i(TAG, "/switchFilter"); 
	}
	
	public void resetFilterField(View v)
	{
		// The category reset button empties the spinner; any other view resets the date range to
		// today.
		if(v.getId()==R.id.eventsFilterOnCatReset)
		{
			MultiSpinner spinner=(MultiSpinner)FilterOnView.findViewById(R.id.eventsFilterOnCat);
			spinner.setEmpty();
		}
		else
		{
			TextView dateText=(TextView)FilterOnView.findViewById(R.id.eventsFilterOnDate);
			Calendar c = Calendar.getInstance();
			// Uses no zero padding, matching the "d.M.yyyy" strings that actionDate writes into
			// the same field.
			SimpleDateFormat df = new SimpleDateFormat("d.M.yyyy", Locale.GERMAN);
			String currentDate = df.format(c.getTime());
			dateText.setText(currentDate + " - " + currentDate);
			// Sets both ends to the current moment in seconds, not to midnight.
			DateFrom=DateTo=c.getTimeInMillis()/1000;
		}
	}
	
	public void pickDate(View v)
	{
		MainLayout.addView(DatePickerView);
		// Stretches the overlay to the full screen height so it covers the list beneath it.
		DatePickerView.getLayoutParams().height=Util.SCREEN_Y;
	}
	
	public void actionDate(View v)
	{
		// The accept button reads both pickers; any other button just closes the overlay without
		// changing the range.
		if(v.getId()==R.id.eventsDatePickerAccept)
		{
			try 
			{
				SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
				DatePicker dp=(DatePicker)DatePickerView.findViewById(R.id.eventsDatePickerFrom);
				int day=dp.getDayOfMonth();
				// DatePicker months are zero-based, hence the +1 before the string is built.
				int month=dp.getMonth()+1;
				int year=dp.getYear();
				String startDate=""+day+"."+month+"."+year;
				// Parses the picker date to midnight of that day in seconds. Equal start and end
				// dates select a single day. The range is kept only once it is accepted.
				long dateFrom=sdf.parse(startDate).getTime()/1000;
				
				dp=(DatePicker)DatePickerView.findViewById(R.id.eventsDatePickerTo);
				day=dp.getDayOfMonth();
				month=dp.getMonth()+1;
				year=dp.getYear();
				String endDate=""+day+"."+month+"."+year;
				// Both strings are built without leading zeros and still parse with the
				// "dd.MM.yyyy" pattern.
				long dateTo=sdf.parse(endDate).getTime()/1000;
				
				// An inverted range shows a notice and leaves the picker open with DateFrom/DateTo
				// unchanged.
				if(dateFrom>dateTo)
					Util.showMessage(this, "Hinweis", "Anfangsdatum ist größer als das Enddatum", null);
				else 
				{
					DateFrom=dateFrom;
					DateTo=dateTo;
					TextView dateText=(TextView)FilterOnView.findViewById(R.id.eventsFilterOnDate);
					dateText.setText(startDate + " - " + endDate);
					
					MainLayout.removeView(DatePickerView);
				}
				
			} 
			catch (Exception e) 
			{
				Log.e(TAG, "actionDate: "+e);
				Util.showMessage(this, "Fehler", "Ein Problem ist aufgetaucht.", null);
			}
		}
		else 
		{
			MainLayout.removeView(DatePickerView);
		}
	}
	
	@SuppressLint("NewApi")
	public void eventSearch(View v)
	{
		TextView dateText=(TextView)FilterOnView.findViewById(R.id.eventsFilterOnDate);
		// Searches only when a date range is shown and no other task is running, so a second tap
		// during loading is ignored.
		if( dateText.getText().length()>0 && EventsThread==null )
		{
			EventsNormLayout.removeAllViews();
		
			MultiSpinner spinner=(MultiSpinner)FilterOnView.findViewById(R.id.eventsFilterOnCat);
			String catName=spinner.SplittedText;
			// "Alle" clears the category filter; otherwise the spinner's joined text is split on
			// ", " back into the selected names.
			if(catName.equals("Alle"))
				OAuthEvtMgr.setEventCategoryFilter(null);
			else
				OAuthEvtMgr.setEventCategoryFilter(catName.split(", "));
				
			String radiusStr=((TextView)FilterOnView.findViewById(R.id.eventsFilterOnLocalSeekbarOutput)).getText().toString();
			if(!radiusStr.equals("Alle"))
			{
				// Takes the number before the first space of the label, e.g. "21 km" gives 21, and
				// pairs it with the current GPS location; "Alle" sends radius 0 and no location.
				int radius = Integer.parseInt(radiusStr.substring(0, radiusStr.indexOf(' ')));
				OAuthEvtMgr.setEventRadius(radius, GPS.getLocation());
			}
			else 
				OAuthEvtMgr.setEventRadius(0, null);
				
			OAuthEvtMgr.getEventsRange(DateFrom, DateTo);
			EventsThread = new HandleEventTask(HandleEventTask.NORMAL_EVENTS);
			// Passing the date field, whose id is not the off button's, closes the filter panel so
			// the results are visible.
			switchFilter(dateText);
		}
	}
	
	/**
	 * Appends one top event to EventsTopLayout as a label, a date and time line, a clickable block
	 * with image and name, and the teaser below it.
	 */
	private void newTopEvent(OAuthEventHandler.EventContent evtCnt)
	{
		Log.i(TAG, "newTopEvent"); 
		
		RelativeLayout.LayoutParams curParams;
		
		TextView topEventText=new TextView(this);
		curParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topEventText.setLayoutParams(curParams);
		topEventText.setBackgroundColor(getResources().getColor(R.color.MainBlue));
		topEventText.setText("TOP-EVENT");
		topEventText.setTextSize(14);
		topEventText.setPadding(Util.getDP(5), Util.getDP(5), Util.getDP(5), Util.getDP(5));
		topEventText.setTextColor(Color.WHITE);
		EventsTopLayout.addView(topEventText);
		
		TextView dateTime=new TextView(this);
		curParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dateTime.setLayoutParams(curParams);
	    dateTime.setPadding(Util.getDP(10), Util.getDP(5), 0, 0);
	    dateTime.setText(""+evtCnt.DateStr+" | "+evtCnt.TimeStr);
	    dateTime.setTextSize(20);
	    dateTime.setTextColor(Color.rgb(136, 136, 255));
	    dateTime.setTypeface(null, Typeface.BOLD);
		EventsTopLayout.addView(dateTime);
		
		RelativeLayout RLayout=new RelativeLayout(this);
		// The block's id is the event id, which OnEventClick passes to getEventById.
		RLayout.setId(evtCnt.EventId);
		RLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		RLayout.setPadding(Util.getDP(10), Util.getDP(1), Util.getDP(10), Util.getDP(1));
		ViewMake.setViewBackground(RLayout, getResources().getDrawable(R.drawable.event_list_button_selector));
		RLayout.setOnClickListener(OnEventClick);
		EventsTopLayout.addView(RLayout);
		
		ImageView imgView = new ImageView(this);
        imgView.setLayoutParams(ViewMake.getLayout(0.54f, 0.0f, 0.46f, 0.2f));
		// The thumbnail URL is the handler's thumb base URL followed by the event's image name.
		imgView.setImageBitmap(ImageLoader.getImage(OAuthEvtMgr.getImgThumbUrl()+evtCnt.ImageName));
		RLayout.addView(imgView);
		
		TextView evtHeadText=new TextView(this);
	    // Gives the headline its own id through Util.getUniqueResourceId, so it does not share the
	    // block's event id.
	    evtHeadText.setId(Util.getUniqueResourceId(getResources()));
	    evtHeadText.setLayoutParams(ViewMake.getLayout(0.0f, 0.0f, 0.52f, 0.2f));
	    evtHeadText.setText(evtCnt.Name);
	    evtHeadText.setTextSize(18);
	    evtHeadText.setTextColor(Color.rgb(20, 20, 20));
	    evtHeadText.setTypeface(null, Typeface.BOLD);
		RLayout.addView(evtHeadText);
		
		TextView evtText=new TextView(this);
		curParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		evtText.setLayoutParams(curParams);
	    evtText.setPadding(Util.getDP(10), 0, Util.getDP(10), 0);
	    evtText.setText(""+evtCnt.Teaser+"\n");
	    evtText.setTextColor(Color.rgb(20, 20, 20));
		EventsTopLayout.addView(evtText);
	}
	
	/**
	 * Adds the blue header "weekday, date" that HandleEventTask inserts before the first event of
	 * each new date.
	 */
	private void newEventDate(OAuthEventHandler.EventContent evtCnt)
	{	
		LinearLayout.LayoutParams curParams;
		
		TextView textView=new TextView(this);
		curParams=new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		curParams.setMargins(Util.getDP(10), Util.getDP(30), 0, 0);
		textView.setLayoutParams(curParams);
		textView.setPadding(Util.getDP(5), Util.getDP(5), Util.getDP(5), Util.getDP(5));
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		textView.setText(""+evtCnt.getDayOfWeek()+", "+evtCnt.DateStr);
		textView.setBackgroundColor(getResources().getColor(R.color.MainBlue));
		EventsNormLayout.addView(textView);
		
	}
	
	@SuppressLint({ "InlinedApi", "RtlHardcoded" })
	private void newEvent(OAuthEventHandler.EventContent evtCnt)
	{	
		RelativeLayout.LayoutParams curParams;
		
		String tipStr="", secColor="777777";
		// preTextLength is the index where the name starts in the rendered text: the time, " Uhr"
		// (4 characters) and a line break (1), e.g. "19:00" gives 5+5 = 10. A tip adds "TIPP" and
		// a break, so 15, and needs a fourth line.
		int preTextLength=evtCnt.TimeStr.length()+5, lines=3, eventBackground=R.drawable.event_list_button_selector;
		if(evtCnt.IsTip)
		{
			tipStr="<b>TIPP</b><br/>";
			preTextLength+=5;
			lines=4;
			secColor="666666";
			eventBackground=R.drawable.event_list_button_selector_tip;
		}
			
		// Html.fromHtml turns each <br/> into a line break, which is why the offsets above count
		// one character per break.
		Spannable span=new SpannableString( Html.fromHtml(tipStr
				+"<font color=\"#"+secColor+"\">"+evtCnt.TimeStr+" Uhr</font><br/>"
				+"<font color=\"black\"><b>"+evtCnt.Name+"</b></font><br/>"
				+"<font color=\"#8888FF\">"+evtCnt.Place+"</font> | <font color=\"#"+secColor+"\">"+evtCnt.Address+"</font>"));
		// Vergrößert den Event-Namen, der hinter Tipp- und Zeitzeile beginnt
		span.setSpan(new AbsoluteSizeSpan(Util.getDP(20)), preTextLength, evtCnt.Name.length()+preTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		Button btn=new Button(this);
		// Like the top-event block, the button's id is the event id used by OnEventClick.
		btn.setId(evtCnt.EventId);
		curParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		btn.setLayoutParams(curParams);
		btn.setEllipsize(TextUtils.TruncateAt.END);
		btn.setLines(lines);
		btn.setHorizontallyScrolling(true);
		btn.setText(span);
		btn.setPadding(Util.getDP(10), Util.getDP(5), Util.getDP(10), Util.getDP(5));
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			btn.setGravity(Gravity.START);
		else
			btn.setGravity(Gravity.LEFT);
		ViewMake.setViewBackground(btn, getResources().getDrawable(eventBackground));
		btn.setOnClickListener(OnEventClick);
		EventsNormLayout.addView(btn);
		
		// Fügt Bild und Teaser hinzu, falls existent
		if(!evtCnt.ImageName.equals("") && !evtCnt.ImageName.equals("null"))
		{
			// Bild
			ImageView imgBtn=new ImageView(this);
			imgBtn.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			imgBtn.setPadding(Util.getDP(10), 0, Util.getDP(10), 0);
			// The image and teaser use the same background as the button, so the three views read
			// as one entry.
			imgBtn.setImageBitmap(ImageLoader.getImage(OAuthEvtMgr.getImgThumbUrl()+evtCnt.ImageName));
			imgBtn.setScaleType(ImageView.ScaleType.FIT_START);
			ViewMake.setViewBackground(imgBtn, getResources().getDrawable(eventBackground));
			EventsNormLayout.addView(imgBtn);
			
			// Teaser
			TextView textView=new TextView(this);
			curParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(curParams);
			textView.setPadding(Util.getDP(10), 0, Util.getDP(10), 0);
			textView.setText(evtCnt.Teaser);
			ViewMake.setViewBackground(textView, getResources().getDrawable(eventBackground));
			EventsNormLayout.addView(textView);
		}	
	}
	
	/**
	 * Packs the fields of one fetched event into extras and opens EventViewActivity with them.
	 */
	private void newEventView(OAuthEventHandler.EventContent evtCnt)
	{
		Intent mIntent=new Intent(this, EventViewActivity.class);
		mIntent.putExtra("name", evtCnt.Name);
		mIntent.putExtra("description", evtCnt.Description);
		mIntent.putExtra("imagePath", OAuthEvtMgr.getImgThumbUrl());
		mIntent.putExtra("imageName", evtCnt.ImageName);
		mIntent.putExtra("place", evtCnt.Place);
		mIntent.putExtra("address", evtCnt.Address);
		mIntent.putExtra("date", evtCnt.DateStr);
		mIntent.putExtra("time", evtCnt.TimeStr);
		mIntent.putExtra("latitude", evtCnt.EventLocation.getLatitude());
		mIntent.putExtra("longitude", evtCnt.EventLocation.getLongitude());
		startActivity(mIntent);
		overridePendingTransition(R.anim.translate_x_r_m, R.anim.translate_x_m_l);
	}
	
	// Asynchroner Task, der die geladenen Events nacheinander auf dem UI-Thread hinzufügt
	private class HandleEventTask extends AsyncTask<Void,Void,Void>
	{
		/**
		 * Task selects what the UI step does with each event; TOP_AND_NORMAL_EVENTS adds only
		 * top-event blocks.
		 */
		public static final int TOP_EVENTS=0, NORMAL_EVENTS=1, SPEC_EVENTS=2, TOP_AND_NORMAL_EVENTS=3;
		
		/**
		 * Date of the last header written; a new task starts empty, so its first normal event
		 * always gets a header.
		 */
		private String currentDate="";
		
		/**
		 * RunningState: 0 not started, 1 draining events, 2 stopped before it began.
		 */
		private int Task=0, RunningState=0;
		
		private OAuthEventHandler.EventContent mEventContent;
		private boolean EventDone;
		
		/**
		 * Shows the spinner and starts at once, so every instance must be created on the UI
		 * thread, as all creation sites here are.
		 */
		public HandleEventTask(int task)
		{
			Task=task;
			LoaderDisplay.setVisibility(View.VISIBLE);
			// Fügt Events hinzu
			execute();
		}
		
		public void breakEventTask()
		{
			// A running task is cancelled with interruption; one not yet started is marked so
			// doInBackground skips straight to its cleanup.
			if(RunningState==1)
				cancel(true);
			else 
				RunningState=2;
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			Log.i(TAG, "HandleEventTask");
			
			// In every state the cleanup post below still runs, so EventsThread is always cleared
			// and the screen never stays busy.
			if(RunningState==0)
			{
				RunningState=1;
				try
				{
					// Waits for the reply to the request issued just before this task was created,
					// unless back stops the task first.
					while(!isCancelled() && !OAuthEvtMgr.isReplied())
					{
						Util.Sleep(10);
					}
					
					while(!isCancelled() && (mEventContent=OAuthEvtMgr.getNextEvent())!=null)
					{
						EventDone=false;
						
						mHandler.post(new Runnable() 
						{	
							@Override
							public void run() 
							{
								// Runs on the UI thread and reads the shared mEventContent, which
								// stays fixed until EventDone is set.
								if(Task==HandleEventTask.TOP_EVENTS)
								{
									newTopEvent(mEventContent);
								}
								else
								if(Task==HandleEventTask.NORMAL_EVENTS)
								{	
									// Events are expected grouped by date; a header is written
									// whenever the date changes from the previous event.
									if(!currentDate.equals(mEventContent.DateStr))
									{
										newEventDate(mEventContent);
										currentDate=mEventContent.DateStr;
									}
		
									newEvent(mEventContent);
								}
								else
								if(Task==HandleEventTask.SPEC_EVENTS)
								{
									newEventView(mEventContent);
								}
								else
								if(Task==HandleEventTask.TOP_AND_NORMAL_EVENTS)
								{
									newTopEvent(mEventContent);
								}
								
								EventDone=true;
							}
						});
		
						// Only one event is in flight at a time: the worker waits until the UI
						// runnable has consumed mEventContent, because the next getNextEvent call
						// overwrites that shared field.
						while(!EventDone)
						{
							Util.Sleep(10);
						}
						
						if(isCancelled())
							break;
					}
				}
				catch (Exception e)
				{
					Log.e(TAG, "HandleEventTask: "+e);
				}
			}
			
			mHandler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					
					LoaderDisplay.setVisibility(View.INVISIBLE);
					
					// Clearing this is the signal the onCreate waiter thread and the busy checks
					// in onBackPressed, eventSearch and OnEventClick wait for.
					EventsThread=null;
				}
			});
			
			Log.i(TAG, "/HandleEventTask");
			
			return null;
		}
	}
	
	// -----------------------------| Button-Listener
	private View.OnClickListener OnEventClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{  
			// Clicks during any running load are ignored; otherwise the event is fetched by id and
			// a SPEC_EVENTS task opens its detail screen.
			if(EventsThread==null) 
			{
				// Event-Inhalt wird asynchron geladen
				OAuthEvtMgr.getEventById(v.getId());
				EventsThread=new HandleEventTask(HandleEventTask.SPEC_EVENTS);
			}
		}
	};
	// -----------------------------|
}
