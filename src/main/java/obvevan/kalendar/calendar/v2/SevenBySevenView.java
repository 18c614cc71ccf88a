package obvevan.kalendar.calendar.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

/**
 * Draws a fixed 7x7 grid. Every per-cell array is indexed row-major as row * 7 + col, so cells
 * 0..48 are valid. Grid lines are cached in a bitmap, and fills, borders and two text lines are
 * drawn over them on each frame.
 */
public class SevenBySevenView extends View {
    // Default colors
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Specific per-cell data
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint topTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint bottomTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint.FontMetrics topFontMetrics = new Paint.FontMetrics();
    private final Paint.FontMetrics bottomFontMetrics = new Paint.FontMetrics();
    private final Paint cellFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF[] cellRects = new RectF[49];
    private final boolean[] cellHighlighted = new boolean[7 * 7];
    private final String[] topTexts = new String[7 * 7];
    private final String[] bottomTexts = new String[7 * 7];
    private final int[] cellFillColors = new int[7 * 7];
    private final boolean[] cellFillSet = new boolean[7 * 7];
    private final int[] topTextColors = new int[7 * 7];
    private final boolean[] topTextColorSet = new boolean[7 * 7];
    private final int[] bottomTextColors = new int[7 * 7];
    private final boolean[] bottomTextColorSet = new boolean[7 * 7];
    private final float[] radiusLeft = new float[7 * 7];
    private final float[] radiusTop = new float[7 * 7];
    private final float[] radiusRight = new float[7 * 7];
    private final float[] radiusBottom = new float[7 * 7];
    private final boolean[] cornerSet = new boolean[7 * 7];
    private final RectF tmpRect = new RectF();
    private final boolean[] borderSet = new boolean[7 * 7];
    private final int[] borderColors = new int[7 * 7];
    private final float[] borderWidths = new float[7 * 7];
    private final float[] borderFraction = new float[7 * 7];

    // Derived layout
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Callbacks / interaction
    private OnCellClickListener cellClickListener;
    // Cached grid metrics
    private float cellWidth = 0f;
    private float cellHeight = 0f;
    private float[] gridLines = new float[0];
    // Space (dp converted to px) kept free between the bottom text area and the cell's bottom edge.
    private float bottomTextPadding = 0f;
    private int bottomTextColor;
    private Typeface bottomTypeface;
    private int topTextColor;
    private Typeface topTypeface;
    // Double buffering resources (single full-size bitmap)
    private Bitmap buffer = null;
    private Canvas bufferCanvas = null;
    // Cell-specific margins (px) - currently global for all cells
    private float marginLeft = 0f, marginTop = 0f, marginRight = 0f, marginBottom = 0f;

    public SevenBySevenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    /**
     * Compute the inner drawing bounds for a cell given per-corner radii.
     *
     * For a given cell index the visual "layout bounds" are derived from the
     * cell's full rect plus per-corner margins (or per-corner radii when explicitly set).
     * This method clamps values to avoid negative rects and returns the provided RectF.
     *
     * @param cellIndex index in row-major order (0..48)
     * @param out       output RectF reused by caller to avoid allocations
     * @return the same RectF passed in, populated with computed bounds
     */
    private RectF getCellBounds(int cellIndex, RectF out) {
        // Example: with a cell 100px wide and a margin of 60px, each side is clamped to 49px,
        // which leaves a 2px wide drawing area.
        RectF rect = cellRects[cellIndex];
        // Determine margins/radii for this cell. If per-corner radii were explicitly set
        // use them as margins.
        boolean hasCustom = cornerSet[cellIndex];
        // Radii that were set on a cell replace the shared margins on all four sides. Otherwise
        // the shared margins apply.
        float ml = hasCustom ? radiusLeft[cellIndex] : marginLeft;
        float mt = hasCustom ? radiusTop[cellIndex] : marginTop;
        float mr = hasCustom ? radiusRight[cellIndex] : marginRight;
        float mb = hasCustom ? radiusBottom[cellIndex] : marginBottom;

        // Horizontal and vertical clamps to avoid collapsing the drawing area
        float maxHor = Math.max(0f, rect.width() * 0.49f);
        float maxVer = Math.max(0f, rect.height() * 0.49f);

        float left = Math.min(ml, maxHor);
        float right = Math.min(mr, maxHor);
        float top = Math.min(mt, maxVer);
        float bottom = Math.min(mb, maxVer);

        out.set(rect.left + left, rect.top + top, rect.right - right, rect.bottom - bottom);
        return out;
    }

