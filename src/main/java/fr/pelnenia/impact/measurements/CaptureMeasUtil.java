/*
 * Static helpers and reactive compute nodes for capture measurements. The getGateIds methods turn
 * a list of CaptureMeasGateType into integer gate codes read from the Rafale list in the global
 * DefaultContext, and getTypeFromValue maps a code back to its type. The AViewNode subclasses
 * derive a salvo index, a gate index or a skew value from the global view state.
 * CursorSnapShotNode combines three such Integer nodes to pick cursor nodes from a
 * CursorGrObjNodeManager and copies their values into one CursorSnapShot per dimension. Each view
 * node registers its dependencies in its constructor and detaches them in releaseViewNode.
 */
package fr.pelnenia.impact.measurements;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpactMultiPlan;
import fr.pelnenia.impact.imagerie.v3d.ViewScan3DContainer;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ICaptureViewContextToSourceUniqueIdAccessor;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.ListModel;

// =========================================================================
// TYPE class CaptureMeasUtil
// =========================================================================
public final class CaptureMeasUtil
{
    // =========================================================================
    // CONSTRUCTOR
    // =========================================================================
    private CaptureMeasUtil()
    {
    }

    // =========================================================================
    // STATIC PUBLIC METHODS
    // =========================================================================
    public static Integer[] getGateIdsRepresentAll(final int rafaleId)
    {
        // Builds the gate codes for the one Rafale found under rafaleId: the synchro code first
        // when that Rafale has a synchro gate, then the gate codes. Unlike getGateIds, it adds no
        // Current (100) or AllGates (101) code and needs no duplicate check, since only one Rafale
        // is read.
        final List<Integer> result = new ArrayList<Integer>();
        // Here rafaleId is a lookup key passed to getNodeAt, not a list position as in the
        // two-argument getGateIds; when getNodeAt returns null the method returns an empty array.
        final RafaleNode rafaleNode =
                        (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, rafaleId);
        if (rafaleNode != null)
        {
            final Rafale rafale = rafaleNode.getValue();
            if (rafale != null && rafale.getPortes() != null)
            {
                if (rafale.getPortes().getPorteSynchro() != null)
                {
                    result.add(Integer.valueOf(ModelConstants.SYNCHRO_GATE_ID));
                }
                // Adds each value MathUtil.count yields for the size of the gate list, so these
                // codes depend only on how many gates there are, not on what the gates hold.
                for (final int val : MathUtil.count(rafale.getPortes().getPorte().size()))
                {
                    result.add(val);
                }
            }
        }
        // toArray with a presized array fills and returns that same array, so an empty result
        // gives a zero-length array, never null.
        final Integer[] ret = new Integer[result.size()];
        return result.toArray(ret);
    }

