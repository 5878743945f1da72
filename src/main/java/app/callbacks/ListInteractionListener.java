package app.callbacks;

/**
 * The list screen, as the filter dialog sees it: reloads its items once the filters changed.
 */
public interface ListInteractionListener {

    /**
     * The screen reloads its items; the dialog expects nothing back.
     */
    void reloadList();
}
