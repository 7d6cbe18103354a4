/*
 * Watches edits to an EditText and runs EmojiCompat over newly inserted text, so emoji are
 * replaced with spans as the user types. If EmojiCompat is still loading, it registers one lazily
 * created init callback. When loading finishes, that callback reprocesses the whole text through
 * refreshSpans and keeps the selection. The callback holds the EditText only weakly, and
 * setEnabled unregisters it whenever the enabled state changes.
 */
package app.emoji;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.emoji2.text.EmojiCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

final class EmojiTextWatcher implements TextWatcher {

    private final EditText editText;

    /**
     * When false, text is processed only once EmojiCompat has been configured (see shouldSkip).
     */
    private final boolean defaultMode;

    /**
     * Created on first need by getInitCallback and then reused, so repeated registrations pass the
     * same object.
     */
    private EmojiCompat.InitCallback initCallback;

    private boolean enabled;

    /**
     * Passed straight to process; Integer.MAX_VALUE sets no practical cap on how many emoji are
     * replaced.
     */
    private int maxEmojiCount = Integer.MAX_VALUE;

    private int replaceStrategy = EmojiCompat.REPLACE_STRATEGY_DEFAULT;

    EmojiTextWatcher(@NonNull EditText editText, boolean defaultMode) {
        this.editText = editText;
        this.defaultMode = defaultMode;
        this.enabled = true;
    }

    private EmojiCompat.InitCallback getInitCallback() {
        if (this.initCallback == null) {
            this.initCallback = new WeakEditTextSpanWatcher(this.editText);
        }

        return this.initCallback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only changes that do not shrink the text (before <= count) are handled, so pure
        // deletions are skipped. Only Spannable text can carry the emoji spans.
        if (!this.editText.isInEditMode() && !this.shouldSkip() && before <= count && s instanceof Spannable) {
            final int loadState = EmojiCompat.get().getLoadState();
            switch (loadState) {
                // Any other state, such as a failed load, leaves the text untouched.
                default: {
                    return;
                }
                // Only the changed range is processed: inserting 2 characters at offset 5
                // processes offsets 5 to 7.
                case EmojiCompat.LOAD_STATE_SUCCEEDED: {
                    EmojiCompat.get().process((Spannable) s, start, start + count, maxEmojiCount, replaceStrategy);
                    return;
                }
                // Nothing is processed now; the registered callback reprocesses the full text once
                // loading completes.
                case EmojiCompat.LOAD_STATE_LOADING:
                case EmojiCompat.LOAD_STATE_DEFAULT: {
                    EmojiCompat.get().registerInitCallback(this.getInitCallback());
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // Reprocesses the whole text and puts the selection back where it was.
    static void refreshSpans(EditText editText, int emojiReplaceStrategy) {
        // Runs only for REPLACE_STRATEGY_ALL and an attached view; a null here means the weakly
        // held view was already collected.
        if (emojiReplaceStrategy == EmojiCompat.REPLACE_STRATEGY_ALL) {
            if (editText != null && editText.isAttachedToWindow()) {
                final Editable editable = editText.getEditableText();
                // Selection offsets are read before process changes the spans and are restored
                // afterwards.
                final int selectionStart = Selection.getSelectionStart(editable);
                final int selectionEnd = Selection.getSelectionEnd(editable);
                EmojiCompat.get().process(editable);
                SelectionUpdater.updateSelection(editable, selectionStart, selectionEnd);
            }
        }
    }

    private boolean shouldSkip() {
        return !enabled || (!defaultMode && !EmojiCompat.isConfigured());
    }

    public void setEnabled(boolean enabled) {
        // Nothing happens when the state is unchanged; otherwise any pending init callback is
        // unregistered first.
        if (this.enabled != enabled) {
            if (this.initCallback != null) {
                EmojiCompat.get().unregisterInitCallback(this.initCallback);
            }
            this.enabled = enabled;
            if (enabled) {
                refreshSpans(this.editText, EmojiCompat.get().getLoadState());
            }
        }
    }


    private static class WeakEditTextSpanWatcher extends EmojiCompat.InitCallback {

        private final Reference<EditText> editTextRef;

        /**
         * Weak, so the callback registered with the global EmojiCompat instance does not keep the
         * EditText reachable.
         */
        WeakEditTextSpanWatcher(EditText editText) {
            editTextRef = new WeakReference<>(editText);
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Forces REPLACE_STRATEGY_ALL so refreshSpans reprocesses the full text instead of
            // returning early.
            EmojiTextWatcher.refreshSpans(editTextRef.get(), EmojiCompat.REPLACE_STRATEGY_ALL);
        }
    }


}
