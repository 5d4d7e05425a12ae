package android.requisites.GridView;

import android.graphics.Bitmap;

/**
 * GridViewItem class.
 */
public class GridViewItem {

    private String Title;
    private Bitmap Image;
    private String Url;

    /**
     * Constructs a GridViewItem.
     * 
     * @param title
     *            String to show under the image
     * @param image
     *            Image to display
     * @param url
     *            String link to web page
     */
    public GridViewItem(String title, Bitmap image, String url) {
        // Values are stored as given, null included, and nothing here changes them afterwards.
        Title = title;
        Image = image;
        Url = url;
    }

    /**
     * Get the Title property.
     */
    public String getTitle() {
        return Title;
    }

    /**
     * Get the Image property.
     */
    public Bitmap getImage() {
        return Image;
    }

    /**
     * Get the Url property.
     */
    public String getUrl() {
        return Url;
    }

}
