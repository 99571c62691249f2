/*
 * Callback that HttpRequest.post invokes with the parsed result or the failure result.
 */
package com.bralevo.lib.http;

/**
 * Receives the answer of an {@link HttpRequest} post, on the main thread.
 */
public interface HttpCallBackListener<T> {
    void onBack(HttpResult<T> httpResult);
}
