/*
 * A dialog that shows one web page full screen. newInstance stores the URL under "URI", and
 * onCreateDialog builds a full-size, transparent dialog with no title. onCreateView creates the
 * WebView that DialogFragment places into that dialog and loads the URL. Navigation to any other
 * address leaves the dialog through Utils.openUrl.
 */
package app.ui.handlers;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;
import cat.bcn.bcnsostenible.utils.Utils;

public class WebDialogFragment extends DialogFragment {
    public String url;
    public WebView webView;

    public WebDialogFragment() {
        // Empty until onCreateView reads the argument, so url is never null before then.
        this.url = "";
    }

    public static WebDialogFragment newInstance(String url) {
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URI", url);
        webDialogFragment.setArguments(bundle);
        return webDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // Placeholder content; DialogFragment sets the view returned by onCreateView into this
        // dialog.
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window is sized to the whole screen after its content has been set.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Arguments must be present, so the fragment has to be built through newInstance.
        this.url = getArguments().getString("URI");
        this.webView = new WebView(getContext());
        // Scripts run, but they may not open new windows on their own.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only the initial URL loads inside the dialog; any navigation elsewhere is handed
                // to Utils.openUrl and cancelled here.
                if (url.equals(WebDialogFragment.this.url)) {
                    return false;
                }
                // Matching uses exact string equality, so a redirect to the same address with only
                // an added trailing slash still goes out through Utils.openUrl.
                Utils.openUrl(WebDialogFragment.this.getContext(), url);
                return true;
            }
        });
        this.webView.loadUrl(this.url);
        return this.webView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
