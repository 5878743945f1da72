/*
 * Supplies a grid of square image views, one for each Picture in the given list, each showing the
 * URL that FileUtils derives from the picture's file id. A recycled view whose tag already holds
 * the same URL is returned untouched; otherwise it is resized and given the new URL. Each newly
 * created view is also appended to wrappedViews.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cat.bcn.bcnsostenible.database.entity.Picture;
import cat.bcn.bcnsostenible.views.WrapperImageView;

import app.text.FileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PictureGridAdapter extends BaseAdapter {
    public WeakReference<Context> contextRef;
    public ArrayList<Picture> pictures;
    /**
     * Grows by one for each view created in getView and is never pruned here.
     */
    public ArrayList<WrapperImageView> wrappedViews = new ArrayList<>();
    public int itemSize = 0;

    public PictureGridAdapter(ArrayList<Picture> pictures, Context context, int gridWidth) {
        super();
        this.pictures = pictures;
        this.contextRef = new WeakReference<>(context);
        // Side length is 95% of gridWidth, truncated: a gridWidth of 301 gives 285.95, stored as
        // 285.
        itemSize = (int) (((double) gridWidth) * 0.95);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, which is why hasStableIds() returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Picture picture = pictures.get(position);
        String imageUrl = FileUtils.getImageUrl(picture.getFileId());

        if (convertView == null) {
            convertView = new WrapperImageView(contextRef.get());
            wrappedViews.add((WrapperImageView) convertView);
        } else {
            // If image is the same (checking URLs), leave convertView intact
            if (((String) convertView.getTag()).equals(imageUrl))
                return convertView;
        }

        // Reached for a new view or for a recycled one showing a different URL.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        ((WrapperImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((WrapperImageView) convertView).setImageUrl(imageUrl);
        // The tag holds the URL so a later recycle can skip reloading the same image.
        convertView.setTag(imageUrl);
        return convertView;
    }
}
