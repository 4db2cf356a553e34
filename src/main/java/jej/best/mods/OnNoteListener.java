package jej.best.mods;

/**
 * Receives taps on a list item (onNoteClick) and on its heart (onHeartClick), with the item's
 * adapter position.
 */
public interface OnNoteListener {
    void onNoteClick(int position);

    void onHeartClick(int position);
}
