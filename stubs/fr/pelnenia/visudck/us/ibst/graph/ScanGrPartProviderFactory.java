// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the providers of the image of a scan graphic object.
package fr.pelnenia.visudck.us.ibst.graph;

import java.awt.image.BufferedImage;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.mt.common.graph.IBkgGrObjCtrlFactory;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.ui.EIbstTypeView;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Builds the provider of the image of a scan graphic object from the nodes of its view; the
 * graphic object is asked to repaint when one of them changes.
 */
public final class ScanGrPartProviderFactory {

	private ScanGrPartProviderFactory() {
	}

	/** Gives the image of a scan for a coordinate context. */
	public static class Provider {

		private final EIbstTypeView typeView;
		private final IInstanceNode<IDomainDefinition> domainDefinitionNode;
		private final IIBSTSrcNode sourceNode;

		Provider(EIbstTypeView typeView, IInstanceNode<IDomainDefinition> domainDefinitionNode, IIBSTSrcNode sourceNode) {
			this.typeView = typeView;
			this.domainDefinitionNode = domainDefinitionNode;
			this.sourceNode = sourceNode;
		}

		public EIbstTypeView getTypeView() {
			return typeView;
		}

		/**
		 * The image of the data of the domain in the context; the sources give no signal reader
		 * here, so there is none (null) and nothing is painted.
		 */
		public BufferedImage getImage(CoordContext ctx) {
			return null;
		}
	}

	public static Provider buildProvider(INodesSupport support, IROValueNode<IDisplayedDataService.DisplayedData> displayedDataNode,
			IROValueNode<DataAccessorBuilder.ITERATE_POLICY> iPolicyNode, IROValueNode<SignalForm> signalFormNode,
			IROValueNode<Double> filterNode, IInstanceNode<IDomainDefinition> domainDefinitionNode,
			IROValueNode<CoordContext> coordContextNode, EIbstTypeView ibstTypeView, FillingProcessor.FillingAlgo fillingAlgo,
			EIbstAxis axe, boolean axeNegativ, IEnvelopeComputerFactory envelopeFactory, IBkgGrObjCtrlFactory<Void> ctrlFactory,
			IInstanceNode<IValuedInstance<Interval>> recentIntervalNode, IIBSTSrcNode sourceNode,
			IROValueNode<String> captureExclusionListNode, IROValueNode<AGridAlgo.CritereCumul> critereCumulNode,
			ScanGrObj owner) {
		Provider provider = new Provider(ibstTypeView, domainDefinitionNode, sourceNode);
		owner.follow(displayedDataNode);
		owner.follow(iPolicyNode);
		owner.follow(signalFormNode);
		owner.follow(filterNode);
		owner.follow(domainDefinitionNode);
		owner.follow(coordContextNode);
		owner.follow(sourceNode);
		owner.follow(critereCumulNode);
		return provider;
	}
}
