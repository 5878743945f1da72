package app.callbacks;

import android.net.Uri;

/**
 * The host of a screen: receives the Uri of an action the screen asks for (log in, open help,
 * download the config, search...).
 */
public interface OnFragmentInteractionListener {

    /**
     * The Uri names the requested action; the host decides what to do with it.
     */
    void onFragmentInteraction(Uri uri);
}
