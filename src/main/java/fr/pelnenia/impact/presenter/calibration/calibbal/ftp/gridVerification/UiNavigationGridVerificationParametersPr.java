/*
 * Presenter for the grid verification navigation parameters: on entry it loads the gain held under
 * the current rafale's calibration nodes into the global gain node, and it answers the base
 * class's queries with constants. Linearization is off, the synchro start, end and length are
 * zero, and no gates apply, so the screen works only from the loaded gain.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification.UiNavigationGridVerificationParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationPAParametersPr;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;

public class UiNavigationGridVerificationParametersPr
    extends UiNavigationCalibrationPAParametersPr<UiNavigationGridVerificationParameters> {
	public UiNavigationGridVerificationParametersPr(IGlobalContext context, UiNavigationGridVerificationParameters component) {
		super(context, component);
	}

	@Override
	public ModelMode getCurrentMode() {
		return ModelMode.Calibration_GridVerification;
	}

	@Override
	public void entryRoutine() {
		// The base entry routine runs first; the gain is then read and put on the global gain
		// node.
		super.entryRoutine();
		Gain gain = getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getGainNode().getValue().deepClone();
		getContext().getGainNode().setValue(gain);
	}

	@Override
	public void install() {
		super.install();
		// Ties the component's "configVisibility" property to the constant true node, so the
		// configuration stays visible.
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));
		installWidgetConstraints();
	}

	private void installWidgetConstraints() {

	}

	private UiGridVerificationPr getUiGridVerificationPr() {
		// Looks up the presenter of the grid verification view in the calibration frame; it serves
		// as this screen's activity.
		return getUiPresenter(getFrameImpact().getUiCalibration().getUiGridVerification(), UiGridVerificationPr.class);
	}

	@Override
	public IActivity getActivity() {
		return getUiGridVerificationPr();
	}

	@Override
	public IRONode<Boolean> getLinearizedNode() {
		return NodeFactory.getInstance().getFalseConstNode();
	}

	@Override
	public IRONode<Double> getSynchroStartNode() {
		// Each synchro value is the shared zero constant node.
		return NodeFactory.getInstance().getZeroConstNode();
	}

	public IRONode<Double> getSynchroEndNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}

	@Override
	public IRONode<Double> getSynchroLengthNode() {
		return NodeFactory.getInstance().getZeroConstNode();
	}

	// No gates are used here: the gate count is always zero and every gate is an empty one
	private final IRONode<Integer> zeroNode = NodeFactory.getInstance().createExternalNode(0);
	@Override
	public IRONode<Integer> getGateCountNode() {
		return zeroNode;
	}


	/**
	 * One shared gate node is returned for every index i and for the synchro gate, so i is never
	 * bounds-checked.
	 */
	private final PorteNode emptyGateNode = new PorteNode(null, null, Porte.class);
	@Override
	public PorteNode getGateNode(int i) {
		return emptyGateNode;
	}

	@Override
	public PorteNode getSynchroGateNode() {
		return emptyGateNode;
	}
}
