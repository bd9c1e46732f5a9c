package com.weldano.tid.util

import com.bumptech.glide.d.a_2

/**
 * Declares no members, so all behaviour comes from the inherited base class.
 */
class AppGlideModule : a_2()
