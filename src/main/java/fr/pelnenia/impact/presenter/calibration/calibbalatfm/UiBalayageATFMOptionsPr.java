package fr.pelnenia.impact.presenter.calibration.calibbalatfm;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.OptionsATFMNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.UiBalayageATFMOptions;
import fr.pelnenia.impact.presenter.converter.AConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.m2m.capture.license.LICFeature;

import java.util.Arrays;
import java.util.List;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiBalayageATFMOptionsPr extends APresenter<UiBalayageATFMOptions> {
	private static IMultiValidatorNode validatorNode;
	
	private ATFMNode localAtfmNode;
	
	/**
	 * Construction du presenter avec un contexte donné
	 * 
	 * @param ctx   le contexte
	 * @param views la vue des options ATFM
	 */
	public UiBalayageATFMOptionsPr(IGlobalContext ctx, UiBalayageATFMOptions views) {
		super(ctx, views);
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	@Override
	public void preEntryRoutine() {
		// Copies the model's ATFM value into the local node so the popup edits a detached copy;
		// the real node changes only on Validate.
		getLocalATFMNode().setValue(getATFMNode().cloneValue());
	}

	/**
	 * @return le noeud ATFM local, créé au premier appel
	 */
	public ATFMNode getLocalATFMNode() {
		if (localAtfmNode == null) {
			// Created on first use with no parent and no name, so it is not attached to the model
			// tree. The same instance is reused for every opening of the popup.
			localAtfmNode = (ATFMNode) NodeFactory.getInstance().createPropertyNode(null, null, ATFM.class);
		}
		return localAtfmNode;
	}

	public static IMultiValidatorNode getValidatorNode() {
		if (validatorNode == null) {
			// Static and built once, from the rafale that is current on the first call. Later
			// calls return that same validator even if the current rafale has changed.
			validatorNode = buildValidatorNode(getCurrentRafaleNode());
		}
		return validatorNode;
	}
	
	public static IMultiValidatorNode buildValidatorNode(RafaleNode rafLocalNode) {
		IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
		
		OptionsATFMNode optATFM = rafLocalNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getOptionsATFMNode();
		// Validation de l'interpolation en X zone à l'eau
		multiValidatorNode.addValidatorNode(optATFM.getWaterZoneNode().getInterpolationXNode().getValidatorNode());
		// Validation de l'interpolation en Z zone à l'eau
		multiValidatorNode.addValidatorNode(optATFM.getWaterZoneNode().getInterpolationZNode().getValidatorNode());
		// Validation de la distribution XZ zone à l'eau
		multiValidatorNode.addValidatorNode(optATFM.getWaterZoneNode().getDistributionXZNode().getValidatorNode());
		// Validation de l'interpolation en X zone à la matière
		multiValidatorNode.addValidatorNode(optATFM.getMaterialZoneNode().getInterpolationXNode().getValidatorNode());
		// Validation de l'interpolation en Z zone à la matière
		multiValidatorNode.addValidatorNode(optATFM.getMaterialZoneNode().getInterpolationZNode().getValidatorNode());
		// Validation de la distribution XZ zone à la matière
		multiValidatorNode.addValidatorNode(optATFM.getMaterialZoneNode().getDistributionXZNode().getValidatorNode());
		
		// The profiler range, order and amplitude threshold are validated only for the water zone,
		// matching the fields bound in install.
		multiValidatorNode.addValidatorNode(optATFM.getWaterZoneNode().getProfilerPolynomRangeNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(optATFM.getWaterZoneNode().getProfilerPolynomOrderNode().getValidatorNode());
		multiValidatorNode.addValidatorNode(optATFM.getWaterZoneNode().getProfilerAmplitudeThresholdNode().getValidatorNode());	
		
		
		return multiValidatorNode;
	}
	
	@Override
	public void validateModel() {
		// rien
	}

	@Override
	public void preInitModel() {
		// rien
	}

	@Override
	public void install() {
		super.install();
		
		addGuiConstraints();

		// Initialisation des combobox
		getComponent().fillModels();
		
		// ajout des actions à la zone
		addAction("Settings_ATFMSettings_ATFMOptionsPopup_Validate", getComponent().getBtnValider());
		addAction("Settings_ATFMSettings_ATFMOptionsPopup_Cancel", getComponent().getBtnAnnuler());

		OptionsATFMNode optionsATFMNode = getLocalATFMNode().getOptionsATFMNode();
		
		// Liaison du champ avec la distribution XZ de la zone à l'eau
		addSynchro(optionsATFMNode.getWaterZoneNode().getDistributionXZNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getFtfWaterDistributionXZ(), "value"));
		
		// Liaison de la combobox avec l'interpolation en X de la zone à l'eau
		addSynchro(optionsATFMNode.getWaterZoneNode().getInterpolationXNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getCbxWaterInterpolationX(), "selectedItem"));
		
		// Liaison de la combobox avec l'interpolation en Z de la zone à l'eau
		addSynchro(optionsATFMNode.getWaterZoneNode().getInterpolationZNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getCbxWaterInterpolationZ(), "selectedItem"));
		
		// Liaison du champ avec la distribution XZ de la zone à la matière
		addSynchro(optionsATFMNode.getMaterialZoneNode().getDistributionXZNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getFtfMaterialDistributionXZ(), "value"));
		
		// Liaison de la combobox avec l'interpolation en X de la zone à la matière
		addSynchro(optionsATFMNode.getMaterialZoneNode().getInterpolationXNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getCbxMaterialInterpolationX(), "selectedItem"));
		
		// Liaison de la combobox avec l'interpolation en Z de la zone à la matière
		addSynchro(optionsATFMNode.getMaterialZoneNode().getInterpolationZNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getCbxMaterialInterpolationZ(), "selectedItem"));
		
		addSynchro(optionsATFMNode.getWaterZoneNode().getProfilerPolynomOrderNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getFtfProfilerPolynomOrder(), "value"));
		
		addSynchro(optionsATFMNode.getWaterZoneNode().getProfilerPolynomRangeNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getFtfProfilerPolynomRange(), "value"));
		
		addSynchro(optionsATFMNode.getWaterZoneNode().getProfilerAmplitudeThresholdNode().createSynchro(
				((UiBalayageATFMOptions) getComponent()).getFtfProfilerAmplitudeThreshold(), "value"));
		
		// Each slider position is an index into this list: 0 is 0.25, 1 is 0.50, 2 is 0.75 and 3
		// is 1.0. The maximum is therefore set to size-1, which is 3.
		List<Double> atfmResolutionFactorList = Arrays.asList(new Double[] {0.25, 0.50, 0.75, 1.0});
		getComponent().getResolutionSlider().setMaximum(atfmResolutionFactorList.size()-1);
		addSynchro(getLocalATFMNode().getResolutionNode().createSynchro(getComponent().getResolutionSlider(), "value", new AConverterWithNullSource<Double, Integer>() {
			private int getIndexValue(double value) {
				int i = 0;
				for (Double d : atfmResolutionFactorList) {
					// Matches within 0.01, so a stored 0.499 maps to index 1. Returns -1 when no
					// factor matches.
					if (Math.abs(d - value) < 1e-2) 
						return i;
					i++;
				}
				return -1;
			}
			
			@Override
			public Integer convertForward(Double source) {
				int idx = getIndexValue(source);
				// A resolution that is not in the list shows the slider at the 1.0 position, which
				// is index 3.
				if (idx == -1)
					return getIndexValue(1.0);
				else
					return idx;
			}

			@Override
			public Double convertReverse(Integer target) {
				// The target must be in 0..3, which the slider maximum guarantees. Any other value
				// throws from List.get.
				return atfmResolutionFactorList.get(target);
			}

			@Override
			public Integer getValueIfSourceNull() {
				return getIndexValue(1.0);
			}
		}));
		
	}

	private IRONode<Boolean> atfmAdvancedSettingsVisibleNode;
	private IRONode<Boolean> getAtfmAdvancedSettingsVisibleNode()
	{
		if (atfmAdvancedSettingsVisibleNode == null)
		{
			atfmAdvancedSettingsVisibleNode = new AComputeNode<Boolean>(Boolean.class, this)
			{
				{
					// The dependencies make the value recompute when either the debug display
					// setting or the developer license feature changes.
					addDependency(getApplication().getAppPropertyNodesProvider().getShowDebugAppNode());
					addDependency(getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Dev));
				}
				
				@Override
				public Boolean computePropertyValue()
				{
					// The advanced settings are visible when debug display is on or when the
					// developer feature is licensed.
					return getApplication().getAppPropertyNodesProvider().getShowDebugAppNode().getValue() ||
							getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Dev).getValue();
				}
			};
			addActivityUpdate(atfmAdvancedSettingsVisibleNode);
		}
		return atfmAdvancedSettingsVisibleNode;
	}
	
	private void addGuiConstraints()
	{
		addSynchro(getAtfmAdvancedSettingsVisibleNode().createUniSynchro(getComponent(), "atfmAdvancedSettingsVisible"));
	}
	
	@EventTopicSubscriber(topic = "Settings_ATFMSettings_ATFMOptionsPopup_Validate")
	public void onBalayageATFMOptionsValider(String topic, UiBalayageATFMOptionsPr presenter) {
		// Only the options and the resolution are written back. Any other part of the local ATFM
		// value is discarded.
		getATFMNode().getOptionsATFMNode().setValue(getLocalATFMNode().getOptionsATFMNode().getValue());
		getATFMNode().getResolutionNode().setValue(getLocalATFMNode().getResolutionNode().getValue());
		closePopup();
		// Cleared after closing. The next opening refills the local node from the model in
		// preEntryRoutine.
		getLocalATFMNode().setValue(null);
	}
	
	private ATFMNode getATFMNode() {
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
	}
	
	/**
	 * Fermeture de l'option 
	 * 
	 * @param topic le topic de la zone
	 * @param presenter le presenter associé à la vue de l'option
	 */
	@EventTopicSubscriber(topic = "Settings_ATFMSettings_ATFMOptionsPopup_Cancel")
	public void onBalayageATFMOptionsClose(String topic, UiBalayageATFMOptionsPr presenter) {
		closePopup();
		// Cancel writes nothing back, so all edits made in the popup are dropped.
		getLocalATFMNode().setValue(null);
	}

	private void closePopup() {
		getFrameImpact().removePanel(getComponent());
	}
}
