// Replacement for the outside library fr.pelnenia.apiCivaUT (simulation engine access): reads 2D CAD geometries. The engine is not part of this project: this stand-in reads nothing usable.
package fr.pelnenia.apiCivaUT;

import java.io.IOException;

/**
 * Reads 2D CAD geometries. Stand-in: no engine, a DXF file is read as not usable.
 */
public final class APICADGeometry2D {

	private APICADGeometry2D() {
	}

	public static ICADGeometryDXF2D readDXFPath(String path) throws IOException {
		return () -> ICADGeometryDXF2D.DXFCompatibility.None;
	}
}
