// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the parameters of a 3D segmentation.
package fr.pelnenia.civavisu.seg.data;

import fr.pelnenia.civavisu.seg.data.criteres.IListeCriteres2D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IDataNode;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.bln.IBooleanNode;

/**
 * The parameters of a 3D segmentation of the data of a source: the kind of 2D segmentation, the
 * dimension along which segments are grouped, whether the shot is fixed, and the criteria; a
 * change of one is a change of the parameters.
 */
public class Seg3DParamNode extends ADataNode {

	private final TypeSegParamNode typeSeg2DParamNode = new TypeSegParamNode();
	private final DimensionDyParamNode dimensionDyParamNode = new DimensionDyParamNode();
	private final IBooleanNode isTirFixeNode = new FlagNode();
	private final IListeCriteres2D listeCriteres;

	public Seg3DParamNode(IDataNode listeTypeSegParamNode, IListeCriteres2D listeCriteres,
			IDataNode listeDimensionDyParamNode, IValueNode<Boolean> segmentationInitialiseeNode, IIBSTSrcNode src) {
		this.listeCriteres = listeCriteres;
		listenTo(listeTypeSegParamNode);
		listenTo(listeDimensionDyParamNode);
		listenTo(segmentationInitialiseeNode);
		listenTo(src);
		listenTo(typeSeg2DParamNode);
		listenTo(dimensionDyParamNode);
		listenTo(isTirFixeNode);
	}

	public TypeSegParamNode getTypeSeg2DParamNode() {
		return typeSeg2DParamNode;
	}

	public DimensionDyParamNode getDimensionDyParamNode() {
		return dimensionDyParamNode;
	}

	public IBooleanNode getIsTirFixeNode() {
		return isTirFixeNode;
	}

	private static class FlagNode extends ValueNode<Boolean> implements IBooleanNode {

		FlagNode() {
			super(Boolean.FALSE);
		}
	}
}
