/*
 * Pairs an AppInitDirect with an array of AppInitMenus entries, and overrides equality, hashing
 * and toString so the array is treated by its contents.
 */
package com.weldano.tid.domain.model.http.response.app

import com.app.jni.NEJni

data class AppInitMenu(
    val direct: AppInitDirect,
    val menus: Array<AppInitMenus>,

    ) {
    /**
     * contentToString lists the menu elements themselves instead of the array identity.
     */
    override fun toString(): String {
        return NEJni.callProcess("")
            .plus(direct)
            .plus(NEJni.callProcess(""))
            .plus(menus.contentToString())
            .plus(NEJni.callProcess(""))

    }

    /**
     * Arrays compare by reference by default, so contentEquals is needed for two instances with
     * equal menus to be equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppInitMenu

        if (direct != other.direct) return false
        if (!menus.contentEquals(other.menus)) return false

        return true
    }

    /**
     * Combines the direct hash with the menus content hash using multiplier 31, which keeps it
     * consistent with equals.
     */
    override fun hashCode(): Int {
        var result = direct.hashCode()
        result = 31 * result + menus.contentHashCode()
        return result
    }


}
