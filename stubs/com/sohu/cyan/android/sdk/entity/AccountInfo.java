// Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk), which no registry serves: comments are a
// service that is not rebuilt here. The app's user, as the comment service knows them.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {

    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
