/*
 * Drives the focal-law calibration step for the current Rafale. It binds UiCalibrationBalayage
 * widgets to the node graph, picks the active sweep mode, and lets the user compute laws, view
 * them in a 3D scan, then validate or cancel. Button state comes from static per-Rafale validator
 * trees plus presenter-local ones. Invalidation triggers and listeners wipe computed laws, native
 * trajets and Reglages when sweep, FTP or positioning inputs change, while other triggers
 * recompute the focusing model, the camera and the SEE map. entryRoutine, install, preInitModel
 * and createScans prepare the step; validate or cancel events reach exitPresenter, which stops
 * acquisition, removes the 3D view and commits with valider or restores with undo.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.apiCivaUT.Reglages;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.viewEssentials.common.bscan.BScan3DShaderViewEssentials;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.KeyboardShortcuts;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.SEEPropertiesManager;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.ServicesCivaModel.ResultStatus;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorActivity;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ModificationNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.ValidityNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.ApertureNode;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.BalayageElectroniqueNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.CalibrationNode;
import fr.pelnenia.impact.core.node.model.EnumEtatEtapeNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.node.model.SabotInclineNode;
import fr.pelnenia.impact.core.node.model.SabotPlatNode;
import fr.pelnenia.impact.core.node.model.SectorialSweepNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.core.utils.validator.BasicDoubleValidator;
import fr.pelnenia.impact.core.utils.validator.INumberValidator;
import fr.pelnenia.impact.exceptions.UnknownModeException;
import fr.pelnenia.impact.geom.Camera3D;
import fr.pelnenia.impact.gui.calibration.UiCalibration;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumLawsTab;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage.EnumTypeRafale;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.gui.tools.popup.CancelTCGYesNoPopup;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.algo.common.TDS;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.ISrcNodeFactory;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpact;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChild;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildGain;
import fr.pelnenia.impact.imagerie.ibst.IbstViewContextImpactChildPreferences;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeFTPFactory;
import fr.pelnenia.impact.imagerie.ibst.SrcNodeMultiPlanFactory;
import fr.pelnenia.impact.imagerie.ibst.provider.FtpInfoProvider;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.IViewEssentials3D;
import fr.pelnenia.impact.imagerie.vue.view3d.AViewAlgo3D;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.frame.data.SEEData;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.calibration.calibbal.ftp.UiCustomSectorialTFMPopupPr;
import fr.pelnenia.impact.presenter.calibration.calibbal.ftp.UiFTPOptionsPr;
import fr.pelnenia.impact.presenter.calibration.calibbal.ftp.UiFTPPr;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.ApertureValidatorNode;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ObjectExistenceConverter;
import fr.pelnenia.impact.presenter.prepverif.piece.teeweld.TeeWeldOffsetValidatorNode;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.CancelProcedures;
import fr.pelnenia.impact.presenter.tools.GainUtils;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.PanneauEtapeScanPr;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.presenter.tools.navigation.node.MaxDigitDepthNode;
import fr.pelnenia.impact.presenter.tools.navigation.node.MinDigitDepthNode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.TransformService;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.BalayageElectronique;
import fr.pelnenia.impact.uimodel.BalayageImportCivaLaws;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumEtatEtape;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumOrigin;
import fr.pelnenia.impact.uimodel.EnumReflexionDisplay;
import fr.pelnenia.impact.uimodel.EnumRepereSabot;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.EnumTypeOnde;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Portes;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.SabotIncline;
import fr.pelnenia.impact.uimodel.SabotPlat;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.uimodel.WeldSTS;
import fr.pelnenia.impact.util.INativeTrajet;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.impact.util.ImpactCameraTools;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.NativeRaypathTools;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.pelnenia.impact.util.RaysStateInfo;
import fr.pelnenia.impact.util.SEETools;
import fr.pelnenia.impact.v3d.context.V3DImpactBalayageContext;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.math.geom3d.Vecteur3D;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.m2m.capture.license.LICFeature;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringEmpty;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;
import org.jdesktop.beansbinding.Converter;
import org.jdesktop.observablecollections.ObservableList;
import org.jdesktop.observablecollections.ObservableListListener;

/**
 * Most model access goes through static helpers that re-read the global context's current Rafale
 * on each call, so switching the current Rafale changes which nodes those helpers return, while
 * nodes and triggers already cached in fields keep the Rafale they were built against.
 */
public class UiCalibrationBalayagePr extends PanneauEtapeScanPr<UiCalibrationBalayage, IFullSettingsData> {

    // **************************************************************************************************
    // ************************************* NODES ******************************************************
    // **************************************************************************************************
    private IMultiValidatorNode localSettingsValidatorNode = null;

    /**
     * Built lazily by getLocalValidatorNode; it drives the Validate button and is listed among the
     * settings trigger dependencies.
     */
    private IMultiValidatorNode localValidatorNode;

    /**
     * Result of computeMode, which never returns None; createCamera3D throws for None.
     */
    public enum Mode {None, BScanSectoriel, BScanElectronique, BScanCompound, CIVALAWS, FTP}

    /**
     * Signal form the current Rafale had when the step was entered; turning envelope off restores
     * it unless it was already ENVELOPE.
     */
    private EnumSignalForm signalFormEntryState;

    /**
     * Non-null only between createScans and deleteScans; several triggers and hooks test it for
     * null to skip work while no view exists.
     */
    private IImpactViewVTK3D view3D = null;

    /**
     * Context the 3D view is built from; in non-FTP mode it is a child of parentViewContext.
     */
    private IIbstViewContextImpact viewContext = null;

    /**
     * Set only in non-FTP mode; deleteScans closes its source node and clears it.
     */
    private IIbstViewContextImpact parentViewContext;

    private ISrcNodeFactory srcNodeFactory;

    private AComputeNode<Mode> modeNode;

    private PropertyTypeNode<EnumTypeBalayage, Balayage> typeNode;

    private IRONode<Boolean> enableComputeButtonNode;

    private IRONode<Boolean> focusingVisibleNode;

    private IRONode<Boolean> ftpOptionsVisibleNode;

    private AMultiInvalidationTrigger focusingTrigger;

    private AMultiInvalidationTrigger desorientationTrigger;

    /**
     * Listener added by linkIsModifiedNode, keyed by the node it watches.
     */
    private final HashMap<INode<?>, PropertyChangeListener> nodeMonitoredPCLMap = new HashMap<INode<?>, PropertyChangeListener>();

    /**
     * Exit state of the last exitPresenter call, null while the step is in use. entryRoutine
     * resets it, exitPresenter compares against it to avoid a second teardown, and
     * onSettingsTriggerInvalidation_cancel vetoes recomputation while it is set.
     */
    private APresenter.PresenterExitState state = null;

    private ModificationNode modificationAVGNode = null;
    
    private AMultiInvalidationTrigger cameraTrigger;
    
    private AMultiInvalidationTrigger deleteLawsTrigger;

    private AMultiInvalidationTrigger deleteLawsPositionningTrigger;

    private V3DImpactBalayageContext context3D;

    /**
     * When false, leaveRoutine keeps the edits instead of discarding them and preInitModel keeps
     * the config modification baseline. Only onGridVerification clears it; entryRoutine sets it
     * back to true.
     */
    private boolean discardEnabled = true;

    private MessagePopupYesNo cancelGridVerifYesNoPopup;

    /**
     * Holds the signal form chosen with the envelope buttons before it is copied to the Rafale's
     * signal form node, so the grid-verification popup can sit in between.
     */
    private INode<EnumSignalForm> localSignalFormNode;

    /**
     * Union of the local settings validator, the per-Rafale tree, both PRF validators and the FTP
     * aperture license validator. It is built once, so it stays tied to the Rafale that was
     * current at the first call.
     */
    private IMultiValidatorNode getLocalValidatorNode() {
        if (localValidatorNode == null) {
            localValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            localValidatorNode.addValidatorNode(getLocalSettingsValidatorNode());
            localValidatorNode.addValidatorNode(getValidatorNode());
            localValidatorNode.addValidatorNode(getUiNavigationParametersPr().getPrfValidatorNode());
            localValidatorNode.addValidatorNode(getUiNavigationParametersPr().getPrfLicenseValidatorNode());
            localValidatorNode.addValidatorNode(getFTPNode().getApertureLicenseNode().getValidatorNode());
        }
        return localValidatorNode;
    }

    /**
     * Validator tree of the Rafale current at call time; the same instance comes back for the same
     * RafaleNode.
     */
    public static IMultiValidatorNode getValidatorNode() {
        return getValidatorNode(getCurrentRafaleNode());
    }

    /**
     * Shared by all instances of the class: one validator tree per RafaleNode, built on first
     * request and then kept in this map.
     */
    private static final Map<RafaleNode, IMultiValidatorNode> validatorsMap = new HashMap<RafaleNode, IMultiValidatorNode>();

    private ModificationNode modifConfigNode;

    private IRONode<Boolean> enabledEnveloppeNode;

    private IRONode<Boolean> rangeEnableNode;

    private IRONode<Boolean> gridVerificationEnableNode;

    private AComputeNode<UiCalibrationBalayage.EnumTypeRafale> typeRafaleNode;

    private IRONode<Boolean> btnAjustVisibleNode;

    private ObservableListListener deleteLawsPCLFromList;

    private IRONode<Boolean> btnValiderEnableNode;

    private PresenterPropertyChangeListener deleteLawsAllSalvoForTransducer;

    private PresenterPropertyChangeListener deleteLawsFTP;

    private INode<EnumLawsTab> selectedTabNode;

    /**
     * The first request for a RafaleNode builds and stores its tree; later requests return the
     * stored one.
     */
    public static IMultiValidatorNode getValidatorNode(RafaleNode rafaleNode) {
        IMultiValidatorNode validatorNode = validatorsMap.get(rafaleNode);
        if (validatorNode == null) {
            validatorNode = buildValidatorNode(rafaleNode);
            validatorsMap.put(rafaleNode, validatorNode);
        }
        return validatorNode;
    }

