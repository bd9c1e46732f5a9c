/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.weldano.tid.http.model;

public class DateTimeInfo_$$ExternalSynthetic0 {
}
