/*
 * Holds a part's bytes and labels, reading a given stream to its end, and toString adds the
 * decoded text of text parts.
 */
package com.siemens.mp.wireless.messaging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for a part of the phone's MMS: its bytes, content type, id, location and encoding. */
public class MessagePart {

    private final byte[] content;
    private final String mimeType;
    private final String contentId;
    private final String contentLocation;
    private final String encoding;

    public MessagePart(byte[] content, String mimeType, String contentId, String contentLocation, String encoding) {
        this.content = content;
        this.mimeType = mimeType;
        this.contentId = contentId;
        this.contentLocation = contentLocation;
        this.encoding = encoding;
    }

    public MessagePart(InputStream in, String mimeType, String contentId, String contentLocation, String encoding) throws IOException {
        this(readAll(in), mimeType, contentId, contentLocation, encoding);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public String toString() {
        String text = mimeType + ", id " + contentId + ", location " + contentLocation + ", " + content.length + " bytes";
        if (mimeType.startsWith("text/")) {
            try {
                text += ":\n" + new String(content, encoding);
            } catch (IOException e) {
            }
        }
        return text;
    }
}
