/*
 * Checks that a FilePart writes the entity's boundary line, a form-data disposition naming the
 * field and file, a content type, a blank line, the file's bytes and a closing CRLF, and nothing
 * else. It also checks that the part's content length and the entity's written count both equal
 * the bytes produced.
 */
package com.brivetor.android.sdk.multipart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jay.sdk.hm.SdkTestBase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A file part as its entity frames it, counted as it is written. */
public class FilePartTest extends SdkTestBase {

    @Test
    public void writesHeaderLinesBlankLineBodyAndTrailingCrlf() throws Exception {
        byte[] body = new byte[5000]; // more than the 4 KB copy buffer
        for (int i = 0; i < body.length; i++) {
            // (byte) (i * 7) wraps modulo 256; for example, i = 40 gives 280, stored as 24. The
            // varied bytes make a dropped or misplaced chunk show in the array comparison.
            body[i] = (byte) (i * 7);
        }
        File file = File.createTempFile("t3part", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), body);
        MultipartEntity entity = new MultipartEntity();
        FilePart part = new FilePart(entity, "avatar", file, "image/png");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        part.writeTo(out);

        String boundary = new String(entity.boundary, StandardCharsets.US_ASCII);
        // The boundary bytes must already hold the leading dashes and the trailing CRLF, because
        // the expected header is concatenated straight after them.
        assertTrue(boundary, boundary.startsWith("--") && boundary.endsWith("\r\n"));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write((boundary + "Content-Disposition: form-data; name=\"avatar\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        expected.write(body);
        expected.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
        assertEquals(out.size(), part.getContentLength());
        assertEquals(out.size(), entity.getWritten());
    }
}
