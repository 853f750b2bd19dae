/*
 * Keeps the mode node of the current rafale's FTP node in step with the view's wave-type button
 * group and mode image group. install() sets up the wiring: the mode node drives the wave-type
 * selection through a converter, and a listener on that group writes a default mode back into the
 * node when the two disagree. Lazily built compute nodes and an invalidation trigger react to
 * changes in geometry, material, sensitivity map and emission sweep to enable, hide or force
 * modes. A license validator toggles the availability of ten image panels. Event-bus topics select
 * modes in the image group, and each selection there is logged with its command code.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.sub;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub.UiFTPPanelMode;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.SEETools;
import fr.m2m.capture.license.LICFeature;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiFTPPanelModePr extends APresenter<UiFTPPanelMode> {

	// PCL
	private PresenterPropertyChangeListener pclBgWaveType;
	
	// NODES
	public IRONode<Boolean> enabledConversionBtndNode;
	/**
	 * Built once by getImageGroupPCL and attached in install to the image group's selectedItem
	 * property; its only effect is a log line.
	 */
	private PropertyChangeListener imageGroupPCL;
	/**
	 * Stays null until getUpdateModeTrigger first runs, so callers should go through the getter
	 * rather than read the field.
	 */
	public AMultiInvalidationTrigger updateModeTrigger;
	/**
	 * Holds true while the material's VitesseOndeT value is non-zero; it drives the T radio button
	 * and feeds getEnabledConversionBtndNode.
	 */
	private AComputeNode<Boolean> shearWaveEnabledNode;	

	/**
	 * Constructor
	 * 
	 * @param globalContext
	 * 			Reference to the global context
	 * @param uiFTPPanelMode
	 * 			Reference to the View
	 */
	public UiFTPPanelModePr(IGlobalContext globalContext, UiFTPPanelMode uiFTPPanelMode) {
		super(globalContext, uiFTPPanelMode);
	}

	@Override
	public void install() {
		super.install();
		// The button publishes the topic that onBalayageChooseInspectionFace subscribes to.
		addAction("Settings_TFMSettings_ConfigurationTab_InspectionFace", getComponent().getBtnChooseInspectionFace());

		//----------------
		// UI <--> nodes
		addSynchro(getFTPNode().getModeNode().createUniSynchro(getComponent().getBgWaveType(), "selectedItem", new AForwardConverterWithNullSource<EnumFTPMode, UiFTPPanelMode.EnumWaveTypeMode> (){

			// A null mode node value shows L in the wave-type group instead of leaving it without
			// a selection.
			@Override
			public UiFTPPanelMode.EnumWaveTypeMode getValueIfSourceNull() {
				return UiFTPPanelMode.EnumWaveTypeMode.L;
			}

			// Maps the node's mode to its family for the view, e.g. LLT gives Convert and TTT
			// gives T; the view-to-node direction is handled by pclBgWaveType below.
			@Override
			public UiFTPPanelMode.EnumWaveTypeMode convertForward(EnumFTPMode newValue) {
				// The Converter should provide the consistent value if the source is modified
				return getEnumWaveTypeFrom(newValue);
			}
		}));
		// Selection changes in the image group are only logged, never written to the mode node
		// here.
		getComponent().getUiFTPPanelImageMode().getIgMode().addPropertyChangeListener("selectedItem", getImageGroupPCL());

		// Reconciles the mode node with the wave-type group, both on each selectedItem change and
		// in entryRoutine.
		pclBgWaveType = new PresenterPropertyChangeListener(this) {

			@Override
			public void propertyChangeRoutine(PropertyChangeEvent e) {
				update();
			}

			@Override
			public void entryRoutine() {
				super.entryRoutine();
				// Running update in entryRoutine as well means the node is reconciled when the
				// listener becomes active, not only on later clicks.
				update();
			}

			// update returns at once unless the current rafale's balayage is FTP, so other rafales
			// never have their mode rewritten.
			private boolean isFTP() {
				return ImpactTools.isBalayageFTP(UiFTPPanelModePr.this.getContext().getCurrentRafaleNode().getValue());
			}

			private void update() {
				if (!isFTP()) {
					return;
				}
				// The group's selectedItem must be an EnumWaveTypeMode for this cast to hold.
				UiFTPPanelMode.EnumWaveTypeMode selectedWaveType = (UiFTPPanelMode.EnumWaveTypeMode) UiFTPPanelModePr.this.getComponent().getBgWaveType().getSelectedItem();
				// The image panel is told the wave type first, before the node may be changed
				// below.
				UiFTPPanelModePr.this.getComponent().getUiFTPPanelImageMode().setSelectedItem(selectedWaveType);

				// A write happens only when the family of the current mode differs from the
				// selection; a selection that already matches, such as one pushed by the synchro,
				// leaves the mode alone unless a tee weld exists.
				if(getEnumWaveTypeFrom(getFTPNode().getModeNode().getValue()) != selectedWaveType) {

					// With SEE and a current mode of LLT, selecting T gives TT and L gives LL;
					// Convert cannot reach here since LLT already maps to Convert.
					if(SEETools.hasSEE((Rafale) getCurrentRafaleNode().getValue()) && getFTPNode().getModeNode().getValue() == EnumFTPMode.LLT) {
						// Handle particular case with SEE
						if(selectedWaveType == UiFTPPanelMode.EnumWaveTypeMode.T) {
							getFTPNode().getModeNode().setValue(EnumFTPMode.TT);
						}
						else if(selectedWaveType == UiFTPPanelMode.EnumWaveTypeMode.L) {
							getFTPNode().getModeNode().setValue(EnumFTPMode.LL);
						}
					}
					else {
						// The current mode's index in the image panel becomes the passage index,
						// so the same position is kept across families: if that index is 1 and L
						// is selected, the new mode is LLL. An index outside 0 to 3 makes
						// getDefaultEnumFTPModeFrom throw.
						int index = UiFTPPanelModePr.this.getComponent().getUiFTPPanelImageMode().getIndexOf(getFTPNode().getModeNode().getValue());

						getFTPNode().getModeNode().setValue(getDefaultEnumFTPModeFrom(selectedWaveType, index));
					}
				} else {
					// Even when the family already matches, a defined tee weld forces the
					// two-letter mode TT or LL; a Convert selection is left as it is.
					if (getPieceTeeWeldNode().getValue() != null) {
						if(selectedWaveType == UiFTPPanelMode.EnumWaveTypeMode.T) {
							getFTPNode().getModeNode().setValue(EnumFTPMode.TT);
						}
						else if(selectedWaveType == UiFTPPanelMode.EnumWaveTypeMode.L) {
							getFTPNode().getModeNode().setValue(EnumFTPMode.LL);
						}
					}
				}
			}
		};
		addActivityUpdate(pclBgWaveType);
		// Attached after registration, so both entry and change paths go through the same update
		// routine.
		getComponent().getBgWaveType().addPropertyChangeListener("selectedItem", pclBgWaveType);

		// Tee button only visible when a pieceTeeWeld  is defined
		addSynchro(getPieceTeeWeldNode().createSynchro(getComponent().getBtnChooseInspectionFace(), "visible", new ObjectExistenceConverter()));
		// The T radio button is enabled only while the material's VitesseOndeT is non-zero.
		addSynchro(getShearWaveEnabledNode().createUniSynchro(getComponent().getRbWaveT(), "enabled"));
		// The convert radio button follows getEnabledConversionBtndNode, which also requires no
		// nozzle, tee weld or Cao2D5 geometry.
		addSynchro(getEnabledConversionBtndNode().createUniSynchro(getComponent().getRbConvertMode(), "enabled"));

		// If TFM Full skip license is not present, feature must not be available
		getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_FullSkip).getValidatorNode().addListener(new ChangeListener<Boolean>() {

			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				// Reapplies availability to the ten panels each time the TFM Full skip validator
				// value changes.
				updateFeatureAvailability(newValue);
			}

		});
		// The change listener only fires on later changes, so the current validator value is
		// applied once here.
		updateFeatureAvailability((Boolean) getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_FullSkip).getValidatorNode().getValue());

		addActivityUpdate(getUpdateModeTrigger());

		// Forcing one invalidation gives updateMode a first pass with the geometry present at
		// install time.
		getUpdateModeTrigger().invalidate();
	}

	/**
	 * Lazily built; it depends on the FTP node, the three geometry nodes, the shear-wave node and
	 * the sensitivity map node, so a change in any of them recomputes the value.
	 */
	public IRONode<Boolean> getEnabledConversionBtndNode(){
		if (enabledConversionBtndNode == null) {

			NozzleNode nozzleNode = getNozzleNode();
			PieceTeeWeldNode teeWeldNode = getPieceTeeWeldNode();
			Cao2D5Node cao2D5Node = getCao2D5Node();
			enabledConversionBtndNode = new AComputeNode<Boolean>(Boolean.class, this, getFTPNode(), nozzleNode, teeWeldNode, cao2D5Node, getShearWaveEnabledNode(), getFTPNode().getSensitivityMapNode()) { {
				// The instance initializer registers the new node for activity updates as soon as
				// it is built.
				UiFTPPanelModePr.this.addActivityUpdate(this);
			}

			@Override
			public Boolean computePropertyValue() {
				// Any geometry present disables conversion outright: with a nozzle set the result
				// is false whatever the shear wave is; with all three null and VitesseOndeT at
				// 5000 it is true.
				if(nozzleNode.getValue()==null && teeWeldNode.getValue()==null && cao2D5Node.getValue()==null)
					return getShearWaveEnabledNode().getValue();
				return false;
			}
			};
		}
		return enabledConversionBtndNode;
	}

	/**
	 * Only these ten panels are gated by the license; LL and TT are not touched, so they stay
	 * available whatever the license value is.
	 */
	private void updateFeatureAvailability(boolean isFTP_FS_LicenseEnabled) {
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLL).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLLL).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLLLL).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TTT).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TTTT).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TTTTT).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLT).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LTT).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TLL).setFeatureAvailable(isFTP_FS_LicenseEnabled);
		getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TLT).setFeatureAvailable(isFTP_FS_LicenseEnabled);
	}

	// ----------------
	// LISTENERS
	private PropertyChangeListener getImageGroupPCL() {
		// Created only once, so repeated calls return the same listener and install attaches a
		// single instance.
		if (imageGroupPCL == null) {

			PresenterPropertyChangeListener pcl = new PresenterPropertyChangeListener(this) {

				@Override
				public void propertyChangeRoutine(PropertyChangeEvent e) {
					// msgCode stays null, and nothing is logged, for any mode the switch below
					// does not list.
					String msgCode = null;
					EnumFTPMode ftpMode = (EnumFTPMode) UiFTPPanelModePr.this.getComponent().getUiFTPPanelImageMode().getIgMode().getSelectedItem();
					switch (ftpMode) {
					case LL:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeLL";
						break;
					case LLL:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeLLL";
						break;
					case LLLL:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeLLLL";
						break;
					case LLLLL:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeLLLLL";
						break;
					case LLT:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeLLT";
						break;
					case LTT:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeLTT";
						break;
					case TLL:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeTLL";
						break;
					case TLT:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeTLT";
						break;
					case TT:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeTT";
						break;
					case TTT:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeTTT";
						break;
					case TTTT:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeTTTT";
						break;
					case TTTTT:
						msgCode = "Settings_TFMSettings_ConfigurationTab_ModeTTTTT";
						break;
					}
					if (msgCode != null) {
						// The logged code is the same topic string the subscriber methods below
						// listen on, so each log line names the topic that reselects that mode.
						Logger.getLogger(this.getClass().getName()).info("COMMAND " + msgCode + " noinfoclass noinfo TIME " + System.currentTimeMillis());
					}
				}
			};
			addActivityUpdate(pcl);
			imageGroupPCL = pcl;
		}
		return imageGroupPCL;
	}

	// ------------------
	// Action Commands
	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeLL")
	public void onCalibrationBalayageFTPModeLL(String topic, Object data) {
		// Each topic handler selects its own mode in the image group; the topic names match the
		// codes logged by getImageGroupPCL.
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.LL);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeLLL")
	public void onCalibrationBalayageFTPModeLLL(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.LLL);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeLLLL")
	public void onCalibrationBalayageFTPModeLLLL(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.LLLL);
	}
	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeLLLLL")
	public void onCalibrationBalayageFTPModeLLLLL(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.LLLLL);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeLTT")
	public void onCalibrationBalayageFTPModeLTT(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.LTT);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeLLT")
	public void onCalibrationBalayageFTPModeLLT(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.LLT);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeTLL")
	public void onCalibrationBalayageFTPModeTLL(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.TLL);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeTLT")
	public void onCalibrationBalayageFTPModeTLT(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.TLT);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeTT")
	public void onCalibrationBalayageFTPModeTT(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.TT);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeTTT")
	public void onCalibrationBalayageFTPModeTTT(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.TTT);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeTTTT")
	public void onCalibrationBalayageFTPModeTTTT(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.TTTT);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_ModeTTTTT")
	public void onCalibrationBalayageFTPModeTTTTT(String topic, Object data) {
		getComponent().getUiFTPPanelImageMode().getIgMode().setSelectedItem(EnumFTPMode.TTTTT);
	}

	@EventTopicSubscriber(topic = "Settings_TFMSettings_ConfigurationTab_InspectionFace")
	public void onBalayageChooseInspectionFace(String topic, Object data){
		// Shows the inspection-face popup through the frame's putPanel.
		getFrameImpact().putPanel(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getChooseInspectionFacePopup());
	}

	/**
	 * Lazily built trigger that depends on the sensitivity map, its reflector type node and the
	 * emission sweep node, and runs updateMode when invalidated.
	 */
	public AMultiInvalidationTrigger getUpdateModeTrigger(){
		if (updateModeTrigger == null) {
			updateModeTrigger = new AMultiInvalidationTrigger(this) { {

				addDependency(getFTPNode().getSensitivityMapNode());
				addDependency(getFTPNode().getSensitivityMapNode().getReflectorTypeNode());
				addDependency(getFTPNode().getEmissionSweepNode());

			}

			@Override
			public void invalidated() {
				updateMode();
			}
		};
	}
	return updateModeTrigger;

}

