// Replacement for the outside library fr.pelnenia.apiCivaUT: APICADGeometry2D.
package fr.pelnenia.apiCivaUT;

public class APICADGeometry2D {
}
