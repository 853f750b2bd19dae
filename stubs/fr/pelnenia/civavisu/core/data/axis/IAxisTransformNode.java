// Replacement for the outside library fr.pelnenia.civavisu (data nodes): IAxisTransformNode.
package fr.pelnenia.civavisu.core.data.axis;

public interface IAxisTransformNode {
}
