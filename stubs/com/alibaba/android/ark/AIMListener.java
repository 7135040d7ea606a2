/* Stand-in for the chat service (a server that can't be had here): kept in memory in this process. */
package com.alibaba.android.ark;

/** The answer to one call: its result, or why it failed. */
public interface AIMListener<T> {

    void OnSuccess(T result);

    void OnFailure(AIMError error);
}
