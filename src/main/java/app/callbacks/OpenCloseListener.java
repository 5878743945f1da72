package app.callbacks;

/**
 * Set on a TitleExpandableView; its expand/collapse end listeners act on it.
 */
public interface OpenCloseListener {
}
