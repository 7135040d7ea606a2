package unnamed;

/**
 * The IM settings: app key, device id, app name, download address, short link, long link.
 */
public class IMConfig {
    public String appKey;
    public String deviceId;
    public String appName;
    public String downloadUrl;
    public String shortLink;
    public String longLink;
}
