/*
 * Proxies a parent view context for one plane of a multi-plane view, set by a fixed index. The
 * plane cursor in slot 2 of the parent's cursor array is wrapped so this view reads the parent's
 * plane plus the index, wrapping at the source's plane count, and writes back the inverse shift.
 * Coordinate-system and subset nodes are built per dimension on first request and cached in
 * six-slot arrays, and each coordinate system is built over this context's subset node for the
 * same dimension.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.core.data.curseur.ICoordSystemNode;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.util.IIbstSubset;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetCoordSystemNode;
import fr.pelnenia.civavisu.us.ibst.util.IbstSubsetDimNode;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.dn.UnavailableValueException;
import fr.pelnenia.xtools.dn.ValuedInstance;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;

import java.beans.PropertyChangeEvent;

public class IbstViewContextImpactChildMultiPlan extends ProxyViewContextImpact implements 
        IIbstViewContextImpactMultiPlan 
{

    private final int index;
    private ICoordSystemNode[] ctrlCoordSys;
    private IInstanceNode<IIbstSubset>[] ctrlSubsets;

    public IbstViewContextImpactChildMultiPlan(IIbstViewContextImpact impact, int index) {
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
        // Only slot 2 is replaced; the other cursors stay the parent's. Example: with index 2 and
        // 5 planes, parent plane 4 reads as 1 here.
        cst[2] = new CurseurPlan(cst[2], srcNode, this.index);
        return cst;
    }
    
    /**
     * Plane cursor shifted by a fixed index, wrapping around the number of planes of the source.
     */
    private static class CurseurPlan extends ADataNode implements IIntegerNode {
        
        private final IIntegerNode refCurseur;
        private final IIBSTSrcNode srcNode;
        private final int index;
        /**
         * -1 marks the plane count as not yet read.
         */
        private int nbPlan = -1;
        /**
         * Snapshot of the shifted value, dropped on every change notification.
         */
        private IValuedInstance<Integer> instance;
        public CurseurPlan(IIntegerNode refCurseur, IIBSTSrcNode srcNode, int index) {
            this.refCurseur = refCurseur;
            this.srcNode = srcNode;
            this.index = index;
            // Listening to both the parent cursor and the source means a change in either clears
            // the cached value and plane count.
            this.listenTo(refCurseur);
            this.listenTo(srcNode);
        }

        @Override
        public boolean isSettable() {
           return true;
        }

        @Override
        public void setAjusting(boolean ajusting) {
            // Forwarded to the parent cursor, which holds the real value.
            this.refCurseur.setAjusting(ajusting);
        }

        @Override
        public void setValue(Integer plan) {
            // Inverse of getValue: subtracts the index and adds one plane count if the result is
            // negative. Example: index 2, 5 planes, plan 1 gives -1, then 4.
            int cursor = plan.intValue() - this.index;
            if (cursor < 0) {
                cursor = cursor + this.getNbPlan();
            }
            this.refCurseur.setValue(cursor);
        }

        @Override
        public Integer getValue() throws UnavailableValueException {
            // Adds the index and subtracts the plane count once if the result reaches it. Example:
            // index 3, 5 planes, parent 4 gives 7, then 2.
            int cursor = this.refCurseur.getValue().intValue() + this.index;
            if (cursor >= this.getNbPlan()) {
                cursor = cursor - this.getNbPlan();
            }
            return cursor;
        }

        public int getNbPlan() {
            // The plane count is cached after the first successful read until the next change
            // notification. An interruption returns 0 without caching, so the next
            // call tries again.
            if (this.nbPlan < 0) {
                try {
                    // The source instance is cast to IIBSTSrc, and its sequence count serves as
                    // the number of planes.
                    this.nbPlan = ((IIBSTSrc) this.srcNode.getInstance()).getNbSequence();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return this.nbPlan;
        }

        @Override
        public IValuedInstance<Integer> getInstance()
                throws UnavailableInstanceException {
            if (this.instance == null) {
                // Reads the shifted value once and keeps it until a change notification clears it.
                this.instance = new ValuedInstance<Integer>(this.getValue());
            }
            return this.instance;
        }
        
        @Override
        public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
            super.handlePropertyChangeEvent(evt);
            // Clearing the cached instance and plane count forces the next getInstance to re-read
            // the shifted value.
            this.instance = null;
            this.nbPlan = -1;
        }
        
    }
    
    @Override
    public ICoordSystemNode getCoordSystemNode(int dim) {
        // The range is only checked when assertions are enabled; 4 and 5 still fit the array, and
        // larger values throw ArrayIndexOutOfBoundsException.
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
