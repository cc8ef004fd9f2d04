// Stand-in for the analytics SDK's init settings (com.bytedance.applog.InitConfig): holds the values it is given.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;
    int uriConfig;
    boolean autoTrack;
    boolean logEnable;
    boolean abEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void a(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void a(boolean autoTrack) {
        this.autoTrack = autoTrack;
    }

    public void b(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void c(boolean abEnable) {
        this.abEnable = abEnable;
    }
}
