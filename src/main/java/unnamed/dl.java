package unnamed;

/**
 * How a sent picture is compressed; a(value) gives the type of a script's number, unknown for others.
 */
public enum dl {
    IMAGE_COMPRESS_TYPE_UNKNOWN(-1), IMAGE_COMPRESS_TYPE_COMPRESS(0), IMAGE_COMPRESS_TYPE_ORIGINAL(1);

    public final int value;

    dl(int value) {
        this.value = value;
    }

    public static dl a(int value) {
        for (dl type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return IMAGE_COMPRESS_TYPE_UNKNOWN;
    }
}
