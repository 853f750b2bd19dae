// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the service choosing how the signals are accumulated in a view.
package fr.pelnenia.visudck.us.ibst.ui.serv;

import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;

/**
 * The service choosing how the signals falling in one cell of a view are accumulated.
 */
public interface ICritereCumulService {

	void setCritereCumul(AGridAlgo.CritereCumul critereCumul);
}
