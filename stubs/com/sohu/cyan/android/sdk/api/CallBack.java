// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. The outcome of setAccountInfo.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {

    void success();

    void error(CyanException e);
}
