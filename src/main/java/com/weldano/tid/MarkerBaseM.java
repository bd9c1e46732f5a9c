/*
 * Empty abstract class holding no state and defining no methods.
 */
package com.weldano.tid;

public abstract class MarkerBaseM {
}
