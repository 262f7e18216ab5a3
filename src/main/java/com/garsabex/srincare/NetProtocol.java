/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.garsabex.srincare;

public class NetProtocol
{
}
