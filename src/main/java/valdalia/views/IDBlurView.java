/*
 * Paints a blurred copy of everything the window draws beneath this view. On each draw it renders
 * the whole root view into a downscaled bitmap offset to this view's position. It then blurs the
 * bitmap with the RenderScript blur intrinsic and draws it back scaled up. The RenderScript
 * objects are created on the first draw and released on detach, and a size change forces a new
 * bitmap.
 */
package valdalia.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.util.AttributeSet;
import android.view.View;

public class IDBlurView extends View{

    public IDBlurView(Context context) {
        super(context);
    }

    public IDBlurView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IDBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    RenderScript rs;
    ScriptIntrinsicBlur script;
    Canvas blurCanvas;
    Bitmap bmp;
    Matrix matrix = new Matrix();
    
    /**
     * The bitmap has this fraction of the view's size on each side; for example, a 500x300 view
     * uses a 200x120 bitmap.
     */
    float scale = .4f;
    
    /**
     * The radius is measured in pixels of the downscaled bitmap, so the visible blur is wider on
     * screen.
     */
    float radius = 7.5f;
    
    boolean sizeChanged = false;
    
    /**
     * When false, the nested draw removes the bitmap from the blur canvas, so views drawn after
     * this one stay out of the blurred image.
     */
    boolean blurOnTop = false;
    
    /**
     * When false, the bitmap is dropped after each draw, and the next draw allocates a new one.
     */
    boolean reuseBitmap = true;
    
    /**
     * Shown instead of the blur in the layout editor.
     */
    int previewColor = 0x5a5a5a5a;
    
    @Override
    protected void onDraw(Canvas canvas) {
        if(isInEditMode()){
        	canvas.drawColor(previewColor);
            return;
        }
        
        if(rs == null){
            rs = RenderScript.create(getContext());
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setRadius(radius);
            blurCanvas = new Canvas();
        }
        
        // this view is being drawn into its own blur canvas; don't draw it again
        if(blurCanvas == canvas){
            if(!blurOnTop){
                // setBitmap changes the save stack while the root draw still expects to restore
                // its own saves, so the depth is recorded first.
                int saveCount = canvas.getSaveCount();
                canvas.setBitmap(null);
                int restoreCount = canvas.getSaveCount();
                while(restoreCount < saveCount){
                    // restore the save stack depth lost by setBitmap(null)
                    canvas.save();
                    restoreCount++;
                }
            }
            return;
        }
        
        // A new bitmap is made on the first draw and after any size change.
        if(bmp == null || sizeChanged){
            bmp = Bitmap.createBitmap((int)(getWidth()*scale), (int)(getHeight()*scale), Bitmap.Config.ARGB_8888);
            sizeChanged = false;
        }
        
		matrix.reset();
		// The view's offset within the root moves root content under this view to the bitmap
		// origin before scaling; for a view at (100,50), root point (150,50) lands at (20,0).
		matrix.preTranslate(-getRelativeLeft(this), -getRelativeTop(this));
		matrix.postScale(scale, scale);
		// Clears the previous frame so it does not show through transparent areas.
		bmp.eraseColor(0);
		blurCanvas.setBitmap(bmp);
		blurCanvas.setMatrix(matrix);
		// This call reaches this view's onDraw again with blurCanvas, which the early return above
		// handles.
		getRootView().draw(blurCanvas);

        // Both allocations are made and destroyed on every frame; the blurred result is copied
        // back into bmp.
        final Allocation input = Allocation.createFromBitmap(rs, bmp, Allocation.MipmapControl.MIPMAP_NONE, 1);
        final Allocation output = Allocation.createTyped(rs, input.getType());

        script.setInput(input);
        script.forEach(output);

        output.copyTo(bmp);
        input.destroy();
        output.destroy();
        
        matrix.reset();
        // Scaling by 1/0.4 = 2.5 stretches the 200x120 bitmap back to 500x300.
        matrix.setScale(1/scale, 1/scale);
        canvas.drawBitmap(bmp, matrix, null);
        
        if(!reuseBitmap){
            bmp = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The next draw creates them again.
        if (rs != null) {
            script.destroy();
            rs.destroy();
            rs = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	super.onSizeChanged(w, h, oldw, oldh);
        
        // Stays true until the next draw rebuilds the bitmap.
        sizeChanged = w != oldw || h != oldh;
    }
    
    /**
     * Sums the left offsets up the parent chain, stopping at the child of the root; a view at 10
     * inside a parent at 30 under the root gives 40.
     */
    private int getRelativeLeft(View v){
        if(v.getParent() == v.getRootView())
            return v.getLeft();
        else
            return v.getLeft() + getRelativeLeft((View)v.getParent());
    }

    /**
     * Works the same way as getRelativeLeft, but for top offsets.
     */
    private int getRelativeTop(View v){
        if(v.getParent() == v.getRootView())
            return v.getTop();
        else
            return v.getTop() + getRelativeTop((View)v.getParent());
    }

}
