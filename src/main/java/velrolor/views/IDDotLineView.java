/*
 * Draws a row of page-indicator dots, one drawable for the selected index and another for the
 * rest, each dot centred vertically in the view. XML attributes set the drawables, spacing and
 * alignment, with built-in dot drawables and 10 dp spacing as fallbacks; the setters change a
 * field and invalidate so onDraw lays the row out again.
 */
package velrolor.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import dk.velrolor.R;

/**
 * A class which represents a PageIndicator.
 * Draws simple dots (Using 2 drawables, default or specc. by you
 * User can also set: dotCount, selectedDot, and gap between dots
 */
public class IDDotLineView extends View {
    /**
     * With no dots nothing is drawn; setDotCount or edit mode supplies a count.
     */
    int dotCount = 0;
    /**
     * An index outside 0 to dotCount - 1 leaves every dot unselected and the row width uses only
     * unselected dots.
     */
    int selectedDot = 0;
    Drawable selectedDrawable, unselectedDrawable;
    int betweenSpace;
    int alignment = 0;

    public IDDotLineView(Context context) {
        super(context);
    }

    public IDDotLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IDDotLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IDDotLineView);
        // We want a dot as default appearance
        alignment = a.getInt(R.styleable.IDDotLineView_alignment, 0);
        Drawable d = a.getDrawable(R.styleable.IDDotLineView_selectedDrawable);
        if (d != null) {
            selectedDrawable = d;
        } else {
            selectedDrawable = context.getResources().getDrawable(R.drawable.dot_selected);
        }
        d = a.getDrawable(R.styleable.IDDotLineView_unselectedDrawable);
        if (d != null) {
            unselectedDrawable = d;
        } else {
            unselectedDrawable = context.getResources().getDrawable(R.drawable.dot_unselected);
        }
        // If margin between dots is not defined we use standard 10dp
        betweenSpace = (int)a.getDimension(R.styleable.IDDotLineView_betweenSpace, 10 * Resources.getSystem().getDisplayMetrics().density);
        a.recycle();
        // Layout previews get five dots with the second selected, so the editor shows a sample
        // row.
        if (this.isInEditMode()) {
            dotCount = 5;
            selectedDot = 1;
        }
    }

    public void setBetweenSpace(int betweenSpace) {
        this.betweenSpace = betweenSpace;
        this.invalidate();
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        this.invalidate();
    }

    public void setSelectedDot(int selectedDot) {
        this.selectedDot = selectedDot;
        this.invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        this.selectedDrawable = drawable;
        this.invalidate();
    }

    public void setUnselectedDrawable(Drawable drawable) {
        this.unselectedDrawable = drawable;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int unselectedWidth = unselectedDrawable.getIntrinsicWidth();
        int unselectedHeight = unselectedDrawable.getIntrinsicHeight();
        int selectedWidth = selectedDrawable.getIntrinsicWidth();
        int selectedHeight = selectedDrawable.getIntrinsicHeight();

        // Width of the whole row: 5 dots of 10 px with 8 px gaps need 50 + 32 = 82 px, and a 16 px
        // selected dot takes the place of one of them, giving 88.
        int neededWidth = (unselectedWidth *  dotCount) + (betweenSpace * (dotCount - 1));
        if (selectedDot >= 0 && selectedDot < dotCount) neededWidth = (neededWidth - unselectedWidth + selectedWidth);

        int locX = 0;
        // Each kind of dot gets its own top so both are vertically centred even when their heights
        // differ.
        int y1 = (getHeight() - unselectedHeight) / 2;
        int y2 = (getHeight() - selectedHeight) / 2;

        // Alignment (-1 = left, 0 = center(default), 1 = right)
        switch(alignment) {
            case -1:
                locX =  0;
                break;
            case 1:
                locX =  (getWidth() - neededWidth);
                break;
            default:
                // Centred: a 200 px view and an 88 px row start at 56. If the row is wider than
                // the view, locX goes negative and the first dots begin left of the view.
                locX =  (getWidth() - neededWidth) / 2;
                break;
        }

        for (int i = 0; i < dotCount; i++) {
            if (i == selectedDot) {
                // Draw
                selectedDrawable.setBounds(locX, y2, locX + selectedWidth, y2 + selectedHeight);
                selectedDrawable.draw(canvas);
                // Add up
                locX += selectedWidth + betweenSpace;
            } else {
                unselectedDrawable.setBounds(locX, y1, locX + unselectedWidth, y1 + unselectedHeight);
                unselectedDrawable.draw(canvas);
                // Every dot advances by its own width plus the gap, matching the sum in
                // neededWidth.
                locX += unselectedWidth + betweenSpace;
            }
        }
    }

}
