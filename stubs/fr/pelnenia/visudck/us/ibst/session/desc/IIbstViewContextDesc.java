// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the description of a view context (what its data hold).
package fr.pelnenia.visudck.us.ibst.session.desc;

/**
 * The description of a view context: what its data hold.
 */
public interface IIbstViewContextDesc {

	boolean hasSignals();

	boolean hasVoies();

	boolean hasTirs();

	boolean hasSequences();

	boolean hasRafales();

	boolean hasLignes();

	boolean hasRayPath();
}
