/*
 * Callback for when the user becomes signed in while the login tab is showing.
 */
package com.cyvebex.appyi.listener;

public interface LoginSuccessListener {
    void successed();
}
