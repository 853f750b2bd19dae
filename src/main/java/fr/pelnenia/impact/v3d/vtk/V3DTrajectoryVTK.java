/*
 * Renders a trajectory state as one VTK assembly of four actors: a first-axis line, a second-axis
 * line, black default lines and a surface of quads. All four actors draw from one shared point set
 * filled from the state's points. buildPropIntern creates every VTK object, wires the pipelines,
 * then fills points, cells, transform and appearance. updatePropIntern compares the old and new
 * states and refreshes only what changed: points, topology (type and both axis sizes) or reference
 * frame. Points are read as a grid where index = i + firstAxisSize * j, with the first axis
 * varying fastest.
 */
package fr.pelnenia.impact.v3d.vtk;

import fr.pelnenia.impact.v3d.properties.V3DTrajectoryProperties;
import fr.pelnenia.impact.v3d.states.V3DTrajectoryState;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.objects.vtk.AV3DObjectVTK3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.util.V3DColorRGB;

import java.util.Arrays;

import vtk.vtkActor;
import vtk.vtkAssembly;
import vtk.vtkCellArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;
import vtk.vtkProp3D;

public class V3DTrajectoryVTK extends AV3DObjectVTK3D<V3DTrajectoryState, V3DTrajectoryProperties> {

	/**
	 * Each of the four poly datas uses this same point set, so refilling it moves every actor at
	 * once.
	 */
	private vtkPoints grid;
	private vtkCellArray firstAxisLines;
	private vtkCellArray secondAxisLines;
	/**
	 * Thin black lines; which edges they trace depends on the trajectory type chosen in
	 * updateGeometry.
	 */
	private vtkCellArray defaultLines;
	/**
	 * Quads joining adjacent grid rows; left empty for SIMPLE_SCANNING.
	 */
	private vtkCellArray surfacePolys;

	private vtkPolyData firstAxisPolyData;
	private vtkPolyData secondAxisPolyData;
	private vtkPolyData defaultPolyData;
	private vtkPolyData surfacePolyData;

	private vtkPolyDataMapper firstAxisMapper;
	private vtkPolyDataMapper secondAxisMapper;
	private vtkPolyDataMapper defaultMapper;
	private vtkPolyDataMapper surfaceMapper;

	private vtkActor firstAxisActor;
	private vtkActor secondAxisActor;
	private vtkActor defaultActor;
	private vtkActor surfaceActor;

	private vtkAssembly assembly;

	public V3DTrajectoryVTK(IV3DStateNode<V3DTrajectoryState> state,V3DTrajectoryProperties properties) {
		super(state,properties);
	}

	public V3DTrajectoryVTK(IV3DStateNode<V3DTrajectoryState> state) {
		super(state,new V3DTrajectoryProperties());
	}

	@Override
	public vtkProp3D buildPropIntern() {
		// Order matters: allocate must run first because build dereferences every field, and build
		// attaches the cell arrays that the update methods fill.
		allocate();
		build();
		updateGrid();
		updateGeometry();
		updateReference();
		updateProperties();
		return assembly;
	}

	@Override
	public void updatePropIntern(V3DTrajectoryState state,V3DTrajectoryState newState) {
		// A null previous state means a first update, so everything is refreshed. Points are
		// compared element by element with Point3D equals.
		if (state == null || !Arrays.equals(state.getPoints(),newState.getPoints())) updateGrid();
		// Cell topology depends only on the type and the two sizes, so moving points alone does
		// not rebuild the cells.
		if (state == null || state.getType() != newState.getType() || state.getFirstAxisSize() != newState.getFirstAxisSize() || state.getSecondAxisSize() != newState.getSecondAxisSize()) updateGeometry();
		// The reference is compared by identity, so an equal but distinct Repere3D still triggers
		// a transform update.
		if (state == null || state.getReference() != newState.getReference()) updateReference();
	}

	/**
	 * Opacity changes have no effect on this object; surface opacity comes only from the
	 * properties.
	 */
	@Override
	public void updateOpacityIntern() {
	}

	@Override
	public void updateCut() {
	}

