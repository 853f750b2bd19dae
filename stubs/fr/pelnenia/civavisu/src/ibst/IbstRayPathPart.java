// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the ray paths of a source read from an ultrasonic model.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.xtools.geom.g3d.Vector3d;

/**
 * The ray paths of a source, read from an ultrasonic model: a path is the list of (x, y, z, time)
 * points that the model gives for a line, salvo, sequence, shot and channel. Directions come from
 * the control frame of the probe: X is the scan axis, Y the increment axis, Z the shot axis.
 */
public class IbstRayPathPart extends AIbstRayPathPart {

	private final ModelUSServiceAdapter service;
	private final int typeOndes;

	public IbstRayPathPart(ModelUSServiceAdapter service, IIbstGridPart gridPart, int typeOndes) {
		super(gridPart);
		this.service = service;
		this.typeOndes = typeOndes;
	}

	@Override
	public boolean isCylindricGeometry() {
		return getGeomCylindr() != null;
	}

	@Override
	public boolean isParalGeometry() {
		return getGeomParal() != null;
	}

	private Vector3d axis(int offset) throws InterruptedException {
		double[] r = getRepereControle(0, 0);
		if (r == null || r.length < 12) {
			return new Vector3d(offset == 3 ? 1 : 0, offset == 6 ? 1 : 0, offset == 9 ? 1 : 0);
		}
		return new Vector3d(r[offset], r[offset + 1], r[offset + 2]);
	}

	@Override
	public Vector3d getDirectionBalayage() throws InterruptedException {
		return axis(3);
	}

	@Override
	public Vector3d getDirectionIncrement() throws InterruptedException {
		return axis(6);
	}

	@Override
	public Vector3d getDirectionBalayageElectronique() throws InterruptedException {
		return axis(3);
	}

	@Override
	public Vector3d getDirectionTir() throws InterruptedException {
		return axis(9);
	}

	@Override
	public boolean hasRayPath() throws InterruptedException {
		return service.getModel().hasTrajets();
	}

	@Override
	public RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir) throws InterruptedException {
		return getRayPath3D(numLigne, numRafale, numSequence, numTir, 0);
	}

	@Override
	public RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir, int numVoie)
			throws InterruptedException {
		double[] data = service.getModel().getTrajet3D(numLigne, numRafale, numSequence, numTir, numVoie, null);
		if (data == null) {
			return RayPath3D.NULL;
		}
		int n = data.length / 4;
		double[] points = new double[3 * n];
		double[] times = new double[n];
		for (int i = 0; i < n; i++) {
			points[3 * i] = data[4 * i];
			points[3 * i + 1] = data[4 * i + 1];
			points[3 * i + 2] = data[4 * i + 2];
			times[i] = data[4 * i + 3] + getTimeOffset();
		}
		return new RayPath3D(points, times);
	}

	@Override
	public IModelUS getModel() {
		return service.getModel();
	}

	@Override
	public int getNumInputSegment() {
		try {
			return service.getModel().getNumeroSegmentDansPiece();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return 0;
		}
	}

	@Override
	public boolean isNumInputSegmentOK() {
		try {
			return service.getModel().isNumeroSegmentDansPieceOK();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	/** Paths of one salvo share a plane: the sequences and shots vary, the line and salvo do not. */
	@Override
	public int[] getGridDef(int masqueOnde) {
		return new int[] { 0, 0, 1, 1 };
	}

	@Override
	public int[] getDimsCoplanaires(int coplanar) {
		return new int[] { 2, 3 };
	}

	@Override
	public DimCoplanairesImm getDimCoplanairesImm() {
		return new DimCoplanairesImm(getDimsCoplanaires(0));
	}

	@Override
	public GeomCylindr getGeomCylindr() {
		return null;
	}

	@Override
	public GeomParal getGeomParal() {
		return new GeomParal();
	}

	/** Coordinate system of the first salvo of the line: the control frame of the probe there. */
	@Override
	public CoordSystemImm getLigneCoordSystem(int masqueOnde) throws InterruptedException {
		double[] r = getRepereControle(0, 0);
		return r == null || r.length < 12 ? CoordSystemImm.OXYZ : new CoordSystemImm(r);
	}

	@Override
	public int getOrientationPlanReconstruction() {
		return service.getModel().getOrientationPlanReconstruction();
	}

	@Override
	public double[] getRepereControle(int numLigne, int numRafale) throws InterruptedException {
		return service.getModel().getRepereControleCapteur(numLigne, numRafale);
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int numLigne, int numRafale, int rang) throws InterruptedException {
		return service.getModel().getRepereControlePseudoCapteur(numLigne, numRafale, rang);
	}

	@Override
	public int getMaskOnde() {
		return typeOndes;
	}
}
