/*
 * A GridView that always measures its height with an AT_MOST limit that is near the largest size a
 * MeasureSpec can hold. It therefore reports the full height of all its rows rather than a fixed
 * viewport.
 */
package obvevan.kalendar.calendar.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Let the grid take as much height as its rows need
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits of the int, so the size is shifted right
        // by two to stay in range.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
