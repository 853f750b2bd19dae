/*
 * Proxies a parent view context for one plane held at a fixed index, with no link to any plane
 * cursor. Both cursor sets get a new IntegerNode holding the index in slot 2. For dimension 2,
 * both probe quantity cursors are new nodes holding the index as a double. Other slots and
 * dimensions come from the parent. Coordinate systems and subset nodes are cached per dimension in
 * the same way as in IbstViewContextImpactChildMultiPlan.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetDimNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.pelnenia.xtools.dn.intg.IntegerNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;

public class IbstViewContextImpactChildMultiPlanFixed extends ProxyViewContextImpact implements 
        IIbstViewContextImpactMultiPlan {

    private final int index;
    private ICoordSystemNode[] ctrlCoordSys;
    private IInstanceNode<IIbstSubset>[] ctrlSubsets;

    public IbstViewContextImpactChildMultiPlanFixed(IIbstViewContextImpact impact, int index) {
        super(impact);
        this.index = index;
    }

    @Override
    public final int getPlan() {
        return index;
    }

    @Override
    public IIntegerNode[] buildCursorNodes(IIBSTSrcNode srcNode) {
        IIntegerNode[] cst = super.buildCursorNodes(srcNode);
        // Unlike the multi-plan child, this node is not bound to the parent's plane cursor, so
        // moving that cursor does not change the plane of this view.
        cst[2] = new IntegerNode(this.index);
        return cst;
    }

    @Override
    public IIntegerNode[] buildCursor2Nodes(IIBSTSrcNode srcNode) {
        IIntegerNode[] cst2 = super.buildCursor2Nodes(srcNode);
        // The second cursor set gets its own separate node, so the two sets do not share a plane
        // node.
        cst2[2] = new IntegerNode(this.index);
        return cst2;
    }

    @Override
    public IPropertyValueNode<Double> buildProbeQteCurseur(int dim) {
        if (dim == 2) {
            // Each call returns a new unbound node holding the index; for example, index 3 gives
            // 3.0.
            IPropertyValueNode<Double> node = new PropertyValueNode(Double.valueOf(this.index));
            return node;
        } else {
            return super.buildProbeQteCurseur(dim);
        }
    }

    @Override
    public IPropertyValueNode<Double> buildProbe2QteCurseur(int dim) {
        if (dim == 2) {
            IPropertyValueNode<Double> node = new PropertyValueNode(Double.valueOf(this.index));
            return node;
        } else {
            return super.buildProbe2QteCurseur(dim);
        }
    }
    
    @Override
    public ICoordSystemNode getCoordSystemNode(int dim) {
        assert (dim == 0 ||  dim == 1 || dim == 2 || dim == 3);
        // The array and each slot are created lazily, so a dimension is built once and then
        // reused.
        if (this.ctrlCoordSys == null || this.ctrlCoordSys[dim] == null) {
            if (this.ctrlCoordSys == null) {
                this.ctrlCoordSys = new ICoordSystemNode[6];
            }
            this.ctrlCoordSys[dim] = buildCoordSystemNode(dim);
        }
        return this.ctrlCoordSys[dim];
    }

    public ICoordSystemNode buildCoordSystemNode(int dim) {
        // Going through getSubsetNode makes the coordinate system share the cached subset node for
        // this dimension.
        return new IbstSubsetCoordSystemNode(getSubsetNode(dim));
    }

    @Override
    public IInstanceNode<IIbstSubset> getSubsetNode(int dim) {
        assert (dim == 0 ||  dim == 1 || dim == 2 || dim == 3);
        if (this.ctrlSubsets == null || this.ctrlSubsets[dim] == null) {
            if (this.ctrlSubsets == null) {
                this.ctrlSubsets = new IInstanceNode[6];
            }
            this.ctrlSubsets[dim] = buildSubsetNode(dim);
        }
        return this.ctrlSubsets[dim];
    }

    private IbstSubsetDimNode buildSubsetNode(int dim) {
        // Uses getCoordinateSystemNode, which is a different method from the getCoordSystemNode
        // override above, together with the proxied source and this context's cursors.
        return new IbstSubsetDimNode(getSourceNode(), getCurseurs(), getCoordinateSystemNode(dim), dim);
    }
}
