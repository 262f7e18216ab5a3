/*
 * Plain holder for one question and its answer, as shown by Adapter_QA_List.
 */
package com.garsabex.srincare;

class Adapter_QA_List_item{
    String strQuestion;
    String strAnswer;
}
