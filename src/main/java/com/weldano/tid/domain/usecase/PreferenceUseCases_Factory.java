/*
 * Groups five use cases into a PreferenceUseCases object: GetServerEnvList, GetServerEnv,
 * SetServerEnv, IsShownAlarmPermission and AlarmPermissionShown. get() resolves each one from its
 * provider and forwards them to newInstance.
 */
package com.weldano.tid.domain.usecase;

import com.weldano.tid.domain.usecase.test.SetServerEnv;
import com.weldano.tid.domain.usecase.tid.AlarmPermissionShown;
import com.weldano.tid.domain.usecase.tid.IsShownAlarmPermission;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferenceUseCases_Factory implements Factory {
    private final Provider listProvider;
    private final Provider envProvider;
    private final Provider setEnvProvider;
    private final Provider permissionProvider;
    private final Provider shownProvider;

    /**
     * The providers are matched by position: list, env, setEnv, permission, shown. A swapped
     * provider fails only at the cast in get().
     */
    public PreferenceUseCases_Factory(Provider listProvider, Provider envProvider, Provider setEnvProvider, Provider permissionProvider, Provider shownProvider) {
        this.listProvider = listProvider;
        this.envProvider = envProvider;
        this.setEnvProvider = setEnvProvider;
        this.permissionProvider = permissionProvider;
        this.shownProvider = shownProvider;
    }

    public static PreferenceUseCases_Factory create(Provider listProvider, Provider envProvider, Provider setEnvProvider, Provider permissionProvider, Provider shownProvider) {
        return new PreferenceUseCases_Factory(listProvider, envProvider, setEnvProvider, permissionProvider, shownProvider);
    }

    public static PreferenceUseCases newInstance(GetServerEnvList list, GetServerEnv env, SetServerEnv setEnv, IsShownAlarmPermission permission, AlarmPermissionShown shown) {
        // Each call creates a new PreferenceUseCases holding the five given objects.
        return new PreferenceUseCases(list, env, setEnv, permission, shown);
    }

    @Override
    public PreferenceUseCases get() {
        // The casts follow parameter order, and the five providers are called left to right once
        // per get().
        return newInstance((GetServerEnvList) this.listProvider.get(), (GetServerEnv) this.envProvider.get(), (SetServerEnv) this.setEnvProvider.get(), (IsShownAlarmPermission) this.permissionProvider.get(), (AlarmPermissionShown) this.shownProvider.get());
    }
}
