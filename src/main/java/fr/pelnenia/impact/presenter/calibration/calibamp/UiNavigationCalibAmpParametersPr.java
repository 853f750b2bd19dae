/*
 * Presenter for the popup that sets display parameters for amplitude measurement. It forwards the
 * popup's enable states from the amplitude calibration home presenter and gives its parent class
 * the gate nodes of the current rafale node. install() first runs the parent's installation. It
 * then forces configVisibility to a constant true and drives configEnabled and gainRefEnabled from
 * the home presenter's gain-enable node. Last, it ties the delay and depth fields to the
 * delay/depth/PRF enable node. The measurement mode is kept here and is only set from outside
 * through setMode. The linearized and synchro-length nodes are built on first request and then
 * cached.
 */
package fr.pelnenia.impact.presenter.calibration.calibamp;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibamp.UiNavigationCalibAmpParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationCalibrationPAParametersPr;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.Porte;

import java.util.Optional;

/**
 * Navigation de la popup parametres d'affichage de la mesure d'amplitude
 */
public class UiNavigationCalibAmpParametersPr extends UiNavigationCalibrationPAParametersPr<UiNavigationCalibAmpParameters> {

	/**
	 * mode de mesure courant
	 */
	private ModelMode mode;

	public UiNavigationCalibAmpParametersPr(IGlobalContext ctx, UiNavigationCalibAmpParameters component) {
		super(ctx, component);
	}

	@Override
	public ModelMode getCurrentMode() {
		// Returns null until setMode has been called, because nothing in this class gives the
		// field a default.
		return mode;
	}

	public void setMode(ModelMode mode) {
		this.mode = mode;
	}

	@Override
	public void install() {
		super.install();

		// ------ SYNCHROS ------
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "configVisibility"));
		// The same gain-enable node drives two component properties, so the config block and the
		// gain reference toggle together.
		addSynchro(getEnableGainNode().createUniSynchro(getComponent(), "configEnabled"));
		addSynchro(getEnableGainNode().createUniSynchro(getComponent(), "gainRefEnabled"));

		// ------ WIDGETS CONTRAINTS ------
		installWidgetConstraints();
	}

	/**
	 * specifier interdependances widget
	 */
	private void installWidgetConstraints() {
		// delay et profondeur actifs selon l'etat delay/profondeur/prf
		UiFactory.getField(getComponent().getDelayField()).addConstraintPropertyNode("enabled", getEnableDelayDepthPRFNode());
		UiFactory.getField(getComponent().getDepthField()).addConstraintPropertyNode("enabled", getEnableDelayDepthPRFNode());
	}

	// ------ UI NODES ------
	/**
	 * @return UiCalibAmpHomePr
	 */
	private UiCalibAmpHomePr getUiCalibAmpHomePr() {
		// The home presenter is looked up again on every call rather than cached, so every node
		// getter below goes back to the calibration frame.
		return getUiPresenter(getFrameImpact().getUiCalibration().getUiCalibAmpHome(), UiCalibAmpHomePr.class);
	}

	/**
	 * @return gain enabled state
	 */
	private IRONode<Boolean> getEnableGainNode() {
		return getUiCalibAmpHomePr().getEnableGainNode();
	}
	
	/**
	 * @return delay, depth and prf enabled state
	 */
	private IRONode<Boolean> getEnableDelayDepthPRFNode() {
		return getUiCalibAmpHomePr().getEnabledDelayDepthPRFNode();
	}

	/**
	 * @return activity
	 */
	@Override
	public IActivity getActivity() {
		// The popup's activity is the home presenter itself, so activity updates registered here,
		// such as the synchro length node's, follow the home screen.
		return getUiCalibAmpHomePr();
	}

	// ------ AMP NODES ------
	private IRONode<Boolean> linearizedNode;

	@Override
	public IRONode<Boolean> getLinearizedNode() {
		// The node is built once. It keeps the portes node of whichever rafale was current at the
		// first call, and later calls return that same node.
		if (linearizedNode == null) {
			PortesNode portesNode = getContext().getCurrentRafaleNode().getPortesNode();
			linearizedNode = new AComputeNode<Boolean>(Boolean.class, portesNode.getLinearizeNode()) {
				@Override
				public Boolean computePropertyValue() {
					// A null linearize value maps to false, so consumers of this node always get a
					// boolean.
					return Optional.ofNullable(portesNode.getLinearizeNode().getValue()).orElse(false);
				}
			};
		}
		return linearizedNode;
	}

	@Override
	public IRONode<Double> getSynchroStartNode() {
		// Start and end are resolved through the current rafale on each call, unlike the cached
		// computed nodes.
		return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
	}

	public IRONode<Double> getSynchroEndNode() {
		return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
	}
	
	private IRONode<Double> synchroLengthNode;
	
	@Override
	public IRONode<Double> getSynchroLengthNode() {
		if (synchroLengthNode == null) {
			// The node depends on the activity and on both range bounds, so it recomputes when any
			// of them changes.
			synchroLengthNode = new AComputeNode<Double>(Double.class, getActivity(), getSynchroStartNode(), getSynchroEndNode()) {
				{
					// The instance initializer registers the node for activity updates and
					// computes an initial value right away, so the first read is not stale.
					getActivity().addActivityUpdate(this);
					update(getActivity());
				}
				@Override
				public Double computePropertyValue() {
					// Returns null if either bound is missing. Otherwise it returns end minus
					// start, for example start 10.0 and end 35.5 give 25.5.
					if (getSynchroEndNode().getValue() != null && getSynchroStartNode().getValue() != null)
						return getSynchroEndNode().getValue() - getSynchroStartNode().getValue();
					else
						return null;
				}
			};
		}
		return synchroLengthNode;
	}

	/**
	 * The count comes from the size node of the gate list, so the count and getGateNode share the
	 * same list and index range.
	 */
	@Override
	public IRONode<Integer> getGateCountNode() {
		// TAILLE DE LA LISTE
		return getCurrentRafaleNode().getPortesNode().getListPorteNode().getSizeNode();
	}

	@Override
	public PorteNode getGateNode(int index) {
		// Reads the list entry as a Porte at the given index and casts it to PorteNode. The index
		// is expected to lie below the gate count.
		return (PorteNode) getCurrentRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, index);
	}

	@Override
	public PorteNode getSynchroGateNode() {
		// The synchro gate is held apart from the indexed gate list and is not counted by
		// getGateCountNode.
		return getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
	}

}