/**
 * With a tee weld defined, the ten multi-letter panels and the convert radio button are hidden,
 * and the mode is forced to TT or LL to match the wave type; without one they are all shown and
 * the mode is left as it is.
 */
private void updateMode() {
	boolean pieceTeeWeldExist = (getPieceTeeWeldNode().getValue() != null);

	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLL).setVisible(!pieceTeeWeldExist);
	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLLL).setVisible(!pieceTeeWeldExist);
	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLLLL).setVisible(!pieceTeeWeldExist);

	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TTT).setVisible(!pieceTeeWeldExist);
	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TTTT).setVisible(!pieceTeeWeldExist);
	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TTTTT).setVisible(!pieceTeeWeldExist);

	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TLT).setVisible(!pieceTeeWeldExist);
	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.TLL).setVisible(!pieceTeeWeldExist);
	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LTT).setVisible(!pieceTeeWeldExist);
	getComponent().getUiFTPPanelImageMode().getImagePanel(EnumFTPMode.LLT).setVisible(!pieceTeeWeldExist);

	getComponent().getRbConvertMode().setVisible(!pieceTeeWeldExist);

	UiFTPPanelMode.EnumWaveTypeMode selectedWaveType = (UiFTPPanelMode.EnumWaveTypeMode) getComponent().getBgWaveType().getSelectedItem();

	// A Convert selection is not changed here, so a tee weld combined with Convert keeps whatever
	// mode the node already holds.
	if (pieceTeeWeldExist) {
		if(selectedWaveType == UiFTPPanelMode.EnumWaveTypeMode.T) {
			getFTPNode().getModeNode().setValue(EnumFTPMode.TT);
		}
		else if(selectedWaveType == UiFTPPanelMode.EnumWaveTypeMode.L) {
			getFTPNode().getModeNode().setValue(EnumFTPMode.LL);
		}
	}

}

