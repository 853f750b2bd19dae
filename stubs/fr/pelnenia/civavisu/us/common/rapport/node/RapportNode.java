// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportNode.
package fr.pelnenia.civavisu.us.common.rapport.node;

public class RapportNode {
}
