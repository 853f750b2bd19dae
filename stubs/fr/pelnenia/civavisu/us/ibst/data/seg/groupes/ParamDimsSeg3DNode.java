// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the dimensions of a 3D segmentation.
package fr.pelnenia.civavisu.us.ibst.data.seg.groupes;

import fr.pelnenia.civavisu.seg.data.DimensionDyParamNode;
import fr.pelnenia.civavisu.seg.data.TypeSegParamNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;

/**
 * The dimensions of a 3D segmentation of a source, from its parameters; it changes with them.
 */
public class ParamDimsSeg3DNode extends ADataNode {

	public ParamDimsSeg3DNode(IValueNode<Boolean> segmentationInitialisee, TypeSegParamNode typeSeg, DimensionDyParamNode dimensionDy, ValiditeIsTirFixeNode validiteIsTirFixe, IBooleanNode isTirFixe, IIBSTSrcNode src) {
		listenTo(segmentationInitialisee);
		listenTo(typeSeg);
		listenTo(dimensionDy);
		listenTo(validiteIsTirFixe);
		listenTo(isTirFixe);
		listenTo(src);
	}
}
