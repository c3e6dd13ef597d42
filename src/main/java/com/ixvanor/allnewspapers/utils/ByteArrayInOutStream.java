package com.ixvanor.allnewspapers.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * An output stream whose bytes are read back through getInputStream without a copy.
 */
public class ByteArrayInOutStream extends ByteArrayOutputStream {
    public ByteArrayInOutStream(int size) {
        super(size);
    }

    /** The bytes written so far; the stream starts empty again afterwards. */
    public ByteArrayInputStream getInputStream() {
        ByteArrayInputStream in = new ByteArrayInputStream(buf, 0, count);
        buf = new byte[0];
        count = 0;
        return in;
    }
}
