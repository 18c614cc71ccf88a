/*
 * A compound view that inflates the custom_date layout into itself and shows a date number, a note
 * above it and a note below it. Each text is set through its own setter. A format string comes
 * from the XML attributes and falls back to "DD" when no value is given.
 */
package obvevan.kalendar.calendar.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obvevan.kalendar.calendar.R;

public class CustomDate extends RelativeLayout
{

    private TextView topNoteText;
    private TextView noteText;
    private TextView numberText;
    private String format;

    public CustomDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CustomDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.custom_date, this);

        // Check for attributes
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.customDateAttrs);

        try {
            // Index 0 is the first attribute in the customDateAttrs styleable.
            format = typedArray.getString(0);

            if(format == null) {
                format = "DD";
            }

        } finally {
            // A TypedArray must be recycled after use. The finally block makes sure this happens
            // even if reading the value throws.
            typedArray.recycle();
        }

        // Get reference
        numberText = findViewById(R.id.text_facn);
        topNoteText = findViewById(R.id.text_facn_tn);
        noteText = findViewById(R.id.text_facn_n);
    }

    public void setDateNote(String note) {
        noteText.setText(note);
    }

    public void setDateNoteTop(String note) {
        topNoteText.setText(note);
    }

    public void setDateNumber(String number) {
        numberText.setText(number);
    }
}
