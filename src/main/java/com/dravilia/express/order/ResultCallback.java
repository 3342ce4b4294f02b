/*
 * Receives ApiUiCallback's outcome: request context on success, result code on failure.
 */
package com.dravilia.express.order;

public interface ResultCallback {

    void onSuccess(Object data);

    void onFailure(int resultCode);
}
