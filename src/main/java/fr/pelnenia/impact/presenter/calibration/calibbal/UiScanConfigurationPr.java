/*
 * Validates and presents the scan type choice of a shot's calibration scan. The static
 * buildValidatorNode gathers the scan type check and the electronic, sectorial, compound and FTP
 * validators into one multi-validator. That validator is active only while the calibration scan
 * node has a value. getValidatorNode caches one such tree for the shot current at its first call.
 * The presenter colours the scan type combo from the type check and, on each entry, updates which
 * scan types are active.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorActivity;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.UiScanConfiguration;
import fr.pelnenia.impact.presenter.calibration.calibbal.ftp.UiFTPPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.util.ImpactTools;

import javax.swing.ComboBoxModel;

public class UiScanConfigurationPr extends APresenter<UiScanConfiguration> {
	private IValidatorNode<Balayage> balayageTypeValidatorNode;

	public UiScanConfigurationPr(IGlobalContext context, UiScanConfiguration view) {
		super(context, view);
	}

	public static IMultiValidatorNode buildValidatorNode(final RafaleNode rafaleNode) {
		// The group counts only while the calibration scan node holds a value, and that same node
		// is returned as the activity node.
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

		multiModeNode.addValidatorNode(buildBalayageTypeValidatorNode(rafaleNode));
		// The electronic, sectorial and compound builders also receive the parametric part node
		// taken from the global context's preparation node.
		multiModeNode.addValidatorNode(UiBalayageElectroniquePr.buildValidatorNode(rafaleNode, 
				DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()));
		multiModeNode.addValidatorNode(UiBalayageSectorielPr.buildValidatorNode(rafaleNode, 
				DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()));
		multiModeNode.addValidatorNode(UiBalayageCompoundPr.buildValidatorNode(rafaleNode, 
				DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()));
		multiModeNode.addValidatorNode(UiFTPPr.buildValidatorNode(rafaleNode));
		
		return multiModeNode;
	}
	
	/**
	 * Built once per presenter, for the shot passed on the first call. Later calls return that
	 * node whatever shot they pass.
	 */
	public IValidatorNode<Balayage> getBalayageTypeValidatorNode(RafaleNode rafaleNode){
		if(balayageTypeValidatorNode == null){
			balayageTypeValidatorNode = buildBalayageTypeValidatorNode(rafaleNode);
		}
		return balayageTypeValidatorNode;
	}

	/**
	 * A null scan passes. Otherwise the scan must match the emitting transducer. Besides the
	 * transducer itself, its probe's configuration and découpage nodes are added as dependencies,
	 * so a change in either also leads to a new check.
	 */
	public static IValidatorNode<Balayage> buildBalayageTypeValidatorNode(final RafaleNode rafaleNode) {
		final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
		AValidatorNode<Balayage> balayageTypeValidator = new AValidatorNode<Balayage>(balayageNode) {
			@Override
			public boolean verify(Balayage value) {
				if (value == null)
					return true;
				// le balayage doit être compatible avec la sonde
				return ImpactTools.matchScanWithProbe(value, rafaleNode.getTransducerEmissionNode().getValue());
			}
		};
		balayageTypeValidator.addDependency(balayageNode);
		balayageTypeValidator.addDependency(rafaleNode.getTransducerEmissionNode());
		balayageTypeValidator.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getConfigurationSondeNode());
		balayageTypeValidator.addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode());
		return balayageTypeValidator;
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
		addSynchro(getBalayageTypeValidatorNode(getCurrentRafaleNode()).createUniColorSynchro(getComponent().getCbxScanType()));
	}
	
	/**
	 * Walks each item of the combo model. The FTP item is active only for an FTP shot, and every
	 * other item only for a non-FTP shot. Electronic and compound are then overridden to be active
	 * only when the probe is not matrix-cut. Example: a non-FTP shot with a matrix probe leaves
	 * FTP, electronic and compound inactive and the rest active. Items are enum constants, so the
	 * flag is held by the constant itself.
	 */
	private void updateCbxScanTypeActiveItem(){
		ComboBoxModel model = getComponent().getCbxScanType().getModel();
		
		// Si tir FTP
		boolean isFTP = ImpactTools.isBalayageFTP(getGlobalContext().getCurrentRafaleNode().getValue());
		
		// Si sonde à découpage matriciel
		boolean supportFTP = ImpactTools.isDecoupageMatriciel(getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode().getValue());
		
		for (int i = 0; i < model.getSize(); i++) {
			UiCalibrationBalayage.EnumTypeBalayage item = (UiCalibrationBalayage.EnumTypeBalayage) model.getElementAt(i);
			if(item.equals(UiCalibrationBalayage.EnumTypeBalayage.FTP)) {
				item.setActive(isFTP);
			}else {
				item.setActive(!isFTP);
			}
			if(item.equals(UiCalibrationBalayage.EnumTypeBalayage.ELECTRONIQUE) || item.equals(UiCalibrationBalayage.EnumTypeBalayage.COMPOUND)) {
				item.setActive(!supportFTP);
			}
		}
	}

	@Override
	public void entryRoutine() {
		super.entryRoutine();
		// Hides the scan type panel for an FTP shot and refreshes the item states on every entry.
		getComponent().getPanelCbxScanType().setVisible(!ImpactTools.isBalayageFTP(getGlobalContext().getCurrentRafaleNode().getValue()));
		updateCbxScanTypeActiveItem();
	}

	/**
	 * computed lazy
	 */
	private static IRONode<Boolean> validatorNode;

	/**
	 * Static: built for the shot current at the first call and shared by all later callers.
	 */
	public static IRONode<Boolean> getValidatorNode() {
		if (validatorNode == null) {
			validatorNode = UiScanConfigurationPr.buildValidatorNode(getCurrentRafaleNode());
		}
		return validatorNode;
	}
}
