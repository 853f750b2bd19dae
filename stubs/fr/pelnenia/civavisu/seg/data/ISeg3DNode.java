// Replacement for the outside library fr.pelnenia.civavisu (segmentation): a node of the result of a 3D segmentation.
package fr.pelnenia.civavisu.seg.data;

/**
 * A node of the groups found by a 3D segmentation.
 */
public interface ISeg3DNode extends IGroupesNode {
}
