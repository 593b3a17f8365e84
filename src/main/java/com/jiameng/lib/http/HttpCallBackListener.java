/*
 * Receives a finished request's result; HttpRequest.send posts it once to the main thread.
 */
package com.jiameng.lib.http;

public interface HttpCallBackListener<T> {
    void onBack(HttpResult<T> result);
}
