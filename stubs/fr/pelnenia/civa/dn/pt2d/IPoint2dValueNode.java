// Replacement for the outside library fr.pelnenia.civa: IPoint2dValueNode.
package fr.pelnenia.civa.dn.pt2d;

public interface IPoint2dValueNode {
}
