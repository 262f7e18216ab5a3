/*
 * Declares an empty interface with no methods; NetProcess stores one from its constructor.
 */
package com.garsabex.srincare;

public interface NetResponseCallbacks 
{
}
