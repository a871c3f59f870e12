// Stand-in for the maker's ad SDK factory (not served). It serves no ads: a native-ad request
// reports its failure on the main thread, as the SDK does when no ad is available, and there is no
// charge-screen module.
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.fotovariant.nativeAds.FotoNativeBaseWall;

public class AdFactory {

    public static FotoNativeBaseWall createNativeWall(Context context, final FotoNativeBaseWall.AdLoadListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adFailed();
                }
            });
        }
        return null;
    }

    public static ChargeHelper getChargeHelper() {
        return null;
    }
}
