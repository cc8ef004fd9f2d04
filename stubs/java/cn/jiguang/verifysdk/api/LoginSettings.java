// Stand-in for JVerification's login settings (cn.jiguang.verifysdk.api.LoginSettings).
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    AuthPageEventListener authPageEventListener;

    /**
     * Ignored here; JVerification closes its auth page itself after login when this is true.
     */
    public void setAutoFinish(boolean autoFinish) {
    }

    public void setTimeout(int timeout) {
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
