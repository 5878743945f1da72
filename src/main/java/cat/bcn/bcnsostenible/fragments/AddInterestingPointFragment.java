/*
 * Hosts a multi-page form for adding a point of interest, shown in a ViewPager with a dot
 * indicator. Its pages come from PointFormPagerAdapter, which calls back through onConfirmed to
 * move one page forward. Selecting page 3 runs validation, and selecting page 0 posts an event on
 * EventBus. Validation errors live in the shared PointDraft singleton: they are flattened into a
 * comma-separated string when instance state is saved, and parsed back when the view is created.
 * The draft reference is nulled when the view is destroyed, and the navigation drawer stays locked
 * while the form is open.
 */
package cat.bcn.bcnsostenible.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.mapabs.R;

import com.trello.rxlifecycle.android.FragmentEvent;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import app.callbacks.ConfirmListener;
import app.config.types.ValidationError;
import app.settings.PointDraft;
import app.ui.adapters.PointFormPagerAdapter;
import app.ui.base.BaseFragment;
import app.ui.base.IntentHolder;
import app.ui.handlers.AddPointDialogShowListener;

import java.util.List;

/**
 * Serves as both the adapter's ConfirmListener and the pager's page-change listener, so all page
 * navigation logic sits in this class.
 */
public class AddInterestingPointFragment extends BaseFragment implements ConfirmListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.indicator_add_point)
    public CirclePageIndicator indicatorAddPoint;
    @BindView(R.id.vpg_add_point)
    public ViewPager vpgAddPoint;

    /**
     * Created in onViewCreated; onPageSelected reads its validateFragment when the validation page
     * is reached.
     */
    public PointFormPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_add_point, container, false);
        ButterKnife.bind(this, rootView);

        // Restore the validation errors stored in onSaveInstanceState
        if (savedInstanceState != null) {
            // Reads what onSaveInstanceState wrote: a count under listErrorSize and the joined
            // tokens under listErrorItems. A missing count reads as 0, so nothing is restored.
            int listErrorSize = savedInstanceState.getInt("listErrorSize", 0);
            if (listErrorSize > 0) {
                String listErrorItemsString = savedInstanceState.getString("listErrorItems");
                String[] listErrorItems = null;
                if (listErrorItemsString != null && !listErrorItemsString.isEmpty())
                    listErrorItems = listErrorItemsString.split(",");
                if (listErrorItems != null && listErrorItems.length > 0) {
                    // Loops listErrorSize times, so it expects at least that many tokens. Each
                    // restored error is appended to the draft's existing list rather than
                    // replacing it.
                    for (int i = 0; i < listErrorSize; i++) {
                        List<ValidationError> errors = PointDraft.getInstance().getErrors();
                        String item = listErrorItems[i];
                        // Tokens are matched against the numbers 0 to 11. Both 0 and any token
                        // that matches none of them keep this default. For example, a saved string
                        // "1,8" with size 2 appends VOID_CATEGORIES and then WRONG_EMAIL.
                        ValidationError error = ValidationError.VOID_POINT_NAME;
                        if (!item.equalsIgnoreCase("0")) {

                            if (item.equalsIgnoreCase("1")) {
                                error = ValidationError.VOID_CATEGORIES;
                            } else if (item.equalsIgnoreCase("2")) {

                                error = ValidationError.VOID_DESCRIPTION;
                            } else if (item.equalsIgnoreCase("3")) {

                                error = ValidationError.VOID_ADDRESS;
                            } else if (item.equalsIgnoreCase("4")) {

                                error = ValidationError.VOID_TELEPHONE;
                            } else if (item.equalsIgnoreCase("5")) {
                                error = ValidationError.VOID_EMAIL;
                            } else if (item.equalsIgnoreCase("6")) {
                                error = ValidationError.VOID_WEB;
                            } else if (item.equalsIgnoreCase("7")) {
                                error = ValidationError.VOID_IMAGE;
                            } else if (item.equalsIgnoreCase("8")) {
                                error = ValidationError.WRONG_EMAIL;
                            } else if (item.equalsIgnoreCase("9")) {
                                error = ValidationError.NO_TERMS;
                            } else if (item.equalsIgnoreCase("10")) {
                                error = ValidationError.SHORT_POINT_NAME;
                            } else if (item.equalsIgnoreCase("11")) {
                                error = ValidationError.SHORT_DESCRIPTION;
                            }

                        }
                        errors.add(error);
                    }
                }
            }
        }

        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Drops the shared draft so its fields and errors are not carried into a later form, then
        // unlocks the drawer that onViewCreated locked.
        PointDraft.instance = null;
        getMainActivity().unlockDrawer();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Signals the view-created lifecycle event to subscribers of lifecycleSubject.
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        Display display = getMainActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        MainActivity.trackScreenEvent("pointofinterest_add", "pointsofinterest", null);
        pagerAdapter = new PointFormPagerAdapter(getChildFragmentManager());
        // The adapter reports a confirmed page through this listener, and onConfirmed then moves
        // the pager forward.
        pagerAdapter.listener = this;
        vpgAddPoint.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so form pages are not
        // destroyed and rebuilt while the user swipes.
        vpgAddPoint.setOffscreenPageLimit(3);
        vpgAddPoint.addOnPageChangeListener(this);
        // Bound after setAdapter so the indicator can read the page count from the pager.
        indicatorAddPoint.setViewPager(vpgAddPoint);

        // Stays locked for the life of the form; onDestroyView unlocks it.
        getMainActivity().lockDrawer(true);
        // Toolbar back navigation asks for confirmation first. Only the positive button leaves the
        // form; the negative button just closes the dialog.
        getToolbar().setNavigationOnClickListener(v -> {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(R.string.ko);
            alert.setMessage(R.string.add_point_cancel_msg);
            alert.setPositiveButton(R.string.yes, this::onExitConfirmed);
            alert.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
            AlertDialog addPointDialog = alert.create();
            addPointDialog.setOnShowListener(new AddPointDialogShowListener(this, addPointDialog));
            addPointDialog.show();
        });
    }


    /**
     * Positive-button handler of the exit dialog: it closes the dialog and pops the activity's top
     * back-stack entry to leave the form.
     */
    public void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Pop this screen off the back stack
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 3 triggers validation. If the adapter has not built that page yet, validateFragment
        // is null and the call is skipped.
        if (position == 3) {
            if (pagerAdapter.validateFragment != null) {
                pagerAdapter.validateFragment.validateAndShowErrors();
            }
        }
        // Selecting the first page tracks the action and posts an IntentHolder on the default
        // EventBus, with request code 10, result 0 and no data.
        if (position == 0) {
            MainActivity.trackActionEvent("pointsofinterest_add", "pointsofinterest", null);
            IntentHolder intentHolder = new IntentHolder(10, 0, null);
            EventBus.getDefault().post(intentHolder);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onConfirmed() {
        // Advances exactly one page from the current one; ViewPager keeps the index within the
        // adapter's range.
        vpgAddPoint.setCurrentItem(vpgAddPoint.getCurrentItem() + 1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the error count and the draft's errors joined by commas, each taken from its
        // toString, for onCreateView to parse back. For example, errors X and Y give size 2 and
        // "X,Y".
        int size = PointDraft.getInstance().getErrors().size();
        outState.putInt("listErrorSize", size);
        String errorsString = "";
        for (ValidationError item : PointDraft.getInstance().getErrors()) {
            // The first item starts the string and later ones are prefixed with a comma, so there
            // is no leading or trailing separator. An empty list saves an empty string.
            if (errorsString.isEmpty())
                errorsString = item.toString();
            else
                errorsString += "," + item.toString();
        }
        outState.putString("listErrorItems", errorsString);
    }
}
