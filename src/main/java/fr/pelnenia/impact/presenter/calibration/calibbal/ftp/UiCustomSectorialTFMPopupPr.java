/*
 * Presents the popup that edits a custom sectorial angle range for TFM. Its context wraps the
 * sectorial sweep node of the FTP emission sweep taken from the global context's current rafale.
 * install binds the start angle, end angle, angle step and auto fields to the context nodes.
 * Validators colour the angle and shot-count fields, and their combined result enables the Valid
 * button. Valid closes the panel, flags the modification and validates the context. Cancel undoes
 * the context first and then closes the panel. The validator nodes are created lazily and cached,
 * so each one is built once per presenter.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp;

import fr.pelnenia.impact.context.ISectorialSweepContext;
import fr.pelnenia.impact.context.TFMSectorialSweepContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.UiCustomSectorialTFMPopup;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.SectorialFinalAngleValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.SectorialInitialAngleValidatorNode;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.tools.AManageContextPresenter;

import java.text.DecimalFormat;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiCustomSectorialTFMPopupPr extends AManageContextPresenter<UiCustomSectorialTFMPopup, ISectorialSweepContext> {

	/**
	 * The formatter is built once for the class from the application's language manager. "0.##"
	 * shows at most two decimals, so 3.0 displays as "3" and 2.5 as "2.5".
	 */
	private static final DecimalFormat twoDecimalFormatter = getApplication().getLangManager().createLocalizedDecimalFormat("0.##");

	private IMultiValidatorNode validatorNode;
	private IValidityNode nbShotValidatorNode;
	private AValidatorNode<Double> startAngleValidatorNode;
	private AValidatorNode<Double> endAngleValidatorNode;

	public UiCustomSectorialTFMPopupPr(UiCustomSectorialTFMPopup component) {
		super(component);
	}

	/**
	 * The Valid button follows this combined validity of shot count, start angle and end angle.
	 */
	public IMultiValidatorNode getValidatorNode() {
		// install asks for this node twice, once for each button binding, and the null check makes
		// both bindings share one combined node.
		if (validatorNode == null) {
			validatorNode = NodeFactory.getInstance().createMultiValidatorNode();
			validatorNode.addValidatorNode(getNbShotValidatorNode());
			validatorNode.addValidatorNode(getStartAngleValidatorNode());
			validatorNode.addValidatorNode(getEndAngleValidatorNode());
		}
		return validatorNode;
	}

	@Override
	public void install() {
		super.install();

		// The shot count cannot be edited here, because its field only receives values one way
		// from the context.
		getComponent().getFtfNbTir().setEnabled(false);
		getComponent().getFtfPasAngulaire().setDecimalFormat(twoDecimalFormatter);

		addAction("Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle_Valid", getComponent().getBtnValider());
		addAction("Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle_Cancel", getComponent().getBtnAnnuler());

		// The start-angle field is bound both ways to the initial angle, with its validator
		// attached. The end angle below is bound the same way.
		addSynchro(getContext().getInitialAngleNode().createSynchro(getComponent().getFtfAngleDebut(), "value", getStartAngleValidatorNode()));

		addSynchro(getContext().getFinalAngleNode().createSynchro(getComponent().getFtfAngleFin(), "value", getEndAngleValidatorNode()));

		addSynchro(getContext().getAngleStepNode().createSynchro(getComponent().getFtfPasAngulaire(), "value"));

		addSynchro(getContext().getAutoNode().createSynchro(getComponent().getAutoAngleCheckbox(), "selected"));

		// One-way bindings only push values from the node to the field, so the displayed shot
		// count and its colour follow the context.
		addSynchro(getContext().getShotCountNode().createUniSynchro(getComponent().getFtfNbTir(), "value"));
		addSynchro(getNbShotValidatorNode().createUniColorSynchro(getComponent().getFtfNbTir()));

		// The inverting converter disables both angle fields while auto is selected and enables
		// them when it is cleared.
		addSynchro(getContext().getAutoNode().createUniSynchro(getComponent().getFtfAngleDebut(), "enabled", new ForwardBooleanInvertionConverter()));
		addSynchro(getContext().getAutoNode().createUniSynchro(getComponent().getFtfAngleFin(), "enabled", new ForwardBooleanInvertionConverter()));

		addSynchro(getStartAngleValidatorNode().createUniColorSynchro(getComponent().getFtfAngleDebut()));
		addSynchro(getEndAngleValidatorNode().createUniColorSynchro(getComponent().getFtfAngleFin()));

		// Both the button's enabled state and its validMode property follow the combined validity
		// of shot count, start angle and end angle.
		addSynchro(getValidatorNode().createSynchro(getComponent().getBtnValider(), "enabled"));
		addSynchro(getValidatorNode().createSynchro(getComponent().getBtnValider(), "validMode"));
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle_Valid")
	public void onFTPCustomSectorialAngleValid(String topic, Object data) {
		// The modification flag is set before the context is validated, so it is already true when
		// the validation runs.
		getFrameImpact().removePanel(getComponent());
		getContext().getModificationNode().setValue(true);
		getFrameImpact().doRevalidate();
		getContext().validate();
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_CustomSectorialAngle_Cancel")
	public void onFTPCustomSectorialAngleCancel(String topic, Object data) {
		// The edits are undone in the context before the panel is removed.
		getContext().undo();
		getFrameImpact().removePanel(getComponent());
		getFrameImpact().doRevalidate();
	}

	public IValidityNode getNbShotValidatorNode() {
		if (nbShotValidatorNode == null) {
			// This node is built from the global context's FTP node rather than from this popup's
			// context, using the shared builder in UiFTPOptionsPr.
			nbShotValidatorNode = UiFTPOptionsPr.buildNbShotPWIValidatorNode(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode());
		}
		return nbShotValidatorNode;
	}

	@Override
	public void preInitModel() {
		// The modification flag is reset each time before the model is initialised.
		getContext().getModificationNode().init();
	}

	@Override
	public ISectorialSweepContext createContext() {
		// Each context is created on the sectorial sweep node found under the current rafale's FTP
		// emission sweep.
		return new TFMSectorialSweepContext(DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode().getSectorialSweepNode());
	}

	public AValidatorNode<Double> getStartAngleValidatorNode() {
		if (startAngleValidatorNode == null) {
			// The start validator checks the initial angle against the final angle. The end
			// validator below takes the same two nodes in the reverse order.
			startAngleValidatorNode = new SectorialInitialAngleValidatorNode(getContext().getInitialAngleNode(),
					getContext().getFinalAngleNode(),
					this);
		}
		return startAngleValidatorNode;
	}

	public AValidatorNode<Double> getEndAngleValidatorNode() {
		if (endAngleValidatorNode == null) {
			endAngleValidatorNode = new SectorialFinalAngleValidatorNode(getContext().getFinalAngleNode(),
					getContext().getInitialAngleNode(),
					this);
		}
		return endAngleValidatorNode;
	}
}
