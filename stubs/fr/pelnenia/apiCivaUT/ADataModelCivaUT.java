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

	/** The native library. */
	protected final APICivaLibrary wl = APICivaUTModel.getWrapLibrary();

	public abstract long getDataZone2D();

	/** Native data of the scan: none without the engine (handle 0). */
	public long getDataBalayage() {
		return 0L;
	}
}
