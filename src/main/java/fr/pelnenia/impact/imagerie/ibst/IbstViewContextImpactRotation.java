/*
 * Wraps another view context for rotation views and keeps its own lazily built subset and
 * coordinate-system nodes, one per view id. A coordinate-system node is built around the subset
 * node of the same view, so the first request for either fills the subset cache for that view. The
 * cursor nodes come from the wrapped context, except that the left C-scan slot gets its own node.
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

/**
 * Class used for rotation views
 */
public class IbstViewContextImpactRotation extends ProxyViewContextImpact
{
    /**
     * Filled per view by getCoordSystemNode; the array is created with six slots on the first
     * request.
     */
    private ICoordSystemNode[] ctrlCoordSys;
    /**
     * Filled per view by getSubsetNode; allocated with six slots on first use, like ctrlCoordSys.
     */
    private IInstanceNode<IIbstSubset>[] ctrlSubsets;

    /**
     * Position in the cursor array returned by buildCursorNodes whose node is replaced.
     */
    private static final int LEFT_CSCAN_INDEX = 2;

    /**
     * Basic constructor
     * 
     * @param impl
     *            viewcontext used to create this one
     */
    public IbstViewContextImpactRotation(final IIbstViewContextImpact impl)
    {
        super(impl);
    }

    @Override
    public IIntegerNode[] buildCursorNodes(final IIBSTSrcNode srcNode)
    {
        // The array comes from the wrapped context and is changed in place before it is returned.
        final IIntegerNode[] retour = super.buildCursorNodes(srcNode);
        // A new IntegerNode with the current value replaces the inherited node, so this slot no
        // longer shares that node with the wrapped context.
        retour[LEFT_CSCAN_INDEX] = new IntegerNode((Integer) retour[LEFT_CSCAN_INDEX].getValue());
        return retour;
    }

    @Override
    public ICoordSystemNode getCoordSystemNode(final int viewId)
    {
        assert (viewId == 0) || (viewId == 1) || (viewId == 2) || (viewId == 3);

        // The cache is checked before anything is allocated; a view that has been built once
        // returns the same node on every later call.
        if ((this.ctrlCoordSys != null) && (this.ctrlCoordSys[viewId] != null))
        {
            return this.ctrlCoordSys[viewId];
        }
        if (this.ctrlCoordSys == null)
        {
            this.ctrlCoordSys = new ICoordSystemNode[6];
        }
        // buildCoordSystemNode calls getSubsetNode, so this also caches the subset node of the
        // same view.
        this.ctrlCoordSys[viewId] = buildCoordSystemNode(viewId);

        return this.ctrlCoordSys[viewId];
    }

    public ICoordSystemNode buildCoordSystemNode(final int viewId)
    {
        return new IbstSubsetCoordSystemNode(getSubsetNode(viewId));
    }

    @Override
    public IInstanceNode<IIbstSubset> getSubsetNode(final int viewId)
    {
        assert (viewId == 0) || (viewId == 1) || (viewId == 2) || (viewId == 3);

        if ((this.ctrlSubsets != null) && (this.ctrlSubsets[viewId] != null))
        {
            return this.ctrlSubsets[viewId];
        }
        if (this.ctrlSubsets == null)
        {
            this.ctrlSubsets = new IInstanceNode[6];
        }
        this.ctrlSubsets[viewId] = buildSubsetNode(viewId);

        return this.ctrlSubsets[viewId];
    }

    /**
     * Builds a IbstSubset used in a view
     * 
     * @param viewId
     *            id of the view \in {0, 1, 2, 3}
     * @return the {@link IbstSubsetDimNode} used by a view
     */
    private IbstSubsetDimNode buildSubsetNode(final int viewId)
    {
        // The coordinate system passed here comes from getCoordinateSystemNode, which is a
        // different method from getCoordSystemNode above.
        return new IbstSubsetDimNode(getSourceNode(), getCurseurs(), getCoordinateSystemNode(viewId), viewId);
    }
}
