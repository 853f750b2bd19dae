/*
 * Checks the first-element value of the FTP scan. It accepts values from 1 up to the transducer's
 * element count minus the aperture. The check passes only when both the element-range check and
 * the disabled-elements check accept the value. Dependencies on aperture, element count and
 * defective and disabled channels make the check run again when any of them changes.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp;

import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ApertureValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.FirstElementValidatorNode;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.util.ImpactTools;

/**
 * This node validates the first element parameter. Its bounds depend on other
 * parameters (aperture, element count, disabled and defective channels).
 */
public class FTPFirstElementValidatorNode extends BoundedNumberFieldValidatorNode<Integer> {

	private final IntegerPropertyNode apertureNode;
	private final IntegerPropertyNode nbElementNode;
	private final TransducerNode transducerNode;
	private final BalayageNode<Balayage> balayageNode;

	public FTPFirstElementValidatorNode(
			BalayageNode<Balayage> balayageNode,
			TransducerNode transducerNode,
			IActivity activity) {
		// The node being validated is the FTP first-element node, so this validator's verify and
		// bounds apply to that value.
		super(balayageNode.getFTPNode().getFirstElementNode(), activity, null);
		apertureNode = balayageNode.getFTPNode().getApertureNode();
		nbElementNode = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiLineaireNode().getNbElementNode();
		// Without these dependencies, editing the aperture or channel lists would leave a stale
		// validity state on the first-element field.
		addDependency(apertureNode);
		addDependency(nbElementNode);
		addDependency(transducerNode.getEquilibrageNode().getDefectiveChannelsNode());
		addDependency(transducerNode.getEquilibrageNode().getDisabledChannelsNode());
		this.balayageNode = balayageNode;
		this.transducerNode = transducerNode;
	}

	@Override
	public boolean verify(Integer firstElement) {
		Integer aperture = apertureNode.getValue();
		Integer nbElement = nbElementNode.getValue();
		// If aperture or element count is not set yet, the value is accepted rather than rejected.
		if (aperture != null && nbElement != null) {
			return
					FirstElementValidatorNode.verify(firstElement, nbElement, aperture) &&
					ApertureValidatorNode.verifyDisabledElements(firstElement, aperture, transducerNode.getValue(), UiCalibrationBalayage.EnumTypeBalayage.FTP, balayageNode);
		}
		return true;
		
	}


	@Override
	public Integer getMinValue() {
		return 1;
	}

	@Override
	public Integer getMaxValue() {
		// The maximum uses the element count computed from the transducer, not nbElementNode. For
		// example, 64 elements and an aperture of 16 give a maximum of 48.
		return ImpactTools.computeNbElements(transducerNode.getValue()) - (apertureNode.getValue());
	}

	@Override
	public Integer getResolution() {
		return 1;
	}

	@Override
	public Integer formatValue(Number number) {
		// This is a cast, not a conversion, so the number passed in must already be an Integer.
		return (Integer) number;
	}

	@Override
	public Class<? extends Integer> getClassType() {
		return Integer.class;
	}
}