    private void initPaints() {
        borderPaint.setStyle(Paint.Style.FILL);

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f * getResources().getDisplayMetrics().density); // 1dp default
        gridPaint.setColor(Color.TRANSPARENT);

        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(Color.parseColor("#2196F3"));

        cellFillPaint.setStyle(Paint.Style.FILL);

        // Initialize the text-paints anti-alias are already set via Paint.ANTI_ALIAS_FLAG
        if (this.bottomTypeface == null) {
            // The font is loaded only if none is set yet, and it must be on the paint before the
            // text sizes and metrics are used.
            this.bottomTypeface = ResourcesCompat.getFont(this.getContext(), 2131296257);
        }
        if (this.topTypeface == null) {
            this.topTypeface = ResourcesCompat.getFont(this.getContext(), 2131296256);
        }

        topTextPaint.setTypeface(this.topTypeface);
        bottomTextPaint.setTypeface(this.bottomTypeface);
        // default text color and size; callers can change these via setters
        topTextPaint.setColor(Color.BLACK);
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        setTopTextSizeSp(20f);

        bottomTextPaint.setColor(Color.BLUE);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        setBottomTextSizeSp(9f);

        // keep cached color ints in sync
        topTextColor = topTextPaint.getColor();
        bottomTextColor = bottomTextPaint.getColor();

