/*
 * Exports indicator values to XML files, either for the context now shown or for every combination
 * of salvo, gate, skew, unit and, for cursor measures, cursor. A nested singleton dispatcher,
 * created when the outer class is initialised, registers two keyboard shortcuts and two event-bus
 * topics. Each of them picks the acquisition or relecture export service from the global model
 * mode before calling it. Both export methods gather IndicatorsExport entries into one
 * IndicatorsExports object and hand it to export, which resolves the directory and file name and
 * saves it. Both return the elapsed time in milliseconds.
 */
package fr.pelnenia.impact.measurements.indicators.export;

import fr.pelnenia.impact.access.CaptureConfigUtil;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.imagerie.algo.pic.AlgoIndicatorDisplay;
import fr.pelnenia.impact.imagerie.algo.pic.PeakIndicator;
import fr.pelnenia.impact.measurements.CaptureMeasCurseur;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.measurements.CaptureMeasOrder;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.measurements.indicators.acquisition.CaptureAcqIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.CaptureRelIndicatorConsign;
import fr.pelnenia.impact.measurements.indicators.relecture.ICaptureRelIndicatorResult;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureIndicatorService;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.IndicatorsExports;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelImpactFileHelper;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Service d'export des indicateurs
 * <p>
 * There is two way to export indicators data :
 * <ul>
 * <li>Export current indicators — for the current context{Gate, salvo, skew, cusor, unit, measure  , etc...}</li>
 * <li>Export all indicators    — for all possible contexts
 *     - For all salvo, gate, skew and unit
 *     - For all cursor of the indicator if it is a cursor measure
 *     </li>
 * </ul>
 * <p>
 * 
 */
public final class CaptureIndicatorExport implements IIndicatorExportService {
    
    
    /** 
     * Manager sur lequel les indicateurs sont liés 
     */
    private final ICaptureIndicatorManager<?> manager;
    
    /** 
     * Indique si le manager est un manager d'acquisition ou de relecture 
     */
    private final boolean isAcq;
    
    
    /**
     * Initialise le dispatcher des raccourcis d'export
     */
    static {
        // Builds the dispatcher singleton when this class is first initialised, so the shortcuts
        // and topic subscriptions are registered without anyone calling getInstance explicitly.
        CaptureIndicatorDispatcher.getInstance();
    }
    
    
    
    
    /**
     * Implémentation pattern : singleton
     */
    public static final class CaptureIndicatorDispatcher {
        
        /** Instance */
        private static CaptureIndicatorDispatcher instance;
        
        /**
         * Récupérer l'instance du dispatcher.
         * @return Dispatcher
         */
        public static synchronized CaptureIndicatorDispatcher getInstance() {
            // Lazy creation under the class lock: because getInstance is synchronized, concurrent
            // first calls still build only one dispatcher and so register the shortcuts only once.
            if (instance == null) {
                instance = new CaptureIndicatorDispatcher();
            }
            return instance;
        }
        
        /** S'inscrit au bus d'évènement et enregistre les raccourcis clavier */
        private CaptureIndicatorDispatcher() {
            // Registers this object's @EventTopicSubscriber methods on the EventBus; without this
            // call the two topic handlers below would never be invoked.
            AnnotationProcessor.process(this);
            
            // Exporter les indicateurs courants : Ctrl+Alt+C
            KeyboardShortcuts.addKeyboardShorcut("Export current indicators", true, true, false, KeyEvent.VK_C, new Runnable() {
                @Override
                public void run() {
                    // The service is looked up on every key press rather than cached, so the
                    // shortcut follows switches between acquisition and relecture; a null service
                    // (neither mode) makes the key press do nothing.
                    IIndicatorExportService msgService = getServiceExport();
                    if (msgService != null) {
                        Logger.getLogger(null).info("COMMAND KeyboardShortcut_ExportCurrentIndicators TIME " + System.currentTimeMillis());
                        // The service returns milliseconds, and dividing by 1000.0 keeps the
                        // fraction: 2500 ms is logged as 2.5 s.
                        final double duration = msgService.exportCurrentIndicators() / 1000.0;
                        LogSettings.printLn("END ACTION KeyboardShortcut_ExportCurrentIndicators TIME : " + duration + " s");
                    }
                }
            });
            // Exporter tous les indicateurs : Ctrl+Alt+A
            KeyboardShortcuts.addKeyboardShorcut("Export all indicators", true, true, false, KeyEvent.VK_A, new Runnable() {
                @Override
                public void run() {
                    IIndicatorExportService msgService = getServiceExport();
                    if (msgService != null) {
                        Logger.getLogger(null).info("COMMAND KeyboardShortcut_ExportAllIndicators TIME " + System.currentTimeMillis());
                        // Same timing as the current-indicators shortcut; the call is synchronous,
                        // so the handler returns only after every combination has been computed
                        // and the file saved.
                        final double duration = msgService.exportAllIndicators() / 1000.0;
                        LogSettings.printLn("END ACTION KeyboardShortcut_ExportAllIndicators TIME : " + duration + " s");
                    }
                }
             });
        }
        
       
        
