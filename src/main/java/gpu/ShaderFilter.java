package gpu;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** The last stage of the preview chain: draws the frame as it is. */
public final class ShaderFilter extends GPUImageFilter {
}
