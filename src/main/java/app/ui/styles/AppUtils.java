/*
 * Keeps process-wide state that one activity sets up. prepareActivity records the screen size and
 * the application context, and readMonthFile later opens assets through that stored context, so
 * prepareActivity must run first. The other methods are stateless helpers for dialogs, random
 * numbers, the soft keyboard, sorted map copies and store links, and they share one Random
 * instance.
 */
package app.ui.styles;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * Shared screen sizes and small helpers for the screens.
 */
public class AppUtils {
    /**
     * These are pixels taken from the display metrics of the last activity passed to
     * prepareActivity, and they stay 0 until then.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 0 lets the date picker use the default dialog theme.
     */
    public static int datePickerTheme = 0;

    private static Context appContext;
    private static final Random random = new Random();

    /**
     * Stores the display size and the application context; call it before any dialog or month
     * page of the activity is built.
     */
    public static void prepareActivity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Storing the application context means this static field never refers to the activity
        // itself.
        appContext = activity.getApplicationContext();
    }

    /**
     * Returns {first line, rest of the file} of the asset at path, or {"", ""} when there is no
     * such file.
     */
    public static String[] readMonthFile(String path) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                appContext.getAssets().open(path), StandardCharsets.UTF_8))) {
            // Only the first line is kept apart. Every later line is joined with a newline and
            // both parts are trimmed, so a one-line file gives an empty second part.
            String first = reader.readLine();
            StringBuilder rest = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                rest.append(line).append('\n');
            }
            return new String[]{first == null ? "" : first.trim(), rest.toString().trim()};
        } catch (IOException e) {
            // Any read failure, not only a missing file, gives the two empty parts.
            return new String[]{"", ""};
        }
    }

    public static void openAppInfo(Activity activity, String title, String text) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Both bounds are included.
     */
    public static int randomInt(int min, int max) {
        // max - min + 1 must be positive. For example, randomInt(3, 5) draws nextInt(3), a value
        // from 0 to 2, and returns 3, 4 or 5; if max is below min, nextInt throws
        // IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies a window token, so the keyboard
            // is hidden either way.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A copy iterated in ascending key order; its iterators support remove.
     */
    public static <K, V> Map<K, V> sortByKey(Map<K, V> map) {
        return new TreeMap<>(map);
    }

    /**
     * Opens the store app at marketUri, or the web page when no app handles the market link.
     */
    public static void openStorePage(Context context, String marketUri, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
