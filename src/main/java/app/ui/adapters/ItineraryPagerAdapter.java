/*
 * Shows an array of itineraries as view pages, each a preview card with its title, image,
 * favourite state, category colour and the number of points it has. Pages are inflated once and
 * then pooled. destroyItem moves a page from activeViews to recycledViews, and instantiateItem
 * takes from that pool before inflating, rebinding every field each time. Tapping a card logs a
 * tracking event and opens the detail fragment through the hosting activity. release clears the
 * bitmaps and nulls the lists, which instantiateItem recreates on its next call.
 */
package app.ui.adapters;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.utils.AppUtils;
import androidx.viewpager.widget.PagerAdapter;

import app.text.FileUtils;
import app.config.types.MenuEntry;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.database.entity.Itinerari;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;
import cat.bcn.bcnsostenible.views.PreviewItemView;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ItineraryPagerAdapter extends PagerAdapter implements PreviewItemView.OnItemPressedListener {

    /**
     * Image views of every page inflated so far, kept so release can clear their bitmaps.
     */
    public ArrayList<WrapperImageView> imageViews;
    public Itinerari[] itineraries;
    /**
     * Held weakly so the adapter alone does not keep the context alive; get() returns null once it
     * is collected.
     */
    public WeakReference<Context> contextRef;
    public WeakReference<Application> applicationRef;
    /**
     * Pages currently attached to the pager, and detached pages waiting for reuse.
     */
    public ArrayList<ViewGroup> activeViews;
    public ArrayList<ViewGroup> recycledViews;

    public ItineraryPagerAdapter(Context context, Itinerari[] itineraries, Application application) {
        this.imageViews = new ArrayList<>();
        this.activeViews = new ArrayList<>();
        this.recycledViews = new ArrayList<>();
        this.itineraries = itineraries;
        contextRef = new WeakReference<Context>(context);
        applicationRef = new WeakReference<Application>(application);
    }

    @Override
    public void onItemPressed(String itemId, MenuEntry itemType) {
        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        // Arguments for the detail screen: the pressed item's id and the numeric id of its menu
        // entry, which is ROUTES for cards bound here.
        args.putInt("menuEntry", itemType.id);
        // Logged before navigating, with the item id passed through unchanged, null included; the
        // context must be a MainActivity for the cast that follows.
        MainActivity.trackActionEvent("home_route_open", "open", itemId == null ? null : itemId);
        ((MainActivity) contextRef.get()).showFragment(DetailItemFragment.class, args, true);
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
        // Moving the page to the pool lets the next instantiateItem reuse it instead of inflating
        // a new layout.
        activeViews.remove(view);
        recycledViews.add((ViewGroup) view);
        // Only a request to the runtime to collect garbage; the page stays referenced from
        // recycledViews.
        System.gc();
    }

    @Override
    public int getCount() {
        // One page per itinerary, so the array must not be null.
        return itineraries.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Title resolved from the itinerary's content through the application.
        String title = AppUtils.getContentTitle(itineraries[position].getContent(), applicationRef.get());

        ViewGroup layout;
        // These lists are null after release, so they are rebuilt here before use.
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
            // Not attached yet (false), because addView attaches it at the end of this method.
            layout = (ViewGroup) LayoutInflater.from(contextRef.get()).inflate(R.layout.pager_point_itinerary_item, container, false);
            WrapperImageView imageView = ((PreviewItemView) layout.findViewById(R.id.list_item)).getImage();
            // Only freshly inflated pages add their image view, so each view is listed once.
            imageViews.add(imageView);
        } else {
            // Takes the oldest detached page; the bindings below overwrite its old data.
            layout = recycledViews.remove(0);
        }
        activeViews.add(layout);
        PreviewItemView listItem = layout.findViewById(R.id.list_item);
        boolean isFav = itineraries[position].isFav();
        String colorHex = itineraries[position].getContent().getCategoriaCode();
        // Left empty for bindAttributes; the subtitle text view is set to the point count
        // afterwards.
        String subtitle = "";
        String imageUrl = FileUtils.buildImageUrl(itineraries[position].getImage());
        listItem.itemId = itineraries[position].getId();
        listItem.item = MenuEntry.ROUTES;
        listItem.title = title;
        listItem.subtitle = subtitle;
        listItem.isFavorite = isFav;
        listItem.colorHex = colorHex;
        listItem.imageUrl = imageUrl;
        listItem.bindAttributes(null);


        ((PreviewItemView) layout.findViewById(R.id.list_item)).setOnItemPressedListener(this);
        // An itinerary with three point ids shows "x 3"; null ids show "x 0".
        if (itineraries[position].getPuntsIds() != null) {
            TextView tvSubtitle = (TextView) ((PreviewItemView) layout.findViewById(R.id.list_item)).findViewById(R.id.tv_subtitle);
            tvSubtitle.setText("x " + itineraries[position].getPuntsIds().length);
        } else {
            TextView tvSubtitle = (TextView) ((PreviewItemView) layout.findViewById(R.id.list_item)).findViewById(R.id.tv_subtitle);
            tvSubtitle.setText("x 0");
        }
        // The points icon is loaded from resources on every bind and then made visible on the
        // card.
        Drawable pointsIcon = contextRef.get().getResources().getDrawable(R.drawable.ic_points);

        ((ImageView) ((PreviewItemView) layout.findViewById(R.id.list_item)).findViewById(R.id.img_icon)).setImageDrawable(pointsIcon);
        ((ImageView) ((PreviewItemView) layout.findViewById(R.id.list_item)).findViewById(R.id.img_icon)).setVisibility(View.VISIBLE);

        ((ViewPager) container).addView(layout);
        // The layout itself is the page key, and isViewFromObject matches it by identity.
        return layout;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);

    }

    /**
     * Clears bitmaps and lists; a later instantiateItem recreates all three lists, imageViews
     * included.
     */
    public void release() {
        // Drops the bitmap from each image view ever inflated here, whether active or pooled.
        for (WrapperImageView imageView : imageViews) {
            imageView.setImageBitmap(null);
        }
        activeViews.clear();
        recycledViews.clear();
        imageViews.clear();
        activeViews = null;
        recycledViews = null;
        imageViews = null;
    }
}
