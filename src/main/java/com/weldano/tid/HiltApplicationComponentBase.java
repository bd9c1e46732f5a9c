/*
 * Abstract application component joining TidApplicationInjector, which
 * BaseHiltApplication.injectApplication casts to, with entry points for building activity-retained
 * and service components and for reading the fragment getContext fix set.
 */
package com.weldano.tid;

import java.util.Set;

public abstract class HiltApplicationComponentBase implements TidApplicationInjector, dagger.hilt.android.flags.FragmentGetContextFix.FragmentGetContextFixEntryPoint,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.ServiceComponentManager.ServiceComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
    @Override
    public abstract Set getDisableFragmentGetContextFix();

    @Override
    public abstract void injectTidApplication(TidApplication tidApplication);

    @Override
    public abstract dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder();

    @Override
    public abstract dagger.hilt.android.internal.builders.ServiceComponentBuilder serviceComponentBuilder();
}
