package com.brivetor.android.sdk.multipart;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A multipart/form-data body: the boundary and the header lines its parts (FilePart) write, and
 * the count of bytes written so far.
 */
class MultipartEntity {

    static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.US_ASCII);

    /** Ends the last header line of a part; the CRLF written after it makes the blank line. */
    static final byte[] HEADER_END = CRLF;

    /** The boundary line that starts each part: "--" + boundary + CRLF. */
    final byte[] boundary;

    private long written;

    MultipartEntity() {
        String boundaryText = "----" + UUID.randomUUID().toString().replace("-", "");
        this.boundary = ("--" + boundaryText + "\r\n").getBytes(StandardCharsets.US_ASCII);
    }

    /** The Content-Disposition header line of a file part, ending with CRLF. */
    byte[] contentDisposition(String name, String filename) {
        return ("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n")
                .getBytes(StandardCharsets.UTF_8);
    }

    /** The Content-Type header line of a part, without its line end (HEADER_END ends it). */
    byte[] contentType(String type) {
        return ("Content-Type: " + type).getBytes(StandardCharsets.US_ASCII);
    }

    void addWritten(long count) {
        written += count;
    }

    long getWritten() {
        return written;
    }
}
