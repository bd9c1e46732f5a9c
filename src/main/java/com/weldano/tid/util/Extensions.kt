/*
 * Declares an empty class named Extensions with no members or behavior.
 */
package com.weldano.tid.util

class Extensions
