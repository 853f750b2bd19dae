/*
 * Builds an HTML preview of the inspection report and shows it on the home screen. On entry the
 * navigation bar is locked and the view is cleared. Then generateHtml reads the current control
 * data file on a background thread and passes its name and timestamp to prepareGenerateReport.
 * That method queues buildRapportListModel on the event dispatch thread, which creates a fresh
 * report node, fills the item list and calls buildHTMLRapport. The HTML ends up in
 * htmlGeneratedNode, and the listener attached in install copies each value into the view. Changes
 * to the report or to any item's inclusion node trigger a rebuild.
 */
package fr.pelnenia.impact.presenter.accueil;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.Rapport;
import fr.pelnenia.civavisu.us.common.rapport.node.RapportNode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFileController;
import fr.pelnenia.impact.gui.accueil.UiHomePreviewReport;
import fr.pelnenia.impact.gui.controle.rapport.RapportItemModel;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportHTMLBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.RapportItemBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.visudck.mcf.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

public class UiHomePreviewReportPr extends APresenter<UiHomePreviewReport> {

	public UiHomePreviewReportPr(IGlobalContext impactContext, UiHomePreviewReport component) {
		super(impactContext, component);
	}

	/**
	 * Report currently previewed. It stays null until buildRapportListModel runs, and while it is
	 * null buildHTMLRapport does nothing.
	 */
	private RapportNode reportNode;
	private ANodeListener rapportChangeListener;
	private ANodeListener htmlRapportChangeListener;

	private ANodeListener pdfCreationNodeListener;
	private ANodeListener excelGenerateNodeListener;

	/**
	 * Holds the most recent HTML. An empty string means the preview was cleared or a build is
	 * under way.
	 */
	private IValueNode<String> htmlGeneratedNode;
	private IValueNode<Boolean> pdfCreationNode;
	private IValueNode<Boolean> excelGenerateNode;

