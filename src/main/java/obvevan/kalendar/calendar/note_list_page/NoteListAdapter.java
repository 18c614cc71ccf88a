/*
 * Shows a list of notes as rows that each hold a formatted date, the note text and a colour strip,
 * and reports taps and long presses to an OnNoteClickListener. Every row uses the single layout
 * that uiStyle selects. The owning page swaps in new data with setNotes and must then tell the
 * adapter to redraw itself. Stored months are 1-based, and formatDate converts them to 0-based for
 * Calendar and for the month-name array.
 */
package obvevan.kalendar.calendar.note_list_page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import obvevan.kalendar.calendar.sqlite.DateInfo;

import java.util.Calendar;
import java.util.List;

public class NoteListAdapter extends RecyclerView.Adapter {

    private List<DateInfo> notes;
    private OnNoteClickListener listener;

    private String[] monthNames;
    private String[] weekdayNames;
    private int uiStyle;

    /**
     * uiStyle indexes this array, so only the values 0 to 4 select a layout.
     */
    private final int[] layoutIds = new int[]{2131558548, 2131558549, 2131558550, 2131558551, 2131558552};

    public NoteListAdapter(List<DateInfo> notes, String[] monthNames, int uiStyle, String[] weekdayNames, OnNoteClickListener listener) {
        this.notes = notes;
        this.monthNames = monthNames;
        this.weekdayNames = weekdayNames;
        this.uiStyle = uiStyle;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count comes from the list currently held, so it changes only after setNotes has
        // swapped in a new list.
        return notes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NoteViewHolder) holder, position);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so all rows share the layout that uiStyle picks.
        int layoutId = layoutIds[uiStyle];
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new NoteViewHolder(view);
    }

    public void bindItem(final NoteViewHolder holder, final int position) {

        String titleText = formatDate(notes.get(position));
        holder.getDateView().setText(titleText);

        holder.getNoteView().setText(notes.get(position).getNote());

        // The stored flag is applied directly as an ARGB colour value.
        holder.getColorView().setBackgroundColor(notes.get(position).getFlag());

        // The handlers read the position captured at bind time, so they rely on the list being
        // redrawn after every change.
        holder.getContainer().setOnClickListener(v-> listener.onNoteClick(notes.get(position)));

        holder.getContainer().setOnLongClickListener(v-> {
            listener.onNoteLongClick(notes.get(position));
            // Returning true consumes the long press, so no click follows when the finger lifts.
            return true;
        });
    }

    private String formatDate(DateInfo note) {
        int day = note.getDay();
        // For example, a stored month of 3 becomes index 2, which is used both for Calendar and
        // for monthNames.
        int month = note.getMonth() - 1; // Calendar month 0-based
        int year = note.getYear();

        // Ambil nama hari
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // 1=Minggu ... 7=Sabtu
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // indexes 0 to 6.
        String namaHari = weekdayNames[dayOfWeek - 1]; // array harus dimulai dari Minggu

        return namaHari + ", " + day + " " + monthNames[month] + " " + year;
    }

    public static class NoteViewHolder extends RecyclerView.ViewHolder {
        private final ConstraintLayout container;
        private final android.widget.TextView dateView;
        private final android.widget.TextView noteView;
        private final android.widget.TextView colorView;

        public NoteViewHolder(View itemView) {
            super(itemView);
            // The empty handler makes the whole row clickable; the real actions sit on the
            // container view.
            itemView.setOnClickListener(v-> {});

            container = itemView.findViewById(2131362438);
            dateView = itemView.findViewById(2131362434);
            noteView = itemView.findViewById(2131362451);
            colorView = itemView.findViewById(2131361928);
        }

        public ConstraintLayout getContainer() {
            return container;
        }

        public android.widget.TextView getColorView() {
            return colorView;
        }

        public android.widget.TextView getDateView() {
            return dateView;
        }

        public android.widget.TextView getNoteView() {
            return noteView;
        }
    }

    // Callback untuk klik/hold
    public interface OnNoteClickListener {
        /**
         * Receives the note whose row was long-pressed.
         */
        void onNoteLongClick(DateInfo note);
        /**
         * Receives the note whose row was tapped.
         */
        void onNoteClick(DateInfo note);
    }

    // Update daftar notes
    public void setNotes(List<DateInfo> notes) {
        // Only the reference is replaced, so the caller must call notifyDataSetChanged afterwards
        // for the rows to update.
        this.notes = notes;
    }
}
