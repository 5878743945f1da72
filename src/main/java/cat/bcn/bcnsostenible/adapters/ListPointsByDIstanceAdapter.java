/*
 * Backs a sticky-header list of sustainable points sorted by distance from the user's position.
 * buildSections sorts the items in place and builds two parallel lists: the distance band titles,
 * and the index where each band starts. getHeaderId, getHeaderView and the SectionIndexer methods
 * all read these lists, so they must be rebuilt whenever the items change, as notifyDataSetChanged
 * does. getView binds a point or route row whose visible fields depend on the menu entry the list
 * was built for. Its like checkbox calls toggleLike, which sends a like or unlike request and
 * updates the matching points held in the shared FilterState.
 */
package cat.bcn.bcnsostenible.adapters;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.connection.containers.LikeContainer;
import cat.bcn.bcnsostenible.database.entity.Itinerari;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.views.WrapperImageView;
import cat.bcn.mapabs.R;

import app.callbacks.SustainablePoint;
import app.callbacks.OnListFragmentInteractionListener;
import app.net.SostenibilitatApiClient;
import app.text.FileUtils;
import app.config.types.MenuEntry;
import app.ui.base.FilterState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import rx.schedulers.Schedulers;

public class ListPointsByDIstanceAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
	public ArrayList<WrapperImageView> imageViews = new ArrayList<>();
	public ArrayList<SustainablePoint> items = null;
	public ArrayList<String> sectionTitles = null;
	public ArrayList<Integer> sectionPositions;
	/**
	 * Held weakly, so the adapter alone does not keep the context alive.
	 */
	public WeakReference<Context> contextRef;
	public String locale;
	public OnListFragmentInteractionListener router = null;
	/**
	 * Collects the like and unlike requests started by toggleLike.
	 */
	public rx.subscriptions.CompositeSubscription subscriptions;
	public double userLatitude;
	public double userLongitude;
	public MenuEntry listType;

	public ListPointsByDIstanceAdapter(ArrayList<SustainablePoint> items, Application app, Context ctx, double userLatitude, double userLongitude, String locale, MenuEntry entry, OnListFragmentInteractionListener router) {
		this.items = items;
		this.contextRef = new WeakReference<>(ctx);
		this.userLatitude = userLatitude;
		this.userLongitude = userLongitude;
		this.locale = locale;
		this.router = router;
		this.subscriptions = new rx.subscriptions.CompositeSubscription();
		this.listType = entry;
		// Sorts items in place and computes the sections before the first bind, so items must not
		// be null here.
		buildSections();
	}

	@Override
	public long getHeaderId(int position) {
		// Rows with the same section index share one sticky header.
		return getSectionForPosition(position);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup viewGroup) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_header_layout, viewGroup, false);
			holder = new HeaderViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder)convertView.getTag();
		}

		// With no items there are no titles, so the header text is left unchanged instead of
		// indexing an empty list.
		if(sectionTitles.size() > 0) {
			holder.tvHeaderText.setText(sectionTitles.get(getSectionForPosition(position)));
		}

		return convertView;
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
		try {
			// The hash of the id gives the row id; if getId fails, for example by returning null,
			// the position is used instead.
			return items.get(position).getId().hashCode();
		} catch (Exception e) {
			e.printStackTrace();
			return position;
		}
	}

	@Override
	public int getPositionForSection(int section) {        //get position in list
		// A section past the end maps to the start of the last section, and an in-range section
		// maps to its own start; with no sections the result is -1. Example: with starts [0, 3,
		// 7], section 5 gives 7.
		if (section >= sectionPositions.size()) {
			if (sectionPositions.size() > 0) {
				return sectionPositions.get(sectionPositions.size() - 1);
			}
		}

		if (sectionPositions.size() > 0) {
			return sectionPositions.get(section);
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {    //get section
		// Finds the first section that starts after position and returns the one before it.
		// Example: with starts [0, 3, 7], position 5 stops at i = 2 and gives 1, while position 8
		// passes every start and gives the last section, 2.
		for (int i = 0; i < sectionPositions.size(); i++) {    // for each section
			if (position < sectionPositions.get(i)) {
				return i - 1;
			}
		}
		// With no items the loop never runs, and section 0 is returned.
		if (sectionPositions.size() -1 < 0) {    // no sections
			return 0;
		}
		return (sectionPositions.size() -1);
	}

	@Override
	public Object[] getSections() {
		// Titles are in the same order as sectionPositions, so one section index selects both.
		return sectionTitles.toArray();
	}

	public class HeaderViewHolder {
		@BindView(R.id.tv_header_text)
		public TextView tvHeaderText;

		public HeaderViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public class ChildViewHolder {
		@BindView(R.id.img_list_item)
		public WrapperImageView imgListItem;
		@BindView(R.id.tv_title)
		public TextView tvTitle;
		@BindView(R.id.tv_direction)
		public TextView tvDirection;
		@BindView(R.id.tv_district)
		public TextView tvDistrict;
		@BindView(R.id.tv_num_likes)
		public TextView tvNumLikes;
		@BindView(R.id.tv_num_photos)
		public TextView tvNumPhotos;
		@BindView(R.id.tv_num_stories)
		public TextView tvNumStories;
		@BindView(R.id.tv_num_routes)
		public TextView tvNumRoutes;
		@BindView(R.id.tv_num_points)
		public TextView tvNumPoints;
		@BindView(R.id.img_num_likes)
		public ImageView imgNumLikes;
		@BindView(R.id.img_num_photos)
		public ImageView imgNumPhotos;
		@BindView(R.id.img_num_routes)
		public ImageView imgNumRoutes;
		@BindView(R.id.img_num_stories)
		public ImageView imgNumStories;
		@BindView(R.id.img_num_points)
		public ImageView imgNumPoints;
		@BindView(R.id.btn_like)
		public CheckBox chkLike;

		public ChildViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MenuEntry pointEntry = MenuEntry.INTERESTING_POINTS;
		final MenuEntry routeEntry = MenuEntry.ROUTES;
		final MenuEntry favsEntry = MenuEntry.FAVS;

		if (items == null) {
			return convertView;
		}

		final SustainablePoint pointData = items.get(position);
		String imgUrl = FileUtils.buildImageUrl(items.get(position).getImage());

		ChildViewHolder vh;

		if (convertView == null) {
			convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.list_content_layout, parent, false);

			vh = new ChildViewHolder(convertView);

			convertView.setTag(vh);
			// Each newly inflated image view is kept in imageViews; recycled rows are not added
			// again.
			imageViews.add(vh.imgListItem);
		} else {
			vh = (ChildViewHolder)convertView.getTag();
		}

		// The like checkbox appears only in lists that are neither favourites nor routes;
		// INVISIBLE keeps its space in the row.
		if (listType != favsEntry && listType != routeEntry) {
			// The old listener is removed before the state is set, so restoring a recycled
			// checkbox does not send a like or unlike for this item.
			vh.chkLike.setOnCheckedChangeListener(null);

			vh.chkLike.setChecked(items.get(position).isUserLikesIt());

			// The listener captures this row's holder and point, so a later toggle acts on the
			// item bound now.
			vh.chkLike.setOnCheckedChangeListener((buttonView, isChecked) -> {
				toggleLike(vh, pointData, listType, isChecked);
			});
			vh.chkLike.setVisibility(View.VISIBLE);

		} else {
			vh.chkLike.setVisibility(View.INVISIBLE);
		}

		vh.imgListItem.setImageUrl(imgUrl);

		try {
			// The address line appears only for points and favourites, and only when the item has
			// an address.
			if (listType == favsEntry || listType == pointEntry) {
				if (items != null && !items.isEmpty() && items.get(position) != null
						&& items.get(position).getDirection() != null) {
					vh.tvDirection.setVisibility(View.VISIBLE);
					vh.tvDirection.setText(items.get(position).getDirection());
				} else {
					vh.tvDirection.setVisibility(View.GONE);
				}
			} else {
				vh.tvDirection.setVisibility(View.GONE);
			}

			if (listType == pointEntry || listType == favsEntry) {
				String district = "";
				String neighborhood = "";

				if (items.get(position).getDistrict() != null) {
					district = items.get(position).getDistrict();
				}

				if (items.get(position).getNeighborhood() != null) {
					neighborhood = items.get(position).getNeighborhood();
				}

				// The district text needs both parts and is shown as "neighborhood, district"; if
				// either part is missing or empty, the line is hidden.
				if (!district.equals("") && !neighborhood.equals("")) {
					vh.tvDistrict.setVisibility(View.VISIBLE);
					String text = neighborhood + ", " + district;
					vh.tvDistrict.setText(text);
				} else {
					vh.tvDistrict.setVisibility(View.GONE);
				}
			} else {
				vh.tvDistrict.setVisibility(View.GONE);
			}


			// Route titles get two lines; all other titles get one.
			if (listType == routeEntry) {
				vh.tvTitle.setLines(2);
			} else {
				vh.tvTitle.setLines(1);
			}

			vh.tvTitle.setText(items.get(position).getTitle((Application) contextRef.get().getApplicationContext(), locale));

			int numLikes = items.get(position).getNumLikes();
			int numPhotos = 0;

			if (listType == pointEntry ||
					listType == favsEntry) {
				// The photo count includes the main image when one is set: 3 extra photos plus an
				// image shows "x 4".
				numPhotos = items.get(position).getNumPhotos();

				if (items.get(position).getImage() != null && !"".equals(items.get(position).getImage()))
					numPhotos++;
			}

			int numRoutes = items.get(position).getNumRoutes();
			int numNarrations = items.get(position).getNumNarrations();
			int numPoints = 0;

			// For routes, the point count is the number of point ids. This cast requires route
			// lists to hold Itinerari; otherwise the exception is caught below, and the remaining
			// fields of the row keep their recycled values.
			if (listType == routeEntry) {
				if (((Itinerari) items.get(position)).getPuntsIds() != null)
					numPoints = ((Itinerari) items.get(position)).getPuntsIds().length;
			}

			// Likes are never shown for routes, whatever the count.
			if (numLikes == 0 || listType == routeEntry) {
				vh.tvNumLikes.setVisibility(View.GONE);
				vh.imgNumLikes.setVisibility(View.GONE);
			} else {
				vh.imgNumLikes.setVisibility(View.VISIBLE);
				vh.tvNumLikes.setVisibility(View.VISIBLE);
				vh.tvNumLikes.setText("x " + String.valueOf(numLikes));
			}

			// Each counter pair is hidden when its count is zero and otherwise shows "x n".
			// Setting the state of both views on every bind clears leftovers from a recycled row.
			if (numPhotos == 0) {
				vh.imgNumPhotos.setVisibility(View.GONE);
				vh.tvNumPhotos.setVisibility(View.GONE);
			} else {
				vh.imgNumPhotos.setVisibility(View.VISIBLE);
				vh.tvNumPhotos.setVisibility(View.VISIBLE);
				vh.tvNumPhotos.setText("x " + String.valueOf(numPhotos));
			}

			if (numRoutes == 0) {
				vh.imgNumRoutes.setVisibility(View.GONE);
				vh.tvNumRoutes.setVisibility(View.GONE);
			} else {
				vh.imgNumRoutes.setVisibility(View.VISIBLE);
				vh.tvNumRoutes.setVisibility(View.VISIBLE);
				vh.tvNumRoutes.setText("x " + String.valueOf(numRoutes));
			}

			if (numNarrations == 0) {
				vh.tvNumStories.setVisibility(View.GONE);
				vh.imgNumStories.setVisibility(View.GONE);
			} else {
				vh.imgNumStories.setVisibility(View.VISIBLE);
				vh.tvNumStories.setVisibility(View.VISIBLE);
				vh.tvNumStories.setText("x " + String.valueOf(numNarrations));
			}

			if (numPoints == 0) {
				vh.tvNumPoints.setVisibility(View.GONE);
				vh.imgNumPoints.setVisibility(View.GONE);
			} else {
				vh.imgNumPoints.setVisibility(View.VISIBLE);
				vh.tvNumPoints.setVisibility(View.VISIBLE);
				vh.tvNumPoints.setText("x " + String.valueOf(numPoints));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return convertView;
	}

	public final void toggleLike(final ChildViewHolder vh, final SustainablePoint pointData, final MenuEntry listType, boolean isChecked) {
		// Without a login, the router is asked to open the login action and no request is sent.
		if (!Utils.isLoggedIn(contextRef.get())) {
			router.onListFragmentInteraction(Uri.parse("action://login"));

			// not logged in: revert the check state without triggering the listener
			vh.chkLike.setOnCheckedChangeListener(null);
			vh.chkLike.setChecked(!isChecked);
			vh.chkLike.setOnCheckedChangeListener((buttonView, checked) -> {
				ListPointsByDIstanceAdapter.this.toggleLike(vh, pointData, listType, checked);
			});
			return;
		}

		String type;
		// Interesting points are sent as "punts", every other entry as "itineraris".
		if (listType != MenuEntry.INTERESTING_POINTS) {
			type = "itineraris";
		} else {
			type = "punts";
		}

		// isChecked chooses the endpoint: checked sends postLike and unchecked sends postUnlike,
		// each with the type and the point id.
		rx.Observable<LikeContainer> observable = isChecked ? SostenibilitatApiClient.getInstance().sostenibilitatApi.postLike(type, pointData.getId()) : SostenibilitatApiClient.getInstance().sostenibilitatApi.postUnlike(type, pointData.getId());

		// Local flags are updated right away, before the request completes.
		if(pointData instanceof Punt) {
			((Punt)pointData).setFav(isChecked);

			// The shared filter lists may hold other objects for the same point, so every match by
			// id in both lists gets the new favourite and like flags.
			if(!FilterState.isInstanceNull()) {
				if (FilterState.getInstance().routes != null) {
					for (SustainablePoint point : FilterState.getInstance().routes) {
						if(point instanceof Punt && point.getId().equals(pointData.getId())) {
							((Punt) point).setFav(isChecked);
							((Punt)point).setUserLikesIt(isChecked);
						}
					}
				}

				if (FilterState.getInstance().visibleRoutes != null) {
					for (SustainablePoint point : FilterState.getInstance().visibleRoutes) {
						if(point instanceof Punt && point.getId().equals(pointData.getId())) {
							((Punt) point).setFav(isChecked);
							((Punt)point).setUserLikesIt(isChecked);
						}
					}
				}
			}
		} else if(pointData instanceof Itinerari) {
			((Itinerari)pointData).setFav(isChecked);
		}

		// The request runs on the io scheduler and its result is delivered on the main thread. The
		// subscription is kept in subscriptions, and the success handler does nothing.
		subscriptions.add(
				observable.
						observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).
						subscribeOn(Schedulers.io()).
						subscribe(container -> {
						}, ListPointsByDIstanceAdapter::logError));
	}

	public static void logError(Throwable throwable) {
	}

	// Sorts the items by distance and groups them into distance range sections
	public final void buildSections() {
		// Sorts the stored items list in place, ascending by distance, so the list passed to the
		// constructor is reordered as well.
		Collections.sort(items, (val1, val2) -> {
			// Sort key is the distance in metres, so each section's points stay together. Example:
			// 1540 m and 1460 m share a 100 m step but fall in "2 km" and "1 km".
			int distancia1 = val1.getDistanceInMeters(userLatitude, userLongitude);
			int distancia2 = val2.getDistanceInMeters(userLatitude, userLongitude);

			return distancia1 - distancia2;
		});

		sectionTitles = new ArrayList<>();
		sectionPositions = new ArrayList<>();

		int pos = 0;

		for (SustainablePoint item : items) {
			// Distance is recomputed for each item: below 1000 m it is rounded to the nearest 100
			// m, otherwise to the nearest kilometre. Example: 550 m rounds to 600 and falls in "1
			// km", and 2499 m rounds to 2000 and falls in "2 km".
			int distance = item.getDistanceInMeters(userLatitude, userLongitude);

			if (distance < 1000) {
				distance = Math.round(distance / 100.0F) * 100;
			} else {
				distance = Math.round(distance / 1000.0F) * 1000;
			}

			String dist = "(null)";

			// Each band is an upper bound on the rounded distance; the last branch takes
			// everything above 10000, since all smaller values matched an earlier band.
			if (distance <= 500) {
				dist = "500 m";
			} else if (distance > 500 && distance <= 1000) {
				dist = "1 km";
			} else if (distance > 1000 && distance <= 2000) {
				dist = "2 km";
			} else if (distance > 2000 && distance <= 3000) {
				dist = "3 km";
			} else if (distance > 3000 && distance <= 4000) {
				dist = "4 km";
			} else if (distance > 4000 && distance <= 5000) {
				dist = "5 km";
			} else if (distance > 5000 && distance <= 10000) {
				dist = "10 km";
			} else if (distance > 1000) {
				dist = "+ 10 km";
			}

			// Because the items are sorted and rounding keeps their order, each title first
			// appears at the start of its block, so recording pos there gives the band's first
			// index. Example: rounded distances 400, 400, 1000 give the titles "500 m" and "1 km"
			// with starts 0 and 2.
			if (!sectionTitles.contains(dist)) {
				sectionTitles.add(dist);
				sectionPositions.add(pos);
			}

			pos++;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Sections are rebuilt before the list is notified, so the headers and the indexer match
		// the current items.
		buildSections();
		super.notifyDataSetChanged();
	}
}
