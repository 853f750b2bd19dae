/*
 * Validates a PRF value against the high-PRF acquisition license: a value passes when the license
 * feature's validator reports true, or when the license manager says the value needs no such
 * license. It registers itself for activity updates when built, and when it watches no node its
 * state counts as valid.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.m2m.capture.license.ILicenseManager;
import fr.m2m.capture.license.LICFeature;

public class PrfLicenseValidatorNode extends AValidatorNode<Double> {

	public PrfLicenseValidatorNode(IRONode<Double> node, IActivity activity) {
		super(node, activity);
		activity.addActivityUpdate(this);
	}

	@Override
	public boolean computeState() {
		IRONode<? extends Double> node=getNode();
		return node!= null ? verify(node.getValue()) : true;
	}

	@Override
	public boolean verify(Double value) {
		// A null value fails here, unlike the null-node case in computeState.
		if (value == null ) {
			return false;
		}
		
		ILicenseManager licenseManager = GekkoUtil.getApplication().getLicenseManager();
		boolean hasAcquisitionHighPRFLicense = licenseManager.getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_Acquisition_HighPRF).getValidatorNode().getValue() 
				|| ! licenseManager.needAcquisitionHighPRFLicense(value) ;
		return hasAcquisitionHighPRFLicense ;
	}

}
