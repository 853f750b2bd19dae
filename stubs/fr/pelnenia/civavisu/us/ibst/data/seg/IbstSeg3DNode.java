// Replacement for the outside library fr.pelnenia.civavisu (segmentation): the result of the 3D segmentation of a source.
package fr.pelnenia.civavisu.us.ibst.data.seg;

import fr.pelnenia.civavisu.seg.data.ISeg3DNode;
import fr.pelnenia.civavisu.seg.data.Seg3DParamNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.IbstInfosNappeSet3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ParamDimsSeg3DNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.groupes.ValiditeIsTirFixeNode;
import fr.pelnenia.civavisu.us.ibst.data.seg.segments.ValeurChampsInd2DNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

/**
 * The groups found by the 3D segmentation of the data of a source; it changes with the parameters, the source and the cursors. This stand-in runs no segmentation: there are no groups.
 */
public class IbstSeg3DNode extends ADataNode implements ISeg3DNode {

	public IbstSeg3DNode(Seg3DParamNode params, IIBSTSrcNode src, ValeurChampsInd2DNode champs2D, IIntegerNode[] curseurs, ParamDimsSeg3DNode paramDims, IbstInfosNappeSet3DNode nappes, ValiditeIsTirFixeNode validiteIsTirFixe) {
		listenTo(params);
		listenTo(src);
		listenTo(champs2D);
		for (IIntegerNode n : curseurs) {
			listenTo(n);
		}
		listenTo(paramDims);
		listenTo(nappes);
		listenTo(validiteIsTirFixe);
	}
}
