/*
 * Shows each District as a row with its title and a checkbox, reusing inflated rows through a
 * holder stored in the view tag. Toggling a box writes the new state into that District, unchecks
 * every checkbox the adapter has inflated, sets the toggled box back to its new state, and reports
 * each step to the optional selection listener, so at most one box stays visibly checked
 * afterwards.
 */
package cat.bcn.bcnsostenible.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.mapabs.R;

import app.callbacks.FilterListener;

import java.util.ArrayList;
import java.util.List;

public class DistrictsAdapter extends ArrayAdapter<District> {

    public FilterListener selectionListener;

    /**
     * Grows by one checkbox for each newly inflated row; recycled rows are not added again.
     */
    public ArrayList<CheckBox> checkedBoxes = new ArrayList<>();

    public DistrictsAdapter(Context context, int resource, List<District> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        District item = getItem(position);
        final ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.district_adapter_layout, parent, false);
            holder = new ViewHolder(convertView);

            checkedBoxes.add(holder.chkSelected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(item.getContent().getTitle());
        holder.chkSelected.setChecked(item.isChecked());

        // Replaced on every bind, so a recycled checkbox acts on the position it currently shows.
        holder.chkSelected.setOnCheckedChangeListener((buttonView, isChecked) -> {
            getItem(position).setChecked(isChecked);

            for (CheckBox chk : checkedBoxes) {
                chk.setChecked(false);

                FilterListener listener = selectionListener;
                if (listener != null) {
                    District district = getItem(position);
                    listener.onDistrictToggled(district, false);
                }
            }

            // Restores only the toggled box after the loop unchecked it along with all the others.
            holder.chkSelected.setChecked(isChecked);

            FilterListener listener = selectionListener;
            if(listener != null) {
                District district = getItem(position);
                listener.onDistrictToggled(district, isChecked);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.chk_select)
        public CheckBox chkSelected;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
