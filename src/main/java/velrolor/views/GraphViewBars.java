/*
 * Draws a sample flow chart of seven random heights, regenerated on every draw, with fixed labels
 * 0 to 3 up the side and 0 to 6 along the bottom. setGraphMargin and setGraphPaint set margins in
 * dp and the paints before drawing; onDraw builds both paths, draws the fill and then the line,
 * then the axes and the labels.
 */
package velrolor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import velrolor.helpers.Helpers;

import java.util.Random;

@Deprecated
public class GraphViewBars extends View {
    /**
     * Margins in whole pixels, so the plot area and column sizes below use integer arithmetic.
     */
    int marginLeft;
    int marginTop;
    int marginRight;
    int marginBottom;

    Paint linePaint;
    Paint fillPaint;
    Paint outlinePaint;
    Paint textPaint;

    public GraphViewBars(Context context) {
        super(context);
        Initialize();
    }

    public GraphViewBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    public GraphViewBars(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Initialize();
    }

    private void Initialize() {
         textPaint = new Paint();
         linePaint = new Paint();
         fillPaint = new Paint();
         outlinePaint = new Paint();
    }

    public GraphViewBars setGraphMargin(int left, int top, int right, int bottom) {
        this.marginLeft = Helpers.convertDipToPixels(this.getContext(), left);
        this.marginTop = Helpers.convertDipToPixels(this.getContext(), top);
        this.marginRight = Helpers.convertDipToPixels(this.getContext(), right);
        this.marginBottom = Helpers.convertDipToPixels(this.getContext(), bottom);
        return this;
    }

    public GraphViewBars setGraphType(int type) {
        return this;
    }

    public GraphViewBars setGraphPaint(Paint textPaint, Paint linePaint,  Paint fillPaint, Paint outlinePaint) {
        this.textPaint = textPaint;
        // The text size is fixed here at 20 dp and centred, overriding what the caller's paint
        // had; all paints are changed in place.
        this.textPaint.setTextSize(Helpers.convertDipToPixels(this.getContext(), 20));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.outlinePaint = outlinePaint;
        this.outlinePaint.setStrokeWidth(Helpers.convertDipToPixels(this.getContext(), 1));
        this.linePaint = linePaint;
        this.linePaint.setStrokeWidth(Helpers.convertDipToPixels(this.getContext(), 2));
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.fillPaint = fillPaint;
        this.fillPaint.setStyle(Paint.Style.FILL);
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int drawAreaWidth = getWidth() - marginLeft - marginRight;
        int drawAreaHeight = getHeight() - marginTop - marginBottom;

        // A new generator on each draw, so every redraw, such as after a resize or invalidate,
        // shows different heights.
        Random r = new Random();
        Path fillHeightPath = new Path();
        Path linePath = new Path();

        int[] values = new int[7];
        for (int i = 0; i < values.length; i++) {
            // Heights are raw pixels from 0 to drawAreaHeight - 1; nextInt needs a positive bound,
            // so a view no taller than its top and bottom margins makes this throw.
            values[i] = r.nextInt(drawAreaHeight);
        }

        // Start the fill and line paths
        fillHeightPath.moveTo(marginLeft, marginTop + drawAreaHeight);
        linePath.moveTo(marginLeft, marginTop + drawAreaHeight);

        // Integer division drops the remainder: a 703 px area gives 100 px columns with points at
        // 50, 150, ... 650, leaving 3 px unused on the right.
        int horizontalOffset = drawAreaWidth / 7;
        for (int i = 0; i < values.length; i++) {
            fillHeightPath.lineTo(marginLeft + (i * horizontalOffset) + horizontalOffset / 2, marginTop + drawAreaHeight - values[i]);
            linePath.lineTo(marginLeft + (i * horizontalOffset) + horizontalOffset / 2, marginTop + drawAreaHeight - values[i]);
        }
        // Unlike the start at the left axis, the path ends on the full right edge, so the last leg
        // runs from 650 down to 703 in that example.
        linePath.lineTo(marginLeft + drawAreaWidth, marginTop + drawAreaHeight);
        fillHeightPath.lineTo(marginLeft + drawAreaWidth, marginTop + drawAreaHeight);
        fillHeightPath.close();

        canvas.drawPath(fillHeightPath, fillPaint);
        canvas.drawPath(linePath, linePaint);
        // Vertical line
        canvas.drawLine(marginLeft, marginTop, marginLeft, marginTop + drawAreaHeight, outlinePaint);
        // Horizontal line
        canvas.drawLine(marginLeft, marginTop + drawAreaHeight, marginLeft + drawAreaWidth, marginTop + drawAreaHeight, outlinePaint);

        // Side numbers
        int textLineMargin = Helpers.convertDipToPixels(this.getContext(), 10);
        for (int i = 0; i < 4; i++) // 0,1,2,3
        {
            // The step grows downward, so label 3 sits at the top and label 0 near the bottom of
            // the area, as the values are measured from the bottom.
            canvas.drawText(""+(3 - i), marginLeft / 2, marginTop + textLineMargin + (drawAreaHeight/3)*i, textPaint);
        }

        for (int i = 0; i < 7; i++) // 0,1,2,3,4,5,6
        {
            // Bottom labels share the column centres of the points, halfway down the bottom margin
            // plus textLineMargin.
            canvas.drawText(""+i, marginLeft + (horizontalOffset*i) + horizontalOffset / 2, marginTop + textLineMargin + drawAreaHeight + marginBottom / 2, textPaint);
        }

    }

}
