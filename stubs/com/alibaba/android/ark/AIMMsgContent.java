/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** What a message holds: its type and the part of that type. */
public class AIMMsgContent {

    public AIMMsgContentType contentType;
    public Text textContent;
    public Image imageContent;
    public Audio audioContent;
    public Geo geoContent;
    public Custom customContent;

    public static class Text {
        public String text;
    }

    public static class Image {
        public String localPath;
        public String mimeType;
        public int width;
        public int height;
        public int compressType;
    }

    public static class Audio {
        public String url;
        public long duration;
    }

    public static class Geo {
        public String picLocalPath;
        public double latitude;
        public double longitude;
        public String locationName;
    }

    public static class Custom {
        public int type;
        public byte[] binaryData;
    }
}
