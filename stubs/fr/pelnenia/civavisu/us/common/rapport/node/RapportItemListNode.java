// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportItemListNode.
package fr.pelnenia.civavisu.us.common.rapport.node;

public class RapportItemListNode {
}
