/*
 * Five login level constants numbered 0 to 4, LEVEL_1 being 0.
 */
package com.garsabex.srincare;

class LOGIN_LEVEL
{
	static final int LEVEL_1 = 0;
	static final int LEVEL_2 = 1;
	static final int LEVEL_3 = 2;
	static final int LEVEL_4 = 3;
	static final int LEVEL_5 = 4;
}
