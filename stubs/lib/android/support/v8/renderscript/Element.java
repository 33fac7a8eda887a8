/*
 * Stand-in for android.support.v8.renderscript.Element (see RenderScript in this folder): the
 * pixel format of an allocation. Only U8_4, four unsigned bytes a pixel (a bitmap's ARGB_8888),
 * is called.
 */
package android.support.v8.renderscript;

public class Element {
    private static final Element U8_4 = new Element();

    Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