	private void allocate() {
		grid = new vtkPoints();
		firstAxisLines = new vtkCellArray();
		secondAxisLines = new vtkCellArray();
		defaultLines = new vtkCellArray();
		surfacePolys = new vtkCellArray();

		firstAxisPolyData = new vtkPolyData();
		secondAxisPolyData = new vtkPolyData();
		defaultPolyData = new vtkPolyData();
		surfacePolyData = new vtkPolyData();

		firstAxisMapper = new vtkPolyDataMapper();
		secondAxisMapper = new vtkPolyDataMapper();
		defaultMapper = new vtkPolyDataMapper();
		surfaceMapper = new vtkPolyDataMapper();

		firstAxisActor = new vtkActor();
		secondAxisActor = new vtkActor();
		defaultActor = new vtkActor();
		surfaceActor = new vtkActor();

		assembly = new vtkAssembly();
	}

	private void build() {
		firstAxisPolyData.SetPoints(grid);
		firstAxisPolyData.SetLines(firstAxisLines);
		firstAxisMapper.SetInputData(firstAxisPolyData);
		firstAxisActor.SetMapper(firstAxisMapper);

		secondAxisPolyData.SetPoints(grid);
		secondAxisPolyData.SetLines(secondAxisLines);
		secondAxisMapper.SetInputData(secondAxisPolyData);
		secondAxisActor.SetMapper(secondAxisMapper);

		defaultPolyData.SetPoints(grid);
		defaultPolyData.SetLines(defaultLines);
		defaultMapper.SetInputData(defaultPolyData);
		defaultActor.SetMapper(defaultMapper);

		surfacePolyData.SetPoints(grid);
		surfacePolyData.SetPolys(surfacePolys);
		surfaceMapper.SetInputData(surfacePolyData);
		surfaceActor.SetMapper(surfaceMapper);

		assembly.AddPart(firstAxisActor);
		assembly.AddPart(secondAxisActor);
		assembly.AddPart(defaultActor);
		assembly.AddPart(surfaceActor);
	}

	private void updateGrid() {
		Point3D[] points = getState().getPoints();
		// Resizing first makes indices 0 to length-1 valid for SetPoint. The cells built later
		// index up to firstAxisSize*secondAxisSize-1, so the state is expected to supply that many
		// points.
		grid.SetNumberOfPoints(points.length);
		for (int i=0; i<points.length; i++)
			grid.SetPoint(i,points[i].getX(),points[i].getY(),points[i].getZ());
	}

