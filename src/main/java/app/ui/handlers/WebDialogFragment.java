package app.ui.handlers;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import b.k.a.b_2;
import b.t.h0;

/**
 * Full-screen borderless dialog that shows one web page and sends every other link outside.
 */
public class WebDialogFragment extends b_2 {
    public String url;
    public WebView webView;

    public WebDialogFragment() {
        this.url = "";
    }

    public static WebDialogFragment newInstance(String str) {
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URI", str);
        webDialogFragment.G0(bundle);
        return webDialogFragment;
    }

    @Override
    public Dialog Q0(Bundle bundle) {
        RelativeLayout relativeLayout = new RelativeLayout(w());
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Dialog dialog = new Dialog(w());
        // Feature 1 removes the dialog title, and the transparent background lets the web view
        // fill the screen.
        dialog.requestWindowFeature(1);
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        return dialog;
    }

    @Override
    public View d0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.url = this.h.getString("URI");
        this.webView = new WebView(A());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Only the initial URL loads inside the dialog; any navigation elsewhere is handed
                // to h0.p0 and cancelled here.
                if (str.equals(WebDialogFragment.this.url)) {
                    return false;
                }
                h0.p0(WebDialogFragment.this.A(), str);
                return true;
            }
        });
        this.webView.loadUrl(this.url);
        return this.webView;
    }

    @Override
    public void s0() {
        // Sets the resume flag directly instead of calling super.s0().
        H = true;
    }
}
