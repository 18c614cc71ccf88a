/*
 * Animates ViewPager pages during swipes with one of five effects, chosen once in the constructor
 * from an int code. transformPage gets each page's position relative to the centered page (0
 * centered, -1 one page left, 1 one page right). FLOW and FADE set view properties directly and
 * return. The other effects fill alpha, translation and scale and apply them together at the end,
 * so pages outside an effect's range get plain defaults back.
 */
package obvevan.kalendar.calendar;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PageTransformer implements ViewPager.PageTransformer {

    public enum TransformType {
        FLOW,
        DEPTH,
        ZOOM,
        SLIDE_OVER,
        FADE
    }

    private final TransformType transformType;

    /**
     * Codes 0 to 4 map in enum order; any other value falls back to FLOW.
     */
    PageTransformer(int type) {
        switch (type) {
            case 0:
                transformType = TransformType.FLOW;
                break;
            case 1:
                transformType = TransformType.DEPTH;
                break;
            case 2:
                transformType = TransformType.ZOOM;
                break;
            case 3:
                transformType = TransformType.SLIDE_OVER;
                break;
            case 4:
                transformType = TransformType.FADE;
                break;
            default:
                transformType = TransformType.FLOW;
        }
    }

    @Override
    public void transformPage(View view, float position) {

        float alpha = 1f;
        float translationX = 0f;
        float scale = 1f;

        switch (transformType) {

            case FLOW:

                // Position 0.5 gives -15 degrees. Returning here skips the shared resets, so
                // alpha, translation and scale are left as they were.
                view.setRotationY(position * -30f);

                return;


            case DEPTH:

                // Only the page coming in from the right is changed. At position 0.5, scale is
                // 0.875 and alpha 0.5, and translationX cancels the pager's own slide so the page
                // grows in place.
                if (position > 0 && position < 1) {

                    scale = 0.75f + (1 - Math.abs(position)) * 0.25f;

                    translationX = -position * view.getWidth();

                    alpha = 1 - position;
                }

                break;


            case ZOOM:

                if (position >= -1f && position <= 1f) {

                    float min = 0.85f;
                    // At position 0.1 the scale is 0.9 and alpha 0.5 + (0.05 / 0.15) * 0.5, about
                    // 0.67. From position 0.15 outward, scale stays at the 0.85 floor and alpha at
                    // 0.5.
                    scale = Math.max(min, 1 - Math.abs(position));

                    float vertMargin = view.getHeight() * (1 - scale) / 2;
                    float horzMargin = view.getWidth() * (1 - scale) / 2;

                    // The margins pull a shrunken page back toward the center, from whichever side
                    // it sits.
                    if (position < 0) {
                        translationX = horzMargin - vertMargin / 2;
                    } else {
                        translationX = -horzMargin + vertMargin / 2;
                    }

                    alpha = 0.5f + (scale - min) / (1 - min) * 0.5f;
                }

                break;


            case SLIDE_OVER:

                // Only the page leaving to the left is changed. Its scale runs from 0.99 at -1 to
                // just under 1 at 0, and the positive offset holds it in place while the next page
                // slides in.
                if (position < 0 && position > -1f) {

                    scale = Math.abs(Math.abs(position) - 1) * 0.00999999f + 0.99f;
                    alpha = Math.max(0.15f, 1 - Math.abs(position));

                    float offset = -view.getWidth() * position;
                    if (offset > -view.getWidth()) {
                        translationX = offset;
                    }
                }

                break;


            case FADE:

                // Pages fully off screen are hidden and made unclickable, and only the exact
                // center makes a page clickable again. In between, alpha is 1 - |position| (0.7 at
                // 0.3) and clickability is left unchanged.
                if (position <= -1f || position >= 1f) {
                    view.setAlpha(0f);
                    view.setClickable(false);

                } else if (position == 0f) {
                    view.setAlpha(1f);
                    view.setClickable(true);

                } else {
                    view.setAlpha(1f - Math.abs(position));
                }

                return;
        }

        view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
