/*
 * Lays out every row of a ListAdapter as a child of a vertical LinearLayout, with a divider after
 * each, so the list never scrolls by itself. setAdapter and every invalidate call rebuild all rows
 * through updateViews. A click on a row is turned back into an item click by reading the row's
 * tag, and InternalAdapterView holds the adapter and serves as the AdapterView argument those
 * clicks need.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cat.bcn.mapabs.R;


/**
 * This is a non scrollable list view. It generates one row for each Adapter.getView() method call under its adapter
 *
 */
public class NonScrollableListView extends LinearLayout implements View.OnClickListener{
	
	public InternalAdapterView internalAdapterView;	
	public View emptyView;
	/**
	 * Both hold resource ids read from XML; -1 means the attribute was not set.
	 */
	public int dividerColor = -1;
	public int dividerDrawable = -1;	
	
	public AdapterView.OnItemClickListener onItemClickListener = null;
	
	private void setParams(AttributeSet attrs){
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.NonScrollableListView, 0, 0);			
			dividerColor = array.getResourceId(R.styleable.NonScrollableListView_nslv_divider_color, -1);
			dividerDrawable = array.getResourceId(R.styleable.NonScrollableListView_nslv_divider_drawable, -1);			
			array.recycle();
		}
	}

	public NonScrollableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setParams(attrs);		
		setOrientation(VERTICAL);
		internalAdapterView = new InternalAdapterView(getContext());
	}	
	
	public NonScrollableListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		internalAdapterView = new InternalAdapterView(getContext());
	}
	
	/**
	 * A drawable takes precedence over a colour, and the system dark grey is the fallback. Height
	 * is 1.5dp converted to pixels and truncated: at density 2.0 that is 3px, at 1.0 it is 1px.
	 */
	private View getDivider(){
		LinearLayout div=new LinearLayout(getContext());
		if(dividerDrawable>=0){
			div.setBackgroundResource(dividerDrawable);
		}else{
			if(dividerColor>=0)
				div.setBackgroundColor(getResources().getColor(dividerColor));
			else
				div.setBackgroundColor(getResources().getColor(android.R.color.darker_gray));
		}
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
		div.setLayoutParams(params);
		return div;
	}
	
	public final void updateViews(){
		// Clearing first keeps repeated rebuilds from stacking duplicate rows; the adapter must
		// already be set, since the count is read from it.
		NonScrollableListView.this.removeAllViews();
		int size = internalAdapterView.getCount();
		if(size<=0 || internalAdapterView.adapter.isEmpty()){
			if(emptyView!=null)
				emptyView.setVisibility(View.VISIBLE);
		}else{			
			for(int i = 0; i<size; i++){
				// Rows are created with no convertView or parent, so nothing is recycled; the
				// index stored as tag is what onClick reads back.
				View row = internalAdapterView.adapter.getView(i,null,null);
				row.setTag(i);
				row.setOnClickListener(this);
				addView(row);				
				if(i>=0)
					addView(getDivider());
			}
			// The empty view is only shown or hidden here, never added to this layout.
			if(emptyView!=null)
				emptyView.setVisibility(View.GONE);
		}
	}
	
	public void setAdapter(ListAdapter adapter){
		internalAdapterView.adapter = adapter;
		updateViews();
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		updateViews();
	}
	
	public void setEmptyView(View emptyView){
		this.emptyView = emptyView;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.onItemClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		if(onItemClickListener !=null){
			// The listener receives the internal adapter view as parent, no view, the tag's
			// position and -1 as id.
			Integer index = (Integer)v.getTag();
			onItemClickListener.onItemClick(internalAdapterView, null, index, -1);
		}
	}

	public class InternalAdapterView extends AdapterView{
		public ListAdapter adapter;
		public int selection;
		
		public InternalAdapterView(Context context) {
			super(context);
		}

		@Override
		public View getSelectedView() {
			return adapter.getView(selection, null, this);
		}
		
		@Override
		public Adapter getAdapter() {
			return adapter;
		}
		@Override
		public void setSelection(int position) {
			selection = position;
		}
		@Override
		public int getCount() {
			return adapter.getCount();
		}
		@Override
		public void setAdapter(Adapter adapter) {
			this.adapter = (ListAdapter)adapter;
		}
	}
}
