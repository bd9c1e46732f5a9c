/*
 * Single-method injector that BaseHiltActivity calls once to inject a MainActivity.
 */
package com.weldano.tid;

public interface MainActivityInjector {
    void injectMainActivity(MainActivity mainActivity);
}
