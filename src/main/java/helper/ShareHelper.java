/*
 * Sends plain text through the system share chooser; shareNotes builds that text from notes and
 * passes it to share.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import obvevan.kalendar.calendar.sqlite.DateInfo;

import java.util.List;

public class ShareHelper {

    public static void share(Context context, String subject, String text, String chooserTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /**
     * Shares text followed by one line per note; stored months are 1-based.
     */
    public static void shareNotes(Activity activity, String[] monthNames, String title, String text, List notes) {
        StringBuilder body = new StringBuilder(text);
        // Because of the unchecked cast, a non-DateInfo element fails with ClassCastException
        // inside this loop. Each note adds one line of day, month name, year and note text, where
        // month 3 reads monthNames[2].
        for (DateInfo note : (List<DateInfo>) notes) {
            body.append('\n').append(note.getDay()).append(' ').append(monthNames[note.getMonth() - 1])
                    .append(' ').append(note.getYear()).append(": ").append(note.getNote());
        }
        // The leading text also becomes the subject, and title becomes the chooser's title.
        share(activity, text, body.toString(), title);
    }
}
