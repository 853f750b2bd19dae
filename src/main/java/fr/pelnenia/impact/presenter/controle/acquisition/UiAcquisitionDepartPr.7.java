package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.PlateformProperties;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.operators.SummationNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewTDS;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.IViewContextManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.uimodel.EnumDisplayRebond;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.uimodel.ScanAScan;
import fr.pelnenia.impact.uimodel.ScanSScan;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.layouts.LayoutUtils;
import fr.pelnenia.impact.util.layouts.TablePixel;
import fr.pelnenia.visudck.us.ibst.ui.serv.IProfilReflectionService;
import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.properties.IGekkoGenericFwStandardProperties;
import fr.m2m.hal.fw.properties.IGenericFwATFMProperties;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.AcquisitionInfoProperties;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import unnamed.ProductTypes;

/**
 * Ui présenter de la page de controle d'acquisition.
 * 
 */
public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop {
    
    private final IViewContextManager viewContextManager ;

    // Références des vues statiques (graphiques et tableaux) du layout courant
    private final Map<Integer,List<IView>> layoutStaticViewsMap = new HashMap<Integer,List<IView>>();
    
    // Références des vues de recording du layout courant.
    private final List<IView> recordingViews = new ArrayList<IView>();
    
    // Références des vues de recording additionnelles du layout courant.
    private final Map<IView,List<IView>> additionnalGraphicViews = new HashMap<IView,List<IView>>();
    
    // Vues indexées par identifiant
    private final Map<String, IView> idIViewMap = new HashMap<String, IView>();
    
    private final List<INodeBinding<?>> layoutCloseableNodes = new ArrayList<INodeBinding<?>>();
    
    private IImpactViewVTK3D view3D ;
    
    private String lastSaveDir = getAppProperties().getInspectionLibraryPath();
    private String lastSavedFileName = "";
    
    /** Propriétés contenant les informations générales de l'acquisition */
    private AcquisitionInfoProperties acquisitionInfoProperties; 
    
    private ComponentAdapter resizeListener;
    
    
    /**
     * Copies the current display state of each view into its Scan before saving. An A-scan stays
     * rectified only if it was already rectified and its view is a TDS view with absolute
     * amplitude on; every other A-scan is saved as not rectified. An S-scan gets the symmetric
     * profile only when its view has a reflection service that is enabled, and no rebound
     * otherwise.
     */
    private void updateLayoutScanConfiguration(){
        //Parcours de tous les Scan du layout pour mettre à jour les caractéristiques (redressement de A-scan ou le repliement auto de S-Scan sur tout.
        for(Map.Entry<IView, Scan> entry : getScanViewMap().entrySet()){
            IView view = entry.getKey();
            Scan scan = entry.getValue();
            //Ascans
            if(scan instanceof ScanAScan){
                ScanAScan scanAScan = (ScanAScan) scan;
                boolean displayRect = false;
                if(view instanceof IViewTDS && scanAScan.isRectified()){
                    displayRect = ((IViewTDS) view).isAbsAmpEnable();
                }
                scanAScan.setRectified(displayRect);
            }
            if(scan instanceof ScanSScan){
                ScanSScan scanSScan = (ScanSScan) scan;
                IProfilReflectionService service = view.getServiceComponent(IProfilReflectionService.class);
                EnumDisplayRebond displayRebond = EnumDisplayRebond.AUCUN;
                if(service != null && service.isReflectionEnabled()){
                    displayRebond = EnumDisplayRebond.SYMMETRIC_PROFILE;
                }
                scanSScan.setDisplayRebond(displayRebond);
            }
        }
    }
    
    /**
     * Writes a full inspection: scan configuration, acquisition info, hardware info, platform
     * info, acquisition data and the frames list. A null or empty filename does nothing at all.
     * The directory argument, when non-empty, wins over the popup's selected directory; if neither
     * is given, the last used directory is kept.
     */
    private void saveRecordingFile(String filedir, String filename) {
        if (filename != null && filename.length() != 0 ) {
            
            updateLayoutScanConfiguration();
            
            ApplicationImpactDataFile appFile = (ApplicationImpactDataFile) getContext().getApplicationImpactDataFileNode().getValue();
            
            // Renseignement des propriétés d'enregistrement
            acquisitionInfoProperties.setDate(Calendar.getInstance().getTime());
            // The flag is set to true on every save, whatever the hardware; readers of the
            // acquisition info file see it set for every recording written here.
            acquisitionInfoProperties.setHardwareAxisInversion(true);
            SaveFileFolderPopupPr tmp = (SaveFileFolderPopupPr) this.getComponent().getSaveFileFolderPopup().getPresenter();
                
            
            // The chosen directory is remembered in lastSaveDir, so it is reused by later saves
            // that give no directory.
            if(filedir != null && filedir.isEmpty() == false){
                lastSaveDir = filedir;
            }else if(tmp.getSelectedDirectory() != null) {
                lastSaveDir = tmp.getSelectedDirectory().getAbsolutePath();
            }
            
            File dossier = new File(lastSaveDir);
            // Missing directories are created, including parents, before the inspection files are
            // placed in them.
            if(!dossier.exists()) {
                dossier.mkdirs();
            }
            
            // An inspection with the same directory and name is deleted before saving, so a save
            // over an existing name replaces it rather than merging with it.
            InspectionImpactDataFile insFile = new InspectionImpactDataFile(appFile, lastSaveDir, filename);
            // remplacement d'une inspection existante
            if (insFile.exists()) {
                insFile.delete();
            }
            
            getApplication().saveInspection(insFile);
            
            try {
                
                // The FMC flag is only ever set to true here, never reset, so it must be set
                // before the save below for it to appear in the written acquisition info file.
                if (getJobDetailsNode().getValue().getJobRecording().getRecordingMode() == EnumRecordingMode.TFM_FMC) {
                    acquisitionInfoProperties.setFMC(true);   
                }
                
                acquisitionInfoProperties.save(insFile.getAcqInfoFile());
                HardwareInfoProperties hardwareInfoProp = new HardwareInfoProperties();
                
                IHALFirmwareProperties firmwareProperties = getApplication().getHAL().getFirmwareProperties();
                
                // Each firmware family writes only the amplitude ranges it exposes: STANDARD
                // writes conventional, PA sum and PA element values; TFM and TFM_HR write TFM and
                // PA element values; ATFM writes its values into the TFM fields. Any other
                // category throws, which aborts the save after the inspection and acquisition info
                // have already been written.
                switch (getApplication().getHAL().getFirmwareCategory()) {
                case STANDARD:
                    IGekkoGenericFwStandardProperties fwStdProp = firmwareProperties.asFwStandardProperties();
                    hardwareInfoProp.setConvAmplitudeMaxValue(fwStdProp.getConvAmplitudeMaxValue());
                    hardwareInfoProp.setConvAmplitudeMinValue(fwStdProp.getConvAmplitudeMinValue());
                    hardwareInfoProp.setConvAmplitudeRefValue(fwStdProp.getConvAmplitudeRefValue());
                    hardwareInfoProp.setPASumAmplitudeMaxValue(fwStdProp.getPASumAmplitudeMaxValue());
                    hardwareInfoProp.setPASumAmplitudeMinValue(fwStdProp.getPASumAmplitudeMinValue());
                    hardwareInfoProp.setPASumAmplitudeRefValue(fwStdProp.getPASumAmplitudeRefValue());
                    hardwareInfoProp.setPAElemAmplitudeMaxValue(fwStdProp.getPAElemAmplitudeMaxValue());
                    hardwareInfoProp.setPAElemAmplitudeMinValue(fwStdProp.getPAElemAmplitudeMinValue());
                    hardwareInfoProp.setPAElemAmplitudeRefValue(fwStdProp.getPAElemAmplitudeRefValue());
                    break;
                    
                case TFM :
                case TFM_HR :
                    IGekkoFwTFMProperties fwTFMProp = firmwareProperties.asFwTFMProperties();
                    hardwareInfoProp.setTFMAmplitudeMaxValue(fwTFMProp.getTFMAmplitudeMaxValue());
                    hardwareInfoProp.setTFMAmplitudeMinValue(fwTFMProp.getTFMAmplitudeMinValue());
                    hardwareInfoProp.setTFMAmplitudeRefValue(fwTFMProp.getTFMAmplitudeRefValue());
                    hardwareInfoProp.setPAElemAmplitudeMaxValue(fwTFMProp.getPAElemAmplitudeMaxValue());
                    hardwareInfoProp.setPAElemAmplitudeMinValue(fwTFMProp.getPAElemAmplitudeMinValue());
                    hardwareInfoProp.setPAElemAmplitudeRefValue(fwTFMProp.getPAElemAmplitudeRefValue());
                    break;
                    
                case ATFM :
                    IGenericFwATFMProperties fwATFMProp = firmwareProperties.asFwATFMProperties();
                    hardwareInfoProp.setTFMAmplitudeMaxValue(fwATFMProp.getATFMAmplitudeMaxValue());
                    hardwareInfoProp.setTFMAmplitudeMinValue(fwATFMProp.getATFMAmplitudeMinValue());
                    hardwareInfoProp.setTFMAmplitudeRefValue(fwATFMProp.getATFMAmplitudeRefValue());
                    break;
                    
                default:
                    throw new UnsupportedOperationException();
                }
                
                hardwareInfoProp.save(insFile.getHardwareInfoFile());
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
            
            try {
                
                PlateformProperties platformProp = new PlateformProperties();
                
                platformProp.setSN(getApplication().getHAL().getPlatformSN());
                platformProp.setProductType(ProductTypes.getProductType(getApplication().getHAL().getPlatform(), getApplication().getHAL().getMuxUS()));
                platformProp.setProductRevision(getApplication().getHAL().getPlatformProperties().getRevision().name());
                // The calibration date is written only when the platform reports itself
                // calibrated; otherwise the property stays unset.
                if(getApplication().getHAL().getPlatformProperties().isCalibrated()) {
                	platformProp.setCalibrationDate(getApplication().getHAL().getPlatformProperties().getCalibrationDate());
                }
                
                platformProp.save(insFile.getPlateformInfoFile());
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
            
            final File dataFile = insFile.getDataFile();
            // Any data file already present is removed before the acquisition is written, so the
            // new file never carries leftover content from an earlier recording.
            if (dataFile.exists()) {
                dataFile.delete();
            }
            
            getControleAcquisition().saveAcquisitionFile(dataFile);

            // Sauvegarde de la liste des Frames (ignorée en mode snapshot)
            saveAcquisitionFramesListFile(insFile);
            
            lastSavedFileName = filename;
        }
    }
    
    private void saveAcquisitionFramesListFile(InspectionImpactDataFile insFile) {
       // In snapshot mode no frames list is written at all.
       if(!getAcquisitionInfoProperties().isSnapshot()) {
           // A set is used because several grid cells, or several grids, can hold the same frame
           // id; each id is written once. For a 3 by 2 grid, the six cells are visited and only
           // distinct ids are kept.
           Set framesIds = new HashSet<>();
           for(IFrameGrid aGrid : getFrameReaderManager().getDataAccessorProvider().getAllGrids()){
               int columns = aGrid.getXSize();
               int lines = aGrid.getYSize();
               for(int x = 0; x < columns; x++){
                   for(int y = 0 ; y < lines ; y++){
                       framesIds.add(aGrid.getFrameIdAt(x, y));
                   }
               }
           }
           
           // Enregistrement de la liste des identifiant des Frames
           insFile.getBuilderFramesListFile().buildFileFromList(framesIds);
       }
    }
    
    
    
    /**
     * Releases everything tied to the current layout. Node bindings are closed first, so no
     * binding still points at a scan or view that is removed below.
     */
    private void deleteLayoutScans() {
        for (INodeBinding<?> nodeBinding : layoutCloseableNodes) {
            nodeBinding.close();
        }
        layoutCloseableNodes.clear();
        
        getScanViewMap().clear();
        getScanLayerMap().clear();

        if (view3D!=null) {
            view3D.setActive(false);
            view3D.releaseResources();
            view3D = null;        
        }
        
        // Suppression des references aux vues.
        layoutStaticViewsMap.clear();
        recordingViews.clear();
        for (List<IView> additionnalViewList : additionnalGraphicViews.values()) {
            for (IView additionnalView : additionnalViewList) {
                additionnalView.releaseResources();
            }
        }
        additionnalGraphicViews.clear();
        getComponent().removeAllTabs();
        clearViews();
        for (ScanEssentials scanEssentials : getPaneViewsMap().keySet()) {
            IScanLayeredPane layerScan = scanEssentials.scanPane;
            // Services are removed and uninstalled only for panes that are not 3D layered panes;
            // every pane is then detached from its view and uninstalled.
            if (!ScanLayeredPane3D.class.isAssignableFrom(layerScan.getClass())) {
                for (ScanService scanService : layerScan.removeServices()) {
                    scanService.uninstall();
                }
            }
            layerScan.setScanView(null, null, null);
            layerScan.uninstall();
        }
        getPaneViewsMap().clear();
        
        idIViewMap.clear();
    }
    
    /**
     * Ajout d'un component listener sur le panel parent de la zone d'affichage.
     * Ceci afin de recalculer les dimensions et emplacements des scans lors d'un redimensionnement.
     */
    private void addComponentListener(){
        // The listener is created once and reused, but it is added to the panel on every call;
        // each call adds another registration of the same listener.
        if(resizeListener == null) {
            resizeListener = new ComponentAdapter(){
                @Override
                public void componentResized(ComponentEvent e) {
                    // Resizes that happen while the presenter is hidden are ignored, so bounds are
                    // only recomputed when the page is showing.
                    if(isPresenterShowing()) {
                        refreshScanBound();
                    }
                }
            };
        }
        this.getComponent().getTabbedCardPanelScans().getPanelCard().addComponentListener(resizeListener);
        
    }
    
    /**
     * Recomputes the bounds of every scan component from the layout type and the current size of
     * the card panel. Scans with no component in the layer map are skipped.
     */
    private void refreshScanBound(){
        ListPropertyNode layoutListNode = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
        for(int layoutIndex = 0 ; layoutIndex < layoutListNode.size() ; layoutIndex++){
            LayoutNode layoutNode = (LayoutNode) layoutListNode.getNodeAt(Layout.class, layoutIndex);
            //On récupère le tableau des listes des Scan du layout en fonction du LayoutType
            TablePixel tableView = new TablePixel(LayoutUtils.createLayoutTable(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue()),
                                                  getComponent().getTabbedCardPanelScans().getPanelCard().getWidth(), 
                                                  getComponent().getTabbedCardPanelScans().getPanelCard().getHeight(), 
                                                  1, 1);
            ListPropertyNode scanListNode = layoutNode.getScanListNode();
            for(int scanIndex = 0; scanIndex < scanListNode.size() ; scanIndex++){
                ScanNode scanNode = (ScanNode) scanListNode.getNodeAt(Scan.class, scanIndex);
                //On récupère le Scan puis son composant graphique intermédiaire
                JComponent scanCompo = (JComponent) getScanLayerMap().get(scanNode.getValue());
                if(scanCompo != null){
                    scanCompo.setBounds(tableView.getCellRect(null, scanIndex));
                }
            }
        }
        //Rafraîchissement du panneau du bas.
        SwingUtilities.invokeLater(()->getComponent().getBottomPanel().repaint());
        
    }
    
    
    //installe les curseurs des rafales
    private void installCursors(){

        // Cursors are disabled through the record-started node, so they are only usable according
        // to the recording state.
        this.getCursorNodeManager().setDisableNode(this.getRecordStartedNode());
        
        for(Integer salvo : getCursorNodeManager().getContext().getSalvoIdSet()) {
            TransducerNode transdNode = getCursorNodeManager().getContext().getRafaleNode(salvo).getTransducerEmissionNode();
            AcquisitionTransducerReferenceNode acquisitionTransducerReferenceNode = this.getContext().getImpactNode().getReglageNode().getMotionNode()
                    .getReferencesNode().getMapTransducerReferenceNode().getElementNode(transdNode);
            
            for(Integer gate : getCursorNodeManager().getContext().getGateIdSet(salvo)) {

                // A non-skewed sweep uses one view context per salvo and gate, with skew index 0;
                // a skewed sweep installs cursors once per skew.
                if( ! ImpactTools.isBalayageSkewed(getRafaleNodeAt(salvo).getValue()) ) {  // uplane                   
                    getCursorNodeManager().install(viewContextManager.getViewContext(salvo, gate), salvo, gate);
                    getCursorNodeManager().linkFirstCursor(salvo, gate, 0,
                            EnumDimension.Scan, buildFirstAxisPositionNode(acquisitionTransducerReferenceNode));
                    getCursorNodeManager().linkFirstCursor(salvo, gate, 0,
                            EnumDimension.Increment, buildSecondAxisPositionNode(acquisitionTransducerReferenceNode));
                } else  { // multiplan                   
                    for (Integer skew : getCursorNodeManager().getContext().getSkewsIdSet(salvo, gate)) {
                        IIbstViewContextImpact helper = viewContextManager.getMultiPlanFixedViewContextManager(skew).getViewContext(salvo, gate);
                        // Installation is skipped when there is no view context for this skew, but
                        // the cursors are still linked to the axis positions.
                        if( helper != null ) { // Le contexte de vue peut etre null.
                            getCursorNodeManager().install(helper, salvo, gate, skew);
                        }
                        // link cursors ON x axis to scan start position
                        getCursorNodeManager().linkFirstCursor(salvo, gate, skew, EnumDimension.Scan, buildFirstAxisPositionNode(acquisitionTransducerReferenceNode));
                        // link cursors ON y axis to index start position
                        getCursorNodeManager().linkFirstCursor(salvo, gate, skew, EnumDimension.Increment, buildSecondAxisPositionNode(acquisitionTransducerReferenceNode));
                    }
                }
            }

        }
        // Mechanical cursors are unlinked before the gate, shot and depth links are rebuilt across
        // all salvos.
        getCursorNodeManager().unlinkMecanicalCursors();
        // all gate cursors are linked together
        getCursorNodeManager().linkGateCursors();
        // all shot cursors are linked together
        getCursorNodeManager().linkShotCursors();
        // all depth and distance cursors are linked together
        getCursorNodeManager().linkDepthDistanceCursors();
    }
    
    /**
     * Builds the scan-axis position that follows the first trajectory axis type. For None, Time
     * and Increment it is the raw axis position 0. For Encoded it is the sum of the raw position,
     * the axis start, the group scan offset and the transducer scan offset; for example 10 + 5 + 2
     * + 1 gives 18.
     */
    private SwitchedNode<TrajectoryAxisType, Double> buildFirstAxisPositionNode(AcquisitionTransducerReferenceNode acquisitionTransducerReferenceNode) {
        final MotionNode motionNode = this.getContext().getImpactNode().getReglageNode().getMotionNode();
        final TrajectoryAxisNode firstTrajectoryAxis = motionNode.getTrajectoryNode().getFirstAxisNode();
        SwitchedNode<TrajectoryAxisType, Double> switchedFirstAxisNode = new SwitchedNode<TrajectoryAxisType, Double>(Double.class, firstTrajectoryAxis.getTypeNode(), this);
        INode timeFirsAxisNode = this.getContext().getAxisPositionNode(0);
        switchedFirstAxisNode.addRefNode(TrajectoryAxisType.None, timeFirsAxisNode);
        switchedFirstAxisNode.addRefNode(TrajectoryAxisType.Time, timeFirsAxisNode);
        switchedFirstAxisNode.addRefNode(TrajectoryAxisType.Increment, timeFirsAxisNode);
        switchedFirstAxisNode.addRefNode(TrajectoryAxisType.Encoded, new SummationNode(this,
                                                                                                                                                                 timeFirsAxisNode,
                                                                                                                                                                 firstTrajectoryAxis.getEncodedAxisNode().getStartNode(),
                                                                                                                                                                 motionNode.getReferencesNode().getGroupReferenceNode().getScanOffsetNode(),
                                                                                                                                                                 acquisitionTransducerReferenceNode.getScanOffsetNode()));
        return switchedFirstAxisNode;
    }
    
    /**
     * Same as the first axis, for axis position 1 and the index offsets. Here both Increment and
     * Encoded add the axis start, the group index offset and the transducer index offset, while
     * None and Time use the raw position.
     */
    private SwitchedNode<TrajectoryAxisType, Double> buildSecondAxisPositionNode(AcquisitionTransducerReferenceNode acquisitionTransducerReferenceNode) {
        final MotionNode motionNode = this.getContext().getImpactNode().getReglageNode().getMotionNode();
        final TrajectoryAxisNode secondTrajectoryAxis = motionNode.getTrajectoryNode().getSecondAxisNode();
        SwitchedNode<TrajectoryAxisType, Double> switchedSecondAxisNode = new SwitchedNode<TrajectoryAxisType, Double>(Double.class, secondTrajectoryAxis.getTypeNode(), this);
        INode timeSecondAxisNode = this.getContext().getAxisPositionNode(1);
        switchedSecondAxisNode.addRefNode(TrajectoryAxisType.None, timeSecondAxisNode);
        switchedSecondAxisNode.addRefNode(TrajectoryAxisType.Time, timeSecondAxisNode);
        switchedSecondAxisNode.addRefNode(TrajectoryAxisType.Increment, new SummationNode(this,
                                                                                                                                                                          timeSecondAxisNode,
                                                                                                                                                                          secondTrajectoryAxis.getIncrementAxisNode().getStartNode(),
                                                                                                                                                                          motionNode.getReferencesNode().getGroupReferenceNode().getIndexOffsetNode(),
                                                                                                                                                                          acquisitionTransducerReferenceNode.getIndexOffsetNode()));
        switchedSecondAxisNode.addRefNode(TrajectoryAxisType.Encoded, new SummationNode(this,
                                                                                                                                                                        timeSecondAxisNode,
                                                                                                                                                                        secondTrajectoryAxis.getEncodedAxisNode().getStartNode(),
                                                                                                                                                                        motionNode.getReferencesNode().getGroupReferenceNode().getIndexOffsetNode(),
                                                                                                                                                                        acquisitionTransducerReferenceNode.getIndexOffsetNode()));
        return switchedSecondAxisNode;
    }

}
