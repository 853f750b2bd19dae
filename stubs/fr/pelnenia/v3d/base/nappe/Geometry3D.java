// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): a mesh (points, optional scalars and texture coordinates, lines, polygons).
package fr.pelnenia.v3d.base.nappe;

import java.util.Arrays;

import fr.pelnenia.math.geom2d.Point2DImm;
import fr.pelnenia.math.geom3d.Point3D;

/**
 * A mesh: points, optional per-point scalars and texture coordinates, and cells given as lists
 * of point indices (lines and polygons). Immutable; two meshes are equal when all their arrays
 * are.
 */
public class Geometry3D {

	private final Point3D[] points;
	private final double[] scalars;
	private final Point2DImm[] textureCoords;
	private final int[][] lines;
	private final int[][] polys;

	/**
	 * @param points the points
	 * @param scalars one scalar per point, or null
	 * @param textureCoords one texture coordinate per point, or null
	 * @param lines each line as the indices of its points, or null
	 * @param polys each polygon as the indices of its points, or null
	 */
	public Geometry3D(Point3D[] points, double[] scalars, Point2DImm[] textureCoords, int[][] lines, int[][] polys) {
		this.points = points;
		this.scalars = scalars;
		this.textureCoords = textureCoords;
		this.lines = lines;
		this.polys = polys;
	}

	public int getNumberOfPoints() {
		return points == null ? 0 : points.length;
	}

	public Point3D getPoint(int i) {
		return points[i];
	}

	public boolean hasScalars() {
		return scalars != null;
	}

	public double getScalar(int i) {
		return scalars[i];
	}

	public boolean hasTextureCoords() {
		return textureCoords != null;
	}

	public Point2DImm getTextureCoords(int i) {
		return textureCoords[i];
	}

	public boolean hasLines() {
		return lines != null && lines.length > 0;
	}

	public int getNumberOfLines() {
		return lines == null ? 0 : lines.length;
	}

	public int getLineNumberOfPoint(int line) {
		return lines[line].length;
	}

	/** The index of the given point of the line. */
	public int getLinePoint(int line, int point) {
		return lines[line][point];
	}

	public boolean hasPolys() {
		return polys != null && polys.length > 0;
	}

	public int getNumberOfPolys() {
		return polys == null ? 0 : polys.length;
	}

	public int getPolyNumberOfPoint(int poly) {
		return polys[poly].length;
	}

	/** The index of the given point of the polygon. */
	public int getPolyPoint(int poly, int point) {
		return polys[poly][point];
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Geometry3D)) {
			return false;
		}
		Geometry3D g = (Geometry3D) o;
		return Arrays.equals(points, g.points) && Arrays.equals(scalars, g.scalars)
				&& Arrays.equals(textureCoords, g.textureCoords) && Arrays.deepEquals(lines, g.lines)
				&& Arrays.deepEquals(polys, g.polys);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(points) * 31 + Arrays.deepHashCode(polys);
	}
}
