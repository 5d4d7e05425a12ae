/*
 * Holds a fixed title, bitmap and URL for one grid cell. setItem writes the title and bitmap into
 * the cell's views, while the URL is never shown and is only handed out by getUrl.
 */
package de.norlemex.lausitzapp.requisites.GridView;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

public class GridViewItem {
    private String Title;
    private Bitmap Image;
    private String Url;

    public GridViewItem(String title, Bitmap image, String url) {
        this.Title = title;
        this.Image = image;
        this.Url = url;
    }

    public void setItem(TextView textView, ImageView imageView) {
        textView.setText(this.Title);
        imageView.setImageBitmap(this.Image);
    }

    public String getTitle() {
        return this.Title;
    }

    public Bitmap getImage() {
        return this.Image;
    }

    public String getUrl() {
        return this.Url;
    }
}
