// Replacement for the outside library fr.pelnenia.civavisu (segmentation): IGroupesNode.
package fr.pelnenia.civavisu.seg.data;

public interface IGroupesNode {
}
