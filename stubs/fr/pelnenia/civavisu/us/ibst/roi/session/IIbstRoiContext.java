// Replacement for the outside library fr.pelnenia.civavisu (regions of interest): the context of a region of interest of a view of inspection data.
package fr.pelnenia.civavisu.us.ibst.roi.session;

import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The context of a region of interest (an instance of type T) drawn in the views of inspection
 * data: whether it is selected and shown.
 */
public interface IIbstRoiContext<T> {

	/** The kind of view a region of interest was drawn in. */
	enum ERoiType {
		FromIndexed, FromSpecimen, FromTrue
	}

	IValueNode<Boolean> getSelectedNode();

	IROValueNode<Boolean> getVisibilityNode();
}
