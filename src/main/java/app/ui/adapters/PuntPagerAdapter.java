/*
 * Shows an array of points of interest as view pages, each a preview card with its title, address,
 * image, favourite state and the colour code of its first icon. Pages are pooled in both
 * directions. destroyItem moves a page from activeViews to recycledViews, and instantiateItem
 * reuses the oldest pooled page before inflating a new one. A tap logs a tracking event and opens
 * the detail fragment through the hosting MainActivity. release clears the tracked bitmaps and
 * nulls the lists.
 */
package app.ui.adapters;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.utils.AppUtils;
import androidx.viewpager.widget.PagerAdapter;

import app.text.FileUtils;
import app.config.types.MenuEntry;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;
import cat.bcn.bcnsostenible.views.PreviewItemView;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PuntPagerAdapter extends PagerAdapter implements PreviewItemView.OnItemPressedListener {

    /**
     * Image views are added on every bind, so the same view can appear more than once; release
     * clears each entry.
     */
    public ArrayList<WrapperImageView> imageViews;
    public Punt[] punts;
    /**
     * Held weakly; get() returns null once the context is collected.
     */
    public WeakReference<Context> contextRef;
    public WeakReference<Application> applicationRef;
    public ArrayList<ViewGroup> activeViews;
    public ArrayList<ViewGroup> recycledViews;

    public PuntPagerAdapter(Context context, Punt[] punts, Application application) {
        this.imageViews = new ArrayList<>();
        this.activeViews = new ArrayList<>();
        this.recycledViews = new ArrayList<>();
        this.punts = punts;
        contextRef = new WeakReference<Context>(context);
        applicationRef = new WeakReference<Application>(application);
    }

    @Override
    public void onItemPressed(String itemId, MenuEntry itemType) {
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        // Menu entry id of the pressed item, which is INTERESTING_POINTS for cards bound here.
        args.putInt("menuEntry", itemType.id);

        // Logged before the activity shows the detail screen; that activity must be a MainActivity
        // for the cast.
        MainActivity.trackActionEvent("home_pointofinterest_open", "open", itemId == null ? null : itemId);

        ((MainActivity) contextRef.get()).showFragment(DetailItemFragment.class, args, true);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
        // Pooled so the next instantiateItem reuses the page instead of inflating a fresh one.
        activeViews.remove(view);
        recycledViews.add((ViewGroup) view);
        // Just a collection request; the page remains referenced from recycledViews.
        System.gc();
    }

    @Override
    public int getCount() {
        return punts.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        String title = AppUtils.getContentTitle(punts[position].getContent(), applicationRef.get());

        ViewGroup layout;

        // Rebuilt here because release leaves these lists null.
        if (recycledViews == null) {
            recycledViews = new ArrayList<>();
        }

        if (activeViews == null) {
            activeViews = new ArrayList<>();
        }

        if (imageViews == null) {
            imageViews = new ArrayList<>();
        }

        // Reuse a recycled page when one is available
        if (recycledViews.isEmpty()) {
            // Attached later by addView, hence false for attachToRoot.
            layout = (ViewGroup) LayoutInflater.from(contextRef.get()).inflate(R.layout.pager_point_itinerary_item, container, false);
            WrapperImageView imageView = ((PreviewItemView) layout.findViewById(R.id.list_item)).getImage();
            imageViews.add(imageView);
        } else {
            layout = recycledViews.remove(0);
        }
        activeViews.add(layout);


        // Colour code of the first icon, or an empty string when the point has no icons;
        // getIconesIds must not return null.
        String colorHex = punts[position].getIconesIds().length > 0 ? punts[position].getIconesIds()[0].getCode() : "";
        PreviewItemView listItem = layout.findViewById(R.id.list_item);
        String subtitle = "";
        // The subtitle stays empty when the point's location has no address, and getLocation
        // itself must not be null.
        if (punts[position].getLocation().getAddress() != null) {
            subtitle = punts[position].getLocation().getAddress();
        }

        boolean isFav = punts[position].isFav();
        String imageUrl = FileUtils.buildImageUrl(punts[position].getImage());
        listItem.itemId = punts[position].getId();
        listItem.item = MenuEntry.INTERESTING_POINTS;
        listItem.title = title;
        listItem.subtitle = subtitle;
        listItem.isFavorite = isFav;
        listItem.colorHex = colorHex;
        listItem.imageUrl = imageUrl;
        listItem.bindAttributes(null);

        ((PreviewItemView) layout.findViewById(R.id.list_item)).setOnItemPressedListener(this);
        // Added again on each bind, so a freshly inflated page's view is listed twice, and a
        // reused page adds it once more each time.
        WrapperImageView imageView = ((PreviewItemView) layout.findViewById(R.id.list_item)).getImage();
        imageViews.add(imageView);

        ((ViewPager) container).addView(layout);
        // Returned as the page key, which isViewFromObject compares by identity.
        return layout;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);

    }

    /**
     * Clears all bitmaps and drops the lists; a later instantiateItem rebuilds all three lists,
     * imageViews included.
     */
    public void release() {
        // Duplicate entries simply null the same bitmap again.
        for (WrapperImageView imageView : imageViews) {
            imageView.setImageBitmap(null);
        }
        imageViews.clear();
        recycledViews.clear();
        activeViews.clear();
        imageViews = null;
        recycledViews = null;
        activeViews = null;
    }
}
