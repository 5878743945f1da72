/*
 * Shows the user registration web page full screen in a dialog, with a progress bar that hides
 * once a page has finished loading. onCreateDialog builds a titleless, transparent, full-screen
 * window, and the view from onCreateView becomes its content, loaded with the registration URL.
 * Links keep navigating inside the same WebView.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.config.ConfigLoader;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

public class RegistrationFragment extends DialogFragment {

    @BindView(R.id.webview_register)
    public WebView webView;
    @BindView(R.id.progressBar)
    public LinearLayout progressBar;
    public rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();

    public RegistrationFragment() {


    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Placeholder content; DialogFragment replaces it with the view returned by onCreateView.
        RelativeLayout mainLayout = new RelativeLayout(getActivity());
        mainLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mainLayout);
        // Removes the default dialog background so only the content layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_registration, container, false);
        ButterKnife.bind(this, v);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                // Hides the progress bar after every finished page; nothing shows it again when a
                // later page starts.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps each link inside this WebView
                // instead of an outside browser.
                view.loadUrl(url);
                return true;
            }

        });


        String url=ConfigLoader.userRegisterUrl;
        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);


        return v;
    }



    @Override
    public void onDestroy() {
        // Ends any subscriptions still held before the fragment goes away.
        disposables.unsubscribe();
        super.onDestroy();
    }
}
