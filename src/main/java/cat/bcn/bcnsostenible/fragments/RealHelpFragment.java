/*
 * Help screen: sets the title and logs a screen event, shows the app name and version, loads the
 * help page in a WebView and opens the legal page in a dialog when its text is tapped. The WebView
 * keeps only the help URL itself; every other link is handed to a Utils helper chosen by its
 * scheme.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.callbacks.OnFragmentInteractionListener;
import app.config.ConfigLoader;
import app.ui.base.BaseFragment;
import app.ui.handlers.WebDialogFragment;

import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.mapabs.R;

public class RealHelpFragment extends BaseFragment {

    @BindView(R.id.realhelp_webview)
    public WebView helpWv;

    @BindView(R.id.realhelp_version)
    public TextView versionTv;

    @BindView(R.id.realhelp_legal)
    public TextView legalTv;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only checks that the host implements OnFragmentInteractionListener, failing with a clear
        // message otherwise.
        try {
            OnFragmentInteractionListener mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_realhelp, container, false);
        ButterKnife.bind(this, v);


        setTitleAndHideLogo(getResources().getString(R.string.menu_entry_help));
        MainActivity.trackScreenEvent("help", "help", null);

        legalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown on the child fragment manager, tagged with the URL it opens.
                WebDialogFragment.newInstance(ConfigLoader.legalUrl).show(getChildFragmentManager(), ConfigLoader.legalUrl);
            }
        });

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Split is used to detect development versions.
        // In development versions, app version contains 4 values
        boolean devVersion = ("1.3.2".split("\\.").length > 3);
        // Example: "1.3.2" splits into 1, 3 and 2, three parts, so devVersion is false and the
        // line without (dev) is shown.
        if (devVersion) {
            versionTv.setText(String.format("%s v%s %d (dev)", getString(R.string.app_name), "1.3.2", 2020102809));
        } else {
            versionTv.setText(String.format("%s v%s %d", getString(R.string.app_name), "1.3.2", 2020102809));
        }
        helpWv.getSettings().setJavaScriptEnabled(true);
        helpWv.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        helpWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Exact string match: the help URL with any extra query or fragment is treated as
                // an external link.
                if (url.equals(ConfigLoader.helpUrl)) {
                    // The help page itself stays in this WebView
                    return false;
                }
                // startsWith("http") covers both http and https links, which open outside this
                // WebView through Utils.openUrl.
                if(url.startsWith("http")) {
                    Utils.openUrl(getContext(), url);
                } else if (url.startsWith("mailto")) {
                    Utils.sendEmail(getContext(), url);
                } else {
                    Utils.openOther(getContext(), url);
                }
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
        });
        // The client is set before loading, so links on the first page already go through it.
        helpWv.loadUrl(ConfigLoader.helpUrl);
    }
}