        // Renvoyer le service d'export en fonction du manager associé (Relecture / Acquisition) 
        private static IIndicatorExportService getServiceExport() {
            IIndicatorExportService msgService;
            // Acquisition is tested first, so it wins if both flags were set; Boolean.TRUE.equals
            // treats a null flag as false instead of throwing.
            if (Boolean.TRUE.equals(DefaultContext.getGlobalContext().getModelModeNode().getValue().isAcquisition())) {
                msgService = CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getIndicatorExportService();
            } else if (Boolean.TRUE.equals(DefaultContext.getGlobalContext().getModelModeNode().getValue().isRelecture())) {
                msgService = CaptureMeasGlobalManager.getInstance().getRelIndicatorManager().getIndicatorExportService();
            } else {
                // Neither mode is active; every caller checks for null and skips the export.
                msgService = null;
            }
            return msgService;
        }
        
        
        /**
         * The topic payload is the target directory and is forwarded unchanged; a null path makes
         * export fall back to the Analysis folder under the log directory.
         */
        @EventTopicSubscriber(topic = "KeyboardShortcut_ExportCurrentIndicators")
        public void onKeyboardShortcutExportCurrentIndicators(String topic, String path){
            
            IIndicatorExportService msgService = getServiceExport();
            if (msgService != null) {
                msgService.exportCurrentIndicators(path);
            }
        }
        
        /**
         * Same as the handler above but for the full export, with the payload again used as the
         * directory.
         */
        @EventTopicSubscriber(topic = "KeyboardShortcut_ExportAllIndicators")
        public void onKeyboardShortcutExportAllIndicators(String topic, String path){
            
            IIndicatorExportService msgService = getServiceExport();
            if (msgService != null) {
                msgService.exportAllIndicators(path);
            }
        }    
    }    
    
    /**
     * Constructeur
     *
     * @param manager Manager sur lequel les indicateurs seront liés
     * @param isAcq Indique si le manager est un manager d'acquisition
     */
    public CaptureIndicatorExport(final ICaptureIndicatorManager<?> manager, final boolean isAcq) {
        // isAcq only chooses the _Acq_ or _Rel_ file name for the current export; the full export
        // reads the mode from the global context instead.
        this.manager = manager;
        this.isAcq = isAcq;
    }
    
    
    @Override
    public long exportCurrentIndicators(String path) {
        final long start = System.currentTimeMillis();
        
        // Indicators are read from the acquisition layout node whatever isAcq holds, giving one
        // entry per node in list order; values are taken from what the nodes already hold, so no
        // algorithm runs here.
        final ListPropertyNode indicatorsNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().
                getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode();
        final IndicatorsExports exports = new IndicatorsExports();
        for (int i = 0; i < indicatorsNode.size(); i++) {
            exports.getIndicatorsExport().add(CaptureIndicatorExportData.get((IndicatorNode) indicatorsNode.getNodeAt(Indicator.class, i)));
        }
        
        // Writes <data file name>_Acq_Current.xml or _Rel_Current.xml depending on isAcq.
        export(path, "Current", exports, this.isAcq);

         return System.currentTimeMillis() - start;
    }

