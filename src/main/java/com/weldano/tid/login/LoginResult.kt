/*
 * Login outcomes; TidLoginHandler picks LOGIN, LOGIN_AUTO or LOGIN_REFRESH from the request type.
 */
package com.weldano.tid.login

enum class LoginResult {
    LOGIN,
    LOGIN_AUTO,
    LOGIN_REFRESH,
    LOGIN_NOT_YET,
    LOGIN_CANCEL,
    LOGIN_ERROR,
    SSO_LOGOUT
}
