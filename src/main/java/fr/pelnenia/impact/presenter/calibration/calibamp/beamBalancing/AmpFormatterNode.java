/*
 * Supplies the amplitude unit formatter for the beam-balancing presenter as a computed node built
 * from the view context's amplitude unit node. It is recomputed when the support's computed node
 * changes. Its companion listener invalidates it after each transaction on the amplitude unit
 * node.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp.beamBalancing;

import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.xtools.dn.ANodeListener;

/**
 * Formatter d'amplitude, recalculé quand l'unité d'amplitude du contexte de vue change.
 */
public class AmpFormatterNode extends AComputeNode<IUnitFormatter> {
	    private final ANodeListener nodeListener = new AmpFormatterNodeListener(this);
	    public final BeamBalancingSupport support;
	    
		public AmpFormatterNode(BeamBalancingSupport support,
				Class<IUnitFormatter> propertyClass,
				IActivity activity) {
			super(propertyClass, activity);
			this.support = support;
			addDependency(this.support.computedNode);
			// The constructor reads support.viewCtx here, so the support's view context must be
			// set before this node is built.
			nodeListener.listenTo(this.support.viewCtx.getAmpUnitNode());
		}

		@Override
		public IUnitFormatter computePropertyValue() {
			return UnitFormatterBuilder.build(support.viewCtx.getAmpUnitNode());
		}

}
