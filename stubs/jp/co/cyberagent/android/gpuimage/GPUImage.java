// Stand-in for GPUImage: its GPU rendering and native library do not run on the JVM here, so filters run on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a new bitmap: the given one through the filter; recycle frees the given one. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(filter.apply(pixels, width, height), width, height, Bitmap.Config.ARGB_8888);
        if (recycle) {
            bitmap.recycle();
        }
        return result;
    }
}
