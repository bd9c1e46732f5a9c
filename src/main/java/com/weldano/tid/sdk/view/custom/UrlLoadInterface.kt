/*
 * Callback set for page events; implementers must supply onUnknownUrl, and every other method
 * defaults to doing nothing.
 */
package com.weldano.tid.sdk.view.custom

interface UrlLoadInterface {
    fun onTidLoginResult(type: String?, result: String?) {}
    fun onTidResourceResult(type: String?, result: String?) {}
    fun onUnknownUrl(type: String?, url: String?)
    fun onNetworkError(errorType: String) {}
    fun onCloseWindow() {}
}
