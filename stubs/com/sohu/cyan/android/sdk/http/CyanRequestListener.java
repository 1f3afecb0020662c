// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. The outcome of a comment request, on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

    void onRequestSucceeded(T response);

    void onRequestFailed(CyanException e);
}
