// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. The answer to a comment that was taken (the stand-in takes none).
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
}
