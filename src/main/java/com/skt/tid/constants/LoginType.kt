/*
 * Maps short type strings to login kinds.
 */
package com.skt.tid.constants

enum class LoginType(val type: String) {
    ID_PWD_LOGIN("id"), APP_TO_APP_LOGIN("a2a"), LOGOUT("logout"), APP_TO_WEB("a2w"), FIND_ID("findId");
    fun isLogin() = (this != LOGOUT)

    companion object {
        fun getType(type: String?): LoginType {
            // Unknown or null strings fall back to LOGOUT, so getType(null).isLogin() is false.
            return values().firstOrNull { it.type == type } ?: LOGOUT
        }
    }
}
