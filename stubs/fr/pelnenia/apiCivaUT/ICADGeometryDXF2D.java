// Replacement for the outside library fr.pelnenia.apiCivaUT: ICADGeometryDXF2D.
package fr.pelnenia.apiCivaUT;

public interface ICADGeometryDXF2D {
}
