/*
 * ViewModel component exposing the two maps Hilt's ViewModel factory reads: one for regular and
 * one for assisted ViewModel creation.
 */
package com.weldano.tid;

import java.util.Map;

public abstract class HiltViewModelComponentBase implements dagger.hilt.android.components.ViewModelComponent,
        dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {
    @Override
    public abstract Map getHiltViewModelAssistedMap();

    @Override
    public abstract Map getHiltViewModelMap();
}
