// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service keeping equal scales on both axes of a view.
package fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate;

/**
 * The service keeping equal scales on both axes of a view.
 */
public abstract class AVueOrthoService {
}
