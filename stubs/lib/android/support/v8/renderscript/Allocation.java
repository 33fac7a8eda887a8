/*
 * Stand-in for android.support.v8.renderscript.Allocation (see RenderScript in this folder): a
 * block of ARGB pixels copied from a bitmap, worked on by ScriptIntrinsicBlur and copied back into
 * a bitmap.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {
    public enum MipmapControl {
        MIPMAP_NONE
    }

    final Type type;
    /**
     * Row by row, as Bitmap.getPixels gives them (unpremultiplied ARGB).
     */
    final int[] pixels;

    Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.x * type.y];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        Allocation allocation = new Allocation(new Type(b.getWidth(), b.getHeight()));
        b.getPixels(allocation.pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return allocation;
    }

    /**
     * Mipmaps and usage make no difference here.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        return createFromBitmap(rs, b);
    }

    /**
     * A new allocation of the type's size, all pixels 0.
     */
    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    /**
     * The pixels live on the Java heap here, so there is no native memory to release.
     */
    public void destroy() {
    }

    public Type getType() {
        return type;
    }

    /**
     * The bitmap must be mutable and of the allocation's size.
     */
    public void copyTo(Bitmap b) {
        if (b.getWidth() != type.x || b.getHeight() != type.y)
            throw new IllegalArgumentException("Cannot copy to a bitmap of another size");
        b.setPixels(pixels, 0, type.x, 0, 0, type.x, type.y);
    }
}