    // =========================================================================
    // STATIC PUBLIC METHODS
    // =========================================================================
    public static Integer[] getGateIds(final List<CaptureMeasGateType> mapping)
    {
        // Merges the gate codes of every Rafale in the global list model into one list without
        // duplicates, in first-seen order. The order is 100 first if Current is requested, then
        // per Rafale the synchro code, the gate codes and the DeltaG codes when their types are in
        // mapping, and 30 then 29 for Rafales that isBalayageATFM accepts. mapping must not be
        // null; an empty mapping gives an empty array.
        final List<Integer> result = new ArrayList<Integer>();
        // Only the list model is read; each of its elements is cast to Rafale below.
        final ListModel model = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getListModel();
        if (mapping.contains(CaptureMeasGateType.Current))
        {
            if (result.contains(100) == false)
            {
                result.add(100);
            }
        }
        // Codes from several Rafales are kept once each because every add is guarded by contains.
        for (int x = 0; x < model.getSize(); x++)
        {
            final Rafale rafale = (Rafale) model.getElementAt(x);
            // A Rafale without a gate container contributes no synchro, Gx or DeltaG codes, but it
            // can still add the ATFM codes, which are checked outside this block.
            if (rafale.getPortes() != null)
            {
                if (rafale.getPortes().getPorteSynchro() != null)
                {
                    if (mapping.contains(CaptureMeasGateType.Gsynch))
                    {
                        if (result.contains(ModelConstants.SYNCHRO_GATE_ID) == false)
                        {
                            result.add(ModelConstants.SYNCHRO_GATE_ID);
                        }
                    }
                }
                if (mapping.contains(CaptureMeasGateType.Gx))
                {
                    for (final int val : MathUtil.count(rafale.getPortes().getPorte().size()))
                    {
                        if (result.contains(val) == false)
                        {
                            result.add(val);
                        }
                    }
                }
                if (mapping.contains(CaptureMeasGateType.DeltaG))
                {
                    // ImpactTools.getDeltaGateIds supplies the DeltaG codes per Rafale; a code
                    // shared by several Rafales is kept once.
                    for (final int val : ImpactTools.getDeltaGateIds(rafale))
                    {
                        if (result.contains(val) == false)
                        {
                            result.add(val);
                        }
                    }
                }
            }
            if (mapping.contains(CaptureMeasGateType.ATFM))
            {
                if (ImpactTools.isBalayageATFM(rafale) == true)
                {
                    if (result.contains(30) == false)
                    {
                        result.add(30);
                    }
                    if (result.contains(29) == false)
                    {
                        result.add(29);
                    }
                }
            }
        }
        // 101 is added only when at least two codes other than 100 are present. With result [100,
        // 0, 1] the size is 3 > 2 and 101 is appended, while [100, 0] gets no 101, so a single
        // gate never gets an all-gates entry.
        if (mapping.contains(CaptureMeasGateType.AllGates))
        {
            if (result.contains(101) == false)
            {
                if (result.contains(100))
                {
                    if (result.size() > 2)
                    {
                        result.add(101);
                    }
                }
                else
                {
                    if (result.size() > 1)
                    {
                        result.add(101);
                    }
                }
            }
        }
        // A two-entry result holding 100 is returned without it: [100, 0] becomes [0]. remove
        // receives the position from indexOf, because remove(int) removes by position, not by
        // value.
        if (result.size() == 2 && result.contains(100))
        {
            result.remove(result.indexOf(100));
        }
        final Integer[] ret = new Integer[result.size()];
        return result.toArray(ret);
    }

    // =========================================================================
    // STATIC PUBLIC METHODS
    // =========================================================================
    public static Integer[] getGateIds(final List<CaptureMeasGateType> mapping, final int rafaleId)
    {
        // Follows the same rules as the one-argument getGateIds, but reads only the Rafale at
        // position rafaleId of the list model, so only that Rafale's codes can appear.
        final List<Integer> result = new ArrayList<Integer>();
        final ListModel model = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getListModel();
        if (mapping.contains(CaptureMeasGateType.Current))
        {
            if (result.contains(100) == false)
            {
                result.add(100);
            }
        }
        // An index at or past the model size reads no Rafale. The result then holds at most 100,
        // and the final pruning step leaves it in place, so mapping {Current} alone still yields
        // [100].
        if (model.getSize() > rafaleId)
        {
            final Rafale rafale = (Rafale) model.getElementAt(rafaleId);
            if (rafale.getPortes() != null)
            {
                if (rafale.getPortes().getPorteSynchro() != null)
                {
                    if (mapping.contains(CaptureMeasGateType.Gsynch))
                    {
                        if (result.contains(ModelConstants.SYNCHRO_GATE_ID) == false)
                        {
                            result.add(ModelConstants.SYNCHRO_GATE_ID);
                        }
                    }
                }
                if (mapping.contains(CaptureMeasGateType.Gx))
                {
                    for (final int val : MathUtil.count(rafale.getPortes().getPorte().size()))
                    {
                        if (result.contains(val) == false)
                        {
                            result.add(val);
                        }
                    }
                }
                if (mapping.contains(CaptureMeasGateType.DeltaG))
                {
                    for (final int val : ImpactTools.getDeltaGateIds(rafale))
                    {
                        if (result.contains(val) == false)
                        {
                            result.add(val);
                        }
                    }
                }
            }
            // The ATFM test runs whether or not the Rafale has a gate container, and adds 30
            // before 29.
            if (mapping.contains(CaptureMeasGateType.ATFM))
            {
                if (ImpactTools.isBalayageATFM(rafale) == true)
                {
                    if (result.contains(30) == false)
                    {
                        result.add(30);
                    }
                    if (result.contains(29) == false)
                    {
                        result.add(29);
                    }
                }
            }
        }
        // For example, with mapping {Gx, AllGates} and this Rafale holding two gates, the two gate
        // codes give size 2 > 1 and 101 is appended.
        if (mapping.contains(CaptureMeasGateType.AllGates))
        {
            if (result.contains(101) == false)
            {
                if (result.contains(100))
                {
                    if (result.size() > 2)
                    {
                        result.add(101);
                    }
                }
                else
                {
                    if (result.size() > 1)
                    {
                        result.add(101);
                    }
                }
            }
        }
        // This is the same pruning as in the one-argument version: a two-entry result containing
        // 100 keeps only the other code.
        if (result.size() == 2 && result.contains(100))
        {
            result.remove(result.indexOf(100));
        }
        final Integer[] ret = new Integer[result.size()];
        return result.toArray(ret);
    }

