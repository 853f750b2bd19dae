/*
 * Groups the sector and compound focusing validators of a shot into one multi-validator, which
 * counts only while that shot's calibration scan node has a value. It also caches one such tree,
 * built for the shot current at the first call. The presenter adds nothing to the inherited
 * install or entry behaviour, and validateModel and preInitModel are empty.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorActivity;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.calibration.calibbal.UiScanFocusing;
import fr.pelnenia.impact.presenter.tools.APresenter;

public class UiScanFocusingPr extends APresenter<UiScanFocusing> {
	public UiScanFocusingPr(IGlobalContext context, UiScanFocusing view) {
		super(context, view);
	}

	@Override
	public void validateModel() {
	}

	@Override
	public void preInitModel() {
	}
	public static IMultiValidatorNode buildValidatorNode(final RafaleNode rafaleNode) {
		
		// Uses the same activity rule as the scan configuration builder: the group is inactive
		// while the calibration scan node is null.
		IMultiValidatorNode multiModeNode = NodeFactory.getInstance().createMultiValidatorNode(new IValidatorActivity() {
			
			public final CalibrationBalayageNode calibrationBalayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode();
			
			@Override
			public boolean isActive() {
				return calibrationBalayageNode.getValue() != null;
			}

			
			@Override
			public IRONode<?> getActivityNode() {
				return calibrationBalayageNode;
			}

		});

		multiModeNode.addValidatorNode(UiSectorScanFocusingOptionsPr.buildValidatorNode(rafaleNode));
		multiModeNode.addValidatorNode(UiCompoundScanFocusingOptionsPr.buildValidatorNode(rafaleNode));

		return multiModeNode;
	}

	/**
	 * computed lazy
	 */
	private static IRONode<Boolean> validatorNode;

	/**
	 * Built on the first call from the then current shot and reused by every later caller.
	 */
	public static IRONode<Boolean> getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = UiScanFocusingPr.buildValidatorNode(getCurrentRafaleNode());
		}
		return validatorNode;
	}
}
