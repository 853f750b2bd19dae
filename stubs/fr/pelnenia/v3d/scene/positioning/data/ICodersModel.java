// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the encoders of a model (how positions are read).
package fr.pelnenia.v3d.scene.positioning.data;

/**
 * The encoders of a model: how the positions of the scan are read.
 */
public interface ICodersModel {
}
