/*
 * Wraps GPUImageFilterGroup so the preview can take a list of filters; each filter renders into
 * the next, and the last renders to the output.
 */
package gpu;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/** The preview's filter chain, applied in list order. */
public final class NavigationViewModel extends GPUImageFilterGroup {
    public NavigationViewModel(List<GPUImageFilter> filters) {
        super(filters);
    }
}
