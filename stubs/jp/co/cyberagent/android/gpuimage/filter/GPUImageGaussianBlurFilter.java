// Stand-in for GPUImage: its GPU rendering and native library do not run on the JVM here, so filters run on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
}
