// Stand-in for the ad SDK's charge-screen (lock-screen) helper (not served). The app only creates
// and holds it.
package unnamed;

public class ChargeHelper {
    public ChargeHelper() {
    }
}
