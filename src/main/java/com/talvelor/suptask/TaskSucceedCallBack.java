/*
 * Callback that showAdWall stores in SupTask.taskSucceedCallBack.
 */
package com.talvelor.suptask;

import android.content.Context;

public interface TaskSucceedCallBack {
    //广告任务成功回调
    void succeed(Context mContext, String uid);
}
