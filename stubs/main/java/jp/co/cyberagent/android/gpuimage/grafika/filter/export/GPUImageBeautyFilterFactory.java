// Stand-in for the maker's gpuimage fork (not served): only its filter-type enum is named, and no
// value of it.
package jp.co.cyberagent.android.gpuimage.grafika.filter.export;

public class GPUImageBeautyFilterFactory {

    public enum BEAUTYCAM_FILTER_TYPE {
    }
}
