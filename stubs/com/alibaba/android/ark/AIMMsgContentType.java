/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** What a message holds. */
public enum AIMMsgContentType {
    CONTENT_TYPE_TEXT, CONTENT_TYPE_IMAGE, CONTENT_TYPE_AUDIO, CONTENT_TYPE_GEO, CONTENT_TYPE_CUSTOM
}
