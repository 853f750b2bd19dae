/*
 * Presents a popup that previews the current job's report as HTML. On entry it builds a default
 * report from the global impact node and the context's job details, wraps it in a RapportNode, and
 * listens to that node and to each item's inclusion node so any change rebuilds the HTML. The HTML
 * builder is given htmlGeneratedNode as its output, and the listener attached in install copies
 * that node's text into the popup and re-enables export. The context is shared with UiRecordingPr,
 * and the export action opens a save-folder popup.
 */
package fr.pelnenia.impact.presenter.reglages.jobdetails;

import fr.pelnenia.civavisu.us.common.rapport.model.Rapport;
import fr.pelnenia.civavisu.us.common.rapport.node.RapportNode;
import fr.pelnenia.impact.context.JobDetailsContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.gui.controle.rapport.RapportItemModel;
import fr.pelnenia.impact.gui.reglages.jobdetails.PreviewReportPopup;
import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportHTMLBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.UiGenerationRapportPr;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.visudck.mcf.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.capture.license.LICFeature;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Paths;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class PreviewReportPopupPr extends AContextPresenter<PreviewReportPopup,JobDetailsContext> {
	/**
	 * Stays null until the first entry and is replaced on every entry; buildHTMLRapport does
	 * nothing while it is null.
	 */
	private RapportNode reportNode;
	private ANodeListener rapportChangeListener;
	private ANodeListener htmlRapportChangeListener;
	private ANodeListener pdfCreationNodeListener;
	/**
	 * Created lazily; holds the generated HTML and is set to an empty string while a build is in
	 * progress.
	 */
	private IValueNode<String> htmlGeneratedNode;
	private IValueNode<Boolean> pdfCreationNode;

	public PreviewReportPopupPr(PreviewReportPopup ui) {
		super(ui);
	}

	@Override
	public void entryRoutine() {
		// set empty html content
		getHtmlGeneratedNode().setValue("");
		PreviewReportPopup ui = getComponent();
		ui.setHtmlContent("");
		ui.setBusy(false);

		// build rapport
		buildRapportListModel();
	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();

		// clear preview
		getComponent().setHtmlContent("");
	}

	/* Nodes */
	public IValueNode<String> getHtmlGeneratedNode() {
		if (htmlGeneratedNode == null) {
			htmlGeneratedNode = new ValueNode<>("");
		}
		return htmlGeneratedNode;
	}

	private IValueNode<Boolean> getPdfCreationNode() {
		if (pdfCreationNode == null) {
			pdfCreationNode = new ValueNode<Boolean>(false);
			pdfCreationNode.addPropertyChangeListener(getPdfCreationNodeListener());
		}
		return pdfCreationNode;
	}

	/* Listeners */
	private ANodeListener getPdfCreationNodeListener() {
		if(pdfCreationNodeListener==null) {
			pdfCreationNodeListener = new ANodeListener() {
				@Override
				public void handlePropertyChangeEvent(PropertyChangeEvent e) {
					// Only content changes made while the node holds true are passed to the base
					// handler; other property events and changes while it is false are dropped.
					if (e.getPropertyName().equals("DataNodeContent")
							&& getPdfCreationNode().getValue())
						super.handlePropertyChangeEvent(e);
				}

				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					super.postProcessTransaction();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							getFrameImpact().removePanel(getComponent().getCopyWaitingPopup());
							getComponent().getCopyWaitingPopup().stopAnimation();
						}
					});
				}
			};
		}
		return pdfCreationNodeListener;
	}

	private ANodeListener getRapportChangeListener() {
		if (rapportChangeListener == null) {
			rapportChangeListener = new ANodeListener() {
				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					// Any transaction on the report node or on an item's inclusion node rebuilds
					// the whole HTML preview.
					buildHTMLRapport();
				}
			};
		}
		return rapportChangeListener;
	}

	private ANodeListener getHtmlRapportChangeListener() {
		if (htmlRapportChangeListener == null) {
			htmlRapportChangeListener = new ANodeListener() {
				@Override
				public void handlePropertyChangeEvent(PropertyChangeEvent e) {
					// Property events other than content changes are ignored, so only a new HTML
					// value reaches postProcessTransaction.
					if (e.getPropertyName().equals("DataNodeContent")) {
						super.handlePropertyChangeEvent(e);
					}
				}

				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					// The finally block clears the busy state and re-enables export even if
					// setting the HTML throws; buildHTMLRapport disables the button, so export is
					// only offered once content has arrived.
					if (getHtmlGeneratedNode().getValue() != null) {
						PreviewReportPopup ui = getComponent();
						ui.setBusy(true);
						try {
							ui.setHtmlContent(getHtmlGeneratedNode().getValue());
						} finally {
							ui.setBusy(false);
							ui.getBtnExportReport().setEnabled(true);
						}
					}
				}
			};
		}
		return htmlRapportChangeListener;
	}

	private void buildRapportListModel() {
		DefaultListModel<RapportItemModel> listmodel = new DefaultListModel<>();

		// model
		Rapport rapport = UiGenerationRapportPr.buildDefaultRapport(
				DefaultContext.getGlobalContext().getImpactNode().getValue(), "",
				getContext().getJobDetailsNode().getValue(), true, false);
		reportNode = new RapportNode("", rapport, new Date(System.currentTimeMillis()));

		// The listener is attached to the report node and, in the loop below, to every item's
		// inclusion node, so toggling an item's inclusion triggers buildHTMLRapport.
		getRapportChangeListener().listenTo(reportNode);

		for (int i = 0; i < rapport.getItems().size(); i++) {
			RapportItemModel itemmodel = new RapportItemModel(reportNode.getItemNodeAt(i),
					false, false);
			listmodel.addElement(itemmodel);
			getRapportChangeListener().listenTo(itemmodel.getRapportItemNode().getInclusionNode());
		}

		buildHTMLRapport();
	}

	private void initListeners() {
		// Called only from install, so this listener is attached to the HTML node once rather than
		// on every entry.
		getHtmlRapportChangeListener().listenTo(getHtmlGeneratedNode());
	}

	private void buildHTMLRapport() {
		assert SwingUtilities.isEventDispatchThread(); // background thread would interfere with validity states when
														// removing bindings
		LogSettings.printLn("buildHTMLRapport");

		if (reportNode != null) {
			getComponent().setBusy(true);
			getComponent().getBtnExportReport().setEnabled(false);
			// Cleared before the builder runs, so the preview holds no stale HTML from the
			// previous report.
			getHtmlGeneratedNode().setValue("");
			Rapport rapport = (Rapport) reportNode.getInstance();
			String css = ResourceService.getDefault().getGUIResourceAsString("css/rapportImpact.css");

			// logo image
			String logoPath;
			String receivedPathLogo = getContext().getJobDetailsNode().getJobLogoPathNode().getValue();
			// The job's logo name is joined to the logo library with a backslash. For example,
			// library C:\logos and name a.png give C:\logos\a.png, which is used only if the name
			// is non-empty and the file exists; otherwise the default logo is used.
			File logoFile = new File(getAppProperties().getLogoLibraryPath() + "\\" + receivedPathLogo);
			if (receivedPathLogo != null && !receivedPathLogo.isEmpty() && logoFile.exists()) {
				logoPath = logoFile.getAbsolutePath();
			} else {
				logoPath = getAppProperties().getDefaultLogoPath();
			}

			// The logo is passed as a file URI so the HTML can reference it directly.
			ImpactRapportHTMLBuilder.buildHTMLReport(rapport, getHtmlGeneratedNode(), css,
					Paths.get(logoPath).toUri());
		}
	}

	/* Implements AContextPresenter */
	@Override
	public void install() {
		super.install();

		addGuiConstraints();
		initListeners();

		// Ties the export button to the topic handled by onExportReport.
		addAction("Configuration_JobDetails_RecordingTab_Preview_ExportReport", getComponent().getBtnExportReport());
	}

	@Override
	public void preInitModel() {
		// do nothing
	}
	
	@Override
	public JobDetailsContext createContext() {
		// Reuses the recording presenter's context so both presenters read the same job details
		// node.
		return getPresenter(UiRecordingPr.class).getContext();
	}

	private void addGuiConstraints() {
		// The export button is visible only while the node for the report export-and-save license
		// feature allows it.
		addGuiConstraint(getComponent().getBtnExportReport(), APresenterEx.GuiConstraintType.Visible,
				getLicenseFeatureNode(LICFeature.LICF_Analyze_Report_ExportSave));

	}

	/* Events */
	@EventTopicSubscriber(topic = "Configuration_JobDetails_RecordingTab_Preview_ExportReport")
	public void onExportReport(String eventTopic, Object event) {

		// set save position
		getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
	}
}
