/*
 * Keeps build-wide settings as public static strings with no initial values. Every field is null
 * until something assigns it, and nothing in this class reads or checks them. Readers must
 * therefore treat null as well as empty as unset.
 */
package app.config;

/**
 * Settings of this build. ConfigLoader fills the channel and sdk sections of
 * assets/hnsb_config.json into these fields; the rest are local overrides that stay empty.
 */
public class AppConfig {

    // channel section
    public static String isTest;
    public static String gameFlag;
    public static String isBanshu;
    public static String gameChannelId;
    public static String guideEnabled;
    public static String permissionFlag;
    public static String appId;
    public static String appName;

    // sdk section
    public static String userAgreementUrl;
    public static String privacyPolicyUrl;
    public static String childPrivacyUrl;
    public static String ver;
    public static String appVersion;

    // An empty value leaves the server's value in place (see InitData).
    public static String agreementUrl;
    public static String privacyGuideUrl;
    public static String baseUrl;

    public static String payCallbackState;
    public static String defaultChannel;
    public static String channelFlag;
}
