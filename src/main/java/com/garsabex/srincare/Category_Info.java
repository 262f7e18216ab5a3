/*
 * Plain data holder for a category's ID, sequence and name as a String.
 */
package com.garsabex.srincare;

class Category_Info {
    int nID;
    int nSeq;

    String strName;
}
