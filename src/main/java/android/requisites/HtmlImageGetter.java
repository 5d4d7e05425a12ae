/*
 * Builds Html.ImageGetter instances that turn each img source into a drawable sized for the
 * screen. The source is prefixed with domain and loaded through ImageLoader. Width is capped at
 * Util.SCREEN_X minus dimen, so Util.init_screen must have run first.
 */
package android.requisites;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;

public class HtmlImageGetter
	{
	private final static String TAG = "HtmlImageGetter";
	
	private HtmlImageGetter()
		{
		}
	
	public static Html.ImageGetter getImageHTML(
			final Resources res,
			final int dimen,
			final int y,
			final String domain,
			final boolean fit)
		{
		return new Html.ImageGetter()
			{
 
			public Drawable getDrawable(String source)
				{				
				int width;
 
				source = domain + source;				
				
				Log.v( TAG, "(Spanned)TextDrawable: " + source );
				
				Drawable d = new BitmapDrawable(res, ImageLoader.getImage(source));
 
 				 
				width = (Util.SCREEN_X - dimen);				
				int height = d.getIntrinsicHeight();
				
				boolean fitToWidth = fit;
				
				if(!fit)
					{
					 if( d.getIntrinsicWidth() <= width)
					 	{
						 width = d.getIntrinsicWidth();
					 	} else
					 		{
					 		fitToWidth = true;
					 		}					
					}					
 
				// Scales height by the same factor as width to keep the aspect ratio: with a cap
				// of 680 and a 1360x400 image, factor 0.5 gives 680x200; when fit is false a
				// narrower image keeps its own size.
				if( fitToWidth )
					{
					float factor = (float)width/d.getIntrinsicWidth();					
					height = (int)(height * factor);
					}
  
				// Bounds start at y, so y shifts the image down and the bottom sits at y plus the
				// scaled height.
				d.setBounds(0, y, width,  y + height);
 
				return d;
				}
			};
		}	
	}
