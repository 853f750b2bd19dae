package fr.pelnenia.impact.app;

import fr.pelnenia.impact.model.data.IModelImpact;

/**
 * Receives the events of the BART server: client connection and disconnection, display mode
 * change and settings update.
 */
public interface IBartServerEvents {

    /**
     * Asked when a BART client connects; false refuses the connection.
     */
    boolean acceptBartClientConnection();

    void clientBartDisconnected();

    /**
     * The new model comes with the new mode so both change in one call.
     */
    void changeBartMode(EnumBartDisplayMode newMode, IModelImpact newModel);

    void settingsBartUpdated();
}
