// Replacement for the outside library fr.pelnenia.civavisu (segmentation): a node of groups of indications.
package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.xtools.dn.IDataNode;

/**
 * A node of groups of indications found by a segmentation.
 */
public interface IGroupesNode extends IDataNode {
}
