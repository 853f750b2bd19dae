// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a single elliptic element of a probe, drawn by VTK.
package fr.pelnenia.v3d.scenevtk.traducteur;

import java.beans.PropertyChangeEvent;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMonoEllipseState;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkCellArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;

/**
 * a single elliptic element: its outline filled in the XY plane of its frame, plus a small triangle of the shift
 * size beyond the +X edge that shows the element's X direction.
 */
public class V3DDecoupageMonoEllipseVTK extends AV3DObjectVTK3D<V3DDecoupageMonoEllipseState, V3DPropertiesWithColor> {

	/** Number of sides of the polygon that draws an ellipse. */
	private static final int ELLIPSE_SIDES = 48;

	private vtkPolyData polyData;
	private vtkActor actor;

	public V3DDecoupageMonoEllipseVTK(IV3DStateNode<V3DDecoupageMonoEllipseState> stateNode, V3DPropertiesWithColor properties) {
		super(stateNode, properties);
	}

	@Override
	public vtkProp3D buildPropIntern() {
		polyData = new vtkPolyData();
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInputData(polyData);
		actor = new vtkActor();
		actor.SetMapper(mapper);
		updatePropIntern(null, getState());
		updateColor();
		return actor;
	}

	@Override
	public void updatePropIntern(V3DDecoupageMonoEllipseState oldState, V3DDecoupageMonoEllipseState s) {
		if (s == null || s.getRepere() == null) {
			polyData.Initialize();
			polyData.Modified();
			return;
		}
		vtkPoints points = new vtkPoints();
		vtkCellArray polys = new vtkCellArray();
		double halfX = s.getRadiusX();
		int n = ELLIPSE_SIDES;
		polys.InsertNextCell(n);
		for (int i = 0; i < n; i++) {
			double[] p = outline(s, i);
			polys.InsertCellPoint(points.InsertNextPoint(p[0], p[1], 0.0));
		}
		double shift = s.getShift();
		polys.InsertNextCell(3);
		polys.InsertCellPoint(points.InsertNextPoint(halfX, -shift / 2, 0.0));
		polys.InsertCellPoint(points.InsertNextPoint(halfX + shift, 0.0, 0.0));
		polys.InsertCellPoint(points.InsertNextPoint(halfX, shift / 2, 0.0));
		polyData.SetPoints(points);
		polyData.SetPolys(polys);
		polyData.Modified();
		VTKUtil.setUserMatrixFromRepere3D(actor, s.getRepere());
	}

	@Override
	public void updateOpacityIntern() {
		updateColor();
	}

	@Override
	public void processOtherPropertiesEvents(PropertyChangeEvent evt) {
		if ("V3d_color_changed".equals(evt.getPropertyName())) {
			updateColor();
		}
	}

	private void updateColor() {
		if (actor != null) {
			V3DColorRGB color = getProperties().getColor();
			if (color != null) {
				actor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
			}
			actor.GetProperty().SetOpacity(getOpacity());
		}
	}

	/** The points of the polygon drawing the ellipse, counterclockwise. */
	private static double[] outline(V3DDecoupageMonoEllipseState s, int i) {
		double a = 2 * Math.PI * i / ELLIPSE_SIDES;
		return new double[] {s.getRadiusX() * Math.cos(a), s.getRadiusY() * Math.sin(a)};
	}
}
