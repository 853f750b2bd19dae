package fr.pelnenia.impact.presenter.controle.acquisition.remote;

import fr.m2m.remote.Command;
import java.nio.ByteBuffer;

/**
 * Tâche du serveur distant : démarrage, arrêt, commandes reçues et flux de données envoyé.
 */
public interface IRemoteServerTask {

    /**
     * Starting and stopping are separate from isStarted(), which reports the current state.
     */
    void start();

    boolean isStarted();

    void stop();

    boolean hasReceivedCommand();

    /**
     * Read together with hasReceivedCommand(), which tells whether a command is there.
     */
    Command getReceivedCommand();

    void stream(Command command, ByteBuffer buffer);
}
