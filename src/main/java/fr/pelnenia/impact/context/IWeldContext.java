/*
 * Declares read access to the node tree a weld editor works on: the parametric piece and its
 * geometry, the weld and the nozzle weld, and the chamfer root with the chamfer shape nodes
 * beneath it. The interface holds no state. In WeldContext, each getter is resolved afresh from
 * the context's clone of the piece node, so callers get working-copy nodes rather than the ones
 * given to the constructor.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.node.model.ChamferDoubleUNode;
import fr.pelnenia.impact.core.node.model.ChamferDoubleVNode;
import fr.pelnenia.impact.core.node.model.ChamferJNode;
import fr.pelnenia.impact.core.node.model.ChamferKNode;
import fr.pelnenia.impact.core.node.model.ChamferKUUNode;
import fr.pelnenia.impact.core.node.model.ChamferKUVNode;
import fr.pelnenia.impact.core.node.model.ChamferKVUNode;
import fr.pelnenia.impact.core.node.model.ChamferNode;
import fr.pelnenia.impact.core.node.model.ChamferStraightNode;
import fr.pelnenia.impact.core.node.model.ChamferUNode;
import fr.pelnenia.impact.core.node.model.ChamferVNode;
import fr.pelnenia.impact.core.node.model.ChamferXNode;
import fr.pelnenia.impact.core.node.model.ChamferXUUNode;
import fr.pelnenia.impact.core.node.model.ChamferXUUUNode;
import fr.pelnenia.impact.core.node.model.ChamferXUUVNode;
import fr.pelnenia.impact.core.node.model.ChamferXUVNode;
import fr.pelnenia.impact.core.node.model.ChamferXVUNode;
import fr.pelnenia.impact.core.node.model.ChamferXVVNode;
import fr.pelnenia.impact.core.node.model.ChamferXVVUNode;
import fr.pelnenia.impact.core.node.model.ChamferXVVVNode;
import fr.pelnenia.impact.core.node.model.ChamferYNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleWeldNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.WeldNode;
import fr.pelnenia.impact.uimodel.Chamfer;
import fr.pelnenia.impact.uimodel.ChamferK;
import fr.pelnenia.impact.uimodel.ChamferX;
import fr.pelnenia.impact.uimodel.NozzleWeld;
import fr.pelnenia.impact.uimodel.Weld;

/**
 * Gives the nodes of a parametric specimen and of its weld and chamfers.
 */
public interface IWeldContext {

	PieceParametriqueNode getPieceParametriqueNode();

	GeometrieNode getGeometrieNode();

	/**
	 * Typed with Weld. In WeldContext, the nozzle weld and chamfer getters below are reached
	 * through this node.
	 */
	WeldNode<Weld> getWeldNode();

	NozzleWeldNode<NozzleWeld> getNozzleWeldNode();

	/**
	 * Root of the chamfer branch. WeldContext reads the symmetric shapes, and also the J, Y and K
	 * shapes, through it.
	 */
	ChamferNode<Chamfer> getChamferNode();

	ChamferStraightNode getChamferStraightNode();

	ChamferUNode getChamferUNode();

	ChamferVNode getChamferVNode();

	ChamferDoubleUNode getChamferDoubleUNode();

	ChamferDoubleVNode getChamferDoubleVNode();

	/**
	 * Typed with ChamferX. In WeldContext, it is the parent of the XUU, XUV, XVU and XVV nodes
	 * and, through a three-floors node, of the XUUU to XVVV nodes.
	 */
	ChamferXNode<ChamferX> getChamferXNode();

	ChamferXUUNode getChamferXUUNode();

	ChamferXUVNode getChamferXUVNode();

	ChamferXVUNode getChamferXVUNode();

	ChamferXVVNode getChamferXVVNode();

	ChamferXUUUNode getChamferXUUUNode();

	ChamferXUUVNode getChamferXUUVNode();

	ChamferXVVUNode getChamferXVVUNode();

	ChamferXVVVNode getChamferXVVVNode();

	ChamferJNode getChamferJNode();

	ChamferYNode getChamferYNode();

	/**
	 * Typed with ChamferK. In WeldContext, it is the parent of the KUU, KUV and KVU nodes.
	 */
	ChamferKNode<ChamferK> getChamferKNode();

	ChamferKUUNode getChamferKUUNode();

	ChamferKUVNode getChamferKUVNode();

	ChamferKVUNode getChamferKVUNode();
}
