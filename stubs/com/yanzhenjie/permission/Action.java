// Replacement for AndPermission's Action (com.yanzhenjie.permission), which Maven Central does not serve: what
// to do once a permission request is answered.
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
