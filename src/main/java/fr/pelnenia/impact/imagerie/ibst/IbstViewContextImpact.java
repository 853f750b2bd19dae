/*
 * Root view context for impact imaging that builds its source node through an injected factory and
 * supplies cursor quantity nodes per probe. Cloning wraps the factory's clone for the given id in
 * a new context and copies the amplitude unit name. Each probe's cursor list is built lazily from
 * the source node's IBST source on first request and then kept.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.ceaaccess.us.IGateDefinition;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.ibst.session.ARootIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.xtools.dn.dbl.DoubleNode;
import fr.pelnenia.xtools.dn.dbl.IDoubleNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.IPropertyValueNode;
import fr.pelnenia.xtools.dn.propertyvaluenode.PropertyValueNode;

import java.util.List;

public class IbstViewContextImpact extends ARootIbstViewContext implements IIbstViewContextImpact {

    private final ISrcNodeFactory srcNodeFactory;
    private List<IPropertyValueNode<Double>> qteCurseurs;
    private List<IPropertyValueNode<Double>> qteCurseurs2;

    public IbstViewContextImpact(ISrcNodeFactory srcNodeFactory) {
        // Default settings are delegated to a new DefaultViewContextImpact.
        super(new DefaultViewContextImpact());
        this.srcNodeFactory = srcNodeFactory;
    }

    public final ISrcNodeFactory getSrcNodeFactory() {
        return this.srcNodeFactory;
    }

    @Override
    public IIBSTSrcNode buildSourceNodeIntern() {
        return getSrcNodeFactory().build();
    }

    @Override
    public IIbstViewContextImpact cloneViewContext(final int id) {
        final IIbstViewContextImpact newViewCtx;

        // Only the amplitude unit name is copied explicitly here.
        newViewCtx = new IbstViewContextImpact(getSrcNodeFactory().cloneFactory(id));

        // Duplication info
        newViewCtx.getAmpUnitNode().setUnit(((IUnit) getAmpUnitNode().getValue()).getName());

        return newViewCtx;
    }

    @Override
    public IPropertyValueNode<Double> buildProbeQteCurseurs(int modeleTraducteur) {
        // Built once from the source node's instance, which must be an IIBSTSrc or the cast fails;
        // an interruption is rethrown as a RuntimeException. A null entry yields a fresh 0-valued
        // node that is not stored, and an index outside the list throws.
        if (qteCurseurs == null) {
            try {
                qteCurseurs = ImpactQteCursorsBuilder.build((IIBSTSrc) getSourceNode().getInstance());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return qteCurseurs.get(modeleTraducteur) != null ? qteCurseurs.get(modeleTraducteur) : new PropertyValueNode<>(0d);
    }

    @Override
    public IPropertyValueNode<Double> buildProbe2QteCurseurs(int modeleTraducteur) {
        // Same lazy build as the first probe but kept in its own list, so each probe's cache is
        // filled independently.
        if (qteCurseurs2 == null) {
            try {
                qteCurseurs2 = ImpactQteCursorsBuilder.build((IIBSTSrc) getSourceNode().getInstance());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return qteCurseurs2.get(modeleTraducteur) != null ? qteCurseurs2.get(modeleTraducteur) : new PropertyValueNode<>(0d);
    }

    @Override
    public IGateDefinition getGateDefinition() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final IDoubleNode buildTimeOffset() {
        // A new zero offset on each call, so contexts never share the node.
        return new DoubleNode(0d);
    }

    @Override
    public IRONode<Double> getDynamicNode() {
        return NodeFactory.getInstance().getOneConstNode();
    }

    @Override
    public void releaseResources() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getGateId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSalvoId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSkewId() {
        throw new UnsupportedOperationException();
    }

}
