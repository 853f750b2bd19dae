/*
 * Presenter for the grid verification result popup, wired the same way as the measure table popup.
 * Install feeds an InfoGridVerificationMeasure over the current salvo's grid verification node
 * into the parameters pane and keeps the two in sync. The OK button publishes a topic whose
 * handler removes the panel from the frame.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal.ftp.gridVerification;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GridVerificationNode;
import fr.pelnenia.impact.gui.calibration.calibbal.ftp.gridVerification.UiGridVerificationResultPopup;
import fr.pelnenia.impact.presenter.infos.InfoGridVerificationMeasure;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.synchro.SynchroInfoPanel;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiGridVerificationResultPopupPr extends APresenter<UiGridVerificationResultPopup> {

	private InfoGridVerificationMeasure			gridVerificationMeasureInfo;


	public UiGridVerificationResultPopupPr(IGlobalContext context,
			UiGridVerificationResultPopup component) {
		super(context, component);
	}

	@Override
	public void install()
	{
		super.install();

		// Resolved when install runs, so the info shows the grid verification node of the salvo
		// that is current at that time.
		gridVerificationMeasureInfo = new InfoGridVerificationMeasure(this, getGridVerificationNode(), getComponent().
				getParametersInfoPane());
		addSynchro(new SynchroInfoPanel(gridVerificationMeasureInfo, getComponent().getParametersInfoPane()));
		// This string and the subscriber's topic below must stay equal for OK to reach the
		// handler.
		addAction("Settings_FocalLaws_Grid_Verification_Result_Valid", getComponent().getBtnOK());
	}


	private FTPNode getFTPNode() {
		return getCalibrationBalayageNode().getBalayageNode().getFTPNode();
	}


	private CalibrationBalayageNode getCalibrationBalayageNode() {
		// Path from the current salvo to its CalibrationBalayageNode, shared by getFTPNode and
		// getGridVerificationNode.
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	}


	private GridVerificationNode getGridVerificationNode() {
		return getFTPNode().getGridVerificationNode();
	}

	@EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification_Result_Valid")
	public void onGridVerificationMeasureTableOk(String topic, Object data)
	{
		// Only closes the popup; the topic and data arguments are ignored.
		GekkoUtil.getFrame().removePanel(getComponent());		
	}

	@Override
	public void preInitModel(){
		// nothing
	}
	@Override
	public void validateModel(){
		//rien
	}

}
