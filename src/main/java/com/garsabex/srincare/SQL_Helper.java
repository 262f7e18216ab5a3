/*
 * Declares an empty public class with no fields or methods.
 */
package com.garsabex.srincare;

public class SQL_Helper {
}
