/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** The answer to a send: how far a picture has gone up, then the sent message or the failure. */
public interface AIMMsgSendListener extends AIMListener<AIMMessage> {

    void OnProgress(AIMMessage message, double progress);
}
