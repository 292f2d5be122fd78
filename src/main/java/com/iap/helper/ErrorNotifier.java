/*
 * Runnable posted to a handler so that the failure listener's onFailure receives the error code on
 * the handler's thread.
 */
package com.iap.helper;

class ErrorNotifier implements Runnable {

    final IapHelper helper;
    private final IapHelper.FailureListener callback;
    private final ErrorCode error;

    ErrorNotifier(IapHelper helper, IapHelper.FailureListener callback, ErrorCode error) {
        this.helper = helper;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onFailure(error);
    }
}
