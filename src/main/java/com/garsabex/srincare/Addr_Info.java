/*
 * Pairs an integer code with a name, both set by the constructor.
 */
package com.garsabex.srincare;

class Addr_Info {

    Addr_Info(int nCode, String strName) {
        m_nCode = nCode;
        m_strName = strName;
    }

    int m_nCode;
    String m_strName;
}
