/*
 * Draws a chart from integer values scaled so that 1000 reaches the full plot height, either as a
 * filled line (FLOW) or as bars (BAR), inside pixel margins that hold side labels, bottom labels
 * and a caption. Callers set it up through chained setters for margins, type, values with labels
 * and paints, and onDraw reads those fields on every draw. Side labels run from bottom to top with
 * optional guide lines, bottom labels sit centred under equal-width columns, and the two axes are
 * drawn last, over the chart.
 */
package velrolor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import velrolor.helpers.Helpers;

@Deprecated
public class GraphView extends View {
    /**
     * Heights on a 0 to 1000 scale; each entry becomes one column of the plot area.
     */
    int[] values;
    String[] sideValues;
    String[] bottomValues;
    String valueTypeText;
    /**
     * FLOW or BAR; it defaults to 0, which is FLOW, and any other value draws only the labels and
     * axes.
     */
    int type;

    /**
     * Pixel margins around the plot area, converted from dp in setGraphMarginDp; the left, top and
     * bottom margins also hold the labels, placed at their middle.
     */
    float marginLeft;
    float marginTop;
    float marginRight;
    float marginBottom;
    boolean drawLinesThrough = true;

    Paint linePaint;
    Paint fillPaintBar;
    Paint fillPaintFlow;
    Paint outlinePaint;
    Paint textPaint;
    Paint strokePaint;

    public final static int FLOW = 0;
    public final static int BAR = 1;

    public GraphView(Context context) {
        super(context);
        Initialize();
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize();
    }

    /**
     * Whether to draw lines (strokePaint) horizontally through background
     */
    public void setDrawLinesThrough(boolean drawLinesThrough) {
        this.drawLinesThrough = drawLinesThrough;
    }

    /**
     * Plain default paints, replaced later by the ones given to setGraphPaint.
     */
    private void Initialize() {
         textPaint = new Paint();
         linePaint = new Paint();
         fillPaintFlow = new Paint();
         fillPaintBar = new Paint();
         outlinePaint = new Paint();
    }

    public GraphView setGraphMarginDp(int left, int top, int right, int bottom) {
        this.marginLeft = Helpers.convertDipToPixels(this.getContext(), left);
        this.marginTop = Helpers.convertDipToPixels(this.getContext(), top);
        this.marginRight = Helpers.convertDipToPixels(this.getContext(), right);
        this.marginBottom = Helpers.convertDipToPixels(this.getContext(), bottom);
        return this;
    }

    public GraphView setGraphValueType(String value) {
        this.valueTypeText = value;
        return this;
    }

    public GraphView setGraphType(int type) {
        this.type = type;
        return this;
    }

    public GraphView setGraphValues(int[] values, String[] sideValues, String[] bottomValues) {
        this.values = values;
        this.sideValues = sideValues;
        this.bottomValues = bottomValues;
        return this;
    }

    /**
     * The given Paint objects are kept and changed in place, so these styles also apply wherever
     * the caller uses them. Text is centred on its x because every label is placed at the middle
     * of a margin or column.
     */
    public GraphView setGraphPaint(Paint textPaint, Paint linePaint,  Paint fillPaintFlow, Paint fillPaintBar, Paint outlinePaint, Paint strokePaint) {
        this.textPaint = textPaint;
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        this.linePaint = linePaint;
        this.linePaint.setStrokeWidth(Helpers.convertDipToPixels(this.getContext(), 2));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);

        this.fillPaintFlow = fillPaintFlow;
        this.fillPaintFlow.setStyle(Paint.Style.FILL);
        this.fillPaintBar = fillPaintBar;
        this.fillPaintBar.setStyle(Paint.Style.FILL);
        this.outlinePaint = outlinePaint;
        this.outlinePaint.setStrokeWidth(Helpers.convertDipToPixels(this.getContext(), 1));

        this.strokePaint = strokePaint;
        this.strokePaint.setStrokeWidth(Helpers.convertDipToPixels(this.getContext(), 1));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float drawAreaWidth = getWidth() - marginLeft - marginRight;
        float drawAreaHeight = getHeight() - marginTop - marginBottom;

        if (values == null) {

            canvas.drawText("No values set", drawAreaWidth / 2, drawAreaHeight / 2, textPaint);
            return;
        }

        if (valueTypeText != null) {
            canvas.drawText(valueTypeText, marginLeft / 2, marginTop / 2, textPaint);
        }

        // Some variables to be used later
        int textLineMargin = Helpers.convertDipToPixels(this.getContext(), 10);
        int textSideMargin = Helpers.convertDipToPixels(this.getContext(), 8);

        // Side values and horizontal lines through
        if (sideValues != null) {
            for (int i = 0; i < sideValues.length; i++) {
                // Label 0 sits on the bottom edge and the last label on the top: with 5 labels and
                // a 400 px area the step is 100, so i = 0 lands at marginTop + 400 and i = 4 at
                // marginTop.
                float verticalPos = marginTop + (drawAreaHeight / (sideValues.length - 1)) * (sideValues.length - i - 1);
                canvas.drawText(sideValues[i], marginLeft / 2, verticalPos + textSideMargin, textPaint);
                // Line through
                if (i != 0 && drawLinesThrough) {
                    // Skipped for i = 0 because that height is the bottom axis, which outlinePaint
                    // draws at the end.
                    canvas.drawLine(marginLeft, verticalPos, marginLeft + drawAreaWidth, verticalPos, strokePaint);
                }
            }
        }

