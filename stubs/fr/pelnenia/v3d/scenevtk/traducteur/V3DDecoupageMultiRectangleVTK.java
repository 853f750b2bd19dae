// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the array of elements of a phased-array probe, with its delay law, drawn by VTK.
package fr.pelnenia.v3d.scenevtk.traducteur;

import java.beans.PropertyChangeEvent;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.properties.V3DTraducteurProperties;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;
import vtk.vtkUnsignedCharArray;

/**
 * The array of elements of a phased-array probe: one rectangle per element in the XY plane of the
 * frame, centred on its origin. When the delay laws are shown, each element also gets a bar along
 * Z of its delay height, red for an emitting element, blue for a receiving one, grey when disabled.
 */
public class V3DDecoupageMultiRectangleVTK extends AV3DObjectVTK3D<V3DDecoupageMultiRectangleState, V3DTraducteurProperties> {

	private static final double[] COLOR_TRANSMISSION = {220, 40, 40};
	private static final double[] COLOR_RECEPTION = {40, 80, 220};
	private static final double[] COLOR_DISABLE = {150, 150, 150};

	private vtkPolyData elementsPolyData;
	private vtkPolyData delaysPolyData;
	private vtkActor elementsActor;
	private vtkActor delaysActor;
	private vtkAssembly assembly;

	public V3DDecoupageMultiRectangleVTK(IV3DStateNode<V3DDecoupageMultiRectangleState> stateNode, V3DTraducteurProperties properties) {
		super(stateNode, properties);
	}

	@Override
	public vtkProp3D buildPropIntern() {
		elementsPolyData = new vtkPolyData();
		vtkPolyDataMapper elementsMapper = new vtkPolyDataMapper();
		elementsMapper.SetInputData(elementsPolyData);
		elementsActor = new vtkActor();
		elementsActor.SetMapper(elementsMapper);

		delaysPolyData = new vtkPolyData();
		vtkPolyDataMapper delaysMapper = new vtkPolyDataMapper();
		delaysMapper.SetInputData(delaysPolyData);
		delaysMapper.SetScalarModeToUseCellData();
		delaysActor = new vtkActor();
		delaysActor.SetMapper(delaysMapper);

		assembly = new vtkAssembly();
		assembly.AddPart(elementsActor);
		assembly.AddPart(delaysActor);
		updatePropIntern(null, getState());
		updateColor();
		updateDelaysVisibility();
		return assembly;
	}

	@Override
	public void updatePropIntern(V3DDecoupageMultiRectangleState oldState, V3DDecoupageMultiRectangleState s) {
		if (s == null || s.getRepere() == null) {
			elementsPolyData.Initialize();
			delaysPolyData.Initialize();
			elementsPolyData.Modified();
			delaysPolyData.Modified();
			return;
		}
		int nx = s.getNbElemX();
		int ny = s.getNbElemY();
		double totalX = nx * s.getPitchX() + (nx - 1) * s.getGapX();
		double totalY = ny * s.getPitchY() + (ny - 1) * s.getGapY();

		vtkPoints elementPoints = new vtkPoints();
		vtkCellArray elementPolys = new vtkCellArray();
		vtkPoints delayPoints = new vtkPoints();
		vtkCellArray delayPolys = new vtkCellArray();
		vtkUnsignedCharArray delayColors = new vtkUnsignedCharArray();
		delayColors.SetNumberOfComponents(3);

		for (int i = 0; i < nx; i++) {
			double x0 = -totalX / 2 + i * (s.getPitchX() + s.getGapX());
			double x1 = x0 + s.getPitchX();
			for (int j = 0; j < ny; j++) {
				double y0 = -totalY / 2 + j * (s.getPitchY() + s.getGapY());
				double y1 = y0 + s.getPitchY();
				elementPolys.InsertNextCell(4);
				elementPolys.InsertCellPoint(elementPoints.InsertNextPoint(x0, y0, 0));
				elementPolys.InsertCellPoint(elementPoints.InsertNextPoint(x1, y0, 0));
				elementPolys.InsertCellPoint(elementPoints.InsertNextPoint(x1, y1, 0));
				elementPolys.InsertCellPoint(elementPoints.InsertNextPoint(x0, y1, 0));

				int index = j + i * ny;
				double h = s.getDelay(index);
				double ym = (y0 + y1) / 2;
				delayPolys.InsertNextCell(4);
				delayPolys.InsertCellPoint(delayPoints.InsertNextPoint(x0, ym, 0));
				delayPolys.InsertCellPoint(delayPoints.InsertNextPoint(x1, ym, 0));
				delayPolys.InsertCellPoint(delayPoints.InsertNextPoint(x1, ym, h));
				delayPolys.InsertCellPoint(delayPoints.InsertNextPoint(x0, ym, h));
				double[] c;
				switch (s.getElemState(index)) {
					case Transmission:
						c = COLOR_TRANSMISSION;
						break;
					case Reception:
						c = COLOR_RECEPTION;
						break;
					default:
						c = COLOR_DISABLE;
						break;
				}
				delayColors.InsertNextTuple3(c[0], c[1], c[2]);
			}
		}
		elementsPolyData.SetPoints(elementPoints);
		elementsPolyData.SetPolys(elementPolys);
		elementsPolyData.Modified();
		delaysPolyData.SetPoints(delayPoints);
		delaysPolyData.SetPolys(delayPolys);
		delaysPolyData.GetCellData().SetScalars(delayColors);
		delaysPolyData.Modified();
		VTKUtil.setUserMatrixFromRepere3D(assembly, s.getRepere());
	}

	@Override
	public void updateOpacityIntern() {
		updateColor();
	}

	@Override
	public void processOtherPropertiesEvents(PropertyChangeEvent evt) {
		if ("V3d_color_changed".equals(evt.getPropertyName())) {
			updateColor();
		} else if ("V3d_delay_laws_visible_changed".equals(evt.getPropertyName())) {
			updateDelaysVisibility();
		}
	}

	private void updateDelaysVisibility() {
		if (delaysActor != null) {
			delaysActor.SetVisibility(getProperties().isDelayLawsVisible() ? 1 : 0);
		}
	}

	private void updateColor() {
		if (elementsActor != null) {
			V3DColorRGB color = getProperties().getColor();
			if (color != null) {
				elementsActor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
			}
			elementsActor.GetProperty().SetOpacity(getOpacity());
			delaysActor.GetProperty().SetOpacity(getOpacity());
		}
	}
}
