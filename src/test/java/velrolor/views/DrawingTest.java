/*
 * Renders custom views into bitmaps and checks chosen pixels. The views are GraphView in flow and
 * bar modes, GraphViewBars, and IDDotLineView set up from XML attributes and from setters.
 * IDTextView and IDEditText are checked for loading the font their attribute names. draw measures
 * and lays out a view at an exact size, then draws it into a fresh ARGB bitmap, so pixel
 * coordinates are view coordinates. NATIVE graphics mode makes Robolectric rasterise real pixels;
 * pixels left unpainted read 0.
 */
package velrolor.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import dk.velrolor.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Paint paint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    /**
     * A 4 by 4 px intrinsic size, which the centred layout traced below relies on.
     */
    private static ShapeDrawable dot(int color) {
        ShapeDrawable dot = new ShapeDrawable(new RectShape());
        dot.getPaint().setColor(color);
        dot.setIntrinsicWidth(4);
        dot.setIntrinsicHeight(4);
        return dot;
    }

    @Test
    public void graphViewsDrawTheirValues() {
        // Zero margins let the graph use the whole 200 by 100 view.
        GraphView graph = new GraphView(activity).setGraphMarginDp(0, 0, 0, 0).setGraphType(GraphView.FLOW)
                .setGraphValues(new int[]{500, 500}, null, null)
                .setGraphPaint(paint(Color.BLACK), paint(Color.BLUE), paint(Color.GREEN), paint(Color.RED), paint(Color.BLACK), paint(Color.GRAY));
        Bitmap flow = draw(graph, 200, 100);
        // A flow of 500, 500 paints green at y 75 but leaves y 25 empty.
        assertEquals(Color.GREEN, flow.getPixel(100, 75));
        assertEquals(0, flow.getPixel(100, 25));

        graph.setGraphType(GraphView.BAR).setGraphValues(new int[]{500, 1000}, null, null);
        Bitmap bars = draw(graph, 200, 100);
        // Two bars split the width. The 500 bar at x 50 fills y 75 but not y 25, and the 1000 bar
        // at x 150 reaches y 25.
        assertEquals(Color.RED, bars.getPixel(50, 75));
        assertEquals(0, bars.getPixel(50, 25));
        assertEquals(Color.RED, bars.getPixel(150, 25));
        // x 100 lies between the two bars, so it stays empty even low down.
        assertEquals(0, bars.getPixel(100, 75));

        // Given no values, it is only checked for some green on row 88, just inside the 10 px
        // bottom margin.
        GraphViewBars random = new GraphViewBars(activity).setGraphMargin(10, 10, 10, 10)
                .setGraphPaint(paint(Color.BLACK), paint(Color.BLUE), paint(Color.GREEN), paint(Color.BLACK));
        Bitmap filled = draw(random, 200, 100);
        int green = 0;
        for (int x = 20; x < 180; x++)
            if (filled.getPixel(x, 88) == Color.GREEN)
                green++;
        assertTrue(green > 0);
    }

    @Test
    public void dotLineViewDrawsSelectedDotDistinctFromXmlAndSetters() {
        // Sets attributes as an XML layout would: right alignment, 6 px spacing and two drawable
        // resources.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.alignment, "right")
                .addAttribute(R.attr.betweenSpace, "6px")
                .addAttribute(R.attr.selectedDrawable, "@drawable/dot_selected")
                .addAttribute(R.attr.unselectedDrawable, "@drawable/dot_unselected").build();
        IDDotLineView fromXml = new IDDotLineView(activity, attrs);
        fromXml.setDotCount(3);
        fromXml.setSelectedDot(1);
        // Right aligned: 10 + 6 + 14 + 6 + 10 px end at the right edge (x 54 to 100).
        Bitmap xml = draw(fromXml, 100, 20);
        // From the span in the comment above: x 59 is in the first dot (54 to 64), x 77 in the
        // wider selected dot (70 to 84), and x 95 in the third (90 to 100). x 67 falls in the
        // first gap and x 20 lies left of all dots.
        assertEquals(Color.rgb(189, 189, 189), xml.getPixel(59, 10));
        assertEquals(Color.rgb(21, 101, 192), xml.getPixel(77, 10));
        assertEquals(Color.rgb(189, 189, 189), xml.getPixel(95, 10));
        assertEquals(0, xml.getPixel(67, 10));
        assertEquals(0, xml.getPixel(20, 10));

        IDDotLineView fromCode = new IDDotLineView(activity);
        fromCode.setSelectedDrawable(dot(Color.RED));
        fromCode.setUnselectedDrawable(dot(Color.GREEN));
        // Spacing set in code is in pixels here, giving the 2 px gaps traced below.
        fromCode.setBetweenSpace(2);
        fromCode.setDotCount(3);
        fromCode.setSelectedDot(2);
        // Centred: 4 + 2 + 4 + 2 + 4 px from x 7 to 23.
        Bitmap code = draw(fromCode, 30, 10);
        // x 9 lies in dot 0 (7 to 11) and x 15 in dot 1 (13 to 17). x 21 lies in dot 2 (19 to 23),
        // the selected red one. x 12 is the first gap.
        assertEquals(Color.GREEN, code.getPixel(9, 5));
        assertEquals(Color.GREEN, code.getPixel(15, 5));
        assertEquals(Color.RED, code.getPixel(21, 5));
        assertEquals(0, code.getPixel(12, 5));
    }

    @Test
    public void textViewsTakeTheTypefaceTheirFontAttributeNames() {
        // The font attribute points to a string resource holding the font's name; the test loads
        // DejaVuSans.ttf directly for comparison.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.font, "@string/font_dejavu").build();
        Typeface dejaVu = Typeface.createFromAsset(activity.getAssets(), "fonts/DejaVuSans.ttf");
        for (TextView view : new TextView[]{new IDTextView(activity, attrs), new IDEditText(activity, attrs)}) {
            // A copy of the view's paint keeps its size and flags, so only the typeface differs
            // between the two widths.
            Paint expected = new Paint(view.getPaint());
            expected.setTypeface(dejaVu);
            // The width must match DejaVu within 0.01 and differ from the default typeface by more
            // than 0.5, which proves the font really changed.
            assertEquals(expected.measureText("Wide Mm 0123"), view.getPaint().measureText("Wide Mm 0123"), 0.01f);
            expected.setTypeface(Typeface.DEFAULT);
            assertNotEquals(expected.measureText("Wide Mm 0123"), view.getPaint().measureText("Wide Mm 0123"), 0.5f);
        }
    }
}
