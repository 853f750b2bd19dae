// Replacement for the outside library fr.pelnenia.civa: RectNode.
package fr.pelnenia.civa.dn.rect;

public class RectNode {
}
