// Stand-in for the maker's photo view library's view state, named unnamed.ImageViewInfo in the
// code (not served): what PhotoView.getImageViewInfo reports.
package unnamed;

import android.graphics.RectF;

public class ImageViewInfo {
    /** Where the drawable is drawn, in the view's coordinates. */
    public RectF displayRect;
}
