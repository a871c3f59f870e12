/*
 * Implemented by the host of the pay-group list. Each method delivers one event, together with the
 * group or the error code involved.
 */
package unnamed;

import com.brinedor.paymodel.AppPayGroup;

/**
 * Events of the pay-group list: leaving it, choosing a group, buying one, and a code that asks to
 * be unlocked another way (for coins).
 */
public interface PayGroupCallback {
    void onFinished();

    void onGroupLoaded(AppPayGroup group);

    void onGroupChanged(AppPayGroup group);

    void onPayError(String code);
}