    // =========================================================================
    // STATIC PUBLIC METHODS
    // =========================================================================
    // Indices : 29/30 ATFM, 100 porte courante, < 16 portes Gx, 31 synchro,
    // 101 toutes les portes, 16..21 portes DeltaG
    public static CaptureMeasGateType getTypeFromValue(final Integer value)
    {
        // Branches are tested top to bottom and the first match wins. Any value below 16,
        // including a negative one, is Gx, and a value matching no branch yields null, just as a
        // null input does. Both 29 and 30 map to ATFM, so the type alone does not tell which code
        // was given.
        if (value == null)
        {
            return null;
        }
        if (value.intValue() == 30)
        {
            return CaptureMeasGateType.ATFM;
        }
        else if (value.intValue() == 29)
        {
            return CaptureMeasGateType.ATFM;
        }
        else if (value.intValue() == 100)
        {
            return CaptureMeasGateType.Current;
        }
        else if (value.intValue() < 16)
        {
            return CaptureMeasGateType.Gx;
        }
        else if (value.intValue() == ModelConstants.SYNCHRO_GATE_ID)
        {
            return CaptureMeasGateType.Gsynch;
        }
        else if (value.intValue() == 101)
        {
            return CaptureMeasGateType.AllGates;
        }
        else if (value.intValue() >= 16 && value.intValue() <= 21)
        {
            return CaptureMeasGateType.DeltaG;
        }
        return null;
    }

    // =========================================================================
    // TYPE abstract class
    // "AViewNode"
    // =========================================================================
    public static abstract class AViewNode extends AComputeNode<Integer>
    {
        // =========================================================================
        // CONSTRUCTOR
        // =========================================================================
        public AViewNode()
        {
            // Fixes the computed value type to Integer for every view node. Each subclass here
            // removes in releaseViewNode the dependencies it added in its constructor.
            super(Integer.class);
        }

        // =========================================================================
        // PUBLIC ABSTRACT METHODS
        // =========================================================================
        public abstract void releaseViewNode();

    } // END: TYPE abstract class AViewNode
      // =========================================================================

    // =========================================================================
    // TYPE class
    // "CaptureMeasUtil.SalvoViewNode"
    // =========================================================================
    public static class SalvoViewNode extends AViewNode
    {
        // =========================================================================
        // MEMBERS
        // =========================================================================
        private final INode<Integer> salvoNode;
        /**
         * This is the global current Rafale index property. It drives recomputation through the
         * dependency and pushes into salvoNode through the listener.
         */
        private final IRONode<Integer> viewNode;
        private final IRONode<Boolean> lockedNode;

        /**
         * Holds the last value returned by computePropertyValue. While locked, it is returned
         * unchanged, so the node keeps the salvo it had when the lock was set.
         */
        private transient Integer currentValue;

