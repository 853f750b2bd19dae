/*
 * Exposes each 3D camera setting as its own node: a point for position, vectors for directions,
 * doubles for the rest.
 */
package fr.pelnenia.impact.v3d.cameranodes;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Vecteur3D;

public interface IV3DCameraNode {

	INode<Point3D> getPositionNode();

	INode<Vecteur3D> getSightNode();

	INode<Vecteur3D> getUpNode();

	INode<Double> getScaleNode();

	INode<Double> getAzimuthNode();

	INode<Double> getElevationNode();

	INode<Double> getZoomNode();

}
