// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): builds the VTK actors of ultrasonic rays and focal points.
package fr.pelnenia.v3d.objects.vtk;

import java.util.Arrays;

import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.v3d.util.V3DColorRGB;

import vtk.vtkActor;
import vtk.vtkCellArray;
import vtk.vtkPoints;
import vtk.vtkPolyData;
import vtk.vtkPolyDataMapper;

/**
 * Builds the VTK actors of rays (segments given as x1, y1, z1, x2, y2, z2, ...) and of points
 * (x, y, z, ...), and keeps those that meet a section plane.
 */
public final class VTKRaysBuilder {

	private VTKRaysBuilder() {
	}

	/** An actor drawing the segments as lines of the colour. */
	public static vtkActor buildSegmentsActor(double[] segments, V3DColorRGB color) {
		vtkPoints points = new vtkPoints();
		vtkCellArray lines = new vtkCellArray();
		int nb = segments.length / 6;
		for (int i = 0; i < nb; i++) {
			long a = points.InsertNextPoint(segments[6 * i], segments[6 * i + 1], segments[6 * i + 2]);
			long b = points.InsertNextPoint(segments[6 * i + 3], segments[6 * i + 4], segments[6 * i + 5]);
			lines.InsertNextCell(2);
			lines.InsertCellPoint(a);
			lines.InsertCellPoint(b);
		}
		vtkPolyData polyData = new vtkPolyData();
		polyData.SetPoints(points);
		polyData.SetLines(lines);
		return buildActor(polyData, color);
	}

	/** An actor drawing the points, of the given size in pixels, in the colour. */
	public static vtkActor buildPointsActor(double[] coords, V3DColorRGB color, double size) {
		vtkPoints points = new vtkPoints();
		vtkCellArray verts = new vtkCellArray();
		int nb = coords.length / 3;
		for (int i = 0; i < nb; i++) {
			long a = points.InsertNextPoint(coords[3 * i], coords[3 * i + 1], coords[3 * i + 2]);
			verts.InsertNextCell(1);
			verts.InsertCellPoint(a);
		}
		vtkPolyData polyData = new vtkPolyData();
		polyData.SetPoints(points);
		polyData.SetVerts(verts);
		vtkActor actor = buildActor(polyData, color);
		actor.GetProperty().SetPointSize((float) size);
		return actor;
	}

	/**
	 * The segments that meet the XY plane of the frame: those with an end within the tolerance of
	 * the plane, or with their ends on both sides of it.
	 */
	public static double[] selectSegments(double[] segments, Repere3D frame, double tolerance) {
		double[] kept = new double[segments.length];
		int n = 0;
		int nb = segments.length / 6;
		for (int i = 0; i < nb; i++) {
			double d1 = distance(frame, segments[6 * i], segments[6 * i + 1], segments[6 * i + 2]);
			double d2 = distance(frame, segments[6 * i + 3], segments[6 * i + 4], segments[6 * i + 5]);
			if (Math.abs(d1) <= tolerance || Math.abs(d2) <= tolerance || (d1 < 0) != (d2 < 0)) {
				System.arraycopy(segments, 6 * i, kept, n, 6);
				n += 6;
			}
		}
		return Arrays.copyOf(kept, n);
	}

	/** The points within the tolerance of the XY plane of the frame. */
	public static double[] selectPoints(double[] coords, Repere3D frame, double tolerance) {
		double[] kept = new double[coords.length];
		int n = 0;
		int nb = coords.length / 3;
		for (int i = 0; i < nb; i++) {
			if (Math.abs(distance(frame, coords[3 * i], coords[3 * i + 1], coords[3 * i + 2])) <= tolerance) {
				System.arraycopy(coords, 3 * i, kept, n, 3);
				n += 3;
			}
		}
		return Arrays.copyOf(kept, n);
	}

	/** Signed distance of a point to the XY plane of the frame, along its Z axis. */
	private static double distance(Repere3D frame, double x, double y, double z) {
		Point3D o = frame.getOrigine();
		Vecteur3D n = frame.getDz() == null ? Vecteur3D.VZ : new Vecteur3D(frame.getDz().getX(), frame.getDz().getY(), frame.getDz().getZ());
		return (x - o.getX()) * n.getX() + (y - o.getY()) * n.getY() + (z - o.getZ()) * n.getZ();
	}

	private static vtkActor buildActor(vtkPolyData polyData, V3DColorRGB color) {
		vtkPolyDataMapper mapper = new vtkPolyDataMapper();
		mapper.SetInputData(polyData);
		vtkActor actor = new vtkActor();
		actor.SetMapper(mapper);
		if (color != null) {
			actor.GetProperty().SetColor(color.getR(), color.getG(), color.getB());
		}
		return actor;
	}
}