        /**
         * Copies every change of the view's Rafale index into salvoNode unless lockedNode is true,
         * so an unlocked measurement follows the view and a locked one keeps its own salvo.
         */
        private final PropertyChangeListener listener = new PropertyChangeListener()
        {
            @Override
            public void propertyChange(final PropertyChangeEvent event)
            {
                // lockedNode's value is unboxed here, in the constructor and in
                // computePropertyValue, so it must never hold null.
                if (lockedNode.getValue())
                {
                    return;
                }
                // The new index goes straight into salvoNode, not into currentValue;
                // computePropertyValue refreshes currentValue through the dependency.
                salvoNode.setValue(viewNode.getValue());
            }
        };

        // =========================================================================
        // CONSTRUCTOR
        // =========================================================================
        public SalvoViewNode(final INode<Integer> salvoNode, final IRONode<Boolean> lockedNode)
        {
            super();
            this.salvoNode = salvoNode;
            this.lockedNode = lockedNode;
            // The view index is fetched before the listener is attached and before the initial
            // sync below, since both read it.
            this.viewNode = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();

            // Dependances
            addDependency(this.viewNode);
            // The listener is registered in the constructor, so every SalvoViewNode stays attached
            // to the global property until releaseViewNode runs.
            this.viewNode.addPropertyChangeListener("value", this.listener);
            // At creation, a locked node keeps the salvo already in salvoNode. An unlocked node
            // overwrites salvoNode with the view index so both start equal: for example, view
            // index 2 sets both salvoNode and currentValue to 2.
            if (lockedNode.getValue())
            {
                this.currentValue = salvoNode.getValue();
            }
            else
            {
                ((INode) salvoNode).setValue(this.viewNode.getValue());
                this.currentValue = this.viewNode.getValue();
            }
        } // END: CONSTRUCTOR

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        @Override
        public Integer computePropertyValue()
        {
            // When locked, this returns the frozen value even if the view index changes. When
            // unlocked, it reads the view index and remembers it, so a later lock freezes the last
            // index seen.
            if (this.lockedNode.getValue())
            {
                return this.currentValue;
            }
            this.currentValue = this.viewNode.getValue();
            return this.currentValue;
        }

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        @Override
        public void releaseViewNode()
        {
            // Both the dependency and the listener must be removed; dropping only the dependency
            // would leave salvoNode still following the view.
            removeDependencies(this.viewNode);
            this.viewNode.removePropertyChangeListener("value", this.listener);
        }

    } // END: TYPE class "SalvoViewNode"
      // =========================================================================

    // =========================================================================
    // TYPE class
    // "CaptureMeasUtil.GateViewNode"
    // =========================================================================
    public static class GateViewNode extends AViewNode
    {
        // =========================================================================
        // MEMBERS
        // =========================================================================
        private final INode<Integer> gateNode;
        private final IRONode<Integer> viewNode;

        // =========================================================================
        // CONSTRUCTOR
        // =========================================================================
        public GateViewNode(final INode<Integer> gateNode)
        {
            super();
            this.gateNode = gateNode;
            // Dependances
            addDependency(this.gateNode);
            // The node depends on both the stored gate and the global current gate index, so a
            // change in either recomputes the value.
            this.viewNode = DefaultContext.getGlobalContext().getCurrentPorteIndexProperty();
            addDependency(this.viewNode);
        } // END: CONSTRUCTOR

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        @Override
        public Integer computePropertyValue()
        {
            // 100 : porte courante, remplacee par la porte de la vue
            if (this.gateNode.getValue().intValue() == 100 && this.viewNode.getValue() != null)
            {
                // Only the code 100 is resolved: with gateNode holding 100 and a view gate of 3,
                // the result is 3. gateNode must not hold null, since its value is unboxed in the
                // test.
                return this.viewNode.getValue();
            }
            // Every other gate code passes through unchanged, and so does 100 when the view gate
            // index is null.
            return this.gateNode.getValue();
        }

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        @Override
        public void releaseViewNode()
        {
            removeDependencies(this.gateNode);
            removeDependencies(this.viewNode);
        }

    } // END: TYPE class "GateViewNode"
      // =========================================================================

    // =========================================================================
    // TYPE class
    // "CaptureMeasUtil.SkewViewNode"
    // =========================================================================
    public static class SkewViewNode extends AViewNode
    {
        // =========================================================================
        // MEMBERS
        // =========================================================================
        private final IRONode<IView> viewNode;
        /**
         * Maps a view context to its source unique id, from which the skew number is parsed.
         */
        private final ICaptureViewContextToSourceUniqueIdAccessor contextToSourceUniqueIdAccessor;

