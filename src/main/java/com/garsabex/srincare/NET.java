package com.garsabex.srincare;

interface NET
{
	/**
	 * 8-byte mark, protocol byte, sub-protocol byte and 4-byte packet size: 8+1+1+4 = 14.
	 */
	final int HEADER_SIZE = 14; // 14byte header
}
