/*
 * Single-method injector that BaseHiltApplication uses to inject TidApplication once.
 */
package com.weldano.tid;

public interface TidApplicationInjector {
    void injectTidApplication(TidApplication tidApplication);
}
