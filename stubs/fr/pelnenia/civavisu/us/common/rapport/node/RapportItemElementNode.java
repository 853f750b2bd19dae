// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItemElementNode.
package fr.pelnenia.civavisu.us.common.rapport.node;

public class RapportItemElementNode {
}
