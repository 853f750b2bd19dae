package fr.pelnenia.impact.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * ReaderInputStream
 */
public class ReaderInputStream extends InputStream {
    private final Reader reader;
    private byte[] pending = new byte[0];
    private int pendingPos = 0;

    /**
     * Parametrized constructor
     * @param reader the reader wrapped by this input stream
     */
    public ReaderInputStream(final Reader reader) {
        if (reader == null) {
            throw new NullPointerException("reader can't be null.");
        }
        this.reader = reader;
    }
    
    /**
     * Get the next character read from the wrapped reader
     * @return the next character in this input stream, -1 when the end of the stream has been reached
     * @throws IOException 
     */
    @Override
    public int read() throws IOException {
        // Each char is encoded as UTF-8 and its bytes are returned one at a time.
        if (pendingPos >= pending.length) {
            int c = reader.read();
            if (c == -1) {
                return -1;
            }
            String s;
            if (Character.isHighSurrogate((char) c)) {
                int d = reader.read();
                s = d == -1 ? String.valueOf((char) c) : new String(new char[] {(char) c, (char) d});
            } else {
                s = String.valueOf((char) c);
            }
            pending = s.getBytes(StandardCharsets.UTF_8);
            pendingPos = 0;
        }
        return pending[pendingPos++] & 0xFF;
    }
    
    /**
     * Read and return the number of characters that can be read without blocking by the next caller of a method for this input stream if reader is ready
     * @return 1 if reader is ready, 0 otherwise
     * @throws java.io.IOException
     */
    @Override
    public int available() throws IOException {
        // Reports at most 1 even when more chars are ready.
        return reader.ready()?1:0;
    }

    /**
     * Close the reading stream
     * @throws IOException 
     */
    @Override
    public void close() throws IOException {
        reader.close();
    }
}
