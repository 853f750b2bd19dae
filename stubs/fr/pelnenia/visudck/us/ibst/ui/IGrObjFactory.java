// Replacement for the outside library fr.pelnenia.visudck (2D visual components): builds the scan graphic objects of the views.
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.ceaaccess.us.IDomainDefinition;
import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.civavisu.mt.common.filling.FillingProcessor;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.us.ibst.data.algo.tools.IEnvelopeComputerFactory;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrObj;
import fr.pelnenia.visudck.us.ibst.ui.support.INodesSupport;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.geom.g1d.Interval;

/**
 * Builds the scan graphic object (the image of the data) of a view from the nodes it reads.
 */
public interface IGrObjFactory {

	ScanGrObj buildScanGrObj(INodesSupport support, IROValueNode<IDisplayedDataService.DisplayedData> displayedDataNode,
			IROValueNode<DataAccessorBuilder.ITERATE_POLICY> iPolicyNode, IROValueNode<SignalForm> signalFormNode,
			IROValueNode<Double> filterNode, IInstanceNode<IDomainDefinition> domainDefinitionNode,
			IROValueNode<CoordContext> coordContextNode, EIbstTypeView ibstTypeView, FillingProcessor.FillingAlgo fillingAlgo,
			EIbstAxis axe, boolean axeNegativ, IEnvelopeComputerFactory envelopeFactory,
			IInstanceNode<IValuedInstance<Interval>> recentIntervalNode, IIBSTSrcNode sourceNode,
			IROValueNode<String> captureExclusionListNode, IROValueNode<AGridAlgo.CritereCumul> critereCumulNode);
}
