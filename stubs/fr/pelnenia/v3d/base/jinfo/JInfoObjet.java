// Replacement for the outside library fr.pelnenia.v3d (3D scene over VTK): the description of a CAD object (a specimen volume) as the simulation engine gives it.
package fr.pelnenia.v3d.base.jinfo;

/**
 * The description of a CAD object, such as a specimen volume, as the simulation engine gives it.
 * Without the engine there is none to build.
 */
public class JInfoObjet {
}
