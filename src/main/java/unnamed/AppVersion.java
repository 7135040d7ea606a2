package unnamed;

/**
 * 版本信息描述
 */
public class AppVersion {
    /**
     * 版本名称
     */
    public static String versionName = "7.70.5.0008";
    /**
     * 渠道号
     */
    public static String channelId = "5350";
    /**
     * 构建时间
     */
    public static String buildCode = "050305";
}
