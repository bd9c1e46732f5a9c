/*
 * Abstract activity-retained component type. It joins ActivityRetainedComponent with the entry
 * points ActivityComponentManager uses to get an activity component builder and the retained
 * lifecycle, both left abstract for a subclass.
 */
package com.weldano.tid;

public abstract class BaseHiltActivityRetainedComponent implements dagger.hilt.android.components.ActivityRetainedComponent,
        dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {
    @Override
    public abstract dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder();

    @Override
    public abstract dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle();
}
