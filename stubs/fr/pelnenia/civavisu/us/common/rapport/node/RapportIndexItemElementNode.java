// Replacement for the outside library fr.pelnenia.civavisu (report model): RapportIndexItemElementNode.
package fr.pelnenia.civavisu.us.common.rapport.node;

public class RapportIndexItemElementNode {
}