        // =========================================================================
        // CONSTRUCTOR
        // =========================================================================
        public SkewViewNode(final ICaptureViewContextToSourceUniqueIdAccessor theContextToSourceUniqueIdAccessor)
        {
            super();
            this.contextToSourceUniqueIdAccessor = theContextToSourceUniqueIdAccessor;

            // Dependances
            this.viewNode = DefaultContext.getGlobalContext().getSelectedViewNode();
            // The only dependency is the selected view, so the skew is recomputed when the
            // selection changes.
            addDependency(this.viewNode);
        } // END: CONSTRUCTOR

        // =========================================================================
        // PRIVATE METHODS
        // =========================================================================
        private int getSkewOrDefault(final int theDefaultSkewValue)
        {
            int result = theDefaultSkewValue;
            final IView theView = this.viewNode.getValue();
            // Keeps the default when there is no view, when the view is a ViewScan3DContainer,
            // when it has no essentials, or when its context is not an IIbstViewContextImpact; the
            // instanceof test also rejects a null context.
            if (theView != null && theView.getViewEssentials() != null && (theView instanceof ViewScan3DContainer) == false
                            && theView.getViewEssentials().getViewContext() instanceof IIbstViewContextImpact)
            {
                final String theFullGUID = this.contextToSourceUniqueIdAccessor.getSourceUniqueId((IIbstViewContext) theView.getViewEssentials().getViewContext());
                // Le numero de skew suit le marqueur "FDM" de l'identifiant de source
                if (theFullGUID != null && theFullGUID.contains("FDM"))
                {
                    // The id must contain the marker exactly once, with something after it.
                    // "abcFDM2" splits into ["abc", "2"] and gives 2, and "FDM3" gives ["", "3"]
                    // and 3. "abcFDM" drops its trailing empty part, has length 1 and keeps the
                    // default, and so does an id holding the marker twice.
                    final String[] test = theFullGUID.split("FDM");
                    if (test != null && test.length == 2)
                    {
                        // If the suffix is not a decimal int, parseInt throws
                        // NumberFormatException out of computePropertyValue.
                        result = Integer.parseInt(test[1]);
                    }
                }
            }
            return result;
        } // END: getSkewOrDefault(...)

        @Override
        public Integer computePropertyValue()
        {
            // 0 is the skew used whenever no number can be read from the selected view.
            return getSkewOrDefault(0);
        } // END: computePropertyValue()

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        @Override
        public void releaseViewNode()
        {
            removeDependencies(this.viewNode);
        } // END: releaseViewNode()

    } // END: TYPE class "SkewViewNode"
      // =========================================================================

    // =========================================================================
    // TYPE class
    // "CaptureMeasUtil.SkewViewAcqNode"
    // =========================================================================
    public static class SkewViewAcqNode extends AViewNode
    {
        // =========================================================================
        // MEMBERS
        // =========================================================================
        private final IRONode<IView> viewNode;

        // =========================================================================
        // CONSTRUCTOR
        // =========================================================================
        public SkewViewAcqNode()
        {
            super();

            // Dependances
            this.viewNode = DefaultContext.getGlobalContext().getSelectedViewNode();
            addDependency(this.viewNode);
        } // END: CONSTRUCTOR

        // =========================================================================
        // PRIVATE METHODS
        // =========================================================================
        private int getSkewOrDefault(final int theDefaultSkewValue)
        {
            int result = theDefaultSkewValue;
            final IView theView = this.viewNode.getValue();
            // Applies the same rejection rules as SkewViewNode, but the value is read directly as
            // the plan of a multi-plan context instead of being parsed from an id; any other view
            // gives the default.
            if (theView != null && (theView instanceof ViewScan3DContainer) == false && theView.getViewEssentials() != null
                            && theView.getViewEssentials().getViewContext() instanceof IIbstViewContextImpactMultiPlan)
            {
                result = ((IIbstViewContextImpactMultiPlan) theView.getViewEssentials().getViewContext()).getPlan();
            }
            return result;
        } // END: getSkewOrDefault(...)

