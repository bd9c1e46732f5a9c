/*
 * Gives typed access to the network error screen's views: a back button, an error icon, title and
 * message texts, and a confirm text. Either inflate overload ends in bind. bind resolves all five
 * children by id in a fixed order and builds the binding only when none is missing; otherwise it
 * throws NullPointerException naming the first absent one.
 */
package com.weldano.tid.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.jni.NEJni;
import com.weldano.tid.sdk.R;

public final class ActivityNetworkErrorBinding implements ViewBinding {
  /**
   * Root of the layout, exposed by getRoot. bind casts the given root to ConstraintLayout, so a
   * root of another type fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton ivBackButton;

  @NonNull
  public final ImageView ivErrorIcon;

  @NonNull
  public final TextView tvConfirmButton;

  @NonNull
  public final TextView tvErrorMessage;

  @NonNull
  public final TextView tvErrorTitle;

  private ActivityNetworkErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton ivBackButton, @NonNull ImageView ivErrorIcon,
      @NonNull TextView tvConfirmButton, @NonNull TextView tvErrorMessage,
      @NonNull TextView tvErrorTitle) {
    this.rootView = rootView;
    this.ivBackButton = ivBackButton;
    this.ivErrorIcon = ivErrorIcon;
    this.tvConfirmButton = tvConfirmButton;
    this.tvErrorMessage = tvErrorMessage;
    this.tvErrorTitle = tvErrorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, because with attachment it would return the parent rather
    // than the inflated root. The parent only supplies layout parameters, and addView attaches the
    // root afterwards.
    View root = inflater.inflate(R.layout.activity_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNetworkErrorBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The id variable is set before each lookup, so breaking out leaves it on the missing view.
    // For example, if the back button and icon exist but tv_confirm_button does not, the message
    // names that resource and the later views are never looked up.
    missingId: {
      id = R.id.iv_back_button;
      ImageButton ivBackButton = ViewBindings.findChildViewById(rootView, id);
      if (ivBackButton == null) {
        break missingId;
      }

      id = R.id.iv_error_icon;
      ImageView ivErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivErrorIcon == null) {
        break missingId;
      }

      id = R.id.tv_confirm_button;
      TextView tvConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmButton == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      TextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      return new ActivityNetworkErrorBinding((ConstraintLayout) rootView, ivBackButton, ivErrorIcon,
          tvConfirmButton, tvErrorMessage, tvErrorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(NEJni.callProcess("")
        .concat(missingId));
  }
}
