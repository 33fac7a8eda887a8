/*
 * Stand-in for the support library's android.support.v8.renderscript.RenderScript (the
 * renderscript support library is not served here). Together with Element, Type, Allocation and
 * ScriptIntrinsicBlur in this folder it does, in plain Java, the work that BlurBuilder and
 * valdalia.views.IDBlurView ask of RenderScript: a Gaussian blur of a bitmap. Only the members
 * those two call are here.
 */
package android.support.v8.renderscript;

import android.content.Context;

/**
 * The context the other classes are created in; it holds no state of its own here.
 */
public class RenderScript {

    RenderScript() {
    }

    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }

    /**
     * There is no native context to release here.
     */
    public void destroy() {
    }
}