        @Override
        public Integer computePropertyValue()
        {
            // 0 is returned for any view without a multi-plan context.
            return getSkewOrDefault(0);
        } // END: computePropertyValue()

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        @Override
        public void releaseViewNode()
        {
            removeDependencies(this.viewNode);
        } // END: releaseViewNode()

    } // END: TYPE class "SkewViewAcqNode"
      // =========================================================================

    // =========================================================================
    // TYPE class
    // "CaptureMeasUtil.CursorSnapShotNode"
    // =========================================================================
    public static class CursorSnapShotNode extends AComputeNode<CursorAllSnapShot>
    {
        // =========================================================================
        // MEMBERS
        // =========================================================================
        private final IRONode<Integer> salvoNode;
        private final IRONode<Integer> gateNode;
        private final IRONode<Integer> skewNode;

        /**
         * Supplies the per-dimension cursor nodes; each lookup is keyed by salvo, gate, skew and
         * dimension.
         */
        private final CursorGrObjNodeManager manager;
        /**
         * These hold the salvo, gate and skew whose cursor nodes are currently registered as
         * dependencies. removeListener relies on them still holding the old values when it runs.
         */
        private int currentSalvo;
        private int currentGate;
        private int currentSkew;

        // =========================================================================
        // CONSTRUCTOR
        // =========================================================================
        public CursorSnapShotNode(final CursorGrObjNodeManager theManager, final IRONode<Integer> salvo, final IRONode<Integer> gate, final IRONode<Integer> skew)
        {
            // The computed value is a CursorAllSnapShot rather than an Integer, so this node
            // extends AComputeNode directly instead of AViewNode.
            super(CursorAllSnapShot.class);

            this.salvoNode = salvo;
            this.gateNode = gate;
            this.skewNode = skew;
            this.manager = theManager;

            // The initial values must be read before addListener, which uses them to choose the
            // cursor nodes to depend on. All three source nodes must hold non-null values, since
            // they are unboxed into int.
            this.currentSalvo = this.salvoNode.getValue();
            this.currentGate = this.gateNode.getValue();
            this.currentSkew = this.skewNode.getValue();

            // Dependances
            addListener();

            // The three index nodes and the visible cursor count are fixed dependencies; only the
            // cursor nodes change with the indices.
            addDependency(salvo);
            addDependency(gate);
            addDependency(skew);
            addDependency(theManager.getVisibleCursorCountNode());

        } // END: CONSTRUCTOR

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        @Override
        public CursorAllSnapShot computePropertyValue()
        {
            // Each value is read once and used both for the change check and for building, so one
            // computation sees a consistent salvo, gate and skew.
            final int localSalvo = this.salvoNode.getValue();
            final int localGate = this.gateNode.getValue();
            final int localSkew = this.skewNode.getValue();
            // When salvo, gate or skew changed, the dependencies move to the new cursor nodes. The
            // old ones are removed while the fields still hold the old values, then the fields are
            // updated and the new ones added. Swapping these steps would leave the old nodes
            // attached: a gate change from 0 to 1 would keep the gate-0 cursor nodes as
            // dependencies.
            if (localSalvo != this.currentSalvo || this.currentGate != localGate || localSkew != this.currentSkew)
            {
                removeListener();

                this.currentSalvo = localSalvo;
                this.currentGate = localGate;
                this.currentSkew = localSkew;
                addListener();
            }
            // A fresh CursorAllSnapShot is built on every computation. buildSnapShot always
            // returns an object, so every EnumDimension gets an entry, with valid false when that
            // dimension has no first cursor node.
            final CursorAllSnapShot result = new CursorAllSnapShot();
            for (final EnumDimension dim : EnumDimension.values())
            {
                final CursorSnapShot snapShot = buildSnapShot(dim, this.manager, localSalvo, localGate, localSkew);
                if (snapShot != null)
                {
                    result.mapCursor.put(dim, snapShot);
                }
            }
            return result;
        } // END: computePropertyValue()

