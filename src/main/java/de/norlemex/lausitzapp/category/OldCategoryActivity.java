/*
 * Shows a category as a list of tappable link rows, loading them from a JSON URL the first time a
 * category id is opened and caching fully loaded results in a static list that later instances
 * reuse. onCreate reads "id" and "url" from the starting intent and searches the cache by id. On a
 * miss it builds the Entry on a background thread, then adds its rows on the UI thread; on a hit
 * it adds the cached rows at once. Each row opens WebViewActivity with its name and link, using
 * slide animations opposite to those of the back press.
 */
package de.norlemex.lausitzapp.category;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.requisites.UrlReader;
import android.requisites.Util;
import android.requisites.ViewMake;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.norlemex.lausitzapp.R;
import de.norlemex.lausitzapp.WebViewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OldCategoryActivity extends Activity {
    ViewPager mPager;

    /**
     * Position in Entries of the cached entry for this id; it is set only on a cache hit.
     */
    private int CurrentIndex;
    // Loaded categories are kept across activity instances, keyed by their id
    private static ArrayList<Entry> Entries = new ArrayList<Entry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("TestAPP", "Create - CategoryActivity");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.old_category);

        Intent t = getIntent();

        boolean exists = false;
        // A missing "id" extra yields 0, so all such launches share the cache slot for id 0.
        final int id = t.getIntExtra("id", 0);
        // Linear scan; the first entry with a matching id is used.
        for (int i = 0; i < Entries.size(); i++) {
            if (Entries.get(i).Id == id) {
                exists = true;
                CurrentIndex = i;
                break;
            }
        }
        final LinearLayout layout = (LinearLayout) findViewById(R.id.old_category_item_layout);
        // Items are fetched off the UI thread until a visit for an id has loaded them all; later
        // visits reuse that entry.
        if (!exists) {
            final String url = t.getStringExtra("url");
            new AsyncTask<Void, Void, Entry>() {
                @Override
                protected Entry doInBackground(Void... params) {
                    // The Entry constructor does the network read and JSON parsing, so it must run
                    // here rather than on the UI thread.
                    return new Entry(id, url);
                }

                @Override
                protected void onPostExecute(Entry entry) {
                    // A failed entry still shows whatever rows it parsed but is not cached, so the
                    // next visit for this id fetches again.
                    if (entry.Loaded)
                        Entries.add(entry);
                    entry.addAll(layout);
                }
            }.execute();
        } else
            Entries.get(CurrentIndex).addAll(layout);

        Log.i("TestAPP", "/Create - CategoryActivity");
    }

    @Override
    protected void onDestroy() {
        Log.i("TestAPP", "Destroy - CategoryActivity");
        super.onDestroy();

        Log.i("TestAPP", "/Destroy - CategoryActivity");
    }

    @Override
    public void onBackPressed() {
        Log.i("TestAPP", "onBackPressed - CategoryActivity");
        finish();
        // Called right after finish so these animations apply to this activity's exit.
        overridePendingTransition(R.anim.translate_x_l_m, R.anim.translate_x_m_r);
        Log.i("TestAPP", "/onBackPressed - CategoryActivity");
    }

    private static class Entry {
        public int Id;
        public ArrayList<Item> Items;
        public boolean Loaded;

        public Entry(int id, String url) {
            Id = id;
            Items = new ArrayList<Item>();
            // Any failure is only logged; items parsed before it are kept, so the list may be
            // partial or empty, and Loaded stays false.
            try {
                // Expects a top-level object holding a "category" array whose elements each have
                // "name" and "link" strings; getString throws on a missing key, which stops
                // parsing at that element.
                JSONObject Json = new JSONObject(new UrlReader().getUrlContent(url));

                JSONArray category = Json.getJSONArray("category");
                for (int i = 0; i < category.length(); i++) {
                    JSONObject item = category.getJSONObject(i);
                    Items.add(new Item(item.getString("name"), item.getString("link")));
                }
                Loaded = true;
            } catch (Exception e) {
                Log.e("TestAPP", "CategoryActivity.Entry: " + e);
            }
        }

        /**
         * Appends without clearing the target and passes each item's position, which sets its
         * place in the layout.
         */
        public void addAll(ViewGroup v) {
            for (int i = 0; i < Items.size(); i++) {
                v.addView(Items.get(i).getTextView(v.getContext(), i));
            }
        }

        private class Item {
            public String Text;
            public String Url;

            public Item(String text, String url) {
                Text = text;
                Url = url;
            }

            @SuppressLint({"RtlHardcoded", "InlinedApi"})
            public TextView getTextView(Context c, int index) {
                TextView r = new TextView(c);
                r.setText(Text);
                r.setTextColor(Color.rgb(120, 120, 120));
                r.setTextSize(20);
                // Only the second argument varies: item 3 passes 0.3f, while the others stay 0.0f,
                // 1.0f and 0.1f for every row.
                r.setLayoutParams(ViewMake.getLayout(0.0f, index * 0.1f, 1.0f, 0.1f));
                r.setPadding(Util.getDP(64), 0, Util.getDP(64), 0);
                r.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

                r.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(v.getContext(), WebViewActivity.class);
                        i.putExtra("title", Text);
                        i.putExtra("url", Url);
                        v.getContext().startActivity(i);

                        ((Activity) v.getContext()).overridePendingTransition(R.anim.translate_x_r_m, R.anim.translate_x_m_l);
                    }
                });

                return r;
            }
        }
    }
}
