/*
 * Describes one menu entry; every field except path has a default, so path must always be passed.
 */
package com.weldano.tid.domain.model.http.response.app

import com.app.jni.NEJni

data class AppInitMenus(
    val index: Int = 0,
    val style: String = "",
    val depth: Int = 0,
    val login: Boolean = true,
    val title: String = "",
    val path: String?,
    val iconPath :String? = null,
) {
    /**
     * Interleaves NEJni.callProcess("") results with every field in declaration order; a null path
     * or iconPath is appended as the text null.
     */
    override fun toString(): String {
        return NEJni.callProcess("")
            .plus(index)
            .plus(NEJni.callProcess(""))
            .plus(style)
            .plus(NEJni.callProcess(""))
            .plus(depth)
            .plus(NEJni.callProcess(""))
            .plus(login)
            .plus(NEJni.callProcess(""))
            .plus(title)
            .plus(NEJni.callProcess(""))
            .plus(path)
            .plus(NEJni.callProcess(""))
            .plus(iconPath)
            .plus(NEJni.callProcess(""))

    }


}
