/*
 * Presenter for the report screen: it turns the current inspection data into a Rapport model,
 * renders that model to HTML for display, and writes it out as a PDF or Excel file. On entry,
 * generateHtml reads the control file's name and date on a short-lived thread.
 * prepareGenerateReport then moves the work onto the Swing event thread, where
 * buildRapportListModel builds the Rapport and its item list and buildHTMLRapport fills
 * htmlGeneratedNode. Listeners on that node push the HTML to the view and can trigger an automatic
 * save. Save and export buttons publish event topics whose handlers open popups and finally call
 * buildReport, which runs the PDF or Excel work as ImpactRapportScheduler tasks. The lazily
 * created value nodes are the state shared between these stages; an empty HTML string means the
 * report is not ready yet.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.Rapport;
import fr.pelnenia.civavisu.us.common.rapport.node.RapportNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.utils.io.AImpactDataFile;
import fr.pelnenia.impact.core.utils.io.ImpactIOUtils;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.controle.rapport.RapportItemModel;
import fr.pelnenia.impact.gui.controle.rapport.RapportTypeControl;
import fr.pelnenia.impact.gui.controle.rapport.UiGenerationRapport;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.measurements.table.ICaptureTableMeasure;
import fr.pelnenia.impact.measurements.table.impl.CaptureTableMeasureCatalog;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.uimodel.Characteristic;
import fr.pelnenia.impact.uimodel.Characteristics;
import fr.pelnenia.impact.uimodel.EnumRapportSelectExport;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indications;
import fr.pelnenia.impact.uimodel.JobDetails;
import fr.pelnenia.impact.util.CaptureFileLockedException;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ModelImpactFileHelper;
import fr.pelnenia.visudck.mcf.xtools.dn.ValueNode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.apache.poi.openxml4j.exceptions.OpenXML4JException;
import org.apache.poi.openxml4j.exceptions.OpenXML4JRuntimeException;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter bound to a UiGenerationRapport view; it wires buttons to event topics in install and
 * reacts to those topics in the annotated handlers.
 */
public class UiGenerationRapportPr extends APresenter<UiGenerationRapport> {

    private RapportTypeControl rapportType;
    /**
     * Replaced on every buildRapportListModel call; while it is still null, buildHTMLRapport does
     * nothing.
     */
    private RapportNode reportNode;
    private ANodeListener rapportChangeListener;
    private ANodeListener htmlRapportChangeListener;
    private ANodeListener generateReportChangeListener;
    /**
     * Holds the Rapport behind the current HTML; buildHTMLRapport resets it to null before each
     * rebuild.
     */
    private IValueNode<Rapport> rapportGeneratedNode;
    /**
     * Holds the rendered HTML; the empty string means no report is ready, and several checks test
     * isEmpty on it.
     */
    private IValueNode<String> htmlGeneratedNode;
    /**
     * Reset to false before each PDF export and set to the task result when it succeeds; the
     * auto-save listener reads it before removing the save popup.
     */
    private IValueNode<Boolean> pdfCreationNode;
    private IValueNode<XSSFWorkbook> excelGeneratedNode;
    /**
     * Request flag for an automatic save; the generate-report listener clears it after acting on
     * it.
     */
    private IValueNode<Boolean> generateRapportNode;
    /**
     * Every PDF and Excel export task of this presenter goes through this one scheduler.
     */
    private final ImpactRapportScheduler scheduler = new ImpactRapportScheduler("Rapport");

    public UiGenerationRapportPr(IGlobalContext context, UiGenerationRapport rapport) {
        super(context, rapport);
    }

    @Override
    public void entryRoutine() {
        // Clears the file name typed during a previous visit so the save popup starts empty.
        this.getComponent().getSaveReportPopup().resetFtfName();

        // The navigation bar stays disabled while the report screen is shown; leaveRoutine enables
        // it again.
        this.getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(false);
        this.getFrameImpact().getUiImpact().getImpactNavigationPanel().show(ImpactNavigationPanel.StepNavigation.MAIN_STEPS);
        // The system preferences button is hidden only if it is currently visible, and
        // leaveRoutine shows it again when leaving.
        if (this.getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().isVisible())
            this.getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().setVisible(false);
        // Old HTML is dropped from both the node and the view so a report from an earlier file is
        // never shown or saved while the new one is being built.
        this.getHtmlGeneratedNode().setValue("");
        this.getComponent().setHtmlContent("");
        // Asynchronous HTML building is requested, so the screen appears before the report is
        // rendered.
        generateHtml(false);
    }

