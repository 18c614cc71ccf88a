/*
 * Reads an asset text file as UTF-8, line by line, into a list of trimmed, non-blank lines.
 */
package helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class AssetQuoteReader {

    /**
     * The non-empty lines of an asset file; none when it cannot be read.
     */
    public static ArrayList<String> readLines(Context context, String fileName) {
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines holding only whitespace are skipped.
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        } catch (IOException ignored) {
        }
        // If a read fails after some lines were read, the lines already collected are returned
        // rather than an empty list.
        return lines;
    }
}
