// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the 3D objects made of poly data, placed by a transformation and drawn in one colour.
package fr.pelnenia.v3d.base.objects.vtk;

import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.v3d.base.properties.IV3DProperties;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkAppendPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;

/**
 * Base of the 3D objects made of poly data: the subclass fills the poly data
 * ({@link #updatePolyDataContentsIntern}), gives the transformation that places it
 * ({@link #createTransformationFromState()}) and its colour ({@link #getColor()}).
 */
public abstract class AV3DGenericObjectVTK3D<S extends IV3DState, P extends IV3DProperties> extends AV3DObjectVTK3D<S, P> {

	private vtkAppendPolyData appendPolyData;
	private vtkAppendPolyData sectionAppendPolyData;
	private vtkActor actor;

	public AV3DGenericObjectVTK3D(IV3DStateNode<S> stateNode, P properties) {
		super(stateNode, properties);
	}

	public AV3DGenericObjectVTK3D(S state, P properties) {
		super(state, properties);
	}

	/** Fills the poly data of the object, and of its section. */
	public abstract void updatePolyDataContentsIntern(vtkAppendPolyData apd, vtkAppendPolyData sectionApd);

	/** The transformation that places the poly data. */
	public abstract Transformation3D createTransformationFromState();

	public abstract V3DColorRGB getColor();

	@Override
	public vtkProp3D buildPropIntern() {
		appendPolyData = new vtkAppendPolyData();
		sectionAppendPolyData = new vtkAppendPolyData();
		updatePolyDataContentsIntern(appendPolyData, sectionAppendPolyData);
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInputConnection(appendPolyData.GetOutputPort());
		actor = new vtkActor();
		actor.SetMapper(mapper);
		updateMatrix();
		updateColors();
		return actor;
	}

	@Override
	public void updatePropIntern(S oldState, S newState) {
		updateMatrix();
	}

	/** Places the actor with the transformation of the state. */
	public void updateMatrix() {
		if (actor != null) {
			actor.SetUserMatrix(VTKUtil.createMatrix(createTransformationFromState()));
		}
	}

	/** Applies the colour and the opacity. */
	public void updateColors() {
		if (actor != null) {
			V3DColorRGB color = getColor();
			if (color != null) {
				actor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
			}
			actor.GetProperty().SetOpacity(getOpacity());
		}
	}

	@Override
	public void updateOpacityIntern() {
		updateColors();
	}
}