    /**
     * Starts a plain thread that only reads the current control file's name and timestamp.
     * prepareGenerateReport then hands the actual build back to the event thread, so the model and
     * view are still touched only from Swing. The sync flag chooses whether the HTML is built
     * inline on that event thread or by the asynchronous builder.
     */
    public void generateHtml(boolean sync) {
        new Thread() {
            @Override
            public void run() {
                // The file name becomes the report title and its last-modified time becomes the
                // acquisition date stored in the RapportNode.
                prepareGenerateReport(UiRelecturePr.getCurrentControlImpactDataFile().getName(), UiRelecturePr.getCurrentControlImpactDataFile().lastModified(), sync);
            }
        }.start();
    }

    @Override
    public void leaveRoutine() {
        // Mirrors entryRoutine: the view is cleared, the preferences button is shown again and
        // navigation is re-enabled.
        super.leaveRoutine();
        this.getComponent().setHtmlContent("");
        if (this.getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().isVisible() == false)
            this.getFrameImpact().getUiImpact().getImpactNavigationPanel().getBtnPrefSystem().setVisible(true);
        this.getFrameImpact().getUiImpact().getImpactNavigationPanel().setEnabledNavigationBar(true);

    }

    /**
     * Created on first access with no initial value, so its value is null until buildHTMLRapport
     * stores a Rapport.
     */
    public IValueNode<Rapport> getRapportGeneratedNode() {
        if (this.rapportGeneratedNode == null) 
            this.rapportGeneratedNode = (IValueNode) new ValueNode();
        return this.rapportGeneratedNode;
    }

    /**
     * Starts as an empty string rather than null, so the String casts followed by isEmpty in the
     * save paths work before the first generation.
     */
    public IValueNode<String> getHtmlGeneratedNode() {
        if (this.htmlGeneratedNode == null) 
            this.htmlGeneratedNode = (IValueNode) new ValueNode("");
        return this.htmlGeneratedNode;
    }

    /**
     * Lazily created with false; only buildPDF and its task change the value.
     */
    private IValueNode<Boolean> getPdfCreationNode() {
        if (this.pdfCreationNode == null) 
            this.pdfCreationNode = (IValueNode) new ValueNode(Boolean.valueOf(false));
        return this.pdfCreationNode;
    }

    /**
     * Receives the workbook produced by the last successful Excel export.
     */
    public IValueNode<XSSFWorkbook> getExcelGeneratedNode() {
        if (this.excelGeneratedNode == null) 
            this.excelGeneratedNode = (IValueNode) new ValueNode();
        return this.excelGeneratedNode;
    }

    /**
     * Supplies the selected export format node, the file extension and the logo used by the Excel
     * export.
     */
    public RapportTypeControl getRapportType() {
        if (this.rapportType == null) 
            this.rapportType = new RapportTypeControl(getContext());
        return this.rapportType;
    }

    @EventTopicSubscriber(topic = "Analysis_Report_Export")
    public void onExportReport( String topic, Object data) {
        this.getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
    }

    @EventTopicSubscriber(topic = "Analysis_Report_Save")
    public void onSaveReport( String topic, Object data) {
        this.getFrameImpact().putPanel(getComponent().getSaveReportPopup());
    }

