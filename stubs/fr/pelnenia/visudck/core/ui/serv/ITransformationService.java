// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service transforming (mirroring) a view.
package fr.pelnenia.visudck.core.ui.serv;

/**
 * The service transforming a view.
 */
public interface ITransformationService {

	/** Mirrors the view along its X axis. */
	void xMirror();
}
