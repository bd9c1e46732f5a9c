/*
 * Packages the five inputs of QrCodeReaderKt.bindCamera into a Runnable so the camera binding can
 * be handed off and run later; the constructor stores the inputs and run() forwards them
 * unchanged.
 */
package com.weldano.tid.presentation.feature.qr.components;

import android.content.Context;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.jvm.functions.Function1;

public final class CameraStartTask implements Runnable {
   public final ListenableFuture cameraProviderFuture;
   public final LifecycleOwner lifecycleOwner;
   public final PreviewView previewView;
   public final Context context;
   public final Function1 callback;

   public CameraStartTask(ListenableFuture cameraProviderFuture, LifecycleOwner lifecycleOwner, PreviewView previewView, Context context, Function1 callback) {
      super();
      this.cameraProviderFuture = cameraProviderFuture;
      this.lifecycleOwner = lifecycleOwner;
      this.previewView = previewView;
      this.context = context;
      this.callback = callback;
   }

   @Override
   public final void run() {
      // The arguments are final fields fixed at construction, so every run() call repeats the same
      // bindCamera call with identical inputs.
      QrCodeReaderKt.bindCamera(this.cameraProviderFuture, this.lifecycleOwner, this.previewView, this.context, this.callback);
   }
}
