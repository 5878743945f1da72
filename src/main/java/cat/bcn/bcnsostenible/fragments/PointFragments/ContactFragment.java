/*
 * Collects a point's telephone, email, web address and four social network fields, attaching one
 * text watcher per field, each built with this fragment. The social fields sit inside an
 * expandable view's child and are bound through an inner holder. Moving on is left to the continue
 * button's binding, which calls the ConfirmListener found in onAttach.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;
import cat.bcn.bcnsostenible.views.TitleExpandableView;
import cat.bcn.mapabs.R;

import app.callbacks.ConfirmListener;
import app.ui.handlers.PhoneTextWatcher;
import app.ui.handlers.EmailTextWatcher;
import app.ui.handlers.WebTextWatcher;
import app.ui.handlers.FacebookTextWatcher;
import app.ui.handlers.TwitterTextWatcher;
import app.ui.handlers.GooglePlusTextWatcher;
import app.ui.handlers.InstagramTextWatcher;
import app.ui.base.BaseFragment;

import com.trello.rxlifecycle.android.FragmentEvent;

public class ContactFragment extends BaseFragment {
    @BindView(R.id.txt_telephone)
    public EditText txtTelephone;
    @BindView(R.id.txt_email)
    public EditText txtEmail;
    @BindView(R.id.txt_web)
    public EditText txtWeb;
    @BindView(R.id.tev_social_networks)
    public TitleExpandableView tevSocialNetworks;

    /**
     * The parent form fragment, found in onAttach; the continue button's binding calls it.
     */
    public ConfirmListener listener;

    /**
     * Created in onViewCreated, so its fields are null before then.
     */
    public SocialNetworksViewHolder socialNetworksHolder;

    @Override
    public void onAttach(Activity activity) {
        // mark the attach callback as handled and emit the ATTACH lifecycle event
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);

        // The tag is "class " plus AddInterestingPointFragment's full name. A missing fragment
        // leaves listener null, and a wrong type only prints the exception.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(AddInterestingPointFragment.class.toString());
        try {
            listener = (ConfirmListener) fragment;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // The social network fields live in the expandable view's child view rather than the
        // fragment layout, so they are bound through a separate holder. The holder is created
        // here, after onCreateView has bound tevSocialNetworks.
        socialNetworksHolder = new SocialNetworksViewHolder(tevSocialNetworks.getChildView());

        // Watchers are attached once every view is bound; the social ones need the holder created
        // just above.
        txtTelephone.addTextChangedListener(new PhoneTextWatcher(this));
        txtEmail.addTextChangedListener(new EmailTextWatcher(this));
        txtWeb.addTextChangedListener(new WebTextWatcher(this));
        socialNetworksHolder.txtFacebook.addTextChangedListener(new FacebookTextWatcher(this));
        socialNetworksHolder.txtTwitter.addTextChangedListener(new TwitterTextWatcher(this));
        socialNetworksHolder.txtGooglePlus.addTextChangedListener(new GooglePlusTextWatcher(this));
        socialNetworksHolder.txtInstagram.addTextChangedListener(new InstagramTextWatcher(this));

    }

    /**
     * Because this is an inner class, ButterKnife.bind finds its binding class under the binary
     * name ContactFragment$SocialNetworksViewHolder_ViewBinding.
     */
    public class SocialNetworksViewHolder {
        @BindView(R.id.txt_facebook)
        public EditText txtFacebook;
        @BindView(R.id.txt_twitter)
        public EditText txtTwitter;
        @BindView(R.id.txt_googleplus)
        public EditText txtGooglePlus;
        @BindView(R.id.txt_instagram)
        public EditText txtInstagram;

        /**
         * view must be the child that holds the four social fields, or binding throws.
         */
        public SocialNetworksViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

}
