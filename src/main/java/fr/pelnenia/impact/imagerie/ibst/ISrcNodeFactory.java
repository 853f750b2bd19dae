/*
 * Builds source nodes; cloneFactory returns a factory for another source group number.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;

public interface ISrcNodeFactory {

	ISrcNodeFactory cloneFactory(int numSrcGroup);

	IIBSTSrcNode build();

}
