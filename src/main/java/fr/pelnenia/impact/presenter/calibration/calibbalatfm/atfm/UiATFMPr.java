/*
 * Presenter that binds the ATFM calibration scan panel to the model nodes of the current rafale
 * and clears computed laws whenever an ATFM zone or option changes. install() links nodes and
 * widgets: the zone and transducer offset fields through mm/inch wrapper nodes and preference
 * decimal formats, the profile fields' enabled state through a shared boolean node, orientation
 * through a field and a combo, and unit labels through the preference distance unit. Listeners on
 * the zone and option nodes reset law validity, settings and native path. Private static getters
 * walk the global context on each call, while the static validator is built once and cached.
 */
package fr.pelnenia.impact.presenter.calibration.calibbalatfm.atfm;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.UiATFM;
import fr.pelnenia.impact.gui.calibration.calibbalatfm.atfm.sub.UiATFMPanelTransducer.EnumEditionMode;
import fr.pelnenia.impact.presenter.calibration.calibbal.ftp.UiFTPPr;
import fr.pelnenia.impact.presenter.calibration.calibbalatfm.UiBalayageATFMOptionsPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiATFMPr extends APresenter<UiATFM> {

	/**
	 * Shared by every instance and filled on the first getValidatorNode() call from the rafale
	 * that is current at that moment; nothing in this class clears it afterwards.
	 */
	private static IMultiValidatorNode validatorNode;
	/**
	 * One listener instance, created lazily, is registered on all nine watched nodes.
	 */
	private PresenterPropertyChangeListener deleteLawsPCL;
	/**
	 * Computed from the part geometry; decides whether transducer orientation is picked from a
	 * list or typed.
	 */
	private AComputeNode<EnumEditionMode> transducerOrientationEditionModeNode;
	/**
	 * Per-instance boolean that drives the profile selector and the enabled state of the profile
	 * fields.
	 */
	private INode<Boolean> profileEnableNode;

	public static IMultiValidatorNode getValidatorNode() {
		// First call builds from getCurrentRafaleNode(); later calls return the same object even
		// if another rafale has become current.
		if (validatorNode == null) {
			validatorNode = buildValidatorNode(getCurrentRafaleNode());
		}
		return validatorNode;
	}

	/**
	 * Builds a new aggregate each call, without caching, from nine child validators: five profile
	 * ones (width, height, depth, X offset, display-image flag) and four inspection ones (width,
	 * height, depth, X offset). A null anywhere in the rafale-to-ATFM chain throws
	 * NullPointerException.
	 */
	public static IMultiValidatorNode buildValidatorNode(RafaleNode aRafaleNode) {
		IMultiValidatorNode vNode = NodeFactory.getInstance().createMultiValidatorNode();
		ATFMNode atfmNode = aRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
		// Zone profil
		vNode.addValidatorNode(atfmNode.getZoneProfileWidthNode().getValidatorNode());
		vNode.addValidatorNode(atfmNode.getZoneProfileHeightNode().getValidatorNode());
		vNode.addValidatorNode(atfmNode.getZoneProfileDepthNode().getValidatorNode());
		vNode.addValidatorNode(atfmNode.getZoneProfileXOffsetNode().getValidatorNode());
		vNode.addValidatorNode(atfmNode.getDisplayImageZoneProfileNode().getValidatorNode());
		// Zone d'inspection
		vNode.addValidatorNode(atfmNode.getZoneInspectionWidthNode().getValidatorNode());
		vNode.addValidatorNode(atfmNode.getZoneInspectionHeightNode().getValidatorNode());
		vNode.addValidatorNode(atfmNode.getZoneInspectionDepthNode().getValidatorNode());
		vNode.addValidatorNode(atfmNode.getZoneInspectionXOffsetNode().getValidatorNode());
		return vNode;
	}

	public UiATFMPr(IGlobalContext aGContext, UiATFM aComponent) {
		super(aGContext, aComponent);
	}

	@Override
	public void install() {
		super.install();
		// ACTIONS
		addAction("Settings_ATFMSettings_ATFMOptions", getComponent().getBtnTransducerSettings());

		// PROFIL
		addSynchro(getProfileEnableNode().createSynchro(getComponent().getProfileEnableSelector(), "selectedItem"));
		// One-way bindings: the profile enable value turns the four profile fields and the display
		// checkbox on or off, and widget state is never written back to the node.
		addSynchro(getProfileEnableNode().createUniSynchro(getComponent().getFtfZoneProfileWidth(), "enabled"));
		addSynchro(getProfileEnableNode().createUniSynchro(getComponent().getFtfZoneProfileHeight(), "enabled"));
		addSynchro(getProfileEnableNode().createUniSynchro(getComponent().getFtfZoneProfileXOffset(), "enabled"));
		addSynchro(getProfileEnableNode().createUniSynchro(getComponent().getFtfZoneProfileDepth(), "enabled"));
		addSynchro(getProfileEnableNode().createUniSynchro(getComponent().getChkChkDisplaySurfaceProfile(), "enabled"));

		// Each zone field is bound through a fresh mm/inch node that wraps the model node. The 1,
		// 2 arguments match those given to the field's DecimalFormat binding below.
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneProfileWidthNode(), 1, 2).createSynchro(getComponent().getFtfZoneProfileWidth(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneProfileHeightNode(), 1, 2).createSynchro(getComponent().getFtfZoneProfileHeight(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneProfileDepthNode(), 1, 2).createSynchro(getComponent().getFtfZoneProfileDepth(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneProfileXOffsetNode(), 1, 2).createSynchro(getComponent().getFtfZoneProfileXOffset(), "value"));
		// The checkbox holds a boolean, so it binds directly to the node with no unit wrapper.
		addSynchro(getATFMNode().getDisplayImageZoneProfileNode().createSynchro(getComponent().getChkChkDisplaySurfaceProfile(), "selected"));
		// INSPECTION
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneInspectionWidthNode(), 1, 2).createSynchro(getComponent().getFtfZoneInspectionWidth(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneInspectionHeightNode(), 1, 2).createSynchro(getComponent().getFtfZoneInspectionHeight(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneInspectionDepthNode(), 1, 2).createSynchro(getComponent().getFtfZoneInspectionDepth(), "value"));
		addSynchro(NodeFactory.getInstance().createMmInchNode(getATFMNode().getZoneInspectionXOffsetNode(), 1, 2).createSynchro(getComponent().getFtfZoneInspectionXOffset(), "value"));
		// TRANSDUCTEUR : OFFSET PATH
		addSynchro(NodeFactory.getInstance().createMmInchNode(getTransducerPositionningNode().getOffsetNode(), 1, 2).createSynchro(getComponent().getFtfTransducerOffset(), "value"));
		// The transducer offset field gets its decimal format here, next to its value binding,
		// rather than in the block below.
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfTransducerOffset(), "DecimalFormat"));

		// FORMATTED-TEXT-FIELDS
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneProfileWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneProfileHeight(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneProfileDepth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneProfileXOffset(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneInspectionXOffset(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneInspectionWidth(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneInspectionHeight(), "DecimalFormat"));
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 2).createSynchro(getComponent().getFtfZoneInspectionDepth(), "DecimalFormat"));
		
		// TRANSDUCTEUR : ORIENTATION
		addSynchro(getTransducerOrientationEditionModeNode().createUniSynchro(getComponent().getCplTransducerOrientation(), "selectedItem"));
		// TRANSDUCTEUR : ORIENTATION -> FORMATTED
		addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(1, 1).createSynchro(getComponent().getFtfTransducerOrientation(), "decimalFormat"));
		// The formatted field, with format 1, 1, and the combo below both bind two-way to the same
		// transducer orientation node, so the two widgets share one value. The edition-mode
		// binding above selects which of them the panel uses.
		addSynchro(getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getFtfTransducerOrientation(), "value"));
		// TRANSDUCTEUR : ORIENTATION -> COMBO
		addSynchro(getTransducerPositionningNode().getOrientationNode().createSynchro(getComponent().getCbxTransducerOrientation(), "selectedItem"));
		// The combo's choices come from the calibration-level rafales orientation node, a
		// different node from the transducer positioning orientation it edits, and pass through
		// UiFTPPr's orientation converter.
		addSynchro(getOrientationNode().createUniSynchro(getComponent().getCbxTransducerOrientation(), "availableValues", UiFTPPr.createOrientationConverter()));

		// SETTINGS BUTTON
		addSynchro(UiBalayageATFMOptionsPr.getValidatorNode().createUniSynchro(getComponent().getBtnTransducerSettings(), "validMode"));

		//
		// LISTENERS
		//
		getATFMNode().getZoneProfileWidthNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		// Together with the width registration above, every profile and inspection dimension
		// change invalidates the computed laws through the shared listener.
		getATFMNode().getZoneProfileHeightNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		getATFMNode().getZoneProfileDepthNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		getATFMNode().getZoneProfileXOffsetNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		getATFMNode().getZoneInspectionWidthNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		getATFMNode().getZoneInspectionHeightNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		getATFMNode().getZoneInspectionDepthNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		getATFMNode().getZoneInspectionXOffsetNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		// A change to the ATFM options node invalidates the laws in the same way as a zone change.
		getATFMNode().getOptionsATFMNode().addPropertyChangeListener("value", getDeleteLawsPCL());
		
		//
		// Units
		//
		
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneInspection().getLblHauteurUnit(), "value"));
		// Nine unit labels follow the preference distance unit: four inspection, four profile and
		// the transducer offset. The orientation field has no unit label here.
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneInspection().getLblLargeurUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneInspection().getLblOffsetXUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneInspection().getLblProfondeurUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneProfile().getLblHauteurUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneProfile().getLblLargeurUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneProfile().getLblOffsetXUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelZoneProfile().getLblProfondeurUnit(), "value"));
		addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getUiATFMPanelTransducer().getLblTransducerOffsetUnit(), "value"));
	}

	/**
	 * Handles the topic registered as an action on the settings button in install(). It shows the
	 * options panel in the main frame, and its arguments are unused.
	 */
	@EventTopicSubscriber(topic = "Settings_ATFMSettings_ATFMOptions")
	public void onBalayageATFMOptions(String topic, UiATFMPr presenter) {
		getFrameImpact().putPanel(getComponent().getUiBalayageATFMOptions());
	}

	/**
	 * Created once per presenter. Each routine call marks the laws invalid and then nulls the
	 * settings (reglages) and native path nodes of the ATFM node current at event time.
	 */
	private PresenterPropertyChangeListener getDeleteLawsPCL() {
		if (deleteLawsPCL == null) {
			deleteLawsPCL = new PresenterPropertyChangeListener(this) {
				@Override
				public void propertyChangeRoutine(PropertyChangeEvent aEvt) {
					getATFMNode().getLawsValidityNode().setValue(false);
					getATFMNode().getReglagesNode().setValue(null);
					getATFMNode().getNativeTrajetNode().setValue(null);
				}
			};
		}
		return deleteLawsPCL;
	}

	/**
	 * Lazily builds a computed node: a cylindric geometry gives SELECTION, so orientation is
	 * chosen from the combo; any other geometry gives EDITION, so orientation is typed.
	 */
	private AComputeNode<EnumEditionMode> getTransducerOrientationEditionModeNode() {
		if (transducerOrientationEditionModeNode == null) {
			transducerOrientationEditionModeNode = new AComputeNode<EnumEditionMode>(EnumEditionMode.class) {
				@Override
				public EnumEditionMode computePropertyValue() {
					return (ImpactTools.isCylindric((Geometrie) getGeometrieNode().getValue())) ? EnumEditionMode.SELECTION : EnumEditionMode.EDITION;
				}
			};
			// The geometry node is declared as a dependency so the mode can follow geometry
			// changes after install.
			transducerOrientationEditionModeNode.addDependency(getGeometrieNode());
		}
		return transducerOrientationEditionModeNode;
	}

	/**
	 * Method tronquant une valeur au nombre de chiffre après la virgule fourni
	 * 
	 * @param aValue
	 *            valeur a tronquer
	 * @param aNbChiffreApres
	 *            nombre de chiffre après la virgule
	 * @return valeur tronqué
	 */
	public static double truncateValue(double aValue, int aNbChiffreApres) {
		// Truncates toward zero through a long cast. For example, 3.14159 with 2 digits gives ppow
		// 100, then 314.159, then 314, then 3.14, and -3.147 gives -3.14. Products beyond the long
		// range saturate to Long.MAX_VALUE or Long.MIN_VALUE.
		double ppow = Math.pow(10, aNbChiffreApres);
		return ((long) (aValue * ppow)) / ppow;
	}

	/**
	 * No model preparation or validation is done by this presenter; both overrides are empty.
	 */
	@Override
	public void preInitModel() {
	}

	@Override
	public void validateModel() {
	}

	/**
	 * @return the appController
	 */
	public IAcquisitionController getAppController() {
		// Fetched from the application on every call and never stored in a field.
		return GekkoUtil.getApplication().getControleAcquisition();
	}

	//
	// Private getters
	//

	private static PieceParametriqueNode getPieceParametriqueNode() {
		// Each getter navigates from the global context at call time. Bindings made in install()
		// keep the node instances that were current then, while listeners and computed values call
		// the getters again and see the current nodes.
		return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
	}

	private static GeometrieNode getGeometrieNode() {
		return getPieceParametriqueNode().getGeometrieNode();
	}

	private static ATFMNode getATFMNode() {
		return getBalayageNode().getATFMNode();
	}

	private static CalibrationBalayageNode getCalibrationBalayageNode() {
		// The balayage and ATFM getters go through the current rafale's calibration shots, so they
		// follow any change of the current rafale.
		return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	}

	private static BalayageNode<Balayage> getBalayageNode() {
		return getCalibrationBalayageNode().getBalayageNode();
	}

	private static TransducerNode getTransducerNode() {
		// The transducer used for positioning is the current rafale's emission transducer.
		return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
	}

	private static TransducerPositionningNode getTransducerPositionningNode() {
		return getTransducerNode().getTransducerPositionningNode();
	}

	private static EnumOrientationNode getOrientationNode() {
		// Unlike the other getters, orientation choices come from the calibration's rafales
		// collection rather than from the current rafale.
		return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getOrientationNode();
	}

	public INode<Boolean> getProfileEnableNode() {
		// Lazily created as an external node that starts at true, so the profile fields are
		// enabled until the selector changes the value.
		if(profileEnableNode == null) {
			profileEnableNode = NodeFactory.getInstance().createExternalNode(true);
		}
		return profileEnableNode;
	}
}
