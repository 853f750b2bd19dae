// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItemNode.
package fr.pelnenia.civavisu.us.common.rapport.node;

public class RapportItemNode {
}
