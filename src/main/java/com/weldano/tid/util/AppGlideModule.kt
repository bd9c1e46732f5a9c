/*
 * Subclasses Glide's AppGlideModule under the same simple name and overrides nothing.
 */
package com.weldano.tid.util

import com.bumptech.glide.module.AppGlideModule as GlideAppModule

class AppGlideModule : GlideAppModule()
