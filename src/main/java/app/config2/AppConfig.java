/*
 * Holds fixed build settings: a release build type with debug off, service and policy page
 * addresses, an opaque encoded string, the version name and code, the package name and a prefix
 * for preference keys. Each field is a public static final constant, so code that reads one gets
 * the value compiled in.
 */
package app.config2;

public final class AppConfig {
    public static final String buildType = "release";

    public static final boolean debug = false;

    public static final String apiUrl = "https://dev-api.app.example/open.html";
    /**
     * The backup address equals the primary one, so switching to it reaches the same endpoint.
     */
    public static final String apiUrlBackup = "https://dev-api.app.example/open.html";
    public static final String logUrl = "https://dev-log.app.example";

    public static final String encodedData = "umGVam6su1SwYALCb9djmukEpGkye2AFnc3SO6lG8YSrh/pecUpChL62ZD1ja7+lxQjAyzT+U5PYLy6tUUJoIKWeM9WyyM/dGhIFMhMeOPtVX5SakyHr9EQdRbaOWV5AcxGGvNvsxtdR26CsKbYMyt4EkXrVGRRs7OFEBJaO4sY24cbwhTB884WEBgDII3ID3BkCz23WJYMkBO5akof3df3T7lH1+eCEnpuiO+hkhls4CTztarTRuWQOusFv8yq1O+BiRjmIPjEUQp3MogThdQMP4qUSXdYpKrm2ATt77tSx6Cq0fmmquNUdXgxGaROU";

    public static final String versionName = "1.0";
    public static final int versionCode = 1;

    public static final String packageName = "com.example.privatespace";

    public static final String userAgreementUrl = "https://privacy.app.example/user.html";

    public static final String privacyPolicyUrl = "https://privacy.app.example/privacy.html";

    public static final String vipPrivacyUrl = "https://privacy.app.example/vip.html";

    public static final String prefsPrefix = "netDev_";
}
