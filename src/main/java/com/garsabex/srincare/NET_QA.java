/*
 * Holds one question/answer pair; Read copies 200 question bytes and then 200 answer bytes from
 * the source's current position, advancing it by 400.
 */
package com.garsabex.srincare;

import java.nio.ByteBuffer;

class NET_QA
{
    byte[] btQuestion;
    byte[] btAnswer;

    NET_QA()
    {
        btQuestion = new byte[200];
        btAnswer = new byte[200];
    }


    static void Read(NET_QA dst, ByteBuffer src)
    {
        src.get(dst.btQuestion, 0, dst.btQuestion.length);
        src.get(dst.btAnswer, 0, dst.btAnswer.length);
    }
}
