// Replacement for the outside library fr.pelnenia.civa (data nodes): a node holding a point of the plane.
package fr.pelnenia.civa.dn.pt2d;

import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.geom.g2d.Point2d;

/**
 * A node holding a point of the plane.
 */
public interface IPoint2dValueNode extends IValueNode<Point2d> {
}
