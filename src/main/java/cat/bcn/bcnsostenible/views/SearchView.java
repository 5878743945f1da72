/*
 * Provides a search bar whose one image button shows the search icon while the field is empty and
 * a clear icon once text is typed. init() reads the hint and icon from XML, inflates the layout
 * into this view, and registers this view as the button's click listener and the field's text
 * watcher. afterTextChanged keeps hasText and the icon in step with the field. onClick uses
 * hasText to decide whether to clear the field, then hands closing of the search to the listener,
 * which it casts to HomeFragment.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.fragments.HomeFragment;
import cat.bcn.mapabs.R;


public class SearchView extends LinearLayout
        implements
        android.view.View.OnClickListener,
        android.text.TextWatcher
{

    public SearchView(final Context ctx) {
        super(ctx);
        init(null);
    }

    public SearchView(final Context ctx, final AttributeSet attrs) {
        super(ctx, attrs);
        init(attrs);
    }

    /**
     * onClick and onEditorAction cast this to HomeFragment; the marker interface itself declares
     * no methods.
     */
    public OnSearchListener listener;
    public ViewHolder viewHolder;
    /**
     * Mirrors whether the field is non-empty, as last seen by afterTextChanged.
     */
    public boolean hasText = false;
    public int iconResId;
    public String hint;


    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(viewHolder.edtxtSearch.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // setText("") fires afterTextChanged at once, which resets hasText and puts the search
        // icon back.
        if(hasText) {
            viewHolder.edtxtSearch.setText("");
        }
        if(listener != null) {
            HomeFragment fragment = (HomeFragment) listener;
            fragment.getMainActivity().searchView.hideKeyboard();
            // The hide is posted through runOnUiThread, and showSearchButton is passed to
            // hideSearch as a callback.
            fragment.getMainActivity().runOnUiThread(() -> fragment.getMainActivity().hideSearch(fragment::showSearchButton));
        }
    }

    /**
     * Returns true to consume the keyboard's search action after passing the field's current text
     * to HomeFragment.doSearch. Any other action returns false and is left to default handling.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            ((HomeFragment) listener).doSearch(viewHolder.edtxtSearch.getText().toString());
            return true;
        }
        return false;
    }

    public String getText() {
        if(viewHolder != null &&viewHolder.edtxtSearch != null) {
            return viewHolder.edtxtSearch.getText().toString();
        }
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        if(viewHolder != null) {
            // Example: typing "a" into an empty field gives length 1, so the clear icon shows.
            // Deleting it gives length 0 and restores iconResId.
            if (s.length() > 0) {
                hasText = true;
                viewHolder.imgbtnSearch.setImageResource(R.drawable.ic_action_clear);
            } else {
                hasText = false;
                viewHolder.imgbtnSearch.setImageResource(iconResId);
            }
        }
    }

    public final void init(AttributeSet attrs) {

        if (attrs != null) {

            TypedArray typedArray =
                    getContext().obtainStyledAttributes(
                            attrs,
                            R.styleable.SearchView,
                            0,
                            0);

            hint = typedArray.getString(R.styleable.SearchView_sv_hint);

            // -1 marks a missing sv_icon attribute, which makes XML inflation fail with the
            // exception below.
            iconResId = typedArray.getResourceId(R.styleable.SearchView_sv_icon, -1);

            if(iconResId < 0) {
                throw new IllegalStateException("Field sv_icon in xml must be present");
            }

            typedArray.recycle();
        }

        // Without attributes, iconResId stays 0 and hint stays null, so the button starts with no
        // image and the field with no hint. inflate attaches the layout to this view and returns
        // it.
        View searchView = inflate(getContext(), R.layout.search_view_layout, this);

        viewHolder = new ViewHolder(searchView);
        viewHolder.imgbtnSearch.setImageResource(iconResId);
        viewHolder.edtxtSearch.setHint(hint);

        viewHolder.imgbtnSearch.setOnClickListener(this);
        viewHolder.edtxtSearch.addTextChangedListener(this);

        ViewTreeObserver vto = searchView.getViewTreeObserver();
        // Runs on every layout pass. It sets the field's left padding to the button's width so
        // typed text stays clear of the button, and keeps the top, right and bottom padding.
        vto.addOnGlobalLayoutListener(() -> {
                int btnSearchWidth = viewHolder.imgbtnSearch.getWidth();
                viewHolder.edtxtSearch.setPadding(btnSearchWidth,
                                                  viewHolder.edtxtSearch.getPaddingTop(),
                                                  viewHolder.edtxtSearch.getPaddingRight(),
                                                  viewHolder.edtxtSearch.getPaddingBottom());
        });
    }

    public class ViewHolder {

        @BindView(R.id.imgbtn_search)
        public ImageButton imgbtnSearch;

        @BindView(R.id.edtxt_search)
        public EditText edtxtSearch;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    public void setHint(final String hint) {
        viewHolder.edtxtSearch.setHint(hint);
    }

    public void setText(final String text) {
        viewHolder.edtxtSearch.setText(text);
    }

    /**
     * Ends a search: hides the keyboard and empties the field for the next one.
     */
    public void close() {
        hideKeyboard();
        viewHolder.edtxtSearch.setText("");
    }

    public interface OnSearchListener {
    }

}
