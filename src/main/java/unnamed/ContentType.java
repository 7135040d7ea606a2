package unnamed;

/**
 * What a message holds; getValue is its number as scripts get it.
 */
public enum ContentType {
    CONTENT_TYPE_UNKNOWN(-1), CONTENT_TYPE_TEXT(1), CONTENT_TYPE_IMAGE(2), CONTENT_TYPE_AUDIO(3),
    CONTENT_TYPE_GEO(4), CONTENT_TYPE_CUSTOM(5);

    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
