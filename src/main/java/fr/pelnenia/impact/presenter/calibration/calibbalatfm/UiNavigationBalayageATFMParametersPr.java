/*
 * Sets up the navigation parameters panel for the ATFM scan calibration. install binds the gain
 * fields to the context's gain nodes and to the current rafale's ATFM profile gain, and fixes each
 * visibility flag with a constant node. The linearization, synchro and gate queries answer with
 * constants: false, zero, a new external node holding 0, and one shared empty gate.
 */
package fr.pelnenia.impact.presenter.calibration.calibbalatfm;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiNavigationBalayageATFMParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationPAParametersPr;
import fr.pelnenia.impact.uimodel.Porte;

public class UiNavigationBalayageATFMParametersPr extends UiNavigationCalibrationPAParametersPr<UiNavigationBalayageATFMParameters> {

	public UiNavigationBalayageATFMParametersPr(IGlobalContext ctx, UiNavigationBalayageATFMParameters views) {
		super(ctx, views);
	}

	@Override
	public IActivity getActivity() {
		// The activity is the presenter found for the ATFM scan calibration view of the frame's
		// calibration UI.
		return getUiPresenter(getApplication().getFrame().getUiCalibration().getUiCalibrationBalayageATFM(), UiCalibrationBalayageATFMPr.class);
	}
	
	@Override
	public ModelMode getCurrentMode() {
		return ModelMode.Calibration_PosBalATFM;
	}	
	
	@Override
	public void install() {
		// False constant nodes keep delay, depth and reference gain hidden for good, while true
		// constants keep gain and numeric gain shown.
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent(), "delayVisibility"));
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent(), "depthVisibility"));
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent(), "gainRefVisibility"));
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "gainVisibility"));
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "gainNumVisibility"));
		
		addSynchro(getContext().getGainNode().getGainAnaElementaireNode().createSynchro(getComponent().getGainField(), "value"));
		addSynchro(getContext().getGainNode().getGainNumSommeNode().createSynchro(getComponent().getGainNumField(), "value"));
		// The chain is walked once when install runs, so this field stays bound to the ATFM node
		// of the rafale current at that moment.
		addSynchro(getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getGainNumZoneProfileNode().createSynchro(getComponent().getGainNumProfilField(), "value"));
		
	}

	@Override
	public IRONode<Boolean> getLinearizedNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}
	
	@Override
	public IRONode<Double> getSynchroStartNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}
	
	public IRONode<Double> getSynchroEndNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}
	
	@Override
	public IRONode<Double> getSynchroLengthNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}
	
	@Override
	public IRONode<Integer> getGateCountNode() {
		// Each call creates a new external node holding 0, so two callers never share the same
		// node.
		return NodeFactory.getInstance().createExternalNode(0);
	}

	/**
	 * Built with null arguments and returned by both gate getters, whatever gate number is asked
	 * for.
	 */
	private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);
	
	@Override
	public PorteNode getGateNode(int refGateNumber) {
		return emptyGateNode;
	}
	
	@Override
	public PorteNode getSynchroGateNode() {
		return emptyGateNode;
	}

}