// ---------------
// NODES
private GeometrieNode getGeometrieNode() {
	// Every geometry getter below walks this path from the global context on each call, so no node
	// reference is cached.
	return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
}

private PieceTeeWeldNode getPieceTeeWeldNode() {
	return getGeometrieNode().getPieceTeeWeldNode();
}

private NozzleNode getNozzleNode() {
	return getGeometrieNode().getNozzleNode();
}

private Cao2D5Node<Cao2D5> getCao2D5Node() {
	return getGeometrieNode().getCao2D5Node();
}

/**
 * Resolved through the current rafale on each call, so the node follows the rafale that is current
 * at that moment.
 */
private static FTPNode getFTPNode() {
	return getBalayageNode().getFTPNode();
}

private static BalayageNode<?> getBalayageNode() {
	return getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
}


/**
 * Nothing to validate for this presenter.
 */
@Override
public void validateModel() {
	// nothing
}

/**
 * No model set-up is needed before initialisation.
 */
@Override
public void preInitModel() {
	//nothing
}

//-----------------
// TOOLS
private UiFTPPanelMode.EnumWaveTypeMode getEnumWaveTypeFrom(EnumFTPMode mode) {
	// Groups the modes by family: the L-only modes give L, the T-only modes give T, and the mixed
	// ones give Convert; for example TLL gives Convert.
	switch(mode) {
	case LL : 
	case LLL : 
	case LLLL : 
	case LLLLL  : return UiFTPPanelMode.EnumWaveTypeMode.L;

	case TT : 
	case TTT : 
	case TTTT : 
	case TTTTT : return UiFTPPanelMode.EnumWaveTypeMode.T;

	case LLT :
	case LTT :
	case TLL :
	case TLT : return UiFTPPanelMode.EnumWaveTypeMode.Convert;
	}

	// Reached only for a mode not listed above, which fails loudly instead of returning a default.
	throw new RuntimeException("Unknown EnumFTPMode <"+mode+">");
}

