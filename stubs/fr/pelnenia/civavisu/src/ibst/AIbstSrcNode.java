// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the base of the nodes holding a source.
package fr.pelnenia.civavisu.src.ibst;

import java.io.File;
import java.io.IOException;

import fr.pelnenia.xtools.dn.AInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

/**
 * Base of a node holding a source built by the subclass; the cache of the source is saved and
 * read back through its signal part.
 */
public abstract class AIbstSrcNode extends AInstanceNode<IIBSTSrc> implements IIBSTSrcNode {

	@Override
	public boolean isValid() {
		try {
			return getInstance() != null;
		} catch (UnavailableInstanceException e) {
			return false;
		}
	}

	/**
	 * A change of the signal alone (gain, dynamic): the source is built again with it, and the
	 * listeners are told.
	 */
	protected void handleOnlySignalDataChange() {
		cancelInstance();
	}

	@Override
	public boolean isAjusting() {
		return false;
	}

	@Override
	public void loadFrom(File directory, String name) throws IOException {
		getInstance().loadFrom(directory, name);
	}

	@Override
	public void saveTo(File directory, String name) throws IOException {
		getInstance().saveTo(directory, name);
	}
}
