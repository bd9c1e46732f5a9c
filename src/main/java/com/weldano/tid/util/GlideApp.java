/*
 * Static facade that forwards each call to Glide and casts the request managers Glide returns to
 * GlideRequests, so callers get the typed GlideRequest builders. The casts only succeed when Glide
 * creates GlideRequests instances; otherwise each with overload throws ClassCastException.
 */
package com.weldano.tid.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {

  /**
   * Private so the class holds only static helpers and is never instantiated.
   */
  private GlideApp() { }

  public static File getPhotoCacheDir(Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  public static File getPhotoCacheDir(Context context, String cacheName) {
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  public static Glide get(Context context) {
    return Glide.get(context);
  }

  @Deprecated
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  public static void init(Context context, GlideBuilder builder) {
    Glide.init(context, builder);
  }

  public static void tearDown() {
    Glide.tearDown();
  }

  /**
   * Each with overload scopes the returned manager to the given context, activity, fragment or
   * view, exactly as the matching Glide.with call does.
   */
  public static GlideRequests with(Context context) {
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(Activity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  @SuppressWarnings("deprecation")
  @Deprecated
  public static GlideRequests with(android.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  public static GlideRequests with(View view) {
    return (GlideRequests) Glide.with(view);
  }
}
