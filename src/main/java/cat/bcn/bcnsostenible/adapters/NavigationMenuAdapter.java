/*
 * Renders an array of MenuEntry items as navigation menu rows. getView inflates the row layout
 * only when no recycled row is offered and stores a ViewHolder in the row's tag. On every call it
 * then sets the background colour, title text and icon from the entry's resource ids, so a reused
 * row never keeps the previous entry's content.
 */
package cat.bcn.bcnsostenible.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

import app.config.types.MenuEntry;

public class NavigationMenuAdapter extends ArrayAdapter<MenuEntry> {
    
    public NavigationMenuAdapter(Context context, int resource, MenuEntry[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuEntry menuEntry = getItem(position);
        ViewHolder pholder;

        // A null convertView means the list has no row to recycle; otherwise the row's tag already
        // holds the ViewHolder made when it was first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.navigation_menu_item, parent, false);
            pholder = new ViewHolder(convertView);
            convertView.setTag(pholder);
        } else {
            pholder = (ViewHolder) convertView.getTag();
        }

        pholder.llayRoot.setBackgroundColor(getContext().getResources().getColor(menuEntry.colorRes));
        pholder.tvMenuEntry.setText(getContext().getString(menuEntry.titleRes));
        pholder.imgIconMenu.setImageResource(menuEntry.iconRes);

        return convertView;

    }

    public class ViewHolder {

        @BindView(R.id.llay_root) public LinearLayout llayRoot;
        @BindView(R.id.tv_menu_item) public TextView tvMenuEntry;
        @BindView(R.id.img_icon_menu) public ImageView imgIconMenu;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
