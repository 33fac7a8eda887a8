/*
 * Stand-in for android.support.v8.renderscript.Type (see RenderScript in this folder): the size
 * of a two-dimensional allocation of U8_4 pixels.
 */
package android.support.v8.renderscript;

public class Type {
    final int x;
    final int y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
