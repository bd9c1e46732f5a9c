package com.weldano.tid

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start command (see README): starts the app from its launcher with the servers' stand-in and prints the
 * screen after each step given in -Dsteps (separated by ";"). Surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.PHONE)
class StartApp {
    @Test
    fun run() {
        val app = AppDriver()
        println("== start\n" + app.screen())
        // Steps stop where the app ends
        System.getProperty("steps").orEmpty().split(';').asSequence().filter { it.isNotBlank() && app.ended == null }.forEach { step ->
            app.step(step.trim())
            println("== $step\n" + app.screen())
        }
    }
}
