// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): a node holding an inspection data source.
package fr.pelnenia.civavisu.src.ibst;

import java.io.File;
import java.io.IOException;

import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * A node holding an inspection data source; its cache can be saved and read back.
 */
public interface IIBSTSrcNode extends IInstanceNode<IIBSTSrc> {

	/** True when the source can be built. */
	boolean isValid();

	boolean isClosed();

	/** True during a series of changes of the source. */
	boolean isAjusting();

	void loadFrom(File directory, String name) throws IOException;

	void saveTo(File directory, String name) throws IOException;
}
