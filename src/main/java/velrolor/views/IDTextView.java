package velrolor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import dk.velrolor.R;

/**
 * A TextView whose font attribute names a font file in the assets' fonts folder through a string
 * resource, e.g. app:font="@string/font_dejavu" holding "DejaVuSans.ttf" for
 * assets/fonts/DejaVuSans.ttf.
 */
public class IDTextView extends TextView {

    private static final String FONT_FOLDER = "fonts/";

    public IDTextView(Context context) {
        super(context);
    }

    public IDTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(this, context, attrs, R.styleable.IDTextView, R.styleable.IDTextView_font);
    }

    public IDTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(this, context, attrs, R.styleable.IDTextView, R.styleable.IDTextView_font);
    }

    /**
     * Gives textView the typeface named by the font attribute at fontIndex of styleable. Without
     * the attribute the typeface is left as it is.
     */
    public static void setCustomFont(TextView textView, Context context, AttributeSet attrs, int[] styleable, int fontIndex) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleable);
        String font = a.getString(fontIndex);
        a.recycle();
        if (font != null)
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT_FOLDER + font));
    }
}
