/*
 * Validates a title and a text, shows a progress dialog, and sends them for the point id taken
 * from the fragment arguments. The network call runs on a new thread, and its result or error
 * comes back on the main thread. There the progress dialog is closed and a toast reports the
 * outcome.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.net.SostenibilitatApiClient;
import app.ui.base.IntentHolder;
import app.ui.base.TrackedFragment;

import cat.bcn.bcnsostenible.connection.containers.AddPuntResult;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.mapabs.R;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dialog to write a story (a Relat) about a point: a title and a text, sent with postAddRelat.
 * On success it posts an IntentHolder with data, so the detail screen below reloads the point
 * and its stories, and closes; otherwise the form stays open for a retry.
 */
public class AddStoryFragment extends TrackedFragment {

    public String puntId;
    public EditText txtTitle;
    public EditText txtText;
    public ProgressDialog progressDialog = null;

    /**
     * The point id goes into the arguments rather than a field, so it survives the fragment being
     * re-created; onCreateView reads it back.
     */
    public static AddStoryFragment newInstance(String puntId) {
        AddStoryFragment fragment = new AddStoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("puntId", puntId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_add_story, container, false);
        if (getDialog() != null) {
            getDialog().setTitle(R.string.add_story);
        }
        // Without arguments puntId stays null and is sent as null.
        puntId = getArguments() != null ? getArguments().getString("puntId") : null;
        txtTitle = rootView.findViewById(R.id.add_story_title_et);
        txtText = rootView.findViewById(R.id.add_story_text_et);
        rootView.findViewById(R.id.add_story_send_btn).setOnClickListener(v -> send());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the progress dialog when the screen stops, so a request still pending does not
        // leave it showing over a stopped screen.
        dismissProgressDialog();
    }

    /**
     * Title and text must be non-blank; both are checked so both errors show at once.
     */
    public void send() {
        boolean valid = true;
        if (txtTitle.getText().toString().trim().isEmpty()) {
            txtTitle.setError(getString(R.string.error_void_text));
            valid = false;
        }
        if (txtText.getText().toString().trim().isEmpty()) {
            txtText.setError(getString(R.string.error_void_text));
            valid = false;
        }
        if (!valid) {
            return;
        }
        // Shown only after validation passes; onSendResult, onSendError and onStop each close it.
        progressDialog = Utils.showProgress(getActivity());
        // subscribeOn moves the request to a new thread. observeOn brings both callbacks back to
        // the main thread, where toasts and dismiss are allowed. bindToLifecycle ties the
        // subscription to this fragment's lifecycle.
        SostenibilitatApiClient.getInstance().sostenibilitatApi
                .postAddRelat(puntId, txtTitle.getText().toString(), txtText.getText().toString())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(this::onSendResult, this::onSendError);
    }

    public void onSendResult(AddPuntResult result) {
        dismissProgressDialog();
        // Success needs a non-null result whose text equals "ok" ignoring case, so "OK" also
        // passes. Anything else keeps the form filled for another try.
        if (result != null && "ok".equalsIgnoreCase(result.getResult())) {
            Toast.makeText(getContext(), getString(R.string.detail_story_upload_success), Toast.LENGTH_LONG).show();
            EventBus.getDefault().post(new IntentHolder(0, 0, new Intent()));
            dismiss();
        } else {
            Toast.makeText(getContext(), getString(R.string.detail_story_upload_error), Toast.LENGTH_LONG).show();
        }
    }

    public void onSendError(Throwable error) {
        error.printStackTrace();
        dismissProgressDialog();
        Toast.makeText(getContext(), getString(R.string.detail_story_upload_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Checks isShowing, so a later call after the dialog is already closed does nothing. This
     * happens when onStop runs after a result has been handled.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
