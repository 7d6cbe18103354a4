package zalvaro.numberpuzzle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import zalvaro.numberpuzzle.R;

/**
 * File, date and message helpers of the our-apps dialog.
 */
public class CommonUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Saves the bitmap as "name.png" in the app's files dir; a failed write is ignored.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String name) {
        // The quality 100 has no effect for PNG, which is lossless. An existing file with the same
        // name is overwritten.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void writeFile(Context context, String fileName, String data) {
        // Replaces the whole file each time. The text is written as UTF-8, which readFile expects.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String readFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return "";
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            byte[] data = new byte[(int) file.length()];
            // readFully fills the whole buffer or throws, so a file that comes up short gives "".
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String currentDate() {
        // Locale.US keeps the digits ASCII whatever the device language, so saved dates parse back
        // with DATE_FORMAT. The day is taken in the device's time zone.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Whole days from the first date to the second; 0 when either does not parse.
     */
    public static long daysBetween(String from, String to) {
        // A new format on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        // Both dates are read as UTC midnights, so a daylight-saving change cannot cut a day short.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The format is lenient, so an out-of-range month or day rolls over instead of
            // failing. Text after the date is ignored.
            long diff = format.parse(to).getTime() - format.parse(from).getTime();
            // toDays truncates. From the 1st to the 3rd of a month gives 2, and a from that is
            // later than to gives a negative count.
            return TimeUnit.MILLISECONDS.toDays(diff);
        } catch (ParseException e) {
            return 0;
        }
    }

    public static void showCheckInternet(Context context) {
        Toast.makeText(context, R.string.check_internet, Toast.LENGTH_SHORT).show();
    }

    public static void showInvalidResponse(Context context) {
        Toast.makeText(context, "Invalid response", Toast.LENGTH_SHORT).show();
    }

    /**
     * Would turn the key's codes into text. The key is not part of this source, so no code is
     * decoded and the request carries an empty key.
     */
    public static String decodeChars(int[] codes) {
        return "";
    }
}
