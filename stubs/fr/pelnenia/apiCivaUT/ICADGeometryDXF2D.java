// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): a 2D geometry read from a DXF file.
package fr.pelnenia.apiCivaUT;

/**
 * A 2D geometry read from a DXF file.
 */
public interface ICADGeometryDXF2D {

	/** How far the file can be used. */
	enum DXFCompatibility {
		None, Partial, Full
	}

	DXFCompatibility getDXFCompatibility();
}
