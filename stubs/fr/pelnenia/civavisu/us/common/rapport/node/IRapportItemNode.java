// Replacement for the outside library fr.pelnenia.civavisu (report model): IRapportItemNode.
package fr.pelnenia.civavisu.us.common.rapport.node;

public interface IRapportItemNode {
}