    /**
     * Builds the target file from the typed name, the control file's root folder and the format
     * extension. If that file already exists, the overwrite popup is shown and
     * onSaveReportOverrideValidate finishes the job. Otherwise the report is built, but only when
     * HTML is ready.
     */
    @EventTopicSubscriber(topic = "Analysis_Report_SavePopup_Validate")
    public void onSaveReportValidate( String topic, Object data) {
        this.getFrameImpact().removePanel(getComponent().getSaveReportPopup());
        String fileName = getComponent().getSaveReportPopup().getFtfName().getText();
        String path = UiRelecturePr.getCurrentControlImpactDataFile().getRootFolder().getAbsolutePath();
        // Remembers the name under the RAPPORT mode of the save-folder popup's last-filename map.
        this.getComponent().getSaveFileFolderPopup().getLastSavedFilenameMap().put(SaveFileFolderPopup.EnumSaveFileMode.RAPPORT,  fileName);
        File fileReport = new File(path, fileName + this.getRapportType().getRapportExt());
        
        // Stopping here leaves the HTML untouched; the overwrite popup's buttons decide whether
        // buildReport runs.
        if (fileReport.exists())
            this.getFrameImpact().putPanel(getComponent().getSaveReportOverridePopup());
        else {
            // If the HTML is still empty, nothing is written and the popup has already been
            // closed, so the click has no effect.
            if (this.getHtmlGeneratedNode().getValue() != null && !((String)this.getHtmlGeneratedNode().getValue()).isEmpty())
            {
                this.getFrameImpact().removePanel(getComponent().getSaveReportPopup());      
                try{
                    this.buildReport(path, fileName, (String) this.getHtmlGeneratedNode().getValue());
                } catch(CaptureFileLockedException e)
                {
                    e.printStackTrace();
                    APresenter.getApplication().getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
                    WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS));
                }
            }
        }
    }

    @EventTopicSubscriber(topic = "Analysis_Report_SavePopup_OverwritePopup_Validate")
    public void onSaveReportOverrideValidate( String topic, Object data) {
        // Both popups are closed before writing. The name is read again from the still-existing
        // save popup field.
        this.getFrameImpact().removePanel(getComponent().getSaveReportOverridePopup());
        this.getFrameImpact().removePanel(getComponent().getSaveReportPopup());
        String path = UiRelecturePr.getCurrentControlImpactDataFile().getRootFolder().getAbsolutePath();
        String fileName = getComponent().getSaveReportPopup().getFtfName().getText();
        try {
            // The HTML is passed as stored; buildPDF and buildEXCEL skip only a null value.
            this.buildReport(path, fileName, (String) this.getHtmlGeneratedNode().getValue());
        } catch(CaptureFileLockedException e)
        {
            e.printStackTrace();
            APresenter.getApplication().getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS));
        }

    }

    @EventTopicSubscriber(topic = "Analysis_Report_SavePopup_OverwritePopup_Cancel")
    public void onSaveReportOverrideCancel( String topic, Object data) {
        this.getFrameImpact().removePanel(getComponent().getSaveReportOverridePopup());
    }

    /**
     * Resolves the destination, prepares the folder and file, then dispatches on the selected
     * export format. Precondition: filePath must be non-null, because isEmpty is called on it.
     */
    public void buildReport(String filePath, String fileName, String html) throws CaptureFileLockedException{
        File folder = new File(filePath);
        // An empty path falls back to the current control file's root folder; a non-empty one is
        // used as given.
        if (filePath.isEmpty())
            folder = UiRelecturePr.getCurrentControlImpactDataFile().getRootFolder();
        File fileReport = new File(folder, fileName + this.getRapportType().getRapportExt());

        try {
            Path path = Paths.get(fileReport.getAbsolutePath());

            //on cree tout les sous repertoires.
            Files.createDirectories(path.getParent());

            //Supprime le fichier s'il existe.
            Files.deleteIfExists(path);
        } catch (IOException e) {
            // An IOException recognised as a locked file becomes the checked
            // CaptureFileLockedException so callers can show the warning. Every other IOException
            // is wrapped in a RuntimeException.
            if(CaptureFileLockedException.match(e)){
                throw new CaptureFileLockedException(e);
            }
            throw new RuntimeException(e);
        }
        //On recupere l'objet de sauvegarde
        INode rapportExportNode = this.getRapportType().getRapportSelectExportNode();
        // This node is synchronised in install with the export selector of the save popup, so it
        // holds the user's latest choice.
        EnumRapportSelectExport selectedValue = (EnumRapportSelectExport)rapportExportNode.getValue();

        // Any value other than PDF or EXCEL, null included, fails both comparisons and reaches the
        // RuntimeException, after the old file was already deleted.
        if (selectedValue == EnumRapportSelectExport.PDF)
            buildPDF(fileReport.getParentFile().getPath(), fileReport.getName(), html);
        else if (selectedValue == EnumRapportSelectExport.EXCEL)
            buildEXCEL(fileReport.getParentFile().getPath(), fileReport.getName(), html);
        else
            throw new RuntimeException();
    }

    /**
     * Error route for both export tasks, checked in order: full disk, locked file, OpenXML4J
     * failures, then any other Exception. Throwables that are not Exceptions, such as Errors, are
     * only printed.
     */
    private void buildRAPPORTInCaseOfError(Throwable throwable) {
        throwable.printStackTrace(System.err);
        if (FullDiskException.match(throwable)) {
            getFrameImpact().putErrorPanel(getFrameImpact().getUiImpact().getFullDiskWarningPopup());                
        } else if (CaptureFileLockedException.match(throwable))
        {
            getFrameImpact().putErrorPanel(getFrameImpact().getUiImpact().getFileLockedWarningPopup());
        }
        else{
            // Excel writing failures from the OpenXML4J layer get a generic "writing impossible"
            // warning popup.
            if (throwable instanceof OpenXML4JRuntimeException || throwable instanceof OpenXML4JException)
            {
                APresenter.getApplication().getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
                WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_WRITING_IMPOSSIBLE));
            }
            else
            {
                if (throwable instanceof Exception){
                    // Dump the generated HTML to the error report directory
                    try (FileWriter fileWriter = new FileWriter(getAppProperties().getErrorReportDirectory() + "Report.html")) {
                        fileWriter.write((String) this.getHtmlGeneratedNode().getValue());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Thrown only after the HTML dump attempt, whether that dump succeeded or not.
                    throw new ImpactRapportException();
                }
            }
        }
    }

    /**
     * The PDF flag is reset before anything else, so a null HTML leaves it false and schedules no
     * task.
     */
    private void buildPDF(final String path, final String fileName, final String html) {
        this.getPdfCreationNode().setValue(false);

        if (html != null) {
            // Anonymous task: enter shows the animated waiting popup, leave removes it, call
            // writes the PDF, postProcess stores the result in pdfCreationNode, and postError goes
            // to buildRAPPORTInCaseOfError.
            ImpactRapportTask genPDFTask = new ImpactRapportTask<Boolean>() {

                @Override
                public void enter() {
                    getFrameImpact().putPanel(getComponent().getCopyWaitingPopup());
                    getComponent().getCopyWaitingPopup().startAnimation();
                }

                @Override
                public void leave() {
                    getFrameImpact().removePanel(getComponent().getCopyWaitingPopup());
                    getComponent().getCopyWaitingPopup().stopAnimation();
                }

                @Override
                public Boolean call() throws Exception {
                    ImpactRapportPDFBuilder.buildPDFReport(new File(path), fileName, html);
                    // True is returned only after buildPDFReport returns normally.
                    return true;
                }

                @Override
                public void postProcess(Boolean result) {
                    getPdfCreationNode().setValue(result);
                }

                @Override
                public void postError(Throwable throwable) {
                    buildRAPPORTInCaseOfError(throwable);
                }
            };
            scheduler.runLater(genPDFTask);
        }
    }

    /**
     * Unlike buildPDF, no status node is reset here. A null HTML simply schedules nothing.
     */
    private void buildEXCEL(final String path, final String fileName, final String html) {
        if (html != null) {
            // The stylesheet and logo URI are read before the task is created and captured as
            // finals, so call does not read them itself.
            final String css = ResourceService.getDefault().getGUIResourceAsString("css/rapportImpact.css");
            final URI logoURI = this.getRapportType().getIcone();
            ImpactRapportTask<XSSFWorkbook> saveExcelTask = new ImpactRapportTask<XSSFWorkbook>() {

                @Override
                public void enter() {
                    getFrameImpact().putPanel(getComponent().getCopyWaitingPopup());
                    getComponent().getCopyWaitingPopup().startAnimation();
                }

                @Override
                public void leave() {
                    getFrameImpact().removePanel(getComponent().getCopyWaitingPopup());
                    getComponent().getCopyWaitingPopup().stopAnimation();
                }

                @Override
                public XSSFWorkbook call() throws Exception {
                    // The workbook is built from the HTML and then written to the target folder;
                    // the same workbook object is returned to postProcess.
                    XSSFWorkbook workbook = ImpactRapportEXCELBuilder.buildSynchronEXCELReport(html, css, logoURI, false);
                    ImpactRapportEXCELBuilder.saveEXCELReport(path, fileName, workbook);
                    return workbook;
                }

                @Override
                public void postProcess(XSSFWorkbook workbook) {
                    // Keeps the written workbook available through getExcelGeneratedNode.
                    getExcelGeneratedNode().setValue(workbook);
                }

                @Override
                public void postError(Throwable throwable) {
                    buildRAPPORTInCaseOfError(throwable);
                }
            };
            scheduler.runLater(saveExcelTask);
        }
    }

    @EventTopicSubscriber(topic = "Analysis_Report_SavePopup_Cancel")
    public void onSaveReportCancel( String topic, Object data) {
        this.getFrameImpact().removePanel(getComponent().getSaveReportPopup());
    }

    @EventTopicSubscriber(topic = "Analysis_Report_End")
    public void onRapportTerminer(String topic, Object data) {
        //On affiche le popup AcquisitionImageur
        this.getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.AcquisitionImageur, true);
        this.getFrameImpact().hideView3D(false);
        DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.Analysis);
    }

    /**
     * One shared listener, registered on each new RapportNode and on each item's inclusion node.
     * Any change repaints the item list and rebuilds the HTML asynchronously.
     */
    private ANodeListener getRapportChangeListener() {
        if (this.rapportChangeListener == null) {
            this.rapportChangeListener = new ANodeListener() {

                @Override
                public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                    getComponent().getRapportItemList().repaint();
                    buildHTMLRapport(false);
                }
            };
        }
        return this.rapportChangeListener;
    }

    /**
     * Registered on htmlGeneratedNode by initListeners, so each new HTML value, including ones set
     * later by the asynchronous builder, reaches the view.
     */
    private ANodeListener getHtmlRapportChangeListener() {
        if (this.htmlRapportChangeListener == null) {
            this.htmlRapportChangeListener = new ANodeListener() {

                @Override
                public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                    updateHTML();
                }
            };
        }
        return this.htmlRapportChangeListener;
    }

    /**
     * Reaches the relecture presenter through the frame's acquisition view; the auto-save uses it
     * to get the destination path.
     */
    private UiRelecturePr getUiRelecturePr() {
        return (UiRelecturePr)this.getFrameImpact().getUiAcquisition().getUiRelecture().getPresenter();
    }

    /**
     * Must run on the event thread, because it ends in buildHTMLRapport, which asserts this;
     * prepareGenerateReport guarantees it. It builds a fresh Rapport and RapportNode, creates one
     * list entry per report item in the same order, hooks the change listener to each inclusion
     * node, and renders the HTML.
     */
    public void buildRapportListModel(String fileName, long acquiDate, boolean synchronGeneration){
        //On cree le modele
        DefaultListModel defaultListModel = new DefaultListModel();
        //On cree notre objet Rapport
        Rapport reportObj = buildDefaultRapport(fileName, this.getGlobalContext().getImpactNode().getReglageNode().getReportJobDetailsNode().getValue());
        this.reportNode = new RapportNode(fileName, reportObj, new Date(acquiDate));
        this.getRapportChangeListener().listenTo(this.reportNode);

        for (int j = 0; j < reportObj.getItems().size(); j++) {
            // Item node j of the RapportNode matches item j of reportObj, so the list entries
            // follow the report's section order.
            RapportItemModel rapportItemModel = new RapportItemModel(this.reportNode.getItemNodeAt(j), false, false);
            defaultListModel.addElement(rapportItemModel);
            // Toggling whether a section is included triggers the change listener and so a new
            // HTML rendering.
            this.getRapportChangeListener().listenTo(rapportItemModel.getRapportItemNode().getInclusionNode());
        }
        this.getComponent().getRapportItemList().setModel(defaultListModel);

        // The item list model is installed before rendering, so the list is already visible while
        // the HTML is built.
        this.buildHTMLRapport(synchronGeneration);
    }


    /**
     * Called once from install. The view's HTML is pushed again on every resize so it is laid out
     * for the new size.
     */
    private void initListeners() {
        this.getHtmlRapportChangeListener().listenTo(this.getHtmlGeneratedNode());

        this.getComponent().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                updateHTML();
            }
        });
    }

    /**
     * Needs a built reportNode, otherwise it returns silently. Save and export are disabled and
     * both result nodes are cleared first; updateHTML enables the buttons again once HTML arrives.
     */
    public void buildHTMLRapport(boolean synGeneration){
        // Only enforced when assertions are enabled; otherwise the event-thread rule is not
        // checked.
        assert SwingUtilities.isEventDispatchThread();
        if (this.reportNode != null) {
            UiGenerationRapport gui = this.getComponent();
            gui.getBtnExportReport().setEnabled(false);
            gui.getBtnSaveReport().setEnabled(false);
            this.getHtmlGeneratedNode().setValue("");
            this.getRapportGeneratedNode().setValue(null);

            Rapport rapport = (Rapport)this.reportNode.getInstance();
            //On recupère le string html a partir du rapport
            String css = ResourceService.getDefault().getGUIResourceAsString("css/rapportImpact.css");
            //On recupere l'URL de l'image/
            String jobLogoPath = this.getContext().getImpactNode().getReglageNode().getJobDetailsNode().getJobLogoPathNode().getValue();
            String logoPath;
            // The job logo is looked up under the logo library with a backslash separator; for
            // example a library path of C:\Logos and a job logo of logo.png gives
            // C:\Logos\logo.png.
            File file = new File(this.getAppProperties().getLogoLibraryPath() + "\\" + jobLogoPath);

            // The job logo is used only if it is set, non-empty and exists on disk; a null
            // jobLogoPath builds a file ending in "null", but the null check rejects it before it
            // is used.
            if (jobLogoPath != null && !jobLogoPath.isEmpty() && file.exists())
                logoPath = file.getAbsolutePath();
            else
                logoPath = this.getAppProperties().getDefaultLogoPath();

            URI logoURI = Paths.get(logoPath).toUri();

            // In synchronous mode the HTML is built on the calling event thread and stored
            // directly. If it is interrupted, the stack trace is printed, the HTML stays empty and
            // the Rapport stays null.
            if (synGeneration)
            {
                try {
                    //On va lancé la génération dans le Thread courant.
                    this.getHtmlGeneratedNode().setValue(ImpactRapportHTMLBuilder.buildSynchronHTMLReport(rapport, css, logoURI));
                    this.getRapportGeneratedNode().setValue(rapport);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            else{
                // In asynchronous mode the builder gets the node itself and fills it later, while
                // the Rapport node is set right away, before the HTML is ready.
                ImpactRapportHTMLBuilder.buildHTMLReport(rapport, this.getHtmlGeneratedNode(), css, logoURI);
                this.getRapportGeneratedNode().setValue(rapport);

            }
        }
    }


    /**
     * Convenience form for the inspection report: it uses the current Impact value, ultrasound off
     * and inspectionRapport on.
     */
    public static Rapport buildDefaultRapport(String reportTitle, JobDetails jobDetails) {
        return buildDefaultRapport(getGlobalContext().getImpactNode().getValue(), reportTitle, jobDetails, false, true);
    }

    public static Rapport buildDefaultRapport(Impact impact, String reportTitle, JobDetails jobDetails, boolean ultrasound, boolean inspectionRapport) {
        // inspectionRapport picks the data file: the relecture control file when true, otherwise
        // the application's current impact data file.
        return buildDefaultRapport(impact, reportTitle, jobDetails, ultrasound, (inspectionRapport ? (AImpactDataFile<?>) RelectureViewProvider.getSingleton().getControlImpactDataFile() : (AImpactDataFile<?>) DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue()), inspectionRapport);
    }

    /**
     * Groups the loaded indications, their characteristic provider and their data file so they can
     * be passed to buildIndicationTableItem as one argument.
     */
    public static class IndicationStruct
    {
        public InspectionImpactDataFile inspectionImpactDataFile;
        public CaptureCharacteristicProvider provider;
        public Indications indications;
    }

    /**
     * Assembles report sections in a fixed order: inspection context, specimen, transducers,
     * scanning setup, ultrasound setup, screenshots, indications and remarks. The inspection
     * context needs jobDetails with non-null job fields, and the screenshot, indication and
     * remarks sections are added only when their builders return non-null. The report is stamped
     * with the software's full name and the current time.
     */
    public static Rapport buildDefaultRapport(Impact impact, String reportTitle, JobDetails jobDetails, boolean ultrasound, AImpactDataFile<?> impactDataFile, boolean inspectionRapport) {
        List<ARapportItem> rapportItems = new ArrayList<ARapportItem>();
        if ((jobDetails != null) && (jobDetails.getJobFields() != null)) {
            rapportItems.add(RapportItemBuilder.buildInspectionContextItem(jobDetails));
        }
        rapportItems.add(RapportItemBuilder.buildSpecimenItem(impact));
        rapportItems.add(RapportItemBuilder.buildTransducersItem(impact, jobDetails));
        rapportItems.add(RapportItemBuilder.buildScanningSetupItem(impact, inspectionRapport));
        rapportItems.add(RapportItemBuilder.buildUltrasoundSetupItem(impact, jobDetails, ultrasound));

        List<String> screenshotFiles = new ArrayList<String>();
        if (impactDataFile != null) {
            // listFiles returns null when the screenshot folder is missing or unreadable. Sorting
            // by last-modified time runs only on a non-empty array. With no data file at all, the
            // screenshot list stays empty.
            File[] files = impactDataFile.getScreenshotReportFolder().listFiles();
            if ((files != null) && (files.length > 0)) {
                files = ImpactIOUtils.sortFilesByLastModified(files);
            }
            screenshotFiles = ImpactIOUtils.toNameList(files);
        }
        ARapportItem screenshotRapportItem = RapportItemBuilder.buildScreenshotTableItem(screenshotFiles, impactDataFile);
        if (screenshotRapportItem != null) {
            rapportItems.add(screenshotRapportItem);
        }

        ARapportItem indicationRapportItem = null;
        IndicationStruct indicationStruct = new IndicationStruct();
        // The ultrasound inspection branch loads indications from files; any other combination
        // takes the indications already managed by the relecture view.
        if (ultrasound && inspectionRapport)
        {
            // This cast requires the data file to be an InspectionImpactDataFile whenever both
            // flags are true.
            InspectionImpactDataFile inspectionImpactDataFile = (InspectionImpactDataFile)impactDataFile;

            // Both the indication file and the characteristic file must exist. If either is
            // missing, no indication section is added.
            if (inspectionImpactDataFile.getCaptureIndicationFile().exists() && inspectionImpactDataFile.getCaptureIndicationCharaFile().exists()) {
                try {
                    Indications indications = (Indications) ModelImpactFileHelper.getSingleton().load(Indications.class, inspectionImpactDataFile.getCaptureIndicationFile());
                    Characteristics characteristics = (Characteristics) ModelImpactFileHelper.getSingleton().load(Characteristics.class, inspectionImpactDataFile.getCaptureIndicationCharaFile());
                    CaptureTableMeasureCatalog  captureTableMeasureCatalog = new CaptureTableMeasureCatalog();
                    List captureCharacteristicList = new ArrayList<>();
                    // Each stored characteristic is matched by id to a known CaptureCharacteristic
                    // and its table measure. Ids with no match, or no table measure, are skipped.
                    // A missing unit uses the measure's default characteristic.
                    for(Characteristic characteristic : characteristics.getCharacteristic()){
                        Optional<CaptureCharacteristicUtil.CaptureCharacteristic> optionalCharaCharacteristic = CaptureCharacteristicUtil.CaptureCharacteristic.findCharacteristic(characteristic.getId());
                        if (optionalCharaCharacteristic.isPresent()) {
                            ICaptureTableMeasure tableCaptureMeasure = captureTableMeasureCatalog.getTableMeasure(optionalCharaCharacteristic.get());
                            if (tableCaptureMeasure != null) {
                                if (characteristic.getUnit() == null) {
                                    captureCharacteristicList.add(tableCaptureMeasure.buildDefaultCaptureCharacteristic());
                                } else {
                                    captureCharacteristicList.add(tableCaptureMeasure.buildCaptureCharacteristic(characteristic.getUnit()));
                                }

                            }
                        }
                    }

                    indicationStruct.provider = new CaptureCharacteristicProvider(captureCharacteristicList);
                    indicationStruct.indications = indications;
                    indicationStruct.inspectionImpactDataFile = inspectionImpactDataFile;

                    indicationRapportItem = RapportItemBuilder.buildIndicationTableItem(indicationStruct);
                } catch (IOException e) {
                    // Load failures abort the whole report build as an unchecked exception instead
                    // of omitting the section.
                    throw new RuntimeException(e);
                }
            }
        }
        else
        {
            indicationRapportItem = RapportItemBuilder.buildIndicationTableItem(RelectureViewProvider.getSingleton().getUtilities().getManagerIndications());
        }
        if (indicationRapportItem != null) {
            rapportItems.add(indicationRapportItem);
        }
        ARapportItem remarksRapportItem = RapportItemBuilder.buildRemarksItem(jobDetails);
        if (remarksRapportItem != null) {
            rapportItems.add(remarksRapportItem);
        }
        // The report date is the generation time, not the acquisition date, which RapportNode
        // keeps separately.
        return new Rapport(reportTitle, (String) getAppProperties().getSoftwareFullNameNode().getValue(), new Date(System.currentTimeMillis()), rapportItems);
    }

    @Override
    public void install() {
        // Actions and synchronisation are registered only after the base installation.
        super.install();
        this.addGuiConstraints();
        //Boutton Ok du popup jauge de saisie du nom du fichier du rapport
        this.addAction("Analysis_Report_SavePopup_Validate", this.getComponent().getSaveReportPopup().getBtnOk());
        //Boutton annuler du popup jauge de saisie du nom du fichier du rapport
        this.addAction("Analysis_Report_SavePopup_Cancel", this.getComponent().getSaveReportPopup().getBtnCancel());

        // It will open popup to replace the file if name is equal to one after save
        this.addAction("Analysis_Report_SavePopup_OverwritePopup_Validate", this.getComponent().getSaveReportOverridePopup().getBtnValider());
        // The overwrite popup's two buttons map to the validate and cancel topics handled above.
        this.addAction("Analysis_Report_SavePopup_OverwritePopup_Cancel", this.getComponent().getSaveReportOverridePopup().getBtnAnnuler());

        //Boutton SAUVEGARDER vers Le rapport
        this.addAction("Analysis_Report_Save", this.getComponent().getBtnSaveReport());
        //Bouton Exporter
        this.addAction("Analysis_Report_Export", this.getComponent().getBtnExportReport());
        //Bouton Terminer
        this.addAction("Analysis_Report_End", this.getComponent().getBtnTerminer());

        //Selection de l'export
        this.addSynchro(this.getRapportType().getRapportSelectExportNode().createSynchro(this.getComponent().getSaveReportPopup().getBtnReportExportSelector(), "selectedItem"));
        // Listeners are attached last, once the components they observe are wired.
        this.initListeners();
    }

    /**
     * Export and save buttons are visible only with the export/save license feature. The report
     * item list is enabled only with the report edition feature.
     */
    private void addGuiConstraints() {
        this.addGuiConstraint(this.getComponent().getBtnExportReport(), GuiConstraintType.Visible, getLicenseFeatureNode(LICFeature.LICF_Analyze_Report_ExportSave));
        this.addGuiConstraint(this.getComponent().getBtnSaveReport(), GuiConstraintType.Visible, getLicenseFeatureNode(LICFeature.LICF_Analyze_Report_ExportSave));
        this.addGuiConstraint(this.getComponent().getRapportItemList(), GuiConstraintType.Enabled, getLicenseFeatureNode(LICFeature.LICF_Analyze_Edition_Report));
    }

    @Override
    public void validateModel() {

    }

    @Override
    public void preInitModel() {

    }

    /**
     * Can be called from any thread: the build is queued on the event thread, which satisfies the
     * assertion in buildHTMLRapport.
     */
    public void prepareGenerateReport(final String name, final long acquiDate, final boolean synchronGeneration) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                buildRapportListModel(name, acquiDate, synchronGeneration);
            }
        });

    }

    /**
     * Auto-save: the listener is attached to both htmlGeneratedNode and generateRapportNode, so
     * whichever becomes ready last triggers the save. It acts only when the HTML is non-empty and
     * the request flag is true. It then builds the report at the relecture path and file name.
     */
    public ANodeListener getGenerateReportChangeListener() {
        if (this.generateReportChangeListener == null) {
            this.generateReportChangeListener = new ANodeListener() {
                @Override
                public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                    if (!((String)getHtmlGeneratedNode().getValue()).isEmpty() && ((Boolean) generateRapportNode.getValue()).booleanValue()) {
                        getUiRelecturePr();
                        //Save automatically the report
                        if (((Boolean) getPdfCreationNode().getValue()).booleanValue() == false)
                            getFrameImpact().removePanel(getComponent().getSaveReportPopup());

                        try{
                            buildReport(getUiRelecturePr().getPath(), UiRelecturePr.getFileName(), (String) getHtmlGeneratedNode().getValue());    
                        } catch(CaptureFileLockedException e)
                        {
                            e.printStackTrace();
                            APresenter.getApplication().getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
                            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.PopUp.Display.MSG_SAVE_IMPOSSIBLE_BECAUSE_OTHER_PROCESS));
                        }
                        // The flag is cleared even after a locked-file failure, so each request
                        // leads to at most one save attempt.
                        generateRapportNode.setValue(false);
                    }
                }
            };
            // Registration happens once, when the listener is first created.
            this.getHtmlGeneratedNode().addPropertyChangeListener(this.generateReportChangeListener);
        }
        return this.generateReportChangeListener;
    }

    /**
     * Creating the flag node also creates the listener, which hooks itself onto the HTML node, so
     * the first call to this getter is what enables auto-save.
     */
    public IValueNode<Boolean> getGenerateRapportNode() {
        if (this.generateRapportNode == null) {
            this.generateRapportNode = (IValueNode) new ValueNode(Boolean.valueOf(false));
            this.generateRapportNode.addPropertyChangeListener(this.getGenerateReportChangeListener());
        }
        return this.generateRapportNode;
    }

    /**
     * Only a null value is skipped; an empty string still goes to the view and re-enables the
     * buttons.
     */
    private void updateHTML(){
        if (this.getHtmlGeneratedNode().getValue() != null)
        {
            UiGenerationRapport gui = this.getComponent();
            final String html = (String) this.getHtmlGeneratedNode().getValue();
            try{
                // the view lays the HTML out on its own render thread, one update after the other
                gui.setHtmlContentAsync(html);
            } finally {
                // Placed in finally so save and export become available again even if handing the
                // HTML to the view throws.
                gui.getBtnExportReport().setEnabled(true);
                gui.getBtnSaveReport().setEnabled(true);
            }
        }

    }

}
