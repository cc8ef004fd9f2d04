/*
 * Forwards an availability check to the SdkManager singleton and returns its result.
 */
package system;

import android.content.Context;

public class SdkFacade {
    public static boolean isAvailable(Context cxt, SdkConfig cfg) {
        SdkManager mgr = SdkManager.getInstance();
        return mgr.isAvailable(cxt, cfg);
    }
}
