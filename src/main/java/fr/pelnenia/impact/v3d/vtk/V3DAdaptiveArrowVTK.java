/*
 * Draws a VTK arrow at a state's origin, pointing along its direction, with its size tied to the
 * camera's parallel scale so its on-screen size stays constant while zooming. buildPropIntern
 * creates the arrow pipeline and actor once. Every later change of position, direction or size
 * goes through updateMatrix, which runs again on state updates, on renderer context changes and
 * when the render window is created. Color and opacity are copied from the properties onto the
 * actor, so the actor has to be built first.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.v3d.states.V3DArrowState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.myvtk.vtkPanelEx;
import fr.pelnenia.v3d.base.objects.EContextSource;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.data.renderer.RendererModel;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkArrowSource;
import vtk.vtkMatrix4x4;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;

public class V3DAdaptiveArrowVTK extends
		AV3DObjectVTK3D<V3DArrowState, V3DPropertiesWithColor> implements
		vtkPanelEx.vtkPanelListener {

	/**
	 * Null until buildPropIntern runs; updateMatrix does nothing while it is null.
	 */
	private vtkActor arrowActor;

	public V3DAdaptiveArrowVTK(IV3DStateNode<V3DArrowState> stateNode,
			V3DPropertiesWithColor properties) {
		super(stateNode, properties);
		listenToContextSource(EContextSource.Renderer, false);
	}

	public V3DAdaptiveArrowVTK(V3DArrowState state,
			V3DPropertiesWithColor properties) {
		super(state, properties);
		listenToContextSource(EContextSource.Renderer, false);
	}

	@Override
	public vtkProp3D buildPropIntern() {
		// VTK's arrow source points along +X from the origin with unit length, so the radii and
		// tip length below are fractions of that length.
		vtkArrowSource arrowSource = new vtkArrowSource();
		arrowSource.SetTipRadius(0.1);
		arrowSource.SetTipLength(0.4);
		arrowSource.SetShaftRadius(0.05);
		vtkPolyDataMapper polyDataMapper = new vtkPolyDataMapper();
		polyDataMapper.SetInputConnection(arrowSource.GetOutputPort());
		arrowActor = new vtkActor();
		arrowActor.SetMapper(polyDataMapper);

		updateMatrix();
		updateColor();
		updateOpacityIntern();

		return arrowActor;
	}

	@Override
	public void updatePropIntern(V3DArrowState previousState,
			V3DArrowState state) {
		updateMatrix();
	}

	private void updateMatrix() {
		if (arrowActor != null) {
			Point3D origin = getState().getOrigin();
			Vecteur3D direction = getState().getDirection();

			double scale = 0.0;

			// scale the arrow so that its size on screen stays constant
			if (getContext() != null) {
				RendererModel rendererModel = (RendererModel) getContext()
						.getRendererModelNode().getValue();
				// The ratio of parallel scale to the smaller viewport side is the world size of
				// one display unit, so the arrow keeps the same screen size at any zoom. For
				// example, a parallel scale of 50 in an 800 x 600 view gives 100 x 50 / 600, about
				// 8.33. Without a context the scale stays 0 and the arrow collapses to a point.
				scale = 100.0
						* (rendererModel.getCamera().getParallelScale()
						/ Math.min(rendererModel.getWidth(),
								rendererModel.getHeight()));
			}

			Transformation3D transformation3D = Transformation3D.identity()
					.mult(Transformation3D.translation(new Vecteur3D(
							Point3D.ORIGINE, origin)));

			// The rotation takes +X onto the normalized direction. For a direction exactly
			// opposite to +X the cross product is zero and can't serve as an axis, so a half turn
			// about Z is used instead. A direction equal to +X needs no rotation.
			if (Vecteur3D.VX.dot(direction.normalize()) == -1.0) {
				transformation3D = transformation3D.mult(Transformation3D
						.rotation(Vecteur3D.VZ, Math.PI));
			} else if (Vecteur3D.VX.dot(direction.normalize()) != 1.0) {
				transformation3D = transformation3D.mult(Transformation3D
						.rotation(Vecteur3D.VX.cross(direction.normalize()),
								Math.acos(Vecteur3D.VX.dot(direction
										.normalize()))));
			}
			vtkMatrix4x4 matrix = VTKUtil.createMatrix(transformation3D
					.mult(Transformation3D.scale(scale)));

			arrowActor.SetUserMatrix(matrix);
		}
	}

	@Override
	public void contextSourceChanged(EContextSource contextSource) {
		super.contextSourceChanged(contextSource);
		if (contextSource == EContextSource.Renderer) {
			updateMatrix();
		}
	}

	public void updateCut() {
	}

	public double[] getBoundsIntern() {
		return null;
	}

	/**
	 * Runs only from buildPropIntern after the actor exists; it has no null check.
	 */
	private final void updateColor() {
		V3DColorRGB color = getProperties().getColor();
		arrowActor.GetProperty().SetColor(color.getR(), color.getG(),
				color.getB());
	}

	/**
	 * Uses the actor without a null check, so it must run only after buildPropIntern.
	 */
	public void updateOpacityIntern() {
		double opacity = getProperties().getOpacity();
		arrowActor.GetProperty().SetOpacity(opacity);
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

}
