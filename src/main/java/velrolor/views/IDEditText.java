/*
 * EditText that, when inflated with attributes, passes them with the IDTextView styleable and its
 * font index to IDTextView.setCustomFont; the code-only constructor skips that call.
 */
package velrolor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import dk.velrolor.R;

/**
 * A class which represents a custom EditText with extra functionality
 */
public class IDEditText extends EditText {
    public IDEditText(Context context) {
        super(context);
    }

    public IDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        IDTextView.setCustomFont(this, context, attrs, R.styleable.IDTextView, R.styleable.IDTextView_font);
    }

    public IDEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        IDTextView.setCustomFont(this, context, attrs, R.styleable.IDTextView, R.styleable.IDTextView_font);
    }

}
