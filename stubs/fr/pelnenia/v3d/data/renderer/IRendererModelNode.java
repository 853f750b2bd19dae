// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the node holding the renderer model of a 3D view.
package fr.pelnenia.v3d.data.renderer;

import fr.pelnenia.v3d.data.camera.ICameraModelNode;
import fr.pelnenia.xtools.dn.IValueNode;

/**
 * The node holding the renderer model of a 3D view; setting a value, even the same one, tells
 * the listeners that the view changed.
 */
public interface IRendererModelNode extends IValueNode<RendererModel> {

	ICameraModelNode getCameraModelNode();
}
