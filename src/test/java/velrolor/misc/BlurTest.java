/*
 * Checks that BlurBuilder.blur and an IDBlurView both soften a sharp edge between black and white.
 * Both tests build a picture whose left half is black and right half white. assertBlurredAcross
 * reads the red channel along one row and expects near black at the left end, near white at the
 * right end, and grey in the two pixels that meet at the edge. NATIVE graphics mode makes
 * Robolectric draw real pixels.
 */
package velrolor.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import valdalia.views.IDBlurView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A half black, half white picture that a blur turns grey around the middle. */
    private static void assertBlurredAcross(Bitmap bitmap, int middle, int y) {
        // Columns 2 and width minus 3 lie far from the edge, so they must stay under 40 and over
        // 215.
        assertTrue(Color.red(bitmap.getPixel(2, y)) < 40);
        assertTrue(Color.red(bitmap.getPixel(bitmap.getWidth() - 3, y)) > 215);
        int left = Color.red(bitmap.getPixel(middle - 1, y));
        int right = Color.red(bitmap.getPixel(middle, y));
        // Both pixels beside the edge must lie strictly between 40 and 215; the message shows
        // their values when this fails.
        assertTrue(left + " " + right, left > 40 && left < 215 && right > 40 && right < 215);
    }

    @Test
    public void blurBuilderBlursABitmap() {
        Bitmap sharp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        sharp.eraseColor(Color.WHITE);
        // A default Paint fills the left 50 columns with opaque black.
        new Canvas(sharp).drawRect(0, 0, 50, 100, new android.graphics.Paint());

        Bitmap blurred = BlurBuilder.blur(activity, sharp);
        // The blurred bitmap is smaller: 100 px in, 40 px out, so the edge at column 50 moves to
        // column 20.
        assertEquals(40, blurred.getWidth());
        assertBlurredAcross(blurred, 20, 20);
    }

    @Test
    public void blurViewShowsBlurredPictureOfWhatLiesBehind() {
        FrameLayout root = new FrameLayout(activity);
        LinearLayout behind = new LinearLayout(activity);
        View black = new View(activity);
        black.setBackgroundColor(Color.BLACK);
        View white = new View(activity);
        white.setBackgroundColor(Color.WHITE);
        // Weight 1 each with zero width splits the 100 px row into 50 px black and 50 px white.
        behind.addView(black, new LinearLayout.LayoutParams(0, 100, 1));
        behind.addView(white, new LinearLayout.LayoutParams(0, 100, 1));
        root.addView(behind);
        // The blur view lies on top of the black and white pair, so drawing root shows its blurred
        // picture with the edge still at column 50.
        root.addView(new IDBlurView(activity));

        root.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shown));
        assertBlurredAcross(shown, 50, 50);
    }
}