	@Override
	public void entryRoutine() {
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);
		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.MAIN_STEPS);
		if(getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().isVisible()) {
			getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().setVisible(false);
		}
		// Both the node and the view are cleared so the previous inspection's preview is not shown
		// while the new one builds.
		getHtmlGeneratedNode().setValue("");
		getComponent().setHtmlContent("");
		getComponent().setBusy(false);

		generateHtml(false);
	}

	/**
	 * The file name and last-modified time are read on a new thread. The build itself is handed to
	 * the event dispatch thread through prepareGenerateReport, because buildHTMLRapport asserts it
	 * runs there.
	 */
	public void generateHtml(boolean modifyingInspection) {
		new Thread() {

			@Override
			public void run() {
				prepareGenerateReport(UiRelecturePr.getCurrentControlImpactDataFile().getName(),UiRelecturePr.getCurrentControlImpactDataFile().lastModified(), modifyingInspection);
			}

		}.start();
	}

	@Override
	public void leaveRoutine() {
		super.leaveRoutine();
		getComponent().setHtmlContent("");
		if(!getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().isVisible()) {
			getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().setVisible(true);
		}
		getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);
	}

	/**
	 * Created on first use, so every caller and listener shares one instance.
	 */
	public IValueNode<String> getHtmlGeneratedNode() {
		if (htmlGeneratedNode == null) {
			htmlGeneratedNode = (IValueNode<String>)new ValueNode<String>("");
		}
		return htmlGeneratedNode;
	}

	public IValueNode<Boolean> getPdfCreationNode() {
		if (pdfCreationNode == null) {
			// The listener is attached only when the node is created, so it is registered once.
			pdfCreationNode = (IValueNode<Boolean>) new ValueNode<Boolean>(false);
			pdfCreationNode.addPropertyChangeListener(getPdfCreationNodeListener());
		}
		return pdfCreationNode;
	}

	public IValueNode<Boolean> getExcelGeneratedNode() {
		if (excelGenerateNode == null) {
			excelGenerateNode = (IValueNode<Boolean>) new ValueNode<Boolean>(false);
			excelGenerateNode.addPropertyChangeListener(getExcelGenerateNodeListener());
		}
		return excelGenerateNode;
	}

	private ANodeListener getPdfCreationNodeListener() {
		if (pdfCreationNodeListener == null) {
			pdfCreationNodeListener = new ANodeListener() {

				@Override
				public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
					// only content changes while PDF creation is requested are handled
					if (evt.getPropertyName().equals("DataNodeContent") && getPdfCreationNode().getValue()) {
						super.handlePropertyChangeEvent(evt);
					}

				}
			};
		}
		return pdfCreationNodeListener;
	}

	private ANodeListener getExcelGenerateNodeListener() {
		if (excelGenerateNodeListener == null) {
			excelGenerateNodeListener = new ANodeListener() {

				@Override
				public void handlePropertyChangeEvent(PropertyChangeEvent evt) {
					// only content changes while Excel generation is requested are handled
					if (evt.getPropertyName().equals("DataNodeContent") && getExcelGeneratedNode().getValue()) {
						super.handlePropertyChangeEvent(evt);
					}

				}
			};
		}
		return excelGenerateNodeListener;
	}

	public void buildPDF(String path, String name, boolean generate) {
		throw new RuntimeException();
	}

	/**
	 * This listener is attached to the report node and to each item's inclusion node. After any
	 * transaction it repaints the list and starts an asynchronous rebuild, so toggling an item
	 * updates the preview.
	 */
	private ANodeListener getRapportChangeListener() {
		if (rapportChangeListener == null) {
			rapportChangeListener = new ANodeListener() {

				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					getComponent().getRapportItemList().repaint();
					buildHTMLRapport(false);
				}
			};
		}
		return rapportChangeListener;
	}

	private ANodeListener getHtmlRapportChangeListener() {
		if (htmlRapportChangeListener == null) {
			htmlRapportChangeListener = new ANodeListener() {

				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					// Null values are skipped. The try/finally clears the busy state even if
					// setHtmlContent throws.
					if(getHtmlGeneratedNode().getValue()!=null) {
						UiHomePreviewReport ui = getComponent();
						ui.setBusy(true);
						try {
							ui.setHtmlContent(getHtmlGeneratedNode().getValue());
						}finally {
							ui.setBusy(false);
						}
					}
				}
			};
		}
		return htmlRapportChangeListener;
	}

	private JobRecordingNode getJobRecordingNode() {
		return getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobRecordingNode();
	}

	public void generatePdf() {
		// The destination comes from the job recording node. When it resolves to null or empty,
		// the inspection library is used instead. For example, directory C:\insp and file job1
		// give C:\insp\job1 followed by the data file extension. Nothing is called when no file
		// name was saved.
		String inspectionFileDir = getAppProperties().getInspectionDirPath(Paths.get(getJobRecordingNode().getDestinationNode().getValue()).toString());
		String fileName = getUiAcquisitionDepartPr().getLastSavedFileName();
		if(fileName !=null && !fileName.isEmpty()) {
			if(inspectionFileDir==null||inspectionFileDir.isEmpty()) {
				inspectionFileDir = getAppProperties().getInspectionLibraryPath();
			}
			buildPDF(inspectionFileDir+ "\\"+fileName+InspectionImpactDataFileController.EXTENSION, fileName,true);
		}
	}

	private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
		return (UiAcquisitionDepartPr) getFrameImpact().getUiAcquisition().getUiAcquisitionDepart().getPresenter();
	}

	private UiRelecturePr getUiRelecturePr() {
		return (UiRelecturePr) getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
	}

	/**
	 * Each call replaces reportNode and registers the change listener on the new node and on every
	 * item's inclusion node. Each item model is created with both flags false.
	 */
	public void buildRapportListModel(String name,long acquiDate, boolean modifyingInspection) {
		DefaultListModel<RapportItemModel> rapportItemModel = new DefaultListModel<RapportItemModel>();
		Rapport rapport = buildDefaultRapport(name, getGlobalContext().getImpactNode().getReglageNode().getReportJobDetailsNode().getValue());
		this.reportNode = new RapportNode(name, rapport,new Date(acquiDate));
		getRapportChangeListener().listenTo(this.reportNode);
		for (int index = 0; index < rapport.getItems().size(); index++) {
			RapportItemModel itemModel = new RapportItemModel(this.reportNode.getItemNodeAt(index), false, false);
			rapportItemModel.addElement(itemModel);
			getRapportChangeListener().listenTo(itemModel.getRapportItemNode().getInclusionNode());
		}
		getComponent().getRapportItemList().setModel(rapportItemModel);
		// The list model is installed before the HTML build so the list and the preview describe
		// the same report.
		buildHTMLRapport(modifyingInspection);
	}

	private void initListeners() {
		getHtmlRapportChangeListener().listenTo(getHtmlGeneratedNode());
	}

	public void buildHTMLRapport(boolean modifyingInspection) {
		assert (SwingUtilities.isEventDispatchThread());
		if (this.reportNode != null) {
			// The busy state set here is cleared by the HTML listener when it pushes a value into
			// the view.
			getComponent().setBusy(true);
			getHtmlGeneratedNode().setValue("");
			Rapport rapport = (Rapport) this.reportNode.getInstance();
			String cssStyle = ResourceService.getDefault().getGUIResourceAsString("css/rapportImpact.css");

			String fileName = getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobLogoPathNode().getValue();
			File logoFile = new File(getAppProperties().getLogoLibraryPath()+"\\"+fileName);
			// The job logo is used only when its name is non-empty and the file exists in the logo
			// library; otherwise the default logo path applies. For example, logo.png is resolved
			// as the logo library path followed by \logo.png.
			String logoPath = fileName!=null&&!fileName.isEmpty()&&logoFile.exists()?logoFile.getAbsolutePath():getAppProperties().getDefaultLogoPath();
			URI logoUri = Paths.get(logoPath).toUri();
			// In the modifying case the HTML is built synchronously and stored directly, and an
			// interruption leaves the node empty. Otherwise the builder receives the node and
			// fills it itself.
			if(modifyingInspection) {
				try {
					 getHtmlGeneratedNode().setValue(ImpactRapportHTMLBuilder.buildSynchronHTMLReport(rapport, cssStyle, logoUri));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}							
			}else {
				ImpactRapportHTMLBuilder.buildHTMLReport(rapport, getHtmlGeneratedNode(), cssStyle, logoUri);
			}
		}
	}

	/**
	 * Uses the global impact model and passes false for examinationDataCapture.
	 */
	public static Rapport buildDefaultRapport(String name, JobDetails jobDetails) {
		return buildDefaultRapport(getGlobalContext().getImpactNode().getValue(), name, jobDetails, false);
	}

	/**
	 * Items appear in a fixed order: inspection context (only when the job details have fields),
	 * specimen, transducers, scanning setup, ultrasound setup, then the screenshot and indication
	 * tables.
	 */
	public static Rapport buildDefaultRapport(Impact impact, String name, JobDetails jobDetails,boolean examinationDataCapture) {
		List<ARapportItem> items = new ArrayList<>();

		if( (jobDetails != null) && (jobDetails.getJobFields() != null)) {
			items.add(RapportItemBuilder.buildInspectionContextItem(jobDetails));
		}
		items.add(RapportItemBuilder.buildSpecimenItem(impact));
		items.add(RapportItemBuilder.buildTransducersItem(impact,jobDetails));
		items.add(RapportItemBuilder.buildScanningSetupItem(impact,true));
		items.add(RapportItemBuilder.buildUltrasoundSetupItem(impact,jobDetails,examinationDataCapture));	

		File[] screenshotlist = null;

		List<String> imageList = new ArrayList<>();

		// Without a control data file, imageList stays empty. listFiles may return null, and
		// sorting is skipped for a null or empty array.
		if(RelectureViewProvider.getSingleton().getControlImpactDataFile()!=null) {
			screenshotlist =RelectureViewProvider.getSingleton().getControlImpactDataFile().getScreenshotReportFolder().listFiles();
			if(screenshotlist!=null && screenshotlist.length>0) {
				// Sorting by last modification time sets the order of the images in the screenshot
				// table.
				screenshotlist = ImpactIOUtils.sortFilesByLastModified(screenshotlist);
			}
			imageList = ImpactIOUtils.toNameList(screenshotlist);
		}

		
		ARapportItem screenshotTable = RapportItemBuilder.buildScreenshotTableItem(imageList, (AImpactDataFile) RelectureViewProvider.getSingleton().getControlImpactDataFile());
		// Each table is added only when its builder returns one.
		if(screenshotTable!=null) {
			items.add(screenshotTable);
		}
		ARapportItem indicationTableItem = RapportItemBuilder.buildIndicationTableItem(RelectureViewProvider.getSingleton().getUtilities().getManagerIndications());
		if(indicationTableItem!=null) {
			items.add(indicationTableItem);

		}		

		// The report is dated at build time; the acquisition date is given separately to the
		// RapportNode.
		return new Rapport(name, (String) getAppProperties().getSoftwareFullNameNode().getValue(), new Date(System.currentTimeMillis()), items);
	}

	@Override
	public void preInitModel() {

	}

	@Override
	public void validateModel() {

	}

	@Override
	public void install() {
		super.install();
		// The HTML listener is connected here, at install, so it is in place before entryRoutine
		// clears and rebuilds the HTML.
		initListeners();
	}

	public void prepareGenerateReport(String name,long acquiDate, boolean modifyingInspection) {		
		// Queued on the event dispatch thread because callers such as generateHtml run on another
		// thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				buildRapportListModel(name, acquiDate,modifyingInspection);
			}
		});
	}

	private ANodeListener generateReportChangeListener;

	private IValueNode<Boolean> generatePdfNode;

	public ANodeListener getGenerateReportChangeListener() {
		if(generateReportChangeListener==null) {
			generateReportChangeListener = new ANodeListener() {

				@Override
				public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
					// Runs only when HTML is present and a PDF was requested. The request flag is
					// then reset, so one request leads to one call.
					if(!getHtmlGeneratedNode().getValue().isEmpty() && generatePdfNode.getValue()) {
						getUiRelecturePr();
						buildPDF(getUiRelecturePr().getPath(),UiRelecturePr.getFileName(),getPdfCreationNode().getValue());
						generatePdfNode.setValue(false);
					}
				}
			};
			// This listener is registered on the HTML node when it is created, and
			// getGeneratePdfNode also registers it on the request flag, so either change can
			// trigger it.
			getHtmlGeneratedNode().addPropertyChangeListener(this.generateReportChangeListener);
		}
		return this.generateReportChangeListener;
	} 

	public IValueNode<Boolean> getGeneratePdfNode() {
		if(generatePdfNode==null) {
			generatePdfNode = (IValueNode<Boolean>) new ValueNode<Boolean>(false);
			generatePdfNode.addPropertyChangeListener(getGenerateReportChangeListener());
		}
		return generatePdfNode;
	}


}
