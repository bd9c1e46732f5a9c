/*
 * Runs subclass view setup through initializeView immediately after the superclass onCreate
 * finishes.
 */
package com.weldano.tid.sdk.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initializeView()
    }

    abstract fun initializeView()
}
