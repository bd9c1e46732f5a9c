/*
 * Binds the activity_tid_ext_web_view layout, which holds a close button, a toolbar and a
 * TidWebView under a LinearLayout root. Callers obtain an instance only through inflate or bind.
 * The private constructor runs after bind has found every child, so the public fields are all
 * non-null once an instance exists.
 */
package com.weldano.tid.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.jni.NEJni;
import com.weldano.tid.sdk.R;
import com.weldano.tid.sdk.view.custom.TidWebView;

public final class ActivityTidExtWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCloseBtn;

  @NonNull
  public final LinearLayout layoutToolBar;

  @NonNull
  public final TidWebView webView;

  private ActivityTidExtWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCloseBtn, @NonNull LinearLayout layoutToolBar,
      @NonNull TidWebView webView) {
    this.rootView = rootView;
    this.ivCloseBtn = ivCloseBtn;
    this.layoutToolBar = layoutToolBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTidExtWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTidExtWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach because with attachment it returns the parent instead of
    // the inflated root. addView attaches afterwards, so bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_tid_ext_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTidExtWebViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Lookups run in field order and stop at the first null. The last assigned id becomes the
    // resource name in the exception message, for example R.id.webView when only the web view is
    // absent.
    missingId: {
      id = R.id.iv_close_btn;
      ImageView ivCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseBtn == null) {
        break missingId;
      }

      id = R.id.layout_tool_bar;
      LinearLayout layoutToolBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolBar == null) {
        break missingId;
      }

      id = R.id.webView;
      TidWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityTidExtWebViewBinding((LinearLayout) rootView, ivCloseBtn, layoutToolBar,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(NEJni.callProcess("")
        .concat(missingId));
  }
}