        // Bottom texts (wraps on newline)
        if (bottomValues != null) {
            // Each bottom label gets an equal column and is centred in it: with 700 px and 7
            // labels a column is 100 px, so label 2 is drawn at marginLeft + 250.
            float horizontalOffset = drawAreaWidth / bottomValues.length;
            for (int i = 0; i < bottomValues.length; i++) {
                // Single-line labels sit halfway down the bottom margin, nudged by half of
                // textLineMargin; the second line of a two-line label uses the full textLineMargin
                // instead.
                if (bottomValues[i].indexOf('\n') == -1) {
                    canvas.drawText(bottomValues[i], marginLeft + (drawAreaWidth / bottomValues.length) * i + horizontalOffset / 2, marginTop + textLineMargin / 2 + drawAreaHeight + marginBottom / 2, textPaint);
                } else {
                    // Remember the original text size
                    float orgTextSize = textPaint.getTextSize();
                    // Halve the text size
                    textPaint.setTextSize(orgTextSize / 2);
                    Rect bounds = new Rect();
                    // Bounds are measured on the whole label at the halved size; their height is
                    // used to lift the first line above the second.
                    textPaint.getTextBounds(bottomValues[i], 0, bottomValues[i].length(), bounds);
                    // The first line, up to the first newline, is raised by the measured height
                    // plus a quarter of textSideMargin so the two lines do not overlap.
                    canvas.drawText(bottomValues[i].substring(0, bottomValues[i].indexOf('\n')),
                            marginLeft + (drawAreaWidth / bottomValues.length) * i + horizontalOffset / 2,
                            marginTop + textLineMargin + drawAreaHeight + marginBottom / 2 - bounds.height() - (textSideMargin / 4),
                            textPaint);
                    canvas.drawText(bottomValues[i].substring(bottomValues[i].indexOf('\n') + 1),
                            marginLeft + (drawAreaWidth / bottomValues.length) * i + horizontalOffset / 2,
                            marginTop + textLineMargin + drawAreaHeight + marginBottom / 2,
                            textPaint);
                    // Restore
                    textPaint.setTextSize(orgTextSize);
                }
            }
        }

        // Flow Chart
        if (type == FLOW) {
            float horizontalOffset = drawAreaWidth / values.length;
            Path fillHeightPath = new Path();
            Path linePath = new Path();
            // Both paths start on the bottom edge under the first point and end under the last, so
            // the filled shape closes along the baseline.
            fillHeightPath.moveTo(marginLeft + horizontalOffset / 2, marginTop + drawAreaHeight);
            linePath.moveTo(marginLeft + horizontalOffset / 2, marginTop + drawAreaHeight);
            for (int i = 0; i < values.length; i++) {
                // Scales to pixels with integer maths: a 400 px area and a value of 250 give 400 *
                // 250 / 1000 = 100 px above the bottom; 1000 reaches the top.
                int value = ((int) drawAreaHeight * values[i]) / 1000;
                fillHeightPath.lineTo(marginLeft + (i * horizontalOffset) + horizontalOffset / 2, marginTop + drawAreaHeight - value);
                linePath.lineTo(marginLeft + (i * horizontalOffset) + horizontalOffset / 2, marginTop + drawAreaHeight - value);
            }
            // linePath is left open, so its stroke covers the outline and the two end legs but
            // draws no line along the base.
            linePath.lineTo(marginLeft + drawAreaWidth - horizontalOffset / 2, marginTop + drawAreaHeight);
            fillHeightPath.lineTo(marginLeft + drawAreaWidth - horizontalOffset / 2, marginTop + drawAreaHeight);
            fillHeightPath.close();

            canvas.drawPath(fillHeightPath, fillPaintFlow);
            canvas.drawPath(linePath, linePaint);
        } else if (type == BAR) {
            float horizontalOffset = drawAreaWidth / values.length;
            for (int i = 0; i < values.length; i++) {
                int value = ((int) drawAreaHeight * values[i]) / 1000;
                // Each bar fills the middle 60 % of its column: with a 100 px column, bar 2 spans
                // marginLeft + 220 to marginLeft + 280, rising from the bottom by the scaled
                // value.
                canvas.drawRect(marginLeft + (i * horizontalOffset) + 0.2f * horizontalOffset, marginTop + drawAreaHeight - value, marginLeft + (i * horizontalOffset) + 0.8f * horizontalOffset, marginTop + drawAreaHeight, fillPaintBar);
            }
        }

        // Vertical line
        canvas.drawLine(marginLeft, marginTop - textSideMargin, marginLeft, marginTop + drawAreaHeight, outlinePaint);
        // Horizontal line
        canvas.drawLine(marginLeft, marginTop + drawAreaHeight, marginLeft + drawAreaWidth, marginTop + drawAreaHeight, outlinePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size from each spec whatever its mode, so wrap_content gets the full space the
        // parent offers rather than a size from the content.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }
}
