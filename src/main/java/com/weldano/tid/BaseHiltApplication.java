/*
 * Gives the application one component manager whose supplier builds ApplicationComponent with an
 * ApplicationContextModule wrapping this instance. onCreate injects TidApplication through that
 * component, cast to TidApplicationInjector, before the superclass's onCreate runs.
 */
package com.weldano.tid;

import androidx.multidex.MultiDexApplication;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltApplication extends MultiDexApplication implements GeneratedComponentManagerHolder {
    /**
     * The supplier only describes how to build the component; ApplicationComponentManager invokes
     * it when the component is first requested.
     */
    private final ApplicationComponentManager componentManagerInstance = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return ApplicationComponent.builder().applicationContextModule(new ApplicationContextModule(BaseHiltApplication.this)).build();
        }
    });
    private boolean injected = false;

    @Override
    public final ApplicationComponentManager componentManager() {
        return this.componentManagerInstance;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    @CallSuper
    public void onCreate() {
        // Injection comes before super.onCreate, so injected fields are already set when the
        // superclass's onCreate code runs.
        injectApplication();
        super.onCreate();
    }

    protected void injectApplication() {
        // The flag is set first, so a repeat call skips injection. The cast requires this object
        // to be a TidApplication.
        if (!this.injected) {
            this.injected = true;
            ((TidApplicationInjector) generatedComponent()).injectTidApplication(UnsafeCasts.<TidApplication>unsafeCast(this));
        }
    }
}
