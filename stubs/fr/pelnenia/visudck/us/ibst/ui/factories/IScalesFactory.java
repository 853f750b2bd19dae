// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the scales (axes) of a view.
package fr.pelnenia.visudck.us.ibst.ui.factories;

import fr.pelnenia.visudck.core.graph.scale.ABasicScaleGrObj;

/**
 * Builds the horizontal and vertical scales of a view for axis quantities.
 */
public interface IScalesFactory {

	ABasicScaleGrObj buildScaleAxisH(int axisQte);

	ABasicScaleGrObj buildScaleAxisV(int axisQte);
}
