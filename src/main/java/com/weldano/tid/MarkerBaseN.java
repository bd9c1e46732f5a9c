/*
 * Empty abstract class with no members, fields or behavior.
 */
package com.weldano.tid;

public abstract class MarkerBaseN {
}
