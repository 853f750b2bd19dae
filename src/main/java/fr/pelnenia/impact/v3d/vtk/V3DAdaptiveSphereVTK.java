/*
 * Draws a sphere around a state's center whose on-screen size follows the state's radius rather
 * than the camera zoom. All instances share one unit-sphere polydata with computed normals,
 * created on first use and appended into each object's polydata. createTransformationFromState
 * places and sizes it by projecting the center and a nearby point to the display. Renderer context
 * changes, state updates and render window creation each call updateMatrix, so the size follows
 * the camera.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.myvtk.vtkPanelEx;
import fr.pelnenia.v3d.base.IV3DViewContext;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DGenericObjectVTK3D;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.renderer.RendererModel;
import fr.pelnenia.v3d.objects.V3DSphereState;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.beans.PropertyChangeEvent;

import vtk.vtkAppendPolyData;
import vtk.vtkPolyDataNormals;
import vtk.vtkSphereSource;

public final class V3DAdaptiveSphereVTK extends
		AV3DGenericObjectVTK3D<V3DSphereState, V3DPropertiesWithColor> implements vtkPanelEx.vtkPanelListener {
	private static final int THETA_RESOLUTION = 30;
	private static final int PHI_RESOLUTION = 15;
	/**
	 * Static and shared by all instances: built once from a unit sphere at the origin, after which
	 * only its output port is reused.
	 */
	private static vtkPolyDataNormals normals;

	public V3DAdaptiveSphereVTK(V3DSphereState state,
			V3DPropertiesWithColor properties) {
		super(state, properties);
		listenToContextSource(EContextSource.Renderer, false);
	}

	public V3DAdaptiveSphereVTK(
			IV3DStateNode<V3DSphereState> stateNode,
			V3DPropertiesWithColor properties) {
		super(stateNode, properties);
		listenToContextSource(EContextSource.Renderer, false);
	}

	public void updatePolyDataContentsIntern(vtkAppendPolyData apd,
			vtkAppendPolyData sectionApd) {
		// Built only on the first call; later calls, from any instance, connect to the same
		// normals filter.
		if (normals == null) {
			vtkSphereSource sphereSource = new vtkSphereSource();
			sphereSource.SetCenter(0.0, 0.0, 0.0);
			sphereSource.SetRadius(1.0);
			sphereSource.SetThetaResolution(THETA_RESOLUTION);
			sphereSource.SetPhiResolution(PHI_RESOLUTION);

			// the vtkPolyDataNormals computes the normal to the polydata
			normals = new vtkPolyDataNormals();
			normals.SetInputConnection(sphereSource.GetOutputPort());
		}
		apd.AddInputConnection(normals.GetOutputPort());
	}

	@Override
	public void updatePropIntern(V3DSphereState previousState, V3DSphereState state) {
		updateMatrix();
	}

	public void contextSourceChanged(EContextSource contextSource) {
		super.contextSourceChanged(contextSource);
		if (contextSource == EContextSource.Renderer) {
			updateMatrix();
		}
	}

	public Transformation3D createTransformationFromState() {
		if (getState() == null)
			return Transformation3D.identity();

		Point3D center = getState().getCenter();
		Transformation3D deplacement = Transformation3D
				.translation(new Vecteur3D(center.getX(), center.getY(), center
						.getZ()));

		double sizeFactor = 0;
		IV3DViewContext context = getContext();
		if (context != null && getState() != null) {
			RendererModel model = (RendererModel) context.getRendererModelNode().getValue();
			Direction3D viewUp = model.getCamera().getViewUp();
			Point3D spherePosition = getState().getCenter();
			// point2 lies one world unit from the center along the camera's view-up, so the
			// display distance between the two projections is the number of display units per
			// world unit at the sphere.
			Point3D point2 = spherePosition.add(viewUp.getVecteur());

			Point3D point3 = context.computeWorldToDisplay(spherePosition);
			Point3D point4 = context.computeWorldToDisplay(point2);
			// distance entre le centre de la sphère et sa projection verticale
			// sur l'écran

			double d2 = Point3D.distance(point3, point4);
			// If one world unit spans 40 display units, sizeFactor is 0.05, and a radius of 10
			// gives a scale of 0.5. The unit sphere then gets a world radius of 0.5, which spans
			// 20 display units.
			sizeFactor = 2 / d2;
			// replace infinite values by 0
			if (Double.isInfinite(sizeFactor) || Double.isNaN(sizeFactor)) {
				// A d2 of zero makes 2 / d2 infinite, and NaN is caught as well. A factor of 0
				// collapses the sphere to its center, which also happens when there is no context.
				sizeFactor = 0;
			}
		}

		return deplacement.mult(Transformation3D
				.scale((sizeFactor * getState().getRadius())));
	}

	public V3DColorRGB getColor() {
		return getProperties().getColor();
	}

	public void processOtherPropertiesEvents(PropertyChangeEvent event) {
		// Recolors on every other property event, whatever its name.
		updateColors();
	}

	@Override
	public void renderWindowCreated() {
		updateMatrix();
	}

	@Override
	public void beginRendering() {
	}

	@Override
	public void endRendering() {
	}

	public double[] getBoundsIntern() {
		return null;
	}

}
