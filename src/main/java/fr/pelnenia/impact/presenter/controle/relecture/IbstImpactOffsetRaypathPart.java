/*
 * Lets a ray path be used as a grid part that carries its own time offset. Every query is
 * forwarded unchanged to the wrapped IIBSTRayPath, except two. getTimeOffset returns the offset
 * given at construction. getCoplanarSubGrid builds its result with the inherited buildSubGrid from
 * the wrapped ray's grid definition.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.ceaaccess.model.us.IModelUS;
import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.AIbstRayPathPart;
import fr.pelnenia.civavisu.src.ibst.GeomCylindr;
import fr.pelnenia.civavisu.src.ibst.GeomParal;
import fr.pelnenia.civavisu.src.ibst.IIBSTRayPath;
import fr.pelnenia.civavisu.src.ibst.IIbstGridPart;
import fr.pelnenia.civavisu.src.ibst.util.DimCoplanairesImm;
import fr.pelnenia.civavisu.src.ibst.util.IbstSubGrid;
import fr.pelnenia.xtools.geom.g3d.Vector3d;

/**
 * The class holds no mutable state, since the wrapped ray and the offset are final.
 */
public class IbstImpactOffsetRaypathPart extends AIbstRayPathPart {
	/**
	 * Raypath part storage.
	 */
	private final IIBSTRayPath ray;

	/**
	 * Time offset returned by this raypath part.
	 */
	private final double offset;

	public IbstImpactOffsetRaypathPart(IIBSTRayPath ray, IIbstGridPart parentPart, double offset) {
		// The parent grid part goes to the superclass, while ray geometry and data queries use the
		// ray stored below.
		super(parentPart);
		this.ray = ray;
		this.offset = offset;
	}

	@Override
	public boolean isCylindricGeometry() {
		return this.ray.isCylindricGeometry();
	}

	@Override
	public boolean isParalGeometry() {
		return this.ray.isParalGeometry();
	}

	@Override
	public Vector3d getDirectionBalayage() throws InterruptedException {
		return this.ray.getDirectionBalayage();
	}

	@Override
	public Vector3d getDirectionIncrement() throws InterruptedException {
		return this.ray.getDirectionIncrement();
	}

	@Override
	public Vector3d getDirectionBalayageElectronique() throws InterruptedException {
		return this.ray.getDirectionBalayageElectronique();
	}

	@Override
	public Vector3d getDirectionTir() throws InterruptedException {
		return this.ray.getDirectionTir();
	}

	@Override
	public boolean hasRayPath() throws InterruptedException {
		return this.ray.hasRayPath();
	}

	@Override
	public RayPath3D getRayPath3D(int shotRaypathNum, int salvoRaypathNum, int barrette_Ray, int focal_Ray)
			throws InterruptedException {
		// Both getRayPath3D overloads forward their indices unchanged, and the second adds a
		// channel index.
		return this.ray.getRayPath3D(shotRaypathNum, salvoRaypathNum, barrette_Ray, focal_Ray);
	}

	@Override
	public RayPath3D getRayPath3D(int shotRaypathNum, int salvoRaypathNum, int barrette_Ray, int focal_Ray,
			int channel_Ray) throws InterruptedException {
		return this.ray.getRayPath3D(shotRaypathNum, salvoRaypathNum, barrette_Ray, focal_Ray, channel_Ray);
	}

	@Override
	public IModelUS getModel() throws InterruptedException {
		return this.ray.getModel();
	}

	@Override
	public int getNumInputSegment() {
		return this.ray.getNumInputSegment();
	}

	@Override
	public boolean isNumInputSegmentOK() {
		return this.ray.isNumInputSegmentOK();
	}

	@Override
	public IbstSubGrid getCoplanarSubGrid(int shotRaypathNum, int salvoRaypathNum, int barrette_Ray, int focal_Ray,
			int masqueOnde) throws InterruptedException {
		// The sub-grid is built by this part, so it is tied to this part's parent and offset
		// rather than to the wrapped ray. It uses the same grid definition that getGridDef returns
		// for masqueOnde.
		return buildSubGrid(shotRaypathNum, salvoRaypathNum, barrette_Ray, focal_Ray, this.ray.getGridDef(masqueOnde));
	}

	@Override
	public int[] getDimsCoplanaires(int coplanar) throws InterruptedException {
		return this.ray.getDimsCoplanaires(coplanar);
	}

	@Override
	public DimCoplanairesImm getDimCoplanairesImm() throws InterruptedException {
		return this.ray.getDimCoplanairesImm();
	}

	@Override
	public GeomCylindr getGeomCylindr() {
		return this.ray.getGeomCylindr();
	}

	@Override
	public GeomParal getGeomParal() {
		return this.ray.getGeomParal();
	}

	@Override
	public int[] getGridDef(int masqueOnde) throws InterruptedException {
		// Same call as the one used to build the coplanar sub-grid, so both see one grid
		// definition per masqueOnde.
		return this.ray.getGridDef(masqueOnde);
	}

	@Override
	public CoordSystemImm getLigneCoordSystem(int masqueOnde) throws InterruptedException {
		return this.ray.getLigneCoordSystem(masqueOnde);
	}

	@Override
	public int getOrientationPlanReconstruction() throws InterruptedException {
		return this.ray.getOrientationPlanReconstruction();
	}

	@Override
	public double[] getRepereControle(int shotRaypathNum, int salvoRaypathNum) throws InterruptedException {
		return this.ray.getRepereControle(shotRaypathNum, salvoRaypathNum);
	}

	@Override
	public double[] getRepereControlePseudoCapteur(int shotRaypathNum, int salvoRaypathNum, int rang)
			throws InterruptedException {
		return this.ray.getRepereControlePseudoCapteur(shotRaypathNum, salvoRaypathNum, rang);
	}

	@Override
	public int getMaskOnde() {
		return this.ray.getMaskOnde();
	}

	@Override
	public double getTimeOffset() {
		// This is the only value not taken from the wrapped ray, and it stays constant for the
		// life of the instance.
		return this.offset;
	}
}
