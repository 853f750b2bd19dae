// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): what a 3D view shares with the objects it shows.
package fr.pelnenia.v3d.base;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.data.ViewType;
import fr.pelnenia.v3d.data.renderer.IRendererModelNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * What a 3D view shares with the objects it shows: its renderer (camera and size), its view type,
 * its cutting frame, and whether the environment texture may be used.
 */
public interface IV3DViewContext {

	IRendererModelNode getRendererModelNode();

	IValueNode<ViewType> getViewTypeNode();

	IValueNode<Repere3D> getCuttingFrameNode();

	IValueNode<Boolean> getEnvMapTextureAllowedNode();

	/** The display coordinates (pixels, origin bottom left, z the depth) of a world point. */
	Point3D computeWorldToDisplay(Point3D world);
}
