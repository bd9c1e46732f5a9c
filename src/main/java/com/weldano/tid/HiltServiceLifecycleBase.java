package com.weldano.tid;

public abstract class HiltServiceLifecycleBase implements dagger.hilt.android.components.ViewWithFragmentComponent,
        dagger.hilt.internal.GeneratedComponent {
}
