/*
 * permissions() stores the names and request() checks them. If any is missing, request() adds a
 * RequestFragment with no view, which asks the system and passes the combined answer to the
 * ResultCallback. The fragment carries the names in its arguments but the callback only in a
 * field. It removes itself after answering.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Asks for runtime permissions and reports whether all of them are granted. The request goes
 * through a headless fragment, so the activity need not forward the result.
 */
public class PermissionRequest {

    private static final String TAG = "PermissionRequest";

    private FragmentActivity activity;
    /**
     * Empty by default, so calling request() with no permissions set answers true at once.
     */
    private String[] permissions = new String[0];

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Answers true at once when everything is granted; otherwise asks the user and answers when
     * the system reports back.
     */
    public void request(ResultCallback<Boolean> callback) {
        if (allGranted()) {
            callback.onResult(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        fragment.setArguments(args);
        fragment.callback = callback;
        // Allowing state loss lets a request made after the activity has saved its state still go
        // through instead of throwing.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static class RequestFragment extends Fragment {
        /**
         * A plain field, not stored in the arguments, so a fragment restored from saved state has
         * none; hence the null check before calling it.
         */
        ResultCallback<Boolean> callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request is not repeated when the fragment is restored from saved state.
            if (savedInstanceState == null) {
                requestPermissions(getArguments().getStringArray("permissions"), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // An empty results array, as from an interrupted request, counts as refused. Otherwise
            // a single denial makes the answer false, so {GRANTED, DENIED} gives false.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (callback != null) {
                callback.onResult(granted);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
