/*
 * Binds the electronic-scan focusing widgets of the view to the model nodes of the current shot,
 * and exposes a validator for that scan's focusing depth. install reaches the electronic scan node
 * through the current shot's calibration scan chain, then registers one synchro per widget
 * property. The static buildValidatorNode walks the same chain from a shot passed in, so it can be
 * used without a presenter instance. validateModel and preInitModel do nothing here.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.calibration.calibbal.UiElectronicScanFocusingOptions;
import fr.pelnenia.impact.presenter.tools.APresenter;

public class UiElectronicScanFocusingOptionsPr extends APresenter<UiElectronicScanFocusingOptions> {

	public UiElectronicScanFocusingOptionsPr(IGlobalContext context, UiElectronicScanFocusingOptions view) {
		super(context, view);
	}

    /**
     * Wraps only the depth node's validator of the given shot in a multi-validator. Unlike the
     * other builders in this package, it passes no activity object, so the result reflects that
     * single check. Every node along the chain must exist, as no null check is made.
     */
    public static IMultiValidatorNode buildValidatorNode(final RafaleNode rafaleNode) {
        IMultiValidatorNode multiModeNode = NodeFactory.getInstance().createMultiValidatorNode();
        multiModeNode.addValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getProfondeurBENode().getProfondeurNode().getValidatorNode());
		return multiModeNode;
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
	}

	@Override
	public void validateModel() {
	}

	@Override
	public void preInitModel() {
	}

	@Override
	public void install() {
		super.install();

		 // The focusing type drives the selector both ways. It also drives, one way, the
		 // visibility of the distance field, its label and its unit label, so the whole distance
		 // row follows the chosen focusing type.
		 addSynchro(getBalayageElectroniqueNode().getFocusingTypeNode().createSynchro(getComponent().getFocalisationSelector(), "selectedItem"));
		 addSynchro(getBalayageElectroniqueNode().getFocusingTypeNode().createUniSynchro(getComponent().getFtfFocalisationDistance(), "visible"));
		 addSynchro(getBalayageElectroniqueNode().getFocusingTypeNode().createUniSynchro(getComponent().getLblFocalisationDistance(), "visible"));
		 addSynchro(getBalayageElectroniqueNode().getFocusingTypeNode().createUniSynchro(getComponent().getLblFocalisationDistanceUnit(), "visible"));
		 // The field edits the depth through the node built by createMmInchNode, so its value goes
		 // through that node rather than straight to the depth node. The decimal format and unit
		 // label below come from the preferences, keeping the three in step.
		 addSynchro(NodeFactory.getInstance().createMmInchNode(getBalayageElectroniqueNode().getProfondeurBENode().getProfondeurNode(), 1, 2).createSynchro(getComponent().getFtfFocalisationDistance(), "value"));
		 addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createSynchro(getComponent().getFtfFocalisationDistance(), "DecimalFormat"));
		 addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblFocalisationDistanceUnit(), "value"));
		 // The status message comes from the shot found by the global current shot index, read
		 // once at install time.
		 addSynchro(getRafaleNodeAt(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue().intValue()).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFocalisationStatusNode().createUniSynchro(getComponent().getLblOptionsMsg(), "value"));
	}

	
	 /**
	  * Resolved again on each call from the current shot. Synchros made in install keep the node
	  * objects they were handed at that time.
	  */
	 private BalayageElectroniqueNode getBalayageElectroniqueNode() {
	return getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode();
	 }

	 private RafaleNode getRafaleNode() {
	 return DefaultContext.getGlobalContext().getCurrentRafaleNode();
	 }

	 private CalibrationBalayageNode getCalibrationBalayageNode() {
	 return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	 }
}