    @Override
    public long exportAllIndicators(String path) {
        final long start = System.currentTimeMillis();
        
        try {
            
                        
            // Mode acquisition ou relecture
            boolean isAcquisition = DefaultContext.getGlobalContext().getModelModeNode().getValue().isAcquisition();
            
            // Indicateurs (noeuds)
            List<ICaptureIndicator> indicators = manager.getMeasures();
            // Nombre de rafales
            final int rafaleCount = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode().getValue();
            
            
            
            final IndicatorsExports exports = new IndicatorsExports();
            final Impact impact = DefaultContext.getGlobalContext().getImpactNode().getValue();

            // Boucle sur les indicateurs (noeuds)
            for (ICaptureIndicator captureIndicator : indicators) {
                // Type de gate/zone/scan
                CaptureMeasOrder measOrder = captureIndicator.getMeasOrder();

                // Pour toutes les rafale ...
                for (final int rafaleIndex : MathUtil.count(rafaleCount)) {
                    // Gate ids the indicator's gate type supports; they filter only the gate,
                    // area, C-scan and other orders, not the cursor order.
                    List<Integer> supportedGateIds = Arrays.asList(CaptureMeasUtil.getGateIds(captureIndicator.getTypeGate()));

                    // rafaleIndex is used directly as the position in the calibration's salvo
                    // list.
                    Rafale rafale = impact.getCalibration().getRafales().getRafale().get(rafaleIndex);

                    // Pour toutes les portes
                    Set<Integer> gateIds = new HashSet<>();
                    // The scan type decides the gate set: an FTP scan uses gate 32 alone, an ATFM
                    // scan gates 29 and 30, and any other salvo the ids CaptureGateUtil derives
                    // from the impact for that salvo.
                    if (ImpactTools.isBalayageFTP(rafale)) {
                        gateIds.add(32);
                    } else if (ImpactTools.isBalayageATFM(rafale)) {
                        gateIds.add(29);
                        gateIds.add(30);
                    } else {
                        gateIds = CaptureGateUtil.getGateIdSet(impact, rafaleIndex);
                    }
                    // These orders are evaluated once per gate, skew and unit with the cursor
                    // fixed to D; an order matching neither this test nor Cursor adds no entries.
                    // Example: 2 supported gates, 3 skews and 2 units build up to 12 consigns.
                    if (measOrder == CaptureMeasOrder.Gate || measOrder == CaptureMeasOrder.Area || measOrder == CaptureMeasOrder.Cscan || measOrder == CaptureMeasOrder.Other) {
                        for (final int gateIndex : gateIds) {
                            if (supportedGateIds.contains(gateIndex)) {

                                // Skew count depends on the salvo, so it is re-read inside the
                                // salvo loop, and saveSkewIndex indexes the skews of that salvo.
                                final int skewCount = CaptureConfigUtil.getSkewCount(DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleIndex);
                                for (final int saveSkewIndex : MathUtil.count(skewCount)) {
                                    for (final EnumUnit unit : captureIndicator.getEnumUnits()) {
                                        if (isAcquisition) {
                                            // When the builder returns null the combination is
                                            // skipped and leaves no entry in the file.
                                            final CaptureAcqIndicatorConsign consign = AlgoIndicatorDisplay.buildExportConsign(rafaleIndex, gateIndex, unit, captureIndicator.getEnumDataType(), saveSkewIndex, CaptureMeasCurseur.D);
                                            if (consign != null) {
                                                final PeakIndicator peakIndicator = (PeakIndicator) captureIndicator.buildAcqAlgo(new PeakIndicator(), consign).run();
                                                exports.getIndicatorsExport().add(CaptureIndicatorExportData.get(captureIndicator, peakIndicator, consign));
                                            }
                                        } else {
                                            final CaptureRelIndicatorConsign consign = RelectureIndicatorService.buildExportConsign(rafaleIndex, gateIndex, unit, captureIndicator.getEnumDataType(), saveSkewIndex, CaptureMeasCurseur.D);
                                            if (consign != null) {                                              
                                                // In relecture mode the consign goes to buildRelAlgo
                                                // instead, and the run result is cast to the
                                                // relecture result type expected by the matching get
                                                // overload.
                                                final ICaptureRelIndicatorResult result = (ICaptureRelIndicatorResult) captureIndicator.buildRelAlgo(consign).run();
                                                exports.getIndicatorsExport().add(CaptureIndicatorExportData.get(captureIndicator, result, consign));
                                            }
                                        }
                                    }
                                }                                
                            }
                        }
                    }
                    else if (measOrder == CaptureMeasOrder.Cursor) {

                        // Cursor measures take every gate id of the salvo without the
                        // supported-gate filter and add a loop over the indicator's cursors, so 2
                        // gates, 3 skews, 2 units and 2 cursors give up to 24 consigns.
                        for (final int gateIndex : gateIds) {
                            final int skewCount = CaptureConfigUtil.getSkewCount(DefaultContext.getGlobalContext().getImpactNode().getValue(), rafaleIndex);
                            for (final int saveSkewIndex : MathUtil.count(skewCount)) {
                                for (final EnumUnit unit : captureIndicator.getEnumUnits()) {
                                    for (final CaptureMeasCurseur cursor : captureIndicator.getCursors()) {
                                        if (isAcquisition) {                                              
                                            final CaptureAcqIndicatorConsign consign = AlgoIndicatorDisplay.buildExportConsign(rafaleIndex, gateIndex, unit, captureIndicator.getEnumDataType(), saveSkewIndex, cursor);
                                            if (consign != null) {
                                                final PeakIndicator peakIndicator = (PeakIndicator) captureIndicator.buildAcqAlgo(new PeakIndicator(), consign).run();
                                                exports.getIndicatorsExport().add(CaptureIndicatorExportData.get(captureIndicator, peakIndicator, consign));
                                            }
                                        } else {
                                            final CaptureRelIndicatorConsign consign = RelectureIndicatorService.buildExportConsign(rafaleIndex, gateIndex, unit, captureIndicator.getEnumDataType(), saveSkewIndex, cursor);
                                            if (consign != null) {                                              
                                                final ICaptureRelIndicatorResult result = (ICaptureRelIndicatorResult) captureIndicator.buildRelAlgo(consign).run();
                                                exports.getIndicatorsExport().add(CaptureIndicatorExportData.get(captureIndicator, result, consign));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } 
                }
            }

            // Uses the mode read at the start of this method, not isAcq, to choose between
            // _Acq_All.xml and _Rel_All.xml.
            export(path, "All", exports, isAcquisition);
        } catch (InterruptedException ex) {
            // An InterruptedException raised in the loop aborts the export unchecked, before any
            // file is written.
            throw new RuntimeException(ex);
        }

        // Measured from method entry, so the time covers the algorithm runs as well as writing the
        // file.
        return System.currentTimeMillis() - start;
    }
    
    /**
     * Exporter les indicateurs dans un fichier d'indicateurs
     */
    private void export(String path, String name, IndicatorsExports exports, boolean isAcquisition) {
        // A null path means the application log directory plus /Analysis/; any other path is used
        // as given.
        final File _dir = new File((path != null ? path : (GekkoUtil.getApplication().getAppProperties().getLogDirPath() + "/Analysis/")));
        if (!_dir.exists()){
            // mkdir creates only the last directory level, and its boolean result is ignored.
            _dir.mkdir();
        }
         
        // Fichier de destination (format spécialisé en fonction du mode : Acquisition / relecture)
        final String _filename;
        if (isAcquisition) {//Acquisition
            // The base name is the open data file's name without decoration plus mode and scope,
            // e.g. an undecorated name P1 with name All gives P1_Acq_All.xml; the cast requires
            // the node to hold an ApplicationImpactDataFile.
            _filename = ((ApplicationImpactDataFile) DefaultContext.getGlobalContext().getApplicationImpactDataFileNode().getValue()).getNameWithoutDecoration() + "_Acq_" + name + ".xml";
        } else {//Relecture
            // Relecture takes its base name from the inspection data file instead, giving e.g.
            // P1_Rel_Current.xml.
            _filename = ((InspectionImpactDataFile) DefaultContext.getGlobalContext().getInspectionImpactDataFileNode().getValue()).getNameWithoutDecoration() + "_Rel_" + name + ".xml";
        }
        final File file = new File(_dir, _filename);
        
        // Créer le fichier s'il n'existe pas        
        if (!file.exists()) {
            try {
                // An existing file is not recreated; a failure to create a new one is rethrown
                // unchecked.
                file.createNewFile();    
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
        // Sauvegarde... 
        try {
            // The whole IndicatorsExports object is saved into the file in a single call.
            ModelImpactFileHelper.getSingleton().save(exports, IndicatorsExports.class, file);
        } catch (IOException ex) {
            // Disque plein
            if (ex instanceof FullDiskException) {
                // A full disk is reported through the frame's warning popup instead of an
                // exception, so the calling export method still returns its duration normally.
                GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
            }
            else {    
                throw new RuntimeException(ex);
            }
        }
    }

}
