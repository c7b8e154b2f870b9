// Stand-in for GPUImage: its GPU rendering and native library do not run on the JVM here, so filters run on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageFilter {

    /** Returns the filtered ARGB pixels of a width x height picture; this base filter keeps them. */
    public int[] apply(int[] pixels, int width, int height) {
        return pixels;
    }
}
