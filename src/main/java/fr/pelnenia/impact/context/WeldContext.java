/*
 * Resolves each node of IWeldContext by walking down from the working copy returned by
 * getPieceParametriqueNode, so the nodes it hands out are taken from the clone, not from the node
 * given to the constructor. Nothing is cached: each getter re-walks its chain on every call, and
 * the deeper getters reuse the shallower ones. The chain runs piece, weld, STS weld node, chamfer
 * node. It then splits into a symmetric branch (straight, or not straight with U, V, double U,
 * double V and X) and an asymmetric one (J, Y and K).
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
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Weld;

/**
 * View Model for ui to edit the weld of a parametric specimen. It works on a clone of the
 * parametric piece node given, so the weld and chamfer edits land on the working copy until
 * validate writes them back.
 */
public class WeldContext extends AImpactContext<PieceParametrique> implements IWeldContext {

    /**
     * Edits go to the base context's clone of this node. PieceParametrique.class is the value type
     * given to the base context.
     */
    public WeldContext(PieceParametriqueNode pieceParametriqueNode) {
        super(pieceParametriqueNode, PieceParametrique.class);
    }

    /**
     * The cloned node, cast back to the parametric piece node type.
     */
    @Override
    public PieceParametriqueNode getPieceParametriqueNode() {
        // The cast holds only if the base context's clone node is a PieceParametriqueNode. Every
        // other getter of the class ends up starting here, so a clone of another type makes all of
        // them fail with a ClassCastException.
        return (PieceParametriqueNode) getCloneNode();
    }

    @Override
    public GeometrieNode getGeometrieNode() {
        return getPieceParametriqueNode().getGeometrieNode();
    }

    @Override
    public WeldNode<Weld> getWeldNode() {
        return getPieceParametriqueNode().getWeldNode();
    }

    @Override
    public NozzleWeldNode<NozzleWeld> getNozzleWeldNode() {
        // The nozzle weld hangs directly off the weld node, unlike the chamfers, which go through
        // the STS weld node.
        return getWeldNode().getNozzleWeldNode();
    }

    @Override
    public ChamferNode<Chamfer> getChamferNode() {
        return getWeldNode().getWeldSTSNode().getChamferNode();
    }

    @Override
    public ChamferStraightNode getChamferStraightNode() {
        // The straight chamfer sits directly under the symmetric node. The other symmetric shapes
        // sit one level deeper, under the not-straight node.
        return getChamferNode().getSymmetricChamferNode().getChamferStraightNode();
    }

    @Override
    public ChamferUNode getChamferUNode() {
        return getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferUNode();
    }

    @Override
    public ChamferVNode getChamferVNode() {
        return getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferVNode();
    }

    @Override
    public ChamferDoubleUNode getChamferDoubleUNode() {
        return getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleUNode();
    }

    @Override
    public ChamferDoubleVNode getChamferDoubleVNode() {
        return getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferDoubleVNode();
    }

    @Override
    public ChamferXNode<ChamferX> getChamferXNode() {
        return getChamferNode().getSymmetricChamferNode().getChamferNotStraightNode().getChamferXNode();
    }

    @Override
    public ChamferXUUNode getChamferXUUNode() {
        // The XUU to XVV nodes are read straight from the X node. The XUUU to XVVV nodes below go
        // through its three-floors node.
        return getChamferXNode().getChamferXUUNode();
    }

    @Override
    public ChamferXUVNode getChamferXUVNode() {
        return getChamferXNode().getChamferXUVNode();
    }

    @Override
    public ChamferXVUNode getChamferXVUNode() {
        return getChamferXNode().getChamferXVUNode();
    }

    @Override
    public ChamferXVVNode getChamferXVVNode() {
        return getChamferXNode().getChamferXVVNode();
    }

    @Override
    public ChamferXUUUNode getChamferXUUUNode() {
        // Deepest chain of the class, traced: after getCloneNode it calls eight node getters:
        // weld, STS weld, chamfer, symmetric, not straight, X, three floors, then XUUU.
        return getChamferXNode().getChamferThreeFloorsNode().getChamferXUUUNode();
    }

    @Override
    public ChamferXUUVNode getChamferXUUVNode() {
        return getChamferXNode().getChamferThreeFloorsNode().getChamferXUUVNode();
    }

    @Override
    public ChamferXVVUNode getChamferXVVUNode() {
        return getChamferXNode().getChamferThreeFloorsNode().getChamferXVVUNode();
    }

    @Override
    public ChamferXVVVNode getChamferXVVVNode() {
        return getChamferXNode().getChamferThreeFloorsNode().getChamferXVVVNode();
    }

    @Override
    public ChamferJNode getChamferJNode() {
        // The J, Y and K shapes belong to the asymmetric branch of the chamfer node.
        return getChamferNode().getAsymmetricChamferNode().getChamferJNode();
    }

    @Override
    public ChamferYNode getChamferYNode() {
        return getChamferNode().getAsymmetricChamferNode().getChamferYNode();
    }

    @Override
    public ChamferKNode<ChamferK> getChamferKNode() {
        return getChamferNode().getAsymmetricChamferNode().getChamferKNode();
    }

    @Override
    public ChamferKUUNode getChamferKUUNode() {
        // The K variants are read from the node that getChamferKNode walks to. Each call therefore
        // re-walks the weld, STS weld, chamfer and asymmetric nodes first.
        return getChamferKNode().getChamferKUUNode();
    }

    @Override
    public ChamferKUVNode getChamferKUVNode() {
        return getChamferKNode().getChamferKUVNode();
    }

    @Override
    public ChamferKVUNode getChamferKVUNode() {
        return getChamferKNode().getChamferKVUNode();
    }

}
