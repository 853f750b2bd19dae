// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the probe wedge drawn by VTK, as a solid in the probe frame.
package fr.pelnenia.v3d.scenevtk.traducteur;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.properties.V3DPropertiesWithColor;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.statenodes.IV3DWedgeStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DPlaneWedgeState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DWedgeState;
import fr.pelnenia.v3d.util.V3DColorRGB;
import fr.pelnenia.xtools.dn.IDataNode;

import vtk.vtkActor;
import vtk.vtkCellArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;

/**
 * The probe wedge: a solid whose top face is the probe face (XY plane of the frame, from
 * -leftLength to rightLength along X, width along Y) and whose bottom face, of the wedge length,
 * lies height below, tilted by the wedge angle around Y. The detailed state comes from the plane
 * or cylindrical node of the wedge node, according to the wedge shape.
 */
public class V3DWedgeVTK extends AV3DObjectVTK3D<V3DWedgeState, V3DPropertiesWithColor> {

	private final IV3DWedgeStateNode wedgeStateNode;
	private IV3DStateNode<? extends V3DPlaneWedgeState> detailNode;
	private vtkPolyData polyData;
	private vtkActor actor;

	private final PropertyChangeListener detailListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (IDataNode.CONTENT_PROPERTY.equals(evt.getPropertyName())) {
				updateGeometry();
			}
		}
	};

	public V3DWedgeVTK(IV3DWedgeStateNode stateNode, V3DPropertiesWithColor properties) {
		super(stateNode, properties);
		this.wedgeStateNode = stateNode;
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
	public void updatePropIntern(V3DWedgeState oldState, V3DWedgeState newState) {
		if (oldState == null || newState == null || oldState.getShape() != newState.getShape()) {
			if (detailNode != null) {
				detailNode.removePropertyChangeListener(detailListener);
				detailNode = null;
			}
			if (newState != null && newState.getShape() != null) {
				switch (newState.getShape()) {
					case Cylindrique:
						detailNode = wedgeStateNode.createCylindricalWedgeStateNode();
						break;
					default:
						detailNode = wedgeStateNode.createPlaneWedgeStateNode();
						break;
				}
				detailNode.addPropertyChangeListener(detailListener);
			}
		}
		updateGeometry();
	}

	private void updateGeometry() {
		if (polyData == null) {
			return;
		}
		V3DPlaneWedgeState s = detailNode == null ? null : detailNode.getState();
		if (s == null || s.getRepere() == null) {
			polyData.Initialize();
			polyData.Modified();
			return;
		}
		double hw = s.getWidth() / 2.0;
		double cos = Math.cos(s.getAngle());
		double sin = Math.sin(s.getAngle());
		double hl = s.getLength() / 2.0;
		double[][] top = {{-s.getLeftLength(), 0}, {s.getRightLength(), 0}};
		double[][] bottom = {{-hl * cos, -s.getHeight() + hl * sin}, {hl * cos, -s.getHeight() - hl * sin}};
		vtkPoints points = new vtkPoints();
		// 0..3 top face, 4..7 bottom face; y = -hw then +hw
		for (double[][] face : new double[][][] {top, bottom}) {
			points.InsertNextPoint(face[0][0], -hw, face[0][1]);
			points.InsertNextPoint(face[1][0], -hw, face[1][1]);
			points.InsertNextPoint(face[1][0], hw, face[1][1]);
			points.InsertNextPoint(face[0][0], hw, face[0][1]);
		}
		int[][] quads = {{0, 1, 2, 3}, {7, 6, 5, 4}, {0, 4, 5, 1}, {1, 5, 6, 2}, {2, 6, 7, 3}, {3, 7, 4, 0}};
		vtkCellArray polys = new vtkCellArray();
		for (int[] q : quads) {
			polys.InsertNextCell(4);
			for (int i : q) {
				polys.InsertCellPoint(i);
			}
		}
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

	@Override
	public void releaseResources() {
		if (detailNode != null) {
			detailNode.removePropertyChangeListener(detailListener);
		}
		super.releaseResources();
	}
}
