// Replacement for the outside library fr.pelnenia.civa: IRectValueNode.
package fr.pelnenia.civa.dn.rect;

public interface IRectValueNode {
}
