/*
 * Extends WebView with a transparent background, JavaScript, geolocation and link routing.
 * LinkViewClient handles every navigation. An optional override event decides first, then tel:,
 * http(s): and mailto: links get default handling, and any other link is dropped. Page start fires
 * an optional event and shows an optional progress bar, which page finish hides. loadUrlRoot sets
 * a flag so history is cleared when the next page finishes. GeoChromeClient asks the user before
 * sharing location and shows JavaScript alerts as native dialogs.
 */
package android.requisites.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.requisites.event.BaseEvent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * PrepWebView class.
 * <p>
 * Regular WebView, but with some extras. This includes a loading bar which is
 * shown during loading, custom event listener for link respond, etc.
 */
public class PrepWebView extends WebView {
    private final String TAG = "PrepWebView";
    private ProgressBar LoaderDisplay;
    /**
     * Called as doStuff(view, url) and must return a Boolean. false turns off the default link
     * handling for that URL.
     */
    private BaseEvent OverrideUrlEvent;
    /**
     * Called as doStuff(view, url) when a page starts loading. Its return value is ignored.
     */
    private BaseEvent PageStartEvent;
    /**
     * Set by loadUrlRoot and reset by the next onPageFinished, so each root load clears history
     * once.
     */
    private boolean ClearHistory;

    public PrepWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LoaderDisplay = null;
        OverrideUrlEvent = null;
        PageStartEvent = null;
        ClearHistory = false;
        setup();
    }

    public PrepWebView(Context context, RelativeLayout.LayoutParams params) {
        super(context);
        LoaderDisplay = null;
        OverrideUrlEvent = null;
        PageStartEvent = null;
        ClearHistory = false;
        setLayoutParams(params);
        setup();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup() {
        // transparent background
        this.setBackgroundColor(Color.TRANSPARENT);
        final WebSettings ws = this.getSettings();
        ws.setGeolocationEnabled(true);
        // Lets the page's viewport meta tag set the layout width instead of the default fixed
        // width.
        ws.setUseWideViewPort(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setJavaScriptEnabled(true);
        this.setWebViewClient(new LinkViewClient());
        this.setWebChromeClient(new GeoChromeClient());
    }

    /**
     * Define a progress bar to show loading
     */
    public void setLoader(ProgressBar loader) {
        // Shown when each page starts loading and set to INVISIBLE when it finishes, so it keeps
        // its layout space. null means no loader is shown.
        LoaderDisplay = loader;
    }

    /**
     * Event when urls should be overriden
     */
    public void setEventOverrideUrl(BaseEvent evt) {
        OverrideUrlEvent = evt;
    }

    /**
     * Event when a page start's loading
     */
    public void setEventPageStart(BaseEvent evt) {
        PageStartEvent = evt;
    }

    /**
     * Loads a new url as root-level, deleting the rest of the WebView-local
     * history
     */
    public void loadUrlRoot(String url) {
        // Add flag, so all previous history will be cleaned after next page
        // finished
        ClearHistory = true;
        // History is cleared in onPageFinished rather than here. clearHistory keeps the current
        // entry, so clearing after the new page loads leaves that page as the only entry.
        this.loadUrl(url);
    }

    /**
     * Returns the URL one step back in a copy of the history list, or an empty string on the first
     * entry. For example, after pages A, B and C the current index is 2, so the URL of B at index
     * 1 is returned.
     */
    public String getPreviousUrl() {
        String prevUrl = "";
        WebBackForwardList wbfl = this.copyBackForwardList();
        if (wbfl.getCurrentIndex() > 0) {
            prevUrl = wbfl.getItemAtIndex(wbfl.getCurrentIndex() - 1).getUrl();
        }
        return prevUrl;
    }

    /**
     * Chrome client granting geolocation and showing JavaScript alerts
     */
    private final class GeoChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                final GeolocationPermissions.Callback callback) {
            // The user answers in a dialog. Allow grants access with retain set to false, so the
            // page is asked again next time. Deny and dismissing the dialog both refuse.
            new AlertDialog.Builder(PrepWebView.this.getContext())
                    .setMessage("Standort an " + origin + " senden?")
                    .setPositiveButton("Erlauben", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("Ablehnen", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Log.v(TAG, message + " - webview");
            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            // The alert is shown and the result confirmed at once, so page script continues
            // without waiting for the user. Returning true stops WebView from showing its own
            // dialog.
            builder.setMessage(message).setCancelable(true).show();
            result.confirm();
            return true;
        }
    }

    /**
     * Link overriding class
     */
    private class LinkViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays true unless the override event returns false.
            boolean defOverride = true;
            try {
                Log.i(TAG, "shouldOverrideUrlLoading: " + url);
                if (OverrideUrlEvent != null) {
                    // custom event is attached, use custom event to handle url
                    if (!(Boolean) OverrideUrlEvent.doStuff(view, url)) {
                        // if doStuff returns false, no further action is done
                        defOverride = false;
                    }
                }
                if (defOverride) {
                    // use default link overriding in case no custom event is
                    // defined
                    if (url.startsWith("tel:")) {
                        // ACTION_DIAL opens the dialer with the number filled in. It does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        // open within our browser
                        view.loadUrl(url);
                    } else if (url.startsWith("mailto:")) {
                        // Parses the recipient, subject, cc and body out of the mailto URI. getCc
                        // can be null, which the EXTRA_CC line handles.
                        MailTo mt = MailTo.parse(url);
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        // EXTRA_EMAIL and EXTRA_CC expect String arrays, hence the single-element
                        // wrappers.
                        i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
                        i.putExtra(android.content.Intent.EXTRA_SUBJECT, mt.getSubject());
                        i.putExtra(android.content.Intent.EXTRA_CC, mt.getCc() == null ? null : new String[] { mt.getCc() });
                        i.putExtra(android.content.Intent.EXTRA_TEXT, mt.getBody());
                        view.getContext().startActivity(i);
                        // Reloads the current page after the mail app is started.
                        view.reload();
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "webView.shouldOverrideUrlLoading: " + e);
            }
            // Always returns true, so WebView never loads a URL by itself. Any scheme not matched
            // above, or any URL the event refuses, is not loaded.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "onPageStarted: " + url);
            if (PageStartEvent != null) {
                // Fires before the loader is shown. Its return value is ignored.
                PageStartEvent.doStuff(view, url);
            }
            if (LoaderDisplay != null) {
                LoaderDisplay.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Clears only once after a loadUrlRoot call. Later pages add to history as usual.
            if (ClearHistory) {
                ClearHistory = false;
                clearHistory();
            }
            Log.i(TAG, "onPageFinished: " + url);
            if (LoaderDisplay != null) {
                LoaderDisplay.setVisibility(View.INVISIBLE);
            }
        }
    }
}
