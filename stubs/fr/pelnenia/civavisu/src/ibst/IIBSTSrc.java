// Replacement for the outside library fr.pelnenia.civavisu (inspection data source): an inspection data source, grid, ray paths, profile, signals and bounds.
package fr.pelnenia.civavisu.src.ibst;

import fr.pelnenia.civavisu.src.ibst.util.IBSTIndexationTool;

/**
 * An inspection data source: the grid of positions, the ray paths, the specimen profile, the
 * signals and the bounds of its data, and the numbering of its data.
 */
public interface IIBSTSrc extends IIbstGridPart, IIbstRayPathPart, IIbstProfilPart, IIbstSignalDataPart, IIbstFramePart {

	IBSTIndexationTool getIndexationTool();
}
