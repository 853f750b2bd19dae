/*
 * Exposes one salvo's acquisition information, picked by index from the acquisition information
 * node, as a computed node, plus three Double child nodes derived from it and built lazily. Each
 * child reads the salvo through this node's getValue, so all of them yield null while no salvo
 * matches the index. The PRF child also clamps its value to the platform PRF bounds. When the high
 * PRF license feature is off and the hide-unlicensed-items preference is on, the PRF child further
 * caps its value at the license manager's high PRF minimum.
 */
package fr.pelnenia.impact.presenter.controle.acquisition.information;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.ISalvoAcquisitionInformation;
import fr.m2m.hal.platform.IPlatformProperties;

public class SalvoInformationNode extends AComputeNode<ISalvoAcquisitionInformation> {

	private final IPlatformProperties platformProperties;
	private final int salvoIndex;
	private final AcquisitionInformationNode acquisitionInformationNode;
	/**
	 * These child nodes stay null until the matching getter first runs; from then on the getter
	 * returns the same cached instance.
	 */
	private IRONode<Double> prfShotUTMaxNode;
	private IRONode<Double> processTriggerDurationNode;
	private IRONode<Double> processTriggerDurationFromPrfNode;

	public SalvoInformationNode(AcquisitionInformationNode acquisitionInformationNode, int index,
			IPlatformProperties platformProperties) {
		super(ISalvoAcquisitionInformation.class);

		this.salvoIndex = index;
		this.acquisitionInformationNode = acquisitionInformationNode;
		this.platformProperties = platformProperties;

		// The acquisition node is declared as this node's dependency because computePropertyValue
		// reads only that node's value.
		addDependency(acquisitionInformationNode);
	}

	@Override
	public ISalvoAcquisitionInformation computePropertyValue() {
		IAcquisitionInformation acquisitionInformation = this.acquisitionInformationNode.getValue();
		// An index past the salvo count gives null rather than an error: with a salvo count of 2,
		// index 1 returns the second salvo and index 2 returns null.
		if (acquisitionInformation != null && this.salvoIndex < acquisitionInformation.getSalvoCount()) {
			return acquisitionInformation.getSalvoAcquisitonInformation(this.salvoIndex);
		}
		else {
			return null;
		}
	}

	public IRONode<Double> getPRFShotUTMaxNode() {
		// The license manager, the high PRF feature validator and the preference node are looked
		// up once, on the first call, and captured by the anonymous node.
		if (null == this.prfShotUTMaxNode) {
			ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
			IValidatorNode<?> licfAcquisitionHighPRFnode = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Acquisition_HighPRF).getValidatorNode();
			BooleanPropertyNode hideItemWithoutLicenseNode = GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPreferencesNode().getHideItemWithoutLicenseNode();
			this.prfShotUTMaxNode = new AComputeNode<Double>(Double.class, this) {
				{
					addDependency(hideItemWithoutLicenseNode);
					addDependency(licfAcquisitionHighPRFnode);
				}

				@Override
				public Double computePropertyValue() {
					ISalvoAcquisitionInformation salvoAcquisitionInformation = SalvoInformationNode.this.getValue();
					if (salvoAcquisitionInformation == null)
						return null;
					// Clamp to the platform PRF range
					double val = salvoAcquisitionInformation.getPRFShotUTMax();
					// Example: with platform bounds 1000 to 20000, a reported 25000 becomes 20000
					// and 500 becomes 1000, while values inside the range pass unchanged.
					if (val > platformProperties.getPrfMax()) {
						val = platformProperties.getPrfMax();
					} else if (val < platformProperties.getPrfMin()) {
						val = platformProperties.getPrfMin();
					}
					// Without the high PRF license, limit to the licensed value when unlicensed items are hidden
					if (!licfAcquisitionHighPRFnode.getValue() && hideItemWithoutLicenseNode.getValue()) {
						// Example: a clamped 15000 with a licensed value of 10000 returns 10000;
						// if the license is present or the preference is off, 15000 is returned.
						return Math.min(val, licenseManager.getAcquisitionHighPRFMinValue());
					}
					return val;
				}
			};
		}
		return prfShotUTMaxNode;
	}

	public IRONode<Double> getProcessTriggerDurationNode() {
		if (null == this.processTriggerDurationNode) {
			this.processTriggerDurationNode = new AComputeNode<Double>(Double.class, this) {
				@Override
				public Double computePropertyValue() {
					ISalvoAcquisitionInformation salvoAcquisitionInformation = SalvoInformationNode.this.getValue();
					// The salvo's value is passed through unchanged, or null while no salvo is
					// available.
					return salvoAcquisitionInformation == null ? null : salvoAcquisitionInformation.getProcessTriggerDuration();
				}
			};
		}
		return processTriggerDurationNode;
	}

	public IRONode<Double> getProcessTriggerDurationFromPrfNode() {
		if (null == this.processTriggerDurationFromPrfNode) {
			this.processTriggerDurationFromPrfNode = new AComputeNode<Double>(Double.class, this) {
				@Override
				public Double computePropertyValue() {
					ISalvoAcquisitionInformation salvoAcquisitionInformation = SalvoInformationNode.this.getValue();
					return salvoAcquisitionInformation == null ? null : salvoAcquisitionInformation.getProcessTriggerDurationFromPRF();
				}
			};
		}
		return processTriggerDurationFromPrfNode;
	}
}
