package unnamed;

/**
 * How a sent picture is compressed; fromValue(value) gives the type of a script's number, unknown for others.
 */
public enum ImageCompressType {
    IMAGE_COMPRESS_TYPE_UNKNOWN(-1), IMAGE_COMPRESS_TYPE_COMPRESS(0), IMAGE_COMPRESS_TYPE_ORIGINAL(1);

    public final int value;

    ImageCompressType(int value) {
        this.value = value;
    }

    public static ImageCompressType fromValue(int value) {
        for (ImageCompressType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return IMAGE_COMPRESS_TYPE_UNKNOWN;
    }
}
