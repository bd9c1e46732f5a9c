/*
 * Gives Gson the full generic type of a list of MembershipCardInfo, so parsed elements keep their
 * type.
 */
package com.weldano.tid.ui.home

import com.google.gson.reflect.TypeToken
import com.weldano.tid.http.model.MembershipCardInfo

class CardTypeToken internal constructor() : TypeToken<List<MembershipCardInfo?>?>()
