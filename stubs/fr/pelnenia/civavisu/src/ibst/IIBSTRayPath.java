// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): the ray paths and geometry of a source.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.xtools.geom.g3d.Vector3d;

/**
 * Ray paths of a source and the geometry of its inspection: directions of the axes, control
 * frames, kind of specimen.
 */
public interface IIBSTRayPath {

	boolean isCylindricGeometry();

	boolean isParalGeometry();

	/** True when the shots have an angle. */
	boolean hasAngle();

	Vector3d getDirectionBalayage() throws InterruptedException;

	Vector3d getDirectionIncrement() throws InterruptedException;

	Vector3d getDirectionBalayageElectronique() throws InterruptedException;

	Vector3d getDirectionTir() throws InterruptedException;

	boolean hasRayPath() throws InterruptedException;

	RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir) throws InterruptedException;

	RayPath3D getRayPath3D(int numLigne, int numRafale, int numSequence, int numTir, int numVoie)
			throws InterruptedException;

	IModelUS getModel() throws InterruptedException;

	/** Number of the segment of the paths that enters the specimen. */
	int getNumInputSegment();

	boolean isNumInputSegmentOK();

	int[] getGridDef(int masqueOnde) throws InterruptedException;

	int[] getDimsCoplanaires(int coplanar) throws InterruptedException;

	DimCoplanairesImm getDimCoplanairesImm() throws InterruptedException;

	GeomCylindr getGeomCylindr();

	GeomParal getGeomParal();

	CoordSystemImm getLigneCoordSystem(int masqueOnde) throws InterruptedException;

	int getOrientationPlanReconstruction() throws InterruptedException;

	/** Control frame of the probe for the line and salvo: {origin, X, Y, Z}. */
	double[] getRepereControle(int numLigne, int numRafale) throws InterruptedException;

	double[] getRepereControlePseudoCapteur(int numLigne, int numRafale, int rang) throws InterruptedException;

	int getMaskOnde();
}
