/*
 * Sets up Hilt injection for MainActivity on an AppCompatActivity base. The constructor registers
 * a context-available listener that injects once, through the component of a lazily created
 * ActivityComponentManager cast to MainActivityInjector. onCreate then takes the
 * SavedStateHandleHolder from that manager when the Application implements
 * GeneratedComponentManager, and onDestroy clears it. The same manager backs generatedComponent(),
 * and the default ViewModel factory is wrapped by Hilt's activity factory.
 */
package com.weldano.tid;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

// An AppCompatActivity: MainActivity hosts the older screens' fragments (ui/home), whose requests and alerts take it for one
public abstract class BaseHiltActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile, so a thread that sees a non-null manager in the unlocked check of
     * componentManager() also sees it fully constructed.
     */
    private volatile ActivityComponentManager activityComponentManager;
    private final Object componentManagerLock = new Object();
    private SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Guards injectMainActivityOnce; once it is true, later calls return without injecting again.
     */
    private boolean injected = false;

    BaseHiltActivity() {
        registerContextListener();
    }

    // Injection runs once a context is first available to the activity.
    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                BaseHiltActivity.this.injectMainActivityOnce();
            }
        });
    }

    /**
     * Skipped when the Application is not a GeneratedComponentManager, which leaves the holder
     * null. An invalid holder is given the default ViewModel creation extras.
     */
    private void injectSavedStateHandle() {
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            this.savedStateHandleHolder = savedStateHandleHolder;
            if (savedStateHandleHolder.isInvalid()) {
                this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // The first check avoids taking the lock once the manager exists. The second check, under
        // the lock, keeps two racing threads from each creating a manager.
        if (this.activityComponentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = createComponentManager();
                }
            }
        }
        return this.activityComponentManager;
    }

    /**
     * Overridable factory hook; componentManager() calls it only inside the lock while no manager
     * exists yet.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * The flag is set before injecting, so a repeat call returns at once. The cast requires the
     * runtime object to be a MainActivity.
     */
    protected void injectMainActivityOnce() {
        if (!this.injected) {
            this.injected = true;
            ((MainActivityInjector) generatedComponent()).injectMainActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory wraps the superclass factory, so ViewModels requested from this
        // activity go through Hilt first.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        injectSavedStateHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate skipped the holder setup or never ran, in which case there is nothing
        // to clear.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
