// Stand-in for the Shanyan one-key sign-in SDK's manager (system.SdkManager): available once the SDK is enabled and its init has succeeded.
package system;

import android.content.Context;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable(Context context, SdkConfig config) {
        return SdkConfig.sdkEnabled && SdkConfig.initFlag;
    }
}
