/*
 * Abstract activity-level component joining MainActivityInjector with the entry points Hilt's
 * managers query: builders for fragment, view and ViewModel components, the internal factory used
 * by DefaultViewModelFactories, and the set of ViewModel keys. BaseHiltActivity casts its
 * generated component to MainActivityInjector, which this type satisfies.
 */
package com.weldano.tid;

import java.util.Set;

public abstract class HiltActivityComponentBase implements MainActivityInjector, dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        dagger.hilt.android.internal.managers.ViewComponentManager.ViewComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
    @Override
    public abstract dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder();

    @Override
    public abstract dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    @Override
    public abstract dagger.hilt.android.internal.builders.ViewModelComponentBuilder getViewModelComponentBuilder();

    @Override
    public abstract Set getViewModelKeys();

    @Override
    public abstract void injectMainActivity(MainActivity mainActivity);

    @Override
    public abstract dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder();
}
