package fr.pelnenia.impact.app;

/**
 * The BART server: open waits for a client in the background, close ends the session.
 */
public interface IBartServer {

    boolean open();

    void close();
}
