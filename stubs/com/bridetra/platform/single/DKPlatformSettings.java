// Stand-in for the sign-in and billing SDK's settings.
package com.bridetra.platform.single;

public class DKPlatformSettings {
    public enum SdkMode {
        SDK_PAY
    }
}
