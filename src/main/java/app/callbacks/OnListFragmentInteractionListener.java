package app.callbacks;

import android.net.Uri;

/**
 * Receives the Uri of an item the user chose in a list or map page, or of an action a row asks for.
 */
public interface OnListFragmentInteractionListener {

    /**
     * The Uri identifies the chosen item or the action a row asks for.
     */
    void onListFragmentInteraction(Uri uri);
}
