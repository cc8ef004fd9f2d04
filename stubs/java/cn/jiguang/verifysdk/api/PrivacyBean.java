// Stand-in for JVerification's privacy link entry (cn.jiguang.verifysdk.api.PrivacyBean).
package cn.jiguang.verifysdk.api;

public class PrivacyBean {
    final String name;
    final String url;
    final String separator;

    public PrivacyBean(String name, String url, String separator) {
        this.name = name;
        this.url = url;
        this.separator = separator;
    }
}
