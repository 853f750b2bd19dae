package fr.pelnenia.impact.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * ReaderInputStream
 */
public class ReaderInputStream extends InputStream {
    private final Reader reader;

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
        // Each char is returned as one value with no charset encoding, so chars above 255 do not
        // fit the 0 to 255 byte contract.
        return reader.read();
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
