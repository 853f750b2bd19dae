// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the camera and the size in pixels of a 3D view.
package fr.pelnenia.v3d.data.renderer;

import fr.pelnenia.v3d.data.camera.CameraModel;

/**
 * The camera and the size in pixels of a 3D view.
 */
public class RendererModel {

	private final CameraModel camera;
	private final int width;
	private final int height;

	public RendererModel(CameraModel camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	public CameraModel getCamera() {
		return camera;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