	@SuppressWarnings("incomplete-switch")
	private void updateGeometry() {
		V3DTrajectoryState.ETrajectoryType type = getState().getType();
		int firstAxisSize = getState().getFirstAxisSize();
		int secondAxisSize = getState().getSecondAxisSize();

		// Emptying the arrays makes the new topology replace the old one rather than append to it.
		// Arrays the type does not fill stay empty, so their actors draw nothing.
		firstAxisLines.Reset();
		secondAxisLines.Reset();
		defaultLines.Reset();
		surfacePolys.Reset();

		switch (type) {
		case SIMPLE_SCANNING:
			// Builds one polyline through points 0 to firstAxisSize-1, in order.
			firstAxisLines.InsertNextCell(firstAxisSize);
			for (int i=0; i<firstAxisSize; i++) firstAxisLines.InsertCellPoint(i);
			break;

		case SCANNING_AND_INCREMENT:
			firstAxisLines.InsertNextCell(firstAxisSize);
			for (int i=0; i<firstAxisSize; i++) firstAxisLines.InsertCellPoint(i);

			// The second-axis line goes through the first point of each row and the default line
			// through the last point. With firstAxisSize 3 and secondAxisSize 2, these are 0,3 and
			// 2,5.
			secondAxisLines.InsertNextCell(secondAxisSize);
			defaultLines.InsertNextCell(secondAxisSize);
			for (int i=0; i<secondAxisSize; i++) {
				secondAxisLines.InsertCellPoint(firstAxisSize*i);
				defaultLines.InsertCellPoint(firstAxisSize-1+firstAxisSize*i);
			}

			// Adds one default polyline per row. With firstAxisSize 3 and secondAxisSize 2, the
			// rows are 0,1,2 and 3,4,5.
			for (int i=0; i<secondAxisSize; i++) {
				defaultLines.InsertNextCell(firstAxisSize);
				for (int j=0; j<firstAxisSize; j++) defaultLines.InsertCellPoint(j+firstAxisSize*i);
			}

			// Each quad visits (i,j), (i+1,j), (i+1,j+1), (i,j+1) in order around the cell. With
			// sizes 3 and 2 the quads are 0,1,4,3 and 1,2,5,4. A size below 2 yields no quads.
			for (int i=0; i<firstAxisSize-1; i++) {
				for (int j=0; j<secondAxisSize-1; j++) {
					surfacePolys.InsertNextCell(4);
					surfacePolys.InsertCellPoint(i+firstAxisSize*j);
					surfacePolys.InsertCellPoint(i+1+firstAxisSize*j);
					surfacePolys.InsertCellPoint(i+1+firstAxisSize*(j+1));
					surfacePolys.InsertCellPoint(i+firstAxisSize*(j+1));
				}
			}
			break;

		case SCANNING_AREA:
			// The first-axis line is the first row and the default line is the last row. With
			// sizes 3 and 2, these are 0,1,2 and 3,4,5.
			firstAxisLines.InsertNextCell(firstAxisSize);
			defaultLines.InsertNextCell(firstAxisSize);
			for (int i=0; i<firstAxisSize; i++) {
				firstAxisLines.InsertCellPoint(i);
				defaultLines.InsertCellPoint(i+firstAxisSize*(secondAxisSize-1));
			}

			// The second-axis line is the first column and the default line is the last column.
			// Together with the rows above, the four lines outline the area's border.
			secondAxisLines.InsertNextCell(secondAxisSize);
			defaultLines.InsertNextCell(secondAxisSize);
			for (int i=0; i<secondAxisSize; i++) {
				secondAxisLines.InsertCellPoint(firstAxisSize*i);
				defaultLines.InsertCellPoint(firstAxisSize-1+firstAxisSize*i);
			}

			for (int i=0; i<firstAxisSize-1; i++) {
				for (int j=0; j<secondAxisSize-1; j++) {
					surfacePolys.InsertNextCell(4);
					surfacePolys.InsertCellPoint(i+firstAxisSize*j);
					surfacePolys.InsertCellPoint(i+1+firstAxisSize*j);
					surfacePolys.InsertCellPoint(i+1+firstAxisSize*(j+1));
					surfacePolys.InsertCellPoint(i+firstAxisSize*(j+1));
				}
			}
			break;

		default:
			// The annotation silences the warning for enum constants that have no case. Those
			// constants land here and throw.
			throw new UnsupportedOperationException();
		}
	}

	private void updateReference() {
		Repere3D reference = getState().getReference();
		// The transform is set on the assembly, so all four actors move together.
		VTKUtil.setUserMatrixFromRepere3D(assembly,reference);
	}

	private void updateProperties() {
		V3DColorRGB firstAxisColor = getProperties().getFirstAxisColor();
		V3DColorRGB secondAxisColor = getProperties().getSecondAxisColor();
		V3DColorRGB surfaceColor = getProperties().getSurfaceColor();
		double surfaceOpacity = getProperties().getSurfaceOpacity();
		int axisThickness = getProperties().getAxisThickness();

		firstAxisActor.GetProperty().SetColor(firstAxisColor.getR(),firstAxisColor.getG(),firstAxisColor.getB());
		firstAxisActor.GetProperty().SetLineWidth(axisThickness);

		secondAxisActor.GetProperty().SetColor(secondAxisColor.getR(),secondAxisColor.getG(),secondAxisColor.getB());
		secondAxisActor.GetProperty().SetLineWidth(axisThickness);

		// The default lines are always black and one unit wide, whatever the properties hold.
		defaultActor.GetProperty().SetColor(0d,0d,0d);
		defaultActor.GetProperty().SetLineWidth(1f);

		surfaceActor.GetProperty().SetColor(surfaceColor.getR(),surfaceColor.getG(),surfaceColor.getB());
		// Only the surface receives the configured opacity; the line actors keep their default.
		surfaceActor.GetProperty().SetOpacity(surfaceOpacity);
	}
}