    /**
     * Built once; it covers depart, profondeur and gain, the shot counts of the sectorial,
     * compound, electronic and imported sweeps, the per-Rafale tree, the PRF license, the FTP
     * aperture license and a digit-range check.
     */
    private IMultiValidatorNode getLocalSettingsValidatorNode() {
        if (localSettingsValidatorNode == null) {
            localSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode().getDepartNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode().getProfondeurNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode().getGainNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getNbTirNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode().getBalayageNode().getBalayageCompoundNode().getNbTirNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getNbTirNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getCalibrationBalayageNode().getBalayageNode().getBalayageImportCivaLawsNode().getNbTirNode().getValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getValidatorNode());
        	localSettingsValidatorNode.addValidatorNode(getUiNavigationParametersPr().getPrfLicenseValidatorNode());
            localSettingsValidatorNode.addValidatorNode(getFTPNode().getApertureLicenseNode().getValidatorNode());

            // A fresh digit-range node is built here for the current Rafale, separate from the one
            // already inside the tree from getValidatorNode.
            localSettingsValidatorNode.addValidatorNode(buildDigitRangeValidityNode(getCurrentRafaleNode()));
        }
        return localSettingsValidatorNode;
    }

    //@formatter:off
    private static IMultiValidatorNode buildValidatorNode(final RafaleNode rafaleNode) {
    	// The activity reports inactive while the Rafale's CalibrationBalayage value is null, and
    	// names that node as the activity node, so the whole tree follows its presence.
    	IMultiValidatorNode validatorNode = NodeFactory.getInstance().createMultiValidatorNode(new IValidatorActivity() {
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
        // Sub-validators cover the sweep itself, focusing, scan configuration, FTP and FTP options
        // from the sibling presenters, then this class's own checks: TOF buffer, Reglages, native
        // trajets, digit range and nominal trajet.
        validatorNode.addValidatorNode(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getValidatorNode());
        validatorNode.addValidatorNode(UiScanFocusingPr.buildValidatorNode(rafaleNode));
        validatorNode.addValidatorNode(UiScanConfigurationPr.buildValidatorNode(rafaleNode));
        validatorNode.addValidatorNode(UiFTPPr.buildValidatorNode(rafaleNode));
        validatorNode.addValidatorNode(UiFTPOptionsPr.buildValidatorNode(rafaleNode));
        validatorNode.addValidatorNode(buildFTPTOFValidatorNode(rafaleNode));
        validatorNode.addValidatorNode(buildReglagesValidatorNode(rafaleNode));
        validatorNode.addValidatorNode(buildNativeTrajetsValidatorNode(rafaleNode));
        validatorNode.addValidatorNode(buildDigitRangeValidityNode(rafaleNode));
        validatorNode.addValidatorNode(buildNativeTrajetNominalValidatorNode(rafaleNode));

        return validatorNode;
    }

    /**
     * Checks the CalibrationBalayage profondeur against a validator rebuilt from the
     * sampling-frequency digit-depth limits, firmware selection and FTP range. With an FTP sweep
     * the FTP computed range replaces the max digit depth as first bound; with no firmware
     * selected the compute node yields null instead of a validator.
     */
    private static IValidityNode buildDigitRangeValidityNode(RafaleNode rafaleNode) {
        // Profondeur
        final DoublePropertyNode profondeurNode = ((RafaleNode) rafaleNode).getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode();
        final INumberNode samplingFrequencyNode = ((RafaleNode) rafaleNode).getTransducerReceptionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
        final MinDigitDepthNode minNode = new MinDigitDepthNode(samplingFrequencyNode);
        final MaxDigitDepthNode maxNode = new MaxDigitDepthNode(samplingFrequencyNode);
        final INode isFirmwareSelectedNode = DefaultContext.getGlobalContext().getIsFirmwareSelectedNode();
        final FTPNode ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
        // Created with a null type; its value is recomputed when min, max, firmware selection, the
        // FTP node or its computed range change.
        final AComputeNode computeNode = new AComputeNode<INumberValidator<Double>>(null) {
            {
                addDependency((IRONode) minNode);
                addDependency((IRONode) maxNode);
                addDependency((IRONode)isFirmwareSelectedNode);
                addDependency(ftpNode);
                addDependency(ftpNode.getRangeComputedNode());
            }

            public INumberValidator<Double> computePropertyValue() {
                // Example: with firmware selected and an FTP whose computed range is 30, the
                // validator is BasicDoubleValidator(30, min, 0.0); with no FTP the first argument
                // becomes the max digit depth instead.
                if ( ftpNode.getValue()!=null){
                	return((Boolean)isFirmwareSelectedNode.getValue()) ? new BasicDoubleValidator(ftpNode.getRangeComputedNode().getValue(),((IRONode<Double>)minNode).getValue(),0.0):null;
                }else{
                	return((Boolean)isFirmwareSelectedNode.getValue()) ? new BasicDoubleValidator(((IRONode<Double>) maxNode).getValue(), ((IRONode<Double>) minNode).getValue(), 0.0):null;
                }

            }
        };
        ValidityNode<Double> validityNode = new ValidityNode<Double>(profondeurNode, computeNode);
        return validityNode;
    }

        /**
         * Passes when no FTP is set; with an FTP it requires a TOF buffer, so an FTP sweep stays
         * invalid until its TOF data exists. The check reads the node, not the verify argument.
         */
        private static IValidatorNode<?> buildFTPTOFValidatorNode(final RafaleNode rafaleNode) {
    	final FTPNode ftpNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
    	IValidatorNode<?> validatorNode = new AValidatorNode<ByteBuffer>(ftpNode.getTOFNode()) {
			@Override
			public boolean verify(ByteBuffer value) {
				if(ftpNode.getValue()==null)
					return true;
				return ftpNode.getTOFNode().getValue()!=null;
			}
		};
		return validatorNode;
	}

    /**
     * Public factory; the validator pairs the given positioning offset with the current Rafale's
     * emission transducer, not a transducer taken from positionningNode.
     */
    public static AValidatorNode<Double> buildOffsetTeeWeldValidatorNode(final TransducerPositionningNode positionningNode) {
        AValidatorNode<Double> validatorNode = new TeeWeldOffsetValidatorNode(positionningNode.getOffsetNode(), getTransducerNode(), positionningNode);
        return validatorNode;
	}

    /**
     * Looks up the positioning entry keyed by the Rafale's emission transducer, so Rafales sharing
     * a transducer share this node.
     */
    public static TransducerPositionningNode getTransducerPositionningNode(final RafaleNode rafaleNode){
        return getRafalesNode().getMapTransducerPositionningNode().getElementNode(rafaleNode.getTransducerEmissionNode());
    }

    /**
     * Reads the current Rafale from the global context on each call.
     */
    private static TransducerNode getTransducerNode(){
        return getGlobalContext().getCurrentRafaleNode().getTransducerEmissionNode();
    }

    /**
     * Instance form used in install and getDeleteLawsFTP; same lookup as
     * getCurrentRafaleTransducerPositionningNode.
     */
    private TransducerPositionningNode getTransducerPositionningNode(){
        return getRafalesNode().getMapTransducerPositionningNode().getElementNode(getTransducerNode());
    }

	/**
	 * Passes when there is no sweep; otherwise the sweep must hold Reglages, which the delete-laws
	 * paths set to null when inputs change.
	 */
	private static IValidatorNode<?> buildReglagesValidatorNode(final RafaleNode rafaleNode) {
    	final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    	IValidatorNode<?> validatorNode = new AValidatorNode<Reglages>(balayageNode.getReglagesNode()) {
			@Override
			public boolean verify(Reglages value) {
				if(balayageNode.getValue()==null)
					return true;
				return balayageNode.getReglagesNode().getValue()!=null;
			}
		};
		return validatorNode;
	}

    /**
     * Imported BalayageImportCivaLaws sweeps are exempt; any other sweep needs a native trajet.
     */
    private static IValidatorNode<?> buildNativeTrajetsValidatorNode(final RafaleNode rafaleNode) {
    	final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
    	IValidatorNode<?> validatorNode = new AValidatorNode<INativeTrajet>(balayageNode.getNativeTrajetNode()) {
			@Override
			public boolean verify(INativeTrajet value) {
				if(balayageNode.getValue()==null)
					return true;
                if (balayageNode.getValue() instanceof BalayageImportCivaLaws)
                    return true;
                
				return balayageNode.getNativeTrajetNode().getValue()!=null;
			}
		};
		return validatorNode;
	}

    /**
     * Exemptions are tested in order: no sweep, imported laws, then ATFM or FTP Rafales, which
     * pass without a nominal trajet; any remaining sweep must have one.
     */
    private static IValidatorNode<?> buildNativeTrajetNominalValidatorNode(final RafaleNode rafaleNode) {
        final BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        IValidatorNode<?> validatorNode = new AValidatorNode<INativeTrajet>(balayageNode.getNativeTrajetNominalNode()) {
            @Override
            public boolean verify(INativeTrajet value) {
                if(balayageNode.getValue()==null)
                    return true;
                if (balayageNode.getValue() instanceof BalayageImportCivaLaws)
                    return true;

                if(ImpactTools.isBalayageATFM((Rafale) rafaleNode.getValue()) || ImpactTools.isBalayageFTP((Rafale) rafaleNode.getValue()))
                    return true;

                return balayageNode.getNativeTrajetNominalNode().getValue()!=null;
            }
        };
        return validatorNode;
    }

    /**
     * Finds the navigation presenter attached to the component's navigation panel; used here for
     * the PRF validators.
     */
    private UiNavigationBalayageParametersPr getUiNavigationParametersPr() {
        return getUiPresenter(getComponent().getPanelNavigation(), UiNavigationBalayageParametersPr.class);

    }

    // **************************************************************************************************
    // ************************************* CONSTRUCTOR ************************************************
    // **************************************************************************************************
    //@formatter:on
    public UiCalibrationBalayagePr(final IGlobalContext context, final UiCalibrationBalayage balayage) {
        // Only forwards to the base class; nodes, triggers and synchros are built lazily or in
        // install.
        super(context, balayage);
    }

    /**
     * Tracks edits to the native trajet, depart and profondeur; together with the gain and config
     * modification nodes it decides whether an existing AVG calibration is cancelled on validate.
     */
    private ModificationNode getModificationAVGNode() {
        if (modificationAVGNode == null) {
            modificationAVGNode = new ModificationNode(this);

            modificationAVGNode.addDependencies(getBalayageNode().getNativeTrajetNode());
            modificationAVGNode.addDependencies(getCalibrationBalayageNode().getDepartNode());
            modificationAVGNode.addDependencies(getCalibrationBalayageNode().getProfondeurNode());
        }

        return modificationAVGNode;
    }

    /**
     * Recomputed from computeMode when the BalayageNode changes; createCamera3D switches on its
     * value.
     */
    public AComputeNode<Mode> getModeNode() {
        if (modeNode == null) {
            modeNode = new AComputeNode<Mode>(Mode.class) {

                public Mode computePropertyValue() {
                    return computeMode();
                }
            };

            modeNode.addDependency(getBalayageNode());
        }
        return modeNode;
    }

    /**
     * Flags changes to the shot counts of the sectorial, electronic, compound and imported sweeps
     * and to FTP pixel count, resolution and PCI. When true at validation, TCG, DAC or
     * beam-balancing calibrations are cancelled or confirmed by popup; preInitModel re-initialises
     * it only while discardEnabled is true.
     */
    public ModificationNode getModifConfigNode() {
        if (modifConfigNode == null) {
            modifConfigNode = new ModificationNode(TrueActivity.get());
            // FIXME what about TOF?
            // FIXME what about compound?
            // FIXME what about ATFM?
            // FIXME what about electronic?
            modifConfigNode.addDependencies(getBalayageSectorielNode().getNbTirNode());
            modifConfigNode.addDependencies(getBalayageElectroniqueNode().getNbTirNode());
            modifConfigNode.addDependencies(getBalayageCompoundNode().getNbTirNode());
            modifConfigNode.addDependencies(getFTPNode().getNbPixelsNode());
            modifConfigNode.addDependencies(getFTPNode().getResolutionNode());
            modifConfigNode.addDependencies(getBalayageNode().getBalayageImportCivaLawsNode().getNbTirNode());
            modifConfigNode.addDependencies(getFTPNode().getPCINode());
        }
        return modifConfigNode;
    }

    /**
     * Also sets the step title as a side effect: the TFM calibration label for FTP and the
     * focal-laws label for the other modes.
     */
    private Mode computeMode() {
        Mode mode;
        boolean isCivaLaws = getBalayageNode().getValue() instanceof BalayageImportCivaLaws;
        // Order matters: FTP is tested first, then electronic, sectorial, imported laws and
        // compound; a sweep holding none of these throws.
        if (isFTP()) {

            mode = Mode.FTP;
            getComponent().setLblStepTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_TFM_CALIBRATION));
        } else {
            getComponent().setLblStepTitle(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.LBL_FOCAL_LAWS));
            if (isElectronique()) {
                mode = Mode.BScanElectronique;
            } else if (isSectoriel()) {
                mode = Mode.BScanSectoriel;
            } else if (isCivaLaws) {
                mode = Mode.CIVALAWS;
            } else if (isCompound()) {
                mode = Mode.BScanCompound;
            } else {
                throw new UnsupportedOperationException(); // we should never be here
            }

        }
        return mode;
    }

    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // Only the 3D layered pane is handed to the base class.
        return new IScanLayeredPane[] {getComponent().getFormulaireImage3D().getScanLayeredPane3D()};
    }

    /**
     * Saves the grid verification node, clears discardEnabled so leaveRoutine keeps the edited
     * sweep, then exits with VALIDATE without running valider or undo, and opens the grid
     * verification wizard.
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_Grid_Verification")
    public void onGridVerification(String event, Object data) {
        getFTPNode().getGridVerificationNode().save();
        discardEnabled = false;
        getComponent().enterInSubUi();
        exitPresenter(APresenter.PresenterExitState.VALIDATE, false);
        getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.GridVerification, true);
    }

    @EventTopicSubscriber(topic = "Settings_SweepCalibration_Cancel")
    public void onCalibrationBalayageAnnuler(String event, Object data) {
        exitPresenter(APresenter.PresenterExitState.CANCEL, true);
    }

    /**
     * Three cases ask before leaving: config changed with a TCG, config changed with a balanced
     * beam, or config, gain or AVG inputs changed with an AVG reference present. Each shows a
     * popup and completes the request, and the popup buttons then decide the exit; otherwise the
     * step validates at once.
     */
    @EventTopicSubscriber(topic = "Settings_SweepCalibration_Validate")
    public void onCalibrationBalayageValider(String event, Object data) {
        // Si on a modif la config AVG + gain , TCG ou Dac Si on a modif cette config
        // Popup de validation suppression de TCG ou DAC
        if (getModifConfigNode().getValue() && hasTCG()) {
            // PCI Rafales get their own popup, whose Yes also cancels grid verification.
            if(ImpactTools.isPCI(UiCalibrationBalayagePr.getCurrentRafaleNode().getValue())){
                getFrameImpact().putPanel(getComponent().getCancelPciTcgYesNoPopup());
            }
            else {
                getComponent().getCancelTCGYesNoPopup().setMode(CancelTCGYesNoPopup.Mode.CALIBRATION_AMPLITUDE);
                getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());

            }
            RequestService.instance().complete(event);
        } else if (getModifConfigNode().getValue() && hasBalancedBeam()) {
            getComponent().getCancelTCGYesNoPopup().setMode(CancelTCGYesNoPopup.Mode.BEAM_BALANCING);
            getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
            RequestService.instance().complete(event);
        } else if (
                // si y on a une config module gain super ou AVG
                        (getModifConfigNode().getValue() || getModifGainNode().getValue() || getModificationAVGNode().getValue()) && hasAVG()) {
            // With neither an electronic depth focusing nor a sectorial focalisation set, the
            // popup uses the amplitude calibration mode; otherwise it uses the AVG-incompatible
            // mode.
            if (getCalibrationBalayageNode().getBalayageNode().getBalayageElectroniqueNode().getProfondeurBENode().getValue() == null
                    && getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getValue() == null) {
                getComponent().getCancelTCGYesNoPopup().setMode(CancelTCGYesNoPopup.Mode.CALIBRATION_AMPLITUDE);
            } else {
                getComponent().getCancelTCGYesNoPopup().setMode(CancelTCGYesNoPopup.Mode.AVG_INCOMPATIBLE);
            }
            getFrameImpact().putPanel(getComponent().getCancelTCGYesNoPopup());
            RequestService.instance().complete(event);
        } else {
            exitPresenter(APresenter.PresenterExitState.VALIDATE, true);
        }
    }
    
    /**
     * Marks the Portes step NONVALIDE when the current Rafale is an L0 sweep, its Portes are
     * VALIDE and at least one Porte uses a DepthRange; the loop stops at the first match. Called
     * last in valider.
     */
    private void invalidL0DepthGates() {
        RafaleNode currentRafaleNode = getContext().getCurrentRafaleNode();
        PortesNode portes = currentRafaleNode.getPortesNode();
        EnumEtatEtapeNode etatNode = portes.getEtatNode();
        if (currentRafaleNode.getIsBalayageL0Node().getValue() && etatNode.getValue() == EnumEtatEtape.VALIDE) {
            Portes portesValue = portes.getValue();
            if (portesValue != null) {
                List<Porte> list = portesValue.getPorte();
                Iterator<Porte> iterator = list.iterator();
                while(iterator.hasNext()) {
                    Porte porte = iterator.next();
                    if (porte.getRange() instanceof DepthRange) {
                        etatNode.setValue(EnumEtatEtape.NONVALIDE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Switches the local signal form to ENVELOPE and pushes it through onEnvelopeBtnChange; if it
     * is already ENVELOPE, only processing mode for this topic is exited.
     */
    @EventTopicSubscriber(topic="Settings_FocalLaws_EnvelopeOn")
    public void onCalbrationBalayageEnvelopeOn(String topic,Object source){
        if (getLocalSignalFormNode().getValue() != EnumSignalForm.ENVELOPE)  {
            getLocalSignalFormNode().setValue(EnumSignalForm.ENVELOPE);
            onEnvelopeBtnChange();
        } else {
            getFrameImpact().exitProcessingMode(topic);
        }
    }

    /**
     * Turning envelope off restores the entry signal form, or WAVE when the step was entered
     * already in ENVELOPE. Example: entered in WAVE, the form returns to WAVE; entered in
     * ENVELOPE, it becomes WAVE.
     */
    @EventTopicSubscriber(topic="Settings_FocalLaws_EnvelopeOff")
    public void onCalbrationBalayageEnvelopeOff(String topic,Object source){
        if (getLocalSignalFormNode().getValue() == EnumSignalForm.ENVELOPE)  {
            if (signalFormEntryState != EnumSignalForm.ENVELOPE) {
                getLocalSignalFormNode().setValue(signalFormEntryState);
            } else {
                getLocalSignalFormNode().setValue(EnumSignalForm.WAVE);
            }
            onEnvelopeBtnChange();
        } else {
            getFrameImpact().exitProcessingMode(topic);
        }
    }

    /**
     * méthode qui annule la calibration en récupérant les valeurs
     * présentes dans le mécanisme de backup
     */
    @EventTopicSubscriber(topic = "Settings_SweepCalibration_WarningCancelTCGPopup_No")
    public void onCalibrationBalayageCancelTCGYesNoPopupNo(String event, Object data) {
        // Leaving through No cancels: the popup is closed and exitPresenter restores the backed-up
        // values.
        getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
        exitPresenter(APresenter.PresenterExitState.CANCEL, true);
    }

    @EventTopicSubscriber(topic = "Settings_SweepCalibration_WarningCancelTCGPopup_Cancel")
    public void onCalibrationBalayageCancelTCGYesNoPopupCancel(String event, Object data) {
        // Cancel only closes the popup and keeps the user in the step.
        getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
    }

    @EventTopicSubscriber(topic = "Settings_SweepCalibration_WarningCancelTCGPopup_Validate")
    public void onCalibrationBalayageCancelTCGYesNoPopupValider(String event, Object data) {
        // Yes validates; valider then cancels the TCG, DAC, beam-balancing or AVG calibrations
        // that the changes affect.
        getFrameImpact().removePanel(getComponent().getCancelTCGYesNoPopup());
        exitPresenter(APresenter.PresenterExitState.VALIDATE, true);
    }

    @EventTopicSubscriber(topic = "Settings_CancelPciTcgPopup_No")
    public void onCalibrationBalayageCancelPciTcgCancel(String event, Object data) {
        // No only closes the PCI popup.
        getFrameImpact().removePanel(getComponent().getCancelPciTcgYesNoPopup());
    }
    @EventTopicSubscriber(topic = "Settings_CancelPciTcgPopup_Yes")
    public void onCalibrationBalayageCancelPciTcgYes(String event, Object data) {
        // Yes cancels the FTP grid verification before validating.
        getFrameImpact().removePanel(getComponent().getCancelPciTcgYesNoPopup());
        CancelProcedures.cancelGridVerification(getFTPNode().getValue());
        exitPresenter(APresenter.PresenterExitState.VALIDATE, true);
    }

    private boolean isEnvelopeEnable(EnumSignalForm signalForm){
        return signalForm == EnumSignalForm.ENVELOPE;
    }

    /**
     * Acts only when the envelope button state differs from the local signal form. If the FTP grid
     * verification is calibrated, the change goes through a confirmation popup; otherwise the
     * local form is written straight to the Rafale's signal form node. A null calibrated value
     * counts as not calibrated.
     */
    private void onEnvelopeBtnChange(){
        if (((Boolean) ((UiCalibrationBalayage) getComponent()).getBtnEnvelope().getSelectedItem()).booleanValue() !=
                isEnvelopeEnable(getLocalSignalFormNode().getValue())) {
            if (getFTPNode().getGridVerificationNode().getCalibratedNode().getValue()!=null && getFTPNode().getGridVerificationNode().getCalibratedNode().getValue()) {
                getFrameImpact().putPanel(getCancelGridVerifYesNoPopup());
            } else {
                getEnumSignalFormNode().setValue(getLocalSignalFormNode().getValue());
            }
        }
    }

    /**
     * Built once. The first action commits the local signal form and realigns the button; the
     * second sets the button to the opposite of the local form's envelope state and leaves the
     * Rafale's signal form untouched.
     */
    private MessagePopupYesNo getCancelGridVerifYesNoPopup() {
        if (cancelGridVerifYesNoPopup == null) {
            cancelGridVerifYesNoPopup = getComponent().createCancelGridVerifYesNoPopup(new Runnable() {
                @Override
                public void run() {
                    getEnumSignalFormNode().setValue(getLocalSignalFormNode().getValue());
                    ((UiCalibrationBalayage) getComponent()).getBtnEnvelope().setSelectedItem(isEnvelopeEnable(getLocalSignalFormNode().getValue()));
                }
            }, new Runnable() {
                @Override
                public void run() {
                    ((UiCalibrationBalayage) getComponent()).getBtnEnvelope().setSelectedItem(!isEnvelopeEnable(getLocalSignalFormNode().getValue()));
                }
            });
        }
        return cancelGridVerifYesNoPopup;
    }

    /**
     * Reads the current Rafale's amplitude calibration value.
     */
    private boolean hasTCG() {
        return ImpactCalibrationTools.hasTCG(getCurrentRafaleNode().getCalibrationAmplitudeNode().getValue());
    }

    private boolean hasBalancedBeam() {
        return ImpactCalibrationTools.hasBalancedBeam(getContext().getCurrentRafaleNode().getValue());
    }

    /**
     * An AVG calibration counts as present when its reference value is non-null.
     */
    private boolean hasAVG() {
        return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getAVGNode().getCalibrationAVGRefNode().getValue() != null;
    }

    /**
     * permet de faire sortir du presenter
     *
     * @param state sortie demandee
     */
    private void exitPresenter(APresenter.PresenterExitState state, boolean exitCivaLaws) {

        // Last values are cleared on each call, even a repeated one.
        getCalibrationBalayageNode().clearLastValues();
        getEnumSignalFormNode().clearLastValues();

        // A second call with the same state skips stopping, teardown and commit or restore, but
        // still shows the resume page below. Example: a Cancel after an earlier CANCEL only
        // reshows the resume page.
        if (this.state != state) { // pour eviter de faire deux fois la sortie

            // On cancel, listening is stopped before acquisition and the scans are torn down.
            if (state == APresenter.PresenterExitState.CANCEL) {
                setListening(false);
            }
            stopAcquisition();
            deleteScans();

            // Recorded before valider or undo runs, so settings triggers invalidated during the
            // commit or restore are vetoed by onSettingsTriggerInvalidation_cancel.
            this.state = state;

            // With exitCivaLaws false, as from grid verification, the model is left as edited,
            // neither committed nor restored.
            if (exitCivaLaws) {
                if (state == APresenter.PresenterExitState.CANCEL) {
                    undo();
                } else {
                    valider();
                }
            }
        }

        // Returns to the resume page of the calibration wizard in all cases.
        getFrameImpact().getUiCalibration().showProcess(UiCalibration.CalibrationWizardType.ResumeCalibration, true);
    }

    public APresenter.PresenterExitState getState() {
        return state;
    }

    /**
     * Commits the step in order: update gain, delay and depth; cancel the amplitude calibrations
     * the edits affect; reset Portes for imported laws; mark the step VALIDE; copy positioning
     * into the transducer reference; update the S-scan transform; then adjust linearization and L0
     * depth Porte state.
     */
    private void valider() {
        updateGainDelayDepth();

        // The DAC check uses hasDac, while the popup path used hasTCG; both lead here to the same
        // TCG cancellation when the config changed.
        if (ImpactCalibrationTools.hasDac(getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getValue()) && getModifConfigNode().getValue()) {
            CancelProcedures.cancelCalibrationAmplitudeTCGCurrentRafale();
        }
        if (ImpactCalibrationTools.hasBalancedBeam(getContext().getCurrentRafaleNode().getValue()) && getModifConfigNode().getValue()) {
            CancelProcedures.cancelBeamBalancingCurrentRafale();
        }

        if ((getModifConfigNode().getValue() || getModifGainNode().getValue() || getModificationAVGNode().getValue()) && hasAVG()) {
            CancelProcedures.cancelCalibrationAmplitudeAVGCurrentRafale();
        }

        // For imported laws, depth or synchronised Portes are cleared and replaced by a single
        // default Porte; the synchro Porte is nulled only when one was synchronised.
        if (ImpactTools.isBalayageImportCivaLaws(getContext().getCurrentRafaleNode().getValue())) {
            AnalyserGate analyserGate = analyseGates();
            if (analyserGate.hasGateModeDepth || analyserGate.hasGateSynchro) {
                getContext().getCurrentRafaleNode().getPortesNode().getListPorteNode().clear();
                if (analyserGate.hasGateSynchro) {
                    getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().setValue(null);
                }
                CancelProcedures.cancelPortesCurrentRafale();
                PortesNode portesNode = getContext().getCurrentRafaleNode().getPortesNode();
                // Example: depart 10 and profondeur 40 give a Porte from 20 to 40, the middle half
                // of the range, with 0.5 as third argument and the GATE_1 colour.
                double depart = (double) portesNode.getDepartNode().getValue();
                double profondeur = (double) portesNode.getProfondeurNode().getValue();
                Porte porte = ObjectFactoryEx.createPorte(depart + 0.25 * profondeur,
	                    														depart + 0.75 * profondeur,
	                    														0.5,
	                   														UiColorFactory.General.Gate.GATE_1);
                portesNode.getListPorteNode().add(porte);
            }



            // Amplitude calibration is switched off for imported laws whether or not the Portes
            // were rebuilt.
            getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getOnNode().setValue(false);
        }
        getCalibrationBalayageNode().getEtatNode().setValue(EnumEtatEtape.VALIDE);

            // The offset is unboxed, so the positioning offset must be non-null here.
            double offset = getCurrentRafaleTransducerPositionningNode().getOffsetNode().getValue();

        EnumOrientation orientation = getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getOrientationNode().getValue();

        // Reference offsets are stored relative to the group reference: ALONG updates the index
        // offset, ACROSS the scan offset. Example: offset 25 with a group index offset of 5 stores
        // 20. Values are written only when they differ; other orientations throw.
        switch (orientation){
            case ALONG:
                double index = offset - getGroupReferenceNode().getIndexOffsetNode().getValue();
                if(getCurrentRafaleTransducerReferenceNode().getIndexOffsetNode().getValue() != index) {
                    getCurrentRafaleTransducerReferenceNode().getIndexOffsetNode().setValue(index);
                }
                break;
            case ACROSS:
                double scan= offset - getGroupReferenceNode().getScanOffsetNode().getValue();
                if (getCurrentRafaleTransducerReferenceNode().getScanOffsetNode().getValue() != scan) {
                    getCurrentRafaleTransducerReferenceNode().getScanOffsetNode().setValue(scan);
                }
                break;
            default:
                throw new UnsupportedOperationException();
        }

        // Orientation is copied the same way and then passed to the S-scan transform for the
        // current Rafale index.
        double orientationFromTransducerPosition = getCurrentRafaleTransducerPositionningNode().getOrientationNode().getValue();
        if(getCurrentRafaleTransducerReferenceNode().getOrientationNode().getValue() != orientationFromTransducerPosition) {
            getCurrentRafaleTransducerReferenceNode().getOrientationNode().setValue(orientationFromTransducerPosition);
        }

        TransformService.changeSScanTransform(getContext().getImpactNode(), orientationFromTransducerPosition, getContext().getCurrentRafaleIndexProperty().getValue());

        RafaleNode currentRafaleNode = getContext().getCurrentRafaleNode();
        // Linearization is forced off for any sweep that is not L0.
        if (!ImpactTools.isBalayageL0(currentRafaleNode.getValue())) {
            currentRafaleNode.getPortesNode().getLinearizeNode().setValue(Boolean.FALSE);
        }

        invalidL0DepthGates();
    }

    /**
     * Restores the signal form, the calibration and the positioning from their backups.
     */
    private void undo() {
        getEnumSignalFormNode().undo();

        getCalibrationBalayageNode().undo();
        getCurrentRafaleTransducerPositionningNode().undo();

        // Net effect: a step marked VALIDE whose restored values no longer pass getValidatorNode
        // drops to NONVALIDE; ENATTENTE and NONVALIDE stay as they are.
        if (getCalibrationBalayageNode().getEtatNode().getValue() != EnumEtatEtape.ENATTENTE
                && (getCalibrationBalayageNode().getEtatNode().getValue() == EnumEtatEtape.VALIDE && !getValidatorNode().getValue())) {
            getCalibrationBalayageNode().getEtatNode().setValue(EnumEtatEtape.NONVALIDE);
        }

        // Gain, delay and depth are recomputed after the restore so they match the restored
        // values.
        updateGainDelayDepth();
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_ComputeLaws")
    public void onCalculLois(String event, Object data) {
        computeLaws(event);
    }

    /**
     * Stops acquisition, enters processing mode and starts the laws and trajet computation;
     * processing mode is left in onSettingsTriggerInvalidation_end. Acquisition information is
     * refreshed for this step's mode.
     */
    private void computeLaws(String event) {
        stopAcquisition();
        getFrameImpact().enterProcessingMode();
        getModelImpact().getServicesCiva().calculerLoisEtTrajet();
        UiNavigationParametersPr.updateAcquisitionInformation(getCurrentMode());
    }

    /**
     * The Adjust gain button is enabled only while acquisition runs; stopAcquisition disables it
     * again.
     */
    @Override
    public void startAcquisition() {
        super.startAcquisition();
        getComponent().getBtnAdjustGain().setEnabled(true);
    }

    @Override
    public void stopAcquisition() {
        super.stopAcquisition();
        getComponent().getBtnAdjustGain().setEnabled(false);
    }

    /**
     * Rafales without SEE pass; those with SEE also need SEE data.
     */
    private boolean checkSEE(){
        if(SEETools.hasSEE(getCurrentRafaleNode().getValue())) {
            return SEETools.hasSEEData(getCurrentRafaleNode().getValue());
        }
        return true;
    }

    /**
     * Accepted only when the delete-laws trigger is not invalidating, the local settings validate
     * and SEE data is present where required.
     */
    @Override
    public boolean checkConfiguration(){
        return !getDeleteLawsTrigger().isInvalidating() && getLocalSettingsValidatorNode().getValue() && checkSEE();
    }

    @Override
    public ModelMode getCurrentMode() {
        return ModelMode.Calibration_PosBal;
    }

    /**
     * Uses cursor index 2 of the view context as the plane number, 0 before a context exists;
     * setPlanDesorientation writes the same cursor.
     */
    public int getNumPlan() {
        return viewContext == null ? 0 : (int) viewContext.getCurseurs()[2].getValue();
    }

    @Override
    public void createScans() {
        int numPlan = getNumPlan();

        // The 3D context is created once and reused across view recreations until deleteScans
        // releases it.
        if(context3D  == null){ // create only one view stuff
            context3D = new V3DImpactBalayageContext(this, getContext(), getAcquisitionRunningNode()); // TODO context
        }
        // The view is built for the current Rafale index and the current plane, with a camera at
        // zoom 0.55.
        IViewEssentials3D viewEssentials3D = new BScan3DShaderViewEssentials(getViewContext(), getFrameReaderManager(), getModelImpact(), getContext().getCurrentRafaleIndexProperty().getValue(), 0x20, numPlan, this, context3D, createCamera3D(0.55), true);

        //create the view
        setListening(false);
        // Listening is suspended only around view creation.
        view3D = viewEssentials3D.createView();
        setListening(true);

        setViews(view3D);

        view3D.setActive(true);
        // The view is registered under the id "view3D", the only id getViewFromId and
        // getIdFromView accept.
        getComponent().getFormulaireImage3D().setScanView(view3D, getIdFromView(view3D));

        // makes sure the camera trigger exists
        getCameraTrigger();



    }

    /**
     * Any id other than "view3D" throws.
     */
    public IView getViewFromId(String id) {
        switch (id) {
            case "view3D":
                return view3D;

        }

        throw new UnsupportedOperationException();
    }

    public String getIdFromView(IView view) {
        if ( view == view3D) {
            return "view3D";
        }
        throw new UnsupportedOperationException();
    }

    public void createEmptyScans() {
        createScans();
    }

    @Override
    public void entryRoutine() {
        // state is cleared before the base entry routine, so vetoes tied to a previous exit no
        // longer apply.
        state = null;

        super.entryRoutine();
        // Non-FTP sweeps set the model mode and reset the delay/depth and gain modification
        // baselines; FTP skips this.
        if (!isFTP()) {
            getGlobalContext().getModelModeNode().setValue(getCurrentMode());
            getModifDelayDepthNode().init();
            getModifGainNode().init();
        }

        updateRafaleList();
        resetAllIsModifiedNodes();

        //on assure que la profondeur de la TFM n'est pas trop grande
        checkTFMDepth();

        // Laws still valid from a previous visit are displayed at once.
        if (getBalayageNode().getLawsValidityNode().getValue()) {
            //les lois ont déjà été calculées et sont donc valides
            DefaultContext.getGlobalContext().displaySignal(true);
        }

        discardEnabled = true;

        // The entry signal form is remembered and mirrored into the local node used by the
        // envelope buttons.
        signalFormEntryState = getCurrentRafaleNode().getEnumSignalFormNode().getValue();
        getLocalSignalFormNode().setValue(signalFormEntryState);
        ((UiCalibrationBalayage) getComponent()).getPCIParameter().setEnabled(!getApplication().getHAL().getPlatform().isDesktop());
        ((UiCalibrationBalayage) getComponent()).getPCIParameter().setVisible(ImpactTools.isBalayageFTP(getCurrentRafaleNode().getValue()));

        // On recalcule la sensibilité si elle n'a pas encore de boîte englobante
        if (getFTPNode().getValue() != null && getFTPNode().getSensitivityMapNode().getValue() !=null) {
            // When an FTP sensitivity map exists without its SEE bounding box, the SEE trigger
            // registered for index 0 is invalidated to recompute it.
            if(getFTPNode().getSensitivityMapNode().getSeeBBNode().getValue() == null)
            {
                getComputeSeeTrigger(0).invalidate();
            }
        }
    }

    /**
     * FTP only: if profondeur exceeds the firmware's maximum TFM sample count divided by the
     * sampling frequency, the current Rafale's laws are cancelled. Example: a maximum of 4096 at
     * frequency 100 allows 40.96, so a profondeur of 50 cancels.
     */
    private void checkTFMDepth() {
        if (isFTP()) {
            double samplingFq = (Double) getCurrentRafaleNode().getTransducerReceptionNode().getReglageHardTransducerNode().getSamplingFrequencyNode().getValue();
            if (getCalibrationBalayageNode().getProfondeurNode().getValue() > getApplication().getHAL().getFirmwareProperties().asFwTFMProperties().getTFMSampleCountMax() / samplingFq) {
                CancelProcedures.cancelLawsCurrentRafale();
            }
        }
    }

    /**
     * Teardown order: detach the view from the pane, remove it through a graphic task and wait,
     * release its resources, release the 3D context, close both view contexts' source nodes, then
     * drop the factory and reset node and clear the base class views.
     */
    private void deleteScans() {
        IAcquisitionController appController = getAppController();
        getComponent().getFormulaireImage3D().getScanLayeredPane3D().setScanView(null, null, null);

        if (view3D != null) {
            // pushTaskAndWait blocks until the graphic task has removed the view, so its resources
            // are released only afterwards.
            appController.pushTaskAndWait(GraphicTaskFactory.removeView(appController.getViewManager(), view3D));

            if(view3D instanceof IReleaseResources)
                ((IReleaseResources)view3D).releaseResources();
            else
                System.err.println("No resource released !");

            view3D = null;
        }

        if (context3D != null) {
            context3D.releaseResources();
            context3D = null;
        }

        // The parent context exists only in non-FTP mode.
        if (parentViewContext != null) {
            ((ADataNode) parentViewContext.getSourceNode()).close();
            parentViewContext = null;
        }

        if (viewContext != null) {
            ((ADataNode) viewContext.getSourceNode()).close();
            viewContext = null;
        }

        // Clearing these makes getViewContext build a new chain on the next createScans.
        srcNodeFactory = null;
        resetNode = null;

        clearViews();
    }

    @Override
    public APanel getAnimationSupport() {
        return getFrameImpact().getUiImpact().getUiCalibration();
    }

    // **************************************************************************************************
    // ************************************* INSTALL ****************************************************
    // **************************************************************************************************

    @Override
    public void install() {
        super.install();

        // Bound to the L key with all three flags true; it shows laws and trajet only while this
        // presenter is active.
        KeyboardShortcuts.addKeyboardShorcut("Show laws", true, true, true, KeyEvent.VK_L, new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    getModelImpact().getServicesCiva().afficherLoisEtTrajet();
                }
            }
        });
        // The 3D pane is bound to the Rafale current at install time.
        getComponent().getFormulaireImage3D().getScanLayeredPane3D().setRafaleNode(getCurrentRafaleNode());
        initIsModifiedNode();

        // ==================================================================================================================
        // ******** ACTIONS *****************************************************************************************
        // ==================================================================================================================

        // region ACTIONS
        addAction("Settings_FocalLaws_EnvelopeOn", getComponent().getBtnEnvelopeOn());
        // Topics bound to these buttons match the @EventTopicSubscriber handlers of this class.
        addAction("Settings_FocalLaws_EnvelopeOff", getComponent().getBtnEnvelopeOff());
        addAction("Settings_FocalLaws_ComputeLaws", ((UiCalibrationBalayage) getComponent()).getBtnCalcLois());
        addAction("Settings_FocalLaws_Grid_Verification", getComponent().getBtnGridVerification());
        addAction("Settings_SweepCalibration_Cancel", getComponent().getBtnAnnuler());
        addAction("Settings_SweepCalibration_Validate", getComponent().getBtnValider());
        addAction("Settings_TFMSettings_Adjust", getComponent().getBtnAdjustGain());
        addAction("Settings_SweepCalibration_WarningCancelTCGPopup_No", getComponent().getCancelTCGYesNoPopup().getBtnNo());
        addAction("Settings_SweepCalibration_WarningCancelTCGPopup_Validate", getComponent().getCancelTCGYesNoPopup().getBtnYes());
        addAction("Settings_SweepCalibration_WarningCancelTCGPopup_Cancel", getComponent().getCancelTCGYesNoPopup().getBtnCancel());
        addAction("Settings_CancelPciTcgPopup_Yes", getComponent().getCancelPciTcgYesNoPopup().getBtnYes());
        addAction("Settings_CancelPciTcgPopup_No", getComponent().getCancelPciTcgYesNoPopup().getBtnNo());
        // endregion

        // ==================================================================================================================
        // ******** SYNCHRO *****************************************************************************************
        // ==================================================================================================================

        addSynchro(getEnumSignalFormNode().createUniSynchro(((UiCalibrationBalayage) getComponent()).getBtnEnvelope(),"selectedItem",new AForwardConverterWithNullSource<EnumSignalForm,Boolean>(){

            /**
             * méthode de conversion lors de la valeur nulle
             *
             * @return la valeur convertie
             */
            @Override
            public Boolean getValueIfSourceNull() {
                return false;
            }

            /**
             * méthode présente dans l'interface
             *
             * @param value value
             * @return convertie
             */
            @Override
            public Boolean convertForward(EnumSignalForm value) {
                if (value == EnumSignalForm.ENVELOPE){
                    return true;
                }
                return false;
            }
        }));

        // The type node is two-way with the scan-type combo; the parameter panels only follow it.
        addSynchro(getTypeNode().createSynchro(getComponent().getUiScanConfiguration().getCbxScanType(), "selectedItem"));
        addSynchro(getTypeNode().createUniSynchro(getComponent().getUiScanConfiguration().getPanelScanTypeParameters(), "selectedItem"));
        addSynchro(getTypeNode().createUniSynchro(getComponent().getUiScanFocusing().getPanelScanFocusingParameters(), "selectedItem"));
        // Each sub-presenter's validator drives the validMode of its button; UiScanConfigurationPr
        // and UiFTPPr both feed the configuration button.
        addSynchro(UiScanFocusingPr.getValidatorNode().createUniSynchro(getComponent().getBtnFocusing(), "validMode"));
        addSynchro(UiScanConfigurationPr.getValidatorNode().createUniSynchro(getComponent().getBtnConfiguration(), "validMode"));
        addSynchro(UiFTPPr.getValidatorNode().createUniSynchro(getComponent().getBtnConfiguration(), "validMode"));
        addSynchro(UiFTPOptionsPr.getValidatorNode().createUniSynchro(getComponent().getBtnFTPOptions(), "validMode"));

        // validMode receives the enable value through an inverting converter, while enabled
        // receives it directly.
        addSynchro(getEnableComputeButtonNode().createUniSynchro(((UiCalibrationBalayage) getComponent()).getBtnCalcLois(), "validMode", new ForwardBooleanInvertionConverterWithNullSource()));
        addSynchro(getEnableComputeButtonNode().createUniSynchro(((UiCalibrationBalayage) getComponent()).getBtnCalcLois(), "enabled"));
        // The Rafale selector follows the current Rafale index one way.
        addSynchro(getContext().getCurrentRafaleIndexProperty().createUniSynchro(getComponent().getSelectableRafales(), "selectedItem"));

        // on ne synchronise que si on a tout validé
        initBtnValiderSynchro();

        // ==================================================================================================================
        // ******** DELETE LAWS *****************************************************************************************
        // ==================================================================================================================

        // Il faut effacer les lois natives des qu'on modifie le balayage
        // FIXME check ce qui suit doit probablement être privatisé et être appelé avec des dependencies en param
        // ça servira pour détecter si on a raté quelque chose + la mutualisation
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getElementCountNode());
        // A change to any of these sweep parameters invalidates the delete-laws trigger, which
        // wipes validity, trajets and Reglages.
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getApertureNode().getStandardApertureNode().getFirstElementNode());
        // Custom aperture element lists are watched with a list listener instead of the trigger.
        getBalayageSectorielNode().getApertureNode().getCustomApertureNode().getEmissionElementsNode().addObservableListListener(getDeleteLawsPCLFromList());
        getBalayageSectorielNode().getApertureNode().getCustomApertureNode().getReceptionElementsNode().addObservableListListener(getDeleteLawsPCLFromList());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getPasAngulaireNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getAngleDebutNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getAngleFinNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getFocalisationNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getTypeOndeNode());
        // FIXME check dependency
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getDesorientationNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getDesorientationNode().getAngleDebutNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getDesorientationNode().getAngleFinNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getDesorientationNode().getPasAngulaireNode());
        getDeleteLawsTrigger().addDependency(getBalayageSectorielNode().getDesorientationNode().getNbPlanNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getOuvertureNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getPremierElementNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getPasNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getAngleNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getDernierElementNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getProfondeurBENode().getProfondeurNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getTypeOndeNode());
        getDeleteLawsTrigger().addDependency(getBalayageElectroniqueNode().getProfondeurBENode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getOuvertureNode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getPremierElementNode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getDernierElementNode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getResolutionNode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getAngleDebutNode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getAngleFinNode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getFocalisationNode());
        getDeleteLawsTrigger().addDependency(getBalayageCompoundNode().getTypeOndeNode());
        // Parent nodes and nested focalisation nodes are added as well, so a change anywhere in a
        // focalisation subtree wipes the laws.
        getDeleteLawsTrigger().addDependencies(getBalayageNode().getBalayageElectroniqueNode()
                , getBalayageNode().getBalayageElectroniqueNode().getProfondeurBENode()
                , getBalayageNode().getBalayageElectroniqueNode().getProfondeurBENode().getProfondeurNode()
                , getBalayageNode().getBalayageSectorielNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode()
                , getBalayageNode().getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode()
                , getBalayageNode().getBalayageCompoundNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationProfondeurNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationParcoursUTNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode()
                , getBalayageNode().getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode()
        );

        // Positioning edits wipe laws only for tee-weld or Cao2D5 geometries; see
        // getDeleteLawsPositionningTrigger.
        getDeleteLawsPositionningTrigger().addDependencies(getTransducerPositionningNode().getEnumInspectionFaceNode()
                , getTransducerPositionningNode().getOffsetNode()
                , getTransducerPositionningNode().getOrientationNode());

        // Pour la FTP
        getFTPNode().getOriginNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        // FTP area, mode, aperture, boost and emission sweep changes go to the listener from
        // createDeleteLawsFTP, which cancels TFM laws.
        getFTPNode().getLargeurNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getHauteurNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getResolutionNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getSizeModeNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getProfondeurNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getOffsetXNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getModeNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getSkewAngleNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getModeNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getFtpInfoNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getApertureNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getFirstElementNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getBoostEnabledNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getEmissionSweepNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getEmissionSweepNode().getTypeNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getInitialAngleNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getFinalAngleNode().addPropertyChangeListener("value", getDeleteLawsFTP());
        getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getAngleStepNode().addPropertyChangeListener("value", getDeleteLawsFTP());

        // on effacera les lois dans toutes les rafales du traducteur
        getTransducerPositionningNode().getPcsNode().addPropertyChangeListener("value", getDeleteLawsAllSalvoForTransducer());

        // ==================================================================================================================
        // ******** FOCUSING *****************************************************************************************
        // ==================================================================================================================

        // FIXME around me then dependencies ... ENumSide etc ...
        getFocusingTrigger().addDependency(getTransducerPositionningNode().getPcsNode());
        // The focusing model is recomputed when positioning, laws validity, the FTP area or the
        // focusing dependencies of the calibration change.
        getFocusingTrigger().addDependency(getTransducerPositionningNode().getOffsetNode());
        getFocusingTrigger().addDependency(getTransducerPositionningNode().getOrientationNode());
        getFocusingTrigger().addDependency(getTransducerPositionningNode().getEnumInspectionFaceNode());
        getFocusingTrigger().addDependency(getBalayageNode().getLawsValidityNode());
        getFocusingTrigger().addDependency(getFTPNode().getOriginNode());
        getFocusingTrigger().addDependency(getFTPNode().getOffsetXNode());
        getFocusingTrigger().addDependency(getFTPNode().getProfondeurNode());
        getFocusingTrigger().addDependency(getFTPNode().getLargeurNode());
        getFocusingTrigger().addDependency(getFTPNode().getHauteurNode());
        getFocusingTrigger().addDependencies(DependenciesTools.getFocusingDependencies(getCalibrationBalayageNode()));

        // The compute button's value reflects whether the sweep is FTP.
        addSynchro(getTypeRafaleNode().createUniSynchro(((UiCalibrationBalayage) getComponent()).getBtnCalcLois(), "value"));
        addSynchro(getFocusingVisibleNode().createUniSynchro(getComponent().getBtnFocusing(), "visible"));
        addSynchro(getFTPOptionsVisibleNode().createUniSynchro(getComponent().getBtnFTPOptions(), "visible"));
        addSynchro(getBtnAjustVisibleNode().createUniSynchro(getComponent().getBtnAdjustGain(), "visible"));

        // The desorientation trigger is registered for activity updates only; no synchro uses it.
        addActivityUpdate(getDesorientationTrigger());
        ForwardBooleanConverterWithNullSource forwardBooleanConverterWithNullSource = new ForwardBooleanConverterWithNullSource(false);
        // A null calibrated value shows the grid-verification button unchecked.
        addSynchro(getFTPNode().getGridVerificationNode().getCalibratedNode().createUniSynchro(getComponent().getBtnGridVerification(),"checked",forwardBooleanConverterWithNullSource));


        // The grid-verification button is visible only while an FTP exists.
        addSynchro(getFTPNode().createUniSynchro(getComponent().getBtnGridVerification(),"visible",new ObjectExistenceConverter()));
        addSynchro(getGidVerificationEnableNode().createUniSynchro(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getBtnGridVerification(), "enabled"));

        // PCI is two-way. Turning PCI on enables the filter, forces the signal form to ENVELOPE
        // and switches amplitude calibration off; turning it off only disables the filter. A null
        // from the widget passes through unchanged.
        addSynchro(getFTPNode().getPCINode().createSynchro(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getBtnPCI(), "selectedItem", new Converter<Boolean, Boolean>() {
            @Override
            public Boolean convertForward(Boolean value) {
                return value;
            }

            @Override
            public Boolean convertReverse(Boolean value) {
                if (value != null) {
                    getFTPNode().getFilterEnabledNode().setValue(value);
                    if (value) {
                        getEnumSignalFormNode().setValue(EnumSignalForm.ENVELOPE);
                        getCurrentRafaleNode().getCalibrationAmplitudeNode().getOnNode().setValue(false);
                    }
                }
                return value;
            }
        }));
        // The envelope button is disabled for PCI Rafales.
        addSynchro(getEnabledEnveloppeNode().createUniSynchro(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getBtnEnvelope(),"enabled"));
        addSynchro(getFTPNode().getFilterEnabledNode().createSynchro(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getBtnPCIFilter(),"selectedItem"));

        // For each Rafale index up to the application's salvo maximum, that Rafale's FTP SEE
        // dependencies feed its own compute-SEE trigger, so SEE recomputation is tracked per
        // Rafale and not only for the current one.
        for (final Integer index : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
            RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, index);
            for (IRONode sensitivityTrigger : DependenciesTools.getSEEDependencies(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode())) {
                getComputeSeeTrigger(index).addDependency(sensitivityTrigger);
            }
        }

        addActivityUpdate(getDisplaySensitivityLabelTrigger());
    }





    /**
     * True unless the current Rafale is PCI; recomputed when the FTP PCI flag changes.
     */
    public IRONode<Boolean> getEnabledEnveloppeNode(){
        if (enabledEnveloppeNode == null) {
            enabledEnveloppeNode = new AComputeNode<Boolean>(Boolean.class, this) {
                {
                    addDependency(getFTPNode().getPCINode());
                    addActivityUpdate(this);
                }
                @Override
                public Boolean computePropertyValue() {
                    if((ImpactTools.isPCI((Rafale)getCurrentRafaleNode().getValue()))){
                        return false;
                    }
                    return true;
                }
            };
        }
        return enabledEnveloppeNode;
    }

    /**
     * Same range validator as buildDigitRangeValidityNode, but built from the Rafale current at
     * first call and reduced to a Boolean.
     */
    private IRONode<Boolean> getRangeEnableNode(){
        if (rangeEnableNode == null){
            // Profondeur
            final DoublePropertyNode profondeurNode = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getProfondeurNode();
            final INumberNode samplingFrequencyNode = getCurrentRafaleNode().getTransducerReceptionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
            final MinDigitDepthNode minNode = new MinDigitDepthNode(samplingFrequencyNode);
            final MaxDigitDepthNode maxNode = new MaxDigitDepthNode(samplingFrequencyNode);
            final INode isFirmwareSelectedNode = DefaultContext.getGlobalContext().getIsFirmwareSelectedNode();
            final FTPNode ftpNode = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
            final AComputeNode computeNode = new AComputeNode<INumberValidator<Double>>(null) {
                {
                    addDependencies((IRONode) minNode);
                    addDependencies((IRONode) maxNode);
                    addDependencies((IRONode)isFirmwareSelectedNode);
                    addDependencies(ftpNode);
                    addDependencies(ftpNode.getRangeComputedNode());
                }

                public INumberValidator<Double> computePropertyValue() {
                    if ( ftpNode.getValue()!=null){
                        return((Boolean)isFirmwareSelectedNode.getValue()) ? new BasicDoubleValidator(ftpNode.getRangeComputedNode().getValue(),((IRONode<Double>)minNode).getValue(),0.0):null;
                    }else{
                        return((Boolean)isFirmwareSelectedNode.getValue()) ? new BasicDoubleValidator(((IRONode<Double>) maxNode).getValue(), ((IRONode<Double>) minNode).getValue(), 0.0):null;
                    }

                }
            };
            ValidityNode<Double> validityNode = new ValidityNode<Double>(profondeurNode, computeNode);
            final IValidityNode finalValidityNode = validityNode;
            // Only an explicit Boolean false gives false; a null or non-Boolean validity counts as
            // enabled.
            rangeEnableNode = new AComputeNode<Boolean>(Boolean.class, validityNode) {
                @Override
                public Boolean computePropertyValue() {
                    Object result = finalValidityNode.getValue();
                    if (result instanceof Boolean && ((Boolean)result) == false) {
                        return false;
                    }
                    return true;
                }
            };

        }
        return rangeEnableNode;
    }

    /**
     * Enables grid verification when laws are valid and depth is in range; if either value is null
     * it stays enabled. Example: validity true with range false gives false; validity null gives
     * true.
     */
    private IRONode<Boolean> getGidVerificationEnableNode(){
        if (gridVerificationEnableNode == null){
            gridVerificationEnableNode = new AComputeNode<Boolean>(Boolean.class, getBalayageNode().getLawsValidityNode(), getRangeEnableNode()) {
                @Override
                public Boolean computePropertyValue() {
                    Boolean lawsValidity = getBalayageNode().getLawsValidityNode().getValue();
                    Boolean rangeEnable = getRangeEnableNode().getValue();
                    if (lawsValidity != null && rangeEnable != null ) {
                        if (lawsValidity && rangeEnable) {
                            return true;
                        }
                        return false;
                    }
                    return true;
                }
            };
        }
        return gridVerificationEnableNode;
    }



    /**
     * The tab node starts at the panel's default tab; these two handlers only set it.
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_TFM_Configuration")
    public void onTFMConfiguration(String event, Object data) {
        getSelectedTabNode().setValue(EnumLawsTab.CONFIGURATION);
    }

    @EventTopicSubscriber(topic = "Settings_FocalLaws_TFM_Options")
    public void onTFMOptions(String event, Object data) {
        getSelectedTabNode().setValue(EnumLawsTab.TFM_OPTIONS);
    }

    /**
     * FTP sweeps map to FTP; any other sweep, or none, maps to BALAYAGE_SECTORIEL_ELECTRONIQUE.
     */
    private IRONode<EnumTypeRafale> getTypeRafaleNode(){
        if(typeRafaleNode == null){
            typeRafaleNode = new AComputeNode<EnumTypeRafale>(EnumTypeRafale.class) {
                {
                    addDependency(getBalayageNode());
                }
                @Override
                public EnumTypeRafale computePropertyValue() {
                    if (getBalayageNode().getValue() instanceof FTP){
                        return EnumTypeRafale.FTP;
                    }
                    return EnumTypeRafale.BALAYAGE_SECTORIEL_ELECTRONIQUE;
                }
            };
        }
        return typeRafaleNode;
    }

    /**
     * The focusing button shows for electronic, sectorial or compound sweeps, and stays hidden for
     * imported laws and FTP.
     */
    public IRONode<Boolean> getFocusingVisibleNode(){
        if (focusingVisibleNode == null){
            focusingVisibleNode = new AComputeNode<Boolean>(Boolean.class, this, getBalayageNode() ) {
                {
                    addActivityUpdate(this);
                }
                public Boolean computePropertyValue() {
                    return ((
                            ImpactTools.isBalayageElectronique((Rafale) getCurrentRafaleNode().getValue())
                                    || ImpactTools.isBalayageSectoriel((Rafale) getCurrentRafaleNode().getValue())) ||
                                    ImpactTools.isBalayageCompound((Rafale) getCurrentRafaleNode().getValue()))
                            && !ImpactTools.isBalayageImportCivaLaws((Rafale) getCurrentRafaleNode().getValue())
                            && !ImpactTools.isBalayageFTP((Rafale) getCurrentRafaleNode().getValue());
                }
            };
        }
        return focusingVisibleNode;
    }

    /**
     * The FTP options button shows only for FTP Rafales.
     */
    public IRONode<Boolean> getFTPOptionsVisibleNode(){
        if (ftpOptionsVisibleNode == null){
            ftpOptionsVisibleNode = new AComputeNode<Boolean>(Boolean.class, this, getBalayageNode() ) {
                {
                    addActivityUpdate(this);
                }

                public Boolean computePropertyValue() {
                    return ImpactTools.isBalayageFTP((Rafale) getCurrentRafaleNode().getValue());
                }
            };
        }
        return ftpOptionsVisibleNode;
    }

    /**
     * The Adjust gain button shows only in FTP mode.
     */
    public IRONode<Boolean> getBtnAjustVisibleNode(){
        if (btnAjustVisibleNode == null){
            btnAjustVisibleNode = new AComputeNode<Boolean>(Boolean.class, this, getBalayageNode() ) {
                {
                    addActivityUpdate(this);
                }

                public Boolean computePropertyValue() {
                    return isFTP();
                }
            };
        }
        return btnAjustVisibleNode;
    }

    /**
     * Writes cursor 2, the one getNumPlan reads; ignored before a view context exists.
     */
    public void setPlanDesorientation(int valeur) {
        if (viewContext != null) {
            viewContext.getCurseurs()[2].setValue(valeur);
        }
    }

    /**
     * When the desorientation start or end angle or the local settings validity changes, and the
     * settings are valid, a plane is selected for the desorientation and the view cursor moves to
     * it.
     */
    private AMultiInvalidationTrigger getDesorientationTrigger() {
        if (desorientationTrigger == null) {
            desorientationTrigger = new AMultiInvalidationTrigger(this) {

                {
                    addDependencies(getBalayageSectorielNode().getDesorientationNode().getAngleDebutNode());
                    addDependencies(getBalayageSectorielNode().getDesorientationNode().getAngleFinNode());
                    addDependencies(getLocalSettingsValidatorNode());
                }

                @Override
                public void invalidated() {
                    if (getLocalSettingsValidatorNode().getValue()) {
                        updatePlanDesorientation();
                    }
                }
            };
        }

        return desorientationTrigger;
    }

    /**
     * The plane comes from ServicesCivaModel.selectPlan with 0 as second argument.
     */
    private void updatePlanDesorientation() {
        int desorientation = ServicesCivaModel.selectPlan(getBalayageSectorielNode()
                                                                                  .getDesorientationNode()
                                                                                  .getValue(), 0);
        setPlanDesorientation(desorientation);
    }

    /**
     * Node "facade" for the balayage Type property
     *
     * @return The node created
     */
    public PropertyTypeNode<EnumTypeBalayage, Balayage> getTypeNode() {
        // Maps EnumTypeBalayage to sweep classes. Choosing a type builds a new sweep of that class
        // for the current Rafale's emission transducer; imported laws are built without a
        // transducer.
        if (typeNode == null) {
            typeNode = new PropertyTypeNode<EnumTypeBalayage, Balayage>(EnumTypeBalayage.class,
                                                                        getBalayageNode(),
                                                                        new PropertyTypeNode.IPropertyTypeObjectFactory<Balayage>() {
                                                                            @Override
                                                                            public <T extends Balayage> T createObject(Class<T> type,
                                                                                                                       Balayage currentInstance) {
                                                                                Balayage balayage;

                                                                                if (BalayageSectoriel.class.isAssignableFrom(type)) {
                                                                                    balayage = ObjectFactoryEx.createBalayageSectoriel( getCurrentRafaleTransducerNode().getValue());
                                                                                } else if (BalayageElectronique.class.isAssignableFrom(type)) {
                                                                                    balayage = ObjectFactoryEx.createBalayageElectronique( getCurrentRafaleTransducerNode().getValue());
                                                                                    // Electronic and compound sweeps then get their last
                                                                                    // element, and for compound the aperture, fitted to
                                                                                    // the transducer.
                                                                                    checkLastElement( getCurrentRafaleTransducerNode().getValue(), balayage);
                                                                                } else if (BalayageCompound.class.isAssignableFrom(type)) {
                                                                                    balayage = ObjectFactoryEx.createBalayageCompound( getCurrentRafaleTransducerNode().getValue());
                                                                                    checkLastElement( getCurrentRafaleTransducerNode().getValue(), balayage);
                                                                                } else if (BalayageImportCivaLaws.class.isAssignableFrom(type)) {
                                                                                    balayage = ObjectFactoryEx.createBalayageImportCivaLaws();
                                                                                } else if (FTP.class.isAssignableFrom(type)) {
                                                                                    balayage = ObjectFactoryEx.createFTP( getCurrentRafaleTransducerNode().getValue());
                                                                                } else {
                                                                                    // A class outside the five registered types throws
                                                                                    // UnknownModeException.
                                                                                    throw new UnknownModeException();
                                                                                }
                                                                                if(ImpactTools.isNozzle(  getGeometrieNode().getValue()))
	                                                                                {
	                                                                                }
                                                                                return (T) balayage;
                                                                            }
                                                                           
                                                                        },
                                                                        false);
            typeNode.addType(EnumTypeBalayage.SECTORIEL, BalayageSectoriel.class);
            typeNode.addType(EnumTypeBalayage.ELECTRONIQUE, BalayageElectronique.class);
            typeNode.addType(EnumTypeBalayage.COMPOUND, BalayageCompound.class);
            typeNode.addType(EnumTypeBalayage.CIVA_LAWS, BalayageImportCivaLaws.class);
            typeNode.addType(EnumTypeBalayage.FTP, FTP.class);
        }
        return typeNode;
    }

    /**
     * Derives the last element from the transducer's element count, halved for TRL transducers.
     * Example: 64 elements give dernier 64; with TRL, electronic gets 32, and compound gets
     * ouverture 16 and dernier 32.
     */
    private void checkLastElement(Transducer transducer, Balayage balayage) {
        int maxElement = ImpactTools.computeNbElements(transducer);
        boolean isPitchCatch = ImpactTools.isTRL(transducer);
        if (balayage instanceof BalayageElectronique) {
            if (isPitchCatch) {
                ((BalayageElectronique) balayage).setDernierElement(maxElement / 2);
            } else {
                ((BalayageElectronique) balayage).setDernierElement(maxElement);
            }
        } else if (balayage instanceof BalayageCompound) {
            if (isPitchCatch) {
                ((BalayageCompound) balayage).setOuverture(maxElement / 4);
                ((BalayageCompound) balayage).setDernierElement(maxElement / 2);
            } else {
                ((BalayageCompound) balayage).setDernierElement(maxElement);
            }
        }
    }

    /**
     * Validate is enabled and marked valid only when the local validators pass and no laws
     * computation is InProgress.
     */
    private void initBtnValiderSynchro(){
        btnValiderEnableNode = new AComputeNode<Boolean>(Boolean.class, this) {
            {
                addActivityUpdate(this);
                addDependency(getLocalValidatorNode());
                addDependency(getLawsComputationInProgressNode());
            }

            @Override
            public Boolean computePropertyValue() {
                return getLocalValidatorNode().getValue() && getLawsComputationInProgressNode().getValue() != ResultStatus.InProgress;
            }
        };
        addSynchro(btnValiderEnableNode.createUniSynchro(getComponent().getBtnValider(), "enabled"));
        addSynchro(btnValiderEnableNode.createUniSynchro(getComponent().getBtnValider(), "validMode"));
    }

    /**
     * Carries the outputs of updateDelayRangePWI into updateSectorialAngle: source point, grid
     * positions as xyz triples, wedge and specimen speeds, and grid sizes.
     */
    private static class AnglePWIParameter{
        public double[] pts1;
        public double[] positions;
        public double wedgeSpeed;
        public double specimenSpeed;
        public FtpInfo ftpInfo;
    }

    /**
     * Derives the PWI emission angle range from the four grid corners, narrows it by a 10% margin,
     * writes both angles and sets the validity flag. A null FtpInfo only marks the angles invalid.
     */
    public static void updateSectorialAngle(AnglePWIParameter angleparam) {

        SectorialSweepNode sectorialSweepNode = getFTPNode().getEmissionSweepNode().getSectorialSweepNode();
        FtpInfo ftpInfo = angleparam.ftpInfo;
        boolean isValid = true;
        if (ftpInfo == null)
            isValid = false;
        else {
            // The extremes start at plus and minus infinity, so if no corner index is reached both
            // stay infinite and the check below marks the result invalid.
            double angleMin = Double.POSITIVE_INFINITY;
            double angleMax = Double.NEGATIVE_INFINITY;
            int tofInARowCount = ftpInfo.getCountOfTofX();
            int tofCount = tofInARowCount * ftpInfo.getCountOfTofY();
            double x = Double.NEGATIVE_INFINITY;
            double z = Double.NEGATIVE_INFINITY;
            // positions holds xyz triples, so length/3 points are scanned.
            for (int i = 0; i < angleparam.positions.length / 3; i++) {
                // Corner indices of a row-major grid: with 4 columns and 3 rows these are 0, 3, 11
                // and 8.
                if (i == 0 || i == tofInARowCount - 1 || i == tofCount - 1 || i == tofCount - tofInARowCount) {
                    double[] pts2 = new double[]{angleparam.positions[i * 3], angleparam.positions[i * 3 + 1], angleparam.positions[i * 3 + 2]};
                    if (pts2[2] >= z && pts2[0] >= x) {
                        x = pts2[0];
                        z = pts2[2];
                    }
                    // Each corner's angle is computed from the source point pts1 to that corner
                    // with the wedge and specimen speeds.
                    double angle = NativeRaypathTools.computePWIAngle(angleparam.pts1, pts2, angleparam.wedgeSpeed, angleparam.specimenSpeed);
                    if (angleMax < angle) {
                        angleMax = angle;
                    }
                    if (angleMin > angle) {
                        angleMin = angle;
                    }
                }
            }

            double margin = 0.1;
            // The second line uses the already raised angleMin. Example: -10 and 50 become -4,
            // then 50 - 54 × 0.1 = 44.6.
            angleMin = angleMin + (angleMax - angleMin) * margin;
            angleMax = angleMax - (angleMax - angleMin) * margin;
            sectorialSweepNode.getInitialAngleNode().setValue(angleMin);
            sectorialSweepNode.getFinalAngleNode().setValue(angleMax);

            // Invalid when either bound is not finite, the bounds are inverted, or they leave the
            // open interval -90 to 90; the narrowed values are written before this check either
            // way.
            if (Double.isNaN(angleMin) ||
                    Double.isInfinite(angleMin) ||
                    Double.isNaN(angleMax) ||
                    Double.isInfinite(angleMax) ||
                    angleMin > angleMax ||
                    angleMax >= 90 ||
                    angleMin <= -90)
                isValid = false;
        }

        sectorialSweepNode.getAngleValidNode().setValue(isValid);
    }

    /**
     * Builds the PWI source point and the FTP grid positions for a Rafale. The aperture's centre
     * element is placed along the probe, moved into the wedge frame, offset for the wedge
     * reference side and pitch-catch spacing, and expressed relative to the specimen centre; the
     * grid comes from computeFTPPositions in the FTP area frame.
     */
    public static AnglePWIParameter updateDelayRangePWI(RafaleNode rafaleNode, PieceParametriqueNode pieceParametriqueNode) {
        FTP ftpRafale = (FTP) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue();
        int aperture = ftpRafale.getAperture();
        int firstElement = ftpRafale.getFirstElement();
        TransducerNode transducerNode = rafaleNode.getTransducerEmissionNode();
        boolean invertX = transducerNode.getSondeNode().getDecoupageNode().getDecMultiNode().getXInvertionNode().getValue();
        int nbElement = ImpactTools.computeNbElements(rafaleNode.getTransducerEmissionNode().getValue());
        // With X inversion the first element counts from the other end: 64 elements and first
        // element 10 give 54.
        if (invertX) {
            firstElement = nbElement - firstElement;
        }
        Decoupage decoupage = (Decoupage) getTransducerNode().getSondeNode().getDecoupageNode().getValue();

        // The centre law is half an aperture past the first element, backwards when inverted:
        // aperture 16 gives 18, or 46 when inverted from 54.
        int centerLaw;
        if (invertX) {
            centerLaw = firstElement - (aperture / 2);
        } else {
            centerLaw = firstElement + (aperture / 2);
        }

        double pitch;
        double wedgeCenter;
        // Wedge centre is half the probe span: pitch times element count minus one inter-element
        // gap. Example: pitch 0.6, 64 elements, gap 0.1 give 38.3, so 19.15. Cuttings other than
        // linear or matrix throw.
        if (decoupage instanceof DecMultiLineaire) {
            pitch = ((DecMultiLineaire) decoupage).getPitch();
            double gapPiezo = ((DecMultiLineaire) decoupage).getEspaceInter();
            double gapWedge = pitch * ((DecMultiLineaire) decoupage).getNbElements() - gapPiezo;
            wedgeCenter = gapWedge / 2.0d;
        } else if (decoupage instanceof DecMultiMatriciel) {
            pitch = ((DecMultiMatriciel) decoupage).getPitchLongueur();
            double gapPiezo = ((DecMultiMatriciel) decoupage).getEspaceInterLongueur();
            double gapWedge = pitch * ((DecMultiMatriciel) decoupage).getNbEltLongueur() - gapPiezo;
            wedgeCenter = gapWedge / 2.0d;
        } else {
            throw new UnsupportedOperationException();
        }

        double offSX = 0.0;

        // AVANT shifts by the wedge centre with no wedge, by A for an inclined wedge, or by half
        // the flat wedge length; ARRIERE applies the negative for no wedge or a flat wedge only.
        // Any other case keeps 0.
        if (getTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().getValue() == EnumRepereSabot.AVANT) {
            if (getTransducerNode().getSabotNode().getValue() == null) {
                offSX = wedgeCenter;
            }else if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getValue() instanceof SabotIncline) {

                offSX = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getANode().getValue();
            }else if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getValue() instanceof SabotPlat) {

                offSX = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getLongueurNode().getValue()/2.0;
            }
        }else if (getTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().getValue() == EnumRepereSabot.ARRIERE) {
            if (getTransducerNode().getSabotNode().getValue() == null) {
                offSX = -wedgeCenter;
            }
            else if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getValue() instanceof SabotPlat) {
                offSX = -getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode().getLongueurNode().getValue()/2.0;
            }
        }
        // Pitch-catch adds half of the PCS.
        if (ImpactTools.isPitchCatch(getTransducerNode().getValue())) {

            double pcs = getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transducerNode).getPcsNode().getValue();
            offSX += pcs / 2.0d;
        }

        EnumTypeOnde typeOnde = ImpactTools.getTypeOnde(rafaleNode.getValue());
        double zinter = 0;
        double vspeed;

        // L waves use the material L speed, others the T speed; both are divided by 1000.
        if (typeOnde == EnumTypeOnde.ONDE_L) {
            vspeed = pieceParametriqueNode.getMateriauNode().getVitesseOndeLNode().getValue() / 1000.0;
        } else {
            vspeed = pieceParametriqueNode.getMateriauNode().getVitesseOndeTNode().getValue() / 1000.0;
        }

        double wedgeSpeed=0;
        double elementDepth = 0;
        double ax = 0;
        double ay = 0;
        double rx;
        double ry;

        // Integer division: 64 elements give 32, so with centre law 18 and pitch 0.6, mx is 14 ×
        // 0.6 = 8.4.
        double mx = ((nbElement / 2) - centerLaw) * pitch; // represent absolute position of axis Y relative to the first element

        // With no wedge the element sits at mx on the surface and wedgeSpeed stays 0.
        if (getTransducerNode().getSabotNode().getValue() == null) {

            rx = mx;
            ry = 0;
        }
        else if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getValue() instanceof SabotIncline) {

            wedgeSpeed = getTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue() / 1000.0;
            //FIXME move geometry in Impact Tools, and utom with that
            SabotInclineNode sabotInclineNode = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode();
            double alpha = sabotInclineNode.getAngleNode().getValue();

            double rAir = sabotInclineNode.getHaNode().getValue();

            // An inclined wedge rotates the element position by alpha with height Ha; at alpha 0
            // this gives rx = mx and ry = Ha.
            double sinAlpha = Math.sin(Math.toRadians(alpha));
            double cosAlpha = Math.cos(Math.toRadians(alpha));

            // element position in the wedge frame
            rx = rAir * sinAlpha + mx * cosAlpha;
            ry = rAir * cosAlpha - mx * sinAlpha;
        }
        else if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getValue() instanceof SabotPlat) {

            // A flat wedge keeps mx and uses its height as ry.
            wedgeSpeed = getTransducerNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue() / 1000.0;
            SabotPlatNode sabotPlatNode = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotPlatNode();

            rx = mx;
            ry = sabotPlatNode.getHauteurNode().getValue();
        }
        else
        {
            throw new UnsupportedOperationException();
        }

        //FIXME see if we compute the ellipse axis along the Y axis

        double[] pts1 = new double[]{-rx, 0, -ry};

        //project the first point on the FTP plane
        PieceParametrique piece = ServicesCivaModel.computePieceSimple(pieceParametriqueNode.getValue());

        // tr places the source point, built as (-rx, 0, -ry), relative to the specimen-centre
        // origin.
        Transformation3D tr = Transformation3D.repere(ImpactReferenceTools.computeSpecimenOriginReference(piece, EnumOrigin.SPECIMEN_CENTER));

        tr.applyOnPoints(pts1,0,1,1);

        FtpInfo ftpInfo = (FtpInfo) ftpRafale.getFtpInfo();

        PieceParametrique specimen = (PieceParametrique) pieceParametriqueNode.getValue();

        Transformation3D tr2 = Transformation3D.repereInv(ImpactReferenceTools.computeSpecimenOriginReference(piece, EnumOrigin.SPECIMEN_CENTER));

        // tr3 chains the specimen-centre frame, the FTP area origin transform from origin, offset,
        // depth, width, height and skew, and a translation by offSX along x.
        Transformation3D tr3 = tr.mult(ImpactReferenceTools.computeAreaOriginTransform(specimen.getGeometrie(), specimen.getWeld(), ((FTP) ftpRafale).getOrigin(), ((FTP) ftpRafale).getOffsetX(), ((FTP) ftpRafale).getProfondeur(), ((FTP) ftpRafale).getLargeur(), ((FTP) ftpRafale).getHauteur(), ((FTP) ftpRafale).getSkewAngle())).mult(Transformation3D.translation(new Vecteur3D(offSX, 0, 0)));

        Repere3D r = Repere3D.ABSOLU.transformer(tr3);
        double pointOriginX = 50000.0;

        // Grid positions for the FTP width and height, computed in frame r.
        double[] incrementsXY = ServicesCivaModel.computeFTPPositions(ftpRafale.getLargeur(), ftpRafale.getHauteur(), ftpInfo, r);
        int tofInARowCount = ftpInfo.getCountOfTofX();
        int tofCount = tofInARowCount * ftpInfo.getCountOfTofY();

        //find the point that optimise the angle

        double xangd = 0;
        double zangd = 0;

        double delta = 0;
        double min = 0;

        double angle = 0;

        double xd = ftpRafale.getOffsetX();
        if (getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getValue() != null) {

            double xlast = getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getBNode().getValue() - getTransducerNode().getSabotNode().getGeometrieSabotNode().getSabotInclineNode().getANode().getValue();

            if (getTransducerNode().getRepereTransducerNode().getEnumRepereSabotNode().getValue() == EnumRepereSabot.AVANT) {
                xd += offSX;
            }
            if (xd + xlast < 0) {
                min = xd - xlast;
            }
        }

        for (int i = 0; i < incrementsXY.length / 3; i++) {
            if (i == 0 || i == tofInARowCount - 1 || i == tofCount - 1 || i == tofCount - tofInARowCount) {
                double[] pts2 = new double[]{incrementsXY[i * 3], incrementsXY[i * 3 + 1], incrementsXY[i * 3 + 2]};
                delta = MathUtil.squareSum(new double[]{pts2[0] - pointOriginX - min, pts2[2]});
                if (delta > angle) {
                    xangd = pts2[0];
                    zangd = pts2[2];
                    angle = delta;
                }

            }

        }

        double[] pts3 = new double[]{xangd, 0, zangd};

        tr2.applyOnPoints(pts3,0,1,1);

        // Only positions, pts1, ftpInfo and the two speeds are returned; the angles themselves
        // come later from updateSectorialAngle.
        AnglePWIParameter angleparam = new AnglePWIParameter();
        angleparam.positions = incrementsXY;
        angleparam.pts1 = pts1;
        angleparam.ftpInfo = ftpInfo;
        angleparam.wedgeSpeed = wedgeSpeed;
        angleparam.specimenSpeed = vspeed;
        return angleparam;
    }

    /**
     * Trigger recomputing the focusing model when a balayage parameter is changed
     */
    //@formatter:off
    private AMultiInvalidationTrigger getFocusingTrigger() {
        // Recomputes the focusing model when laws are not valid and both configuration and
        // focusing validators pass; PWI FTP sweeps first rebuild the source point and, with auto
        // on, the sectorial angles.
        if (focusingTrigger == null) {
            focusingTrigger = new AMultiInvalidationTrigger(this) {
            	// rafaleNode and pieceParametriqueNode are captured once, when the trigger is
            	// first built.
            	public final RafaleNode rafaleNode = getCurrentRafaleNode();
                public final PieceParametriqueNode pieceParametriqueNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();

                @Override
                public boolean vetoOnInvalidation() {
                    // Vetoed while a computation runs, after the presenter has exited, or with
                    // firmware closed.
                    return onSettingsTriggerInvalidation_cancel();
                }

                @Override
                public void invalidated() {
                    IRONode validationTokenConfig = UiScanConfigurationPr.getValidatorNode();
                    IRONode validationTokenFocusing = UiScanFocusingPr.getValidatorNode();
                    if(!getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode().getValue()){
                        boolean valid = (Boolean) validationTokenConfig.getValue() && (Boolean) validationTokenFocusing.getValue();
                        if (valid) {
                            if (ImpactTools.isPWI((FTP) getFTPNode().getValue()))
                            {
                                AnglePWIParameter param = updateDelayRangePWI(rafaleNode, pieceParametriqueNode);

                                if (getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getAutoNode().getValue())
                                    updateSectorialAngle(param);
                            }
                            getModelImpact().getServicesCiva().computeFocusingModel();
                        }
                    }
                }
            };
            addActivityUpdate(focusingTrigger);
        }
        return focusingTrigger;
    }

    //@formatter:off
    private void initIsModifiedNode() {
        // Any change to Reglages marks the Reglages modified flag.
        linkIsModifiedNode(getBalayageNode().getReglagesIsModifiedNode(), getBalayageNode().getReglagesNode());
    }

    /**
     * Adds a listener that sets the flag true on any value change, then starts the flag at false;
     * the listener is kept in nodeMonitoredPCLMap under its node.
     */
    private void linkIsModifiedNode(final INode<Boolean> isModifiedNode, INode<?> node) {
        PresenterPropertyChangeListener nodePCL = new PresenterPropertyChangeListener(this) {
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
                isModifiedNode.setValue(true);
            }
        };
        nodeMonitoredPCLMap.put(node, (PropertyChangeListener) nodePCL);
        node.addPropertyChangeListener("value", (PropertyChangeListener) nodePCL);
        isModifiedNode.setValue(false);
    }

    /**
     * Clears the four BalayageNode modified flags and re-initialises the AVG modification baseline
     * on entry.
     */
    private void resetAllIsModifiedNodes() {
        getBalayageNode().getNativeTrajetIsModifiedNode().setValue(false);
        getBalayageNode().getRaysUTModelIsModifiedNode().setValue(false);
        getBalayageNode().getReglagesIsModifiedNode().setValue(false);
        getBalayageNode().getProfilIsModifiedNode().setValue(false);
        getModificationAVGNode().init();
    }

    /*
     * met a jour le nom de la rafale
     */
    private void updateRafaleList() {
   		// Only entry 0 of the selector is relabelled, with the current Rafale's salvo name.
   		getComponent().getSelectableRafales().setLabel(ImpactModelUtilities.getSalvoName(getCurrentRafaleNode().getValue(), getCurrentRafaleTransducerNode().getValue(), getRafalesNode().getListRafaleNode(), getTransducersNode().getListTransducerNode()), 0);
    }

    private INode<ResultStatus> getLawsComputationInProgressNode() {
        return getModelImpact().getServicesCiva().getLawsComputationStatusNode();
    }

    private INode<ResultStatus> getFocusingModelComputationStatusNode() {
        return getModelImpact().getServicesCiva().getFocusingModelComputationStatusNode();
    }
    
    public Transducer getTransducer() {
        return getContext().getCurrentTransducerNode().getValue();
    }

    public Gain getGain() {
        return getCalibrationBalayageNode().getGainNode().getValue();
    }

    /**
     * The gain node with its elementary analog and summed numeric sub-nodes.
     */
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        GainNode gainNode = getCalibrationBalayageNode().getGainNode();
        return Arrays.asList(gainNode, gainNode.getGainAnaElementaireNode(), gainNode.getGainNumSommeNode());
    }

    /**
     * Nodes listed as settings triggers: FTP TOF and info, PCI and filter, Reglages, trajets,
     * profil, skips and reflection display, depart, profondeur, laws status, PRF and the local
     * validator.
     */
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        BalayageNode balayageNode = getCalibrationBalayageNode().getBalayageNode();
        return Arrays.asList(balayageNode.getFTPNode().getTOFNode(),
        		balayageNode.getFTPNode().getFtpInfoNode(),
                balayageNode.getFTPNode().getTofERIdenticalNode(),
                balayageNode.getFTPNode().getPCINode(),
                balayageNode.getFTPNode().getFilterEnabledNode(),
                balayageNode.getReglagesNode(),
                balayageNode.getNativeTrajetNode(),
                balayageNode.getNativeProfilNode(),
                DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode(),
                DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode(),
                getCalibrationBalayageNode().getDepartNode(),
                getCalibrationBalayageNode().getProfondeurNode(),
                getLawsComputationInProgressNode(),
                getCalibrationBalayageNode().getPRFNode(),
                getLocalValidatorNode()
        		);
    }


    /**
     * True vetoes: focusing or laws computation InProgress, a recorded exit state, or firmware not
     * opened.
     */
    public boolean onSettingsTriggerInvalidation_cancel() {
        return getFocusingModelComputationStatusNode().getValue() == ResultStatus.InProgress
               || getLawsComputationInProgressNode().getValue() == ResultStatus.InProgress || state != null || !(getApplication().getHAL()).isFirmwareOpened();
    }

    /**
     * Before stopping, the view is painted once and auto repaint is turned back on.
     */
    public void onSettingsTriggerInvalidation_stopAcquisition() {
    	//@formatter:off
    	AViewAlgo3D view3D = (AViewAlgo3D) this.view3D;
        if(view3D != null)
        {
        	view3D.getView3DVTK().paintImmediately();
        	view3D.getView3DVTK().setAutoRepaintEnabled(true);
        }
        stopAcquisition();
    }

    /**
     * Scans are recreated only when no view exists.
     */
    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        return view3D == null;
    }

    /**
     * Auto repaint is turned off while acquisition runs; the cast requires view3D to be a non-null
     * AViewAlgo3D.
     */
    public void onSettingsTriggerInvalidation_startAcquisition() {
    	((AViewAlgo3D) view3D).getView3DVTK().setAutoRepaintEnabled(false);
        startAcquisition();
    }

    /**
     * Ends processing mode only if it is on. For FTP, a Fail laws status shows the
     * too-many-samples popup; otherwise a laws status other than Pass, or a failed focusing model,
     * shows the compute error popup. A repaint follows unless the computation was cancelled.
     */
    public void onSettingsTriggerInvalidation_end(boolean isComputationCanceled) {


        if (getFrameImpact().isProcessing()) { // on peut ne pas l'etre si lancer par le signal form de l'un des canaux
            getFrameImpact().exitProcessingMode();
            if(isFTP()){
               if(getLawsComputationInProgressNode().getValue() == ResultStatus.Fail) {
                   getFrameImpact().putPanel(getComponent().getTooManySamplesPopupOk());
               }
            }else {
                if (getLawsComputationInProgressNode().getValue() != ResultStatus.Pass || getFocusingModelComputationStatusNode().getValue() == ResultStatus.Fail) {
                    getFrameImpact().putPanel(getComponent().getComputeErrorMsgPopup());
                }
            }
        }
        if(!isComputationCanceled)
        	requestV3DRepaint();
    }

    /**
     * The repaint is posted to the Swing event thread, where the view field is read into a local
     * so a view removed meanwhile is skipped; any throwable from it is swallowed.
     */
    private void requestV3DRepaint() {
    	//@formatter:off
	    SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					IView localView3D = UiCalibrationBalayagePr.this.view3D;
					if(localView3D != null)
						localView3D.requestRepaint();
				}
				catch(Throwable t) {
				}
			}
		});
	}

    // **************************************************************************************************
    // ************************* ISettingsDataProvider ***************************************************
    // **************************************************************************************************
    @Override
    public void validateModel() {
        // do nothing
    }

    /**
     * For CylindreExterne geometries only, snaps orientation to an axis set by the scan
     * orientation. ALONG picks 270 for wrapped angles from 180, else 90; ACROSS picks 180 from 90
     * up to 270, else 0. Example: 200 gives 270 along and 180 across; 300 across gives 0. Other
     * orientations throw.
     */
    public static void adjustTransducerPositionning(TransducerPositionningNode transducerPositionningNode,
                                                     GeometrieNode geometrieNode,
                                                     EnumOrientationNode enumOrientationNode) {
        Geometrie geometrie = (Geometrie) geometrieNode.getValue();
        if (geometrie instanceof CylindreExterne) {
            double o = MathUtil.modulo(transducerPositionningNode.getOrientationNode().getValue(), 0, 360);
            EnumOrientation orientation = enumOrientationNode.getValue();
            switch (orientation) {
                case ALONG:
                    if (o >= 180) {
                        transducerPositionningNode.getOrientationNode().setValue(270d);
                    } else {
                        transducerPositionningNode.getOrientationNode().setValue(90d);
                    }
                    break;
                case ACROSS:
                    if (o >= 90 && o < 270) {
                        transducerPositionningNode.getOrientationNode().setValue(180d);
                    } else {
                        transducerPositionningNode.getOrientationNode().setValue(0d);
                    }
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

        }
    }

    @Override
    public void preInitModel() {
        // The config baseline is taken only while discardEnabled is true, so returning from grid
        // verification keeps edits flagged.
        if (discardEnabled) {
            getModifConfigNode().init();
        }
        
        // Orientation is snapped before the defaults below are applied.
        adjustTransducerPositionning(getCurrentRafaleTransducerPositionningNode(), getGeometrieNode(),
                                    getRafalesNode().getOrientationNode());

        // Si le balayage n'est pas calibré il faut le compléter
        if (getCalibrationBalayageNode().getEtatNode().getValue() != EnumEtatEtape.VALIDE) {
            // - on met des valeurs par defaut
            TransducerNode trNode = getCurrentRafaleNode().getTransducerEmissionNode();
            // When the step is not VALIDE, defaults are repaired: a custom sectorial aperture
            // falls back to Standard, and an electronic or compound sweep whose last element
            // exceeds the probe's element count is reset to 1 through that count. Example: last
            // element 80 on a 64-element probe becomes 1 to 64.
            BalayageNode balayageNode = getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

            int nbElementsSonde = trNode.getSondeNode().getDecoupageNode().getDecMultiNode().getNbElements();

            if (balayageNode.getBalayageSectorielNode().getValue() != null) {
                ApertureNode apertureNode = balayageNode.getBalayageSectorielNode().getApertureNode();
                if (apertureNode.getTypeNode().getValue() == ApertureNode.ApertureType.Custom) {
                    // Last values are cleared before switching the aperture type.
                    apertureNode.clearLastValues();
                    apertureNode.getTypeNode().setValue(ApertureNode.ApertureType.Standard);
                }
            }

            if (balayageNode.getBalayageElectroniqueNode().getValue() != null) {
                if (balayageNode.getBalayageElectroniqueNode().getDernierElementNode().getValue()
                        > nbElementsSonde) {
                    balayageNode.getBalayageElectroniqueNode().getPremierElementNode().setValue(1);
                    balayageNode.getBalayageElectroniqueNode().getDernierElementNode().setValue(nbElementsSonde);
                }
            } else if (balayageNode.getBalayageCompoundNode().getValue() != null && balayageNode.getBalayageCompoundNode().getDernierElementNode().getValue()
                    > nbElementsSonde) {
                balayageNode.getBalayageCompoundNode().getPremierElementNode().setValue(1);
                balayageNode.getBalayageCompoundNode().getDernierElementNode().setValue(nbElementsSonde);
            }
        }

        // without reflection: no skip and no reflection display
        if(!ImpactTools.isReflectionEnabled
                (getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(),
                 getCurrentRafaleNode().getValue())) {
            // Without reflection, skips go to 0 and reflection display to NONE.
            DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().setValue(0);
            DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().setValue(EnumReflexionDisplay.NONE);

        }

    }

    /**
     * Built lazily. FTP mode uses one gain and preferences chain over an FTP source factory; other
     * modes build that chain as a parent and a child context with its own multi-plan factory.
     * deleteScans closes and clears both.
     */
    public IIbstViewContextImpact getViewContext() {
        if (viewContext == null) {
            if(isFTP()) {
                srcNodeFactory = new SrcNodeFTPFactory(getModelImpact(), getResetScansNode(), true, FtpInfoProvider.get());

                viewContext = new IbstViewContextImpactChildGain(
                        new IbstViewContextImpactChildPreferences(
                            new IbstViewContextImpact(srcNodeFactory)),
                            NodeFactory.getInstance().createExternalNode(0d)
                );
            }
            else {
                srcNodeFactory = new SrcNodeMultiPlanFactory(this, getResetScansNode());

                parentViewContext = new IbstViewContextImpactChildGain(
                        new IbstViewContextImpactChildPreferences(
                                new IbstViewContextImpact(srcNodeFactory)),
                                NodeFactory.getInstance().createExternalNode(0d)

                );

                // actual  view context
                viewContext = new IbstViewContextImpactChild(
                        new SrcNodeMultiPlanFactory(this, getResetScansNode()),
                        parentViewContext);
            }
        }
        return viewContext;
    }

    //@formatter:off
    private IRONode<Boolean> getEnableComputeButtonNode() {
        if (enableComputeButtonNode == null) {
            enableComputeButtonNode = buildEnableComputeLawsButtonNode(this);
        }
        return enableComputeButtonNode;

    }

    /**
     * Enables Compute laws only when SEE computation is not in progress, all sub-presenter
     * validators pass, an FTP without PWI or a nominal trajet exists, laws are not yet valid, the
     * full-skip license covers the FTP mode, and the aperture's elements are enabled.
     */
    private IRONode<Boolean> buildEnableComputeLawsButtonNode(final IActivity activity) {

        final IValidatorNode lifcTFMFullSkipNode = getApplication().getLicenseManager().getLicenseFeatureNode().getFeatureNode(LICFeature.LICF_TFM_FullSkip).getValidatorNode();

        final AComputeNode<Boolean> enableComputeNode = new AComputeNode<Boolean>(Boolean.class, activity) {
            {
                activity.addActivityUpdate(this);
                addDependency(getBalayageNode().getNativeTrajetNominalNode());
                addDependency(UiBalayageSectorielPr.getValidatorNode());
                addDependency(UiBalayageElectroniquePr.getValidatorNode());
                addDependency(UiBalayageCompoundPr.getValidatorNode());
                addDependency(UiFTPPr.getValidatorNode());
                addDependency(UiScanFocusingPr.getValidatorNode());
                addDependency(UiFTPOptionsPr.getValidatorNode());
                addDependency(UiCivaLawsPr.getValidatorNode());

                addDependency(getBalayageNode().getFocalisationStatusNode());
                addDependency(getBalayageNode().getLawsValidityNode());
                addDependency(getBalayageNode().getFTPNode());
                addDependency(getBalayageSectorielNode().getFocalisationNode());
                addDependency(getBalayageCompoundNode().getFocalisationNode());
                addDependency(getBalayageElectroniqueNode().getProfondeurBENode());
                addDependency(DefaultContext.getGlobalContext().getSEEComputingStatusNode());
                addDependency(lifcTFMFullSkipNode);
            }

            @Override
            public Boolean computePropertyValue() {
                // Despite its name, true while SEE computation is not in progress.
                boolean cannotComputeSEE = DefaultContext.getGlobalContext().getSEEComputingStatusNode().getValue() != NodeStatus.ComputeInProgress;
                boolean isSectorielOK = UiBalayageSectorielPr.getValidatorNode().getValue();
                boolean isElectroniqueOK = UiBalayageElectroniquePr.getValidatorNode().getValue();
                boolean isCompoundOK = UiBalayageCompoundPr.getValidatorNode().getValue();
                boolean isTFMOK = UiFTPPr.getValidatorNode().getValue();
                boolean isSFOK = UiScanFocusingPr.getValidatorNode().getValue();
                boolean isFTPConfigOK = UiFTPOptionsPr.getValidatorNode().getValue();
                boolean isCivaLawsOK = UiCivaLawsPr.getValidatorNode().getValue();

                Boolean isBalayageOK = getBalayageNode().getLawsValidityNode().getValue();
                FTPNode ftpNode = getBalayageNode().getFTPNode();

                boolean isTFMResolutionOK;
                // LL, TT and a null mode need no license; other modes require the TFM full-skip
                // license feature.
                if(ftpNode.getModeNode().getValue()!=null) {
                    switch (ftpNode.getModeNode().getValue()) {
                        case LL:
                        case TT:
                            isTFMResolutionOK = true;
                            break;
                        default:
                            // the other modes require the full skip license feature
                            isTFMResolutionOK = (Boolean) lifcTFMFullSkipNode.getValue();
                            break;
                    }
                }
                else {
                    isTFMResolutionOK = true;
                }

                return cannotComputeSEE &&
                            isSFOK &&
                            isFTPConfigOK &&
                            isSectorielOK && isElectroniqueOK && isCompoundOK && isTFMOK &&
                            isCivaLawsOK &&
                            (((isFTP() && !isPWI()) || getBalayageNode().getNativeTrajetNominalNode().getValue()!=null)) &&
                            !isBalayageOK && isTFMResolutionOK &&
                            isActualApertureEnabled(getBalayageNode(), getTransducerNode(), getTypeBalayage());
            }
        };
        return enableComputeNode;
    }

    /**
     * The disabled-element check applies only to sweeps with no FTP, ATFM or imported laws; with
     * any of these the result is true.
     */
    public static boolean isActualApertureEnabled(BalayageNode<Balayage> node, TransducerNode transducerNode, EnumTypeBalayage typeBalayage){

        boolean result;
        if (node.getFTPNode().getValue() == null && node.getATFMNode().getValue() == null && node.getBalayageImportCivaLawsNode().getValue() == null){
            result = ApertureValidatorNode.verifyDisabledElements(ImpactTools.getFirstElement(node.getValue()),
                    ImpactTools.getAperture(node.getValue()),
                    transducerNode.getValue(),
                    typeBalayage,
                    node);
        } else {
            result = true;
        }

        return result;

    }



    //@formatter:off
    private AMultiInvalidationTrigger getCameraTrigger() {

        // Resets the camera at zoom 0.55 when auto reset, skips, reflection display, nominal
        // trajet, positioning or FTP area change, but only with auto reset on, a live view, and an
        // FTP or nominal trajet to frame.
        if (cameraTrigger == null) {
            cameraTrigger = new AMultiInvalidationTrigger(this) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public void invalidated() {

                    boolean cameraAutoReset = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode().getValue();

                    if (cameraAutoReset && view3D != null && (isFTP() || getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNominalNode().getValue()!=null)) {
                        view3D.getCameraNode().setValue(createCamera3D(0.55));
                    }

                }
            };

            cameraTrigger.addDependencies(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getCameraAutoResetNode());
            cameraTrigger.addDependencies(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode());
            cameraTrigger.addDependencies(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());

            cameraTrigger.addDependencies(getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNominalNode());
            
            cameraTrigger.addDependencies(getCurrentRafaleTransducerPositionningNode().getOffsetNode());
            cameraTrigger.addDependencies(getCurrentRafaleTransducerPositionningNode().getOrientationNode());
            cameraTrigger.addDependencies(getCurrentRafaleTransducerPositionningNode().getEnumInspectionFaceNode());
            cameraTrigger.addDependencies(getFTPNode().getOffsetXNode());
            cameraTrigger.addDependencies(getFTPNode().getProfondeurNode());
            cameraTrigger.addDependencies(getFTPNode().getLargeurNode());
            cameraTrigger.addDependencies(getFTPNode().getHauteurNode());
            
        }

        return cameraTrigger;
    }

    /**
     * Wipes computed laws: validity false, nominal and native trajets and Reglages null, signal
     * display off; the Reglages and trajet validators then fail until laws are recomputed.
     */
    private AMultiInvalidationTrigger getDeleteLawsTrigger() {

        if (deleteLawsTrigger == null) {
            deleteLawsTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                	getBalayageNode().getLawsValidityNode().setValue(false);
                	getBalayageNode().getNativeTrajetNominalNode().setValue(null);
					getBalayageNode().getNativeTrajetNode().setValue(null);
					getBalayageNode().getReglagesNode().setValue(null);
					DefaultContext.getGlobalContext().displaySignal(false);


                }
            };
        }

        return deleteLawsTrigger;
    }

    /**
     * For custom aperture element lists, property changes and additions clear validity, native
     * trajet and Reglages while the presenter is active.
     */
    private ObservableListListener getDeleteLawsPCLFromList() {
        if (deleteLawsPCLFromList == null) {
            deleteLawsPCLFromList = new ObservableListListener() {

                @Override
                public void listElementPropertyChanged(ObservableList list, int index) {

                    if (!isActive()) return;
                    getBalayageNode().getLawsValidityNode().setValue(false);
                    getBalayageNode().getNativeTrajetNode().setValue(null);
                    getBalayageNode().getReglagesNode().setValue(null);
                }

                @Override
                public void listElementReplaced(ObservableList list, int i, Object o) {
                }

                @Override
                public void listElementsAdded(ObservableList list, int i, int i1) {

                    if (!isActive()) return;
                    getBalayageNode().getLawsValidityNode().setValue(false);
                    getBalayageNode().getNativeTrajetNode().setValue(null);
                    getBalayageNode().getReglagesNode().setValue(null);
                }

                @Override
                public void listElementsRemoved(ObservableList list, int i, List list1) {
                }
            };
        }

        return deleteLawsPCLFromList ;
    }

    //@formatter:off
    private AMultiInvalidationTrigger getDeleteLawsPositionningTrigger() {

        // Positioning edits wipe laws only when the specimen is a tee weld or Cao2D5.
        if (deleteLawsPositionningTrigger == null) {
        		deleteLawsPositionningTrigger = new AMultiInvalidationTrigger(this) {
                @Override
				public void invalidated() {
                	GeometrieNode geo = getGeometrieNode();
                		
					if((geo.getPieceTeeWeldNode().getValue()!=null) || (geo.getCao2D5Node().getValue()!=null)) {
						getBalayageNode().getLawsValidityNode().setValue(false);
						getBalayageNode().getNativeTrajetNominalNode().setValue(null);
						getBalayageNode().getNativeTrajetNode().setValue(null);
						getBalayageNode().getReglagesNode().setValue(null);
						DefaultContext.getGlobalContext().displaySignal(false);
					}
                }
                };
        	}
        
        return deleteLawsPositionningTrigger;
    }

    /**
     * One listener instance, built once and attached to the PCS node.
     */
    private PresenterPropertyChangeListener getDeleteLawsAllSalvoForTransducer() {
        if (deleteLawsAllSalvoForTransducer == null) {
            deleteLawsAllSalvoForTransducer = createDeleteLawsAllSalvoForTransducer(getCalibrationBalayageNode(), getContext(), this);
        }

        return deleteLawsAllSalvoForTransducer;
    }

    private PresenterPropertyChangeListener getDeleteLawsFTP() {
        if (deleteLawsFTP == null) {
            deleteLawsFTP = createDeleteLawsFTP(getCalibrationBalayageNode(), getTransducerPositionningNode(), getContext(), this);
        }

        return deleteLawsFTP;
    }
    
    //@formatter:off
    public static PresenterPropertyChangeListener createDeleteLawsFTP(final CalibrationBalayageNode calibrationBalayageNode, final TransducerPositionningNode transducerPositionningNode, final IGlobalContext globalContext, IActivity activity) {
        // Ignores the first set, where the old value is null; afterwards cancels the current
        // Rafale's TFM laws when an FTP has valid laws, or when the PWI configuration validator
        // fails.
        return new PresenterPropertyChangeListener(activity) {
            public final FTPNode ftpNode = calibrationBalayageNode.getBalayageNode().getFTPNode();
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
            	// the first setting of the property (no old value) is ignored
            	if ( (evt.getOldValue()!= null)) {
                    if (( ftpNode.getValue() != null &&
                                   ftpNode.getLawsValidityNode().getValue()) ||
                                   ! ((Boolean) UiFTPOptionsPr.getConfigPWIValidatorNode().getValue() )){
                        CancelProcedures.cancelTFMLaws(getCurrentRafaleNode());
                    }
                }
            }
        };
    }
    
    public static PresenterPropertyChangeListener createDeleteLawsAllSalvoForTransducer(final CalibrationBalayageNode calibrationBalayageNode, final IGlobalContext globalContext, IActivity activity) {
        return new PresenterPropertyChangeListener(activity) {
            public final FTPNode ftpNode = calibrationBalayageNode.getBalayageNode().getFTPNode();
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
            	// the first setting of the property (no old value) is ignored
            	if ((evt.getOldValue() != null)  ) {
            		// Calls cancelLawsAllRafalesForTransducer for the current emission transducer
            		// when an FTP exists or the PWI configuration is invalid.
            		if (( ftpNode.getValue() != null ) || 
                		!  ( (Boolean) UiFTPOptionsPr.getConfigPWIValidatorNode().getValue() )
            			){
                		CancelProcedures.cancelLawsAllRafalesForTransducer(getCurrentRafaleTransducerNode());
            		}
            	}
            }
        };
    }

    private static PieceParametriqueNode getPieceParametriqueNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

    private static GeometrieNode getGeometrieNode() {
        return getPieceParametriqueNode().getGeometrieNode();
    }

    private static TransducersNode getTransducersNode() {
        return getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode();
    }

    /**
     * Emission transducer of the current Rafale; positioning and reference maps are keyed by it.
     */
    private static TransducerNode getCurrentRafaleTransducerNode(){
        return getCurrentRafaleNode().getTransducerEmissionNode();
    }

    private static TransducerPositionningNode getCurrentRafaleTransducerPositionningNode(){
        return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(getCurrentRafaleTransducerNode());
    }

    private static GroupReferenceNode getGroupReferenceNode(){
        return getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getGroupReferenceNode();
    }

    private static ATransducerReferenceNode<? extends TransducerReference> getCurrentRafaleTransducerReferenceNode(){
        return getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getReferencesNode().getMapTransducerReferenceNode().getElementNode(getCurrentRafaleTransducerNode());
    }

    private static CalibrationNode getCalibrationNode(){
        return getGlobalContext().getImpactNode().getCalibrationNode();
    }

    private static RafalesNode getRafalesNode(){
        return getCalibrationNode().getRafalesNode();
    }
    
    private static CalibrationBalayageNode getCalibrationBalayageNode(){
        return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    private static BalayageNode<Balayage> getBalayageNode(){
        return getCalibrationBalayageNode().getBalayageNode();
    }
    
    private static BalayageSectorielNode getBalayageSectorielNode(){
        return getBalayageNode().getBalayageSectorielNode();
    }
    
    private static BalayageElectroniqueNode getBalayageElectroniqueNode(){
        return getBalayageNode().getBalayageElectroniqueNode();
    }
    
    private static BalayageCompoundNode getBalayageCompoundNode(){
        return getBalayageNode().getBalayageCompoundNode();
    }

    private static FTPNode getFTPNode(){
        return getBalayageNode().getFTPNode();
    }

    private static boolean isSectoriel() {
        return getBalayageSectorielNode().getValue() != null;
    }

    private static boolean isElectronique() {
        return getBalayageElectroniqueNode().getValue() != null;
    }

    private static boolean isCompound() {
        return getBalayageCompoundNode().getValue() != null;
    }

    /**
     * isFTP, isSectoriel, isElectronique and isCompound test which sweep sub-node holds a value
     * for the current Rafale.
     */
    private static boolean isFTP() {
        return getFTPNode().getValue() != null;
    }

    /**
     * PWI is detected by the FTP emission sweep holding a sectorial sweep.
     */
    private static boolean isPWI() {
        return getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getValue() != null;
    }
    /**
     * Falls through to CIVA_LAWS when no FTP, electronic, compound or sectorial sweep is set.
     */
    private static EnumTypeBalayage getTypeBalayage(){
        if (isFTP()) {
            return EnumTypeBalayage.FTP;
        }
        else if (isElectronique()) {
            return EnumTypeBalayage.ELECTRONIQUE;
        }
        else if (isCompound()) {
            return EnumTypeBalayage.COMPOUND;
        }
        else if (isSectoriel()) {
            return EnumTypeBalayage.SECTORIEL;
        }
        else{
            return EnumTypeBalayage.CIVA_LAWS;
        }
    }


    //@formatter:on

    @Override
    public void leaveRoutine() {
        // With discardEnabled, leaving discards pending edits on calibration, positioning and
        // signal form and clears last values; a grid-verification exit skips this.
        super.leaveRoutine();
        if (discardEnabled) {
	        getCalibrationBalayageNode().discard();
		getCurrentRafaleTransducerPositionningNode().discard();
		getEnumSignalFormNode().discard();
		
		getTypeNode().clearLastValues();
	    
	        getCalibrationNode().clearLastValues();
	        getEnumSignalFormNode().clearLastValues();
	        getFTPNode().getEmissionSweepNode().clearLastValues();

        }
        
    }

    // **************************************************************************************************
    // ************************** IDataProducer **********************************************************
    // **************************************************************************************************

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {
        // Returns a new generic settings producer on each call.
        return new SettingsGeneratorDataProducerGeneric();
    }

    @EventTopicSubscriber(topic = "Settings_TFMSettings_Adjust")
    public void onCalibrationBalayageTFMAdjustGain(String event, Object data) {
        // A timeout while taking the snapshot is only logged.
        try {
            adjustGain();
        } catch (TimeoutException e) {
            LogSettings.printLn(e.getMessage());
        }
    }

    /**
     * Takes one FTP frame snapshot through a graphic task, uses its HF maximum as reference, or 0
     * when none came back, and distributes gain for that reference with the model's PCI flag.
     */
    private void adjustGain() throws TimeoutException {
        float[][] snapshots = new float[1][];
        float reference = 0;

        getAppController().pushTaskAndWait(GraphicTaskFactory.getFTPDataSnapShot(getFrameReaderManager(), snapshots));
        if(snapshots[0] != null) {
            reference = TDS.getMaxOnHFData(snapshots[0]);
        }

        GainUtils.distributeGainForAlgoPercent(getCalibrationBalayageNode().getGainNode(), reference, getModelImpact(), getModelImpact().isPCI());
}

    // **************************************************************************************************
    // ************************** ISettingsPresenter **********************************************
    // **************************************************************************************************

    @Override
    public GainNode getGainNode(){
        return getCalibrationBalayageNode().getGainNode();
    }

    @Override
    public INode<Double> getStartNode(){
        return getCalibrationBalayageNode().getDepartNode();
    }

    @Override
    public INode<Double> getRangeNode(){
        return getCalibrationBalayageNode().getProfondeurNode();
    }

    /**
     * Scan modes get a beam-focused camera from RaysStateInfo built from the nominal trajet, skip
     * count, focal points and depth end depart + profondeur; imported laws get a global specimen
     * camera; None throws.
     */
    private Camera3D createCamera3D(double zoom) {

        PieceParametrique pieceParametrique = getPieceParametriqueNode().getValue();
        Geometrie geo = getPieceParametriqueNode().getGeometrieNode().getValue();
        WeldSTS weldSTS = getPieceParametriqueNode().getWeldNode().getWeldSTSNode().getValue();
        Rafale rafale = getCurrentRafaleNode().getValue();

        TransducerPositionning tranducerPositionning = getCurrentRafaleTransducerPositionningNode().getValue();

        EnumOrientation orientation = getRafalesNode().getOrientationNode().getValue();
        // The cast requires the Rafale's CalibTirs to be a CalibrationBalayage.
        CalibrationBalayage calibrationBalayage = (CalibrationBalayage) rafale.getCalibTirs();
        Balayage balayage = calibrationBalayage.getBalayage();

        int nbSKips = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode().getValue();
        ImpactTools.Trajets3DReflexionSettings settings = ImpactTools.getTrajets3DReflexionSettings(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode().getValue(),
                nbSKips,
                rafale,
                pieceParametrique);

        // get RaysStateInfo
        ObservableListCore norPosMin = (ObservableListCore) getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBeamCharacteristicsNode().getValue();
        // Focal points count only when none is at infinity and the list is not empty.
        RaysStateInfo RaysStateInfo = new RaysStateInfo(
                (INativeTrajet) balayage.getTrajetsNominal(),
                settings.getNbSKips(),
                balayage.getFocalPoints(),                             // for display purpose only we put a NA boolean value
                !ImpactTools.hasFocalPointInfinity(balayage) && !balayage.getFocalPoints().isEmpty(),
                true,
                settings.isMirror(),	// we always calcul for show in 3D (logic applied Strategy)
                rafale.getCalibTirs().getDepart() + rafale.getCalibTirs().getProfondeur(),
                norPosMin);

        // compute the size ratio for 2D SEE
        double ratioFTPxXy = 1;
        double ratioFTPyIndex = 1;

        // For FTP the SEE width and height ratios are reread from the properties file on each
        // call; other sweeps keep 1.
        SEEPropertiesManager seePropertiesManager = ServicesCivaModel.seePropertiesManager;
        if ( ImpactTools.isBalayageFTP( rafale)) {
            seePropertiesManager.readPropertyFile();
            ratioFTPxXy = seePropertiesManager.getWidthRatio();
            ratioFTPyIndex = seePropertiesManager.getHeightRatio();
        }

        Camera3D camera3D;



        Mode mode = getModeNode().getValue();
        switch (mode){
            case BScanElectronique:
            case BScanCompound:
            case BScanSectoriel:
            case FTP:
                camera3D = ImpactCameraTools.createScanFocusedCamera(
                        pieceParametrique,
                        rafale,
                        orientation,
                        tranducerPositionning,
                        0, 0,
                        zoom,
                        RaysStateInfo,
                        ratioFTPxXy,
                        ratioFTPyIndex);
                break;
            case CIVALAWS:
                camera3D = ImpactCameraTools.createSpecimenGlobalCamera(geo, weldSTS,0,0,zoom);
                break;
            default:
                throw new UnsupportedOperationException();
        }

        return camera3D;
    }

    public IImpactViewVTK3D getView3D() {
        return view3D;
    }

    /**
     * Created on first use with the panel's default tab.
     */
    private INode<EnumLawsTab> getSelectedTabNode(){
        if (selectedTabNode == null) {
            selectedTabNode = NodeFactory.getInstance().createExternalNode(getComponent().getPanelParametreBalayage().getDefaultTab());
        }

        return selectedTabNode;
    }

    /**
     * Result of analyseGates: whether any Porte is synchronised or synchronising, and whether any
     * uses a DepthRange.
     */
    private class AnalyserGate {
        public boolean hasGateModeDepth;
        public boolean hasGateSynchro;
    }

    /**
     * Scans every Porte without stopping early, so both flags reflect the whole list; null Portes
     * leave both false.
     */
    private AnalyserGate analyseGates() {
        AnalyserGate result = new AnalyserGate();
        Portes value = getContext().getCurrentRafaleNode().getPortesNode().getValue();
        if (value != null) {
            List<Porte> list = value.getPorte();
            for (Porte porte : list) {
                if (porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISEE
                        || porte.getSynchronisation() == EnumTypeSynchronisation.SYNCHRONISANTE) {
                    result.hasGateSynchro = true;
                }
                if (porte.getRange() instanceof DepthRange) {
                    result.hasGateModeDepth = true;
                }
            }
        }
        return result;
    }

    /**
     * After an import, laws are marked valid and the computation status set to Pass.
     */
    @EventTopicSubscriber(topic="Settings_FocalLaws_CIVALaws_Import")
    public void onImportLoisValid(String topic, Object source) {
        getBalayageNode().getLawsValidityNode().setValue(true);
        getModelImpact().getServicesCiva().getLawsComputationStatusNode().setValue(ResultStatus.Pass);
    }

    @Override
    public ImpactNavigationPanel.StepNavigation getStepNavigation() {
        return ImpactNavigationPanel.StepNavigation.CALIB_BALAYAGE;
    }

    @Override
    public void cancelTCGonAscanSignalFormChange(RafaleNode rafaleNode) {
        // do nothing
    }

    /**
     * Created without an initial value; entryRoutine sets it.
     */
    private INode<EnumSignalForm> getLocalSignalFormNode(){
        if (localSignalFormNode == null) {
            localSignalFormNode = NodeFactory.getInstance().createExternalNode(EnumSignalForm.class);
        }
        return localSignalFormNode;
    }

    /**
     * One SEE trigger per Rafale index, created on demand and kept; install wires each to its
     * Rafale's FTP SEE dependencies.
     */
    private final Map<Integer, AMultiInvalidationTrigger> computeSeeTriggerMap = new HashMap<Integer, AMultiInvalidationTrigger>();
    public AMultiInvalidationTrigger getComputeSeeTrigger(final int rafaleIndex) {
        AMultiInvalidationTrigger trigger = computeSeeTriggerMap.get(rafaleIndex);
        if(trigger == null) {
            final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, rafaleIndex);
            trigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // Acts only while a view exists. Compatible modes with SEE compute SEE, except
                    // that while the custom sectorial TFM popup shows, a PWI sweep recomputes only
                    // if its sectorial sweep was modified; incompatible modes set that Rafale's
                    // sensitivity map to null.
                    if(getView3D() != null) {
                        boolean mustComputeSee = SEETools.checkCompatibleMode(getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue(), (Rafale) rafaleNode.getValue()) && SEETools.checkTfmMode((Rafale) rafaleNode.getValue());
                        if (mustComputeSee) {
                            if (SEETools.hasSEE((Rafale) rafaleNode.getValue())) {
                                boolean mustRun = true;
                                if (rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getValue() != null) {
                                    if (getUiCustomSectorialTFMPopupPr().isPresenterShowing()) {
                                        mustRun = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getEmissionSweepNode().getSectorialSweepNode().getModificationNode().getValue();
                                    }
                                }
                                if (mustRun) {
                                    computeSEE();
                                }

                            }
                        }
                        else {
                            rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSensitivityMapNode().setValue(null);
                        }
                    }
                }
            };

            computeSeeTriggerMap.put(rafaleIndex, trigger);
        }
        return trigger;
    }

    private UiCustomSectorialTFMPopupPr getUiCustomSectorialTFMPopupPr(){
        return getUiPresenterEx(getFrameImpact().getUiCalibration().getUiCalibrationBalayage().getUiFTPOptions().getCustomSectorialTFMPopup(), UiCustomSectorialTFMPopupPr.class);
    }

    private final DecimalFormat df2 = new DecimalFormat("##.##");
    private AMultiInvalidationTrigger displaySensitivityLabelTrigger;
    /**
     * Updates the right-button label of the 3D pane when signal display or the SEE bounding box
     * changes.
     */
    public AMultiInvalidationTrigger getDisplaySensitivityLabelTrigger() {
        if (displaySensitivityLabelTrigger == null) {
            displaySensitivityLabelTrigger = new AMultiInvalidationTrigger(this) {
                public ILocalizedString failMsg = new LocalizedStringConcat(new ILocalizedString[]{new LocalizedStringConstant("Ref: "),
                                                                                                    new LocalizedString(ResourceService.getDefault().getBundle(),
                                                                                                                            LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_COMPUTING_FAIL)});

                {
                    addDependency(getContext().getDisplaySignalsNode());
                    addDependency(getFTPNode().getSensitivityMapNode().getSeeBBNode());
                }

                @Override
                public void invalidated() {
                    if (getView3D() != null) {
                        Container container = getView3D().getPanelContainer().getParent();
                        if (container == null) return; // C'est pas la vue courante
                        if (container instanceof ScanLayeredPane3D) {
                            ScanLayeredPane3D parent = (ScanLayeredPane3D) container;
                            RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, (Integer) getCurrentRafaleIndexProperty().getValue());
                            // The label shows only when SEE data exists and signals are hidden;
                            // otherwise it is cleared.
                            if (SEETools.hasSEEData((Rafale) rafaleNode.getValue()) && !getContext().getDisplaySignalsNode().getValue()){
                                IUnit unit = new AmpDecibelUnit(ImpactTools.computeAmpRef(rafaleNode.getValue()));
                                SEEData seeData = (SEEData) rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSensitivityMapNode().getSEEDataNode().getValue();
                                // Null SEE data returns without changing the label.
                                if(seeData == null) {
                                    return;
                                }
                                float max = seeData.getMax();
                                ILocalizedString localizedString;
                                // A zero maximum shows the fail message instead of a ratio.
                                if(max == 0) {
                                    localizedString = failMsg;
                                }
                                else {
                                    // Ref is -20 divided by the maximum in display units,
                                    // formatted by df2 to at most two decimals; a displayed -6
                                    // gives "Ref: 3.33".
                                    double ref = -20.0 / unit.getDisplayed(max);
                                    localizedString = new LocalizedStringConstant("Ref: " + df2.format(ref));
                                }

                                parent.getRightButtonPainter().setLocalizedString(localizedString);
                            }
                            else {
                                parent.getRightButtonPainter().setLocalizedString(LocalizedStringEmpty.INSTANCE);
                            }
                        }
                    }
                }
            };
        }
        return displaySensitivityLabelTrigger;
    }

    //@formatter:on

}

// @formatter:on
