/*
 * Adapts a Play services Task completion to a Kotlin callback. When the task completes, onComplete
 * passes the stored callback and the task to TidRepositoryImpl.handleTaskResult.
 */
package com.weldano.tid.data.repository;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import kotlin.jvm.functions.Function1;

public final class TaskCompleteForwarder implements OnCompleteListener {
    public final Function1 callback;

    public TaskCompleteForwarder(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task task) {
        TidRepositoryImpl.handleTaskResult(this.callback, task);
    }
}
