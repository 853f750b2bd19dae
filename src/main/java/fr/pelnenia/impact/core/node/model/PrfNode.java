/*
 * Wraps a PRF value that is either entered by hand or computed, and validates it against range and
 * license. The node handed to the superclass switches on the calculation mode: AUTO reads a
 * PrfOptimumNode built from the max, reference and rafale nodes, MANUAL reads the reference node,
 * and writes pass through only in MANUAL. Its number validator is recomputed from the mode,
 * bounds, hide-without-license flag and high-PRF license feature; getValidatorNode adds a license
 * check on the current value, and getValidatorLicenseNode checks the license condition alone.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NumberValidatedNode;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.presenter.tools.navigation.PrfOptimumNode;
import fr.pelnenia.impact.uimodel.EnumPrfCalculationMode;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;

public class PrfNode extends NumberValidatedNode<Double> {

	private IValidatorNode<Double> validatorNode;
	private IValidatorNode<Double> validatorLicenseNode;
	private AComputeNode<Double> prfLicenseNode;
	private final IRONode<EnumPrfCalculationMode> prfCalculationModeNode;
	private final IRONode<Double> maxNode;
	private final IRONode<Double> minNode;

	public PrfNode(
			INumberNode<Double> refNode,
			RafaleNode rafaleNode, 
			IRONode<EnumPrfCalculationMode> prfCalculationModeNode,
			IRONode<Double> maxNode,
			IRONode<Double> minNode,
			IRONode<Boolean> hideItemWithoutLicenseNode,
			IActivity activity) {
		// Both superclass arguments come from static methods, since no instance member can be used
		// before the superclass constructor runs; the three nodes are stored afterwards for the
		// getters.
		super (
				createRefNode(refNode, rafaleNode, prfCalculationModeNode,maxNode,activity), 
				createPrfValidatorNode(
						hideItemWithoutLicenseNode,
						refNode,
						prfCalculationModeNode,
						minNode,
						maxNode,
						activity), 
				activity);
		this.prfCalculationModeNode = prfCalculationModeNode;
		this.maxNode =maxNode;
		this.minNode = minNode;
	}


	private static IRONode<INumberValidator<Double>> createPrfValidatorNode(
			IRONode<Boolean> hideItemWithoutLicenseNode, 
			INumberNode<Double> refNode, 
			IRONode<EnumPrfCalculationMode> prfCalculationModeNode,
			IRONode<Double> minNode,
			IRONode<Double> maxNode,
			IActivity activity) {


		//prf
		final ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
		final IValidatorNode<Boolean> licfAcquisitionHighPRFnode = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Acquisition_HighPRF).getValidatorNode();

		// The dependencies added in the initializer make this validator recompute when the mode,
		// bounds, hide flag or license state changes.
		return new AComputeNode<INumberValidator<Double>>(null, activity) {

			{
				addDependency(prfCalculationModeNode);
				addDependency(minNode);
				addDependency(maxNode);
				addDependency(hideItemWithoutLicenseNode);
				addDependency(licfAcquisitionHighPRFnode);

				activity.addActivityUpdate(this);
			}

			@Override
			public INumberValidator<Double> computePropertyValue() {

				Double max;
				// Without the license and with hide-item set, the upper bound is clamped to the
				// license manager's high-PRF threshold; e.g. a max of 20000 and a threshold of
				// 10000 give 10000. A null max stays null.
				if( ! licfAcquisitionHighPRFnode.getValue() &&
						hideItemWithoutLicenseNode.getValue()) {

					double maxPrf = licenseManager.getAcquisitionHighPRFMinValue();
					max = maxNode.getValue()!=null ? Math.min(maxNode.getValue(), maxPrf) : null;

				} else {

					max = maxNode.getValue();

				}

				// Arguments go in the order max, min, resolution, the resolution taken from the
				// reference node's default validator.
				return new BasicDoubleValidator(
						max,
						minNode.getValue(),
						refNode.getDefaultValidator().getResolution()
				) {

					@Override 
					public boolean verify(Double value) {
						// A null value, min or max accepts anything; otherwise the value must lie
						// within [min, max] and either the license is present or
						// needAcquisitionHighPRFLicense, given the value truncated to int, returns
						// false.
						boolean verify = (value==null) ? true :
							(getMinValue()==null ? true : 
								(getMaxValue()==null ? true :
									(
											( value >= getMinValue()  ) &&
											( value <= getMaxValue() ) &&
											( licfAcquisitionHighPRFnode.getValue()|| !licenseManager.needAcquisitionHighPRFLicense(value.intValue()) )
											)
									)
									);
						return verify;
					}
				};
			}
		};		
	}


	private static final INumberNode<Double> createRefNode(
			INumberNode<Double> refNode,
			RafaleNode rafaleNode, 
			IRONode<EnumPrfCalculationMode> prfCalculationModeNode,
			IRONode<Double> maxNode,
			IActivity activity) {


		return new SwitchedNumberNode<EnumPrfCalculationMode, Double>(Double.class, prfCalculationModeNode, activity){
			{
				addRefNode(EnumPrfCalculationMode.AUTO, new PrfOptimumNode(maxNode, refNode, rafaleNode,activity));
				addRefNode(EnumPrfCalculationMode.MANUAL, refNode);
			}
			// In AUTO the optimum node drives the value, so writes are dropped; only in MANUAL are
			// they passed to the switched node's own setValue.
			@Override
			public void setValue(Double value) {
				// On ne tient pas compte de la valeur quand on est en automatique
				if (prfCalculationModeNode.getValue()== EnumPrfCalculationMode.MANUAL) {
					super.setValue(value);
				}
			}
		};

	}


	public IRONode<EnumPrfCalculationMode> getPrfCalculationModeNode() {
		return prfCalculationModeNode;
	}

	public IRONode<Double> getMaxNode() {
		return maxNode;
	}
	public IRONode<Double> getMinNode() {
		return minNode;
	}

	@Override
	public IValidatorNode<Double> getValidatorNode() {
		// Built once; it depends on the number validator node and the license feature, accepts
		// null, and otherwise needs both the number validator and the license condition to pass.
		if (validatorNode==null) {

			//prf
			final ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
			final IValidatorNode<Boolean> licfAcquisitionHighPRFnode = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Acquisition_HighPRF).getValidatorNode();

			validatorNode = new AValidatorNode<Double>(this) {

				{
					addDependency(PrfNode.this.getNumberValidatorNode());
					addDependency(licfAcquisitionHighPRFnode);
				}

				@Override
				public boolean verify(Double value) {
					return value==null ? true :
						PrfNode.this.getNumberValidatorNode().getValue().verify(value) &&
						( licfAcquisitionHighPRFnode.getValue() || !licenseManager.needAcquisitionHighPRFLicense(value.intValue()) )
						;
				}
			};
		}
		return validatorNode;
	}

	private AComputeNode<Double> getPrfLicenseNode() {
		if(prfLicenseNode == null){			
			// A compute node mirroring this node's value, used only to host a validator that
			// checks the license condition alone, here with the value passed as a Double.
			prfLicenseNode = new AComputeNode<Double>(Double.class, this) {

				public final ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();

				public final IValidatorNode<Boolean> licfAcquisitionHighPRFnode = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Acquisition_HighPRF).getValidatorNode();

				@Override
				public Double computePropertyValue() {
					return PrfNode.this.getValue();
				}
				@Override
				public IValidatorNode<Double> getValidatorNode() {
					// The validator is kept in the outer field validatorLicenseNode, so repeated
					// calls return the same instance.
					if(PrfNode.this.validatorLicenseNode == null) {
						PrfNode.this.validatorLicenseNode = new AValidatorNode<Double>(this) {
							@Override
							public boolean verify(Double value) {
								boolean verify = (value==null) ? true :
									(
											licfAcquisitionHighPRFnode.getValue()|| !licenseManager.needAcquisitionHighPRFLicense(value)  
											);
								return verify;
							}
						};
						PrfNode.this.validatorLicenseNode.addDependency(licfAcquisitionHighPRFnode);
					}
					return PrfNode.this.validatorLicenseNode;
				}
			};
		}
		return prfLicenseNode;
	}


	public IValidatorNode<Double> getValidatorLicenseNode() {
		return getPrfLicenseNode().getValidatorNode();
	} 
}
