package fr.pelnenia.impact.app;

/**
 * The command GUI server, through which a remote client drives the user interface.
 */
public interface ICommandGuiServer {
}
