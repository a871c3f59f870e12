// Stand-in for the Crashlytics NDK kit (not served): only the kit object given to
// Fabric.with; there is no native crash handler here.
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {

    public CrashlyticsNdk() {
    }
}
