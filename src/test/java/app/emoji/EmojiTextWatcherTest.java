/*
 * Checks that EmojiTextWatcher leaves typed emoji unprocessed while EmojiCompat has failed or is
 * still loading. It then checks that, once the in-memory metadata loads, the earlier emoji and new
 * ones get EmojiSpans, and that disabling the watcher stops further processing. Each
 * EmojiCompat.reset installs a config whose loader the test controls.
 */
package app.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.EditText;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiSpan;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.FlatBufferBuilder;
import androidx.emoji2.text.flatbuffer.MetadataItem;
import androidx.emoji2.text.flatbuffer.MetadataList;

import java.nio.ByteBuffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiTextWatcherTest {
    /**
     * Holds the loader callback, so the test decides when loading finishes.
     */
    private EmojiCompat.MetadataRepoLoaderCallback loading;

    @After
    public void tearDown() {
        // Clears the EmojiCompat singleton, so a later test does not inherit this test's instance.
        EmojiCompat.reset((EmojiCompat) null);
    }

    /** A font whose emoji metadata holds one emoji, U+1F600, as MetadataRepo reads it. */
    private static MetadataRepo repo() throws Exception {
        FlatBufferBuilder b = new FlatBufferBuilder();
        int cps = MetadataItem.createCodepointsVector(b, new int[] {0x1F600});
        int item = MetadataItem.createMetadataItem(b, 1, true, (short) 1, (short) 1, (short) 9, (short) 9, cps);
        b.finish(MetadataList.createMetadataList(b, 1, MetadataList.createListVector(b, new int[] {item}), 0));
        byte[] meta = b.sizedByteArray();
        ByteBuffer font = ByteBuffer.allocate(56 + meta.length).putInt(0).putInt(0x10000).putInt(0)
                .put("meta".getBytes()).putInt(0).putInt(28).putInt(0)
                .putLong(1).putInt(0).putInt(1).put("Emji".getBytes()).putInt(28).putInt(meta.length).put(meta);
        return MetadataRepo.create(Typeface.DEFAULT, (ByteBuffer) font.rewind());
    }

    /**
     * Counts EmojiSpans over the whole text, so the result covers earlier emoji as well as the
     * last one.
     */
    private static int spans(EditText edit) {
        return edit.getText().getSpans(0, edit.length(), EmojiSpan.class).length;
    }

    private static int typeEmoji(EditText edit) {
        // This surrogate pair is U+1F600, the only codepoint in repo().
        edit.append("\uD83D\uDE00");
        return spans(edit);
    }

    /** Typed emoji: deferred while EmojiCompat loads and processed when it has loaded; left alone when loading failed or the watcher is disabled. */
    @Test
    public void processesTypedEmojiOnceLoaded() throws Exception {
        EditText edit = new EditText(Robolectric.buildActivity(Activity.class).setup().get());
        ((Activity) edit.getContext()).setContentView(edit);
        EmojiTextWatcher watcher = new EmojiTextWatcher(edit, true);
        edit.addTextChangedListener(watcher);
        // This loader fails immediately, so the emoji typed next stays plain: 0 spans.
        EmojiCompat.reset(new EmojiCompat.Config(cb -> cb.onFailed(null)) {});
        assertEquals(0, typeEmoji(edit));
        // The loader only stores its callback, leaving EmojiCompat in the loading state.
        // setReplaceAll(true) makes EmojiCompat replace emoji even when the system font could draw
        // them.
        EmojiCompat.reset(new EmojiCompat.Config(cb -> loading = cb) {}.setReplaceAll(true));
        assertEquals(0, typeEmoji(edit));
        loading.onLoaded(repo());
        // Processing after the load is posted to the main looper, so the looper must run before
        // the spans appear.
        shadowOf(Looper.getMainLooper()).idle();
        // Both emoji typed earlier, the one from the failed state and the one from the loading
        // state, now have spans: 2.
        assertEquals(2, spans(edit));
        // With EmojiCompat loaded, a newly typed emoji is processed at once: 2 + 1 = 3.
        assertEquals(3, typeEmoji(edit));
        watcher.setEnabled(false);
        // Once the watcher is disabled, the new emoji adds no span, so the count stays at 3.
        assertEquals(3, typeEmoji(edit));
    }
}
