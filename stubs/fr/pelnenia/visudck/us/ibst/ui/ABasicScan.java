// Replacement for the outside library fr.pelnenia.visudck (2D visual components): base of the scan views whose image is drawn by a scan graphic object.
package fr.pelnenia.visudck.us.ibst.ui;

import fr.pelnenia.civavisu.us.common.algo.AGridAlgo;
import fr.pelnenia.civavisu.us.ibst.data.axis.EIbstAxis;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.parameters.SignalForm;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AMiseEnFormeService;
import fr.pelnenia.visudck.us.ibst.data.iterators.signals.DataAccessorBuilder;
import fr.pelnenia.visudck.us.ibst.graph.ScanGrObj;
import fr.pelnenia.visudck.us.ibst.ui.serv.ICritereCumulService;
import fr.pelnenia.xtools.dn.ValueNode;

/**
 * Base of the scan views whose image is painted by a scan graphic object. When a graphic object
 * factory is given, {@link #configUI()} has it build the scan graphic object from the nodes of
 * the view: the displayed data, the signal form and the accumulation criterion, which the view's
 * services (displayed data, signal form, accumulation) change.
 */
public abstract class ABasicScan extends AScan2D {

	private static final long serialVersionUID = 1L;

	private final ValueNode<IDisplayedDataService.DisplayedData> displayedDataNode =
			new ValueNode<IDisplayedDataService.DisplayedData>(IDisplayedDataService.DisplayedData.AMPLITUDE);
	private final ValueNode<DataAccessorBuilder.ITERATE_POLICY> iteratePolicyNode =
			new ValueNode<DataAccessorBuilder.ITERATE_POLICY>(DataAccessorBuilder.ITERATE_POLICY.MAX_SIGNAL);
	private final ValueNode<SignalForm> signalFormNode = new ValueNode<SignalForm>(SignalForm.HF);
	private final ValueNode<Double> filterNode = new ValueNode<Double>(0.0);
	private final ValueNode<AGridAlgo.CritereCumul> critereCumulNode = new ValueNode<AGridAlgo.CritereCumul>(null);

	private IGrObjFactory grObjFactory;
	private ScanGrObj scanGrObj;

	public ABasicScan(EIbstTypeView typeView, IIbstViewContext viewContext) {
		super(typeView, viewContext);
		registerServiceComponent(IDisplayedDataService.class, new IDisplayedDataService() {
			@Override
			public void setDataType(DisplayedData dataType) {
				displayedDataNode.setValue(dataType);
			}
		});
		registerServiceComponent(AMiseEnFormeService.class, new AMiseEnFormeService() {
			@Override
			protected void apply(SignalForm state) {
				signalFormNode.setValue(state);
			}
		});
		registerServiceComponent(ICritereCumulService.class, new ICritereCumulService() {
			@Override
			public void setCritereCumul(AGridAlgo.CritereCumul critereCumul) {
				critereCumulNode.setValue(critereCumul);
			}
		});
	}

	public void customizeGrObjFactory(IGrObjFactory grObjFactory) {
		this.grObjFactory = grObjFactory;
	}

	/** Builds the scan graphic object (under the scales and cursors), then the scales and cursors. */
	@Override
	public void configUI() {
		if (grObjFactory != null && scanGrObj == null) {
			int[] axes = getAxisQuantities();
			scanGrObj = grObjFactory.buildScanGrObj(getNodesSupport(), displayedDataNode, iteratePolicyNode, signalFormNode,
					filterNode, null, getCoordContextNode(), getTypeView(), null,
					EIbstAxis.convert(axes.length > 1 ? axes[1] : -1), false, null, null,
					getIbstViewContext().getSourceNode(), null, critereCumulNode);
			if (scanGrObj != null) {
				addGraphic(scanGrObj);
			}
		}
		super.configUI();
	}
}