/**
 * Maps a family and a passage index from 0 to 3 to a mode, e.g. (T, 2) gives TTTT and (Convert, 0)
 * gives TLT; any other index breaks out and ends in the exception below.
 */
private EnumFTPMode getDefaultEnumFTPModeFrom(UiFTPPanelMode.EnumWaveTypeMode waveType, int iPassage) {

	switch(waveType) {
	case L : 
		switch(iPassage) {
		case 0 : return EnumFTPMode.LL;
		case 1 : return EnumFTPMode.LLL;
		case 2 : return EnumFTPMode.LLLL;
		case 3 : return EnumFTPMode.LLLLL;
		}
		break;

	case T : 
		switch(iPassage) {
		case 0 : return EnumFTPMode.TT;
		case 1 : return EnumFTPMode.TTT;
		case 2 : return EnumFTPMode.TTTT;
		case 3 : return EnumFTPMode.TTTTT;
		}
		break;

	case Convert : 
		switch(iPassage) {
		// The Convert order is TLT, TLL, LTT, LLT, so the index here does not follow the order of
		// the switch in getEnumWaveTypeFrom.
		case 0 : return EnumFTPMode.TLT;
		case 1 : return EnumFTPMode.TLL;
		case 2 : return EnumFTPMode.LTT;
		case 3 : return EnumFTPMode.LLT;
		}
		break;
	}
	throw new RuntimeException("Can not find a default mode");
}


/**
 * Lazily built once and registered for activity updates after its dependency is added.
 */
public  AComputeNode<Boolean> getShearWaveEnabledNode() {
	if (shearWaveEnabledNode == null) {
		shearWaveEnabledNode = new AComputeNode<Boolean>(Boolean.class, this) { 
			@Override
			public Boolean computePropertyValue() {
				// Any non-zero VitesseOndeT gives true; a value of 0.0 gives false, which disables
				// the T radio button and makes the conversion node false.
				return UiFTPPanelModePr.this.getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode().getValue().doubleValue() != 0;
			}
		};
		// Without this dependency the value would not be recomputed when the material's
		// VitesseOndeT changes.
		shearWaveEnabledNode.addDependency(getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode().getVitesseOndeTNode());
		addActivityUpdate(shearWaveEnabledNode);
	}
	return shearWaveEnabledNode;
}

}
