package cat.bcn.bcnsostenible.utils;

import android.content.Context;
import android.text.style.URLSpan;
import android.view.View;

import b.t.h0;

///////////////////////////////////////////
// Custom HTML span with internet or mail support
///////////////////////////////////////////
public class Utils$CustomURLSpan extends URLSpan {

  /**
   * Static, so it must be set before any span is clicked; every span shares the last value.
   */
  public static Context context;

  public Utils$CustomURLSpan(String url) {
    super(url);
  }

  @Override
  public void onClick(View v){
    String url = getURL();
    // Links are routed by prefix: "http" (which also matches "https"), then "mailto", then
    // everything else.
    if (url.startsWith("http")){
      h0.p0(context, url);
    } else if (url.startsWith("mailto")){
      h0.o0(context, url);
    } else {
      h0.n0(context, url);
    }
  }
}
