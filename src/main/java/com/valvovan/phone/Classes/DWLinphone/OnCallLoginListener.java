/*
 * Callback pair reporting whether a login attempt succeeded or failed.
 */
package com.valvovan.phone.Classes.DWLinphone;

public interface OnCallLoginListener {

    /**
     * 登录成功
     */
    void onLoginSucc();

    /**
     * 登录失败
     */
    void onLoginFail();
}
