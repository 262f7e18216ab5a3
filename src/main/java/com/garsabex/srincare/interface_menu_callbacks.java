/*
 * Lets fragments ask their host to switch to a menu by its id.
 */
package com.garsabex.srincare;

public interface interface_menu_callbacks {
	void onSetMenu ( int resId );
}
