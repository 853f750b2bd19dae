// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): base of the 3D objects that draw a CAD shape, with its section in another colour.
package fr.pelnenia.v3d.objects.vtk;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.properties.AV3DPropertiesWithColor;
import fr.pelnenia.v3d.base.shapecao.IShapeCAO;
import fr.pelnenia.v3d.base.states.IV3DState;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkPlane;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;

/**
 * Base of the 3D objects that draw a CAD shape: its surface in {@link #getColor()}, and in a
 * section view its cut by the section plane in {@link #getCutColor()}. The tessellation of the
 * shape ({@link #fillShapePolyData}) comes from the CAD engine; without it the shape is empty.
 */
public abstract class AV3DObjectShapeCAOVTK3D<S extends IV3DState, P extends AV3DPropertiesWithColor> extends AV3DObjectVTK3D<S, P> {

	private vtkPolyData surfacePolyData;
	private vtkActor surfaceActor;
	private vtkActor cutActor;
	private vtkPlane cutPlane;
	private vtkAssembly assembly;

	public AV3DObjectShapeCAOVTK3D(IV3DStateNode<S> stateNode, P properties) {
		super(stateNode, properties);
	}

	public abstract V3DColorRGB getColor();

	public abstract V3DColorRGB getCutColor();

	/** The CAD shape of the state; none by default. */
	public IShapeCAO getShape() {
		return null;
	}

	/** Fills the poly data with the tessellation of the shape; the CAD engine is not there, so nothing is added. */
	protected void fillShapePolyData(IShapeCAO shape, vtkPolyData polyData) {
		polyData.Initialize();
	}

	@Override
	public vtkProp3D buildPropIntern() {
		surfacePolyData = new vtkPolyData();
		vtkPolyDataMapper surfaceMapper = new vtkPolyDataMapper();
		surfaceMapper.SetInputData(surfacePolyData);
		surfaceActor = new vtkActor();
		surfaceActor.SetMapper(surfaceMapper);

		cutPlane = new vtkPlane();
		vtkPolyDataMapper cutMapper = new vtkPolyDataMapper();
		cutMapper.SetInputConnection(buildSurfaceCutPipeline(surfaceMapper.GetInputConnection(0, 0), cutPlane));
		cutActor = new vtkActor();
		cutActor.SetMapper(cutMapper);

		assembly = new vtkAssembly();
		updatePropIntern(null, getState());
		updateColors();
		updateCut();
		return assembly;
	}

	@Override
	public void updatePropIntern(S oldState, S newState) {
		fillShapePolyData(getShape(), surfacePolyData);
		surfacePolyData.Modified();
	}

	@Override
	public void updateCut() {
		if (assembly == null) {
			return;
		}
		assembly.GetParts().RemoveAllItems();
		if (getContextValues().isCutting()) {
			cutPlane.SetOrigin(getContextValues().getCuttingFrame().getOrigine().toArray());
			cutPlane.SetNormal(getContextValues().getCuttingFrame().getDz().toArray());
			assembly.AddPart(cutActor);
		} else {
			assembly.AddPart(surfaceActor);
		}
		assembly.Modified();
	}

	/** Applies the colours and the opacity. */
	public void updateColors() {
		if (surfaceActor == null) {
			return;
		}
		V3DColorRGB color = getColor();
		if (color != null) {
			surfaceActor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
		}
		V3DColorRGB cutColor = getCutColor();
		if (cutColor != null) {
			cutActor.GetProperty().SetColor(cutColor.getR(), cutColor.getG(), cutColor.getB());
		}
		surfaceActor.GetProperty().SetOpacity(getOpacity());
	}

	@Override
	public void updateOpacityIntern() {
		updateColors();
	}
}
