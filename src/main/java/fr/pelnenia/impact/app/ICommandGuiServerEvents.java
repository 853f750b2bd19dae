package fr.pelnenia.impact.app;

/**
 * Receives the events of the command GUI server: client connection and disconnection.
 */
public interface ICommandGuiServerEvents {

    /**
     * Asked when a command GUI client connects; false refuses the connection.
     */
    boolean acceptCommandGuiClientConnection();

    void clientCommandGuiDisconnected();
}
