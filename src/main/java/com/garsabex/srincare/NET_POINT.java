/*
 * Holds one point-history record, filled by Read from the caller's ByteBuffer at its current
 * position. Each call consumes 96 bytes (4 + 4 + 30 + 50 + 4 + 4), so consecutive calls read
 * consecutive records.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_POINT
{
    int nOderIdx;
    int nOderDate;
    byte[] btRecommenderName;
    byte[] btMoid;
    int nPoint;
    int nState;


    NET_POINT()
    {
        btRecommenderName = new byte[30];
        btMoid = new byte[50];
    }


    static void Read(NET_POINT dst, ByteBuffer src)
    {
        dst.nOderIdx = src.getInt();
        dst.nOderDate = src.getInt();
        src.get(dst.btRecommenderName, 0, dst.btRecommenderName.length);
        src.get(dst.btMoid, 0, dst.btMoid.length);
        dst.nPoint = src.getInt();
        dst.nState = src.getInt();
    }
}
