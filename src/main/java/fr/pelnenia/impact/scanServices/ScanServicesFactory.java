package fr.pelnenia.impact.scanServices;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.IServicesCivaAVGSupport;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.NativeAvgParamsRef;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationTofdConvNode;
import fr.pelnenia.impact.core.node.model.Cao2D5Node;
import fr.pelnenia.impact.core.node.model.CylindreExterneNode;
import fr.pelnenia.impact.core.node.model.DesorientationNode;
import fr.pelnenia.impact.core.node.model.EnumDisplayDacNode;
import fr.pelnenia.impact.core.node.model.EnumReflexionDisplayNode;
import fr.pelnenia.impact.core.node.model.NozzleNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PieceTeeWeldNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.node.model.TofdToolsNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewTDS;
import fr.pelnenia.impact.imagerie.vue.common.dac.DacCurveNode;
import fr.pelnenia.impact.imagerie.vue.common.dac.TcgGrObj;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgParametersCursorBuilder;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.IAvgParameterBuilder;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.EnumControlType;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.ScanTransform;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.CurseurTimeSlotNode;
import fr.pelnenia.visudck.core.ui.serv.IDisplayedDataService;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AMiseEnFormeService;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanServicesFactory{

        /**
         * Crée un noeud Identité.
         */
        public static ScanTransformNode createIdentityScanTransformNode(){
                return createScanTransformNode(ImpactTools.createIdentityScanTransform());
        }

        /**
         * Crée un noeud de la rotation.
         */
        public static ScanTransformNode createRotationScanTransformNode(){
                return createScanTransformNode(ImpactTools.createRotationScanTransform());
        }

        /**
         * Crée un noeud de la mise en miroir par rapport à l'axe des ordonnées.
         */
        public static ScanTransformNode createXMirrorScanTransformNode(){
                return createScanTransformNode(ImpactTools.createXMirrorScanTransform());
        }

        /**
         * Crée un noeud de la mise en miroir par rapport à l'axe des ordonnées ou Identité,
         * selon que l'angle sort ou non de [0, 180].
         */
        public static ScanTransformNode createAssistantSScanTransformNode(double m_ascAngle){
                // Angles strictly outside [0, 180] give the X mirror; the bounds 0 and 180
                // themselves give identity. For example, -10 or 190 mirror, while 0, 90 and 180 do
                // not.
                return (m_ascAngle > 180 || m_ascAngle < 0) ? ScanServicesFactory.createXMirrorScanTransformNode() : ScanServicesFactory.createIdentityScanTransformNode();
        }

        /**
         * Crée un noeud de transformation.
         * @param t La transformation initiale
         * @return Le noeud
         */
        public static ScanTransformNode createScanTransformNode(ScanTransform t){
                // The node is built with null owner and property arguments, so it stands alone and
                // only holds the given transform.
                ScanTransformNode st = new ScanTransformNode(null, null, ScanTransform.class);
                st.setValue(t);
                return st;
        }

        public static ScanService[] createServices(IScanLayeredPane pane, EnumScanType scanType, INode<EnumSignalForm> signalFormNode){
                return createServices(pane, scanType, true, signalFormNode);
        }

        public static ScanService[] createServices(IScanLayeredPane pane, EnumScanType scanType, boolean createPersistenceService, INode<EnumSignalForm> signalFormNode){
                ArrayList<ScanService> services = new ArrayList<ScanService>();


                // The 1D types (echo, A-scan, FFT) get the amplitude unit, signal form and
                // optional persistence services. The 2D types listed next get data type and
                // palette services. Any other scan type gets only the default services, which are
                // always appended last, so toolbar order is type-specific services first and
                // defaults after.
                if(scanType == EnumScanType.ECHO_H
                                || scanType == EnumScanType.ECHO_V
                                || scanType == EnumScanType.A_SCAN
                                || scanType == EnumScanType.FFT_SCAN){
                        services.addAll(Arrays.asList(create1DScanServices(pane, createPersistenceService, signalFormNode)));

                }else if(scanType == EnumScanType.S_SCAN
                                || scanType == EnumScanType.E_SCAN
                                || scanType == EnumScanType.C_SCAN
                                || scanType == EnumScanType.C_SCAN_CUMUL
                                || scanType == EnumScanType.FTP_SCAN
                                || scanType == EnumScanType.B_SCAN){


                        // Only C_SCAN and C_SCAN_CUMUL get the data type service, and only when
                        // the view exposes an IDisplayedDataService component. Without that
                        // component the service is skipped rather than created against nothing.
                        if(scanType == EnumScanType.C_SCAN || scanType == EnumScanType.C_SCAN_CUMUL){

                                // ajout service de DataType (amplitude, tps vol, etc...) car on peut avoir une rafale contenant
                                // ces types de données.
                                IDisplayedDataService displayedDataService = pane.getScanView().getServiceComponent(IDisplayedDataService.class);
                                if(displayedDataService!=null) {
                                        services.add(createDataTypeService(pane));
                                }
                        }

                        //service de palette 2D (sauf pour une source TOFD, hors FTP_SCAN)
                        try {
                                // Only FTP_SCAN gets the 2D palette unconditionally; the other 2D
                                // types get it unless the source model is TOFD. The source
                                // instance is read through unchecked casts, so a view context that
                                // is not an IIbstViewContext, or a source that is not an IIBSTSrc,
                                // throws ClassCastException here. An InterruptedException is
                                // swallowed, so the palette service is simply not added and the
                                // interrupt flag is not restored.
                                if(scanType == EnumScanType.FTP_SCAN || !((IIBSTSrc)((IIbstViewContext) pane.getScanView().getViewEssentials().getViewContext()).getSourceNode().getInstance()).getModel().isTOFDModel()){
                                        services.add(create2DPaletteService(pane));
                                }
                        } catch (InterruptedException e) {}
                }


                //On ajoute les services par defaut.
                services.addAll(Arrays.asList(createDefaultServices(pane)));
                // toArray with a presized array fills and returns that same array; an empty list
                // yields a zero-length array, never null.
                ScanService[] result = new ScanService[services.size()];
                result = services.toArray(result);
                return result;
        }



        /**
         * Crée les services par défaut : le compteur de curseurs, les boutons de zoom et de plein écran.
         * @param pane
         * @return
         */
        public static ScanService[] createDefaultServices(IScanLayeredPane pane){
                return createDefaultServices(pane, NodeFactory.getInstance().getTrueConstNode());
        }

        /**
         * Crée les services par défaut : le compteur de curseurs, les boutons de zoom et de plein écran.
         * @param pane
         * @param visibleNode
         * @return
         */
        public static ScanService[] createDefaultServices(IScanLayeredPane pane, IRONode<Boolean> visibleNode){
                ArrayList<ScanService> services = new ArrayList<ScanService>();

                ScanService css = createCursorCountService(pane, visibleNode);
                // createCursorCountService returns null when its visibility node is false, so the
                // default set then has only the three zoom and full screen services.
                if(css != null) services.add(css);

                services.add(createZoomInService(pane));
                services.add(createZoomOutService(pane));
                services.add(createFullScreenService(pane));

                ScanService[] result = new ScanService[services.size()];
                result = services.toArray(result);

                return result;
        }

        /**
         * Crée les services par défaut des 1D : presonnalisation.
         * @param pane
         * @param createPersistenceService
         * @param signalFormNode
         * @return
         */
        public static ScanService[] create1DScanServices(IScanLayeredPane pane, boolean createPersistenceService, INode<EnumSignalForm> signalFormNode){
                ArrayList<ScanService> services = new ArrayList<ScanService>();

                services.add(createAmpUnitService(pane));

                IView view = pane.getScanView();
                // A TDS view always counts as having the mise en forme applied. Any other view
                // counts only if it carries an AMiseEnFormeService component. The result is frozen
                // into an external node here, so later changes to the view's components are not
                // seen by the signal form service.
                boolean withMiseEnFormeApplied = (view instanceof IViewTDS) ? true : view.getServiceComponent(AMiseEnFormeService.class)!=null;

                IRONode<Boolean> withMiseEnFormeAppliedNode = NodeFactory.getInstance().createExternalNode(withMiseEnFormeApplied);

                services.add(createSignalFormService(pane, signalFormNode, withMiseEnFormeAppliedNode));

                // Persistence services are built with the always-true enabled node and a fresh
                // activation node starting at false.
                if(createPersistenceService) services.addAll(Arrays.asList(createPersistenceServices(pane, NodeFactory.getInstance().getTrueConstNode())));

                ScanService[] result = new ScanService[services.size()];
                result = services.toArray(result);

                return result;
        }

        /**
         * Service zoom in.
         * @param pane
         * @return
         */
        public static ScanService createZoomInService(IScanLayeredPane pane){
                return new ZoomInScanService(pane);
        }

        /**
         * Service zoom out.
         * @param pane
         * @return
         */
        public static ScanService createZoomOutService(IScanLayeredPane pane){
                return new ZoomOutScanService(pane);
        }

        /**
         * Service plein écran.
         * @param pane
         * @return
         */
        public static ScanService createFullScreenService(IScanLayeredPane pane){
                return new FullScreenScanService(pane);
        }

        /**
         * Service vibilité des graphiques.
         * @param pane
         * @param graphicVisibilityNode La visibilité des graphiques
         * @return
         */
        public static ScanService createGraphicVisibilityService(IScanLayeredPane pane, INode<Boolean> graphicVisibilityNode){
                return new GraphicVisibilityService(pane, graphicVisibilityNode);
        }

        /**
         * Service isométrie.
         * @param pane
         * @param isometryNode
         * @return
         */
        public static ScanService createIsometryScanService(IScanLayeredPane pane, INode<Boolean> isometryNode, IRONode<Boolean> m_availableIsometry){
                return new IsometryScanService(pane, isometryNode, m_availableIsometry);
        }

        /**
         * Service compteur de curseur.
         * @param pane
         * @return
         */
        public static ScanService createCursorCountService(IScanLayeredPane pane, IRONode<Boolean> visibleNode){

                // In acquisition-recording or replay mode the TOFD test uses the pane's own
                // rafale, and a missing node or value means non-TOFD. In every other mode the
                // global current rafale is used instead, with no null check on its value.
                ModelMode modelMode = (ModelMode) DefaultContext.getGlobalContext().getModelModeNode().getValue();
                boolean isTofdMode = false;
                if(modelMode == ModelMode.Acquisition_Enregistrement || modelMode == ModelMode.Relecture) {
                        RafaleNode rafaleNode = pane.getRafaleNode();
                        if(rafaleNode!=null && rafaleNode.getValue()!=null)
                                isTofdMode = ImpactTools.isTOFDMode(rafaleNode.getValue());
                }
                else
                        isTofdMode = ImpactTools.isTOFDMode(DefaultContext.getGlobalContext().getCurrentRafaleNode().getValue());

                // si il faut créer le service
                if((Boolean)visibleNode.getValue()) {

                        // selon le mode on utilise le bon noeud
                        if(isTofdMode){
                                return createCursorCountService(pane, APresenter.getUiPresenter(GekkoUtil.getApplication().getFrame().getUiImpact(), UiImpactPr.class).getCursorNodeManager().getVisibleCursorCountTOFDNode());
                        }else{
                                return createCursorCountService(pane, APresenter.getUiPresenter(GekkoUtil.getApplication().getFrame().getUiImpact(), UiImpactPr.class).getCursorNodeManager().getVisibleCursorCountNode());
                        }
                }
                // si on ne crée pas le service il faut quand même s'assurer de remise-à-1 pour la visibilité des curseurs
                else{
                        if(isTofdMode) {
                                INode<Integer> visibleCursorCountNode = APresenter.getUiPresenter(GekkoUtil.getApplication().getFrame().getUiImpact(), UiImpactPr.class).getCursorNodeManager().getVisibleCursorCountTOFDNode();
                                visibleCursorCountNode.setValue(1);
                        }
                        else {
                                INode<Integer> visibleCursorCountNode = APresenter.getUiPresenter(GekkoUtil.getApplication().getFrame().getUiImpact(), UiImpactPr.class).getCursorNodeManager().getVisibleCursorCountNode();
                                visibleCursorCountNode.setValue(1);
                        }
                        return null;
                }
        }

        /**
         * Service compteur de curseur.
         * @param pane
         * @param cursorCountNode
         * @return
         */
        public static ScanService createCursorCountService(IScanLayeredPane pane, INode<Integer> cursorCountNode){
                return new CursorCountService(pane, cursorCountNode);
        }

        /**
         * Service échelle de temps.
         * @param pane
         * @param rafaleNode
         * @param m_sourceIndex
         * @param isMultiSource
         * @return
         */
        public static ScanService createTimeTofdService(IScanLayeredPane pane, final RafaleNode rafaleNode, int m_sourceIndex, boolean isMultiSource){
                // The socket index is read once, when the service is built. A later change of the
                // rafale property index does not redirect the multi-source TOFD tools lookup
                // below.
                final int socketIndex = (Integer)rafaleNode.getPropertyIndexNode().getValue();
                // Recomputed whenever the rafale node changes, so the time scale follows whether
                // the current rafale is in TOFD mode.
                ANode isTofdNode =
                                new AComputeNode<Boolean>(Boolean.class, rafaleNode){
                                        @Override
                                        public Boolean computePropertyValue(){
                                                return ImpactTools.isTOFDMode((Rafale)rafaleNode.getValue());
                                        }
                                }
                                ;
                                // Multi-source views take the TOF unit and calibration state from
                                // the per-socket, per-source TOFD tools map. Single-source views
                                // take them from the rafale's own TOFD conversion calibration.
                                if(isMultiSource){
                                        TofdToolsNode tofdToolNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getTofdToolsMapNode().getElementNodeAt(socketIndex, m_sourceIndex);
                                        return new TimeScaleTofdScanService(pane, tofdToolNode.getTofUnitNode(), tofdToolNode.getCalibrationNode().getCalibratedNode(), isTofdNode);
                                }else{
                                        CalibrationTofdConvNode convNode = rafaleNode.getCalibrationTirsNode().getCalibrationTofdConvNode();
                                        return new TimeScaleTofdScanService(pane, convNode.getTOFDUnitNode(), convNode.getCalibratedNode(), isTofdNode);

                                }
        }

        /**
         * Service Dac/Tcg.
         * @param pane
         * @param rafaleNode
         * @param visibleNode
         * @param support
         * @param activity
         * @return
         */
        public static ScanButtonService createDacGrObjDisplayerScanService(
                        IScanLayeredPane pane,
                        RafaleNode rafaleNode,
                        INode<Boolean> visibleNode,
                        ICalibrationAmplitudeSupport support, IActivity activity){

                // Activé si le mode de capture le permet
                IRONode<Boolean> capturableNode = DefaultContext.getGlobalContext().getCaptureHomeActivationNode().getAnalysisActivationNode().getAnalysisManagementActivationNode().getEnabledNode();
                return createDacGrObjDisplayerScanService(pane, capturableNode, rafaleNode, visibleNode, support, activity);
        }

        /**
         * Service Dac/Tcg.
         * @param pane
         * @param capturableNode
         * @param rafaleNode
         * @param visibleNode
         * @param support
         * @param activity
         * @return
         */
        public static ScanButtonService createDacGrObjDisplayerScanService(
                        IScanLayeredPane pane,
                        IRONode<Boolean> capturableNode,
                        RafaleNode rafaleNode,
                        INode<Boolean> visibleNode,
                        ICalibrationAmplitudeSupport support, IActivity activity){
                // The synchro, range and synchronizing time nodes are all taken from the
                // calibration support.
                return createDacGrObjDisplayerScanService(pane, capturableNode, rafaleNode, visibleNode, support, support.getT0SynchroNode(), support.getRangeNode(), support.getSynchronizingTimeNode(), activity);
        }

        /**
         * Service Dac/Tcg.
         * @param pane
         * @param capturableNode
         * @param rafaleNode
         * @param visibleNode
         * @param support
         * @param t0SynchroNode
         * @param rangeNode
         * @param synchronizingTimeNode
         * @param activity
         * @return
         */
        public static ScanButtonService createDacGrObjDisplayerScanService(
                        IScanLayeredPane pane,
                        final IRONode<Boolean> capturableNode,
                        final RafaleNode rafaleNode,
                        INode<Boolean> visibleNode,
                        ICalibrationAmplitudeSupport support,
                        IRONode<Double> t0SynchroNode,
                        IRONode<Double> rangeNode,
                        IRONode<Double> synchronizingTimeNode, final IActivity activity){

                final EnumDisplayDacNode eddnode = rafaleNode.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode().getEnumDisplayDacNode();

                // TCG actif si le mode de capture le permet et qu'une courbe TCG existe
                ANode tcgVisibleNode =
                                new AComputeNode<Boolean>(Boolean.class, activity,
                                                capturableNode,
                                                rafaleNode.getCalibrationAmplitudeNode().getDacNode().getCurvesNode(),
                                                eddnode
                                                ){{
                                                        // This runs in the anonymous subclass's instance
                                                        // initializer, so the node registers with the
                                                        // activity as soon as it is constructed.
                                                        activity.addActivityUpdate(this);
                                                }
                                @Override
                                public Boolean computePropertyValue(){
                                        return (Boolean)capturableNode.getValue() && rafaleNode.getHasTCGNode().getValue()!=null && (Boolean)rafaleNode.getHasTCGNode().getValue();
                                }
                                }
                ;

                // Synchro Peak Valid
                final BooleanPropertyNode onNode = rafaleNode.getCalibrationAmplitudeNode().getOnNode();
                ANode synchroPeakValidDacNode =
                                new AComputeNode<Boolean>(Boolean.class, activity, onNode,
                                                eddnode,
                                                support.getSynchroPeakValidNode()){{
                                                        activity.addActivityUpdate(this);
                                                }
                                @Override
                                public Boolean computePropertyValue(){
                                        // True only when amplitude calibration is on and the
                                        // display mode is anything other than plain DAC, for
                                        // example TCG. A null on-value counts as off. The synchro
                                        // peak valid node from the support is a dependency only
                                        // and is not read here.
                                        if((onNode.getValue()!=null) && ((Boolean)onNode.getValue())){
                                                // Si le mode synchronisation est activé
                                                if(eddnode.getValue() != EnumDisplayDac.DAC){
                                                        return true;
                                                }
                                        }
                                        return false;
                                }
                                }
                ;

                // Le DacGrObj
                final CurseurTimeSlotNode analyseCursorTimeSlotNode = new CurseurTimeSlotNode((IIbstViewContext)pane.getScanView().getViewEssentials().getViewContext());
                DacCurveNode dacCurveNode = new DacCurveNode(rafaleNode, analyseCursorTimeSlotNode, t0SynchroNode, rangeNode, synchronizingTimeNode, visibleNode, synchroPeakValidDacNode);
                TcgGrObj tcgGrObj = new TcgGrObj(dacCurveNode);
                tcgGrObj.setColor(UiColorFactory.General.View.Indicator.TCG);

                // The gain threshold preference is a percentage, converted here to a ratio. For
                // example, a threshold of 80 gives a coefficient of 0.8. A null preference value
                // throws NullPointerException.
                final double coeffMax = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getSeuilGainNode().getValue().doubleValue()/100.0;
                tcgGrObj.setCoeffAmpMax(coeffMax);

                // The TCG graphic is added to the view here, when the service is created, and not
                // when the service is toggled. Each call adds another graphic object.
                pane.getScanView().addGrObj(tcgGrObj);

                // Service pour afficher/cacher DAC/TCG
                DacGrObjDisplayerScanService dacGrObjService = new DacGrObjDisplayerScanService(pane, rafaleNode, visibleNode, tcgVisibleNode, synchroPeakValidDacNode);
                return dacGrObjService;
        }


        /**
         * Création du service d'export .txt.
         * @return
         */
        public static ScanService createExportTxtService(IScanLayeredPane pane, IRONode<Boolean> enabledNode, ScanNode scanNodeElem){
                ExportTxtScanService txtService = new ExportTxtScanService(pane, enabledNode, scanNodeElem);
                return txtService;
        }

        /**
         * Création du service de changement de palette 2D.
         * @param pane le panneau
         * @return le service
         */
        public static ScanService create2DPaletteService(IScanLayeredPane pane){
                // The palette defaults to amplitude data and is always visible.
                return create2DPaletteService(pane, NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE));
        }

        /**
         * Création du service de changement de palette 2D.
         * @param pane le panneau
         * @param enumDataTypeNode Le noeud du type de donnée à afficher
         * @return le service
         */
        public static ScanService create2DPaletteService(IScanLayeredPane pane, IRONode<EnumDataType> enumDataTypeNode){
                IRONode<Boolean> visibleNode = NodeFactory.getInstance().createExternalNode(true);
                return create2DPaletteService(pane, enumDataTypeNode, visibleNode);
        }

        /**
         * Création du service de changement de palette 2D.
         * @param pane le panneau
         * @param visibleNode Indique la visibilité du service
         * @param enumDataTypeNode Le noeud du type de donnée à afficher
         * @return le service
         */
        public static ScanService create2DPaletteService(IScanLayeredPane pane, IRONode<EnumDataType> enumDataTypeNode, IRONode<Boolean> visibleNode){

                boolean isTofd=false;
                // If the source cannot be read, the error is only printed and the palette falls
                // back to non-TOFD.
                try {
                        IIbstViewContext vc = (IIbstViewContext) pane.getScanView().getViewEssentials().getViewContext();
                        IIBSTSrc balayageSrc = (IIBSTSrc)vc.getSourceNode().getInstance();
                        isTofd = balayageSrc.getModel().isTOFDModel();
                } catch (UnavailableInstanceException | InterruptedException e) {
                        e.printStackTrace();
                }

                Scan2DPaletteService service = new Scan2DPaletteService(pane, enumDataTypeNode, visibleNode, isTofd);
                return service;
        }

        public static AmpUnitScanService createAmpUnitService(IScanLayeredPane pane){

                // The unit node is the global current rafale amplitude unit node, shared with
                // everything else bound to it, so changing the unit here changes it there too.
                INode<EnumUnit> unitNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();
                IRONode<Boolean> enabledNode = NodeFactory.getInstance().createExternalNode(true);
                return createAmpUnitService(pane, unitNode, enabledNode);
        }

        public static AmpUnitScanService createAmpUnitService(IScanLayeredPane pane, INode<EnumUnit> unitNode, IRONode<Boolean> enabledNode){
                AmpUnitScanService service = new AmpUnitScanService(pane, unitNode, enabledNode);
                return service;
        }

        public static SignalFormScanService createSignalFormService(IScanLayeredPane pane, INode<EnumSignalForm> signalFormNode){

                IRONode<Boolean> withMiseEnFormeAppliedNode = NodeFactory.getInstance().getTrueConstNode();

                return createSignalFormService(pane, signalFormNode, withMiseEnFormeAppliedNode);
        }

        public static SignalFormScanService createSignalFormService(IScanLayeredPane pane, INode<EnumSignalForm> signalFormNode, IRONode<Boolean> withMiseEnFormeAppliedNode){

                IRONode<Boolean> enabledNode = NodeFactory.getInstance().getTrueConstNode();

                return createSignalFormService(pane, signalFormNode, withMiseEnFormeAppliedNode, enabledNode);
        }

        public static SignalFormScanService createSignalFormService(IScanLayeredPane pane, INode<EnumSignalForm> signalFormNode, IRONode<Boolean> withMiseEnFormeAppliedNode, IRONode<Boolean> enabledNode){

                // By default every EnumSignalForm value is offered, in the enum's declaration
                // order.
                IRONode<List<EnumSignalForm>> displayedSignalNode = NodeFactory.getInstance().createExternalNode(Arrays.asList(EnumSignalForm.values()));
                return createSignalFormService(pane, signalFormNode, withMiseEnFormeAppliedNode, enabledNode, displayedSignalNode);

        }

        public static SignalFormScanService createSignalFormService(IScanLayeredPane pane, INode<EnumSignalForm> signalFormNode, IRONode<Boolean> withMiseEnFormeAppliedNode, IRONode<Boolean> enabledNode, IRONode<List<EnumSignalForm>> displayedSignalNode){

                SignalFormScanService service = new SignalFormScanService(pane, signalFormNode, withMiseEnFormeAppliedNode, enabledNode, displayedSignalNode);

                return service;

        }

        public static ScanService[] createPersistenceServices(IScanLayeredPane pane){

                // Activation starts off and enabled starts on; each call gets its own independent
                // nodes.
                INode<Boolean> persistenceActivationNode = NodeFactory.getInstance().createExternalNode(false);
                IRONode<Boolean> persistenceEnabledNode = NodeFactory.getInstance().createExternalNode(true);

                return createPersistenceServices(pane, persistenceActivationNode, persistenceEnabledNode);
        }

        public static ScanService[] createPersistenceServices(IScanLayeredPane pane, IRONode<Boolean> persistenceEnabledNode){

                INode<Boolean> persistenceActivationNode = NodeFactory.getInstance().createExternalNode(false);

                return createPersistenceServices(pane, persistenceActivationNode, persistenceEnabledNode);
        }

        public static ScanService[] createPersistenceServices(IScanLayeredPane pane, INode<Boolean> persistenceActivationNode, IRONode<Boolean> persistenceEnabledNode){

                // The array always has exactly two entries: activation at index 0 and reset at
                // index 1, both sharing the same enabled node.
                ScanService[] service = new ScanService[2];

                service[0] = new PersistenceActivationScanService(pane, persistenceActivationNode, persistenceEnabledNode);
                service[1] = new PersistenceResetScanService(pane, persistenceEnabledNode);
                return service;
        }

        public static ReflectionDisplayScanService createReflectionDisplayService(IScanLayeredPane pane, BalayageNode<Balayage> balayageNode, boolean isDisplayAllowed){

                IRONode<Boolean> reflectionEnabledNode = NodeFactory.getInstance().getTrueConstNode();

                return createReflectionDisplayService(pane, reflectionEnabledNode, balayageNode, isDisplayAllowed);
        }

        public static ReflectionDisplayScanService createReflectionDisplayService(IScanLayeredPane pane, IRONode<Boolean> reflectionEnabledNode, BalayageNode<Balayage> balayageNode, boolean isDisplayAllowed){

                EnumReflexionDisplayNode reflexionDisplayNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode();
                PieceParametriqueNode pieceNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
                final CylindreExterneNode cylindreNode = pieceNode.getGeometrieNode().getCylindreExterneNode();
                final NozzleNode nozzleNode = pieceNode.getGeometrieNode().getNozzleNode();
                final PieceTeeWeldNode pieceTeeWeldNode = pieceNode.getGeometrieNode().getPieceTeeWeldNode();
                final Cao2D5Node cao2D5Node = pieceNode.getGeometrieNode().getCao2D5Node();
                final DesorientationNode desorientationNode = balayageNode.getBalayageSectorielNode().getDesorientationNode();
                // Reflection is allowed only when there is no misorientation and the part is
                // either not an external cylinder or an external cylinder oriented ACROSS, with no
                // nozzle, tee weld or 2.5D CAD geometry. It is recomputed when any of these nodes
                // change.
                ANode reflectionAllowedNode = new AComputeNode<Boolean>(Boolean.class, cylindreNode, nozzleNode, pieceTeeWeldNode, cao2D5Node, cylindreNode.getOrientationNode(), desorientationNode){

                        @Override
                        public Boolean computePropertyValue(){
                                return (desorientationNode.getValue() == null && (cylindreNode.getValue() == null || cylindreNode.getOrientationNode().getValue() == EnumOrientation.ACROSS) && nozzleNode.getValue() == null && pieceTeeWeldNode.getValue() == null && cao2D5Node.getValue() == null);
                        }
                };
                // Display permission is computed once, when the service is created, and stored in
                // a fixed external node. Later changes to the nozzle, FTP or ATFM values are not
                // reflected. A nozzle is accepted only in the SECOND control type.
                ANode displayAllowedNode = NodeFactory.getInstance().createExternalNode((nozzleNode.getValue() == null || nozzleNode.getControlTypeNode().getValue() == EnumControlType.SECOND) && isDisplayAllowed && (balayageNode.getFTPNode().getValue() == null && balayageNode.getATFMNode().getValue() == null));
                // A null reflection display value is replaced by NONE before the service reads it.
                // This writes to the shared global layout node.
                if(reflexionDisplayNode.getValue() == null) reflexionDisplayNode.setValue(EnumReflexionDisplay.NONE);

                return createReflectionDisplayService(pane, reflectionEnabledNode, reflexionDisplayNode, reflectionAllowedNode, displayAllowedNode, DefaultContext.getGlobalContext().getEditionModeNode());
        }

        public static ReflectionDisplayScanService createReflectionDisplayService(IScanLayeredPane pane, IRONode<Boolean> reflectionEnabledNode, INode<EnumReflexionDisplay> reflexionDisplayNode, IRONode<Boolean> reflectionAllowedNode, IRONode<Boolean> displayAllowedNode, IRONode<EditionMode> editionModeNode){

                ReflectionDisplayScanService service = new ReflectionDisplayScanService(pane, reflectionEnabledNode, reflexionDisplayNode, reflectionAllowedNode, displayAllowedNode, editionModeNode);

                return service;
        }

        public static DataTypeScanService createDataTypeService(IScanLayeredPane pane){
                return createDataTypeService(pane, NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE), NodeFactory.getInstance().createExternalNode(true));
        }

        /**
         *
         * @param pane
         * @param visible
         * @return
         */
        public static DataTypeScanService createDataTypeService(IScanLayeredPane pane, IRONode<Boolean> visible){
                return createDataTypeService(pane, NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE), visible);
        }

        /**
         *
         * @param pane
         * @param dataTypeNode
         * @return
         */
        public static DataTypeScanService createDataTypeService(IScanLayeredPane pane, INode<EnumDataType> dataTypeNode){
                return createDataTypeService(pane, dataTypeNode, NodeFactory.getInstance().createExternalNode(true));
        }

        /**
         *
         * @param pane
         * @param dataTypeNode
         * @param visible
         * @return
         */
        public static DataTypeScanService createDataTypeService(IScanLayeredPane pane, INode<EnumDataType> dataTypeNode, IRONode<Boolean> visible){

                // The peak display, mise en forme, mirror and reverse-Y flags are fixed to the
                // always-true node in this variant.
                IRONode<Boolean> dataTypePeakShowNode = NodeFactory.getInstance().getTrueConstNode();
                IRONode<Boolean> withMiseEnFormeAppliedNode = NodeFactory.getInstance().getTrueConstNode();
                IRONode<Boolean> mirrorNode = NodeFactory.getInstance().getTrueConstNode();
                IRONode<Boolean> reversYNode = NodeFactory.getInstance().getTrueConstNode();

                return createDataTypeService(pane, dataTypeNode, dataTypePeakShowNode, withMiseEnFormeAppliedNode, mirrorNode, reversYNode, visible);
        }

        /**
         *
         * @param pane
         * @param dataTypeNode
         * @param withMiseEnFormeAppliedNode
         * @param mirrorNode
         * @param reversYNode
         * @return
         */
        public static DataTypeScanService createDataTypeService(IScanLayeredPane pane, INode<EnumDataType> dataTypeNode, IRONode<Boolean> withMiseEnFormeAppliedNode, IRONode<Boolean> mirrorNode, IRONode<Boolean> reversYNode){

                // The loss display is always on in this variant, which takes mirror and reverse-Y
                // nodes but no visibility node.
                IRONode<Boolean> dataTypeLossNode = NodeFactory.getInstance().getTrueConstNode();

                return new DataTypeScanService(pane, dataTypeNode, dataTypeLossNode, withMiseEnFormeAppliedNode, mirrorNode, reversYNode);
        }

        /**
         *
         * @param pane
         * @param dataTypeNode
         * @param visible
         * @return
         */
        public static DataTypeScanService createDataTypeService(IScanLayeredPane pane, INode<EnumDataType> dataTypeNode, IRONode<Boolean> dataTypePeakShowNode, IRONode<Boolean> withMiseEnFormeAppliedNode, IRONode<Boolean> mirrorNode, IRONode<Boolean> reversYNode, IRONode<Boolean> visible){
                //Crée un service créant un menu permettant de définir le filtrage de la palette
                DataTypeScanService service = new DataTypeScanService(pane, dataTypeNode, dataTypePeakShowNode, withMiseEnFormeAppliedNode, mirrorNode, reversYNode, visible);
                return service;
        }

        public static DataLossEnableService createDataLossEnableService(IScanLayeredPane pane, INode<Boolean> dataLossNode){
                // Service pour afficher/cacher les pertes...
                DataLossEnableService dataLossService = new DataLossEnableService(pane, dataLossNode);
                return dataLossService;
        }

        /**
         * Crée les services correspondant aux transformations possibles.
         * @param pane
         * @param scanTransformNode Le noeud correspondant aux transformations
         * @return Les services de transformation [rotate, h-mirror, v-mirror], ou la seule rotation pour les vues 1D
         */
        public static ScanService[] createTransformationServices(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IActivity activity){
                IRONode<Boolean> enabledNode = NodeFactory.getInstance().getTrueConstNode();
                return createTransformationServices(pane, scanTransformNode, enabledNode, activity);
        }

        /**
         * Crée les services correspondant aux transformations possibles.
         * @param pane
         * @param scanTransformNode Le noeud correspondant aux transformations
         * @return Les services de transformation [rotate, h-mirror, v-mirror], ou la seule rotation pour les vues 1D
         */
        public static ScanService[] createTransformationServices(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IRONode<Boolean> enabledNode, IActivity activity){

                EnumScanType type = pane.getScanView().getViewEssentials().getScanType();

                // 1D views accept only rotation, so they get a single-element array. Every other
                // type gets three services in the order rotate, horizontal mirror, vertical
                // mirror, all sharing the same transform node and enabled node.
                if(type == EnumScanType.A_SCAN
                                || type == EnumScanType.ECHO_H
                                || type == EnumScanType.ECHO_V
                                || type == EnumScanType.FFT_SCAN)
                {
                        return new ScanService[]{createAScanRotateScanService(pane, scanTransformNode, enabledNode, activity)};
                }

                return new ScanService[]{
                                createRotateScanService(pane, scanTransformNode, enabledNode, activity),
                                createHorizontalMirrorScanService(pane, scanTransformNode, enabledNode, activity),
                                createVerticalMirrorScanService(pane, scanTransformNode, enabledNode, activity)
                };
        }



        /**
         * Crée le noeud rafale de rotation.
         * @param pane
         * @param scanTransformNode Le noeud correspondant aux transformations
         * @param availableNode Indique si la transformation est disponible
         * @return
         */
        public static RotateScanService createRotateScanService(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IRONode<Boolean> availableNode, IActivity activity){
                return new RotateScanService(pane, scanTransformNode, availableNode, activity);
        }

        public static AScanRotateScanService createAScanRotateScanService(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IRONode<Boolean> availableNode, IActivity activity){
                return new AScanRotateScanService(pane, scanTransformNode, availableNode, activity);
        }

        /**
         * Crée le noeud rafale de mirroir horizontal.
         * @param pane
         * @param scanTransformNode Le noeud correspondant aux transformations
         * @return
         */
        public static HorizontalMirrorScanService createHorizontalMirrorScanService(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IActivity activity){
                return createHorizontalMirrorScanService(pane, scanTransformNode, NodeFactory.getInstance().getTrueConstNode(), activity);
        }

        /**
         * Crée le noeud rafale de mirroir horizontal.
         * @param pane
         * @param scanTransformNode Le noeud correspondant aux transformations
         * @param availableNode Indique si la transformation est disponible
         * @return
         */
        public static HorizontalMirrorScanService createHorizontalMirrorScanService(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IRONode<Boolean> availableNode, IActivity activity){
                return new HorizontalMirrorScanService(pane, scanTransformNode, availableNode, activity);
        }

        /**
         * Crée le noeud rafale de mirroir vertical.
         * @param pane
         * @param scanTransformNode Le noeud correspondant aux transformations
         * @return
         */
        public static VerticalMirrorScanService createVerticalMirrorScanService(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IActivity activity){
                return createVerticalMirrorScanService(pane, scanTransformNode, NodeFactory.getInstance().getTrueConstNode(), activity);
        }

        /**
         * Crée le noeud rafale de mirroir vertical.
         * @param pane
         * @param scanTransformNode Le noeud correspondant aux transformations
         * @param availableNode Indique si la transformation est disponible
         * @return
         */
        public static VerticalMirrorScanService createVerticalMirrorScanService(IScanLayeredPane pane, ScanTransformNode scanTransformNode, IRONode<Boolean> availableNode, IActivity activity){
                return new VerticalMirrorScanService(pane, scanTransformNode, availableNode, activity);
        }

        /**
         * Se service lance l'AVG sur une rafale donnée avec les curseurs de la vue
         * @param pane Le panneau
         * @param supportAVG Le modèle
         * @param modelMode Le mode d'utilisation de l'application
         * @param builder Le constructeur des paramètres de l'AVG
         * @param isMIMode
         * @param availableNode Disponibilité du service
         * @param rafaleNode Le noeud de la rafale
         * @param startSample Le curseur de début (première itération)
         * @param stopSample Le curseur de fin (si != startSample)
         */
        public static AvgScanService createAvgScanService(IScanLayeredPane pane, IServicesCivaAVGSupport supportAVG, ModelMode modelMode, IAvgParameterBuilder builder, INode<Boolean> isMIMode, IRONode<Boolean> availableNode, RafaleNode rafaleNode, Integer startSample, Integer stopSample){
                AvgScanService as = new AvgScanService(pane, supportAVG, modelMode, builder, isMIMode, availableNode, rafaleNode, startSample, stopSample);
                return as;
        }


        /**
         * Se service lance l'AVG sur une rafale donnée avec les curseurs de la vue (variante)
         * @param pane Le panneau
         * @param supportAVG
         * @param modelMode Le mode de l'application
         * @param isMIMode
         * @param availableNode Disponibilité du service
         * @param rafaleNode Le noeud de la rafale
         * @param startSample Le curseur de début (première itération)
         * @param stopSample Le curseur de fin (si != startSample)
         */
        public static AvgScanService createAvgCursorScanService(IScanLayeredPane pane, IServicesCivaAVGSupport supportAVG, ModelMode modelMode, INode<Boolean> isMIMode, IRONode<Boolean> availableNode, RafaleNode rafaleNode, Integer startSample, Integer stopSample){
                // on doit ajouter un builder
                // le builder permet de créer l'objet AvgParameters désignant les paramètres que l'on entre
                // il appliquera sur les paramètres de l'AVG du panneau les nouvelles valeurs calculées à partir de curseurs
                IIbstViewContext viewContext = (IIbstViewContext)pane.getScanView().getViewEssentials().getViewContext();
                // The builder turns the view's cursor positions into AVG parameters for this
                // rafale. Cursors are read through the view context, which must be an
                // IIbstViewContext for the cast to succeed.
                AvgParametersCursorBuilder builder = new AvgParametersCursorBuilder(viewContext, rafaleNode);
                AvgScanService as = new AvgScanService(pane, supportAVG, modelMode, builder, isMIMode, availableNode, rafaleNode, startSample, stopSample);
                return as;
        }


        /**
         * Se service lance l'AVG sur une rafale donnée avec les curseurs de la vue (variante)
         * @param pane Le panneau
         * @param supportAVG
         * @param modelMode Le mode de l'application
         * @param isMIMode
         * @param availableNode Disponibilité du service
         * @param rafaleNode Le noeud de la rafale
         * @param startSample Le curseur de début (première itération)
         * @param stopSample Le curseur de fin (si != startSample)
         * @param nativeAvgParams
         */
        public static AvgScanService createAvgCursorScanService(IScanLayeredPane pane, IServicesCivaAVGSupport supportAVG, ModelMode modelMode, INode<Boolean> isMIMode, IRONode<Boolean> availableNode, RafaleNode rafaleNode, Integer startSample, Integer stopSample, NativeAvgParamsRef nativeAvgParams){
                IIbstViewContext viewContext = (IIbstViewContext)pane.getScanView().getViewEssentials().getViewContext();
                // Same as the variant above, but the builder also receives the native AVG
                // parameter reference.
                AvgParametersCursorBuilder builder = new AvgParametersCursorBuilder(viewContext, rafaleNode, nativeAvgParams);
                AvgScanService as = new AvgScanService(pane, supportAVG, modelMode, builder, isMIMode, availableNode, rafaleNode, startSample, stopSample);
                return as;
        }
}
