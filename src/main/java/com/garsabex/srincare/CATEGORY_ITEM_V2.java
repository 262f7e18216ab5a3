/*
 * Plain data holder for a category entry with a fixed 30-byte name buffer.
 */
package com.garsabex.srincare;

class CATEGORY_ITEM_V2 {
    short sID;
    short sSeq;
    byte[] btName = new byte[30];
    int nReserved1;
    int nReserved2;
}
