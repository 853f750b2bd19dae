// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service choosing how the signals are accumulated in a view.
package fr.pelnenia.visudck.us.ibst.ui.serv;

/**
 * The service choosing how the signals are accumulated in a view.
 */
public interface ICritereCumulService {
}
