/*
 * Draws the polylines of a curve state as a VTK actor, moving each point along its normal by its
 * value and placing the whole curve with the state's frame. buildPropIntern creates the polydata,
 * cutter, mapper and actor, then runs every update. updatePropIntern compares the previous and new
 * state and redoes only the parts that changed. In section and CAO 2D views the mapper reads the
 * cutter output instead of the raw polydata, so only the curve's crossing with the cutting plane
 * is shown.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.v3d.properties.V3DLineProperty;
import fr.pelnenia.impact.v3d.states.V3DCurveState;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.base.nappe.Geometry3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.beans.PropertyChangeEvent;
import java.util.Arrays;

import vtk.vtkActor;
import vtk.vtkCellArray;
import vtk.vtkCutter;
import vtk.vtkPlane;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;

public class V3DCurveVTK extends
		AV3DObjectVTK3D<V3DCurveState, V3DLineProperty> {

	private vtkPolyData polyData;

	private vtkCutter cutter;

	private vtkPolyDataMapper mapper;

	private vtkActor actor;

	public V3DCurveVTK(IV3DStateNode<V3DCurveState> state,
			V3DLineProperty properties) {
		super(state, properties);
	}

	@Override
	public vtkProp3D buildPropIntern() {
		polyData = new vtkPolyData();
		cutter = new vtkCutter();
		// The cutter reads polyData for the object's whole life, so later point and line updates
		// reach both the plain and the cut display.
		cutter.SetInputData(polyData);
		mapper = new vtkPolyDataMapper();
		actor = new vtkActor();
		actor.SetMapper(mapper);
		// The fields above must exist before these calls, because every update method uses them
		// directly.
		updatePoints();
		updateLines();
		updateCut();
		updateMatrix();
		updateLineProperties();
		updateColor();

		return actor;
	}

	@Override
	public void updatePropIntern(V3DCurveState previousState,
			V3DCurveState state) {
		// With no previous state there is nothing to compare, so every part is rebuilt.
		if (previousState == null) {
			updatePoints();
			updateLines();
			updateCut();
			updateMatrix();
			updateLineProperties();
			updateColor();
		} else {
			if (!previousState.getGeometry().equals(state.getGeometry())) {
				updatePoints();
				updateLines();
			} else if ((previousState.getValues() != state.getValues())
					|| !Arrays.equals(previousState.getNormals(),
							state.getNormals())) {
				// Values are compared by reference, so only a new array triggers this. Normals are
				// compared element by element. Line connectivity is kept because the geometry is
				// equal.
				updatePoints();
			}

			if (!previousState.getRepere().equals(state.getRepere())) {
				updateMatrix();
			}

		}
	}

	public void processOtherPropertiesEvents(PropertyChangeEvent event) {
		String propertyName = event.getPropertyName();
		if ((propertyName == "lineThicknessChange")
				|| (propertyName == "linePatternChanged")) {
			updateLineProperties();
		} else if (propertyName == "V3d_color_changed") {
			updateColor();
		}
	}

	public void updateOpacityIntern() {
		actor.GetProperty().SetOpacity(
				getProperties().getOpacity());
	}

	public void updateCut() {
		// Does nothing until buildPropIntern has created the pipeline.
		if (mapper == null || cutter == null || polyData == null) {
			return;
		}

		switch (getContextValues().getViewType()) {
		case Standard:
			mapper.SetInputData(polyData);
			break;
		// Both view types cut with the plane through the cutting frame's origin, using its Z axis
		// as the normal. Any other view type leaves the mapper input unchanged.
		case Section:
		case Cao2DEditor:
			vtkPlane cuttingPlane = new vtkPlane();
			cuttingPlane.SetOrigin(getContextValues().getCuttingFrame()
					.getOrigine().toArray());
			cuttingPlane.SetNormal(getContextValues().getCuttingFrame().getDz()
					.toArray());
			cutter.SetCutFunction(cuttingPlane);
			mapper.SetInputConnection(cutter.GetOutputPort());
			break;
		default:
		}
	}

	private void updatePoints() {
		Geometry3D geometry3d = getState().getGeometry();
		Vecteur3D[] normals = getState().getNormals();
		double[] values = getState().getValues();
		vtkPoints vtkPoints = new vtkPoints();
		vtkPoints.SetNumberOfPoints(geometry3d.getNumberOfPoints());
		// Each point moves along its normal by its value: point (1, 0, 0), normal (0, 0, 1) and
		// value 2 give (1, 0, 2). normals and values need at least as many entries as the geometry
		// has points.
		for (int i = 0; i < geometry3d.getNumberOfPoints(); i++) {
			vtkPoints.SetPoint(i, geometry3d.getPoint(i)
					.add(normals[i].mult(values[i])).toArray());
		}
		polyData.SetPoints(vtkPoints);
	}

	private void updateLines() {
		Geometry3D geometry3d = getState().getGeometry();
		vtkCellArray cellArray = new vtkCellArray();
		// Each line becomes one cell, written as its point count followed by the indices of its
		// points.
		for (int line = 0; line < geometry3d.getNumberOfLines(); line++) {
			cellArray.InsertNextCell(geometry3d.getLineNumberOfPoint(line));
			for (int point = 0; point < geometry3d.getLineNumberOfPoint(line); point++) {
				cellArray.InsertCellPoint(geometry3d.getLinePoint(line, point));
			}
		}
		polyData.SetLines(cellArray);
	}

	private void updateMatrix() {
		Repere3D repere = getState().getRepere();
		VTKUtil.setUserMatrixFromRepere3D(actor, repere);
	}

	private void updateLineProperties() {
		// The thickness is cast to float for VTK's line width; the pattern goes to the stipple
		// setting.
		actor.GetProperty().SetLineWidth(
				(float) getProperties().getLineThickness());
		actor.GetProperty().SetLineStipplePattern(
				getProperties().getLinePattern());
	}

	private void updateColor() {
		actor.GetProperty().SetColor(
				V3DColorRGB.toArray(getProperties().getColor()));
	}

}
