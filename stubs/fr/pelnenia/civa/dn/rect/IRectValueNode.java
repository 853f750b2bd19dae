// Replacement for the outside library fr.pelnenia.civa (data nodes): a node holding a rectangle.
package fr.pelnenia.civa.dn.rect;

import fr.pelnenia.xtools.dn.IValueNode;

/**
 * A node holding a rectangle.
 */
public interface IRectValueNode extends IValueNode<Rect> {
}
