/*
 * Supplies a grid with one view per GridViewItem, showing its bitmap as a square icon with its
 * title below it. The adapter holds the caller's own item list, and the four setters change the
 * look used by every later getView call.
 */
package android.requisites.GridView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.requisites.R;
import android.requisites.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Side of the square icon in pixels. The icon's width and height both take this value.
     */
    private int ImageSize;
    private int TextLines;
    private float TextSize;
    private int TextColor;
    // Keep all grid items in array
    private ArrayList<GridViewItem> items = new ArrayList<GridViewItem>();

    public GridViewAdapter(Context context, ArrayList<GridViewItem> navItems) {
        mContext = context;
        // The caller's list is stored by reference, not copied, so items added to it elsewhere
        // show up in getCount and getView on the next pass.
        items = navItems;
        ImageSize = Util.getDP(50);
        TextLines = 2;
        TextSize = 10;
        TextColor = context.getResources().getColor(R.color.white);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int pos, View contentView, ViewGroup parent) {
        View v = contentView;
        // A recycled view is reused as it is. Every property below is set again, so the view does
        // not keep the previous item's icon size, text or colour.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.gridview_item, null);
        }
        GridViewItem item = items.get(pos);
        if (item != null) {
            ImageView ivIcon;
            ivIcon = (ImageView) v.findViewById(R.id.gridview_ItemIcon);
            // The icon's existing layout params object is changed in place to an ImageSize by
            // ImageSize square.
            ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
            params.width = ImageSize;
            params.height = ImageSize;
            ivIcon.setBackgroundColor(Color.TRANSPARENT);
            ivIcon.setImageBitmap(item.getImage());

            TextView tvTitle;
            tvTitle = (TextView) v.findViewById(R.id.gridview_ItemLabel);
            tvTitle.setLines(TextLines);
            // setTextSize(float) takes scaled pixels, so the default of 10 follows the user's font
            // scale.
            tvTitle.setTextSize(TextSize);
            tvTitle.setTextColor(TextColor);
            tvTitle.setText(item.getTitle());
        }
        return v;
    }

    /**
     * Takes effect only for rows bound after the call. Rows already on screen keep their old size
     * until the grid asks for them again.
     */
    public void setImageSize(int size) {
        ImageSize = size;
    }

    public void setTextLines(int lines) {
        TextLines = lines;
    }

    public void setTextSize(float size) {
        TextSize = size;
    }

    public void setTextColor(int color) {
        TextColor = color;
    }

}
