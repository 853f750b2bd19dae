// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): the base of the data models given to the engine.
package fr.pelnenia.apiCivaUT;

/**
 * Base of the data models given to the engine, with the kinds of specimen, element cutting and
 * focusing.
 */
public abstract class ADataModelCivaUT {

	/** Kind of specimen geometry. */
	public enum EnumGeometriePiece {
		Aucun, PiecePlane, Cylindre, Soudure
	}

	/** Kind of element cutting of a probe. */
	public enum EnumDecoupage {
		Aucun, MonoCirc, MonoRect, MultiDecLineaire, MultiDecMatriciel, DecMonoCirculaire, DecMonoRectangle, DecMultiLineaire, DecMultiMatriciel
	}

	/** Kind of emission focusing. */
	public enum EnumFocalisation_E {
	}

	/** Kind of reception focusing. */
	public enum EnumFocalisation_R {
	}

	/** Point of the probes the positions refer to. */
	public enum EnumTypeReferencePoint {
		REFERENCEPOINT_PROBES_IMPACT_MIDPOINT, REFERENCEPOINT_PROBE_FRONT, REFERENCEPOINT_PROBE_IMPACT_POINT, REFERENCEPOINT_PROBE_BACK
	}

	/** The native library. */
	protected final APICivaLibrary wl = APICivaUTModel.getWrapLibrary();

	public abstract long getDataZone2D();

	/** Native data of the use of the probe: none without the engine (handle 0). */
	public long getDataUtilisationTraducteur() {
		return 0L;
	}

	/** Native data of the focusing surface of a plane specimen: none without the engine (handle 0). */
	public long getDataModFocalSurfPlane() {
		return 0L;
	}

	/** Native data of the position on a cylindrical specimen: none without the engine (handle 0). */
	public long getDataPositionConfigurationPieceCylindrique() {
		return 0L;
	}

	/** Native data of the position on a plane specimen: none without the engine (handle 0). */
	public long getDataPositionConfigurationPiecePlane() {
		return 0L;
	}

	/** Native data of the scan, any kind of sweep. */
	public abstract long getDataBalayageQuelconque();

	/** Native data of the scan: the sweep of any kind. */
	public long getDataBalayage() {
		return getDataBalayageQuelconque();
	}
}
