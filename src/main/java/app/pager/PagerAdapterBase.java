/*
 * Abstract page adapter: a pager calls startUpdate, instantiateItem, setPrimaryItem, destroyItem
 * and finishUpdate as pages change, while subclasses supply pages through instantiateItem,
 * isViewFromObject and getCount. Listeners for data changes register on the shared
 * dataSetObservable.
 */
package app.pager;

import android.database.DataSetObservable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {

	public final DataSetObservable dataSetObservable = new DataSetObservable();

	public void startUpdate(ViewGroup container){}

	public abstract Object instantiateItem(ViewGroup container, int position);

	public void setPrimaryItem(ViewGroup container, int position, Object object) {}

	public void finishUpdate(ViewGroup container) {}

	/**
	 * Called by destroyItem(ViewGroup, int, Object) unless that method is overridden.
	 */
	@Deprecated
	public void destroyItemFromView(View container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}
	
	/**
	 * Delegates to the View-based variant, so a subclass must override one of the two or removing
	 * a page throws UnsupportedOperationException.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		destroyItemFromView(container, position, object);
	}

	public abstract boolean isViewFromObject(View view, Object object);

	public abstract int getCount();

	public void restoreState(Parcelable state, ClassLoader loader) {}

	public Parcelable saveState() { return null; }

	public CharSequence getPageTitle(int position) {
		return null;
	}
}
