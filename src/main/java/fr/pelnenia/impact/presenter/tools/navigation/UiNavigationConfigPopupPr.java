/*
 * Presents the advanced navigation settings popup, which edits split gain algorithm, analog and
 * digital gain, and PRF for each salvo. Gain fields go through two-level switched nodes: the
 * rafale index picks the salvo, then the current model mode picks that mode's gain node.
 * preInitModelInternal copies the application's split algorithm list and moves analog gain above
 * the platform maximum into digital gain. Validate and Cancel buttons publish topics whose
 * subscribers call onValidate or onCancel. onValidate writes PRF, PRF calculation mode, gain and
 * split algorithm either to every calibration salvo or only to the current one, then refreshes
 * acquisition information.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.node.SwitchedValidatorNode;
import fr.pelnenia.impact.core.node.model.EnumPrfCalculationModeNode;
import fr.pelnenia.impact.core.node.model.IGainNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationConfigPopup;
import fr.pelnenia.impact.model.data.ModelImpact;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.EnumSplitGainAlgo;
import fr.pelnenia.impact.uimodel.Rafale;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;

import unnamed.Application2;

public class UiNavigationConfigPopupPr extends UiPrfConfigBasePopupPr<UiNavigationConfigPopup>
{
	public UiNavigationConfigPopupPr(IGlobalContext context, UiNavigationConfigPopup component) {
		super(context, component);
	}
	
	@Override
	public void install()
	{
		super.install();

		// These topics are received by onConfigNavigationCancel and onConfigNavigationValid below.
		addAction("_NavigationBar_AdvancedSettingsPopup_Cancel", getComponent().getBtnAnnuler());
		addAction("_NavigationBar_AdvancedSettingsPopup_Validate", getComponent().getBtnValider());

		// Two-way: a selected checkbox means ANALOG_FIRST, a cleared one DIGIT_FIRST.
		addSynchro(getSplitGainAlgoNode().createSynchro(getComponent().getSplitGainAlgoCheckbox(), "selected", new SplitGainAlgoConverter()));
		addSynchro(getEnabledSplitAlgoNode().createUniSynchro(getComponent().getSplitGainAlgoCheckbox(), "enabled"));

		addSynchro(getEnabledGainNode().createUniSynchro(getComponent(), "gainEnabled"));
		addSynchro(getGainAnaElementaireNode().createSynchro(getComponent().getFtfGainAna(), "value"));
		addSynchro(getGainNumSommeNode().createSynchro(getComponent().getFtfGainDigit(), "value"));
		// A single format node drives both gain fields, so they always show the same precision.
		SwitchedNode decimalFormatNode = getContext().getPreferencesNode().getDecimalFormatNode(2, 2);
		addSynchro(decimalFormatNode.createSynchro(getComponent().getFtfGainDigit(), "decimalFormat"));
		addSynchro(decimalFormatNode.createSynchro(getComponent().getFtfGainAna(), "decimalFormat"));
	}

	@Override
	public void buildValidatorNode(IMultiValidatorNode allRafalesValidator) {
		super.buildValidatorNode(allRafalesValidator);
		// One gain validator is added for every possible salvo up to the configured maximum, not
		// only for the salvos that exist now.
		for (int i : MathUtil.count(getAppProperties().getCountOfSalvoMax()))
		{
			allRafalesValidator.addValidatorNode(createGainValidatorNode(i));
		}
	}

	@Override
	public void buildSalvoValidatorNode(IMultiValidatorNode salvoValidatorNode, int rafaleIndex) {
		super.buildSalvoValidatorNode(salvoValidatorNode, rafaleIndex);
		salvoValidatorNode.addValidatorNode(createGainValidatorNode(rafaleIndex));
	}

	/**
	 * Builds a validity node for one salvo from two mode-switched validators, one for analog gain
	 * and one for digital gain. Each validator maps every ModelMode to the validator of that
	 * mode's gain node, so validity follows whichever mode is current. The returned manager
	 * combines both.
	 */
	public IValidityNode createGainValidatorNode(int rafaleIndex)
	{
		IMultiValidatorNode manager = NodeFactory.getInstance().createMultiValidatorNode();
		RafaleNode rafaleNode = getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, rafaleIndex);

		SwitchedValidatorNode gainAnaValidator = new SwitchedValidatorNode(currentModeNode);
		SwitchedValidatorNode gainNumSommeValidator = new SwitchedValidatorNode(currentModeNode);
		for(ModelMode mode : ModelMode.values()) {
			IGainNode gainNode = ModelImpact.getGainNode(mode, getFacade(), getContext().getImpactNode(), rafaleNode);
			gainAnaValidator.addRefNode(mode, gainNode.getGainAnaElementaireNode().getValidatorNode());
			gainNumSommeValidator.addRefNode(mode, gainNode.getGainNumSommeNode().getValidatorNode());
		}

		manager.addValidatorNode(gainAnaValidator);
		manager.addValidatorNode(gainNumSommeValidator);

		return manager;
	}

	@Override
	public void preInitModelInternal() {
		super.preInitModelInternal();
		
		// Works on a clone, so edits in the popup do not reach the application list until
		// onValidate copies them back.
		ListPropertyNode<EnumSplitGainAlgo> gainAlgoNodes = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSplitGainAlgoNode();
		getSplitGainAlgoNodes().setValue(gainAlgoNodes.cloneValue());
		// In mono-salvo mode, slot 0 holds the current salvo's algorithm, and the mono branch of
		// onValidate reads it back from index 0.
		if(getIsMonoSalvoNode().getValue())
		{
			int currentRafaleIndex = getCurrentRafaleIndexProperty().getValue();
			((APropertyNode<EnumSplitGainAlgo>) getSplitGainAlgoNodes().getNodeAt(EnumSplitGainAlgo.class, 0)).setValue(gainAlgoNodes.get(currentRafaleIndex));
		}
		
		// Moving the rafale index repoints the switched gain nodes to salvo i. Digital gain is
		// raised before analog gain is clamped so that the excess is computed from the old analog
		// value. For example, with a maximum of 40, an analog gain of 46 and a digital gain of 10
		// become 40 and 16, and the sum stays at 56. After the loop the index is left on the last
		// salvo.
		int rafaleCount = getRafalesNode().getListRafaleNode().getSizeNode().getValue();
		double gainAnaMax = getApplication().getHAL().getPlatformProperties().getGainAnaEltMax();
		for (int i=0; i<rafaleCount; i++)
		{
			getRafaleIndexNode().setValue(i);
			if(getGainAnaElementaireNode().getValue() > gainAnaMax)
			{
				getGainNumSommeNode().setValue(getGainNumSommeNode().getValue() + getGainAnaElementaireNode().getValue() - gainAnaMax);
				getGainAnaElementaireNode().setValue(gainAnaMax);
			}
		}
	}

	@Override
	public void onValidate() {
		end();
		// The mode is read once, and that same mode picks the gain nodes for every salvo written
		// below.
		ModelMode mode = currentModeNode.getValue();
		// Multi-salvo: each calibration salvo is paired with the popup salvo at the same position
		// through the index counter.
		if( !getIsMonoSalvoNode().getValue() ) {
			final RafalesNode targetRafalesNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode();
			final RafalesNode sourceRafalesNode = getRafalesNode();
			ForEachProcedures.rafaleNodes(targetRafalesNode.getListRafaleNode(), new ForEachProcedures.IForEachProcess<RafaleNode>() {
				// Advanced only when the split algorithm is read, so every read for one salvo uses
				// the same index.
				private int index = 0;
				@Override
				public ForEachProcedures.IForEachProcess.ProcessState processItem(RafaleNode cpt) {
					RafaleNode source = sourceRafalesNode.getListRafaleNode().getNodeAt(Rafale.class, index);
					cpt.getRafaleParamAcqNode().getPRFNode().setValue(getPrfListNode().getNodeAt(Double.class, index).getValue());
					cpt.getRafaleParamAcqNode().getPrfCalculationModeNode().setValue(source.getRafaleParamAcqNode().getPrfCalculationModeNode().getValue());

					// Copies the whole gain value from the source salvo's gain node for this mode
					// into the target's gain node for the same mode.
					ModelImpact.getGainNode(mode, getFacade(), getContext().getImpactNode(), cpt).setValue(ModelImpact.getGainNode(mode, APresenter.getFacade(), getContext().getImpactNode(), source).getValue());

					// liens avec le reste de la calibration
					cpt.getSplitAlgoNode().setValue(getSplitGainAlgoNodes().get(index++));
					
					// Always continues, so every calibration salvo is updated.
					return ProcessState.CONTINUE;
				}
			});
			
		} else {
			// Mono-salvo: only the current salvo is written, from the popup's single edited salvo.
			RafaleNode target = getCurrentRafaleNode();
			RafaleNode source = getRafaleNode();
			 
			 // Met à jour le mode de calcul de la prf de la rafale courante
			EnumPrfCalculationModeNode calcPrfModeTarget = target.getRafaleParamAcqNode().getPrfCalculationModeNode();
			EnumPrfCalculationModeNode calcPrfModeSource = source.getRafaleParamAcqNode().getPrfCalculationModeNode();
			
			Application2.runVetoingSettings(() -> calcPrfModeTarget.setValue(calcPrfModeSource.getValue()));
			
			target.getRafaleParamAcqNode().getPRFNode().setValue(getPrfNode().getValue());
			
			ModelImpact.getGainNode(mode, getFacade(), getContext().getImpactNode(), target).setValue(ModelImpact.getGainNode(mode, getFacade(), getContext().getImpactNode(), source).getValue());

			// liens avec le reste de la calibration
			target.getSplitAlgoNode().setValue(getSplitGainAlgoNodes().get(0));
		}

		// Runs after either branch, so acquisition information reflects the new values.
		UiNavigationParametersPr.updateAcquisitionInformation(mode);
	}
	
	/**
	 * Handles the topic published by the Validate button.
	 */
	@EventTopicSubscriber(topic="_NavigationBar_AdvancedSettingsPopup_Validate")
	public void onConfigNavigationValid(final String topic, final UiNavigationConfigPopupPr popup)
	{
		onValidate();
	}

	/**
	 * Handles the topic published by the Cancel button.
	 */
	@EventTopicSubscriber(topic="_NavigationBar_AdvancedSettingsPopup_Cancel")
	public void onConfigNavigationCancel(final String topic, final UiNavigationConfigPopupPr popup)
	{
		onCancel();
	}

	// <editor-fold defaultstate="collapsed" desc="Nodes">

	private IRONode<Boolean> enabledGainNode = null;
	/**
	 * The gain fields are editable only when the split algorithm is DIGIT_FIRST. When the salvo
	 * has TCG, this also applies only in the listed calibration modes, and every other mode
	 * disables them. For example, TCG in Acquisition_Enregistrement gives false whatever the
	 * algorithm. The node depends on the split algorithm, the TCG flag and the mode, so it
	 * recomputes when any of them changes.
	 */
	private IRONode<Boolean> getEnabledGainNode() {
		if (enabledGainNode == null) enabledGainNode = new AComputeNode<Boolean>(Boolean.class, this, getSplitGainAlgoNode(), getRafaleNode().getHasTCGNode(), currentModeNode){

			{
				UiNavigationConfigPopupPr.this.addActivityUpdate(this);
			}

			@Override
			public Boolean computePropertyValue() {
				EnumSplitGainAlgo splitGainValue = getSplitGainAlgoNode().getValue();

				if((Boolean)getRafaleNode().getHasTCGNode().getValue())
				{
					ModelMode value = currentModeNode.getValue();
					switch(value) {
					case Calibration_BeamBalancing:
					case Calibration_AmplitudeMultiTCG:
					case Calibration_AmplitudeManual:
					case Calibration_AmplitudeMono:
					case Calibration_PosBal:
					case Calibration_Porte:
					case Calibration_PorteMono:
						return !isGainAuto(splitGainValue);
					default:
						return false;
					}
				}
				else
					return !isGainAuto(splitGainValue);
			}
		};

		return enabledGainNode;
	}

	private ListPropertyNode<EnumSplitGainAlgo> splitGainAlgoNodes = null;
	/**
	 * Starts empty and is filled by preInitModelInternal from the application's list.
	 */
	private ListPropertyNode<EnumSplitGainAlgo> getSplitGainAlgoNodes() {
		if (splitGainAlgoNodes == null) splitGainAlgoNodes = NodeFactory.getInstance().createListNode(new ObservableListCore<>(), EnumSplitGainAlgo.class);
		return splitGainAlgoNodes;
	}

	private SwitchedNumberNode<Integer, Double> switchedGainAnaElementaireNode = null;
	/**
	 * Reads and writes reach the analog gain node for the salvo at the current rafale index and
	 * the current mode. Both switches are built once, for up to the maximum salvo count.
	 */
	private INode<Double> getGainAnaElementaireNode() {
		if (switchedGainAnaElementaireNode == null) {
			switchedGainAnaElementaireNode = new SwitchedNumberNode<Integer, Double>(Double.class, getRafaleIndexNode(), this);
			for (int i : MathUtil.count(getAppProperties().getCountOfSalvoMax()))
			{
				RafaleNode rafaleNode = getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, i);
				SwitchedNumberNode<ModelMode, Double>refNode = new SwitchedNumberNode<ModelMode, Double>(Double.class, currentModeNode, this);
				for(ModelMode mode : ModelMode.values()) {
					refNode.addRefNode(mode, ModelImpact.getGainNode(mode, getFacade(), getContext().getImpactNode(), rafaleNode).getGainAnaElementaireNode());
				}
				switchedGainAnaElementaireNode.addRefNode(i, refNode);
			}
		}
		return switchedGainAnaElementaireNode;
	}

	private SwitchedNumberNode<Integer, Double> switchedGainNumSommeNode = null;
	/**
	 * Same two-level structure as the analog gain node, routed to the digital summed gain.
	 */
	private INode<Double> getGainNumSommeNode() {
		if (switchedGainNumSommeNode == null) {
			switchedGainNumSommeNode = new SwitchedNumberNode<Integer, Double>(Double.class, getRafaleIndexNode(), this);
			for (int i : MathUtil.count(getAppProperties().getCountOfSalvoMax()))
			{
				RafaleNode rafaleNode = getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, i);
				SwitchedNumberNode<ModelMode, Double>refNode = new SwitchedNumberNode<ModelMode, Double>(Double.class, currentModeNode, this);
				for(ModelMode mode : ModelMode.values()) {
					refNode.addRefNode(mode, ModelImpact.getGainNode(mode, getFacade(), getContext().getImpactNode(), rafaleNode).getGainNumSommeNode());
				}
				switchedGainNumSommeNode.addRefNode(i, refNode);
			}
		}
		return switchedGainNumSommeNode;
	}

	private SwitchedNode<Integer, EnumSplitGainAlgo> switchedSplitGainAlgoNode = null;
	/**
	 * Each rafale index maps to the element at that position in the copied split algorithm list.
	 */
	private INode<EnumSplitGainAlgo> getSplitGainAlgoNode() {
		if (switchedSplitGainAlgoNode == null) {
			switchedSplitGainAlgoNode = new SwitchedNode<Integer, EnumSplitGainAlgo>(EnumSplitGainAlgo.class, getRafaleIndexNode(), this);
			for (int i : MathUtil.count(getAppProperties().getCountOfSalvoMax()))
				switchedSplitGainAlgoNode.addRefNode(i, getSplitGainAlgoNodes().getNodeAt(EnumSplitGainAlgo.class, i));
		}
		return switchedSplitGainAlgoNode;
	}

	private IRONode<Boolean> enabledSplitAlgoNode = null;
	/**
	 * The split algorithm checkbox is disabled only for a salvo with TCG in
	 * Acquisition_Enregistrement mode; in every other case it is enabled.
	 */
	private IRONode<Boolean> getEnabledSplitAlgoNode() {
		if (enabledSplitAlgoNode == null) {
			final IRONode<Boolean> hasTCGNode = getRafaleNode().getHasTCGNode();
			enabledSplitAlgoNode = new AComputeNode<Boolean>(Boolean.class, this, hasTCGNode, currentModeNode) {
				{
					UiNavigationConfigPopupPr.this.addActivityUpdate(this);
				}
				
				@Override
				public Boolean computePropertyValue() {
					if(hasTCGNode.getValue() && (currentModeNode.getValue()==ModelMode.Acquisition_Enregistrement)) {
							return false;
					}
					return true;
				}
			};
		}
		return enabledSplitAlgoNode;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Converters">
	
	private static class SplitGainAlgoConverter extends Converter<EnumSplitGainAlgo, Boolean> {
		@Override
		public Boolean convertForward(EnumSplitGainAlgo value) {
			return isGainAuto(value);
		}

		@Override
		public EnumSplitGainAlgo convertReverse(Boolean value) {
			// A null Boolean cannot be converted here; true maps to ANALOG_FIRST and false to
			// DIGIT_FIRST.
			return value ? EnumSplitGainAlgo.ANALOG_FIRST : EnumSplitGainAlgo.DIGIT_FIRST;
		}
	}
	
	/**
	 * ANALOG_FIRST counts as automatic gain and DIGIT_FIRST does not. Any other constant throws
	 * UnsupportedOperationException, so a newly added algorithm must be handled here before it
	 * reaches the converter or the enabled-gain node.
	 */
	private static boolean isGainAuto(EnumSplitGainAlgo value)
	{
		switch (value) {
		case ANALOG_FIRST:
			return true;
		case DIGIT_FIRST:
			return false;
		default:
			throw new UnsupportedOperationException();
		}
	}
	
	// </editor-fold>
}
