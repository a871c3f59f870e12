// Stand-in for the ad SDK's native-ad view (not served): the view an ad is shown in, and the
// listener of its load.
package com.brinedor.fotovariant.nativeAds;

import android.content.Context;
import android.widget.FrameLayout;

public class FotoNativeBaseWall extends FrameLayout {

    public interface AdLoadListener {
        void adLoaded(FotoNativeBaseWall adView);

        void adFailed();

        void adClicked();

        void adDelayLoad();
    }

    public FotoNativeBaseWall(Context context) {
        super(context);
    }
}
