/*
 * Inflates the web layout, binds its WebView with ButterKnife and loads the page given in the
 * "url" argument. Scripts may run on that page, but they may not open windows on their own.
 */
package app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

/**
 * Shows one web page, the "url" argument, in a WebView; links stay inside it. Subclasses bind
 * webView through their own ViewBinding.
 */
public abstract class BaseWebFragment extends BaseFragment {

    @BindView(R.id.webview_register)
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);

        // A plain WebViewClient keeps navigation in this view. Without one, a followed link would
        // be handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        // With no arguments or no url, the view stays blank.
        String url = getArguments() != null ? getArguments().getString("url") : null;
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }
}
