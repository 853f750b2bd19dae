// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service showing or hiding the colour ramp of a view.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

/**
 * The service showing or hiding the colour ramp of a view.
 */
public abstract class ARampColorService {
}
