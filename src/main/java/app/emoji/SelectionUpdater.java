package app.emoji;

import android.text.Selection;
import android.text.Spannable;

/**
 * Puts a selection back after the spans were replaced; a negative position means there was none.
 */
final class SelectionUpdater {

    private SelectionUpdater() {
    }

    /**
     * Both positions set gives a range, one set gives a caret there, and with neither set the
     * selection is left as it is.
     */
    static void updateSelection(Spannable spannable, int start, int end) {
        if (start >= 0 && end >= 0) {
            Selection.setSelection(spannable, start, end);
        } else if (start >= 0) {
            Selection.setSelection(spannable, start);
        } else if (end >= 0) {
            Selection.setSelection(spannable, end);
        }
    }
}
