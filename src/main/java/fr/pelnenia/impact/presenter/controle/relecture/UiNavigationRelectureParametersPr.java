/*
 * Fills the navigation parameters panel in relecture mode by binding model nodes to component
 * properties in install. The reference and adjustment gains are shown but read-only, delay and
 * depth are hidden, and the analysis gain and dynamic controls are enabled according to license
 * features. The navigation context, analysis gain, linearize and synchro-length nodes are built on
 * first call and cached in fields. Gate and synchro accessors read through the current rafale's
 * portes node, while the time-bound builders and sampling frequency throw
 * UnsupportedOperationException and must not be called in this mode.
 */
package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.NavigationContext;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.gui.controle.relecture.UiNavigationRelectureParameters;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Porte;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.LocalizedString;

import java.util.Optional;

public class UiNavigationRelectureParametersPr extends UiNavigationParametersPr<UiNavigationRelectureParameters> {

	/**
	 * Created lazily by getNavigationContext, so install and any other caller share one instance.
	 */
	private NavigationContext navigationContext;

	private INumberNode<Double> gainSoftNode;
	private IRONode<Boolean> linearizedNode;
	private IRONode<Double> synchroLengthNode;
	
	public UiNavigationRelectureParametersPr(final IGlobalContext context, final UiNavigationRelectureParameters component) {
		super(context, component);
	}

	/**
	 * @return the navigationContext
	 */
	public NavigationContext getNavigationContext() {
		if (navigationContext == null) {
			navigationContext = new NavigationContext();
		}
		return navigationContext;
	}
	
	@Override
	public ModelMode getCurrentMode() {
		return ModelMode.Relecture;
	}
	

	@Override
	public void install() {
		// Gain de référence
		addSynchro(this.getNavigationContext().getGainRefNode().createSynchro(getComponent().getGainRefField(), "value"));
		addSynchro(this.getNavigationContext().getGainAjustementNode().createSynchro(getComponent().getGainAdjField(), "value"));
		
		getComponent().getGainRefField().setModifyOnAdjusting(false);
		getComponent().getGainAdjField().setModifyOnAdjusting(false);
		
		getComponent().getGainRefParameters().setLbl(new LocalizedString(ResourceService.getDefault() .getBundle(), LocalizedResources.Specific.Navigation.LBL_GAIN_REF));
		
		// Gain soft
		addSynchro(this.getGainSoftNode().createSynchro(getComponent().getGainAnalysisField(), "value"));		
		
		// Masquer délai et profondeur, gains de référence et d'ajustement non modifiables
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent(), "delayVisibility"));
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent(), "depthVisibility"));
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent(), "gainRefEnabled"));
		addSynchro(NodeFactory.getInstance().getFalseConstNode().createUniSynchro(getComponent(), "gainAdjEnabled"));
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "gainAdjVisibility"));		
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "gainAnalysisVisibility"));
		// License feature nodes decide whether the analysis gain and dynamic controls are
		// editable.
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Gain).createUniSynchro(getComponent(), "gainAnalysisEnabled"));
		addSynchro(getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Dynamic).createUniSynchro(getComponent(), "dynamicEnabled"));

		// Dynamic
		addSynchro(getCurrentRafaleNode().getDynamicNode().createSynchro(getComponent().getCbbDynamic(),"selectedItem",new UiNavigationParameters.EDynamicConverter()));
		addSynchro(NodeFactory.getInstance().getTrueConstNode().createUniSynchro(getComponent(), "dynamicVisibility"));
	}

	/**
	 * Builds on first call a double node over the gain soft list, indexed by the current rafale
	 * cursor so that its value follows the selected rafale. Its default validator is built from
	 * the application's maximum and minimum gain soft and 0.1.
	 */
	private INumberNode<Double> getGainSoftNode() {
		if (gainSoftNode == null) {
			final ListPropertyNode gainSoftListNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGainSoftListNode();
			final ContextCursor currentRafaleIndexProperty = getContext().getCurrentRafaleIndexProperty();
			
			final BasicDoubleValidator validator = new BasicDoubleValidator(getAppProperties().getGainSoftMax(), getAppProperties().getGainSoftMin(), 0.1);
			
			gainSoftNode = new DoublePropertyNode(gainSoftListNode, currentRafaleIndexProperty, Double.class) {
				
				@Override
				public INumberValidator<Double> getDefaultValidator() {
					return (INumberValidator) validator;
				}
			};
		}
		return gainSoftNode;
	}
	
	@Override
	public INumberNode<Double> getTimeStartNode() {
		return getContext().getDepartNode();
	}

	@Override
	public INumberNode<Double> getTimeRangeNode() {
		return getContext().getProfondeurNode();
	}

	@Override
	public IActivity getActivity() {
		return getUiPresenter(getApplication().getFrame().getUiAcquisition().getUiRelecture(), UiRelecturePr.class);
	}

	/**
	 * The relecture panel has no time-start bounds; a base-class path that calls this or the other
	 * bound builders fails with UnsupportedOperationException.
	 */
	@Override
	public IRONode<Double> buildTimeStartMinNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> buildTimeStartMaxNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> buildTimeRangeMinNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> buildTimeRangeMaxNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Double> getSamplingFrequencyNode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public IRONode<Boolean> getLinearizedNode() {
		// Built on first call; null from the linearize node is reported as false, so a rafale with
		// no linearize value reads as not linearized.
		if(linearizedNode == null) {
		// The portes node is read once, from the rafale current at the first call, and the compute
		// node keeps using it.
		final PortesNode portesNode = getContext().getCurrentRafaleNode().getPortesNode();
		
		linearizedNode = new AComputeNode<Boolean>(Boolean.class, portesNode.getLinearizeNode()) {

			@Override
			public Boolean computePropertyValue() {
				return Optional.ofNullable(portesNode.getLinearizeNode().getValue()).orElse(false);
			}
		};
		}
		return linearizedNode;
	}

	@Override
	public IRONode<Double> getSynchroStartNode() {
		return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
	}

	public IRONode<Double> getSynchroEndNode() {
		return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
	}

	@Override
	public IRONode<Double> getSynchroLengthNode() {
		if(synchroLengthNode == null) {
		// Depends on the activity and the synchro start and end nodes; the initializer registers
		// the node with the activity and runs update so a value exists right away. Example: start
		// 2.0 and end 7.5 give 5.5; a null start or end gives null.
		synchroLengthNode = new AComputeNode<Double>(Double.class, getActivity() , getSynchroStartNode(), getSynchroEndNode()) {

			{
				getActivity().addActivityUpdate(this);
				update(getActivity());
			}
			
			@Override
			public Double computePropertyValue() {	
				// Start and end are fetched again through the current rafale on each computation
				// rather than from the nodes captured at construction.
				if ((getSynchroEndNode().getValue() != null) && (getSynchroStartNode().getValue() != null)) {
					return getSynchroEndNode().getValue() - getSynchroStartNode().getValue();
				} else {
					return null;
				}
			}
		};
		}
		return synchroLengthNode;
	}

	/**
	 * Returns the size node of the current rafale's gate list, looked up again on each call.
	 */
	@Override
	public IRONode<Integer> getGateCountNode() {
		final PortesNode portesNode = getCurrentRafaleNode().getPortesNode();
		return portesNode.getListPorteNode().getSizeNode();
	}

	@Override
	public PorteNode getGateNode(final int i) {
		// Gate i is taken from the current rafale's gate list and cast to PorteNode.
		return (PorteNode) getCurrentRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, i);
	}

	@Override
	public PorteNode getSynchroGateNode() {
		return getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
	}


}
