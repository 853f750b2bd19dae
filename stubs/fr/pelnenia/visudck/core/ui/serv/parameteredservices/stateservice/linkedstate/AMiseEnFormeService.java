// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service choosing the signal form of a view.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

/**
 * The service choosing the signal form of a view.
 */
public abstract class AMiseEnFormeService {
}
