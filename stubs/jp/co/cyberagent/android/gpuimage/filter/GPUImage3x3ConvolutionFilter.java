// Stand-in for GPUImage: its GPU rendering and native library do not run on the JVM here, so filters run on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

    /** The weights, row by row: these keep each pixel as it is. */
    private final float[] kernel = {0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f};

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float red = 0f, green = 0f, blue = 0f;
                for (int k = 0; k < 9; k++) {
                    int row = Math.min(Math.max(y + k / 3 - 1, 0), height - 1);
                    int column = Math.min(Math.max(x + k % 3 - 1, 0), width - 1);
                    int pixel = pixels[row * width + column];
                    red += kernel[k] * (pixel >> 16 & 0xFF);
                    green += kernel[k] * (pixel >> 8 & 0xFF);
                    blue += kernel[k] * (pixel & 0xFF);
                }
                result[y * width + x] = (pixels[y * width + x] & 0xFF000000) | channel(red) << 16 | channel(green) << 8 | channel(blue);
            }
        }
        return result;
    }

    private static int channel(float value) {
        return Math.min(Math.max(Math.round(value), 0), 255);
    }
}
