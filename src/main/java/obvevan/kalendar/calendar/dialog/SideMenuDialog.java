/*
 * A FrameLayout that inflates the side menu layout into itself and routes all five of its buttons
 * to one click listener supplied by the caller. The buttons are bound in onAttachedToWindow, so
 * setItemMenuClickListener has to be called before the view is attached; a listener set later
 * reaches the buttons only on the next attach.
 */
package obvevan.kalendar.calendar.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import obvevan.kalendar.calendar.R;

public class SideMenuDialog extends FrameLayout {
    private View.OnClickListener clickListener = null;

    public SideMenuDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The two-argument form delegates with 0 as the default style attribute.
        this(context, attrs, 0);
    }

    public SideMenuDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.sidemenu, this);

    }


    private void bindButtons()
    {
        // Every button gets the same listener, which has to tell them apart by the clicked view; a
        // null listener leaves all of them without click handling.
        Button button = findViewById(R.id.sm_btn_all);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.sm_btn_notes);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.sm_btn_add_note);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.sm_btn_options);
        button.setOnClickListener(clickListener);

        button = findViewById(R.id.sm_btn_other);
        button.setOnClickListener(clickListener);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bindButtons();
    }

    public void setItemMenuClickListener(View.OnClickListener listener)
    {
        clickListener = listener;
    }
}
