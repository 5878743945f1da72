package cat.bcn.bcnsostenible.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.config.ConfigLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

import com.trello.rxlifecycle.components.support.RxDialogFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class PasswordRestoreFragment extends RxDialogFragment {

    @BindView(R.id.webview_register)
    public WebView webView;

    /**
     * Left empty, as fragments must be recreatable with no arguments.
     */
    public PasswordRestoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen dialog without title, like the registration page.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_password_restore, container, false);
        ButterKnife.bind(this, v);

        // Every link loads inside this WebView, so the whole restore flow stays in the dialog.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.loadUrl(ConfigLoader.restorePasswordUrl);
        return v;
    }





}
