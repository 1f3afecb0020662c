// Replacement for PermissionX's RequestCallback (com.permissionx.guolindev; Maven Central serves only an
// AndroidX build, which the app's support-library activities can't host): the outcome of a request.
package com.permissionx.guolindev.callback;

import java.util.List;

public interface RequestCallback {

    void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList);
}
