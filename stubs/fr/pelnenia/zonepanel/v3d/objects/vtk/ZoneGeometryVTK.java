// Replacement for the outside library fr.pelnenia.zonepanel (inspection zones): the poly data of the zones and the actor that draws them.
package fr.pelnenia.zonepanel.v3d.objects.vtk;

import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.objects.vtk.VTKUtil;
import fr.pelnenia.v3d.base.services.IRepresentationModifiable;

import vtk.vtkActor;
import vtk.vtkCellArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;

/**
 * The poly data of a zone (point, segment, rectangle or box, in the local coordinates of its
 * frame) and the actor that draws it.
 */
final class ZoneGeometryVTK {

	private final vtkPolyData polyData = new vtkPolyData();
	private final vtkActor actor = new vtkActor();

	ZoneGeometryVTK() {
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInputData(polyData);
		actor.SetMapper(mapper);
		actor.GetProperty().SetPointSize(6);
		actor.GetProperty().SetLineWidth(2);
	}

	vtkActor getActor() {
		return actor;
	}

	void clear() {
		polyData.Initialize();
		polyData.Modified();
	}

	void setPoint(Repere3D repere) {
		vtkPoints points = new vtkPoints();
		vtkCellArray verts = new vtkCellArray();
		verts.InsertNextCell(1);
		verts.InsertCellPoint(points.InsertNextPoint(0, 0, 0));
		polyData.Initialize();
		polyData.SetPoints(points);
		polyData.SetVerts(verts);
		placed(repere);
	}

	void setSegment(Repere3D repere, double dimX) {
		vtkPoints points = new vtkPoints();
		vtkCellArray lines = new vtkCellArray();
		lines.InsertNextCell(2);
		lines.InsertCellPoint(points.InsertNextPoint(0, 0, 0));
		lines.InsertCellPoint(points.InsertNextPoint(dimX, 0, 0));
		polyData.Initialize();
		polyData.SetPoints(points);
		polyData.SetLines(lines);
		placed(repere);
	}

	void setRectangle(Repere3D repere, double dimX, double dimY) {
		vtkPoints points = new vtkPoints();
		points.InsertNextPoint(0, 0, 0);
		points.InsertNextPoint(dimX, 0, 0);
		points.InsertNextPoint(dimX, dimY, 0);
		points.InsertNextPoint(0, dimY, 0);
		vtkCellArray polys = new vtkCellArray();
		polys.InsertNextCell(4);
		for (int i = 0; i < 4; i++) {
			polys.InsertCellPoint(i);
		}
		polyData.Initialize();
		polyData.SetPoints(points);
		polyData.SetPolys(polys);
		placed(repere);
	}

	void setBox(Repere3D repere, double dimX, double dimY, double dimZ) {
		vtkPoints points = new vtkPoints();
		for (double z : new double[] {0, dimZ}) {
			points.InsertNextPoint(0, 0, z);
			points.InsertNextPoint(dimX, 0, z);
			points.InsertNextPoint(dimX, dimY, z);
			points.InsertNextPoint(0, dimY, z);
		}
		int[][] quads = {{0, 3, 2, 1}, {4, 5, 6, 7}, {0, 1, 5, 4}, {1, 2, 6, 5}, {2, 3, 7, 6}, {3, 0, 4, 7}};
		vtkCellArray polys = new vtkCellArray();
		for (int[] q : quads) {
			polys.InsertNextCell(4);
			for (int i : q) {
				polys.InsertCellPoint(i);
			}
		}
		polyData.Initialize();
		polyData.SetPoints(points);
		polyData.SetPolys(polys);
		placed(repere);
	}

	void setOpacity(double opacity) {
		actor.GetProperty().SetOpacity(opacity);
	}

	void setColor(double r, double g, double b) {
		actor.GetProperty().SetColor(r, g, b);
	}

	void setRepresentation(IRepresentationModifiable.Representation representation) {
		if (representation == IRepresentationModifiable.Representation.WIRE) {
			actor.GetProperty().SetRepresentationToWireframe();
		} else {
			actor.GetProperty().SetRepresentationToSurface();
		}
	}

	private void placed(Repere3D repere) {
		polyData.Modified();
		if (repere != null) {
			VTKUtil.setUserMatrixFromRepere3D(actor, repere);
		}
	}
}
