/*
 * Feeds a grid with GridViewItem entries from the caller's list, which it reads directly rather
 * than copying, so getCount and getView follow changes to that list. getView reuses a recycled
 * cell when it is given one, or else inflates gridview_item. It then lets the item fill the label
 * and icon.
 */
package de.norlemex.lausitzapp.requisites.GridView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.norlemex.lausitzapp.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GridViewItem> items;

    public GridViewAdapter(Context c, ArrayList<GridViewItem> navItems ) {
        mContext = c;
        items = navItems;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        View v = contentView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent gives a detached view, which the grid attaches itself.
            v = vi.inflate(R.layout.gridview_item, null);
        }

        GridViewItem item = items.get(pos);
        if (item != null) {
            TextView tvTitle = (TextView) v.findViewById(R.id.gridview_ItemLabel);
            ImageView ivIcon = (ImageView) v.findViewById(R.id.gridview_ItemIcon);

            if (tvTitle != null && ivIcon != null) {
                item.setItem(tvTitle, ivIcon);
            }
        }

        return v;
    }

    @Override
    public int getCount() { return items.size(); }

    @Override
    public Object getItem(int position) { return items.get(position); }

    /**
     * Every position reports the same id, 0.
     */
    @Override
    public long getItemId(int position) { return 0; }
}
