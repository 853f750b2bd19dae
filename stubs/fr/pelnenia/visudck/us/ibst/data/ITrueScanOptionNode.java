// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the node holding the true-scan options of a view.
package fr.pelnenia.visudck.us.ibst.data;

import fr.pelnenia.xtools.dn.IDataNode;

/**
 * The node holding the true-scan options of a view context: whether the true views follow the
 * ray paths (with reflections on the specimen walls) or straight lines.
 */
public interface ITrueScanOptionNode extends IDataNode {

	boolean isReflectionEnabled();

	void setReflectionEnabled(boolean enabled);
}
