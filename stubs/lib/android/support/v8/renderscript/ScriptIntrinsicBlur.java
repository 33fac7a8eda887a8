/*
 * Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur (see RenderScript in this
 * folder): a Gaussian blur done in plain Java, with the kernel RenderScript's intrinsic uses
 * (sigma = 0.4 * radius + 0.6, ceil(radius) pixels on each side, edges clamped), run as a
 * horizontal and a vertical pass over premultiplied colours.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * Like the real intrinsic: above 0 and at most 25.
     */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25)
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        this.radius = radius;
    }

    /**
     * Nothing native to release here; only the input is let go.
     */
    public void destroy() {
        input = null;
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    /**
     * Blurs the input into aout, which must be of the input's size.
     */
    public void forEach(Allocation aout) {
        int w = input.type.x;
        int h = input.type.y;
        if (aout.type.x != w || aout.type.y != h)
            throw new IllegalArgumentException("Output allocation of another size");

        float[] weights = weights(radius);
        int r = weights.length / 2;

        // Channels a, r, g, b as floats, colours premultiplied by alpha so transparent pixels
        // do not darken their neighbours.
        float[][] src = new float[4][w * h];
        for (int i = 0; i < w * h; i++) {
            int p = input.pixels[i];
            float a = (p >>> 24) / 255f;
            src[0][i] = p >>> 24;
            src[1][i] = ((p >> 16) & 0xff) * a;
            src[2][i] = ((p >> 8) & 0xff) * a;
            src[3][i] = (p & 0xff) * a;
        }

        float[][] tmp = new float[4][w * h];
        float[][] dst = new float[4][w * h];
        for (int c = 0; c < 4; c++) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float sum = 0;
                    for (int k = -r; k <= r; k++) {
                        int xx = Math.min(w - 1, Math.max(0, x + k));
                        sum += weights[k + r] * src[c][y * w + xx];
                    }
                    tmp[c][y * w + x] = sum;
                }
            }
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float sum = 0;
                    for (int k = -r; k <= r; k++) {
                        int yy = Math.min(h - 1, Math.max(0, y + k));
                        sum += weights[k + r] * tmp[c][yy * w + x];
                    }
                    dst[c][y * w + x] = sum;
                }
            }
        }

        for (int i = 0; i < w * h; i++) {
            int a = clamp(dst[0][i]);
            float f = a > 0 ? 255f / a : 0;
            aout.pixels[i] = (a << 24) | (clamp(dst[1][i] * f) << 16) | (clamp(dst[2][i] * f) << 8) | clamp(dst[3][i] * f);
        }
    }

    private static int clamp(float v) {
        return Math.min(255, Math.max(0, Math.round(v)));
    }

    /**
     * The normalised Gaussian kernel, 2 * ceil(radius) + 1 weights.
     */
    private static float[] weights(float radius) {
        float sigma = 0.4f * radius + 0.6f;
        int r = (int) Math.ceil(radius);
        float[] weights = new float[2 * r + 1];
        float total = 0;
        for (int k = -r; k <= r; k++) {
            weights[k + r] = (float) Math.exp(-(k * k) / (2 * sigma * sigma));
            total += weights[k + r];
        }
        for (int i = 0; i < weights.length; i++)
            weights[i] /= total;
        return weights;
    }
}
