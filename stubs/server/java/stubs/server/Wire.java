// Stand-in for the app's own servers (test support only): packet encoding of the app's binary
// protocol. Big-endian ints, fixed-width zero-padded EUC-KR strings.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class Wire {
    static final Charset KOR = Charset.forName("EUC-KR");
    static final byte[] MARK = "_Wizard_".getBytes(StandardCharsets.US_ASCII);
    static final int HEADER = 14;

    private Wire() {
    }

    /**
     * A string as a fixed field of {@code size} bytes: encoded, cut at a character boundary so
     * that at most size-1 bytes are used (the app forces the last byte to 0), zero-padded.
     * Characters the charset cannot encode become '?', as String.getBytes does in the app.
     */
    static byte[] fixed(String s, int size, Charset cs) {
        byte[] field = new byte[size];
        if (s == null || s.isEmpty() || size <= 1) return field;
        CharsetEncoder enc = cs.newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .replaceWith(new byte[] {'?'});
        ByteBuffer out = ByteBuffer.wrap(field, 0, size - 1);
        enc.encode(CharBuffer.wrap(s), out, true); // stops before a character that does not fit
        return field;
    }

    /** EUC-KR bytes of a free-length text, at most {@code max} bytes, cut at a character boundary. */
    static byte[] encoded(String s, int max) {
        byte[] f = fixed(s, max + 1, KOR);
        int n = 0;
        while (n < max && f[n] != 0) n++;
        return Arrays.copyOf(f, n);
    }

    /** Decodes a fixed field: everything up to the first NUL, trimmed. */
    static String text(byte[] b, int off, int len, Charset cs) {
        int end = off;
        while (end < off + len && b[end] != 0) end++;
        return new String(b, off, end - off, cs).trim();
    }

    /** One outgoing packet; the header's nPacketSize is the real length. */
    static final class Out {
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();
        private final int protocol;
        private final int sub;

        Out(int protocol) {
            this(protocol, 0);
        }

        Out(int protocol, int sub) {
            this.protocol = protocol;
            this.sub = sub;
        }

        Out i8(int v) {
            body.write(v);
            return this;
        }

        Out i16(int v) {
            body.write(v >>> 8);
            body.write(v);
            return this;
        }

        Out i32(int v) {
            body.write(v >>> 24);
            body.write(v >>> 16);
            body.write(v >>> 8);
            body.write(v);
            return this;
        }

        /** EUC-KR fixed field. */
        Out str(String s, int size) {
            return bytes(fixed(s, size, KOR));
        }

        Out bytes(byte[] b) {
            body.write(b, 0, b.length);
            return this;
        }

        /**
         * The finished packet. {@code expected} is the length the app's reply class reads; a
         * mismatch is a bug in this server, never something to send to the app.
         */
        byte[] packet(int expected) {
            int size = HEADER + body.size();
            if (size != expected)
                throw new IllegalStateException("packet " + protocol + ": " + size + " bytes, expected " + expected);
            ByteBuffer bb = ByteBuffer.allocate(size);
            bb.put(MARK).put((byte) protocol).put((byte) sub).putInt(size).put(body.toByteArray());
            return bb.array();
        }
    }

    /** Reader over a request body (header excluded). Reads past the end give zeros. */
    static final class In {
        private final byte[] b;
        private int pos;

        In(byte[] body, int minSize) {
            b = body.length >= minSize ? body : Arrays.copyOf(body, minSize);
        }

        int i8() {
            return b[pos++];
        }

        int i16() {
            int v = (short) (((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff));
            pos += 2;
            return v;
        }

        int i32() {
            int v = ByteBuffer.wrap(b, pos, 4).getInt();
            pos += 4;
            return v;
        }

        /** EUC-KR fixed field. */
        String str(int size) {
            return str(size, KOR);
        }

        /** Fixed field in another charset (the app writes login fields with getBytes(), UTF-8). */
        String str(int size, Charset cs) {
            String s = text(b, pos, size, cs);
            pos += size;
            return s;
        }

        byte[] bytes(int n) {
            byte[] r = Arrays.copyOfRange(b, pos, pos + n);
            pos += n;
            return r;
        }

        In skip(int n) {
            pos += n;
            return this;
        }
    }
}
