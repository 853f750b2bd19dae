/*
 * Builds an HTML summary of the amplitude calibration of the salvo (rafale) that the facade's
 * global context currently marks as current, extending InfoTcg. listen() keeps the parent's
 * registrations and then adds the calibration-amplitude, DAC, curve, calibration firing and scan,
 * AVG and display nodes reached from that rafale node. createBodyResume writes the salvo name and
 * then, if calibration is on, dispatches on the concrete calibration type. If calibration is off,
 * it writes a one-row table saying that TCG is disabled or incompatible with PCI. The rafale node
 * is looked up again on each call rather than stored.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.model.CalibrationAmplitudeNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.AVG;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMono;
import fr.pelnenia.impact.uimodel.CalibrationAmplitudeMulti;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;

import javax.swing.JComponent;

/**
 * Display an info with the resume settings
 * 
 */
public class InfoCalibrationAmplitudeResume extends InfoTcg {

	/**
	 * CTOR
	 * @param activity Impact activity
	 * @param node Node parent
	 * @param component Javax component
	 */
	public InfoCalibrationAmplitudeResume(final IActivity activity, final ImpactNode node, final JComponent component) {
		super(activity, node, component);
	}

	@Override
	public void listen() {
		// The parent's registrations come first. Each chain below is resolved when listen runs, so
		// the nodes added belong to whichever salvo is current at that moment.
		super.listen();
		add(getCalibrationAmplitudeNode());
		add(getCalibrationAmplitudeNode().getDacNode());
		add(getCalibrationAmplitudeNode().getDacNode().getCurvesNode());
		add(getRafaleNode().getCalibrationTirsNode());
		add(getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode());
		add(getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode());
		add(getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode());
		add(getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getNbTirNode());
		add(getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode());
		add(getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getNbTirNode());		
		add(getCalibrationAmplitudeNode().getAVGNode());
		add(getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode());
		add(getCalibrationAmplitudeNode().getOnNode());
		add(getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode());
	}

	/**
	 * Goes through getRafaleNode, so it follows the current salvo at each call.
	 */
	private CalibrationAmplitudeNode<CalibrationAmplitude> getCalibrationAmplitudeNode() {
		return getRafaleNode().getCalibrationAmplitudeNode();
	}

	/**
	 * Reads the current rafale node from the facade's global context on every call; nothing is
	 * cached.
	 */
	public RafaleNode getRafaleNode() {
		return getFacade().getGlobalContext().getCurrentRafaleNode();
	}

	@Override
	public void createBodyResume(final StringBuffer sb, final Impact data, final int TABS) {
		// data is forwarded only to the mono and manual builders; the other branches work from the
		// rafale alone.
		final Rafale rafale = getRafaleNode().getValue();
		final TransducersNode transducersNode = getTransducersNode();
		final RafalesNode rafalesNode = getRafalesNode();
		final HTMLInfoBuilder h = new HTMLInfoBuilder(sb, TABS);

		final fr.pelnenia.impact.uimodel.CalibrationAmplitude calib = rafale.getCalibAmplitude();
		// The number of points in the DAC curve is passed to every builder. For example, a
		// four-point curve gives 4.
		final int tcglenght = calib.getDac().getCurve().size();
		// The synchro-L0 check is used only by the manual multi branch.
		final boolean hasSync = GateTools.hasSynchroL0(rafale);
		// The salvo name is derived from the rafale, its reception transducer and the full lists
		// of salvo and transducer nodes; getValue extracts the text to display.
		h.addPIVText(ImpactModelUtilities.getSalvoName(rafale, rafale.getTransducerReception(), rafalesNode.getListRafaleNode(), transducersNode.getListTransducerNode()).getValue());

		// Mono is tested first, then multi (manual or automatic), then AVG. A calibration that is
		// on but matches none of these types adds nothing after the salvo name.
		if (calib.isOn()) {
			if (calib instanceof CalibrationAmplitudeMono) {
				buildCalibAmpMono(h, tcglenght, data, rafale);
			} else if (calib instanceof CalibrationAmplitudeMulti) {
				if (((CalibrationAmplitudeMulti) calib).isManual()) {
					buildCalibAmpManual(h, tcglenght, data, rafale, hasSync,false);
				} else {
					buildCalibAmpMuti(h, tcglenght, rafale, false);
				}
			}
			else if (calib instanceof AVG) {
				buildAVG(rafale, transducersNode, rafalesNode, h, tcglenght, calib);
			}
		} else {
			// When calibration is off, a standalone table is written with the TCG label, a
			// separator and a status message.
			h.startTable("cellspacing=\"0\" cellpadding=\"0\"", true);
			h.addRow();
				h.addColumn(resourceBundle.getString(LocalizedResources.General.PopUp.Generic.LBL_TCG));
			h.addColumnSeparator();
			// PCI salvos get the incompatible-PCI message; all other salvos get the disabled
			// message.
			if (!ImpactTools.isPCI(rafale)) {
				h.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.LBL_DISABLE));
			} else {
				h.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.LBL_INCOMPATIBLE_PCI));
			}
			h.addEndRow();
			h.finishTable();
		}

	}

	/**
	 * Writes a "computed" row only when an AVG reference calibration exists.
	 */
	private void buildAVG(final Rafale rafale, final TransducersNode transducersNode, final RafalesNode rafalesNode, final HTMLInfoBuilder h, final int tcglenght, fr.pelnenia.impact.uimodel.CalibrationAmplitude calib) {
		final AVG avg = (AVG) calib;
		final boolean done = avg.getCalibrationAVGRef() != null;
		
		if (done) {
			h.addRow();
			h.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.MODE_AVG));
			h.addColumnSeparator();
			h.addColumn(resourceBundle.getString(LocalizedResources.Specific.Settings.AmplitudeCalibration.Interior.Multi.TCG.Step2.LBL_COMPUTED));
			h.addEndRow();
		}
		// finishTable runs whether or not the row was written, so an AVG without a reference
		// produces only the table closing.
		h.finishTable();
	}

	private TransducersNode getTransducersNode() {
		// Reached through the static APresenter facade, whereas getRafaleNode uses the inherited
		// getFacade().
		return APresenter.getFacade().getImpactNode().getPrepVerifNode().getTransducersNode();
	}

	private RafalesNode getRafalesNode()  {
		return APresenter.getFacade().getImpactNode().getCalibrationNode().getRafalesNode();
	}
}
