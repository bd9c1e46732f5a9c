/*
 * Hilt's fragment component for this package. Besides FragmentComponent, it is the fragment entry
 * point from which Hilt fetches the default view-model factories and the builder for
 * view-with-fragment components, and both of these are left abstract.
 */
package com.weldano.tid;

public abstract class HiltFragmentComponentBase implements dagger.hilt.android.components.FragmentComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
        dagger.hilt.android.internal.managers.ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, dagger.hilt.internal.GeneratedComponent {
    @Override
    public abstract dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    @Override
    public abstract dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();
}