        // =========================================================================
        // PRIVATE METHODS
        // =========================================================================
        private void addListener()
        {
            for (final EnumDimension dim : EnumDimension.values())
            {
                // Each of the four cursor nodes per dimension is added only when the manager
                // returns one for the current indices, so a dimension without cursors adds no
                // dependency.
                if (this.manager.getFirstCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim) != null)
                {
                    addDependency(this.manager.getFirstCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
                }
                if (this.manager.getSecondCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim) != null)
                {
                    addDependency(this.manager.getSecondCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
                }
                if (this.manager.getThirdCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim) != null)
                {
                    addDependency(this.manager.getThirdCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
                }
                if (this.manager.getCursorUnitTypeNode(this.currentSalvo, this.currentGate, this.currentSkew, dim) != null)
                {
                    addDependency(this.manager.getCursorUnitTypeNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
                }
            }
        }

        // =========================================================================
        // PRIVATE METHODS
        // =========================================================================
        private void removeListener()
        {
            for (final EnumDimension dim : EnumDimension.values())
            {
                // This runs while the fields still hold the indices addListener used, so the same
                // lookups return the nodes it registered.
                removeDependencies(this.manager.getFirstCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
                removeDependencies(this.manager.getSecondCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
                removeDependencies(this.manager.getThirdCursorNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
                removeDependencies(this.manager.getCursorUnitTypeNode(this.currentSalvo, this.currentGate, this.currentSkew, dim));
            }
        }

    } // END: TYPE class "CursorSnapShotNode"
      // =========================================================================

    // =========================================================================
    // TYPE class
    // "CaptureMeasUtil.CursorAllSnapShot"
    // =========================================================================
    public static class CursorAllSnapShot
    {
        // =========================================================================
        // MEMBERS
        // =========================================================================
        public final HashMap<EnumDimension, CursorSnapShot> mapCursor;

        // =========================================================================
        // CONSTRUCTOR
        // =========================================================================
        public CursorAllSnapShot()
        {
            // The map starts empty and is filled by CursorSnapShotNode.computePropertyValue with
            // one CursorSnapShot per EnumDimension; the field is final but the map itself stays
            // mutable.
            this.mapCursor = new HashMap<EnumDimension, CursorSnapShot>();
        } // END: CONSTRUCTOR

    } // END: TYPE class "CursorAllSnapShot"
      // =========================================================================

    // =========================================================================
    // TYPE class
    // "CaptureMeasUtil.CursorSnapShot"
    // =========================================================================
    public static class CursorSnapShot
    {
        // =========================================================================
        // MEMBERS
        // =========================================================================
        public boolean valid;
        /**
         * buildSnapShot always sets cursorCount to 3. cursorCountVisible comes from the manager's
         * visible cursor count node and stays 0 when that node holds null.
         */
        public int cursorCountVisible;
        public int cursorCount;

        /**
         * Index values of the first, second and third cursor nodes, read from each node's index
         * node.
         */
        public int cursorDataIndex;
        public int cursorReferenceIndex;
        public int cursorMeasureIndex;

        /**
         * Values of the raw first, second and third cursor nodes and the raw unit.
         */
        public double cursorRawData;
        public double cursorRawReference;
        public double cursorRawMeasure;
        public EnumUnit cursorRawUnit;

        /**
         * Values of the first, second and third cursor nodes and of the unit node; a field whose
         * node is missing keeps 0 or null.
         */
        public double cursorData;
        public double cursorReference;
        public double cursorMeasure;
        public EnumUnit cursorUnit;

        // =========================================================================
        // PUBLIC METHODS
        // =========================================================================
        public void setEqualTo(final CursorSnapShot other)
        {
            // Copies every field of other into this object one by one; the EnumUnit references are
            // shared, and other must not be null.
            this.cursorDataIndex = other.cursorDataIndex;
            this.cursorReferenceIndex = other.cursorReferenceIndex;
            this.cursorMeasureIndex = other.cursorMeasureIndex;
            this.cursorCount = other.cursorCount;
            this.cursorCountVisible = other.cursorCountVisible;

            this.cursorRawData = other.cursorRawData;
            this.cursorRawReference = other.cursorRawReference;
            this.cursorRawMeasure = other.cursorRawMeasure;
            this.cursorRawUnit = other.cursorRawUnit;

            this.cursorData = other.cursorData;
            this.cursorReference = other.cursorReference;
            this.cursorMeasure = other.cursorMeasure;
            this.cursorUnit = other.cursorUnit;

            this.valid = other.valid;
        }

    } // END: TYPE class "CursorSnapShot"
      // =========================================================================

    // =========================================================================
    // STATIC PRIVATE METHODS
    // =========================================================================
    private static CursorSnapShot buildSnapShot(final EnumDimension dim, final CursorGrObjNodeManager manager, final int localSalvo, final int localGate, final int localSkew)
    {
        // Fills one snapshot for one dimension. valid becomes true only when a first cursor node
        // exists, and each other field is set only when its node is found. A dimension with no
        // cursor nodes therefore yields valid false, zero values, null units and cursorCount 3.
        final CursorSnapShot snapShot = new CursorSnapShot();
        if (manager.getFirstCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            // Cursor nodes must hold non-null Double values and their index nodes non-null Integer
            // values, since both are unboxed into primitive fields.
            snapShot.cursorData = (Double) manager.getFirstCursorNode(localSalvo, localGate, localSkew, dim).getValue();
            snapShot.valid = true;
        }
        if (manager.getFirstCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorDataIndex = (Integer) manager.getFirstCursorNode(localSalvo, localGate, localSkew, dim).getIndexNode().getValue();
        }
        if (manager.getSecondCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorReference = (Double) manager.getSecondCursorNode(localSalvo, localGate, localSkew, dim).getValue();
        }
        if (manager.getSecondCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorReferenceIndex = (Integer) manager.getSecondCursorNode(localSalvo, localGate, localSkew, dim).getIndexNode().getValue();
        }
        if (manager.getThirdCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorMeasure = (Double) manager.getThirdCursorNode(localSalvo, localGate, localSkew, dim).getValue();
        }
        if (manager.getThirdCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorMeasureIndex = (Integer) manager.getThirdCursorNode(localSalvo, localGate, localSkew, dim).getIndexNode().getValue();
        }
        if (manager.getCursorUnitTypeNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorUnit = (EnumUnit) manager.getCursorUnitTypeNode(localSalvo, localGate, localSkew, dim).getValue();
        }
        if (manager.getFirstRawCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorRawData = (Double) manager.getFirstRawCursorNode(localSalvo, localGate, localSkew, dim).getValue();
        }
        if (manager.getSecondRawCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorRawReference = (Double) manager.getSecondRawCursorNode(localSalvo, localGate, localSkew, dim).getValue();
        }
        if (manager.getThirdRawCursorNode(localSalvo, localGate, localSkew, dim) != null)
        {
            snapShot.cursorRawMeasure = (Double) manager.getThirdRawCursorNode(localSalvo, localGate, localSkew, dim).getValue();
        }
        // The raw unit is looked up by dimension only, so it is the same for every salvo, gate and
        // skew.
        if (manager.getCursorRawUnitType(dim) != null)
        {
            snapShot.cursorRawUnit = manager.getCursorRawUnitType(dim);
        }
        // cursorCount is the constant 3, matching the first, second and third cursor nodes read
        // above, while cursorCountVisible reports the manager's single visible count for every
        // dimension.
        snapShot.cursorCount = 3;
        if (manager.getVisibleCursorCountNode().getValue() != null)
        {
            snapShot.cursorCountVisible = manager.getVisibleCursorCountNode().getValue();
        }
        return snapShot;
    }

    // =========================================================================
    // STATIC PUBLIC METHODS
    // =========================================================================
    public static boolean checkLicencePro(final CaptureMeasIdentite measureId, final boolean pro)
    {
        // With pro true, the measure passes only if its platform list holds Pro. With pro false,
        // either Pc or Go suffices, so a measure listing only Pro returns false.
        if (pro)
        {
            return measureId.getPlatform().contains(CaptureMeasLicence.Pro);
        }
        return measureId.getPlatform().contains(CaptureMeasLicence.Pc) || measureId.getPlatform().contains(CaptureMeasLicence.Go);
    }

} // =========================================================================
  // END: TYPE class CaptureMeasUtil
  // =========================================================================