        // onSizeChanged and onDraw both write into these rects, so all 49 must exist before the
        // first layout.
        for (int i = 0; i < cellRects.length; i++) {
            cellRects[i] = new RectF();
        }
        // make the view clickable so ACTION_UP will be delivered
        setClickable(true);
    }

    // Helper: invalidate a single cell's bounding box using postInvalidateOnAnimation
    private void invalidateCell(int index) {
        // Example: a rect of 1.5..3.2 becomes 1..4, so partly covered pixels are redrawn as well.
        RectF r = cellRects[index];
        // use inclusive coordinates (ceil for right/bottom) to be safe
        int left = (int) Math.floor(r.left);
        int top = (int) Math.floor(r.top);
        int right = (int) Math.ceil(r.right);
        int bottom = (int) Math.ceil(r.bottom);
        postInvalidateOnAnimation(left, top, right, bottom);
    }

    public void setCellFillColor(int row, int col, int color) {
        if (row < 0 || row >= 7 || col < 0 || col >= 7) return;
        // Out-of-range rows or columns are ignored silently by every per-cell setter.
        int index = row * 7 + col;
        cellFillColors[index] = color;
        // if the color's alpha is zero treat it as "no fill" so we don't draw
        cellFillSet[index] = Color.alpha(color) != 0;
        invalidateCell(index);
    }

    public void setBottomText(int row, int col, String bottomText) {
        if (row < 0 || row >= 7 || col < 0 || col >= 7) return;
        int index = row * 7 + col;

        // only update & invalidate when the value actually changed (handle nulls)
        String old = bottomTexts[index];
        if ((old == null && bottomText == null) || (old != null && old.equals(bottomText))) {
            return; // unchanged
        }
        bottomTexts[index] = bottomText;
        invalidateCell(index);
    }

    /**
     * Set a per-cell bottom text color.
     */
    public void setBottomTextColorAt(int row, int col, int color) {
        if (row < 0 || row >= 7 || col < 0 || col >= 7) return;
        int index = row * 7 + col;
        bottomTextColors[index] = color;
        bottomTextColorSet[index] = true;
        invalidateCell(index);
    }

    public void setCellBorder(int row, int col, float widthDp, int color) {
        if (row < 0 || row >= 7 || col < 0 || col >= 7) return;
        int index = row * 7 + col;
        borderWidths[index] = dpToPx(widthDp);
        // A fraction of 0 makes onDraw use borderWidths, the dp value converted to px, instead of
        // a share of the cell size.
        borderFraction[index] = 0f; // unit is dp
        borderColors[index] = color;
        borderSet[index] = true;
        invalidateCell(index);
    }

    public void setTopText(int row, int col, String topText) {
        if (row < 0 || row >= 7 || col < 0 || col >= 7) return;
        int index = row * 7 + col;

        // only update & invalidate when the value actually changed (handle nulls)
        String old = topTexts[index];
        if ((old == null && topText == null) || (old != null && old.equals(topText))) {
            return; // unchanged
        }

        topTexts[index] = topText;
        invalidateCell(index);
    }

    public void setTopTextColorAt(int row, int col, int color) {
        if (row < 0 || row >= 7 || col < 0 || col >= 7) return;
        int index = row * 7 + col;
        topTextColors[index] = color;
        topTextColorSet[index] = true;
        invalidateCell(index);
    }

    /**
     * Change per-cell margins (dp). Currently sets global margins for all cells.
     */
    public void setCellMargins(float leftDp, float topDp, float rightDp, float bottomDp) {
        // Values are compared in px, so two dp values that convert to the same px count as
        // unchanged.
        float l = dpToPx(leftDp), t = dpToPx(topDp), r = dpToPx(rightDp), b = dpToPx(bottomDp);
        if (marginLeft == l && marginTop == t && marginRight == r && marginBottom == b) return;
        marginLeft = l;
        marginTop = t;
        marginRight = r;
        marginBottom = b;
        // invalidate so cell drawing uses new insets
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw buffered grid if available, otherwise fall back to drawing lines directly
        if (buffer != null) {
            // The grid is drawn first so that fills and text paint over the lines.
            canvas.drawBitmap(buffer, 0f, 0f, null);
        } else {
            canvas.drawLines(gridLines, gridPaint);
        }

        // Preload fontMetrics once
        topTextPaint.getFontMetrics(topFontMetrics);
        bottomTextPaint.getFontMetrics(bottomFontMetrics);

        // Then draw cell fills and text for every cell (using cellRects indices 0..48)
        for (int i = 0; i < cellRects.length; i++) {
            // Resolve the layout bounds for this cell
            RectF layout = getCellBounds(i,tmpRect);

            // Draw a fill if requested; otherwise fallback to highlight check
            if (cellFillSet[i]) {
                this.cellFillPaint.setColor(cellFillColors[i]);
                canvas.drawRect(layout, this.cellFillPaint);
            } else if (cellHighlighted[i]) {
                // optional default highlight behavior
                canvas.drawRect(layout, cellPaint);
            }

            // Draw border (if set) INSIDE the cell's layout bounds:
            if (borderSet[i]) {
                // Determine stroke width: either px from dp, or fraction
                float lw;
                if (borderFraction[i] > 0f) {
                    float cellShortSide = Math.min(layout.width(), layout.height());
                    // Both paths limit the stroke to the shorter side of the cell bounds.
                    lw = Math.max(0f, Math.min(cellShortSide, cellShortSide * borderFraction[i]));
                } else {
                    // Use requested dp converted to px, but clamp to available inner size
                    float maxAllowed = Math.min(layout.width(), layout.height());
                    lw = Math.max(0f, Math.min(maxAllowed, borderWidths[i]));
                }

                // If something meaningful can be drawn, inset rectangle by half stroke to keep stroke inside bounds
                if (lw > 0f) {
                    borderPaint.setColor(borderColors[i]);
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setStrokeWidth(lw);

                    float half = lw / 2f;
                    // Example: with 4px bounds from 0 to 50, the rect runs from 2 to 48, so the
                    // stroke covers exactly 0..50.
                    float bl = layout.left + half;
                    float bt = layout.top + half;
                    float br = layout.right - half;
                    float bb = layout.bottom - half;

                    // Draw the stroke rectangle inset by half-strokeWidth so the stroke is fully inside
                    canvas.drawRect(bl, bt, br, bb, borderPaint);
                }
            }

            // Positioning (compute centred positions using fontMetrics)
            float topAreaHeight = layout.height() * 0.8f;
            float topY = layout.top + topAreaHeight;
            float bottomY = layout.bottom;
            float centerX = layout.centerX();

            // draw top text
            String topText = topTexts[i];
            if (topText != null && !topText.isEmpty()) {
                int topColor = topTextColorSet[i] ? topTextColors[i] : topTextColor;
                // setColor runs only when the color differs. After the loop the paint keeps the
                // last cell's color.
                if (topTextPaint.getColor() != topColor) topTextPaint.setColor(topColor);
                float midY = (layout.top + topY) / 2f;
                // ascent is negative. Example: with mid 40, ascent -18 and descent 5, the baseline
                // is 46.5, which centres the glyph box on the mid line.
                float topBaseline = midY - (topFontMetrics.ascent + topFontMetrics.descent) / 2f;
                canvas.drawText(topText, centerX, topBaseline, topTextPaint);
            }

            // draw bottom text with padding so it sits above the cell's lower border
            String bottomText = bottomTexts[i];
            if (bottomText != null && !bottomText.isEmpty()) {
                int bottomColor = bottomTextColorSet[i] ? bottomTextColors[i] : bottomTextColor;
                if (bottomTextPaint.getColor() != bottomColor) bottomTextPaint.setColor(bottomColor);
                // baseline centred within [topY, bottomY - padding]
                float availTop = topY;
                float availBottom = bottomY - bottomTextPadding;
                float midY = (availTop + availBottom) / 2f;
                float bottomBaseline = midY - (bottomFontMetrics.ascent + bottomFontMetrics.descent) / 2f;
                canvas.drawText(bottomText, centerX, bottomBaseline, bottomTextPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // An UNSPECIFIED side, as in a scrolling container, offers no limit: it follows the other.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) heightSize = widthSize;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) widthSize = heightSize;

        // The smaller offered size is used for both sides, but resolveSize keeps EXACTLY specs.
        // For example, EXACTLY 1000 wide and EXACTLY 900 high gives non-square cells.
        int desiredSize = Math.min(widthSize, heightSize);
        int width = resolveSize(desiredSize, widthMeasureSpec);
        int height = resolveSize(desiredSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 7x7 grid
        final int cols = 7;
        final int rows = 7;

        // Edge cases: if view is zero-size, there is nothing to lay out
        if (w <= 0 || h <= 0) {
            // A zero size keeps the previous rects, lines and buffer.
            return;
        }

        // compute cell sizes (use float for fractional mapping)
        cellWidth = w / (float) cols;
        cellHeight = h / (float) rows;

        // create/refresh cellRects for all 49 cells (row-major)
        int idx = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                float left = c * cellWidth;
                float top = r * cellHeight;
                float right = left + cellWidth;
                float bottom = top + cellHeight;
                // reuse existing RectF object
                cellRects[idx].set(left, top, right, bottom);
                idx++;
            }
        }

        // build grid line arrays using fractional coordinates so edges align to view bounds
        gridLines = new float[64]; // 8 vertical + 8 horizontal lines -> 16 * 2 points * 2 per point
        int j = 0;
        // vertical lines (i = 0..7)
        for (int i = 0; i <= cols; i++) {
            float x = i * cellWidth;
            gridLines[j++] = x;
            gridLines[j++] = 0f;
            gridLines[j++] = x;
            gridLines[j++] = (float) h;
        }
        // horizontal lines (i = 0..7)
        for (int i = 0; i <= rows; i++) {
            float y = i * cellHeight;
            gridLines[j++] = 0f;
            gridLines[j++] = y;
            gridLines[j++] = (float) w;
            gridLines[j++] = y;
        }

        // Recreate the full-size buffer bitmap and draw grid once into it
        if (buffer != null) {
            // The old bitmap's pixel memory is released before a new one of the new size is
            // allocated.
            buffer.recycle();
            buffer = null;
            bufferCanvas = null;
        }

        buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        // clear and draw grid persistently (so we don't redraw lines every frame)
        bufferCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bufferCanvas.drawLines(gridLines, gridPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN makes the view receive the UP that follows.
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Map pixel to cell
                if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) return true;
                int col = (int) (x / cellWidth);
                int row = (int) (y / cellHeight);
                // Float division at the far edge could still reach 7, and this check stops it.
                if (row < 0 || row >= 7 || col < 0 || col >= 7) return true;

                // handle click
                performClick();
                if (cellClickListener != null) {
                    int cellIndex = row * 7 + col; // row-major index into 49-length arrays
                    // The texts are passed as stored and may be null.
                    cellClickListener.onCellClick(
                            row,
                            col,
                            cellIndex,
                            topTexts[cellIndex],
                            bottomTexts[cellIndex]
                    );
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // call super to preserve default accessibility/click sound behavior
        super.performClick();
        return true;
    }

    public void setAllBottomTexts(String[] texts) {
        if (texts == null) return;
        // copy as many as there are cells
        int n = Math.min(texts.length, bottomTexts.length);
        boolean changed = false;
        for (int i = 0; i < n; i++) {
            String newVal = texts[i];
            String old = bottomTexts[i];
            if ((old == null && newVal != null) || (old != null && !old.equals(newVal))) {
                bottomTexts[i] = newVal;
                changed = true;
            }
        }
        if (changed) {
            // full invalidate is fine here because multiple cells changed
            postInvalidateOnAnimation();
        }
    }

    public void setAllTopTexts(String[] texts) {
        if (texts == null) return;
        // copy as many as there are cells
        int n = Math.min(texts.length, topTexts.length);
        boolean changed = false;
        for (int i = 0; i < n; i++) {
            String newVal = texts[i];
            String old = topTexts[i];
            if ((old == null && newVal != null) || (old != null && !old.equals(newVal))) {
                topTexts[i] = newVal;
                changed = true;
            }
        }
        if (changed) {
            // full invalidate is fine here because multiple cells changed
            postInvalidateOnAnimation();
        }
    }

    /**
     * Set the color used to draw bottom (secondary) text.
     * Forces a redraw if the color changed.
     */
    public void setBottomTextColor(int color) {
        if (bottomTextColor != color) {
            // This changes only the default. Cells with a color set through setBottomTextColorAt
            // keep it.
            bottomTextPaint.setColor(color);
            bottomTextColor = color;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Set the padding (dp) between the bottom text area and the cell's bottom edge.
     *
     * @param dp extra space in device-independent pixels
     */
    public void setBottomTextPaddingDp(float dp) {
        float px = dpToPx(dp);
        if (bottomTextPadding != px) {
            bottomTextPadding = px;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Set the bottom text size in scaled pixels (sp).
     * Forces a redraw if the size changed.
     *
     * @param sp desired text size in sp
     */
    public void setBottomTextSizeSp(float sp) {
        // scaledDensity includes the user's font scale. Example: 9sp at a scaledDensity of 3 gives
        // 27px.
        float px = sp * getResources().getDisplayMetrics().scaledDensity;
        if (bottomTextPaint.getTextSize() != px) {
            bottomTextPaint.setTextSize(px);
            postInvalidateOnAnimation();
        }
    }

    public void setCellColor(int color) {
        if (cellPaint.getColor() != color) {
            cellPaint.setColor(color);
            postInvalidateOnAnimation();
        }
    }

    public void setGlobalCellMarginsDp(float marginDp) {
        setCellMargins(marginDp, marginDp, marginDp, marginDp);
    }

    /**
     * Change the grid line color. Will regenerate the cached bitmap with the new grid.
     */
    public void setGridColor(int color) {
        if (gridPaint.getColor() != color) {
            gridPaint.setColor(color);
            // If buffer already exists, redraw the grid into it
            if (bufferCanvas != null && buffer != null) {
                bufferCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                bufferCanvas.drawLines(gridLines, gridPaint);
            }
            // Ensure the view invalidates so the updated buffer is drawn
            postInvalidateOnAnimation();
        }
    }

    /**
     * Change the grid stroke width in dp. Will regenerate the cached bitmap with the new width.
     */
    public void setGridStrokeDp(float dp) {
        // Convert dp to pixels using the display metrics density factor.
        float px = dp * getResources().getDisplayMetrics().density;
        if (gridPaint.getStrokeWidth() != px) {
            gridPaint.setStrokeWidth(px);
            // regenerate grid into buffer if available
            if (bufferCanvas != null && buffer != null) {
                bufferCanvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                bufferCanvas.drawLines(gridLines, gridPaint);
            }
            postInvalidateOnAnimation();
        }
    }

    /**
     * Register a listener to be notified when a cell is tapped.
     */
    public void setOnCellClickListener(OnCellClickListener listener) {
        this.cellClickListener = listener;
    }

    /**
     * Set top text bold.
     */
    public void setTopTextBold(boolean isBolded) {
        // Unlike the other setters, this one invalidates even when the value did not change.
        topTextPaint.setFakeBoldText(isBolded);
        postInvalidateOnAnimation();
    }

    /**
     * Set top text color.
     */
    public void setTopTextColor(int color) {
        if (topTextColor != color) {
            topTextPaint.setColor(color);
            topTextColor = color;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Set top text size in scaled pixels (sp).
     */
    public void setTopTextSizeSp(float sp) {
        float px = sp * getResources().getDisplayMetrics().scaledDensity;
        if (topTextPaint.getTextSize() != px) {
            topTextPaint.setTextSize(px);
            postInvalidateOnAnimation();
        }
    }


    public SevenBySevenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public interface OnCellClickListener {
        void onCellClick(int row, int col, int cellIndex, String topText, String bottomText);
    }
}
