/*
 * Runs the acquisition screen through a state machine over EnumAcquisitionState, which createFSM
 * builds once in the constructor. EventBus button topics change its state, and each transition
 * runs its own controller calls: start, pause, resume, stop, freeze or delete file. Compute nodes
 * built on demand from the state node drive whether buttons are enabled, visible and selected.
 * createScans rebuilds the layout tabs, scan panes, indicator, encoder and auto-stop views, and
 * placeViewsInPanes attaches the scan services once the screen transition has ended. Settings are
 * built by createDataProducer and createPartialSettingsForTriggerMode and pushed through the
 * controller's settings task queue. populateDataAccessorProvider registers one frame grid for each
 * salvo, gate and scan type in use, and leaveRoutine sends the machine back to its initial state
 * and releases what the visit gathered.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.app.viewEssentials.common.others.IndicatorDisplayViewEssentials;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.gui.tools.MessagePopupOK;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.imagerie.vue.common.IImpactViewVTK3D;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.presenter.calibration.portes.IGateGrObjNodeContext;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.EnumAcquisitionState;
import fr.pelnenia.impact.presenter.controle.acquisition.fsm.FSM;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.IRemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.DefaultViewContextManager;
import fr.pelnenia.impact.presenter.controle.acquisition.viewContextMgr.IViewContextManager;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewUtilities;
import fr.pelnenia.impact.presenter.controle.tools.ScanEssentials;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Scan;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsDataStreamEnabled;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.AcquisitionInfoProperties;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.bushe.swing.event.EventBus;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.IndicatorNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.TrajectoryTimeAxisNode;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicator;
import fr.pelnenia.impact.measurements.indicators.ICaptureIndicatorManager;
import fr.pelnenia.impact.uimodel.ObjectFactory;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsAcquisitionTrigger;
import java.beans.PropertyChangeEvent;
import java.util.Optional;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.ScanSelectedNode;
import fr.pelnenia.impact.core.node.model.AVGNode;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.ScanAScanNode;
import fr.pelnenia.impact.core.node.model.ScanCScanNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.ScanSScanNode;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.imagerie.ibst.IIbstViewContextImpact;
import fr.pelnenia.impact.imagerie.vue.common.IViewType;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInService;
import fr.pelnenia.impact.presenter.calibration.calibamp.CalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.calibamp.ICalibrationAmplitudeSupport;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.presenter.editionBars.UiViewToolsEditionBarPr;
import fr.pelnenia.impact.presenter.tools.ImpactDacCurveGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.fft.FFTGrObj;
import fr.pelnenia.impact.scanServices.AvgScanService;
import fr.pelnenia.impact.scanServices.ScanServicesFactory;
import fr.pelnenia.impact.swing.panel.ImpactNavigationPanel;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane;
import fr.pelnenia.impact.uimodel.CalibrationAmplitude;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.impact.uimodel.EnumDisplayDac;
import fr.pelnenia.impact.uimodel.EnumFTPMode;
import fr.pelnenia.impact.uimodel.EnumScanLimitationType;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.ScanLimitation;
import fr.pelnenia.impact.util.ImpactCalibrationTools;
import fr.pelnenia.visudck.core.ui.serv.parameteredservices.stateservice.linkedstate.AVueOrthoService;
import fr.pelnenia.xtools.dn.IROValueNode;
import java.util.Arrays;
import java.util.EnumSet;
import javax.swing.SwingUtilities;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.gui.tools.popup.browse.FullDiskWarningPopup;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.converter.unit.SpeedMeterInchConverter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.m2m.hal.IAcquisitionInformation;
import fr.m2m.hal.settings.data.implementations.base.CoderSimu;
import fr.m2m.resources.LocalizedString;
import java.awt.Color;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeoutException;
import org.bushe.swing.event.annotation.EventTopicSubscriber;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.model.EnumRapportSelectExportNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.RafalesNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.io.InspectionImpactDataFile;
import fr.pelnenia.impact.gui.controle.UiAcquisition;
import fr.pelnenia.impact.gui.main.EnumNavigationMenu;
import fr.pelnenia.impact.gui.controle.rapport.RapportTypeControl;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.gui.tools.popup.ResumeAccueilPopup;
import fr.pelnenia.impact.measurements.CaptureMeasGlobalManager;
import fr.pelnenia.impact.presenter.calibration.calibamp.avg.AvgThreadManager;
import fr.pelnenia.impact.presenter.calibration.portes.APortesPr;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.scanServices.ScanServiceUtils;
import fr.pelnenia.impact.swing.RequestService;
import fr.pelnenia.impact.uimodel.EnumCleanUpDataFile;
import fr.pelnenia.impact.uimodel.JobField;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Rafales;
import fr.pelnenia.impact.uimodel.Scan3D;
import fr.pelnenia.impact.uimodel.SoftGateMap;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.util.ObjectFactoryEx;
import fr.m2m.capture.license.LICFeature;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.stream.Collectors;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanConverterWithNullSource;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Transducer;
import java.util.Collection;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import fr.pelnenia.impact.access.HardwareInfoProperties;
import fr.pelnenia.impact.access.PlateformProperties;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.AcquisitionTransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode.TrajectoryAxisType;
import fr.pelnenia.impact.core.node.operators.SummationNode;
import fr.pelnenia.impact.core.utils.io.ApplicationImpactDataFile;
import fr.pelnenia.impact.imagerie.vue.common.IViewTDS;
import fr.pelnenia.impact.model.data.frame.grid.base.IFrameGrid;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.popup.browse.SaveFileFolderPopupPr;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.uimodel.EnumDisplayRebond;
import fr.pelnenia.impact.uimodel.EnumRecordingMode;
import fr.pelnenia.impact.uimodel.ScanAScan;
import fr.pelnenia.impact.uimodel.ScanSScan;
import fr.pelnenia.impact.util.layouts.LayoutUtils;
import fr.pelnenia.impact.util.layouts.TablePixel;
import fr.pelnenia.visudck.us.ibst.ui.serv.IProfilReflectionService;
import fr.m2m.hal.fw.properties.IGekkoFwTFMProperties;
import fr.m2m.hal.fw.properties.IGekkoGenericFwStandardProperties;
import fr.m2m.hal.fw.properties.IGenericFwATFMProperties;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;
import javax.swing.JComponent;
import unnamed.ProductTypes;
import fr.pelnenia.impact.core.node.model.EnumDbDropThresholdNode;
import fr.pelnenia.impact.core.node.model.GeometrieSabotNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.imagerie.algo.atfmscan.AtfmProfilePointAlgo;
import fr.pelnenia.impact.imagerie.algo.common.IAccessor;
import fr.pelnenia.impact.imagerie.vue.view0d.AViewAlgo0D;
import fr.pelnenia.impact.measurements.indicators.acquisition.ICaptureAcqIndicatorContext;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.moteur.algo.IAlgoImpact;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.CaptureAvgManager;
import fr.pelnenia.impact.presenter.controle.relecture.indications.avg.ICaptureAvgManager;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.CursorAtfmBoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.ATFM;
import fr.pelnenia.impact.uimodel.Bounds;
import fr.pelnenia.impact.uimodel.CalibrationPE;
import fr.pelnenia.impact.uimodel.EnumDbDropThreshold;
import fr.pelnenia.impact.uimodel.Indicator;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.ScanLimitations;
import fr.pelnenia.impact.uimodel.ScanTransform;
import fr.pelnenia.xtools.dn.intg.IIntegerNode;
import fr.m2m.resources.LocalizedStringConstant;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import javax.swing.JPanel;
import fr.pelnenia.impact.app.viewEssentials.common.others.AutoStopViewEssentials;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INavigationParameterNodes;
import fr.pelnenia.impact.core.node.IncrementPositionExtractorNode;
import fr.pelnenia.impact.core.node.ScanningPositionExtractorNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.IGateNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.TimePositionExtractor;
import fr.pelnenia.impact.imagerie.algo.encoder.EncoderAlgo;
import fr.pelnenia.impact.imagerie.algo.encoder.MdrAlgo;
import fr.pelnenia.impact.imagerie.algo.encoder.SpeedometerAlgo;
import fr.pelnenia.impact.imagerie.algo.pic.IPeak;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.UnitFormatterBuilder;
import fr.pelnenia.impact.imagerie.vue.view0d.EncoderView;
import fr.pelnenia.impact.imagerie.vue.view0d.MdrView;
import fr.pelnenia.impact.imagerie.vue.view0d.SpeedometerView;
import fr.pelnenia.impact.imagerie.vue.view2d.ImpactView2D;
import fr.pelnenia.impact.presenter.calibration.portes.AGateNodeContext;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerGeneric;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerTools;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.LayoutMultiPlanRotation;
import fr.pelnenia.impact.utils.pos.ScanningPositionAccessorNode;
import fr.m2m.hal.IAcquisitionEngine;
import fr.m2m.hal.settings.data.implementations.base.Coder;
import fr.m2m.hal.settings.data.implementations.base.CoderInput;
import fr.m2m.hal.settings.data.implementations.base.Trigger;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsAcquisitionTrigger;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
import fr.m2m.hal.settings.data.interfaces.base.ECoderTopDetectionMode;
import fr.m2m.hal.settings.data.interfaces.base.ETriggerType;
import java.util.stream.IntStream;
import fr.pelnenia.impact.core.AVGPropertiesManager;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobRecordingNode;
import fr.pelnenia.impact.core.node.model.ReglageNode;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.presenter.controle.rapport.UiGenerationRapportPr;
import fr.pelnenia.impact.presenter.tools.ISettingsDataProducer;
import fr.pelnenia.impact.presenter.tools.SettingsGeneratorDataProducerATFM;
import fr.pelnenia.impact.uimodel.AxisTrigger;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.ContinuousTrigger;
import fr.pelnenia.impact.uimodel.EnumTypeEnregistrement;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.TimeTrigger;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataATFMAgregator;
import fr.m2m.hal.settings.data.implementations.agregator.FullSettingsDataGenericAgregator;
import fr.m2m.hal.settings.data.implementations.base.ACoderInput;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import java.util.Iterator;
import fr.pelnenia.impact.core.utils.collection.CollectionUtil;
import fr.pelnenia.impact.model.data.frame.grid.CScanCartoGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanCumulGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanGrid;
import fr.pelnenia.impact.model.data.frame.grid.CScanIndexGrid;
import fr.pelnenia.impact.model.data.frame.grid.DScanIndexGrid;
import fr.pelnenia.impact.model.data.frame.grid.SideViewGrid;
import fr.pelnenia.impact.model.data.frame.grid.TopViewGrid;
import fr.pelnenia.impact.model.data.frame.grid.accessor.ShotIndexCursorAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.AtfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.AtfmProfileDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.DeltaGateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataFromDigitInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.GateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.LinearizedDigitGateDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.SynchronizedGateDataFromDigitInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.TfmDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.data.base.IDataInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.AtfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.AtfmProfileGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.GateGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.TfmGridInfoAccessor;
import fr.pelnenia.impact.model.data.frame.info.grid.base.IImageGridInfoAccessor;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.FrameGridNotImplemented;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteFrameGrid;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteFrameGridWithStat;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import java.util.Collections;
import static fr.pelnenia.impact.presenter.tools.APresenter.GuiConstraintType.Enabled;
import static fr.pelnenia.impact.presenter.tools.APresenter.GuiConstraintType.Selected;
import static fr.pelnenia.impact.presenter.tools.APresenter.GuiConstraintType.Visible;
import static fr.pelnenia.impact.uimodel.EnumScanType.B_SCAN_MECA;
import static fr.pelnenia.impact.uimodel.EnumScanType.C_SCAN;
import static fr.pelnenia.impact.uimodel.EnumScanType.C_SCAN_CUMUL;
import static fr.pelnenia.impact.uimodel.EnumScanType.C_SCAN_TIR_FIXE;
import static fr.pelnenia.impact.uimodel.EnumScanType.D_SCAN;
import static fr.pelnenia.impact.uimodel.EnumScanType.D_SCAN_CUMUL;
import static fr.pelnenia.impact.uimodel.EnumScanType.TOP_VIEW;
import static fr.pelnenia.impact.uimodel.EnumScanType.UNDEFINED;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.IServicesCivaModelImpact;
import fr.pelnenia.impact.core.ServicesCivaModel;
import fr.pelnenia.impact.core.node.IListPropertyNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.AmpDecibelUnit;
import fr.pelnenia.impact.model.data.frame.data.SEEData;
import fr.pelnenia.impact.swing.panel.IBannerButton;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.TransducerPositionning;
import fr.pelnenia.impact.util.SEETools;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringEmpty;
import java.awt.Container;

/**
 * Implements IAutoStop so that autoStopAcquisition can end a record by publishing the auto-stop
 * topic, which goes through the same state checks as the other stop requests. Most fields below
 * are caches filled on first access through their getters and emptied in leaveRoutine,
 * deleteLayoutScans or deleteIndicatorViews. Code that reads a field directly instead of through
 * its getter must make sure the getter has already run.
 */
public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop
{

    /**
     * Value computed by getMechanicalStateSpeedNode and pushed to the component's stateAnimation
     * property. Idle means no record is in progress. Error is used while the MDR-in-progress node
     * is true or above the maximum mechanical speed. Warning covers 70 percent of that maximum up
     * to the maximum itself, and Normal covers anything lower, as well as time scanning, where no
     * coder speed is checked.
     */
    public enum SpeedState
    {
        Idle,
        Normal,
        Warning,
        Error
    }

    /**
     * Set to false on every entry, and to true by the component-shown listener when the screen
     * transition reports a null new value while this presenter is showing. createScans reads it
     * after an empty build to decide whether it must place the views itself, because the listener
     * skips placement for empty builds.
     */
    private boolean isTransitionEnded = false;
    /**
     * Created in the constructor with this presenter and shared with the view scan provider.
     * installCursors and the ATFM profile view use it to look up the view context for a salvo and
     * gate, or for a skew in multi-plan mode. leaveRoutine clears it after the views are gone.
     */
    private final IViewContextManager viewContextManager;
    /**
     * Locale-aware formats for the speed label. "0" shows millimetre speeds and timer frequencies
     * as whole numbers, so 12.6 displays as 13. "0.##" keeps up to two decimals for inch speeds,
     * so 1.5 displays as 1.5 and 2.0 displays as 2.
     */
    private static final DecimalFormat formatter = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("0");
    private static final DecimalFormat formatterInch = GekkoUtil.getApplication().getLangManager()
            .createLocalizedDecimalFormat("0.##");
    /**
     * Maps a layout index to the views built for that layout's scans, plus any 3D side views and
     * the ATFM profile algorithm view. enableCurrentViews activates only the list of the selected
     * tab, so views of hidden layouts stay inactive. The map is emptied in deleteLayoutScans.
     */
    private final Map<Integer, List<IView>> layoutStaticViewsMap = new HashMap<>();
    /**
     * Encoder, recording and indicator views are activated whatever layout is shown.
     * enableCurrentViews appends them after the selected layout's views. Each list is rebuilt by
     * its own build method, which first calls the matching delete method.
     */
    private final List<IView> encoderViews = new ArrayList<>();
    private final List<IView> recordingViews = new ArrayList<>();
    private final List<IView> indicatorViews = new ArrayList<>();
    /**
     * Kept in indicator index order. deleteIndicatorViews can then unbind the capture measurement
     * context of the same index, and getIndcatorViewEssential can return an entry by that index.
     */
    private final List<IndicatorDisplayViewEssentials> indicatorViewEssentials = new ArrayList<>();
    /**
     * Extra views the view scan provider builds around an A-scan or S-scan view, keyed by that
     * view. enableCurrentViews activates them together with their owner, and deleteLayoutScans
     * releases every one of them before clearing the map.
     */
    private final Map<IView, List<IView>> additionnalGraphicViews = new HashMap<>();
    /**
     * Links each scan model to the pane that shows it, whether the pane holds a view or is empty.
     * refreshScanBound uses it to resize panes when the card panel changes size. getScanLayerMap
     * creates the map on first use.
     */
    private Map<Scan, IScanLayeredPane> scanLayerMap;
    /**
     * Ids of the form "Layout<i>_Scan<j>" built in buildLayoutScans. For example, the second scan
     * of the first layout is "Layout0_Scan1". getViewFromId and getIdFromView translate between
     * these ids and views, for instance for the pane selection and the zoom capture service.
     */
    private final Map<String, IView> idIViewMap = new HashMap<>();
    private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
    private PropertyChangeListener currentRafaleIndexPCL;
    /**
     * Created on first use with the frame reader manager and the shared view context manager. It
     * builds every scan view and owns the cursor, gate and zoom managers used all through this
     * class.
     */
    private ViewScanProvider viewScanProvider;
    private IGateGrObjNodeContext<Porte> gateNodeContext;
    /**
     * Each entry pairs the scan node and pane of one layout scan with its view, and exists only
     * for scans that got a view. placeViewsInPanes walks it to attach services. getScanViews and
     * getScanPanes filter it by scan type.
     */
    private Map<ScanEssentials, IView> paneViewsMap;
    /**
     * Links each view to the scan model it displays. When it is empty,
     * onSettingsTriggerInvalidation_mustCreateScans reports that scans must be built.
     * enableCurrentViews reads it to take the salvo and gate of a layout's first view.
     */
    private Map<IView, Scan> scanViewMap;
    /**
     * Holds the ScanSelectedNode bindings created by addScanToLayout. deleteLayoutScans closes
     * them first, so panes being removed no longer follow the view selection.
     */
    private final List<INodeBinding<?>> layoutCloseableNodes = new ArrayList<>();
    private PropertyChangeListener componentShownPCL;

    /**
     * machine d'état de l'écran d'acquisition
     */
    private final FSM<EnumAcquisitionState> fsm;

    /**
     * The 3D view of the current layouts, or null when there is none. buildLayoutScans assigns it
     * for each 3D scan it builds, so the last one built is kept. enableCurrentViews activates it,
     * deleteLayoutScans releases it, and the beam and sensitivity label triggers do nothing while
     * it is null.
     */
    private IImpactViewVTK3D view3D;
    private AMultiInvalidationTrigger beamCharacteristicsMonoTrigger;
    private IRONode<Boolean> recordStartedNode;
    private IRONode<Boolean> recordInProgressNode;
    private IRONode<Boolean> avgIndicatorStatusNode;
    private IRONode<Boolean> pausedNode;
    private IRONode<Boolean> frozenNode;
    private IRONode<Boolean> snapshotModeNode;
    private IRONode<Boolean> mecaViewCursorVisibleNode;
    /**
     * Listener attached in install to the position of axis 1. It only acts while a record is
     * started.
     */
    private PropertyChangeListener incrementListener;
    private final List<AMultiInvalidationTrigger> indicatorInvalidationTriggers = new ArrayList<>(4);
    /**
     * Starts at the inspection library path. saveRecordingFile replaces it with the folder it
     * receives or with the folder picked in the popup, and goToAnalysis then opens the saved
     * inspection from this folder.
     */
    private String lastSaveDir = getAppProperties().getInspectionLibraryPath();
    private String lastSavedFileName = "";
    /**
     * Stays at -1 until a start check runs. checkAcquisitonConfiguration stores the free storage
     * space here, or -1 when the frame size or disk check fails, and the start handlers accept a
     * start only when the value is above 0.
     */
    private long acquisitionSizeMax = -1L;
    /**
     * Maps a layout index to the single salvo its scans use, or to -1 when they use several
     * salvos. fillRafaleAssociationMap fills it while layouts are built, and
     * adjustRafaleIndexForLayout reads it when a tab is selected.
     */
    private final Map<Object, Integer> rafaleAssociationMap = new HashMap<>();
    /**
     * Created again on every entry, so the snapshot and FMC flags of an earlier record are
     * dropped. Transitions toggle the flags, and saveRecordingFile writes them to the inspection's
     * acquisition info file. The field is null before the first entry.
     */
    private AcquisitionInfoProperties acquisitionInfoProperties;
    private PresenterPropertyChangeListener updateBoundsPCL;
    private PresenterPropertyChangeListener updateLayoutsNamePCL;
    /**
     * Holds one listener per rafale node, built by getInvalidateLawsPPCL. A second call for the
     * same rafale returns the listener already registered instead of a new one.
     */
    private final Map<RafaleNode, PresenterPropertyChangeListener> invalidateLawPPCLMap = new HashMap<>();
    private ComponentAdapter resizeListener;
    /**
     * Written on the event thread by the ATFM profile view algorithm and read by the ATFM cursor
     * box graphic. It starts at 0.0.
     */
    private final INode<Double> atfmProfileDepthNode = NodeFactory.getInstance().createExternalNode(Double.valueOf(0.0));
    /**
     * Shared skew node. Changes to it re-run the current rafale listener, and it is a dependency
     * of the selected view title.
     */
    private final CaptureMeasUtil.SkewViewAcqNode skewViewAcqNode;
    private IMultiValidatorNode utSettingsValidatorNode;
    private IMultiValidatorNode settingsValidityNode;
    private IMultiValidatorNode prfValidityNode;
    /**
     * Set by the out-of-memory topic and cleared on each entry. While it is true,
     * checkConfiguration fails, so the transitions that check it skip their controller calls.
     * saveNewInspection also passes it to the review scan type change.
     */
    private boolean errorFlag;
    /**
     * Started on entry when the remote server preference is on, and started or stopped whenever
     * that preference changes. leaveRoutine stops it and restores the D-scan sample count
     * preference. populateDataAccessorProvider adds a remote grid fed by it.
     */
    private final IRemoteServerTask remoteServerTask = RemoteServerTask.getInstance();
    /**
     * Calibration supports created for DAC and TCG display. leaveRoutine releases each of them and
     * empties the list, so a new visit starts without them.
     */
    private final List<IReleaseResources> releaseableResources = new LinkedList<>();
    /**
     * Built once by initAxisInversionTrigger. It watches every scanner axis inversion flag.
     */
    private AMultiInvalidationTrigger axisInversionTrigger;
    private IRONode<ILocalizedString> viewSelectedNameNode;
    private IRONode<Double> speedKHzNode;
    private IRONode<SpeedState> mechanicalStateSpeedNode;
    private IRONode<Boolean> mechanicalCoderSpeedNode;
    private IRONode<String> mechanicalSpeedNode;
    public IRONode<String> mechanicalSpeedLabelNode;
    /**
     * Warning popup built on first use. onAcquisitionDepartStart fills it with the salvo list
     * before showing it.
     */
    private MessagePopupOK missingSignalGatePopup;

    /**
     * The view context manager, state machine and skew node are created here, before install or
     * entryRoutine run, because the listeners and compute nodes built later read them.
     */
    public UiAcquisitionDepartPr(IGlobalContext context, UiAcquisitionDepart depart)
    {
        super(context, depart);
        viewContextManager = new DefaultViewContextManager(this);
        fsm = createFSM();
        skewViewAcqNode = new CaptureMeasUtil.SkewViewAcqNode();
    }

    @Override
    public void preEntryRoutine()
    {
        super.preEntryRoutine();
        // applique naturellement la couleur en mode acquisition
        RelectureViewUtilities.applyColor(getFacade().getPreferencesNode().getOverlayColorNode().getValue());
        // Both flags go back to false, so a transition end or an out-of-memory error from an
        // earlier visit does not affect this one.
        isTransitionEnded = false;
        errorFlag = false;
    }

    @Override
    public ModelMode getCurrentMode()
    {
        return ModelMode.Acquisition_Enregistrement;
    }

    /**
     * Built only once, from install. When the inverted flag of any scanner axis changes, it takes
     * a fresh snapshot of the immutable models, re-sends trigger and coder settings computed from
     * it, and stores that same snapshot as the current models.
     */
    private void initAxisInversionTrigger()
    {
        if (axisInversionTrigger == null)
        {
            axisInversionTrigger = new AMultiInvalidationTrigger(this)
            {
                @Override
                public void invalidated()
                {
                    IImmutableModelImpact[] current = takeImmutableModelImpactSnapshot();
                    UiAcquisitionDepartPr.this.setTriggerMode(current, false);
                    updateImmutableModels(current);
                }
            };
            // Registers the inverted flag of every scanner slot up to the hardware maximum, not
            // only the axes in use, so a change on any of them triggers an update.
            MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())
                    .forEach(axeIndex -> axisInversionTrigger.addDependencies(getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getAxeNode(axeIndex).getInvertedNode()));
        }
    }

    /**
     * Returns true when the first immutable model uses FMC. Once any model has reported FMC,
     * reaching a model at index 1 or above throws. For example, [fmc] gives true, [none, none]
     * gives false, and both [none, fmc] and [fmc, none] throw. Callers in the transitions
     * therefore stop before their controller calls for multi-salvo FMC setups.
     */
    private boolean hasFMC()
    {
        boolean result = false;
        IImmutableModelImpact[] current = getCurrentImmutableImpactModels();
        for (int i = 0; i < current.length; i++)
        {
            if (current[i].hasFMC() || result)
            {
                if (i > 0)
                {
                    throw new UnsupportedOperationException("Only one salvo TFM allowed with FMC !");
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Only the HAL call is queued on the settings task queue, so it runs in order with the other
     * pushed settings. The FMC flag in the acquisition info properties is set at once, before the
     * queued task has run.
     */
    private void configureFMC(boolean fmc)
    {
        // Envoie la valeur et l’index du salvo (l’index est toujours 0)
        getControleAcquisition().pushSettingsTask(new Runnable()
        {
            @Override
            public void run()
            {
                PartialSettingsDataStreamEnabled PSDSE = new PartialSettingsDataStreamEnabled();
                PSDSE.salvoIdx = 0;
                PSDSE.isFMCEnabled = fmc;
                APresenter.getApplication().getHAL().configurePartial(PSDSE);
            }
        });

        getAcquisitionInfoProperties().setFMC(fmc);
    }

    /**
     * Met à jour les informations d'acquisition de la navigation
     */
    @Override
    public void prfSettingsTriggerDoInvalidation()
    {
        super.prfSettingsTriggerDoInvalidation();
        // Runs after the base handling, so the navigation's acquisition information is refreshed
        // in acquisition mode each time the PRF settings are invalidated.
        UiNavigationParametersPr.updateAcquisitionInformation(getCurrentMode());

    }

    /**********************************************
     * Machine à état controle acquisition        *
     **********************************************/

    private FSM<EnumAcquisitionState> createFSM()
    {
        // The machine starts in EInitialState. Each addTransition call registers the action run
        // when the machine moves from the first state to the second. entryRoutine moves it to
        // play, the button topics move it between the play, record, pause, freeze, snapshot,
        // pre-stop, saving and analysis states, and leaveRoutine returns it to the initial state.
        FSM<EnumAcquisitionState> fsmTemp = new FSM<EnumAcquisitionState>(EnumAcquisitionState.EInitialState);
        // The controller is looked up once here, and every transition action uses this same
        // instance.
        IAcquisitionController acquisitionController = APresenter.getControleAcquisition();
        // Entering play starts live acquisition in RECORDING_PAUSED mode, but only when
        // checkConfiguration accepts the error flag, the settings validity and the PRF validity.
        // Otherwise no acquisition is started.
        fsmTemp.addTransition(EnumAcquisitionState.EInitialState, EnumAcquisitionState.ETimerPlayState, new  Runnable(){
            @Override
            public void run()
            {
                if (checkConfiguration())
                {
                    acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
                }
            }
        });

        // Leaving play for the initial state stops the acquisition and deletes its temporary file
        // when the configuration is valid. Edition mode is then cleared and the cursors
        // uninstalled in every case, so the next screen starts without them.
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EInitialState, new  Runnable(){
            @Override
            public void run()
            {
                if (checkConfiguration())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
                DefaultContext.getGlobalContext().getEditionModeNode().setValue(EditionMode.None);
                getViewScanProvider().getCursorNodeManager().uninstall();
            }
        });
        // Same stop and delete as leaving for the initial state, used by stopControlAcquisition,
        // but edition mode and cursors are left untouched.
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EStopState, new  Runnable(){
            @Override
            public void run()
            {
                if (checkConfiguration())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
            }
        });

        // Starting a record from play first closes gate edition if it is open. It then queues a
        // reset of every frame grid, resets the scans, turns FMC on for a single-salvo FMC model,
        // resumes the paused acquisition and turns on external acquisition events. If hasFMC
        // throws for a multi-salvo FMC model, resume is never reached.
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {
                if (getContext().getEditionModeNode().getValue() == EditionMode.Gate)
                {
                    EventBus.publish("Acquisition_GateEdition_Close", null);
                }
                // ré init toutes les vues plutot que les laisser d'afficher leur dernière acq
                acquisitionController.pushTask(GraphicTaskFactory.resetFrameGrids(getFrameReaderManager().getDataAccessorProvider().getAllGrids()));

                getResetScansNode().reset();
                if (hasFMC())
                {
                    configureFMC(true);
                }
                acquisitionController.resume();
                acquisitionController.enableExternalAcquisitionEvents(true);
            }
        });
        // External events are turned off before the stop. The end banner then shows its analysis,
        // resume and save buttons together with the coverage figures computed from the recorded
        // grids.
        fsmTemp.addTransition(EnumAcquisitionState.ERecordState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.enableExternalAcquisitionEvents(false);
                acquisitionController.stop();
                displayInspectionButtons(true);
                showPreStopRecordBannerPopup();
            }
        });
        // Discards the record: deletes its file, turns FMC back off when needed, clears the
        // snapshot flag, hides the banner and restarts live acquisition paused.
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.deleteAcquisitionFile();
                if (hasFMC())
                {
                    configureFMC(false);
                }
                getAcquisitionInfoProperties().setSnapshot(false);
                hidePreStopRecordBannerPopup();
                acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
            }
        });
        // Freeze and unfreeze only call the controller. The freeze topic handler toggles between
        // these two states.
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EFreezeState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.freeze();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EFreezeState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.unfreeze();
            }
        });
        // Pausing keeps the acquisition file. A later resume from the pause state calls resume,
        // not start.
        fsmTemp.addTransition(EnumAcquisitionState.ERecordState, EnumAcquisitionState.EPauseRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.pause();

            }
        });
        // Empty self transition, so a repeated pause request is accepted without any controller
        // call.
        fsmTemp.addTransition(EnumAcquisitionState.EPauseRecordState, EnumAcquisitionState.EPauseRecordState, new Runnable()
        {
            @Override
            public void run()
            {

            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.EPauseRecordState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.resume();

            }
        });
        // Empty self transition, so a resume request while already recording does nothing.
        fsmTemp.addTransition(EnumAcquisitionState.ERecordState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {

            }
        });
        // En mode play on peut passer en mode snapshot
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.ESnapshotState, new Runnable()
        {
            @Override
            public void run()
            {

                // Live acquisition is stopped, its file deleted and the frame grids reset before
                // the trigger is switched to the snapshot timer. Acquisition then starts again in
                // RECORDING_SNAPSHOT mode. setSnapshotMode throws for an FMC model that is not
                // FTP.
                acquisitionController.stop();
                acquisitionController.deleteAcquisitionFile();
                getFrameReaderManager().resetFrameGrid();
                if (hasFMC())
                {
                    configureFMC(true);
                }
                setSnapshotMode();
                acquisitionController.start(EAcquisitionMode.RECORDING_SNAPSHOT);
            }
        });
        // En mode snapshot, on peut stopper
        fsmTemp.addTransition(EnumAcquisitionState.ESnapshotState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                // setNormalMode rebuilds trigger and coder settings from the first immutable
                // model, replacing the timer trigger set for the snapshot, before the end banner
                // is shown.
                acquisitionController.stop();
                setNormalMode();
                displayInspectionButtons(true);
                showPreStopRecordBannerPopup();
            }
        });
        // Stopping from pause has no external events to turn off, because they are only turned off
        // when leaving the record state.
        fsmTemp.addTransition(EnumAcquisitionState.EPauseRecordState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.stop();
                displayInspectionButtons(true);
                showPreStopRecordBannerPopup();
            }
        });
        // Resume after a stop starts a new RECORDING acquisition instead of calling resume,
        // because the transition into pre-stop has already stopped the controller.
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ERecordState, new Runnable()
        {
            @Override
            public void run()
            {
                acquisitionController.start(EAcquisitionMode.RECORDING);
                acquisitionController.enableExternalAcquisitionEvents(true);
                hidePreStopRecordBannerPopup();
            }
        });
        // Both save paths only show the folder popup. The saving itself is done by
        // saveNewInspection, which moves the machine on afterwards.
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ESavingOnlyState, new Runnable()
        {
            @Override
            public void run()
            {
                showSaveFileFolderPopup();
            }
        });
        // Cancelling the folder popup returns to the end banner, which stays displayed.
        fsmTemp.addTransition(EnumAcquisitionState.ESavingOnlyState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                hideSaveFileFolderPopup();
            }
        });
        // After a save-only, the snapshot and FMC states are reset, both popups are hidden, the
        // recorded file is deleted and live acquisition restarts paused.
        fsmTemp.addTransition(EnumAcquisitionState.ESavingOnlyState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                getAcquisitionInfoProperties().setSnapshot(false);
                if (hasFMC())
                {
                    configureFMC(false);
                }
                hideSaveFileFolderPopup();
                hidePreStopRecordBannerPopup();
                acquisitionController.deleteAcquisitionFile();
                acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
            }
        });
        // Same popup as a save-only. saveNewInspection later sends this state to analysis rather
        // than back to play.
        fsmTemp.addTransition(EnumAcquisitionState.EPreStopRecordState, EnumAcquisitionState.ESavingAndAnalyzingState, new Runnable()
        {
            @Override
            public void run()
            {
                showSaveFileFolderPopup();
            }
        });
        fsmTemp.addTransition(EnumAcquisitionState.ESavingAndAnalyzingState, EnumAcquisitionState.EPreStopRecordState, new Runnable()
        {
            @Override
            public void run()
            {
                hideSaveFileFolderPopup();
            }
        });
        // The snapshot flag is read before it is cleared, and the read value is passed to
        // goToAnalysis as its withError argument.
        fsmTemp.addTransition(EnumAcquisitionState.ESavingAndAnalyzingState, EnumAcquisitionState.EAnalyseState, new Runnable()
        {
            @Override
            public void run()
            {
                boolean snapshot = getAcquisitionInfoProperties().isSnapshot();
                getAcquisitionInfoProperties().setSnapshot(false);
                if (hasFMC())
                {
                    configureFMC(false);
                }
                goToAnalysis(snapshot);
            }
        });
        // Leaving from freeze checks whether the controller has started rather than
        // checkConfiguration, so a frozen acquisition is stopped even when the settings became
        // invalid.
        fsmTemp.addTransition(EnumAcquisitionState.EFreezeState, EnumAcquisitionState.EInitialState, new Runnable()
        {
            @Override
            public void run()
            {
                if (acquisitionController.isStarted())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
            }
        });
        // Analysis has already left this screen's acquisition, so returning to the initial state
        // needs no call.
        fsmTemp.addTransition(EnumAcquisitionState.EAnalyseState, EnumAcquisitionState.EInitialState, new Runnable()
        {
            @Override
            public void run()
            {
                // nothing to do
            }
        });
        // Leaving the holding banner hides it and restarts live acquisition paused, again only
        // when the configuration is valid.
        fsmTemp.addTransition(EnumAcquisitionState.EHoldingState, EnumAcquisitionState.ETimerPlayState, new Runnable()
        {
            @Override
            public void run()
            {
                hidePreStopRecordBannerPopup();
                if (checkConfiguration())
                {
                    acquisitionController.start(EAcquisitionMode.RECORDING_PAUSED);
                }
            }
        });
        // Going to the initial state from holding hides the banner and uninstalls the cursors, but
        // calls nothing on the controller, because entering holding already stopped it.
        fsmTemp.addTransition(EnumAcquisitionState.EHoldingState, EnumAcquisitionState.EInitialState, new Runnable()
        {
            @Override
            public void run()
            {
                hidePreStopRecordBannerPopup();
                getViewScanProvider().getCursorNodeManager().uninstall();
            }
        });
        /*
         * On arrête l'acquisition et supprime le fichier, puis on affiche le bandeau de retour et on masque les
         * boutons d'inspection
         */
        fsmTemp.addTransition(EnumAcquisitionState.ETimerPlayState, EnumAcquisitionState.EHoldingState, new Runnable()
        {
            @Override
            public void run()
            {
                if (acquisitionController.isStarted())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
                showBackBannerPopup();
                displayInspectionButtons(false);
            }
        });
        /*
         * On dégèle, arrête l'acquisition et supprime le fichier, puis on affiche le bandeau de retour et on masque
         * les boutons d'inspection
         */
        fsmTemp.addTransition(EnumAcquisitionState.EFreezeState, EnumAcquisitionState.EHoldingState, new Runnable()
        {
            @Override
            public void run()
            {
                // Unfreezes before the started check and the stop, so the controller is out of
                // freeze when it is stopped.
                acquisitionController.unfreeze();
                if (acquisitionController.isStarted())
                {
                    acquisitionController.stop();
                    acquisitionController.deleteAcquisitionFile();
                }
                showBackBannerPopup();
                displayInspectionButtons(false);
            }
        });

        return fsmTemp;
    }

    private FSM<EnumAcquisitionState> getFSM()
    {
        return fsm;
    }

    /**
     * True in ERecordState, EPauseRecordState and ESnapshotState, and false in every other state
     * or while the state is null. Many nodes depend on it: cursor disabling, AVG cursor enabling,
     * pane service edit rights, the function selector, the increment listener and resetCoders.
     */
    @Override
    public IRONode<Boolean> getRecordStartedNode()
    {
        if (recordStartedNode == null)
        {
            recordStartedNode = new AComputeNode<Boolean>(Boolean.class, this, getFSM().getStateNode())
            {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    if (getFSM().getStateNode().getValue() == null)
                    {
                        return false;
                    }
                    else
                    {
                        switch (getFSM().getStateNode().getValue()) {
                            case ERecordState:
                            case EPauseRecordState:
                            case ESnapshotState:
                                return true;
                            default:
                                return false;
                        }
                    }
                }
            };
        }
        return recordStartedNode;
    }

    /**
     * True in pause and in live play, the two states in which no acquisition is writing. It is
     * handed to every indicator view.
     */
    private IRONode<Boolean> getAvgIndicatorStatusNode()
    {
        if (avgIndicatorStatusNode == null)
        {
            avgIndicatorStatusNode = new AComputeNode<Boolean>(Boolean.class, this, getFSM().getStateNode())
            {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue()
                {
                    if (getFSM().getStateNode().getValue() == null)
                    {
                        return false;
                    }
                    else
                    {
                        switch (getFSM().getStateNode().getValue()) {
                            case EPauseRecordState:
                            case ETimerPlayState:
                                return true;
                            default:
                                return false;
                        }
                    }
                }
            };
        }
        return avgIndicatorStatusNode;
    }
	/**
	 * Set by createEmptyScans and cleared at the end of createScans. While it is true, the
	 * component-shown listener does not place views, because an empty build has none.
	 */
	private boolean isEmptyScan = false;

	/**
	 * @return the recordInProgressNode
	 */
	public IRONode<Boolean> getRecordInProgressNode() {
		// Unlike the record started node, only ERecordState gives true here, not pause or
		// snapshot. The speed state and speed label use it, so they show idle values during pause
		// and snapshot.
		if (recordInProgressNode == null) {
			recordInProgressNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
					case ERecordState:
						return true;
					default:
						return false;
					}
				}

			};
		}
		return recordInProgressNode;
	}


	/**
	 * @return the pausedNode
	 */
	public IRONode<Boolean> getPausedNode() {
		if (pausedNode == null) {
			// True only in EPauseRecordState.
			pausedNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
					case EPauseRecordState:
						return true;
					default:
						return false;
					}
				}

			};
		}
		return pausedNode;
	}

	/**
	 * @return the frozenNode
	 */
	public IRONode<Boolean> getFrozenNode() {
		if (frozenNode == null) {
			// True only in EFreezeState, and false while the state is still null.
			frozenNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					if (getFSM().getStateNode().getValue() != null) {
						switch (getFSM().getStateNode().getValue()) {
						case EFreezeState:
							return true;
						default:
							return false;
						}
					} else {
						return false;
					}
				}
			};
		}
		return frozenNode;
	}

	/**
	 * @return the snapshotModeNode
	 */
	public IRONode<Boolean> getSnapshotModeNode() {
		if (snapshotModeNode == null) {
			// True only in ESnapshotState. The mechanical cursor visibility excludes snapshot
			// through it.
			snapshotModeNode = new AComputeNode<Boolean>(Boolean.class, getFSM().getStateNode()) {

				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
					case ESnapshotState:
						return true;
					default:
						return false;
					}
				}
			};
		}
		return snapshotModeNode;
	}

	/**
	 * @return the mecaViewCursorVisibleNode
	 */
	public IRONode<Boolean> getMecaViewCursorVisibleNode() {
		if (mecaViewCursorVisibleNode == null) {
			// The time axis node is fetched once here. The compute node keeps listening to it even
			// after the trajectory changes.
			final TrajectoryTimeAxisNode timeAxisNode = DefaultContext.getGlobalContext()
					.getImpactNode()
					.getReglageNode()
					.getMotionNode()
					.getTrajectoryNode()
					.getFirstAxisNode()
					.getTimeAxisNode();
			// True while a record or pause is in progress outside snapshot mode and the first
			// trajectory axis has no time axis value. For example, a record on an encoded axis
			// gives true, the same record in snapshot mode gives false, and a time-axis trajectory
			// always gives false.
			mecaViewCursorVisibleNode = new AComputeNode<Boolean>(Boolean.class) {
				
				{
					addDependency(getRecordStartedNode());
					addDependency(getSnapshotModeNode());
					addDependency(timeAxisNode);
				}

				@Override
				public Boolean computePropertyValue() {
					final boolean recordStarted = getRecordStartedNode().getValue();
					final boolean snapshotMode = getSnapshotModeNode().getValue();
					final TrajectoryTimeAxis timeAxis = timeAxisNode.getValue();
					return recordStarted && !snapshotMode && timeAxis == null;
				}
			};
		}
		return mecaViewCursorVisibleNode;
	}

	/**
	 * @brief Crée les settings partiels du mode de déclenchement et les envoie au HAL.
	 * @param _modelAtGestion
	 * @param _bForced
	 */
	public void setTriggerMode(IImmutableModelImpact[] _modelAtGestion, boolean _bForced) {
		// The partial settings are built at once from the given models, but they reach the HAL in
		// a queued settings task, which then reconfigures the auto-stop condition on the same
		// queue.
		final IPartialSettingsAcquisitionTrigger trigger = createPartialSettingsForTriggerMode(_modelAtGestion, _bForced);
		final List<IPartialSettingsAcquisitionTrigger> partialSettingsGeneratorDataList = new ArrayList<>();
		partialSettingsGeneratorDataList.add(trigger);
		GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

			@Override
			public void run() {
				APresenter.getApplication().getHAL().configurePartial(
						partialSettingsGeneratorDataList);
				configureAutoStopCondition();
			}
		});
	}
	
	/**
	 * 
	 * @brief Vérifie si l'on possède assez d'indicateurs et les indicateurs
	 *        définis par l'utilisateur sont toujours valides.
	 * @param _readDescriptionNode
	 * @param _uiModelFactory
	 * @param _indicatorsManager
	 */
	public static void checkIndicators(IGlobalContext _readDescriptionNode,
										final ObjectFactory _uiModelFactory,
										final ICaptureIndicatorManager<?> _indicatorsManager) {
		// First pads the layout's indicator list with new factory indicators up to the available
		// count, then walks every indicator node. An unknown measure falls back to the first
		// measure offered, or the indicator is cleared. The salvo falls back to 0 when its rafale
		// is gone. The gate is then forced to a value allowed by the rafale's scan mode and
		// existing gates.
		final ListPropertyNode layoutIndicatorNodeList = _readDescriptionNode
				.getImpactNode()
				.getApplicationNode()
				.getFamilleAppNode()
				.getLayoutAcquisitionNode()
				.getIndicatorsNode();
		// On s'assure que le nombre d'indicateurs défini dans layoutIndicatorNodeList
		// suffise par rapport au nombre d'indicateurs que l'on a à dispo.
		while (layoutIndicatorNodeList.size() < _readDescriptionNode.getCountIndicatorAvailableNode().getValue()) {
			layoutIndicatorNodeList.add(_uiModelFactory.createIndicator());
		}
		ForEachProcedures.indicatorNodes(new ForEachProcedures.IForEachProcess<IndicatorNode>() {
			@Override
			public ForEachProcedures.IForEachProcess.ProcessState processItem(final IndicatorNode _indicatorNode) {
				// Every indicator is unlocked on each pass, whatever its state before.
				_indicatorNode.getLockedNode().setValue(false);
				Optional<? extends ICaptureIndicator> currentIndicator = _indicatorsManager.getMeasure(_indicatorNode.getDataTypeNode().getValue());
				if (!currentIndicator.isPresent()) {
					// Indicateur inconnu : on prend le premier disponible, sinon on vide l'indicateur.
					final List<? extends ICaptureIndicator> indicatorsList = _indicatorsManager.getMeasures();
					// The fallback uses the first measure with its first unit, the first gate id
					// of its gate types or 100 (none) when it has no gate type, and its first
					// cursor type when it has cursors. With no measure at all, data type, unit,
					// gate and cursor are all set to null.
					if (indicatorsList.size() != 0) {
						_indicatorNode.getDataTypeNode().setValue(indicatorsList.get(0).getEnumDataType());
						_indicatorNode.getUnitNode().setValue(indicatorsList.get(0).getEnumUnits().get(0));
						if (!indicatorsList.get(0).getTypeGate().isEmpty()) {
							_indicatorNode.getGateNode().setValue(CaptureMeasUtil.getGateIds(indicatorsList.get(0).getTypeGate())[0]);
						} else {
							_indicatorNode.getGateNode().setValue(100);
						}
						if (!indicatorsList.get(0).getCursors().isEmpty()) {
							_indicatorNode.getCursorTypeNode().setValue(indicatorsList.get(0).getCursors().get(0).getEnumType());
						}
					} else {
						_indicatorNode.getDataTypeNode().setValue(null);
						_indicatorNode.getUnitNode().setValue(null);
						_indicatorNode.getGateNode().setValue(null);
						_indicatorNode.getCursorTypeNode().setValue(null);
					}
				}
				
				final ListPropertyNode refHallListRafaleNode = DefaultContext.getGlobalContext()
						.getImpactNode()
						.getCalibrationNode()
						.getRafalesNode()
						.getListRafaleNode();
				// When the indicator's salvo no longer holds a rafale, the indicator moves to
				// salvo 0 and the checks below read salvo 0's rafale.
				int rafaleId = _indicatorNode.getSalvoNode().getValue();
				RafaleNode rafaleN = (RafaleNode) refHallListRafaleNode.getNodeAt(Rafale.class, rafaleId);
				if (rafaleN.getValue() == null) {
					// La rafale n'existe plus : on revient à la salvo 0
					_indicatorNode.getSalvoNode().setValue(0);
					rafaleId = 0;
					rafaleN = (RafaleNode) refHallListRafaleNode.getNodeAt(Rafale.class, rafaleId);
				}
				// The gate checks depend on the rafale's scan mode. FTP allows no gate, ATFM only
				// 29, 30 or 100, and the other modes need the gate to exist.
				if (ImpactTools.isBalayageFTP(rafaleN.getValue())) {
					// Balayage FTP : aucune porte
					_indicatorNode.getGateNode().setValue(100);
				} else if (ImpactTools.isBalayageATFM(rafaleN.getValue())) {
					int gateForAutoStop = _indicatorNode.getGateNode().getValue();
					// Gates autorisées pour le balayage ATFM : 29, 30 et 100 (aucune)
					if (gateForAutoStop != 29 && gateForAutoStop != 30 && gateForAutoStop != 100) {
						_indicatorNode.getGateNode().setValue(29);
					}
				} else {
					// In the other modes, a gate that points to a missing gate is reset to 0. A
					// delta id needs both of its gates, the synchro id needs the synchro gate node
					// and its value, and a plain id needs that gate's value. Ids 100 and 101 are
					// kept unchecked.
					int gateForAutoStop = _indicatorNode.getGateNode().getValue();
					if (ImpactTools.isDeltaGateId(gateForAutoStop)) {
						final ListPropertyNode portesList = rafaleN.getPortesNode().getListPorteNode();
						final PorteNode firstPorte = (PorteNode) portesList.getNodeAt(Porte.class, ImpactTools.getDeltaFirstGateId(gateForAutoStop));
						final PorteNode secondPorte = (PorteNode) portesList.getNodeAt(Porte.class, ImpactTools.getDeltaSecondGateId(gateForAutoStop));
						if (firstPorte.getValue() == null || secondPorte.getValue() == null) {
							_indicatorNode.getGateNode().setValue(0);
						}
					} else if (gateForAutoStop == 101 || gateForAutoStop == 100) {
						// nothing
					} else if (gateForAutoStop == ModelConstants.SYNCHRO_GATE_ID) {
						final PorteNode porteSynchro = rafaleN.getPortesNode().getPorteSynchroNode();
						if (porteSynchro == null || porteSynchro.getValue() == null) {
							_indicatorNode.getGateNode().setValue(0);
						}
					} else {
						final PorteNode porte = (PorteNode) rafaleN.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateForAutoStop);
						if (porte.getValue() == null) {
							_indicatorNode.getGateNode().setValue(0);
						}
					}
				}
				// On s'assure de la cohérence de ses propriétés par rapport
				// à la famille choisie.
				if (currentIndicator.isPresent()) {
					if (!currentIndicator.get().getEnumUnits().isEmpty()
							&& !currentIndicator.get().getEnumUnits().contains(_indicatorNode.getUnitNode().getValue())) {
						_indicatorNode.getUnitNode().setValue(currentIndicator.get().getEnumUnits().get(0));
					}
					if (currentIndicator.get().getTypeGate().isEmpty()) {
						_indicatorNode.getGateNode().setValue(100); // None.
					}
				}
				return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
			}
		});
	}


	/**
	 * All state changes in this class go through this method, so each one runs the transition
	 * action registered for the current and new states.
	 */
	private void setState(final EnumAcquisitionState _state) {
		getFSM().setState(_state);
	}

	public EnumAcquisitionState getState() {
		return (EnumAcquisitionState) getFSM().getState();
	}

	private Map<IView, Scan> getScanViewMap() {
		if (scanViewMap == null) {
			scanViewMap = new HashMap<IView, Scan>();
		}
		return scanViewMap;
	}

	private Map<Scan, IScanLayeredPane> getScanLayerMap() {
		if (scanLayerMap == null) {
			scanLayerMap = new HashMap<Scan, IScanLayeredPane>();
		}
		return scanLayerMap;
	}

	/**
	 * Returns true only when no view has been registered, which happens before the first
	 * createScans or after deleteLayoutScans.
	 */
	@Override
	public boolean onSettingsTriggerInvalidation_mustCreateScans() {
		// Creer les scans quand on ne possede aucune vue.
		return getScanViewMap().size() == 0;
	}

	@Override
	public void onSettingsTriggerInvalidation_stopAcquisition() {
		// Stops and deletes the file only when the controller reports started. The running flag is
		// cleared in every case.
		if (this.getControleAcquisition().isStarted()) {
			this.getControleAcquisition().stop();
			this.getControleAcquisition().deleteAcquisitionFile();
		}
		setAcquisitionRunning(false);
	}

	@Override
	public void onSettingsTriggerInvalidation_startAcquisition() {
		// Only play and freeze restart paused live acquisition here, so a record, pause or
		// snapshot is never restarted by a settings change. In freeze the freeze topic is then
		// published, and its handler toggles between freeze and play through the machine.
		if (fsm.getState() == EnumAcquisitionState.ETimerPlayState || fsm.getState() == EnumAcquisitionState.EFreezeState) {
			this.getControleAcquisition().start(EAcquisitionMode.RECORDING_PAUSED);
		}
		setAcquisitionRunning(true);
		if (fsm.getState() == EnumAcquisitionState.EFreezeState) {
			EventBus.publish("Inspection_Freeze", null);
		}
	}

	/**
	 * @brief Stocke la correspondance entre les scan essentials et les panneau - vue
	 */
	public Map<ScanEssentials, IView> getPaneViewsMap() {
		// Filled by addScanToLayout, walked by placeViewsInPanes, getScanViews and getScanPanes,
		// and emptied in deleteLayoutScans after every pane has been uninstalled.
		if (paneViewsMap == null) {
			paneViewsMap = new HashMap<ScanEssentials, IView>();
		}
		return paneViewsMap;
	}

	private PropertyChangeListener getComponentShownPCL() {
		if (componentShownPCL == null) {
			// The same listener is registered on the main frame's transitions and on the
			// acquisition panel's transitionEffect property. A null new value while this presenter
			// is showing marks the transition as ended, and services are then attached unless the
			// last build was empty; in that case createScans places them once real views exist.
			componentShownPCL = new PropertyChangeListener() {

				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					if (evt.getNewValue() == null && UiAcquisitionDepartPr.this.isPresenterShowing()) {
						UiAcquisitionDepartPr.this.isTransitionEnded = true;
						if (!UiAcquisitionDepartPr.this.isEmptyScan) {
							placeViewsInPanes();
						}
					}
				}
			};
		}
		return componentShownPCL;
	}

	/**
	 * Utilitaire de mise en place des vues dans les panneaux et l'ajout des services associés
	 */
	private void placeViewsInPanes() {

		// The inspection activation enabled flag. Combined with the record state, it decides when
		// the pane services accept user changes.
		INode accessNode = DefaultContext.getGlobalContext().getCaptureHomeActivationNode().getApplicationActivationNode()
				.getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode();

		// With no pane registered, no service is attached, but patchShotIndicator still runs at
		// the end.
		if (!getPaneViewsMap().isEmpty()) {
			for (Map.Entry<ScanEssentials, IView> pane2View : getPaneViewsMap().entrySet()) {
				ScanEssentials scanEssentials = pane2View.getKey();
				ScanNode scanNode = scanEssentials.scanNode;
				IScanLayeredPane scanPane = scanEssentials.scanPane;
				IView vue = pane2View.getValue();

				int numRafale = scanNode.getNumRafaleNode().getValue();
				// Only the first limitation of a scan is read. The cast assumes that element holds
				// a ScanLimitation, and its value may be null.
				ScanLimitation scanLimitation =
						(ScanLimitation) scanNode.getScanLimitationsNode().getListLimitationsNode().getNodeAt(ScanLimitation.class, 0).getValue();
				RafaleNode rafaleNode = getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
				Integer numPorte = scanNode.getNumPorteNode().getValue();
				PortesNode portesNode = getRafaleNodeAt(numRafale).getPortesNode();

				boolean isTOFD = getModelImpact(numRafale).isTOFDModel();
				boolean isFtp = getModelImpact(numRafale).isFTP();
				boolean isATFM = getModelImpact(numRafale).isATFM();
				boolean isNozzle = getModelImpact(numRafale).isNozzle();
				boolean isImportCivaLaw = ImpactTools.isBalayageImportCivaLaws(rafaleNode.getValue());

				if (vue != null) {
					IViewType viewType = vue.getViewEssentials().getViewType();

					// True when inspection edition is enabled and no record is started.
					// notRecordingFreezeNode additionally requires the freeze button not to be
					// selected, so the reflection display can only be changed in live, unfrozen
					// play.
					AComputeNode<Boolean> notRecordingNode = new AComputeNode<Boolean>(Boolean.class, getRecordStartedNode(), accessNode) {

						@Override
						public Boolean computePropertyValue() {
							//noinspection unchecked
							return ((IRONode<Boolean>) accessNode).getValue() && !getRecordStartedNode().getValue();
						}
					};

					AComputeNode<Boolean> notRecordingFreezeNode = new AComputeNode<Boolean>(Boolean.class, notRecordingNode, getBtnFreezeSelectedNode()) {

						@Override
						public Boolean computePropertyValue() {
							return notRecordingNode.getValue() && !getBtnFreezeSelectedNode().getValue();
						}
					};

					// 3D views only get their selection node and id. None of the 2D services below
					// are attached to them.
					if (viewType.getScanType() == EnumScanType.VIEW_3_D) {

						ScanSelectedNode scanSelectedNode = new ScanSelectedNode(vue, numRafale, numPorte);
						scanPane.setScanView(vue, getIdFromView(vue), scanSelectedNode);

					} else {
						//noinspection unchecked
						APropertyNode<Boolean> displayGatesNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
							.getGatesDisplayNode().getNodeAt(Boolean.class, numRafale);

						// A SEQUENCE limitation gives its maximum as the sequence count for the
						// additional views; a missing or different limitation gives 0. For
						// example, a SEQUENCE limitation with max 3 gives 3.
						int numberSequences = scanLimitation != null && scanLimitation.getType() == EnumScanLimitationType.SEQUENCE
								? scanLimitation.getMax() : 0;
						ScanSelectedNode scanSelectedNode = new ScanSelectedNode(vue, numRafale, numPorte);
						scanPane.setScanView(vue, getIdFromView(vue), scanSelectedNode);

						ScanAScanNode ascanNode = scanNode.getScanAScanNode();

						ScanSScanNode sscanNode = scanNode.getScanSScanNode();
						BalayageNode balayageNode = scanNode.getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();

						// An S-scan gets the gate visibility service. Its additional views are
						// built and recorded for enableCurrentViews unless the salvo is FTP or
						// ATFM.
						if (sscanNode.getValue() != null) {

							scanPane.addServices(ScanServicesFactory.createGraphicVisibilityService(scanPane, displayGatesNode));

							if (!isFtp && !isATFM) {
								List<IView> additionnalViews = getViewScanProvider().buildAdditionnalViewsForSScan(
										vue, displayGatesNode, getRecordStartedNode(),
										numRafale, numPorte, numberSequences, getModelImpact(numRafale), balayageNode, portesNode, this);
								additionnalGraphicViews.put(vue, additionnalViews);
							}
						} // sscan

						// scan base temps, dscan, doit tracer la ligne de mesure des échos sur le B-scan
						if ((sscanNode.getValue() != null || vue.getViewEssentials().getViewType().getScanType() == EnumScanType.D_SCAN) &&
								(balayageNode.getFTPNode().getValue() == null ||
										balayageNode.getFTPNode().getModeNode().getValue() == EnumFTPMode.LL ||
										balayageNode.getFTPNode().getModeNode().getValue() == EnumFTPMode.TT)) {

							// Reflection display is added for S-scans and D-scans when the rafale
							// has no FTP value or its FTP mode is LL or TT, and it is editable
							// only through notRecordingFreezeNode.
							scanPane.addServices(ScanServicesFactory.createReflectionDisplayService(scanPane, notRecordingFreezeNode, balayageNode, true));

						}

						// S, FTP and E scans always get the isometry service. Other scans get it
						// only when their view has an ortho service and they are not one of the
						// C-scan types.
						if (viewType.getScanType() == EnumScanType.S_SCAN || viewType.getScanType() == EnumScanType.FTP_SCAN || viewType.getScanType() == EnumScanType.E_SCAN) {

							scanPane.addServices(ScanServicesFactory.createIsometryScanService(scanPane, scanNode.getIsometryNode(), accessNode));

						} else if (vue.getServiceComponent(AVueOrthoService.class) != null &&
								!EnumSet.of(EnumScanType.C_SCAN, EnumScanType.C_SCAN_TIR_FIXE, EnumScanType.C_SCAN_CUMUL, EnumScanType.C_SCAN_PROFILE).contains(viewType.getScanType())) {

							scanPane.addServices(ScanServicesFactory.createIsometryScanService(scanPane, scanNode.getIsometryNode(), accessNode));
						}

						// TOFD salvos get a time service on A-scans and on the timed mechanical
						// B-scan view.
						if (isTOFD && (ascanNode.getValue() != null || viewType == ViewType.BScanBalMecTps)) {
							scanPane.addServices(ScanServicesFactory.createTimeTofdService(scanPane, rafaleNode, 0, false));
						}

						ScanCScanNode cscanNode = scanNode.getScanCScanNode();
						if (cscanNode.getValue() != null) {

							// Signed amplitude stays offered unless the rafale is ATFM and the
							// scan is a profile C-scan or uses gate 30. Depth is hidden for FTP
							// and ATFM rafales, and thickness for nozzle rafales and imported-law
							// rafales.
							boolean isSignedAmplitudeEnabled = true;
							boolean displayDepth = !isFtp && !isATFM;
							boolean displayThickness = !isNozzle && !isImportCivaLaw;

							if ((scanNode.getScanTypeNode().getValue() == EnumScanType.C_SCAN_PROFILE
									|| scanNode.getNumPorteNode().getValue() == 30) && isATFM) {
								isSignedAmplitudeEnabled = false;
							}

							// A top view always gets depth and thickness turned off, whatever the
							// rafale type.
							if (vue.getViewEssentials().getViewType() != ViewType.TopView) {
								scanPane.addServices(ScanServicesFactory.createDataTypeService(scanPane, cscanNode.getDataTypeNode(),
										NodeFactory.getInstance().createExternalNode(isSignedAmplitudeEnabled),
										NodeFactory.getInstance().createExternalNode(displayDepth),
										NodeFactory.getInstance().createExternalNode(displayThickness),
										NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().getTrueConstNode()));
							} else {
								scanPane.addServices(ScanServicesFactory.createDataTypeService(scanPane, cscanNode.getDataTypeNode(),
										NodeFactory.getInstance().createExternalNode(isSignedAmplitudeEnabled),
										NodeFactory.getInstance().getFalseConstNode(),
										NodeFactory.getInstance().getFalseConstNode(),
										NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().getTrueConstNode()));
							}

							// For a delta gate, a C-scan data type of AMPLITUDE is replaced by
							// DEPTH, so a delta-gate C-scan never opens on amplitude.
							if (ImpactTools.isDeltaGateId(numPorte) && cscanNode.getDataTypeNode().getValue() == EnumDataType.AMPLITUDE) {
								cscanNode.getDataTypeNode().setValue(EnumDataType.DEPTH);
							}
						}

						scanPane.addServices(ScanServicesFactory.createTransformationServices(scanPane, scanNode.getScanTransformNode(), this));

						// The data loss service is only added to mechanical scans when the model
						// is not time scanning.
						if (scanNode.getScanMecaNode().getValue() != null && !ImpactTools.isTimeScanning(getContext().getImpactNode().getValue())) {
							BooleanPropertyNode dataLossDisplayNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDataLossDisplayNode();
							scanPane.addServices(ScanServicesFactory.createDataLossEnableService(scanPane, dataLossDisplayNode));
						}

						if (cscanNode.getValue() != null) {
							// si il y a un cscan c'est lui qui decide le type de données de la palette
							scanPane.addServices(ScanServicesFactory.create2DPaletteService(scanPane, cscanNode.getDataTypeNode(), notRecordingNode));
						} else {
							// si il n'y a pas de cscan la palette est en amplitude
							scanPane.addServices(ScanServicesFactory.create2DPaletteService(scanPane, NodeFactory.getInstance().createExternalNode(EnumDataType.AMPLITUDE), notRecordingNode));
						}

						// The amplitude unit service follows the current rafale's unit node, not
						// this pane's salvo.
						INode currentRafaleAmpUnitNode = DefaultContext.getGlobalContext().getCurrentRafaleAmpUnitNode();
						scanPane.addServices(ScanServicesFactory.createAmpUnitService(scanPane, currentRafaleAmpUnitNode, accessNode));

						// FFT views get a graphic that reads the scan's FFT accessor and the
						// salvo's FFT info visibility flag.
						if (viewType.getScanType() == EnumScanType.FFT_SCAN) {

							// Noeud de Visibilité de l'affichage des infos de la vue FFT
							APropertyNode<Boolean> fftInfoDisplayNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getFftInfoDisplayNode().getNodeAt(Boolean.class, numRafale);

							vue.addGrObj(new FFTGrObj(scanNode.getFFtAccessorNode(), fftInfoDisplayNode));
						}

						// forme de signal
						if (ascanNode.getValue() != null) {

							// en ATFM sur la porte 30 on utilise le type de signal du profil
							if (isATFM && scanNode.getNumPorteNode().getValue() == 30) {

								scanPane.addServices(ScanServicesFactory.createSignalFormService(
										scanPane,
										getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getZoneProfileEnumSignalFormNode(),
										notRecordingNode, NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().createExternalNode(Arrays.asList(EnumSignalForm.values()))));
							} else {

								// Other A-scans follow the salvo's layout signal form, and every
								// signal form value is offered.
								scanPane.addServices(ScanServicesFactory.createSignalFormService(
										scanPane,
										getEnumSignalFormNode(numRafale),
										notRecordingNode,
										NodeFactory.getInstance().getTrueConstNode(),
										NodeFactory.getInstance().createExternalNode(Arrays.asList(EnumSignalForm.values()))));
							}

							// Gate visibility, additional views and persistence are only added to
							// A-scans of salvos that are neither FTP nor ATFM.
							if (!isFtp && !isATFM) {
								scanPane.addServices(ScanServicesFactory.createGraphicVisibilityService(scanPane, displayGatesNode));
								List<IView> additionnalViews =
										getViewScanProvider().buildAdditionnalViewsForAScan(vue, displayGatesNode, getRecordStartedNode(),
												numRafale, numPorte, numberSequences, getModelImpact(numRafale), portesNode, this);
								additionnalGraphicViews.put(vue, additionnalViews);
							}

							if (!isFtp && !isATFM) {
								scanPane.addServices(ScanServicesFactory.createPersistenceServices(scanPane, ascanNode.getPersistentNode(), accessNode));
							}

							// The DAC or TCG display is attached to every A-scan, and
							// addDacTcgService returns without change when the rafale has no DAC.
							addDacTcgService((IIbstViewContext) vue.getViewEssentials().getViewContext(), scanPane, rafaleNode, numRafale, numPorte, numberSequences);

							// l'AVG n'existe pas en mode FTP :
							if (!isFtp) {
								// The AVG cursor service needs a multi-element model whose AVG
								// exists, is switched on and has a reference calibration.
								AVGNode avgNode = getRafaleNodeAt(numRafale).getCalibrationAmplitudeNode().getAVGNode();
								if (getModelImpact(numRafale).isMultiElem() && (avgNode.getValue() != null && avgNode.getOnNode().getValue() &&
										avgNode.getCalibrationAVGRefNode().getValue() != null)) {
									AvgScanService s = createAvgService(scanPane, rafaleNode, numRafale, (IIbstViewContextImpact) vue.getViewEssentials().getViewContext());
									scanPane.addServices(s);
								}
							}
						}

						// Add default services.
						scanPane.addServices(ScanServicesFactory.createDefaultServices(scanPane));

						// Ajout du service de capture écran passant par un zoom.
						CaptureZoomInService.addCaptureZoomInService(vue, new CaptureZoomInService.ICaptureRetrieverIdView() {

							@Override
							public String getIdView(IView view) {
								return getIdFromView(view);
							}
						});
					}
				}
			}

			// Views are activated only after every pane has its services, and only when at least
			// one pane exists.
			enableCurrentViews();
		}

		patchShotIndicator();
	}

	private APropertyNode<EnumSignalForm> getEnumSignalFormNode(int numRafale) {

		return getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode().getNodeAt(EnumSignalForm.class, numRafale);
	}

	/**
	 * permet d'assurer une liste temps reel des vues de type scanType
	 */
	private List<IView> getScanViews(EnumScanType scanType) {
		// Builds a new list on each call from the current pane map, so the result reflects scans
		// rebuilt since the last call.
		List<IView> rv = new ArrayList<>();
		for (final Map.Entry<ScanEssentials, IView> entry : getPaneViewsMap().entrySet()) {
			if (entry.getKey().scanNode.getValue().getScanType() == scanType)
				rv.add(entry.getValue());
		}
		return rv;
	}

	private List<IScanLayeredPane> getScanPanes(EnumScanType scanType) {
		List<IScanLayeredPane> rv = new ArrayList<>();
		for (final Map.Entry<ScanEssentials, IView> entry : getPaneViewsMap().entrySet()) {
			if (entry.getKey().scanNode.getValue().getScanType() == scanType)
				rv.add(entry.getKey().scanPane);
		}
		return rv;
	}

	/**
	 * For every D-scan pane, links the shot angle indicator to the fourth cursor of an E-scan view
	 * context, then to that of an S-scan view context. When both exist, the S-scan link is set
	 * last and is the one kept.
	 */
	private void patchShotIndicator() {
		// patch pour afficher les bons curseurs de shot angle sur les vues d-scan
		List<IView> eViewList = getScanViews(EnumScanType.E_SCAN);
		List<IView> sViewList = getScanViews(EnumScanType.S_SCAN);
		for (IScanLayeredPane pane : getScanPanes(EnumScanType.D_SCAN)) { //Les d scan
			if (eViewList.size() > 0) {
				IIbstViewContext eViewContext = getViewContextFromPane(eViewList, pane);
				//noinspection unchecked
				((ScanLayeredPane) pane).getShotAngleIndicator().setCurseurNode(
						new XToolsValueNode<>((IROValueNode) eViewContext.getCurseurs()[3],
								Integer.class));
			}
			if (sViewList.size() > 0) {
				IIbstViewContext sViewContext = getViewContextFromPane(sViewList, pane);
				//noinspection unchecked
				((ScanLayeredPane) pane).getShotAngleIndicator().setCurseurNode(
						new XToolsValueNode<>((IROValueNode) sViewContext.getCurseurs()[3],
								Integer.class));
			}
		}
	}

	/**
	 * Returns without change when the rafale's amplitude calibration has no DAC. Otherwise it
	 * builds a calibration support for TCG display, stored for release in leaveRoutine. A mono
	 * rafale whose display mode is DAC gets a DAC curve graphic on the view; every other case gets
	 * a displayer service driven by the support's TCG start, range and synchronizing time.
	 */
	private void addDacTcgService(final IIbstViewContext viewContext, IScanLayeredPane scanPane, RafaleNode rafaleN, int numRafale, int numPorte, int numSequence) {

		CalibrationAmplitude calibrationAmplitude = rafaleN.getCalibrationAmplitudeNode().getValue();

		if (ImpactCalibrationTools.hasDac(calibrationAmplitude)) {
			//noinspection unchecked
			APropertyNode<Boolean> displayDacNode =
					DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDacDisplayNode().getNodeAt(Boolean.class, numRafale);

			ICalibrationAmplitudeSupport support = new CalibrationAmplitudeSupport(TrueActivity.get(),
					null,
					getViewScanProvider().getGateNodeManager(),
					getCursorNodeManager(),
					NodeFactory.getInstance().createExternalNode(EnumDisplayDac.TCG),
					NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().createListNode(new ObservableListCore(), Object.class),
					rafaleN,
					rafaleN.getRafaleParamAcqNode().getDepartNode(),
					rafaleN.getRafaleParamAcqNode().getProfondeurNode(),
					displayDacNode,
					getLinearizeNode(),
					NodeFactory.getInstance().getTrueConstNode(),
					NodeFactory.getInstance().createMultiValidatorNode()
			);

			releaseableResources.add(support);

			INumberNode tcgStartNode = support.getTcgStartPointNode();
			INumberNode rangeNode = support.getRangeNode();

			// courbe DAC seulement en mono avec l'affichage DAC, sinon service d'affichage
			final boolean isMono = ImpactTools.isMono(rafaleN.getValue());
			boolean display_dac = isMono && rafaleN.getCalibrationAmplitudeNode().getCalibrationAmplitudeMonoNode()
					.getEnumDisplayDacNode().getValue() == EnumDisplayDac.DAC;

			if (display_dac) {
				ImpactDacCurveGrObj dacCurve = new ImpactDacCurveGrObj(
						viewContext,
						rafaleN,
						tcgStartNode,
						rangeNode,
						UiViewToolsEditionBarPr.ViewToolsCtx.getSingleton().
								getGlobalAScanSignalFormRONode(),
						displayDacNode);
				scanPane.getScanView().addGrObj(dacCurve);
			} else {
				scanPane.addServices(ScanServicesFactory.
						createDacGrObjDisplayerScanService(
								scanPane,
								DefaultContext.getGlobalContext().getCaptureHomeActivationNode().
										getAnalysisActivationNode().getAnalysisManagementActivationNode().getEnabledNode(),
								rafaleN,
								displayDacNode,
								support,
								tcgStartNode,
								rangeNode,
								support.getSynchronizingTimeNode(),
								this));
			}
		}
	}

	@Override
	public void entryRoutine() {
		// forcer la mise-à-jour des noeuds de calibration
		getBeamCharacteristicsMonoTrigger();
		// Review state is reset before the base entry routine runs: no inspection file is selected
		// and the 3D all-PA selection is off.
		getContext().get3DAllPASelectedNode().setValue(false);
		getContext().getInspectionImpactDataFileNode().setValue(null);
		super.entryRoutine();
		// New properties for each visit, created before the machine enters play so transitions can
		// set flags on them.
		acquisitionInfoProperties = new AcquisitionInfoProperties();

		// passage de la machine d'état dans l'état ETimerPlayState
		setState(EnumAcquisitionState.ETimerPlayState);
		ForEachProcedures.updateAllGain(ModelMode.Acquisition_Enregistrement);

		getFrameImpact().getUiImpact().getImpactNavigationPanel().show(getStepNavigation());

		// Published later on the event queue, after the entry routine has finished.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				EventBus.publish("ModeScan", null);
			}
		});

		ImpactModelUtilities.updateLayoutsName(getContext(), getComponent().getTabbedCardPanelScans(), getFrameImpact().getFrameSize());

		// Also started by the preference listener from install when the preference is switched on
		// later. The isStarted check keeps the task from starting twice.
		if ((boolean) getApplication().getAppPropertyNodesProvider().getRemoteServerEnableNode().getValue() && !remoteServerTask.isStarted()) {
			remoteServerTask.start();
		}
	}

	private ImpactNavigationPanel.StepNavigation getStepNavigation() {
		return ImpactNavigationPanel.StepNavigation.ACQUISITION;
	}

    /**
     * Frequency used for time scanning: 1000 / max(trigger duration from PRF, trigger duration) /
     * time axis step. For example, durations 0.25 and 0.5 with step 2 give 1000 / 0.5 / 2 = 1000.
     * With no step value the result is NaN, which the speed label shows as not available.
     */
    private IRONode<Double> getSpeedKHzNode() {
        if (speedKHzNode == null)
            speedKHzNode = new AComputeNode<Double>(Double.class, this,
                    getContext().getAcquisitionInformationNode().getProcessTriggerDurationNode(),
                    getContext().getAcquisitionInformationNode().getProcessTriggerDurationFromPRFNode(),
                    getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode()
                            .getTimeAxisNode().getStepNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Double computePropertyValue() {
                    double triggerDuration = getContext().getAcquisitionInformationNode()
                            .getProcessTriggerDurationNode().getValue();
                    double triggerDurationFromPRF = getContext().getAcquisitionInformationNode()
                            .getProcessTriggerDurationFromPRFNode().getValue();
                    Double lineStep = getContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode()
                            .getFirstAxisNode().getTimeAxisNode().getStepNode().getValue();
                    if (lineStep != null)
                        return 1000.0 / Math.max(triggerDurationFromPRF, triggerDuration) / lineStep;
                    else
                        return Double.NaN;
                }
            };

        return speedKHzNode;
    }

    private IRONode<SpeedState> getMechanicalStateSpeedNode() {
        if (mechanicalStateSpeedNode == null) {
            // The maximum speed node is fetched once and shared by the state and label nodes.
            final IRONode<Double> mechanicalSpeedMaxNode = DefaultContext.getGlobalContext()
                    .getAcquisitionInformationNode().getMechanicalSpeedMaxNode();
            mechanicalStateSpeedNode = new AComputeNode<SpeedState>(SpeedState.class, this,
                    getContext().getAxisSpeedNode(0),
                    getMechanicalCoderSpeedNode(),
                    mechanicalSpeedMaxNode,
                    getSpeedKHzNode(),
                    getRecordInProgressNode(),
                    getContext().getMdrInProgressNode()) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public SpeedState computePropertyValue() {
                    // Checks run in a fixed order: no record in progress gives Idle before the MDR
                    // flag is read, and an MDR in progress gives Error before any speed is
                    // compared.
                    if (getRecordInProgressNode().getValue().equals(Boolean.FALSE))
                        return SpeedState.Idle;
                    if (getContext().getMdrInProgressNode().getValue().equals(Boolean.TRUE)) {
                        return SpeedState.Error;
                    }
                    if (getMechanicalCoderSpeedNode().getValue()) {
                        // For example, a maximum of 100 gives a threshold of 70: speed 50 is
                        // Normal, 70 to 100 is Warning and 101 is Error. Absolute values are
                        // compared, so a negative axis speed is judged by its size.
                        double maxValue = Math.abs(mechanicalSpeedMaxNode.getValue());
                        double warningThreshold = 70 * maxValue / 100.0;
                        double currentValue = Math.abs(getContext().getAxisSpeedNode(0).getValue());

                        if (currentValue < warningThreshold) {
                            return SpeedState.Normal;
                        } else {
                            if ((currentValue >= warningThreshold) && (currentValue <= maxValue)) {
                                return SpeedState.Warning;
                            } else {
                                return SpeedState.Error;
                            }
                        }

                    } else {
                        return SpeedState.Normal;
                    }
                }
            };
        }

        return mechanicalStateSpeedNode;
    }

    private IRONode<Boolean> getMechanicalCoderSpeedNode() {
        if (mechanicalCoderSpeedNode == null) {
            final MotionTrajectoryNode trajectoryNode = DefaultContext.getGlobalContext().getImpactNode()
                    .getReglageNode().getMotionNode().getTrajectoryNode();
            // True unless the trajectory is time scanning, in which case speed is shown as a timer
            // frequency instead.
            mechanicalCoderSpeedNode = new AComputeNode<Boolean>(Boolean.class, this, trajectoryNode) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    return !ImpactTools.isTimeScanning((MotionTrajectory) trajectoryNode.getValue());
                }
            };
        }
        return mechanicalCoderSpeedNode;
    }

    private IRONode<String> getMechanicalSpeedNode() {
        if (mechanicalSpeedNode == null) {

            final EnumUnitNode distanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();
            final IRONode<Double> mechanicalSpeedMaxNode = DefaultContext.getGlobalContext()
                    .getAcquisitionInformationNode().getMechanicalSpeedMaxNode();
            final IRONode<Double> speedTimerNode = getSpeedKHzNode();

            // With coder scanning, the label shows the maximum allowed speed while not recording
            // and the absolute speed of axis 0 while recording, both converted by the speed
            // converter. In inches the value is multiplied by 1000 and shown with up to two
            // decimals. With time scanning it shows the timer frequency times 1000 as a whole
            // number. NaN always gives the not-available text.
            mechanicalSpeedNode = new AComputeNode<String>(String.class, this,
                    getContext().getAxisSpeedNode(0),
                    getMechanicalCoderSpeedNode(),
                    distanceUnitNode,
                    getRecordInProgressNode(),
                    mechanicalSpeedMaxNode,
                    speedTimerNode) {
                {
                    addActivityUpdate(this);
                }

                @Override
                public String computePropertyValue() {
                    if (getMechanicalCoderSpeedNode().getValue()) {
                        double speedVal;
                        if (!getRecordInProgressNode().getValue()) {
                            // not recording: show the max allowed speed
                            speedVal = SpeedMeterInchConverter.get().convertForward(mechanicalSpeedMaxNode.getValue());
                        } else {
                            speedVal = SpeedMeterInchConverter.get()
                                    .convertForward(Math.abs(getContext().getAxisSpeedNode(0).getValue()));
                        }

                        if (distanceUnitNode.getValue() == EnumUnit.INCH) {
                            speedVal = speedVal * 1000;
                            return Double.isNaN(speedVal) ? ResourceService.getDefault().getBundle()
                                    .getString(LocalizedResources.General.LBL_NOT_AVAILABLE) : formatterInch.format(speedVal);
                        }
                        return Double.isNaN(speedVal) ? ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.General.LBL_NOT_AVAILABLE) : formatter.format(speedVal);

                    } else {
                        double speedKhzVal = speedTimerNode.getValue();
                        speedKhzVal = speedKhzVal * 1000;
                        return Double.isNaN(speedKhzVal) ? ResourceService.getDefault().getBundle()
                                .getString(LocalizedResources.General.LBL_NOT_AVAILABLE) : formatter.format(speedKhzVal);
                    }
                }
            };
        }

        return mechanicalSpeedNode;
    }

    private IRONode<String> getMechanicalSpeedMaxLabelNode() {
        if (mechanicalSpeedLabelNode == null) {
            final EnumUnitNode distanceUnitNode = getContext().getPreferencesNode().getDistanceUnitNode();

            // Coder scanning shows mm/s when the distance unit is millimetre and in/s for any
            // other unit. Time scanning shows hertz.
            mechanicalSpeedLabelNode = new AComputeNode<String>(String.class, this,
                    distanceUnitNode, getMechanicalCoderSpeedNode()) {
                {
                    addActivityUpdate(this);
                }
                @Override
                public String computePropertyValue() {
                    if (getMechanicalCoderSpeedNode().getValue()) {
                        EnumUnit unit;
                        if (distanceUnitNode.getValue() == EnumUnit.MILIMETER)
                            unit = EnumUnit.MILIMETER_PER_SECOND;
                        else
                            unit = EnumUnit.INCH_PER_SECOND;
                        return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(unit));
                    } else {
                        EnumUnit unit = EnumUnit.HERZ;
                        return ResourceService.getDefault().getBundle().getString(LangUtils.getBundleKey(unit));
                    }
                }
            };
        }
        return mechanicalSpeedLabelNode;
    }

    /**
     * Null before the first entryRoutine, because the properties are created there.
     */
    public AcquisitionInfoProperties getAcquisitionInfoProperties() {
        return acquisitionInfoProperties;
    }

    public MessagePopupOK getMissingSignalGatePopup() {
        if (missingSignalGatePopup == null) {
            // Created on first use and painted with the to-do button gradient.
            // onAcquisitionDepartStart sets its text each time before showing it.
            missingSignalGatePopup = new MessagePopupOK("Inspection_MissingSignalGate_PopupOK",
                    new LocalizedString(ResourceService.getDefault().getBundle(),
                            LocalizedResources.Specific.Inspection.MissingMecaPopUp.LBL_WARNING)) {
                @Override
                public Color createGradientColor1() {
                    return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_1;
                }

                @Override
                public Color createGradientColor2() {
                    return UiColorFactory.General.Button.State.ToDo.BACKGROUND_GRADIENT_2;
                }
            };
        }

        return missingSignalGatePopup;
    }

    /**
     * Called before each start and each snapshot start. It estimates the storage a record needs
     * from the frame size and the scanning and increment position counts, adds the coder reserve
     * for encoded trajectories, and compares the result with free storage. It returns the free
     * space when the frame size and space checks pass, or -1 after showing the matching error
     * popup.
     */
    private long checkAcquisitonConfiguration() {

        LogSettings.printLn(
                "------------------------------------------------------------------------------------");
        LogSettings.printLn(
                "---------------------CHECK ACQUISITION CONFIGURATION--------------------------------");
        LogSettings.printLn(
                "------------------------------------------------------------------------------------");

        // Acquisition information is refreshed first, so the frame size read below matches the
        // current settings.
        GekkoUtil.getApplication().updateAcquisitionInformation();
        IAcquisitionInformation acquisitionInformation = getContext().getAcquisitionInformationNode().getValue();

        // Compute the storage size needed by the acquisition
        IAxisPositionAccessor backgroundScannerAccessor = getZoomNodeContext().getScanningPositionAccessorNode()
                .getValue();
        IAxisPositionAccessor backgroundIncrementAccessor = getZoomNodeContext().getIncrementPositionAccessorNode()
                .getValue();
        long acquisitionDataSize = ImpactTools.computeStorageSize(acquisitionInformation.getFrameSize(),
                backgroundScannerAccessor.getPositionCount(), backgroundIncrementAccessor.getPositionCount(),
                getContext().getImpactNode().getValue());

        // Encoded trajectories add the coder storage reserve, rounded down to whole frames
        if (DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTypeNode().getValue() == TrajectoryAxisNode.TrajectoryAxisType.Encoded) {
            // The reserve is a percentage of the estimate, rounded down to whole frames. For
            // example, 10000 bytes with a 5 percent reserve gives 500, and with 64-byte frames 500
            // / 64 = 7 frames, so 448 bytes are added for a total of 10448.
            acquisitionDataSize += (long) (acquisitionDataSize * HardwarePropertiesManager.getStorageAcquisitionCodeurReserve()/ 100.0) / acquisitionInformation.getFrameSize() * acquisitionInformation.getFrameSize();
        }

        LogSettings.printLn("SSDInfo", "   TotalSpace=",
                LogSettings.convertByteSizeToString(getApplication().getHAL().getStorageTotalSpace()),
                "o   FreeSpace=", LogSettings.convertByteSizeToString(getApplication().getHAL().getStorageFreeSpace()),
                "o");

        // the maximum size of acquisition is the free space of the SSD
        long acquisitionSizeMax = getApplication().getHAL().getStorageFreeSpace();
        LogSettings.printLn("AcquisitionDataSize=", LogSettings.convertByteSizeToString(acquisitionDataSize),
                "o  acquisitionSizeMax=", LogSettings.convertByteSizeToString(acquisitionSizeMax), "o");

        // The frame size check runs first. A frame that is too large returns -1 without checking
        // disk space, and only its own popup is shown.
        if (checkAcquisitionConfigurationFrameSize(acquisitionInformation)) {
            if (acquisitionDataSize > acquisitionSizeMax) {

                FullDiskWarningPopup fullDiskWarningPopup = new FullDiskWarningPopup(
                        "Inspection_InspectionTooBig_PopupOK",
                        LocalizedResources.Specific.Configuration.LBL_ACQUISITION_TITLE,
                        LocalizedResources.Specific.Configuration.MSG_ACQUISITION_TOO_BIG);
                getFrameImpact().putErrorPanel(fullDiskWarningPopup);

                LogSettings.printLn(
                        "------------SSD Free Space Failed---------------------------------------------------");
                return -1L;
            }
        } else {
            return -1L;
        }

        LogSettings.printLn(
                "--------Inpection Configuration OK--------------------------------------------------");
        return acquisitionSizeMax;

    }

    private boolean checkAcquisitionConfigurationFrameSize(IAcquisitionInformation acquisitionInformation) {
        // A frame larger than the firmware's maximum frame size is refused with its own popup.
        if (acquisitionInformation.getFrameSize() > getApplication().getHAL().getFirmwareProperties().getFrameSizeMax()) {

            MessagePopupOK frameWarningPopup = new MessagePopupOK("Inspection_FrameTooBig_PopupOK",
                    new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.LBL_FRAME_TITLE));
            frameWarningPopup.setMessage(new LocalizedString(resourceBundle, LocalizedResources.Specific.Configuration.MSG_FRAME_TOO_BIG));
            getFrameImpact().putErrorPanel(frameWarningPopup);

            LogSettings.printLn(
                    "----------Frame Size Failed---------------------------------------------------------");
            return false;
        }
        return true;
    }

    //---------------------------------------------------------------------------
    // EventBus listeners
    //---------------------------------------------------------------------------

    @EventTopicSubscriber(topic = "Inspection_SnapshotStart")
    public void onAcquisitionDepartSnapshot(String topic, UiAcquisitionDepartPr presenter) {
        // A snapshot only needs the storage and frame checks. The mechanical view and signal gate
        // checks of a normal start are not run.
        setAcquisitionSizeMax(checkAcquisitonConfiguration());
        if (getAcquisitionSizeMax() > 0) {
            setState(EnumAcquisitionState.ESnapshotState);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_Start")
    public void onAcquisitionDepartStart(String topic, Object context) {
        // Checks run in this order: storage and frame size, then some layout must hold a
        // mechanical view, then every mono salvo not recording by gate needs a signal-recording
        // gate. The first failure shows its popup, and only when all checks pass does the machine
        // move to record.
        setAcquisitionSizeMax(checkAcquisitonConfiguration());
        if (getAcquisitionSizeMax() > 0) {
            String  missingCalibLine = buildMessageCheckSignalGateMono();
            if (!checkLayoutScans()) {
                getFrameImpact().putPanel(getComponent().getMissingMecaPopup());
            } else  if (!missingCalibLine.equals("")) {
                getMissingSignalGatePopup().getMessageEditorPane().setText (missingCalibLine);
                getFrameImpact().putPanel(getMissingSignalGatePopup());
            } else {
                setState(EnumAcquisitionState.ERecordState);
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_Stop")
    public void onAcquisitionDepartStop(String topic, Object context) {
        // Moving to pre-stop runs the transition that matches the current state: record, pause or
        // snapshot.
        setState(EnumAcquisitionState.EPreStopRecordState);
    }

    @EventTopicSubscriber(topic = "Inspection_AutoStop")
    public void onAcquisitionDepartAutoStop(String topic, Object props) {
        // Auto stop is only honoured during a record or a snapshot. In any other state the event
        // is ignored.
        if (getFSM().getState() == EnumAcquisitionState.ERecordState) {
            LogSettings.printLn( "Auto stop event !");
            setState(EnumAcquisitionState.EPreStopRecordState);
        } else if (getFSM().getState() == EnumAcquisitionState.ESnapshotState) {
            LogSettings.printLn( "Snapshot event !");
            setState(EnumAcquisitionState.EPreStopRecordState);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_AutoStopOnError")
    public void AcquisitionDepartAutoStopOnError(String topic, Object props) {

        // Unlike the plain auto stop, a stop on error only ends a record, not a snapshot.
        if (getFSM().getState() == EnumAcquisitionState.ERecordState) {
            LogSettings.printLn( "Auto stop on error event !");
            setState(EnumAcquisitionState.EPreStopRecordState);
        }
    }

    /**
     * Handler of the PAUSE event. Pauses the record if it is running, resumes it otherwise.
     */
    @EventTopicSubscriber(topic = "Inspection_Pause")
    public void onAcquisitionDepartPauseResume(String topic, Object context) {
        // Any state other than record, pause included, is treated as a resume request. From play
        // this asks for a play-to-record change with none of the start checks.
        if (getState() == EnumAcquisitionState.ERecordState) {
            onAcquisitionDepartPause(null, null);
        } else {
            onAcquisitionDepartResume(null, null);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_DoPause")
    public void onAcquisitionDepartPause(String topic, Object context) {
        setState(EnumAcquisitionState.EPauseRecordState);

    }

    @EventTopicSubscriber(topic = "Inspection_DoResume")
    public void onAcquisitionDepartResume(String topic, Object context) {
        setState(EnumAcquisitionState.ERecordState);

    }

    @EventTopicSubscriber(topic = "Inspection_OutOfMemory")
    public void onAcquisitionDepartOutOfMemory(String topic, Object context) {
        // Setting the flag makes checkConfiguration fail until the next entry, and the flag is
        // passed on when the recording is prepared for review.
        this.errorFlag = true;
        getFrameImpact().putPanel(getComponent().getOutOfMemoryPopup());
    }

    @EventTopicSubscriber(topic = "Inspection_OutOfMemory_PopupOK")
    public void onAcquisitionDepartOutOfMemoryPopupOK(String topic, Object context) {
        // Selecting the configuration button takes the user away from this screen after the popup.
        getFrameImpact().getUiImpact().getBtnReglage().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_StartPM")
    public void onAcquisitionDepartStartPM(String topic, Object context) {
        getApplication().getHAL().getPerformanceMonitoring().start();
    }

    @EventTopicSubscriber(topic = "Inspection_StopPM")
    public void onAcquisitionDepartStopPM(String topic, Object context) {
        getApplication().getHAL().getPerformanceMonitoring().stop();
    }


    /*
     * Export the value of the data loss rate indicator
     */
    @EventTopicSubscriber(topic = "Inspection_ExportDataLossRateIndicator")
    public void onAcquisitionDepartExportDataLossRateIndicator(String topic, Object context) {
        // Exports the value of every indicator whose data type is DATA_LOSS_RATE, one after the
        // other in index order. The cast assumes each of those indicators holds a Double value.
        for (int i = 0; i < getContext().getCountIndicatorAvailableNode().getValue(); i++) {
            IndicatorNode indicatorNode = getCurrentIndicatorNode(i);
            if (indicatorNode.getDataTypeNode().getValue() == EnumDataType.DATA_LOSS_RATE) {
                getApplication().getHAL().getPerformanceMonitoring()
                        .exportMissedDataRateToSdtExchangeFile((Double) indicatorNode.getValueNode().getValue());
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_ResetPM")
    public void onAcquisitionDepartResetPM(String topic, Object context) {
        getApplication().getHAL().getPerformanceMonitoring().reset();
    }

    @EventTopicSubscriber(topic = "Inspection_ExportPM")
    public void onAcquisitionDepartExportPM(String topic, Object context) {
        // The CSV goes to CapturePM_Results.csv in the log folder, after the exchange file export.
        Path dumpPath = Paths.get((getApplication().getAppProperties().getLogDirPath())).resolve("CapturePM_Results.csv");
        getApplication().getHAL().getPerformanceMonitoring().exportToSdtExchangeFile();
        getApplication().getHAL().getPerformanceMonitoring().exportToCSV(dumpPath.toFile());
    }

    @EventTopicSubscriber(topic = "Inspection_StartCoderSimulation")
    public void onAcquisitionDepartStartCoderSimulation(String topic, Object context) {
        // The topic payload must be an Integer frequency. Only simulation channel 0 is enabled,
        // with its direction not inverted.
        int frequency = (Integer) context;

        CoderSimu coderSimulation = new CoderSimu();
        coderSimulation.simuEnabled[0] = true;
        coderSimulation.freq[0] = frequency;
        coderSimulation.directionInverted[0] = false;

        getApplication().getHAL().setCoderSimu(coderSimulation);
    }

    @EventTopicSubscriber(topic = "Inspection_StopCoderSimulation")
    public void onAcquisitionDepartStopCoderSimulation(String topic, Object context) {
        // A fresh settings object with channel 0 disabled. Its other fields keep their defaults.
        CoderSimu coderSimulation = new CoderSimu();
        coderSimulation.simuEnabled[0] = false;
        getApplication().getHAL().setCoderSimu(coderSimulation);
    }

    @Override
    public void resetCoders() {
        // Coders are only reset when no record is started, and a timeout is logged instead of
        // being thrown.
        if (getRecordStartedNode().getValue() == false) {
            try {
                super.resetCoders();
            } catch (TimeoutException e) {
                LogSettings.printLn(e.getMessage());
            }
        }
    }

    //---------------------------------------------------------------------------
    // Accessors
    //---------------------------------------------------------------------------

    public PropertyChangeListener getIncrementListener() {
        if (incrementListener == null) {
            // While a record is started, any change of axis 1's position queues a reset of the
            // D-scan and cumulative D-scan grids, so those views restart for the new increment.
            incrementListener = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    if (getRecordStartedNode().getValue() == true) {
                        Iterable allGrids = getFrameReaderManager().getDataAccessorProvider().getAllGrids(EnumScanType.D_SCAN,
                                EnumScanType.D_SCAN_CUMUL);
                        getAppController().pushTask(GraphicTaskFactory.resetFrameGrids(allGrids));
                    }
                }
            };
        }

        return incrementListener;
    }

    public void cancelSaveInspection() {
        // Returning to pre-stop runs the saving-to-pre-stop transition, which hides the folder
        // popup.
        setState(EnumAcquisitionState.EPreStopRecordState);
    }

    /**
     * Switches the end popup to processing mode, then, on a later event-thread turn, prepares the
     * model for review, writes the inspection and moves the machine on. Without data file cleanup
     * the move happens at once. With cleanup on, it waits for the cleanup manager's end callback,
     * which also leaves processing mode.
     */
    public void saveNewInspection(String saveDir, String fileName, String requestId) {

        // initialisation du rapport type fonction de la config preference inspect
        EnumRapportSelectExportNode rapportExportNode =
                getContext().getPreferencesNode().getRapportSelectExportNode(); // RapportTypeExportComboBox

        // A report type activity is created from the context and given the preference's export
        // selection.
        RapportTypeControl activity = new RapportTypeControl(getContext());
        activity.getRapportSelectExportNode().setValue(rapportExportNode.getValue());

        // Display Processing Mode view
        getComponent().getUiAcquisitionEndPopup().goToProcessingMode();
        SwingUtilities.invokeLater(() -> {

            final ImpactNode impactNode = getContext().getImpactNode();

            // Clonage de la cinématique
            impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                    .getOffsetNode().setValue(ObjectFactoryEx.cloneOffset(impactNode.getValue()));

            // Adaptation des scanners de relecture
            ImpactTools.changeRelectureScanType(impactNode.getValue(),
                    impactNode.getApplicationNode().getValue(), errorFlag);

            // Adpatation tofd tools to the recording scan
            ImpactTools.updateTofdTools(impactNode.getValue());

            // Creation de la liste des portes
            SoftGateMap selections = new SoftGateMap();
            // The soft gate map is set on its node before it is filled, so the node holds the same
            // object that addAll then fills.
            impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode()
                    .getSoftGateMapNode().setValue(selections);
            selections.getSoftGate().addAll(GateTools.createSoftGateList(impactNode.getValue(),
                    false, UiColorFactory.General.Gate.GATE_1.getRGB()));

            // Création du RAPPORT_DETAILS de cette inspection avec les informations propres à
            // l'enregistremen
            initJobInformationReport();

            // Sauvegarde de l'enregistrement
            saveRecordingFile(saveDir, fileName);



            // After a save-only the machine returns to play, then a later event-thread task
            // restores the acquisition scan types and completes the request. After
            // save-and-analyse it moves to analysis, and the request id is not completed here.
            Runnable stateChanger = () -> {
                if (getFSM().getState() == EnumAcquisitionState.ESavingOnlyState) {
                    setState(EnumAcquisitionState.ETimerPlayState);
                    // Changer la cinétique des scans sur play depuis qu'on n'est plus en mode
                    // recording
                    SwingUtilities.invokeLater(() -> {
                        ImpactTools
                                .changeAcquisitionScanType(getContext().getImpactNode().getValue());
                        RequestService.instance().complete(requestId);
                    });
                } else {
                    setState(EnumAcquisitionState.EAnalyseState);
                }
            };

            // Cleanup is only launched when the preference is ON. Otherwise the state changes
            // straight after the save.
            if (getContext().getPreferencesNode().getEnumCleanUpDataFileNode()
                    .getValue() == EnumCleanUpDataFile.ON) {
                InspectionImpactDataFile rep = new InspectionImpactDataFile(saveDir, fileName);
                CaptureCleanUp cleanUp = new CaptureCleanUp(rep);
                CaptureCleanUpManager.getInstance().launch(cleanUp,
                        () -> SwingUtilities
                                .invokeLater(() -> GekkoUtil.getFrame().enterProcessingMode()),
                        () -> SwingUtilities.invokeLater(() -> {
                            GekkoUtil.getFrame().exitProcessingMode(null);
                            stateChanger.run();
                        }));
            } else {
                stateChanger.run();
            }
        });

    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Home")
    public void onAcquisitionDepartGoHome(String topic, Object object) {
        // If a save-as is required, shows the resume popup aimed at home and completes the request
        // at once. Otherwise home is resumed with the topic passed as the request id.
        if (getUiImpactPr().needToDisplaySaveAsPopup()) {
            getFrameImpact().putPanel(getFrameImpact().getUiImpact().getResumeAccueilPopup());
            getFrameImpact().getUiImpact().getResumeAccueilPopup()
                    .setDestination(ResumeAccueilPopup.DESTINATION.ACCUEIL);
            RequestService.instance().complete(topic);
        } else {
            getUiImpactPr().resumeAccueil(topic);
        }
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Equipment")
    public void onAcquisitionDepartGoEquipment(String topic, Object object) {
        // The end popup's navigation buttons only select the matching main frame button, which
        // changes the screen.
        getFrameImpact().getUiImpact().getBtnPrepVerif().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Settings")
    public void onAcquisitionDepartGoSettings(String topic, Object object) {
        getFrameImpact().getUiImpact().getBtnCalibration().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Configuration")
    public void onAcquisitionDepartGoConfiguration(String topic, Object object) {
        getFrameImpact().getUiImpact().getBtnReglage().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_GoAgain")
    public void onAcquisitionDepartRestartAcquisition(String topic, Object object) {
        // Going again from pre-stop runs the transition that discards the record and restarts
        // paused acquisition.
        setState(EnumAcquisitionState.ETimerPlayState);
    }

    private void initJobInformationReport() {
        // The report details receive a clone of the job details, so filling them below leaves the
        // job details unchanged.
        getReglageNode().getReportJobDetailsNode().setValue(getJobDetailsNode().cloneValue());
        // One instant is taken, so the date and time fields describe the same moment.
        Date today = Calendar.getInstance().getTime();

        // When the cloned field list is null, the clone is kept as copied and nothing is filled.
        if (getReglageNode().getReportJobDetailsNode().getJobFieldsNode().getFieldsNode()
                .getValue() == null) {
            return;
        }

        for (JobField field : getReglageNode().getReportJobDetailsNode().getJobFieldsNode()
                .getFieldsNode()) {
            switch (field.getFieldType()) {
                case SYSTEM_SERIAL_NUMBER:
                    // The serial number is read from the HAL each time. The calibration date is
                    // written as yyyy-MM-dd only when the platform is calibrated and has a date,
                    // otherwise the field keeps its value.
                    field.setFieldValue(getApplication().getHAL().getPlatformSN());
                    break;
                case SYSTEM_CALIBRATION_DATE:
                    if (GekkoUtil.getApplication().getHAL().getPlatformProperties()
                            .isCalibrated()) {
                        Date calibrationDate = GekkoUtil.getApplication().getHAL()
                                .getPlatformProperties().getCalibrationDate();
                        if (calibrationDate != null) {
                            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                            field.setFieldValue(dateFormat2.format(calibrationDate));
                        }
                    }
                    break;
                case INSPECTION_DATE:
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    field.setFieldValue(dateFormat.format(today));
                    break;
                case INSPECTION_TIME:
                    // The time pattern starts with a space, so 14:05:09 is stored as " 14:05:09".
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat(" HH:mm:ss");
                    field.setFieldValue(dateFormat1.format(today));
                    break;
                case REPORT_NAME:
                    // The report name is taken from the save popup's name field only when the
                    // field is empty, so a name typed in the job details is kept.
                    if (field.getFieldValue().isEmpty()) {
                        field.setFieldValue(
                                getComponent().getSaveFileFolderPopup().getFtfName().getText());
                    }
                    break;
                default:
                    // Do nothing
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Resume")
    public void onAcquisitionDepartResumeAcquisition(String topic, Object object) {
        // Resuming from pre-stop runs the transition that starts a new RECORDING acquisition.
        setState(EnumAcquisitionState.ERecordState);
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_SaveInspection")
    public void onAcquisitionDepartSaveInspection(String topic, Object object) {
        // Moving to save-only shows the folder popup. Its confirmation then calls
        // saveNewInspection.
        setState(EnumAcquisitionState.ESavingOnlyState);
    }

    private void showSaveFileFolderPopup() {
        getFrameImpact().putPanel(getComponent().getSaveFileFolderPopup());
    }

    private void hideSaveFileFolderPopup() {
        getFrameImpact().removePanel(getComponent().getSaveFileFolderPopup());
    }

    @EventTopicSubscriber(topic = "Inspection_EndPopup_Analysis")
    public void onAcquisitionDepartReadInspection(String topic, Object object) {
        setState(EnumAcquisitionState.ESavingAndAnalyzingState);
    }

    /**
     * Walks every 3D scan of every acquisition layout and turns data projection off when the 3D
     * data projection license feature is false. Scans that are not 3D are left untouched.
     */
    private void updateDisplayDataProjection() {
        // Disables the display of any data projections if the corresponding license is not granted
        for (Layout layout : getGlobalContext().getImpactNode().getApplicationNode()
                .getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode()) {
            for (int i = 0; i < layout.getScans().size(); i++) {
                Scan scan = layout.getScans().get(i);
                if (scan instanceof Scan3D) {
                    Scan3D scan3D = (Scan3D) scan;
                    if (!(boolean) getApplication().getLicenseManager().getLicenseFeatureNode()
                            .getFeatureNode(LICFeature.LICF_Analyze_3D_DataProjection).getValue()) {
                        scan3D.setDisplayDataProjection(false);
                    }
                }
            }
        }
    }

    /**
     * Sets the review scan types and data projection on the calling thread. A worker thread then
     * builds the inspection file from the last save folder and the popup's name, and switches
     * cursors and the reviewed file with invokeAndWait, so they are in place before report
     * preparation. It also queues the spinner and the auto report flag, then prepares the report
     * off the event thread. Any failure is rethrown unchecked on the worker thread.
     */
    private void goToAnalysis(boolean withError) {

        final ImpactNode impactNode = DefaultContext.getGlobalContext().getImpactNode();
        // Adaptation des scanners de relecture
        ImpactTools.changeRelectureScanType(impactNode.getValue(),
                impactNode.getApplicationNode().getValue(), withError);
        updateDisplayDataProjection();

        // Specific thread for spinner
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    String inspectionName =
                            getComponent().getSaveFileFolderPopup().getFtfName().getText();

                    final InspectionImpactDataFile controlImpactDataFile =
                            new InspectionImpactDataFile(lastSaveDir, inspectionName);

                    // Switches the cursors to review mode and sets the inspection file to review
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            try {
                                getCursorNodeManager().uninstall();
                                getCursorNodeManager().setModelMode(ModelMode.Relecture);
                                DefaultContext.getGlobalContext().getInspectionImpactDataFileNode()
                                        .setValue(controlImpactDataFile);
                                UiRelecturePr.setImpactRepository(controlImpactDataFile);
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    });


                    // Read on the worker thread, then used in the queued event-thread task.
                    final boolean generateRapport =
                            getJobRecordingNode().getBuildAutoReportNode().getValue();

                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {


                            hidePreStopRecordBannerPopup();
                            // Lancer le spinner
                            getFrameImpact().getUiAcquisition().showProcess(
                                    UiAcquisition.AcquisitionWizardType.AcquisitionImageur, true);


                            if (generateRapport) {
                                getUiGenerationRapportPr().getGenerateRapportNode().setValue(true);
                            }

                        }
                    });

                    // Report preparation runs on the worker thread and may start before the
                    // spinner task has run.
                    getUiGenerationRapportPr().prepareGenerateReport(inspectionName,
                            System.currentTimeMillis(), false);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        thread.start();
    }

    /**
     * Opens an inspection of the library for its analysis, as goToAnalysis does after a recording:
     * its model is loaded, it becomes the inspection under review and the imager is shown.
     */
    public void openInspectionForAnalysis(final InspectionImpactDataFile inspectionImpactDataFile) {
        // Runs on the calling thread in this order: load, cursor review mode, inspection file
        // node, repository. An IOException from the repository is rethrown unchecked, after the
        // first three steps have already been applied.
        getFacade().loadControl(inspectionImpactDataFile.getRootFolder());
        getCursorNodeManager().uninstall();
        getCursorNodeManager().setModelMode(ModelMode.Relecture);
        DefaultContext.getGlobalContext().getInspectionImpactDataFileNode().setValue(inspectionImpactDataFile);
        try {
            UiRelecturePr.setImpactRepository(inspectionImpactDataFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // the imager is shown without the default acquisition screen first, nor the one left current
        // by an earlier acquisition (once the screens are built): either would start the device and,
        // on leaving, uninstall the cursors just installed for the analysis
        getFrameImpact().getUiAcquisition().setDefaultPanelCodeEnabled(false);
        if (getFrameImpact().getUiAcquisition().isConstructionAchieved()) {
            getFrameImpact().getUiAcquisition().getCardPanel().setDispatchEntryLeaveEvents(false);
        }
        getFrameImpact().getUiImpact().showProcess(EnumNavigationMenu.ACQUISITION);
        // Entry and leave dispatch is turned back on before the imager is shown, so the imager
        // does receive its entry event.
        getFrameImpact().getUiAcquisition().getCardPanel().setDispatchEntryLeaveEvents(true);
        getFrameImpact().getUiAcquisition().showProcess(UiAcquisition.AcquisitionWizardType.AcquisitionImageur, true);
        // as for the default screen: the imager, when it was the one left current, is shown again
        getFrameImpact().getUiAcquisition().getCardPanel().doShow();
        getFrameImpact().getUiAcquisition().setDefaultPanelCodeEnabled(true);
        // the step's button selected, as after a recording (a restart shows the acquisition again)
        getFrameImpact().getUiImpact().getBtnAcquisition().setSelected(true);
    }

    @EventTopicSubscriber(topic = "Inspection_TabSelection")
    public void onAcquisitionOngletSelected(String topic, Integer index) {
        // The tab is selected first, so enableCurrentViews reads the new index, after
        // adjustRafaleIndexForLayout has made the layout's single salvo current, if it has one.
        System.err.println("AcquisitionDepartOngletSelected");
        getComponent().getTabbedCardPanelScans().setSelectedItem(index);
        adjustRafaleIndexForLayout(index);
        enableCurrentViews();
        ImpactModelUtilities.updateLayoutsName(getContext(),
                getComponent().getTabbedCardPanelScans(), getFrameImpact().getFrameSize());
    }

    private void adjustRafaleIndexForLayout(Integer index) {
        // A missing entry or -1 leaves the current salvo unchanged. For example, a layout whose
        // scans all use salvo 2 makes salvo 2 current.
        Integer rafaleIndex = rafaleAssociationMap.get(index);
        if (rafaleIndex != null) {
            if (rafaleIndex.intValue() >= 0) {
                getContext().getCurrentRafaleIndexProperty().setValue(rafaleIndex.intValue());
            }
        }
    }

    private void fillRafaleAssociationMap(int layoutIndex, int rafaleIndex) {
        // The first scan of a layout stores its salvo. A later scan with another salvo stores -1,
        // which stays. For example, salvos 1, 1 give 1; 1, 2 give -1; 1, 2, 1 still give -1.
        // Negative salvo indexes are ignored.
        if (rafaleIndex >= 0) {
            if (rafaleAssociationMap.get(layoutIndex) == null) {
                rafaleAssociationMap.put(layoutIndex, rafaleIndex);
            } else {
                if (rafaleAssociationMap.get(layoutIndex).intValue() >= 0) {
                    if (rafaleIndex != rafaleAssociationMap.get(layoutIndex)) {
                        rafaleAssociationMap.put(layoutIndex, -1);
                    }
                }
            }
        }
    }

    @EventTopicSubscriber(topic = "Inspection_Back")
    public void onAcquisitionDepartAnnuler(String topic, Object object) {
        // Entering holding stops live acquisition, deletes its file and shows the back banner with
        // the navigation buttons.
        setState(EnumAcquisitionState.EHoldingState);
    }

    @EventTopicSubscriber(topic = "Inspection_Freeze")
    public void onAcquisitionDepartFreeze(String topic, Object data) {
        // Freeze toggles only while this presenter is active and no popup is over the frame. Any
        // state other than freeze asks for freeze.
        if (isActive() && !getFrameImpact().isPopupOver()) {
            if (getState() == EnumAcquisitionState.EFreezeState) {
                setState(EnumAcquisitionState.ETimerPlayState);
            } else {
                setState(EnumAcquisitionState.EFreezeState);
            }
        }
    }

    @Override
    public void leaveRoutine() {
        // Full screen stops and the machine returns to the initial state first, so the transition
        // from the current state stops and cleans the acquisition while views still exist. AVG
        // threads, scans, indicators and encoders are then dropped before the base leave; maps,
        // provider resources and supports are released after it.
        ScanServiceUtils.stopFullScreen();
        setState(EnumAcquisitionState.EInitialState);
        stopAvgServices();
        ForEachProcedures.updateAllGain(ModelMode.Acquisition_Enregistrement);
        deleteLayoutScans();
        deleteIndicatorViews();
        deleteEncoderViews();
        rafaleAssociationMap.clear();
        super.leaveRoutine();
        viewContextManager.clear();
        getScanLayerMap().clear();
        resetNode = null;
        getViewScanProvider().releaseResources();
        // Each collected support is released once, then the list is emptied for the next visit.
        releaseableResources.forEach(IReleaseResources::releaseResources);
        releaseableResources.clear();
        getSelectedViewZoomLinkedNode().removeAllRefNode();
        getSelectedViewPaletteShowedNode().removeAllRefNode();
        // The remote server is stopped on leave even though the preference listener stays
        // registered, and the D-scan sample count preference goes back to the application
        // property's value.
        if (remoteServerTask.isStarted()) {
            remoteServerTask.stop();
            getApplication().getAppPropertyNodesProvider().getMaxDScanSampleCountNode()
                    .setValue(getAppProperties().getMaxDScanSampleCount());
        }
        // An indicator edition left open is closed, and its flag is cleared so the next visit can
        // open the popup again.
        if ((Boolean) CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext()
                .getEditionInProgressNode().getValue()) {
            getFrameImpact().removePanel(getComponent().getUiCaptureMeasurementPopup());
            getComponent().getUiCaptureMeasurementPopup().setParent(null);
            CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext()
                    .getEditionInProgressNode().setValue(false);
        }
    }

    private void stopAvgServices() {
        AvgThreadManager.getSingleton().stopAll();
    }

    public UiNavigationAcquisitionParametersPr getNavigationPresenter() {
        // Casts to the acquisition navigation presenter. The PRF validity node depends on the
        // validators it returns.
        return (UiNavigationAcquisitionParametersPr) ((UiNavigationParameters) getComponent()
                .getUiNavigation()).getPresenter();
    }

    /**
     * Accepts a null depth. Otherwise the depth must lie between the digitizing window's minimum
     * and maximum capacity divided by the sampling frequency. For example, capacities 100 and
     * 10000 at frequency 100 allow 1 to 100. A null frequency gives bounds 0 and 0, so only depth
     * 0 passes.
     */
    private static IValidityNode buildTimeRangeValidatorNode(IActivity activity,
            INumberNode<Double> node, IRONode<Double> sampleFrequencyNode) {
        return new AValidatorNode<Double>(node, activity) {

            {
                addDependencies(sampleFrequencyNode);
                activity.addActivityUpdate(this);
            }

            public boolean verify(Double depth) {
                if (depth == null) {
                    return true;
                }
                int digitWindowMinCapacity =
                        GekkoUtil.getApplication().getHAL().getFirmwareProperties()
                                .getDigitWindowMinCapacity();
                int digitWindowMaxCapacity =
                        GekkoUtil.getApplication().getHAL().getFirmwareProperties()
                                .getDigitWindowMaxCapacity();
                Double sampleFreq = sampleFrequencyNode.getValue();
                double minDepth = sampleFreq == null ? 0d : digitWindowMinCapacity / sampleFreq;
                double maxDepth = sampleFreq == null ? 0d : digitWindowMaxCapacity / sampleFreq;
                return depth >= minDepth && depth <= maxDepth;
            }
        };
    }

    /**
     * Accepts a null start. Otherwise the start must lie between 0 and the maximum window capacity
     * divided by the sampling frequency. For example, 4096 at frequency 100 allows 0 to 40.96, and
     * a null frequency allows only 0.
     */
    private static IValidityNode buildStartTimeValidatorNode(IActivity activity,
            INumberNode<Double> node, IRONode<Double> sampleFrequencyNode) {
        return new AValidatorNode<Double>(node, activity) {

            {
                addDependencies(sampleFrequencyNode);
                activity.addActivityUpdate(this);
            }

            @Override
            public boolean verify(Double start) {
                if (start == null) {
                    return true;
                }
                int digitWindowMaxCapacity =
                        GekkoUtil.getApplication().getHAL().getFirmwareProperties()
                                .getDigitWindowMaxCapacity();
                Double sampleFreq = sampleFrequencyNode.getValue();
                double minStart = 0d;
                double maxStart = sampleFreq == null ? 0d : digitWindowMaxCapacity / sampleFreq;
                return start >= minStart && start <= maxStart;
            }
        };
    }

    @Override
    public boolean checkUTSettings() {
        // Reads the multi-validator, which at present holds only the emitter voltage check.
        return (boolean) getUTSettingsValidatorNode().getValue();
    }

    private IMultiValidatorNode getUTSettingsValidatorNode() {
        if (utSettingsValidatorNode == null) {
            utSettingsValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
            utSettingsValidatorNode.addValidatorNode(buildVoltageValidatorNode(getGlobalContext()
                    .getImpactNode().getCalibrationNode().getRafalesNode(), this));
        }
        return utSettingsValidatorNode;
    }

    /**
     * Depends on the emitter voltage of every salvo slot and on the list size, so adding or
     * removing a salvo re-runs the check.
     */
    public static IValidatorNode<Rafales> buildVoltageValidatorNode(RafalesNode rafalesNode,
            IActivity activity) {
        final ListPropertyNode<Rafale> rafalesListNode = rafalesNode.getListRafaleNode();
        return new AValidatorNode<Rafales>(rafalesNode, activity) {

            {
                MathUtil.count(APresenter.getAppProperties().getCountOfSalvoMax()).forEach((r) -> {
                    addDependency(rafalesListNode.<RafaleNode>getNodeAt(Rafale.class, r)
                            .getTransducerEmissionNode().getReglageHardTransducerNode()
                            .getTensionEmetteurNode());
                });
                addDependency(rafalesListNode.getSizeNode());

                activity.addActivityUpdate(this);
            }

            @Override
            public boolean verify(Rafales rafales) {
                // All phased array transducers must share the same emitter voltage
                return rafales.getRafale().stream().map(Rafale::getTransducerEmission)
                        .filter(ImpactTools::isPA)
                        .map(t -> t.getReglageHardTransducer().getTensionEmetteur())
                        .collect(Collectors.toSet()).size() < 2;
            }
        };
    }

    private final IValidityNode getSettingsValidityNode() {
        // One set of validators per salvo slot up to the maximum salvo count, not only the salvos
        // in use: depth, start time, then every gate's sound path range.
        if (settingsValidityNode == null) {
            settingsValidityNode = NodeFactory.getInstance().createMultiValidatorNode();
            for (Integer rafaleIndex : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
                RafaleNode rafaleNode = getRafaleNodeAt(rafaleIndex);
                // verify that depth and start time fit the digitizing window and that gates are
                // within the sound path range
                DoublePropertyNode depthNode =
                        rafaleNode.getRafaleParamAcqNode().getProfondeurNode();
                DoublePropertyNode startTimeNode = rafaleNode.getRafaleParamAcqNode().getDepartNode();
                INumberNode<Double> sampleFrequencyNode = rafaleNode.getTransducerEmissionNode()
                        .getReglageHardTransducerNode().getSamplingFrequencyNode();
                settingsValidityNode.addValidatorNode(buildTimeRangeValidatorNode(this, depthNode,
                        sampleFrequencyNode));
                settingsValidityNode.addValidatorNode(
                        buildStartTimeValidatorNode(this, startTimeNode, sampleFrequencyNode));

                for (int gateIndex : MathUtil
                        .count(HardwarePropertiesManager.getCountOfGateMax())) {
                    PorteNode gateNode =
                            rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, gateIndex);
                    IValidityNode gateValidityNode =
                            APortesPr.buildGateSoundpathRangeValidator(gateNode, rafaleNode);
                    settingsValidityNode.addValidatorNode(gateValidityNode);

                }
            }
        }
        return settingsValidityNode;
    }

    @Override
    public boolean checkConfiguration() {
        // The error flag is checked first, so after an out-of-memory event the validity nodes are
        // not read.
        return !errorFlag && getSettingsValidityNode().getValue() && getPrfValidityNode().getValue();
    }
    private IZoomNodeContext zoomNodeContext;
    private INode<Boolean> prfValidityChangedNode;

    /**
     * Lazy {@link #prfValidityNode needed node}
     */
    public IMultiValidatorNode getPrfValidityNode() {
        // Combines the navigation presenter's PRF value and PRF license validators. It is created
        // on first use, which needs the navigation component to exist.
        if (prfValidityNode == null) {
            prfValidityNode = NodeFactory.getInstance().createMultiValidatorNode();
            prfValidityNode.addValidatorNode(getNavigationPresenter().getPrfValidatorNode());
            prfValidityNode.addValidatorNode(getNavigationPresenter().getPrfLicenseValidatorNode());
        }
        return prfValidityNode;
    }

    /**
     * There are no internal scan layered panes.
     *
     * @return {@code null}
     */
    @Override
    public IScanLayeredPane[] createArrayOfInternalScanLayeredPanes() {
        // The base class receives null and no internal panes.
        return null;
    }

    /**
     * Installs cursors, gates and zoom, then builds the indicator, encoder, scan and auto recording views.
     */
    @Override
    public void createScans()
    {
        // Runs in this order: cursor reset, cursor install, gate and zoom manager install, then
        // views, with buildLayoutScans also rebuilding the tabs and selecting tab 0. Bounds are
        // refreshed after the layouts are built, so panes get their size at the card's current
        // dimensions.
        getViewScanProvider().getCursorNodeManager().uninstall();
        // none of this screen's views is built yet, whatever an earlier screen left displayed
        CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(new ArrayList<>());
        installCursors();
        getViewScanProvider().getGateNodeManager().install(getGateNodeContext());
        getViewScanProvider().getZoomNodeManager().install(getZoomNodeContext());
        buildIndicatorViews();
        buildEncoderViews();
        buildLayoutScans(true);
        refreshScanBound();
        buildAutoRecordingViews();
        // After an empty build the shown listener skips placement. If the transition has already
        // ended, placement is therefore done here, and the flag then goes back to false.
        if (isEmptyScan && isTransitionEnded) {
            placeViewsInPanes();
        }
        isEmptyScan = false;
    }

    @Override
    public ZoomNodeManager getZoomNodeManager() {
        return getViewScanProvider().getZoomNodeManager();
    }

    private IZoomNodeContext getZoomNodeContext() {
        // Created on first use with the impact node. Storage estimation and MDR views read its
        // position accessors and salvo and gate ids.
        if (zoomNodeContext == null) {
            zoomNodeContext = new AcquisitionZoomNodeContext(getGlobalContext().getImpactNode());
        }
        return zoomNodeContext;
    }

    /**
     * Creates empty scans
     */
    @Override
    public void createEmptyScans() {
        // Builds panes without views, so the layout shows placeholders until createScans runs.
        isEmptyScan = true;
        buildLayoutScans(false);
        refreshScanBound();
    }

    @Override
    public Gain getGain() {
        // This presenter handles several salvos, so only the per-salvo variants below answer.
        throw new UnsupportedOperationException();
    }

    /**
     * @param rafaleIndex
     *        the rafale index
     * @return the gain of the rafale's acquisition parameters
     */
    @Override
    public Gain getGain(int rafaleIndex) {
        // The list element at the index is cast to a rafale; an index beyond the list fails.
        Rafale rafale = (Rafale) getFacade().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(rafaleIndex);
        return rafale.getRafaleParamAcq().getGain();
    }

    @Override
    public EnumMoyennage getMoyennage() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the averaging setting from the rafale at the specified index
     *
     * @param rafaleIndex
     *        the rafale index
     * @return the rafale's averaging
     */
    @Override
    public EnumMoyennage getMoyennage(int rafaleIndex) {
        Rafale rafale = (Rafale) getFacade().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(rafaleIndex);
        return rafale.getTransducerReception().getReglageHardTransducer().getMoyennage();
    }

    /**
     * Returns the listener, created once per rafale, that invalidates the laws of the rafale's {@link FTPNode}
     * through {@link FTPNode#getLawsValidityNode()}.
     *
     * @param myRafaleNode
     *        the rafale whose FTP laws must be invalidated
     * @return a {@link PresenterPropertyChangeListener}
     */
    private PresenterPropertyChangeListener getInvalidateLawsPPCL(final RafaleNode myRafaleNode) {
        // One listener per rafale, kept in the map. Any change of the FTP info sets the laws
        // validity node to false.
        return invalidateLawPPCLMap.computeIfAbsent(myRafaleNode, key -> {
            final FTPNode ftpNode = myRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
            return new PresenterPropertyChangeListener(UiAcquisitionDepartPr.this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    ftpNode.getLawsValidityNode().setValue(false);
                }
            };
        });
    }

    /**
     * Returns the listener that sets the current transducer index to the transducer used in emission
     * by the current rafale.
     *
     * @return an instance of {@link PropertyChangeListener}
     */
    private PropertyChangeListener getCurrentRafaleIndexPCL() {
        if (currentRafaleIndexPCL == null) {
            currentRafaleIndexPCL = new PresenterPropertyChangeListener(UiAcquisitionDepartPr.this) {
                // Ignores events whose old or new value is null. It walks the transducer list and
                // sets the current transducer index to every transducer whose id matches the
                // current rafale's emission transducer id, so with duplicate ids the last match
                // stays. With no match the index keeps its previous value.
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent event) {
                    if ( (event.getNewValue() == null) || (event.getOldValue() == null)) {
                        return;
                    }
                    RafaleNode rafaleNode = getRafaleNodeAt(getContext().getCurrentRafaleIndexProperty().getValue());

                    if (rafaleNode.getValue() != null) {
                        int transducerIndex = 0;
                        // --------------------------------------------------------------
                        // Detect the transducer index corresponding to
                        // current rafale index
                        // --------------------------------------------------------------

                        for (Transducer transducer : (Iterable<Transducer>) getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode()) {
                            if (rafaleNode.getTransducerEmissionNode().getTransducerIdNode().getValue().equals(transducer.getTransducerID())) {
                                getContext().getCurrentTransducerIndexProperty().setValue(transducerIndex);
                            }
                            transducerIndex++;
                        }
                    }
                }
            };
        }
        return currentRafaleIndexPCL;
    }

    /**
     * It returns an appropriated {@link AComputeNode}<br/>
     * It contains the {@link ILocalizedString localized string} title of the selected view.
     *
     * @return a {@link AComputeNode}
     */
    private IRONode<ILocalizedString> getViewSelectedNameNode() {
        if (viewSelectedNameNode == null) {
            // Recomputed whenever the current rafale, current gate, skew or selected view changes,
            // and bound to the title label in install.
            viewSelectedNameNode = new AComputeNode<ILocalizedString>(ILocalizedString.class, this) {
                {
                    // ----------------------------------------------------------
                    // Add dependencies
                    // ----------------------------------------------------------

                    addDependencies(getContext().getCurrentRafaleNode());
                    addDependencies(getContext().getCurrentPorteNode());
                    addDependencies(skewViewAcqNode);
                    addDependencies(DefaultContext.getGlobalContext().getSelectedViewNode());

                    // ----------------------------------------------------------
                    // Register for activity updates
                    // ----------------------------------------------------------

                    addActivityUpdate(this);
                }

                @Override
                public ILocalizedString computePropertyValue() {
                    return ImpactModelUtilities.getTitleView(getContext());
                }
            };
        }
        return viewSelectedNameNode;
    }

    /**
     * It returns an appropriated {@link PresenterPropertyChangeListener}<br/>
     * It updates all views name when the frame size changes.
     *
     * @return a {@link PresenterPropertyChangeListener}
     */
    private PresenterPropertyChangeListener getUpdateLayoutsNamePCL() {
        if (updateLayoutsNamePCL == null) {
            // Renames the layout tabs for the new frame size whenever it changes.
            updateLayoutsNamePCL = new PresenterPropertyChangeListener(UiAcquisitionDepartPr.this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    ImpactModelUtilities.updateLayoutsName(getContext(), getComponent().getTabbedCardPanelScans(),
                                                                          getFrameImpact().getFrameSize()
                    );
                }
            };
        }
        return updateLayoutsNamePCL;
    }

    @Override
    public void install() {
        // Called once per presenter, unlike entryRoutine. It registers GUI constraints, listeners,
        // synchros and button actions, and attaches per-salvo listeners for bounds, FTP info and
        // signal form.
        super.install();
        addGuiConstraints();
        // Starts or stops the remote server task whenever the preference changes, and the
        // isStarted checks keep it from starting or stopping twice.
        getApplication().getAppPropertyNodesProvider().getRemoteServerEnableNode().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue) {
                    if ( !remoteServerTask.isStarted()) {
                        remoteServerTask.start();
                    }
                } else {
                    if (remoteServerTask.isStarted()) {
                        remoteServerTask.stop();
                    }
                }
            }
        });
        // The same listener watches the main frame's transitions and the acquisition panel's
        // transitionEffect property.
        getFrameImpact().getUiImpact().addTransitionPropertyChangeListener(getComponentShownPCL());
        // Check when Acquisition layer is loaded.
        getFrameImpact().getUiAcquisition().addPropertyChangeListener("transitionEffect", getComponentShownPCL());
        addComponentListener();
        // Change rafale
        getContext().getCurrentRafaleIndexProperty().addPropertyChangeListener("value", getCurrentRafaleIndexPCL());
        getContext().getCurrentPorteIndexProperty().addPropertyChangeListener("value", getCurrentRafaleIndexPCL());
        skewViewAcqNode.addPropertyChangeListener("value", getCurrentRafaleIndexPCL());
        addSynchro(getViewSelectedNameNode().createUniSynchro(getComponent().getLblTitle(), "localizedString"));
        // --------------------------------------------------------------
        // Configure actions
        // --------------------------------------------------------------
        addAction("Inspection_EndPopup_Home", getComponent().getUiAcquisitionEndPopup().getHomeButton());
        addAction("Inspection_EndPopup_Equipment", getComponent().getUiAcquisitionEndPopup().getEquipmentButton());
        addAction("Inspection_EndPopup_Settings", getComponent().getUiAcquisitionEndPopup().getSettingsButton());
        addAction("Inspection_EndPopup_Configuration", getComponent().getUiAcquisitionEndPopup().getConfigurationButton());
        addAction("Inspection_EndPopup_Resume", getComponent().getUiAcquisitionEndPopup().getResumeButton());
        addAction("Inspection_EndPopup_GoAgain", getComponent().getUiAcquisitionEndPopup().getGoAgainButton());
        addAction("Inspection_EndPopup_SaveInspection", getComponent().getUiAcquisitionEndPopup().getSaveInspectionButton());
        addAction("Inspection_EndPopup_Analysis", getComponent().getUiAcquisitionEndPopup().getAnalysisButton());
        addAction("Inspection_SnapshotStart", getComponent().getBtnPlaySnapshot());
        addAction("Inspection_Start", getComponent().getBtnPlay());
        addAction("Inspection_Stop", getComponent().getBtnStop());
        addAction("Inspection_Back", getComponent().getBtnEnd());
        addAction("Inspection_Freeze", getComponent().getBtnFreeze());
        addAction("Inspection_Pause", getComponent().getBtnPause());
        addAction("_Screenshot", getComponent().getBtnCamera());
        addAction("Inspection_InspectionTooManySamples_PopupOK", getComponent().getTooManySamplesPopupOk().getBtnOK());

        // Update delays and depths
        updateBoundsPCL = new PresenterPropertyChangeListener(UiAcquisitionDepartPr.this) {
            @Override
            public void propertyChangeRoutine(PropertyChangeEvent evt) {
                ForEachProcedures.updateAllDelayDepth(getCurrentMode());
            }
        };
        // Listen to each salvo's bounds, FTP info and signal form
        for (int rafaleIndex : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            final RafaleNode rafaleNode = getRafaleNodeAt(rafaleIndex);
            rafaleNode.getRafaleParamAcqNode().getDepartNode().addPropertyChangeListener("value", updateBoundsPCL);
            rafaleNode.getRafaleParamAcqNode().getProfondeurNode().addPropertyChangeListener("value", updateBoundsPCL);
            rafaleNode.getAcquisitionWedgeDelayNode().addPropertyChangeListener("value", updateBoundsPCL);
            rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getFtpInfoNode().addPropertyChangeListener("value", getInvalidateLawsPPCL(rafaleNode));
            final ListPropertyNode<EnumSignalForm> node = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode();
            node.getNodeAt(EnumSignalForm.class, rafaleIndex).addListener(new ChangeListener<EnumSignalForm>() {
                @Override
                public void changed(ObservableValue<? extends EnumSignalForm> observable, EnumSignalForm oldValue,
                                    EnumSignalForm newValue) {
                    if (newValue != null) {
                        rafaleNode.getEnumSignalFormNode().setValue(newValue);
                    }
                }
            });
            if (node.getNodeAt(EnumSignalForm.class, rafaleIndex).getValue() != null) {
                rafaleNode.getEnumSignalFormNode().setValue(node.getNodeAt(EnumSignalForm.class, rafaleIndex).getValue());
            }
        }
        // The component's activity indicator follows the record-in-progress node, with the
        // converter's null handling.
        addSynchro(getRecordInProgressNode().createUniSynchro(getComponent(),
                "activityIndicatorEnabled", new ForwardBooleanConverterWithNullSource()));
        /* listen to the position of axis 1 */
        getGlobalContext().getAxisPositionNode(1).addPropertyChangeListener("value", getIncrementListener());
        getFrameImpact().getFrameSizeNode().addPropertyChangeListener("value", getUpdateLayoutsNamePCL());
        initAxisInversionTrigger();
        /* check frequency validity */
        getCheckFrequencyTrigger();
        addSynchro(getMechanicalSpeedNode().createUniSynchro(getComponent().getLblSpeed(), "text"));
        addSynchro(getMechanicalSpeedMaxLabelNode().createUniSynchro(getComponent().getLblActive(), "text"));
        // Identity converter that shows Normal while the source is null.
        addSynchro(getMechanicalStateSpeedNode().createUniSynchro(getComponent(),
                "stateAnimation", new AForwardConverterWithNullSource<SpeedState, SpeedState>() {
                    @Override
                    public SpeedState convertForward(SpeedState sourceValue) {
                        return sourceValue;
                    }

                    @Override
                    public SpeedState convertReverse(SpeedState sourceValue) {
                        return sourceValue;
                    }

                    @Override
                    public SpeedState getValueIfSourceNull() {
                        return SpeedState.Normal;
                    }
                }));
        /* display sensitivity label */
        addActivityUpdate(getDisplaySensitivityLabelTrigger());
    }

    @Override
    public Collection<IRONode<?>> getSamplingDelaySettingsTriggerDependencies() {
        // Wedge delay of every salvo.
        List<IRONode<?>> result = new ArrayList<>();
        // Only the wedge delay of each salvo slot.
        for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            result.add(getRafaleNodeAt(i).getAcquisitionWedgeDelayNode());
        }
        return result;
    }

    @Override
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        // Only consider the gain.
        List<IRONode<?>> result = new ArrayList<>();
        for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            // The elementary analog, digital sum and digital adjustment gains of every salvo slot.
            GainNode gainNode = getRafaleNodeAt(i).getRafaleParamAcqNode().getGainNode();
            result.add(gainNode.getGainAnaElementaireNode());
            result.add(gainNode.getGainNumSommeNode());
            result.add(gainNode.getGainNumAjustementNode());
        }
        return result;
    }

    // High level listeners to track settings changes
    @Override
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        // For each salvo slot: start, depth, laws, wave type, linearize, offsets, signal form and
        // compression. Layout-level skip count and reflection display are added once per slot, so
        // they appear several times. Validity, remote server, D-scan sample count and PRF change
        // nodes are added at the end.
        List<IRONode<?>> nodes = new ArrayList<>();
        for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            final RafaleNode rafaleNode = getRafaleNodeAt(i);
            nodes.add(rafaleNode.getRafaleParamAcqNode().getDepartNode());
            nodes.add(rafaleNode.getRafaleParamAcqNode().getProfondeurNode());
            BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            nodes.add(balayageNode.getNativeTrajetNode());
            nodes.add(balayageNode.getLawsValidityNode());
            nodes.add(balayageNode.getTypeOndeNode());
            nodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode());
            nodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
            nodes.add((rafaleNode.getPortesNode().getLinearizeNode()));
            nodes.addAll(DependenciesTools.getAcquisitionOffsetDependencies(rafaleNode, getContext().getImpactNode().getReglageNode().getMotionNode()));
            nodes.add(getRafaleNodeAt(i).getEnumSignalFormNode());
            nodes.add(rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode());
        }

        nodes.add(getSettingsValidityNode());
        nodes.add(getApplication().getAppPropertyNodesProvider().getRemoteServerEnableNode());
        nodes.add(getApplication().getAppPropertyNodesProvider().getMaxDScanSampleCountNode());
        nodes.add(getPrfValidityChangedNode());
        return nodes;
    }

    private INode<Boolean> getPrfValidityChangedNode() {
        if (prfValidityChangedNode == null) {
            // Invalidated whenever the PRF validity changes, so that its dependents are notified.
            prfValidityChangedNode = NodeFactory.getInstance().createExternalNode(true);
            getPrfValidityNode().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    prfValidityChangedNode.invalidate();
                }
            });
        }
        return prfValidityChangedNode;
    }

    /**
     * Default dependencies of the synchro gate and of every gate of every salvo.
     */
    @Override
    public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
        // For each salvo slot, the synchro gate's dependencies followed by those of every gate up
        // to the hardware maximum.
        List<IRONode<?>> result = new ArrayList<>();

        for (int rafaleIndex : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            RafaleNode rafaleNode = getRafaleNodeAt(rafaleIndex);
            PortesNode portesNode = rafaleNode.getPortesNode();
            result.addAll(getDefaultGatesDependencies(portesNode.getPorteSynchroNode()));

            ListPropertyNode listPorteNode = portesNode.getListPorteNode();
            for (int porteIndex = 0 ; porteIndex < HardwarePropertiesManager.getCountOfGateMax() ; porteIndex++) {
                PorteNode gateNode = (PorteNode) listPorteNode.getNodeAt(Porte.class, porteIndex);
                result.addAll(getDefaultGatesDependencies(gateNode));
            }
        }

        return result;
    }

    /**
     * Dependencies on the UT settings of every transducer.
     *
     * @return the UT settings nodes of all transducers
     */
    @Override
    public IRONode<?>[] getUtSettingsTriggerDependencies() {
        // Get transducer leveled dependendencies
        List<IRONode<?>> nodes = new ArrayList<>();
        // Walks every transducer slot up to the maximum count, not only the transducers defined.
        for (int i : MathUtil.count(getAppProperties().getCountOfTransducerMax())) {
            addUtTransducerDependencies(nodes, getTransducerNodeAt(i));
        }
        return nodes.toArray(new IRONode<?>[nodes.size()]);
    }

    /**
     * Adds the pulse width, emitter voltage, averaging and FIR dependencies of the specified <code>transducerNode</code>
     * to the given <code>nodes</code> list
     *
     * @param nodes
     *        the nodes list
     * @param transducerNode
     *        the transducer node
     */
    private void addUtTransducerDependencies(List<IRONode<?>> nodes, TransducerNode transducerNode) {
        // Pulse width, emitter voltage, averaging and FIR settings of one transducer.
        nodes.add(transducerNode.getReglageHardTransducerNode().getLargeurPicNode());
        nodes.add(transducerNode.getReglageHardTransducerNode().getTensionEmetteurNode());
        nodes.add(transducerNode.getReglageHardTransducerNode().getMoyennageNode());
        nodes.addAll(DependenciesTools.getFirDependencies(transducerNode));
    }


    /**
     * PRF dependencies: the acquisition PRF limits and the PRF and PRF calculation mode of every salvo.
     *
     * @return the PRF related nodes
     */
    @Override
    public Collection<IRONode<?>> getPRFSettingsTriggerDependencies() {
        // The three acquisition-wide PRF limits first, then the PRF and PRF calculation mode of
        // every salvo slot.
        List<IRONode<?>> nodes = new ArrayList<>();
        nodes.add(getAcquisitionInformationNode().getPrfOptimumNode());
        nodes.add(getAcquisitionInformationNode().getPrfShotUTMaxNode());
        nodes.add(getAcquisitionInformationNode().getPrfMinNode());
        for (int rafaleIndex : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            RafaleNode rafaleNode = getRafaleNodeAt(rafaleIndex);
            nodes.add(rafaleNode.getRafaleParamAcqNode().getPRFNode());
            nodes.add(rafaleNode.getRafaleParamAcqNode().getPrfCalculationModeNode());
        }
        return nodes;
    }
    
    
    /**
     * Before saving, copies display state from the live views to the scan models. An A-scan stays
     * rectified only if it already was and its view has absolute amplitude enabled. An S-scan gets
     * a symmetric profile reflection when its view's reflection service is enabled, and none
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
    
    private void saveRecordingFile(String filedir, String filename) {
        // Does nothing for a null or empty name. Otherwise it fills the acquisition properties,
        // picks the folder, replaces any existing inspection and saves the model, then writes
        // acquisition info, hardware amplitude limits, platform properties, the data file and the
        // frame id list. Write failures are rethrown unchecked.
        if (filename != null && filename.length() != 0 ) {
            
            updateLayoutScanConfiguration();
            
            ApplicationImpactDataFile appFile = (ApplicationImpactDataFile) getContext().getApplicationImpactDataFileNode().getValue();
            
            // Renseignement des propriétés d'enregistrement
            acquisitionInfoProperties.setDate(Calendar.getInstance().getTime());
            // The saved acquisition info always declares the hardware axis inversion flag as true.
            acquisitionInfoProperties.setHardwareAxisInversion(true);
            SaveFileFolderPopupPr tmp = (SaveFileFolderPopupPr) this.getComponent().getSaveFileFolderPopup().getPresenter();
                
            
            // The folder comes from the argument, else from the popup's selected directory, else
            // from the previous save, and it is created if missing.
            if(filedir != null && filedir.isEmpty() == false){
                lastSaveDir = filedir;
            }else if(tmp.getSelectedDirectory() != null) {
                lastSaveDir = tmp.getSelectedDirectory().getAbsolutePath();
            }
            
            File dossier = new File(lastSaveDir);
            if(!dossier.exists()) {
                dossier.mkdirs();
            }
            
            InspectionImpactDataFile insFile = new InspectionImpactDataFile(appFile, lastSaveDir, filename);
            // remplacement d'une inspection existante
            if (insFile.exists()) {
                insFile.delete();
            }
            
            getApplication().saveInspection(insFile);
            
            try {
                
                // A TFM_FMC recording mode sets the FMC flag before the info file is written, even
                // if no transition turned it on.
                if (getJobDetailsNode().getValue().getJobRecording().getRecordingMode() == EnumRecordingMode.TFM_FMC) {
                    acquisitionInfoProperties.setFMC(true);   
                }
                
                acquisitionInfoProperties.save(insFile.getAcqInfoFile());
                HardwareInfoProperties hardwareInfoProp = new HardwareInfoProperties();
                
                IHALFirmwareProperties firmwareProperties = getApplication().getHAL().getFirmwareProperties();
                
                // STANDARD firmware stores the conventional, PA sum and PA element limits. TFM and
                // TFM_HR store the TFM and element limits. ATFM stores its own limits in the TFM
                // fields. Any other category throws before the hardware file is written.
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
                // The calibration date is written only for a calibrated platform.
                platformProp.setProductType(ProductTypes.getProductType(getApplication().getHAL().getPlatform(), getApplication().getHAL().getMuxUS()));
                platformProp.setProductRevision(getApplication().getHAL().getPlatformProperties().getRevision().name());
                if(getApplication().getHAL().getPlatformProperties().isCalibrated()) {
                	platformProp.setCalibrationDate(getApplication().getHAL().getPlatformProperties().getCalibrationDate());
                }
                
                platformProp.save(insFile.getPlateformInfoFile());
            }
            catch (IOException e) {
                throw new RuntimeException(e);
            }
            
            // An existing data file is deleted before the controller writes the recorded
            // acquisition to it.
            final File dataFile = insFile.getDataFile();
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
       // In snapshot mode no frame list is written. Otherwise the id at every cell of every grid
       // goes into a set, so an id shared by several grids or cells is listed once.
       if(!getAcquisitionInfoProperties().isSnapshot()) {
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
    
    
    
    private void deleteLayoutScans() {
        // Bindings are closed first so the removed panes stop following the selection. View
        // references and additional views are then released, tabs and views removed, and every
        // pane uninstalled.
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
            // Services are removed and uninstalled only for panes that are not 3D. Every pane then
            // loses its view and is uninstalled.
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
        // The resize listener is created once, but it is added to the panel card on each call.
        if(resizeListener == null) {
            resizeListener = new ComponentAdapter(){
                @Override
                public void componentResized(ComponentEvent e) {
                    // Resizes the panes only while this presenter is showing.
                    if(isPresenterShowing()) {
                        refreshScanBound();
                    }
                }
            };
        }
        this.getComponent().getTabbedCardPanelScans().getPanelCard().addComponentListener(resizeListener);
        
    }
    
    private void refreshScanBound(){
        // For each layout, builds a pixel table from its configurable layout type and the card's
        // current size, and gives each scan's pane the cell rectangle of its index. Scans with no
        // pane are skipped, and the bottom panel is repainted later on the event thread.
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

        // Cursors are disabled while a record is started. A single-plane rafale installs one
        // cursor set per salvo and gate and links skew 0's first scan and increment cursors to
        // axis position nodes. A skewed rafale does the same for each skew, skips install where no
        // view context exists, but always links.
        this.getCursorNodeManager().setDisableNode(this.getRecordStartedNode());
        
        for(Integer salvo : getCursorNodeManager().getContext().getSalvoIdSet()) {
            TransducerNode transdNode = getCursorNodeManager().getContext().getRafaleNode(salvo).getTransducerEmissionNode();
            AcquisitionTransducerReferenceNode acquisitionTransducerReferenceNode = this.getContext().getImpactNode().getReglageNode().getMotionNode()
                    .getReferencesNode().getMapTransducerReferenceNode().getElementNode(transdNode);
            
            for(Integer gate : getCursorNodeManager().getContext().getGateIdSet(salvo)) {

                if( ! ImpactTools.isBalayageSkewed(getRafaleNodeAt(salvo).getValue()) ) {  // uplane                   
                    getCursorNodeManager().install(viewContextManager.getViewContext(salvo, gate), salvo, gate);
                    getCursorNodeManager().linkFirstCursor(salvo, gate, 0,
                            EnumDimension.Scan, buildFirstAxisPositionNode(acquisitionTransducerReferenceNode));
                    getCursorNodeManager().linkFirstCursor(salvo, gate, 0,
                            EnumDimension.Increment, buildSecondAxisPositionNode(acquisitionTransducerReferenceNode));
                } else  { // multiplan                   
                    for (Integer skew : getCursorNodeManager().getContext().getSkewsIdSet(salvo, gate)) {
                        IIbstViewContextImpact helper = viewContextManager.getMultiPlanFixedViewContextManager(skew).getViewContext(salvo, gate);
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
        // Mechanical links are removed, then gate, shot and depth and distance cursors are linked
        // across views, after every set has been installed.
        getCursorNodeManager().unlinkMecanicalCursors();
        // all gate cursors are linked together
        getCursorNodeManager().linkGateCursors();
        // all shot cursors are linked together
        getCursorNodeManager().linkShotCursors();
        // all depth and distance cursors are linked together
        getCursorNodeManager().linkDepthDistanceCursors();
    }
    
    /**
     * Chosen by the first axis type. None, Time and Increment read axis 0's position directly.
     * Encoded adds the encoded axis start, the group scan offset and the transducer scan offset.
     * For example, position 10, start 5 and offsets 2 and -1 give 16.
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
     * Same for axis 1 with index offsets, except that an Increment axis is also summed with its
     * own start.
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

    /**
     * Construit la matrice de views
     * @param createViews : créé les IViews associees et effectue le binding des noeuds si true.
     * false construit simplement une liste d'IView vides.
     */
    private void buildLayoutScans(final boolean createViews)
    {
        // Each build starts by removing everything from the previous one, including tabs and
        // panes.
        deleteLayoutScans();

        ListPropertyNode<Layout> layoutsNode =
            getContext()
                .getImpactNode()
                .getApplicationNode()
                .getFamilleAppNode()
                .getLayoutAcquisitionNode()
                .getLayoutsNode();

        for (int indexLayout = 0 ; indexLayout < layoutsNode.size() ; ++indexLayout)
        {
            LayoutNode<Layout> layoutNode = layoutsNode.getNodeAt(Layout.class, indexLayout);
            TablePixel tablePixel =
                new TablePixel(
                    LayoutUtils
                        .createLayoutTable(layoutNode
                            .getLayoutConfigurableNode()
                            .getEnumLayoutConfigurableTypeNode()
                            .getValue()),
                    getComponent().getTabbedCardPanelScans().getPanelCard().getWidth(),
                    getComponent().getTabbedCardPanelScans().getPanelCard().getHeight(),
                    1, 1);

            // Every layout gets a list and a tab, even one without scans.
            layoutStaticViewsMap.put(indexLayout, new ArrayList<IView>());

            addTab(layoutNode);

            ListPropertyNode<Scan> scansNode = layoutNode.getScanListNode();

            for (int indexScan = 0 ; indexScan < scansNode.size() ; ++indexScan)
            {
                ScanNode scanNode = scansNode.getNodeAt(Scan.class, indexScan);

                int numRafale = scanNode.getNumRafaleNode().getValue();
                int numPorte = scanNode.getNumPorteNode().getValue();
                // Records the salvo used by each scan, so a layout with a single salvo can make it
                // current when its tab is selected.
                fillRafaleAssociationMap(indexLayout, numRafale);

                ImpactNode impactNode = getContext().getImpactNode();
                RafaleNode rafaleNode = impactNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, numRafale);
                EnumScanType enumScanType = scanNode.getScanTypeNode().getValue();
                ViewType viewType = ViewType.getViewType(enumScanType, impactNode.getValue(), rafaleNode.getValue());
                IView view = null;
                boolean useLayout3D = false;

                // FTP, ATFM and mono rafales can use the 3D shader layout and the ATFM profile
                // view. Other rafales only get plain views, in which a BScan3DShader view becomes
                // the 3D view.
                if ( ImpactTools.isBalayageFTP(rafaleNode.getValue()) ||
                     ImpactTools.isBalayageATFM(rafaleNode.getValue()) ||
                     ImpactTools.isMono(rafaleNode.getValue()) )
                {

                    if (viewType == ViewType.BScan3DShader)
                    {
                        if (createViews)
                        {
                            // The provider returns an array. The first element is the 3D view
                            // registered with the scan and id, and later elements are added to the
                            // layout's static views.
                            final IView[] scanView3D =
                                getViewScanProvider().buildView3D(
                                    viewType, getModelImpact(numRafale), numRafale,
                                    numPorte, rafaleNode, scanNode.getScan3DNode(), this);
                            for (final IView currentView : scanView3D)
                            {
                                getResourceManager().add(currentView);
                            }
                            getScanViewMap().put(scanView3D[0], scanNode.getValue());

                            for (int indexView3D : MathUtil.range(1, scanView3D.length-1))
                            {
                                layoutStaticViewsMap.get(indexLayout).add(scanView3D[indexView3D]);
                            }
                            idIViewMap.put("Layout" + indexLayout + "_Scan" + indexScan, scanView3D[0]);
                            view3D = (IImpactViewVTK3D) scanView3D[0];

                            view = scanView3D[0];
                            addScanToLayout(layoutNode, scanNode, enumScanType, view);
                        } else
                        {
                            // Without views, the empty pane takes the scan's stored bounds rather
                            // than a table cell.
                            Bounds scanNodeInvalidBounds = scanNode.getValue().getBounds();
                            addEmptyScanToLayout(
                                layoutNode.getValue(),
                                scanNode,
                                enumScanType,
                                rafaleNode,
                                createViews,
                                new Rectangle(
                                    scanNodeInvalidBounds.getX(),
                                    scanNodeInvalidBounds.getY(),
                                    scanNodeInvalidBounds.getWidth(),
                                    scanNodeInvalidBounds.getHeight()));
                        }
                        // Keeps this scan out of the generic registration below, which the 3D
                        // branch has already done.
                        useLayout3D = true;

                    } else
                    {
                        if (createViews)
                        {
                            view = createScanView(scanNode, numRafale, viewType, rafaleNode, numPorte);
                            if (viewType == ViewType.FTPScan3DShader)
                            {
                                view3D = (IImpactViewVTK3D)view;
                            }
                        }
                    }

                    // Only when views are created, the view is a 2D FTP view, ATFM data exists and
                    // the gate is 29. The algorithm offset is the height of a flat wedge or the Hc
                    // of an inclined one, and any other wedge throws.
                    ATFM atfmInfos = getRafaleNodeAt(numRafale).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode().getValue();
                    // ATFM :
                    if (createViews &&
                        viewType == ViewType.FTPScan2D &&
                        atfmInfos != null && numPorte==29 ) // Only ON PadPorte29,
                    {
                        GeometrieSabotNode sabotNode = getRafaleNodeAt(numRafale).getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode();

                        double m = 0;
                        if (sabotNode.getSabotPlatNode().getValue()!=null)
                        {
                            m += sabotNode.getSabotPlatNode().getHauteurNode().getValue();
                        } else if (sabotNode.getSabotInclineNode().getValue()!=null)
                        {
                            m += sabotNode.getSabotInclineNode().getHcNode().getValue();
                        } else
                        {
                            throw new RuntimeException("ATFM can work only with a wedge");
                        }

                        double waterSpeed = getRafaleNodeAt(numRafale).getTransducerEmissionNode().getSabotNode().getGeometrieSabotNode().getVitesseNode().getValue();

                        // The profile algorithm reads the fourth cursor of the gate-30 view
                        // context of the same salvo.
                        IIntegerNode cursorVoieNode = viewContextManager.getViewContext(numRafale,30).getCurseurs()[3];

                        AtfmProfilePointAlgo algoAtfm = new AtfmProfilePointAlgo(2, atfmInfos, m, numRafale, getFrameReaderManager(), (IROValueNode) cursorVoieNode, false);

                        final AViewAlgo0D<Point2D,IAlgoImpact<IAccessor,Point2D>> viewAlgo = new AViewAlgo0D<Point2D,IAlgoImpact<IAccessor,Point2D>>
                        (
                         "tralalalapouet",
                         null,
                         algoAtfm
                        )
                        {
                            @Override
                            public void requestRepaintAlgoResult(final Point2D result)
                            {
                                // A non-null point updates the depth node on the event thread
                                // before the repaint is acknowledged. A null point acknowledges
                                // the repaint at once. The depth is Y times 500 divided by the
                                // wedge speed, so Y = 3 with speed 1500 gives 1.0.
                                if (result!=null)
                                {
                                    SwingUtilities.invokeLater(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            atfmProfileDepthNode.setValue((result.getY()*500.0)/ waterSpeed);
                                            repaintDone();
                                        }
                                    });
                                }
                                else {repaintDone();}
                            }
                        };

                        // The box is drawn from the first and second sound path cursors of gate 29
                        // and the computed depth.
                        ICursorGrObjNodeProvider cursorNodeVNumberVal =  getCursorNodeManager().getFirstCursorNodeProvider(numRafale, 29, 0, EnumDimension.Soundpath);
                        ICursorGrObjNodeProvider cursorNodeTMaxVal =  getCursorNodeManager().getSecondCursorNodeProvider(numRafale, 29, 0, EnumDimension.Soundpath);
                        CursorAtfmBoxGrObj cursorAtfm = new CursorAtfmBoxGrObj(atfmProfileDepthNode, cursorNodeVNumberVal, cursorNodeTMaxVal);

                        view.addGrObj(cursorAtfm);

                        // The algorithm view is a static view of the layout, so it is active only
                        // while this layout's tab is selected.
                        layoutStaticViewsMap.get(indexLayout).add(viewAlgo);
                        getResourceManager().add(viewAlgo);
                    }

                } else
                {
                    if (createViews)
                    {
                        view = createScanView(scanNode, numRafale, viewType, rafaleNode, numPorte);
                        if (viewType == ViewType.BScan3DShader)
                        {
                            view3D = (IImpactViewVTK3D)view;
                        }
                    }
                }

                if (!useLayout3D)
                {
                  // A view is registered with the resource manager, the scan map, the id map and
                  // the layout list, and its zoom link and palette nodes join the selected-view
                  // switches.
                  if (view!=null)
                  {
                      getResourceManager().add(view);
                      getScanViewMap().put(view, scanNode.getValue());
                      idIViewMap.put("Layout" + indexLayout + "_Scan" + indexScan, view);
                      layoutStaticViewsMap.get(indexLayout).add(view);

                      addScanToLayout(layoutNode, scanNode, enumScanType, view);

                      getSelectedViewZoomLinkedNode().addRefNode(view, view.getZoomLinkNode());
                      getSelectedViewPaletteShowedNode().addRefNode(view, view.getPaletteShowedNode());

                  }else { // cas view vide
                      // A parallelepiped TOP_VIEW with no view gets a 90 degree rotation transform
                      // (m11 0, m12 1, m21 -1, m22 0). Its empty pane is then placed at its table
                      // cell.
                      Object geometrie = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue();
                      if (geometrie instanceof Parallelepipede && enumScanType == EnumScanType.TOP_VIEW )
                      {
                          ScanTransform transform = scanNode.getScanTransformNode().getValue();
                          transform.setM11(0.0);
                          transform.setM12(1.0);
                          transform.setM21(-1.0);
                          transform.setM22(0.0);
                          scanNode.getScanTransformNode().setValue(transform);
                      }

                      addEmptyScanToLayout(layoutNode.getValue(), scanNode, enumScanType, rafaleNode, createViews, tablePixel.getCellRect(null, indexScan));

                  }
                }
            }
        }
        getComponent().getTabbedCardPanelScans().setSelectedItem(0);
        // The displayed view types become every static view type of every layout, not only those
        // of tab 0.
        CursorGrObjNodeContext.get().getCurrentDisplayedTypeViewNode().setValue(transform(layoutStaticViewsMap));
    }

    // Collecte les types des vues statiques de tous les layouts.
    private static List<ViewType> transform (Map<Integer, List<IView>> map)
    {
        List<ViewType> result = new ArrayList<ViewType>();
        for (int ite : map.keySet())
        {
            for (IView view : map.get(ite))
            {
                if (view.getViewEssentials()!=null && view.getViewEssentials().getViewType()!=null)
                {
                    result.add(view.getViewEssentials().getViewType().toViewType());
                }
            }
        }


        return result;
    }
    private AMultiInvalidationTrigger getBeamCharacteristicsMonoTrigger()
    {
       // Acts only while a 3D view exists. It recomputes the beam characteristics of each mono
       // rafale from the dB drop threshold, the emission transducer and the part. Only the
       // threshold is registered as a dependency.
       if (beamCharacteristicsMonoTrigger==null)
       {
           final EnumDbDropThresholdNode enumDBDropTresholdNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getScanPlanSettingsNode().getEnumDBDropTresholdNode();
           final PieceParametriqueNode pieceParametriqueNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
           beamCharacteristicsMonoTrigger = new AMultiInvalidationTrigger(this)
           {
               @Override
               public void invalidated()
               {

                   if (view3D !=null)
                   {
                       for (final Rafale currentRafale : getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode())
                       {
                           if (ImpactTools.isMono(currentRafale))
                           {
                               ((CalibrationPE)currentRafale.getCalibTirs()).setBeamCharacteristics(ImpactTools.computeBeamCharacteristicsMono(
                                   (EnumDbDropThreshold) enumDBDropTresholdNode.getValue(), currentRafale.getTransducerEmission(),
                                   (PieceParametrique) pieceParametriqueNode.getValue()));
                           }
                       }
                   }
               };
           };
           beamCharacteristicsMonoTrigger.addDependencies(new INodeBinding[] {enumDBDropTresholdNode});
       }
       return beamCharacteristicsMonoTrigger;
    }

    @Override
    public IView getViewFromId(final String viewID)
    {
        return idIViewMap.get(viewID);
    }

    @Override
    public String getIdFromView(IView iView)
    {
        for (Map.Entry<String, IView> entry : idIViewMap.entrySet())
        {
            if ( entry.getValue().equals(iView) )
            {
                return entry.getKey();
            }
        }
        throw new UnsupportedOperationException();
    }

    private void addEmptyScanToLayout(
        final Layout layoutValue,
        final ScanNode scanNode,
        final EnumScanType enumScanType,
        final RafaleNode rafaleNode,
        final boolean showNoSignalImage,
        final Rectangle scanBounds)

    {

        // The empty pane is mapped to the scan so refreshScanBound can resize it. When views were
        // requested, a no-signal image sized to the bounds fills it.
        IScanLayeredPane view = UiPanelFactory.createEmptyScanPane();
        view.setLoading(false);

        getScanLayerMap().put(scanNode.getValue(), view);

        ((JComponent) view).setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);

        ((JComponent) view).setBounds(scanBounds.x, scanBounds.y, scanBounds.width, scanBounds.height);

        UiAcquisitionDepart component = getComponent();
        if (showNoSignalImage)
        {
            final BufferedImage noSignalImage = UiAcquisitionDepart.getNoSignalRecordedImage(scanBounds.width, scanBounds.height);
            JPanel noSignalImageComponent = new JPanel()
            {
                @Override
                public void paint(Graphics g)
                {
                    g.drawImage(noSignalImage, 0,0, null);
                }
            };
            ((JComponent) view).setLayout(new BorderLayout());
            ((JComponent) view).add(noSignalImageComponent, BorderLayout.CENTER);
        }
        component.addScan(layoutValue, (JComponent) view);
    }

    private IView createScanView(final ScanNode scanNode, final int numRafale, final ViewType viewType, final RafaleNode rafaleNode, final int numPorte)
    {
        // A SEQUENCE first limitation sets the sequence count, and every other case passes 0.
        int nbScanSeq = 0;

        final ScanLimitations scanLimitations = scanNode.getScanLimitationsNode().getValue();
        if (scanLimitations!=null && scanLimitations.getLimitations().size()>0)
        {
            final ScanLimitation scanLimitation = scanLimitations.getLimitations().get(0);
            if (scanLimitation.getType() == EnumScanLimitationType.SEQUENCE)
            {
                nbScanSeq = (int)scanLimitation.getMax();
            }
        }
        IView view =
            getViewScanProvider()
                .build(viewType, getModelImpact(numRafale), numRafale,
                    nbScanSeq, numPorte, rafaleNode,
                    scanNode,
                    getRecordStartedNode(), getMecaViewCursorVisibleNode(),
                    this,
                    rafaleNode.getPortesNode().getLinearizeNode(), getDigitDelayNode());
        return view;
    }

    private void addTab(final LayoutNode<?> layoutNode)
    {
        // Each tab's button publishes Inspection_TabSelection with its tab number.
        int numTab =
            getComponent().addTab(
                (Layout) layoutNode.getValue(),
                new LocalizedStringConstant(layoutNode.getNomNode().getValue()));
        addAction(
            "Inspection_TabSelection",
            getComponent().getTabbedCardPanelScans().getButtonForKey(numTab),
            numTab);
    }

    private void deleteIndicatorViews()
    {
        // View nodes are released, trigger dependencies removed and contexts unbound by index
        // before the AVG manager is released. buildIndicatorViews calls this first, so rebuilding
        // starts from an empty state.
        for (CaptureMeasUtil.AViewNode node : viewNodes)
        {
            node.releaseViewNode();
        }
        viewNodes.clear();
        for (AMultiInvalidationTrigger invalidationTrigger : indicatorInvalidationTriggers)
        {
            invalidationTrigger.removeAllDependencies();
        }
        indicatorInvalidationTriggers.clear();
        indicatorViews.clear();
        for (int indexIndicator = 0; indexIndicator<indicatorViewEssentials.size() ; ++indexIndicator)
        {
                indicatorViewEssentials.get(indexIndicator).releaseResources();

                ((ICaptureAcqIndicatorContext) CaptureMeasGlobalManager
                    .getInstance()
                    .getAcqIndicatorManager()
                    .getMeasGeneralContext()
                    .getMeasContext(indexIndicator)).unBind();
        }
        indicatorViewEssentials.clear();

        ICaptureAvgManager captureAvgManager = getCaptureAvgManager();
        captureAvgManager.releaseManager();
    }


    private final List<CaptureMeasUtil.AViewNode> viewNodes = new ArrayList<CaptureMeasUtil.AViewNode>();

    private ICaptureAvgManager captureAvgManager;

    private ICaptureAvgManager getCaptureAvgManager()
    {
       // Created on first use with false, shared by all indicator views, and released in
       // deleteIndicatorViews.
       if (captureAvgManager==null)
       {
           captureAvgManager = new CaptureAvgManager(false);
       }
       return captureAvgManager;
    }

    /**
     * liés valeurs courante aux views
     */
    private void buildIndicatorViews()
    {
        // For each available indicator, binds its measurement context, creates salvo, gate and
        // skew view nodes kept for release, and builds the indicator display, whose model follows
        // the salvo node.
        deleteIndicatorViews();

        ICaptureAvgManager captureAvgManager = getCaptureAvgManager();

        for (int indexIndicator = 0 ; indexIndicator<getContext().getCountIndicatorAvailableNode().getValue() ; ++indexIndicator)
        {

            final IndicatorNode indicatorNode = getCurrentIndicatorNode(indexIndicator);

            ((ICaptureAcqIndicatorContext) CaptureMeasGlobalManager
            .getInstance()
            .getAcqIndicatorManager()
            .getMeasGeneralContext()
            .getMeasContext(indexIndicator)).bind(indicatorNode);


            APropertyNode<EnumSignalForm> enumSignalFormNode = getEnumSignalFormNode(indicatorNode.getSalvoNode().getValue().intValue());

            CaptureMeasUtil.SalvoViewNode viewSalvoAcqNode = new CaptureMeasUtil.SalvoViewNode(indicatorNode.getSalvoNode(),indicatorNode.getLockedNode());
            CaptureMeasUtil.GateViewNode viewACqGateNode = new CaptureMeasUtil.GateViewNode(indicatorNode.getGateNode());
            CaptureMeasUtil.SkewViewAcqNode viewSkew= new CaptureMeasUtil.SkewViewAcqNode();

            viewNodes.add(viewSalvoAcqNode);
            viewNodes.add(viewACqGateNode);
            viewNodes.add(viewSkew);

            final IndicatorDisplayViewEssentials indicatorDisplayViewEssentials = new IndicatorDisplayViewEssentials(new ModelImpactNode(viewSalvoAcqNode), getFrameReaderManager(), indicatorNode, indexIndicator, enumSignalFormNode, viewSalvoAcqNode, viewACqGateNode, viewSkew, this,
                captureAvgManager,
                getAvgIndicatorStatusNode());
            IView view = indicatorDisplayViewEssentials.createView();
            indicatorViews.add(view);
            indicatorViewEssentials.add(indicatorDisplayViewEssentials);

        }

    }

    private IndicatorNode getCurrentIndicatorNode(int i)
    {
        return (IndicatorNode) getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getIndicatorsNode().getNodeAt(Indicator.class, i);
    }


    /**
     * Provides the acquisition model of the salvo held by the node, recomputed when the salvo
     * changes.
     */
    private static class ModelImpactNode
        extends AComputeNode<IModelImpact>
    {
        private final IRONode<Integer> salvoNode;

        public ModelImpactNode(final IRONode<Integer> salvoNode)
        {
            super(IModelImpact.class);
            this.salvoNode = salvoNode;
            this.addDependency(salvoNode);
        }

        @Override
        public IModelImpact computePropertyValue()
        {
            return GekkoUtil.getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement,salvoNode.getValue());
        }

    }

    private void deleteEncoderViews()
    {
        for (final IView currentView : encoderViews)
        {
            currentView.releaseResources();
        }
        // Puis on vide la liste
        encoderViews.clear();
    }

    /**
     * Build default encoder views.
     */
    private void buildEncoderViews() {

	// Remove previous ones
	deleteEncoderViews();

	// The scanning and increment extractors use reset positions 0 and 1. Each extractor feeds a
	// position view and a speed view.
	ScanningPositionExtractorNode extractNode = new ScanningPositionExtractorNode(getTrajectoryNode(),
		getCodeurMecaNode(), getResetPositionListNode().getNodeAt(Double.class, 0));

	encoderViews.add(new EncoderView("scanning", null, getContext().getAxisPositionNode(0),
		new EncoderAlgo(getFrameReaderManager(), extractNode, false)));

	encoderViews.add(new SpeedometerView("scanningSpeed", null, getContext().getAxisSpeedNode(0),
		new SpeedometerAlgo(getFrameReaderManager(), extractNode, false)));

	IncrementPositionExtractorNode incExtractNode = new IncrementPositionExtractorNode(getTrajectoryNode(),
		getCodeurMecaNode(), getResetPositionListNode().getNodeAt(Double.class, 1));

	encoderViews.add(new EncoderView("increment", null, getContext().getAxisPositionNode(1),
		new EncoderAlgo(getFrameReaderManager(), incExtractNode, false)));

	encoderViews.add(new SpeedometerView("incrementSpeed", null, getContext().getAxisSpeedNode(1),
		new SpeedometerAlgo(getFrameReaderManager(), incExtractNode, false)));

	// One coder view per scanner slot, then the skew and time views, then one MDR view per salvo
	// and gate of the zoom context, named "Mdr_<salvo>_<gate>".
	for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfScannerMax())) {
	    IRONode<IPositionExtractor> prepvWholeCoderPositionNode = getCodeurMecaNode().getAxeNode(i).getPositionExtractorNode();

	    encoderViews.add(new EncoderView("coder" + i, null, getContext().getCoderPositionNode(i),
		    new EncoderAlgo(getFrameReaderManager(), prepvWholeCoderPositionNode, false)));
	}

	IRONode<IPositionExtractor> prepvSkewCoderPositionNode = getCodeurMecaNode().getSkewPositionExtractorNode();

	encoderViews.add(new EncoderView("skew", null, getContext().getAxisPositionNode(2),
		new EncoderAlgo(getFrameReaderManager(), prepvSkewCoderPositionNode, false)));

	ANode timePositionNode = NodeFactory.getInstance().createExternalNode(new TimePositionExtractor());
	encoderViews.add(new EncoderView("time", null, getContext().getTimerNode(),
		new EncoderAlgo(getFrameReaderManager(), timePositionNode, false)));

	for (int s : getZoomNodeContext().getSalvoIds()) {
	    for (int g : getZoomNodeContext().getGateIds(s)) {
		encoderViews.add(new MdrView("Mdr_" + s + "_" + g, null,
			getContext().getMdrInProgressNode(),
			new MdrAlgo(getFrameReaderManager(), false, s, g)));
	    }
	}

    }

    private static MotionTrajectoryNode getTrajectoryNode() {
	return getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode();
    }

    private static CodeurMecaNode getCodeurMecaNode() {
	return getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
    }

    public ListPropertyNode<Double> getResetPositionListNode() {
	return DefaultContext.getGlobalContext().getImpactNode().getParametresHardNode().getResetPositionListNode();
    }

    /**
     * Build auto recording views.
     */
    private void buildAutoRecordingViews() {

	// The list is emptied and one auto-stop view built on the HAL's acquisition engine.
	recordingViews.clear();

	IAcquisitionEngine engine = GekkoUtil.getApplication().getHAL().getAcquisitionEngine();
	AutoStopViewEssentials autoStopViewEssentials = new AutoStopViewEssentials(getFrameReaderManager(), this,
		engine);
	recordingViews.add(autoStopViewEssentials.createView());
    }

    /**
     * Sets as active views those of the selected layout, with their additional graphic views, followed by the
     * encoder, recording and indicator views.
     * <p>
     * Caution, this method also changes the currently selected view and the current salvo and gate indexes.
     * </p>
     */
    private void enableCurrentViews() {

	Integer layoutId = getComponent().getTabbedCardPanelScans().getSelectedItem();
	// Returns early when no tab is selected or the selected index has no layout.
	if (layoutId == null) {
	    return;
	}

	Layout layout = getContext().getImpactNode().getApplicationNode().getFamilleAppNode()
		.getLayoutAcquisitionNode().getLayoutsNode().get(layoutId);
	if (layout == null) {
	    return;
	}

	// The multi-plan rotation button is shown only for a multi-plan rotation layout.
	if (layout instanceof LayoutMultiPlanRotation) {
	    getComponent().getBtnMultiPlanRotation().setVisible(true);
	} else {
	    getComponent().getBtnMultiPlanRotation().setVisible(false);
	}

	// Set views
	List<IView> viewsToSet = new ArrayList<>();
	List<IView> staticViews = layoutStaticViewsMap.get(layoutId);
	viewsToSet.addAll(staticViews);

	for (IView view : staticViews) {
	    List<IView> graphicViews = additionnalGraphicViews.get(view);
	    if (graphicViews != null) {
		viewsToSet.addAll(graphicViews);
	    }
	}

	// viewsToSet can only be non-empty if staticViews is, because additional views hang off static
	// ones. The first static view becomes the selected view, and its scan sets the current salvo
	// and gate.
	if (viewsToSet.size() > 0) {
	    // Select first view
	    IView view = staticViews.get(0);

	    Scan scan = getScanViewMap().get(view);

	    if (scan != null) {
		DefaultContext.getGlobalContext().getSelectedViewNode().setValue(view);
		DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().setValue(scan.getNumRafale());
		DefaultContext.getGlobalContext().getCurrentPorteIndexProperty().setValue(scan.getNumPorte());
	    }
	}

	// The 3D view is activated whatever tab is shown.
	if (view3D != null) {
	    view3D.setActive(true);
	}

	// add encoder views
	viewsToSet.addAll(encoderViews);
	viewsToSet.addAll(recordingViews);

	viewsToSet.addAll(indicatorViews);

	// The layout's views and their additional views come first, then the encoder, recording and
	// indicator views.
	setViews(viewsToSet);
    }

    /**
     * Adds the scan to layout.
     *
     * @param layout  the layout
     * @param scan    the scan
     * @param scanType the scan type
     * @param view	the view
     * @return the view scan layered panel component
     */
    private IScanLayeredPane addScanToLayout(LayoutNode<Layout> layout, ScanNode scan, EnumScanType scanType,
	    IView view) {

	// A, FFT, C, cumulative C, echo and fixed-shot C scans are bound to their own gate, as is any
	// scan of a rafale that records by gate. All other scans are bound to gate 32.
	ScanSelectedNode identifier = null;

	// These scan types, and scans of a recorded gate, are bound to their own gate; the others to gate 32
	if (scanType == EnumScanType.A_SCAN || scanType == EnumScanType.FFT_SCAN || scanType == EnumScanType.C_SCAN
		|| scanType == EnumScanType.C_SCAN_CUMUL || scanType == EnumScanType.ECHO_H
		|| scanType == EnumScanType.ECHO_V || scanType == EnumScanType.C_SCAN_TIR_FIXE
		|| (scan.getRafaleNode().getPortesNode().getEnregistrementPorteNumNode()
			.getValue() != null
			&& scan.getRafaleNode().getPortesNode().getEnregistrementPorteNumNode().getValue())) {
	    identifier = new ScanSelectedNode(view, scan.getNumRafaleNode().getValue(), scan.getNumPorteNode().getValue());
	} else {

	    identifier = new ScanSelectedNode(view, scan.getNumRafaleNode().getValue(), 32);
	}

	layoutCloseableNodes.add(identifier);

	IScanLayeredPane scanLayeredPanel = null;
	// 3D views get the 3D pane type. Other panes get a flag that is true unless the view is a 2D
	// impact view.
	if (view.getViewEssentials().getViewType().getScanType() == EnumScanType.VIEW_3_D) {
	    scanLayeredPanel = UiPanelFactory.createEmptyScanPane3D(identifier);
	} else {
	    scanLayeredPanel = UiPanelFactory.createEmptyScanPane(identifier, !(view instanceof ImpactView2D));
	}

	RafaleNode rafaleNode = scan.getRafaleNode();
	scanLayeredPanel.setRafaleNode(rafaleNode);
	
	
	((JComponent) scanLayeredPanel).setBackground(UiColorFactory.PAINT_UNDEFINED_SCAN);
	ScanEssentials scanEssentials = new ScanEssentials(scan, scanLayeredPanel, scan.getNumRafaleNode().getValue(),
		null, rafaleNode);
	// Registering the pane here makes placeViewsInPanes attach its services once the transition
	// ends.
	getPaneViewsMap().put(scanEssentials, view);
	getScanLayerMap().put(scan.getValue(), scanLayeredPanel);

	getComponent().addScan(layout.getValue(), (JComponent) scanLayeredPanel);
	scanLayeredPanel.setLoading(true);

	// 3D views are not made the selected view
	if (scanType != EnumScanType.VIEW_3_D) {
	    DefaultContext.getGlobalContext().getSelectedViewNode().setValue(view);
	}

	return scanLayeredPanel;

    }

    /**
     * @return the viewScanProvider
     */
    public ViewScanProvider getViewScanProvider() {
	if (viewScanProvider == null) {
	    // Built with the same view context manager that installCursors reads.
	    viewScanProvider = new ViewScanProvider(getFrameReaderManager(), viewContextManager);
	}
	return viewScanProvider;
    }

    private IGateGrObjNodeContext<Porte> getGateNodeContext() {
	if (gateNodeContext == null) {
	    
	    // Salvo selection follows the current rafale index. Gate selection starts at null. The
	    // scan position accessor is shared by all salvos and gates.
	    final ContextCursor selectedSalvoIdNode = DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
	    final ANode selectedGateIdNode = NodeFactory.getInstance().createExternalNode(null);
	    final IRONode<IAxisPositionAccessor> scanPositionAccessorNode = new ScanningPositionAccessorNode(
		    getTrajectoryNode());
	    gateNodeContext = new AGateNodeContext<Porte>() {
		@Override
		public INode<Integer> getSelectedSalvoIdNode() {
		    return selectedSalvoIdNode;
		}
		
		@Override
		public INode<Integer> getSelectedGateIdNode() {
		    return selectedGateIdNode;
		}

		@Override
		public IRONode<Double> getAmpRefNode(int salvoId) {
		    return UiAcquisitionDepartPr.this.getAmpRefNode(salvoId);
		}

		@Override
		public Set<Integer> getAllSalvoIds() {
		    // Salvo ids run from 0 to the firmware's maximum salvo count minus one.
		    return IntStream
			    .range(0, APresenter.getApplication().getHAL().getFirmwareProperties().getCountOfSalvoMax())
			    .boxed().collect(Collectors.toSet());
		}

		@Override
		public Set<Integer> getAllGateIds(int salvoId) {
		    // Every salvo offers the synchro gate id and gate ids 0 to 3.
		    return IntStream.concat(IntStream.of(ModelConstants.SYNCHRO_GATE_ID), IntStream.range(0, 4))
			    .boxed().collect(Collectors.toSet());
		}

		@Override
		public INavigationParameterNodes getNavigationParameterNodes(int salvoId) {
		    return getRafaleNodeAt(salvoId).getRafaleParamAcqNode();
		}

		@Override
		public PieceParametriqueNode getPieceNode() {
		    return UiAcquisitionDepartPr.this.getContext().getImpactNode().getPrepVerifNode().getPieceNode()
			    .getPieceParametriqueNode();
		}

		@Override
		public RafaleNode getRafaleNode(int salvoId) {
		    return getRafaleNodeAt(salvoId);
		}

		@Override
		public IGateNode<Porte> getGateNode(int salvoId, int gateId) {
		    return getRafaleNodeAt(salvoId).getPortesNode().getGateNode(gateId);
		}

		@Override
		public IRONode<IAxisPositionAccessor> getScanPositionAccessorNode(int salvoId, int gateId) {
		    return scanPositionAccessorNode;
		}

		@Override
		public IListRONode<IPeak> getPeakListNode(int salvoId, int gateId) {
		    return UiAcquisitionDepartPr.this.getViewScanProvider().getEchoPeakResult(salvoId, gateId)
			    .getPeakListNode();
		}

		@Override
		public IUnitFormatter getAmpUnitFormatter(int salvoId, int gateId) {
		    // Both formatters read the gate-32 unit nodes of the salvo, whatever gate is asked
		    // for.
		    return UnitFormatterBuilder
			    .build(UiAcquisitionDepartPr.this.getCursorNodeManager().getAmpUnitNode(salvoId, 32));
		}

		@Override
		public IUnitFormatter getTofUnitFormatter(int salvoId, int gateId) {
		    return UnitFormatterBuilder
			    .build(UiAcquisitionDepartPr.this.getCursorNodeManager().getSoundpathUnitNode(salvoId, 32));
		}
	    };
	}

	return gateNodeContext;
    }

    // AMP REF NODE MANAGEMENT
    private final Map<Integer, IRONode<Double>> ampRefNodeMap = new HashMap<>();

    /**
     * Gets the amp ref node.
     *
     * @param salvoId the salvo id
     * @return the amp ref node
     */
    public IRONode<Double> getAmpRefNode(int salvoId) {

	// One node per salvo id, cached. A mono rafale uses the conventional reference, FTP the TFM
	// one, ATFM the ATFM one, and other multi-element rafales the PA sum reference, all from the
	// current firmware properties.
	return ampRefNodeMap.computeIfAbsent(salvoId, sId -> {
	    final RafaleNode rafaleNode = getRafaleNodeAt(salvoId);
	    final IRONode<IHALFirmwareProperties> fwPropertyNode = getContext().getPlatformPropertyNodesProvider()
		    .getCurrentHALFwPropertiesNode();

	    return new AComputeNode<Double>(Double.class, rafaleNode.getCalibrationTirsNode(), fwPropertyNode) {

		@Override
		public Double computePropertyValue() {

		    if (ImpactTools.isMono(rafaleNode.getValue())) {
			return fwPropertyNode.getValue().asFwStandardProperties().getConvAmplitudeRefValue();
		    } else {
			if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
			    return fwPropertyNode.getValue().asFwTFMProperties().getTFMAmplitudeRefValue();
			} else if (ImpactTools.isBalayageATFM(rafaleNode.getValue())) {
			    return fwPropertyNode.getValue().asFwATFMProperties().getATFMAmplitudeRefValue();
			} else {
			    return fwPropertyNode.getValue().asFwStandardProperties().getPASumAmplitudeRefValue();
			}
		    }
		}
	    };
	});
    }

    private IRONode<Boolean> btnPlayEnabledNode;
    private IRONode<Boolean> btnPlaySnapshotEnabledNode;
    private IRONode<Boolean> btnFreezeEnabledNode;
    private IRONode<Boolean> btnStopEnabledNode;
    private IRONode<Boolean> btnPauseEnabledNode;
    private IRONode<Boolean> btnReglagesEnabledNode;
    private IRONode<Boolean> btnResetEnabledNode;
    private IRONode<Boolean> btnAdavancedTrajectoryEnabledNode;
    private IRONode<Boolean> btnInitScannerEnabledNode;

    private IRONode<Boolean> btnPlayVisibleNode;
    private IRONode<Boolean> btnPauseVisibleNode;
    private IRONode<Boolean> btnFreezeVisibleNode;
    private IRONode<Boolean> btnStopVisibleNode;

    private IRONode<Boolean> btnResetVisibleNode;

    private IRONode<Boolean> btnPauseSelectedNode;
    private IRONode<Boolean> btnFreezeSelectedNode;

    /**
     * Stays null until getOldValidSamplingFrequencies is first called.
     */
    private Map<String, Double> oldValidSamplingFrequencies;
    private AMultiInvalidationTrigger checkFrequencyTrigger;

    @Override
    public void validateModel() {

	// Indicateurs Acquisitions
	CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().validateManager();
	// The indicator manager is validated before checkIndicators reads its measures.
	checkIndicators(getContext(), getFacade().getFactoryModel(),
		CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager());
    }

    @Override
    public void preInitModel() {
    }

    /**
     * put app in snapshot mode
     */
    public void setSnapshotMode() {
	// Throws for an FMC model that is not FTP. Otherwise a timer trigger at frequency 10 replaces
	// the model trigger. Every coder input is rebuilt, taking its inversion and top detection from
	// the matching coder axis, or not inverted and QUADRATURE when no axis matches.
	if (getModelImpact().hasFMC() && !getModelImpact().isFTP()) {
	    throw new UnsupportedOperationException();
	} else {
	    PartialSettingsAcquisitionTrigger trigger = new PartialSettingsAcquisitionTrigger();

	    final Trigger triggerSett = new Trigger();
	    triggerSett.type = ETriggerType.TIMER;
	    triggerSett.timerFrequency = 10;
	    triggerSett.coderStep = 0;
	    trigger.trigger = triggerSett;

	    // coder settings taken from the current coder axes, quadrature when an axis is missing
	    Coder coder = new Coder();
	    Codeur codeur = getFacade().getImpactNode().getPrepVerifNode().getCodeurNode().getValue();

	    trigger.coder = coder;
	    for (ECoderInput cd : ECoderInput.values()) {
		CoderInput cdIn = new CoderInput();

		AxeCodeur codeurAxis = ImpactTools.findCoderAxis(codeur, cd.getIdx());
		cdIn.inverted = codeurAxis != null ? codeurAxis.isInverted() : false;
		cdIn.topDetectionMode = codeurAxis != null
			? SettingsGeneratorDataProducerGeneric.getTopDetectionMode(codeurAxis.getMode())
			: ECoderTopDetectionMode.QUADRATURE;
		coder.coderInputs.put(cd, cdIn);

	    }

	    List partialSettingsGeneratorDataList = new ArrayList<>();
	    partialSettingsGeneratorDataList.add(trigger);

	    GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

		@Override
		public void run() {
		    APresenter.getApplication().getHAL().configurePartial(partialSettingsGeneratorDataList);

		    // After applying, the HAL also exports its current settings to the HAL folder under
		    // the log directory.
		    APresenter.getApplication().getHAL().exportCurrentSettings(
			    GekkoUtil.getApplication().getAppProperties().getLogDirPath() + "/HAL/");

		}
	    });
	    // The flag is set at once, before the queued task has applied the trigger.
	    getAcquisitionInfoProperties().setSnapshot(true);
	}
    }

    /**
     * put app in normal mode
     */
    public void setNormalMode() {
	// Trigger and coder settings come from the first immutable model only.
	IImmutableModelImpact immutableModel = getCurrentImmutableImpactModels()[0];

	PartialSettingsAcquisitionTrigger trigger = new PartialSettingsAcquisitionTrigger();
	trigger.trigger = SettingsGeneratorDataProducerTools.createTrigger(immutableModel);
	trigger.coder = SettingsGeneratorDataProducerGeneric.createCoder(immutableModel);

	List partialSettingsGeneratorDataList = new ArrayList<>();
	partialSettingsGeneratorDataList.add(trigger);

	GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

	    @Override
	    public void run() {
		APresenter.getApplication().getHAL().configurePartial(partialSettingsGeneratorDataList);
	    }
	});
    }

    public static IPartialSettingsAcquisitionTrigger createPartialSettingsForTriggerMode(
            IImmutableModelImpact[] modelImpacts, boolean isLive) {
        // Only the first model is read. The first axis decides the trigger, the second axis may
        // pick a second coder input, and the chosen inputs get inversion flags on a copy of the
        // base coder settings.
        IImmutableModelImpact modelImpact = modelImpacts[0];
        Codeur codeur = modelImpact.getCodeur();

        boolean isBrasSinus = (codeur instanceof BrasSinus);

        MotionTrajectory motionTrajectory = modelImpact.getMotionTrajectory();

        TrajectoryTimeAxis trajTimeAxis = null;
        TrajectoryEncodedAxis trajFirstEncodedAxis = null;

        // A first axis that is neither time nor encoded throws.
        if (motionTrajectory.getFirstAxis() instanceof TrajectoryTimeAxis) {
            trajTimeAxis = (TrajectoryTimeAxis)motionTrajectory.getFirstAxis();
        }
        else if (motionTrajectory.getFirstAxis() instanceof TrajectoryEncodedAxis) {
            trajFirstEncodedAxis = (TrajectoryEncodedAxis)motionTrajectory.getFirstAxis();
        }
        else {
            throw new RuntimeException();
        }

        TrajectoryEncodedAxis trajSecondEncodedAxis = null;
        TrajectoryIncrementAxis trajIncrementAxis = null;

        if (motionTrajectory.getSecondAxis() instanceof TrajectoryEncodedAxis) {
            trajSecondEncodedAxis = (TrajectoryEncodedAxis)motionTrajectory.getSecondAxis();
        }
        else if (motionTrajectory.getSecondAxis() instanceof TrajectoryIncrementAxis) {
            trajIncrementAxis = (TrajectoryIncrementAxis)motionTrajectory.getSecondAxis();
        }

        Trigger triggerSettings = new Trigger();

        boolean isInvertedAxis = false;
        boolean isSecondInverted = false;

        ECoderInput firstCoderInput = null;
        ECoderInput secondCoderInput = null;

        if (trajTimeAxis != null) {
            // Motion Trajectory : first axis in TIME mode :
            // TRIGGER_TIMER : T=1/axisStep

            // sets specific trigger parameters
            triggerSettings.type = ETriggerType.TIMER;
            // For example, a step of 0.001 gives a timer frequency of 1000.
            triggerSettings.timerFrequency = 1. / trajTimeAxis.getStep();
            triggerSettings.coderStep = 0;

            firstCoderInput = ECoderInput.INPUT_TIME;
        }
        else if (trajFirstEncodedAxis != null) {


            int axisInput = trajFirstEncodedAxis.getInput();// 0, 1 or 2
            AxeCodeur axeCodeur = ImpactTools.findCoderAxis(codeur, axisInput);

            // sets specific trigger parameters
            double resolutionMmPerUnit = axeCodeur != null ? axeCodeur.getResolution() : 1;
            // Without a matching coder axis, the resolution is 1 and the axis is not inverted.
            isInvertedAxis = axeCodeur != null ? axeCodeur.isInverted() : false;

            // The step times resolution, cast to int, so fractions are dropped: step 2 with
            // resolution 10.5 gives 21.
            int coderStep = (int)(trajFirstEncodedAxis.getStep() * resolutionMmPerUnit);

            // A continuous trigger uses no timer and no coder step and reads the trigger
            // inhibition property. A time trigger runs at 1 / trigger step. An axis trigger uses
            // the coder input of the axis, and only inputs 0 to 2 are accepted. With any other
            // trigger type the settings keep their defaults.
            if ((motionTrajectory.getTrigger()) instanceof ContinuousTrigger) {
                triggerSettings.type = ETriggerType.CONTINUE;
                triggerSettings.timerFrequency = 0;
                triggerSettings.coderStep = 0;
                triggerSettings.inhibActive = getAppProperties().isTriggerInhibitionActive();
            }
            else if ((motionTrajectory.getTrigger()) instanceof TimeTrigger) {
                TimeTrigger timeTrigger = (TimeTrigger)motionTrajectory.getTrigger();
                triggerSettings.type = ETriggerType.TIMER;
                triggerSettings.timerFrequency = 1. / timeTrigger.getTriggerStep();
                triggerSettings.coderStep = 0;
            }
            else if ((motionTrajectory.getTrigger()) instanceof AxisTrigger) {
                switch (axisInput) {
                    case 0:
                        triggerSettings.type = ETriggerType.CODER_INPUT_1;
                        break;
                    case 1:
                        triggerSettings.type = ETriggerType.CODER_INPUT_2;
                        break;
                    case 2:
                        triggerSettings.type = ETriggerType.CODER_INPUT_3;
                        break;

                    default:
                        throw new RuntimeException();
                }

                triggerSettings.timerFrequency = 0;
                triggerSettings.coderStep = coderStep;
            }

            // A BrasSinus coder gets no first input override.
            if (!isBrasSinus) {
                firstCoderInput = ECoderInput.getInputFromIdx(axisInput);
            }
        }
        else {
            throw new UnsupportedOperationException();
        }

        // +----------------------------------------------------------------------------------
        // | Inclure settings coder spécifique trigger
        // +----------------------------------------------------------------------------------


        if (trajSecondEncodedAxis != null && !isBrasSinus) {
            int axisInput = trajSecondEncodedAxis.getInput();// 0, 1 or 2
            AxeCodeur axeCodeur = ImpactTools.findCoderAxis(codeur, axisInput);

            isSecondInverted = axeCodeur != null ? axeCodeur.isInverted() : false;

            secondCoderInput = ECoderInput.getInputFromIdx(axisInput);
        }
        else if (trajIncrementAxis != null && codeur instanceof RollScanCoder) {
            RollScanCoder rollCoder = (RollScanCoder)codeur;
            secondCoderInput = ECoderInput.getInputFromIdx(rollCoder.getAxe().get(1).getInput());
        }

        // +----------------------------------------------------------------------------------
        // | Creating settings
        // +----------------------------------------------------------------------------------

        PartialSettingsAcquisitionTrigger partialSettings = new PartialSettingsAcquisitionTrigger();
        partialSettings.trigger = triggerSettings;

        // 1. Complete Coder settings : Scm axes settings may change depending on model parameters
        Coder baseCoderSettings = (Coder)SettingsGeneratorDataProducerGeneric.createCoder(modelImpacts[0]);

        // Base settings for inputs that were not chosen are kept as the model produced them.
        if (firstCoderInput != null) {

            // duplicates prestored base settings for this coder input
            // note: copy is made because we want to retain original prestored partial settings so we can revert it
            ACoderInput firstCoderInputSettings = (ACoderInput)baseCoderSettings.coderInputs.get(firstCoderInput).cloneSettings();

            // updates specific values in copied partial settings

            // a. revert/inverted
            // already stored in trajectory!
            firstCoderInputSettings.inverted = isInvertedAxis;

            baseCoderSettings.coderInputs.put(firstCoderInput, firstCoderInputSettings);

        }

        if (secondCoderInput != null) {


            // duplicates prestored base settings for this coder input
            // note: copy is made because we want to retain original prestored partial settings so we can revert it
            ACoderInput secondCoderInputSettings = (ACoderInput)baseCoderSettings.coderInputs.get(secondCoderInput).cloneSettings();

            // updates specific values in copied partial settings

            // a. revert/inverted
            // already stored in trajectory!
            secondCoderInputSettings.inverted = isSecondInverted;

            baseCoderSettings.coderInputs.put(secondCoderInput, secondCoderInputSettings);
        }

        // set new coder settings in partial settings
        partialSettings.coder = baseCoderSettings;

        return partialSettings;

    }

    @Override
    public boolean isMultiSavlosPresenter() {
            return true;
    }

    @Override
    public int getSalvoCount() {
        // Counts the salvos in the list, not the maximum slot count.
        return getContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getSizeNode().getValue();
    }

    private boolean hasDataRecorded() {
        return getAppController().acquisitionFileExists();
    }

    private void showBackBannerPopup() {
        // The back banner gets NaN coverage and loss, the navigation-only layout and no warning
        // flag.
        getComponent().getUiAcquisitionEndPopup().goToNavigationMode(true, Double.NaN, Double.NaN, false);
        getFrameImpact().putPanel(getComponent().getUiAcquisitionEndPopup());
    }

    private void showPreStopRecordBannerPopup() {
        // recupération du flag auto stop
        boolean isSafeStop = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getValue() != null ? true : false;

        // trouver les data acquise pour calcul geometric coverage/loss
        double geometricCoverage = 1.0D;
        double geometricDataLoss = 0.;

        // pas d'acquisition
        if(!hasDataRecorded()) {
            geometricCoverage = 0.D;
            geometricDataLoss = 0.D;
        }
        // snapshot
        else if(getAcquisitionInfoProperties().isSnapshot()) {
            geometricCoverage = 1.0D;
            geometricDataLoss = 0.D;
        }
        // acquisition
        else {
            boolean geometricDataFound = false;

            // try getting geometric data from C-Scan grids
            Iterator<IFrameGrid> iterator = this.getFrameReaderManager().getDataAccessorProvider().getAllGrids(EnumScanType.C_SCAN,
                    EnumScanType.C_SCAN_CUMUL, EnumScanType.C_SCAN_TIR_FIXE).iterator();

            if(iterator.hasNext()) {
                IFrameGrid frameGrid = iterator.next();
                geometricCoverage = frameGrid.getCoverageRate();
                geometricDataLoss = frameGrid.getDataLossRate();
                geometricDataFound = true;
            }

            // not found, try getting other scans
            if(!geometricDataFound) {
                // get every scans except undefined
                EnumScanType[] scanTypes = new EnumScanType[EnumScanType.values().length - 1];

                int index = 0;
                for(EnumScanType scanType : EnumScanType.values()) {
                    if(scanType != EnumScanType.UNDEFINED) {
                        scanTypes[index++] = scanType;
                    }
                }

                iterator = this.getFrameReaderManager().getDataAccessorProvider().getAllGrids(scanTypes).iterator();

                // get coverage and data loss value for any grid found
                if(iterator.hasNext()) {
                    IFrameGrid frameGrid = iterator.next();
                    geometricCoverage = frameGrid.getCoverageRate();
                    geometricDataLoss = frameGrid.getDataLossRate();
                }
                // nothing found
                else {
                    geometricCoverage = 1.0D;
                    geometricDataLoss = 0.D;
                }
            }
        }

        getComponent().getUiAcquisitionEndPopup().goToNavigationMode(false, geometricCoverage, geometricDataLoss, !isSafeStop && !getAcquisitionInfoProperties().isSnapshot());
        // The banner is put with false as second argument, unlike the back banner.
        getFrameImpact().putPanel(getComponent().getUiAcquisitionEndPopup(), false);
    }

    private void hidePreStopRecordBannerPopup() {
        getFrameImpact().removePanel(getComponent().getUiAcquisitionEndPopup());
    }

    private UiGenerationRapportPr getUiGenerationRapportPr() {
        return (UiGenerationRapportPr)getFrameImpact().getUiAcquisition().getUiGenerationRapport().getPresenter();
    }

    private ReglageNode getReglageNode() {
        return getContext().getImpactNode().getReglageNode();
    }

    private JobDetailsNode getJobDetailsNode() {
        return getReglageNode().getJobDetailsNode();
    }

    private JobRecordingNode getJobRecordingNode() {
        return getJobDetailsNode().getJobRecordingNode();
    }

    @Override
    public void updateI18n() {
        super.updateI18n();
        // The end popup is reloaded explicitly after the base language update.
        recursiveI18nReload(getComponent().getUiAcquisitionEndPopup());
    }

    /**
     * Tells whether a scan of one of the given types uses the given salvo and gate.
     */
    public static boolean isUsedForScan(final int numRafale, final int gateIdSoft, final EnumScanType... enumScanTypes) {
        // True when any scan of any layout has this salvo and gate and one of the types. Null
        // types never match. The inner BREAK ends the scan walk and the outer BREAK ends the
        // layout walk.
        final ForEachProcedures.AForEachBooleanResult listener = new ForEachProcedures.AForEachBooleanResult<LayoutNode<?>>(false) {

            @Override
            public ForEachProcedures.IForEachProcess.ProcessState processItem(LayoutNode<?> layoutNode) {
                // process all scans
                final ForEachProcedures.AForEachBooleanResult listener = new ForEachProcedures.AForEachBooleanResult<ScanNode>(false) {

                    @Override
                    public ForEachProcedures.IForEachProcess.ProcessState processItem(ScanNode scanNode) {

                        if(scanNode.getNumRafaleNode().getValue().intValue() == numRafale &&
                                scanNode.getNumPorteNode().getValue().intValue() == gateIdSoft) {
                            if(enumScanTypes != null) {

                                final EnumScanType   scanType = scanNode.getScanTypeNode().getValue();

                                for(final EnumScanType enumScanType : enumScanTypes) {
                                    if(enumScanType == scanType) {
                                        setResult(true);
                                        return ForEachProcedures.IForEachProcess.ProcessState.BREAK;
                                    }
                                }
                            }
                        }

                        return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
                    }
                };

                ForEachProcedures.scanNodes(layoutNode, listener);
                if(listener.getResult()) {
                    setResult(true);
                    return ForEachProcedures.IForEachProcess.ProcessState.BREAK;
                }

                return ForEachProcedures.IForEachProcess.ProcessState.CONTINUE;
            }

        };

        ForEachProcedures.layoutNodes(listener);

        return (boolean)listener.getResult();
    }

    /*
     * Check if there is some scan that we can see in meca view (ie with an encoder).
     */
    private boolean checkLayoutScans() {

        // Returns true at the first scan whose type is mechanical, or whose salvo is FTP with a
        // cumulative D-scan. It returns false when no layout has one.
        ListPropertyNode<Layout> layouts = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
        for (int i = 0; i < layouts.size(); i++) {
            LayoutNode<Layout> layoutN = (LayoutNode<Layout>)layouts.getNodeAt(Layout.class, i);
            final ListPropertyNode<Scan> scanList = layoutN.getScanListNode();
            for (int j = 0; j < scanList.size(); j++) {
                ScanNode scanNode = (ScanNode)scanList.getNodeAt(Scan.class, j);
                EnumScanType scanType = scanNode.getScanTypeNode().getValue();
                RafaleNode rafaleN= getRafaleNodeAt(scanNode.getNumRafaleNode().getValue());
                if (isMecaView(scanType)) {
                    return true;
                } else if (ImpactTools.isBalayageFTP(rafaleN.getValue()) && scanType==EnumScanType.D_SCAN_CUMUL) {
                    // if balayage ftp d-scan_cumul is considered as TOP VIEW
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMecaView(EnumScanType scanType) {
        // B-scan mechanical, fixed-shot, plain and cumulative C-scans, top view and plain and
        // cumulative D-scans count as mechanical views.
        switch (scanType) {
            case B_SCAN_MECA:
            case C_SCAN_TIR_FIXE:
            case C_SCAN:
            case C_SCAN_CUMUL:
            case TOP_VIEW:
            case D_SCAN:
            case D_SCAN_CUMUL:
                return true;
            default:
                return false;
        }
    }

    private String buildMessageCheckSignalGateMono() {
        // Gathers the salvo names reported for each layout and returns "" when none is missing.
        // For example, names A and B give "<salvo label> [A,B] <message 1> <message 2>".
        String msgSalvos = resourceBundle.getString(LocalizedResources.Specific.Inspection.MissingSignalGatePopUp.LBL_SALVO) + " [";
        ListPropertyNode<Layout> layouts = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
        List<Rafale> listOfRafales = getContext().getImpactNode().getValue().getCalibration().getRafales().getRafale();
        List<String> salvosToDisplay = new ArrayList<>();
        for (int i = 0; i < layouts.size(); i++) {

            List<String> salvosList = checkSignalGateMono(i, layouts, listOfRafales);
            if (salvosList.size()>0 && !salvosToDisplay.containsAll(salvosList)) {
                salvosToDisplay.addAll(salvosList);
            }

        }

        String msgWarning = "";
        if (salvosToDisplay.size()>0) {
            for (String s : salvosToDisplay) {
                msgSalvos+= s+",";
            }
            // Drops the last comma before closing the bracket.
            msgSalvos = msgSalvos.substring(0, msgSalvos.length() - 1);
            msgWarning = msgSalvos;

            msgWarning += "] "+ resourceBundle.getString(LocalizedResources.Specific.Inspection.MissingSignalGatePopUp.MSG_1);
            msgWarning += " "+resourceBundle.getString(LocalizedResources.Specific.Inspection.MissingSignalGatePopUp.MSG_2);

        }
        return msgWarning;
    }

    private List<String> checkSignalGateMono(int ind, ListPropertyNode<Layout> layoutsNode, List<Rafale> listOfRafales) {

        // Only mono salvos that do not record by gate are checked. A salvo whose gates have no
        // SIGNAL recording adds its name once for this layout.
        List<String> salvosList = new ArrayList<>();
        LayoutNode<Layout> layoutN = (LayoutNode<Layout>)layoutsNode.getNodeAt(Layout.class, ind);
        final ListPropertyNode<Scan> scanList = layoutN.getScanListNode();
        for (int j = 0; j < scanList.size(); j++) {
            boolean isPortePresente = false;
            ScanNode scanN = (ScanNode)scanList.getNodeAt(Scan.class, j);
            RafaleNode rafaleN = scanN.getRafaleNode();

            //check scan if mono emission scan only without multi gate selected
            if (ImpactTools.isMono(rafaleN.getValue()) && !rafaleN.getPortesNode().getEnregistrementPorteNumNode().getValue())
            {

                List<Porte> portes = scanN.getRafaleNode().getPortesNode().getListPorteNode();
                for (int k = 0; k < portes.size() && !isPortePresente; k++) {
                    if (portes.get(k).getEnregistrement() == EnumTypeEnregistrement.SIGNAL) {
                        isPortePresente = true;
                    }


                }
                if (!isPortePresente)
                {
                    // retrieve salvo name
                    Rafale rafale = rafaleN.getValue();

                    String salvoName = ImpactModelUtilities.getSalvoName(rafale, rafale.getTransducerEmission(), listOfRafales,
                            getContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode()).getValue();
                    if (!salvosList.contains(salvoName))
                    {
                        salvosList.add(salvoName);
                    }
                }
            }
        }
        return salvosList;
    }

    /**
     * @return the acquisitionSizeMax
     */
    public long getAcquisitionSizeMax() {
        return acquisitionSizeMax;
    }

    /**
     * @param acquisitionSizeMax the acquisitionSizeMax to set
     */
    private void setAcquisitionSizeMax(long acquisitionSizeMax) {
        this.acquisitionSizeMax = acquisitionSizeMax;
    }

    private AvgScanService createAvgService(IScanLayeredPane scanLayeredPane, RafaleNode rafaleNode, int rangeIndex,
            IIbstViewContextImpact impact) {

        // Creating the service also forces the salvo's DAC display node to true.
        AComputeNode<Boolean> avgEnabledNode = createAvgEnableNode(rangeIndex);
        IModelImpact          modelImpact    = getModelImpact(rangeIndex);
        INode                 modelDacNode   = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getDacDisplayNode().getNodeAt(Boolean.class, rangeIndex);
        modelDacNode.setValue(true);

        AvgScanService avgScanService    =ScanServicesFactory.createAvgCursorScanService(
                scanLayeredPane,
                modelImpact.getServicesCiva(),
                modelImpact.getMode(),
                modelDacNode,
                avgEnabledNode,
                rafaleNode,
                rangeIndex,
                impact.getGateId());
        // The service period comes from the AVG properties manager's imager period.
        avgScanService.setPeriod((long)AVGPropertiesManager.getSingleton().getPeriodImageurAVG());

        return avgScanService;
    }

    private AComputeNode<Boolean> createAvgEnableNode(int rangeIndex) {

        RafaleNode rafaleNode = getRafaleNodeAt(rangeIndex);
        final AVGNode avgNode = rafaleNode.getCalibrationAmplitudeNode().getAVGNode();

        // enable du curseur AVG si enregistrement non demarre et calibration AVG ref existe
        AComputeNode enabledNode = new AComputeNode<Boolean>(Boolean.class, this) {

            @Override
            public Boolean computePropertyValue() {
                return !UiAcquisitionDepartPr.this.getRecordStartedNode().getValue()
                        && avgNode.getCalibrationAVGRefNode().getValue() != null;
            }
        };

        enabledNode.addDependency(getRecordStartedNode());
        enabledNode.addDependency(avgNode.getCalibrationAVGRefNode());

        return enabledNode;
    }

    @Override
    public void autoStopAcquisition() {
        // Goes through the auto-stop topic, which acts only during a record or a snapshot.
        EventBus.publish("Inspection_AutoStop", null);
    }

    public UiNavigationAcquisitionParametersPr getPanelPresenter() {
        return (UiNavigationAcquisitionParametersPr)getComponent().getUiNavigation().getPresenter();
    }

    public String getLastSavedFileName() {
        return lastSavedFileName;
    }

    @Override
    public final ISettingsDataProducer<IFullSettingsData, IImmutableModelImpact[]> createDataProducer() {

        // The producer type is chosen from the first model only.
        final IImmutableModelImpact    modelImpact = getImpactModels()[0];

        if(modelImpact.isATFM()) {
            return new SettingsGeneratorDataProducerATFM(NodeFactory.getInstance().getTrueConstNode()) {

                @Override
                public IFullSettingsData create(IImmutableModelImpact[] modelImpacts) {


                    // ATFM and generic producers both wrap the full settings in an aggregator
                    // carrying the trigger and coder partial settings, so a full configuration
                    // matches later trigger changes. A full settings object of another type
                    // throws.
                    final IPartialSettingsAcquisitionTrigger partialSettings =
                            UiAcquisitionDepartPr.createPartialSettingsForTriggerMode(modelImpacts, false);

                    IFullSettingsData fullSettings = super.create(modelImpacts);
                    if(fullSettings instanceof IFullSettingsDataATFM) {

                        FullSettingsDataATFMAgregator fullSettingsComplete = new FullSettingsDataATFMAgregator((IFullSettingsDataATFM)fullSettings);
                        fullSettingsComplete.setPartialSettings(partialSettings);

                        return fullSettingsComplete;
                    }

                    throw new UnsupportedOperationException();
                }
            };
        }
        else {
            return new SettingsGeneratorDataProducerGeneric() {
                @Override
                public IFullSettingsData create(IImmutableModelImpact[] modelImpacts) {

                    IFullSettingsData fullSettings = super.create(modelImpacts);


                    if(fullSettings instanceof IFullSettingsDataGeneric) {

                        FullSettingsDataGenericAgregator fullSettingsComplete = new FullSettingsDataGenericAgregator((IFullSettingsDataGeneric)fullSettings);
                        fullSettingsComplete.setPartialSettings(
                                UiAcquisitionDepartPr.createPartialSettingsForTriggerMode(modelImpacts, false));

                        return fullSettingsComplete;
                    }

                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    @Override
    public DataAccessorProvider createDataAccessorProvider(IFullSettingsData acquisitionSettings, IImmutableModelImpact[] models) {
        DataAccessorProvider dataAccessorProvider = super.createDataAccessorProvider(acquisitionSettings, models);

        // reset scans node in ATFM mode
        if(models[0].isATFM()) {
            getResetScansNode().reset();
        }

        return dataAccessorProvider;
    }

    @Override
    public void populateDataAccessorProvider(DataAccessorProvider dataAccessorProvider,
        IImmutableModelImpact[] arrayOfModelImpact) {
        //region remote stuff
        final boolean isRemoteServerEnabled = getApplication().getAppPropertyNodesProvider()
                .getRemoteServerEnableNode().getValue();
        // With the remote server on, a remote grid, with statistics when debug display is on, is
        // registered at salvo 0, id 32, scan type UNDEFINED.
        if (isRemoteServerEnabled) {
            final FrameGridNotImplemented currentRemoteFrameGrid;
            final boolean isShowDebugApplication = getApplication().getAppPropertyNodesProvider()
                    .getShowDebugAppNode().getValue();

            if (isShowDebugApplication) {
                currentRemoteFrameGrid = new RemoteFrameGridWithStat(remoteServerTask);
            } else {
                currentRemoteFrameGrid = new RemoteFrameGrid(remoteServerTask);
            }

            dataAccessorProvider.putGrid(0, 32, UNDEFINED,
                    currentRemoteFrameGrid);
        }
        //endregion



        //region impact local stuff
        for (int i = 0; i < arrayOfModelImpact.length; i ++) {
            IImmutableModelImpact singleModelImpact = arrayOfModelImpact[i];

            // FTP salvos: the C-scan is only for probe 0, and top, side and D-scan views are
            // checked for probes 32 and 0. Each grid is added only when its scan is used and the
            // needed data is available.
            if (singleModelImpact.isFTP()) {
                final TfmGridInfoAccessor grid = new TfmGridInfoAccessor(singleModelImpact);
                final IDataInfoAccessor dataInfo
                        = new TfmDataInfoAccessor(singleModelImpact, i);

                // C scan is only built for probe 0
                if (singleModelImpact.isUsedForScan(i, 0, C_SCAN)
                    && dataInfo.isShotEchoAvailable()) {
                    if (singleModelImpact.isCarto()) {
                        dataAccessorProvider.putGrid(i, 0, C_SCAN,
                                new CScanCartoGrid(grid, dataInfo));
                    } else {
                        dataAccessorProvider.putGrid(i, 0, C_SCAN,
                                new CScanGrid(grid, dataInfo));
                    }
                }

                for (Integer probeId : Arrays.asList(32, 0)) {

                    if (singleModelImpact.isUsedForScan(i, probeId, TOP_VIEW)
                        && dataInfo.isDistanceEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, probeId, TOP_VIEW,
                                new TopViewGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN_CUMUL)
                            && dataInfo.isDepthEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, probeId, D_SCAN_CUMUL,
                                new SideViewGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN)
                            && dataInfo.isDepthEchoAvailable()) {

                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i,
                                32);

                        dataAccessorProvider.putGrid(i, probeId, D_SCAN,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }

                }
            } else if (singleModelImpact.isATFM()) {

                // ATFM probes 0, 30 and 29. Probe 30 uses the profile accessors, and top and side
                // views are always registered on probe 29.
                List<Integer> probeIds = new ArrayList<>();
                probeIds.add(0);
                probeIds.add(30);
                probeIds.add(29);

                for (Integer probeId : probeIds) {
                    IImageGridInfoAccessor grid;
                    IDataInfoAccessor dataInfo;
                    // en contour
                    if (probeId == 30) {
                        grid = new AtfmProfileGridInfoAccessor(singleModelImpact);
                        dataInfo = new AtfmProfileDataInfoAccessor(singleModelImpact, i);
                    } else {
                        grid = new AtfmGridInfoAccessor(singleModelImpact);
                        dataInfo = new AtfmDataInfoAccessor(singleModelImpact, i);
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, C_SCAN)
                        && dataInfo.isShotEchoAvailable()) {

                        if (singleModelImpact.isCarto()) {
                            dataAccessorProvider.putGrid(i, probeId, C_SCAN,
                                    new CScanCartoGrid(grid, dataInfo));
                        } else {
                            dataAccessorProvider.putGrid(i, probeId, C_SCAN,
                                    new CScanGrid(grid, dataInfo));
                        }
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, TOP_VIEW)
                        && dataInfo.isDistanceEchoAvailable()) {

                        // no matter what is probeId top view is forced on probe 29
                        dataAccessorProvider.putGrid(i, 29, TOP_VIEW,
                            new TopViewGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN_CUMUL)

                            && dataInfo.isDepthEchoAvailable()) {
                        // no matter what is probeId side view is forced on probe 29
                        dataAccessorProvider.putGrid(i, 29, D_SCAN_CUMUL,
                            new SideViewGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, probeId, D_SCAN)
                        && dataInfo.isSignalAvailable()) {

                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i, probeId);

                        dataAccessorProvider.putGrid(i, probeId, D_SCAN,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }
                }
            } else {
                // Other salvos walk id 32, then ids 0 to gate count minus one, then the delta ids.
                // For example, 2 gates give 32, 0, 1 and then the delta ids for 2 gates.
                RafaleNode rafaleNode = getRafaleNodeAt(i);
                int portesCount = (int) rafaleNode.getPortesNode().getListPorteNode().
                        getSizeNode().getValue();

                Iterable<Integer> ids = CollectionUtil.join(
                        Collections.singleton(32),
                        MathUtil.count(portesCount),
                        ImpactTools.getDeltaGateIds(portesCount)
                );

                IGate ip2Gate = singleModelImpact.getGateForId(32);
                IGate ip1Gate = singleModelImpact.getGateForId(ModelConstants.SYNCHRO_GATE_ID);

                // The data accessor for gate 32 is built once per salvo and reused for gate 32
                // when it is not linearized.
                IDataInfoAccessor ip2DataInfo = new GateDataInfoAccessor(singleModelImpact,
                    getApplication().getHAL().getPlatformTools(), i, ip2Gate,
                        ip2Gate.getMaxDecimationFactor());

                for (Integer gateId : ids) {

                    IGate gate = singleModelImpact.getGateForId(gateId);

                    GateGridInfoAccessor grid = new GateGridInfoAccessor(singleModelImpact);

                    IDataInfoAccessor dataInfo;

                    if (ImpactTools.isDeltaGateId(gateId)) {

                        IGate firstGate = singleModelImpact.getGateForId(ImpactTools.getDeltaFirstGateId(gateId));
                        IGate secondGate = singleModelImpact.getGateForId(ImpactTools.getDeltaSecondGateId(gateId));


                        dataInfo = new DeltaGateDataInfoAccessor(
                            singleModelImpact, getApplication().getHAL().getPlatformTools(),
                                i, firstGate, secondGate);
                    } else {
                        // A gate without signal of its own reads the gate-32 digitized signal when
                        // gate 32 has one, and synchronized gates also use the synchro gate. Gate
                        // 32 itself is linearized, with envelope following the salvo's signal
                        // form, or reuses the shared accessor. Other gates read their own data.
                        if (!gate.isSignalEnabled(gate.getMaxDecimationFactor()) &&
                                ip2Gate.isSignalEnabled(ip2Gate.getMaxDecimationFactor())) {


                            if (gate.isSynchronized()) {
                                dataInfo = new SynchronizedGateDataFromDigitInfoAccessor(
                                        singleModelImpact, getApplication().getHAL()
                                        .getPlatformTools(), i, gate, ip1Gate, ip2Gate);
                            } else {
                                dataInfo = new GateDataFromDigitInfoAccessor(singleModelImpact,
                                        getApplication().getHAL().getPlatformTools(), i, gate,
                                        ip2Gate);
                            }
                        } else if (gate.getId() == 32) {
                            boolean isLinearize = rafaleNode.getPortesNode().getLinearizeNode()
                                    .getValue();

                            if (isLinearize) {
                                boolean toEnvelope = (getEnumSignalFormNode(i).getValue()
                                        == EnumSignalForm.ENVELOPE);

                                dataInfo = new  LinearizedDigitGateDataInfoAccessor(
                                        singleModelImpact, getApplication().getHAL()
                                        .getPlatformTools(), i, gate, ip1Gate, toEnvelope);
                            } else {
                                dataInfo = ip2DataInfo;
                            }

                        } else {
                            dataInfo = new GateDataInfoAccessor(singleModelImpact,
                                    getApplication().getHAL().getPlatformTools(),
                                    i, gate,
                                    gate.getMaxDecimationFactor());

                        }
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, C_SCAN)
                            && dataInfo.isShotEchoAvailable()) {
                        // Carto with one shot and one sequence uses an index grid, carto otherwise
                        // a carto grid. Non-carto mono-element uses an index grid, non-carto
                        // multi-element a plain grid.
                        if (singleModelImpact.isCarto()) {

                            if (ImpactTools.getShotCount(rafaleNode.getValue()) == 1
                                    && ImpactTools.getSequenceCount(rafaleNode.getValue()) == 1) {
                                dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                        new CScanIndexGrid(grid, dataInfo,
                                                getCursorNodeManager(), i, gateId));
                            } else {
                                dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                    new CScanCartoGrid(grid, dataInfo));
                            }

                        } else if (!singleModelImpact.isMultiElem()) {
                            dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                    new CScanIndexGrid(grid, dataInfo,
                                            getCursorNodeManager(), i, gateId));
                        } else {
                            dataAccessorProvider.putGrid(i, gateId, C_SCAN,
                                    new CScanGrid(grid, dataInfo));
                        }
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, C_SCAN_TIR_FIXE)
                            && dataInfo.isShotEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, gateId, C_SCAN_TIR_FIXE,
                                new CScanIndexGrid(
                                grid,
                                dataInfo,
                                getCursorNodeManager(),
                                i,
                                gateId));
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, C_SCAN_CUMUL)
                            && dataInfo.isShotEchoAvailable()) {
                        dataAccessorProvider.putGrid(i, gateId, C_SCAN_CUMUL,
                                new CScanCumulGrid(grid, dataInfo));
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, D_SCAN)
                            && dataInfo.isSignalAvailable()) {

                        // D-scans and mechanical B-scans both use a D-scan index grid whose shot
                        // cursor is that of gate 32.
                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i,
                                32);

                        dataAccessorProvider.putGrid(i, gateId, D_SCAN,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }

                    if (singleModelImpact.isUsedForScan(i, gateId, B_SCAN_MECA)
                            && dataInfo.isSignalAvailable()) {

                        final ShotIndexCursorAccessor shotIndexCursorAccessor
                                = new ShotIndexCursorAccessor(getCursorNodeManager(), i,
                                32);

                        dataAccessorProvider.putGrid(i, gateId, B_SCAN_MECA,
                                new DScanIndexGrid(grid, dataInfo, shotIndexCursorAccessor));
                    }

                }
            }
        }
        //endregion
    }

    public IndicatorDisplayViewEssentials getIndcatorViewEssential(final int index) {
        return indicatorViewEssentials.get(index);
    }


    private void addGuiConstraints() {
        // Each button's enabled, visible and selected properties follow a compute node built from
        // the state machine. The function selector is disabled while a record is started.
        addGuiConstraint(getComponent().getBtnPlay(), Enabled, getBtnPlayEnabledNode());

        addGuiConstraint(getComponent().getBtnPlaySnapshot(), Enabled,
                getBtnPlaySnapshotEnabledNode());
        addGuiConstraint(getComponent().getBtnFreeze(), Enabled, getBtnFreezeEnabledNode());
        addGuiConstraint(getComponent().getBtnStop(), Enabled, getBtnStopEnabledNode());
        addGuiConstraint(getComponent().getBtnPause(), Enabled, getBtnPauseEnabledNode());
        addGuiConstraint(getComponent().getBtnEnd(), Enabled, getBtnReglagesEnabledNode());

        addGuiConstraint(
                getComponent().getUiScannerPositionIndicator().getBtnReset(),
                Enabled,
                getBtnResetEnabledNode());
        addGuiConstraint(
                getComponent().getBtnAdvancedTrajectory(),
                Enabled,
                getBtnAdvancedTrajectoryEnabledNode());
        addGuiConstraint(
                getComponent().getUiScannerPositionIndicator().getBtnInitScanner(),
                Enabled,
                getBtnInitScannerEnabledNode());

        addGuiConstraint(getComponent().getBtnPlay(), Visible, getBtnPlayVisibleNode());
        addGuiConstraint(getComponent().getBtnPause(), Visible, getBtnPauseVisibleNode());
        addGuiConstraint(getComponent().getBtnFreeze(), Visible, getBtnFreezeVisibleNode());
        addGuiConstraint(getComponent().getBtnStop(), Visible, getBtnStopVisibleNode());
        addGuiConstraint(getComponent().getUiScannerPositionIndicator().getBtnReset(), Visible,
                getBtnResetVisibleNode());

        addGuiConstraint(getComponent().getBtnPause(), Selected, getBtnPauseSelectedNode());
        addGuiConstraint(getComponent().getBtnFreeze(), Selected, getBtnFreezeSelectedNode());

        addGuiConstraint(getComponent().getFunctionSelector(), Enabled,
            new AComputeNode<Boolean>(Boolean.class, getRecordStartedNode()) {
            @Override
            public Boolean computePropertyValue() {
                return !getRecordStartedNode().getValue();
            }
        });
    }

    //region buttons enabled states


    private IRONode<Boolean> getBtnPlayEnabledNode() {
        // Play is enabled only in the play state with valid settings and PRF. In freeze it stays
        // disabled even with valid settings.
        if (btnPlayEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {

                    boolean isStopMode;
                    switch (getFSM().getStateNode().getValue()) {

                        case ETimerPlayState:
                            isStopMode = true;
                            break;
                        default:
                            isStopMode = false;
                            break;
                    }

                    boolean recordingIsValid = getSettingsValidityNode().getValue();
                    boolean validRecordSequence = getPrfValidityNode().getValue();

                    return isStopMode && recordingIsValid && validRecordSequence;
                }
            };
            node.addDependency(getSettingsValidityNode());
            node.addDependency(getPrfValidityNode());
            node.addDependency(getFSM().getStateNode());
            btnPlayEnabledNode = node;
        }
        return btnPlayEnabledNode;
    }
    private IRONode<Boolean> getBtnFreezeEnabledNode() {
        // Freeze stays enabled in every state except holding.
        if (btnFreezeEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {

                    boolean isStopMode;
                    switch (getFSM().getStateNode().getValue()) {
                        case EHoldingState:
                            isStopMode = false;
                            break;
                        default:
                            isStopMode = true;
                            break;
                    }

                    return isStopMode;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnFreezeEnabledNode = node;
        }
        return btnFreezeEnabledNode;
    }
    /**
     * @return the node telling whether the snapshot play button is enabled
     * */
    private IRONode<Boolean> getBtnPlaySnapshotEnabledNode() {
        // Same as play, and also disabled in GATE_PEAKS recording mode.
        if (btnPlaySnapshotEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {

                    // snapshot is not offered in gate peaks recording mode
                    boolean isGates = getJobRecordingNode().getRecordingModeNode()
                            .getValue() == EnumRecordingMode.GATE_PEAKS;

                    boolean isStopMode;
                    switch (getFSM().getStateNode().getValue()) {

                        case ETimerPlayState:
                            isStopMode = true;
                            break;
                        default:
                            isStopMode = false;
                            break;
                    }

                    boolean recordingIsValid = getSettingsValidityNode().getValue();
                    boolean validRecordSequence = getPrfValidityNode().getValue();

                    return isStopMode
                            && recordingIsValid
                            && !isGates
                            && validRecordSequence;
                }
            };
            node.addDependency(getSettingsValidityNode());
            node.addDependency(getPrfValidityNode());
            node.addDependency(getFSM().getStateNode());
            node.addDependency(getJobRecordingNode().getRecordingModeNode());
            btnPlaySnapshotEnabledNode = node;
        }
        return btnPlaySnapshotEnabledNode;
    }

    private IRONode<Boolean> getBtnStopEnabledNode() {
        // Stop is enabled while recording or in snapshot, and disabled while paused, even though
        // it stays visible in pause.
        if (btnStopEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    boolean isStopOrSnapshotState;
                    switch (getFSM().getStateNode().getValue()) {

                        case ERecordState:
                        case ESnapshotState:
                            isStopOrSnapshotState = true;
                            break;
                        default:
                            isStopOrSnapshotState = false;
                            break;
                    }

                    return isStopOrSnapshotState;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnStopEnabledNode = node;
        }
        return btnStopEnabledNode;
    }

    private IRONode<Boolean> getBtnPauseEnabledNode() {
        // Pause is enabled while recording and while paused, so it can toggle back.
        if (btnPauseEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    boolean isStopOrSnapshotState;
                    switch (getFSM().getStateNode().getValue()) {

                        case ERecordState:
                        case EPauseRecordState:
                            isStopOrSnapshotState = true;
                            break;
                        default:
                            isStopOrSnapshotState = false;
                            break;
                    }

                    return isStopOrSnapshotState;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnPauseEnabledNode = node;
        }
        return btnPauseEnabledNode;
    }

    private IRONode<Boolean> getBtnReglagesEnabledNode() {
        // Bound to the end button in addGuiConstraints, and enabled only in play and freeze.
        if (btnReglagesEnabledNode == null) {
            AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
                @Override
                public Boolean computePropertyValue() {
                    boolean isEnabled;
                    switch (getFSM().getStateNode().getValue()) {

                        case ETimerPlayState:
                        case EFreezeState:
                            isEnabled = true;
                            break;
                        default:
                            isEnabled = false;
                            break;
                    }

                    return isEnabled;
                }
            };
            node.addDependency(getFSM().getStateNode());
            btnReglagesEnabledNode = node;
        }
        return btnReglagesEnabledNode;
    }
	private IRONode<Boolean> getBtnResetEnabledNode() {
		// The reset button is enabled only in the play state.
		if (btnResetEnabledNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ETimerPlayState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnResetEnabledNode = node;
		}
		return btnResetEnabledNode;
	}
	private IRONode<Boolean> getBtnAdvancedTrajectoryEnabledNode() {
		// Disabled while recording, in snapshot or in freeze, and enabled in every other state.
		if (btnAdavancedTrajectoryEnabledNode == null) {
			IRONode<EnumAcquisitionState> stateNode = getFSM().getStateNode();
			btnAdavancedTrajectoryEnabledNode = new AComputeNode<Boolean>(Boolean.class, this, stateNode) {
				{
					UiAcquisitionDepartPr.this.addActivityUpdate(this);
				}

				@Override
				public Boolean computePropertyValue() {
					switch (stateNode.getValue()) {
						case ERecordState:
						case ESnapshotState:
						case EFreezeState:
							return false;
						default:
							return true;
					}
				}
			};
		}
		return btnAdavancedTrajectoryEnabledNode;
	}
	private IRONode<Boolean> getBtnInitScannerEnabledNode() {
		// Scanner initialisation is disabled only while recording or in snapshot.
		if (btnInitScannerEnabledNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ERecordState:
						case ESnapshotState:
							return false;
						default:
							return true;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnInitScannerEnabledNode = node;
		}
		return btnInitScannerEnabledNode;
	}
	private IRONode<Boolean> getBtnPlayVisibleNode() {
		// Play shows in play, freeze, holding and pre-stop, where it resumes or restarts.
		if (btnPlayVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ETimerPlayState:
						case EFreezeState:
						case EHoldingState:
						case EPreStopRecordState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnPlayVisibleNode = node;
		}
		return btnPlayVisibleNode;
	}
	private IRONode<Boolean> getBtnFreezeVisibleNode() {
		// Freeze shows in play, freeze and holding.
		if (btnFreezeVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ETimerPlayState:
						case EFreezeState:
						case EHoldingState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnFreezeVisibleNode = node;
		}
		return btnFreezeVisibleNode;
	}

	private IRONode<Boolean> getBtnPauseVisibleNode() {
		// Pause shows while recording, paused or in snapshot.
		if (btnPauseVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ERecordState:
						case EPauseRecordState:
						case ESnapshotState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnPauseVisibleNode = node;
		}
		return btnPauseVisibleNode;
	}

	private IRONode<Boolean> getBtnStopVisibleNode() {
		// Stop shows while recording, paused, in snapshot and in pre-stop.
		if (btnStopVisibleNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					switch (getFSM().getStateNode().getValue()) {
						case ERecordState:
						case EPauseRecordState:
						case ESnapshotState:
						case EPreStopRecordState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnStopVisibleNode = node;
		}
		return btnStopVisibleNode;
	}

	private IRONode<Boolean> getBtnResetVisibleNode() {
		if (btnResetVisibleNode == null) {
			// The reset button is hidden for a time first axis.
			final INode typeNode = DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTypeNode();
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					return typeNode.getValue() != TrajectoryAxisNode.TrajectoryAxisType.Time;
				}
			};
			node.addDependency(typeNode);
			btnResetVisibleNode = node;
		}
		return btnResetVisibleNode;
	}
	private IRONode<Boolean> getBtnPauseSelectedNode() {
		// Pause shows as selected while paused and in pre-stop.
		if (btnPauseSelectedNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					if (getFSM().getStateNode().getValue() == null)
						return false;

					switch (getFSM().getStateNode().getValue()) {
						case EPauseRecordState:
						case EPreStopRecordState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnPauseSelectedNode = node;
		}
		return btnPauseSelectedNode;
	}
	public IRONode<Boolean> getBtnFreezeSelectedNode() {
		// Freeze shows as selected only in freeze. placeViewsInPanes also uses it to block
		// reflection editing.
		if (btnFreezeSelectedNode == null) {
			AComputeNode<Boolean> node = new AComputeNode<Boolean>(Boolean.class) {
				@Override
				public Boolean computePropertyValue() {
					if (getFSM().getStateNode().getValue() == null)
						return false;

					switch (getFSM().getStateNode().getValue()) {
						case EFreezeState:
							return true;
						default:
							return false;
					}
				}
			};
			node.addDependency(getFSM().getStateNode());
			btnFreezeSelectedNode = node;
		}
		return btnFreezeSelectedNode;
	}

	private void displayInspectionButtons(boolean isInspectionView) {
		// The inspection view shows analysis, resume and save with a restart label. Otherwise
		// home, equipment, settings and configuration show with a cancel label on the go-again
		// button.
		getComponent().getUiAcquisitionEndPopup().getHomeButton().setVisible(!isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getEquipmentButton().setVisible(!isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getSettingsButton().setVisible(!isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getConfigurationButton().setVisible(!isInspectionView);

		getComponent().getUiAcquisitionEndPopup().getAnalysisButton().setVisible(isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getResumeButton().setVisible(isInspectionView);
		getComponent().getUiAcquisitionEndPopup().getSaveInspectionButton().setVisible(isInspectionView);

		IBannerButton bannerButton = getComponent().getUiAcquisitionEndPopup().getGoAgainButton();
		if (isInspectionView) {
			bannerButton.setLocalizedString(new LocalizedString(resourceBundle,
				LocalizedResources.Specific.Inspection.End.LBL_RESTART));
		} else {
			bannerButton.setLocalizedString(new LocalizedString(resourceBundle,
				LocalizedResources.Specific.Home.PopupEnd.LBL_CANCEL));
		}
	}

	@EventTopicSubscriber(topic = "_NavigationBar_Indicator_IndicatorSettingsPopupShow")
	public void onIndicatorParameterPopupShow(String topic, Integer index) {
		// Opens the measurement popup only while this presenter is active and no edition is in
		// progress, then marks the edition as in progress.
		if (isActive() 	&&
		!CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext().getEditionInProgressNode().getValue()) {
			getFrameImpact().putPanel(getComponent().getUiCaptureMeasurementPopup(), true);
			CaptureMeasGlobalManager.getInstance().getAcqIndicatorManager().getMeasGeneralContext().getEditionInProgressNode().setValue(true);
		}
	}
	
	@Override
	public void startControlAcquisition() {
		// nothing to do
	}
	
	@Override
	public boolean isAcquisitionStarted() {
		// Play, freeze, record, pause and snapshot count as started. The initial, stop and
		// firmware change states do not.
		EnumAcquisitionState state = fsm.getState();
		switch (state) {
			case EPauseRecordState :
			case ERecordState :
			case ETimerPlayState :
			case ESnapshotState:
			case EFreezeState:
				return true;
			case EChangeFw:
			case EInitialState:
			case EStopState :
			default :
				return false;
		}
	}

	@Override
	public void stopControlAcquisition() {
		// Moving to the stop state runs the play-to-stop transition.
		setState(EnumAcquisitionState.EStopState);
	}
	
	@Override
	public boolean onSettingsTriggerInvalidation_cancel() {
		// In the idle states, invalidation goes ahead unless the current rafale's laws validity is
		// explicitly false. In any recording state it is cancelled and logged.
		switch (fsm.getState()) {
			case ETimerPlayState :
			case EFreezeState :
			case EStopState:
			case EChangeFw:
			case EInitialState:
				if (getLawsValidityNode().getValue() != null && !getLawsValidityNode().getValue()) {
					return true;
				} else {
					return false;
				}
			default :
				LogSettings.printLn("Cancel trigger invalidation");
				return true;
		}

	}

	private BooleanPropertyNode getLawsValidityNode() {
		return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode();
   }

	/**
	 * Restores the saved sampling frequencies when the OK button is clicked.
	 *
	 * @param topic
	 * @param data
	 */
	@EventTopicSubscriber(topic = "Inspection_InspectionTooManySamples_PopupOK")
	public void onAcquisitionDepartInspectionTooManySamplesPopupOK(final String topic, final Object data) {
		// Writes each stored value to the current transducer's sampling frequency in map order,
		// then empties the map.
		for (Map.Entry<String, Double> entry : oldValidSamplingFrequencies.entrySet()) {
			DefaultContext.getGlobalContext().getCurrentTransducerNode().getReglageHardTransducerNode()
					.getSamplingFrequencyNode().setValue(entry.getValue());
		}
		oldValidSamplingFrequencies.clear();
	}

	public Map<String, Double> getOldValidSamplingFrequencies() {
		if (oldValidSamplingFrequencies == null) {
			oldValidSamplingFrequencies = new HashMap<>();
		}
		return oldValidSamplingFrequencies;
	}
	public AMultiInvalidationTrigger getCheckFrequencyTrigger() {
		if (checkFrequencyTrigger == null) {
			// Depends on the sampling frequency of every transducer slot. When the current rafale
			// is FTP, it recomputes the focusing model, then on the computing thread computes the
			// PWI time of flight window and shows the too-many-samples popup when the window does
			// not fit.
			checkFrequencyTrigger = new AMultiInvalidationTrigger(this) {
				public final IRONode<IHALFirmwareProperties> fwPropertiesNode = GekkoUtil.getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider().getCurrentHALFwPropertiesNode();
				{
					for (int i=0; i<GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax(); i++)
					{
						TransducerNode transNode = (TransducerNode) DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, i);
						addDependencies(transNode.getReglageHardTransducerNode().getSamplingFrequencyNode());
					}
				}

				@Override
				public void invalidated() {
					IListPropertyNode listRafaleNode = DefaultContext.getGlobalContext().getCurrentTransducerNode().getRafaleListNode();
					int nbRafale = (Integer) listRafaleNode.getSizeNode().getValue();

					for (int rafaleIndex = 0; rafaleIndex < nbRafale; rafaleIndex++) {
						RafaleNode rafaleNode = DefaultContext.getGlobalContext().getCurrentRafaleNode();
						if (ImpactTools.isBalayageFTP(rafaleNode.getValue())) {
							final IServicesCivaModelImpact servicesCiva = APresenter.getApplication().getModelImpact(ModelMode.Acquisition_Enregistrement, (Integer) rafaleNode.getPropertyIndexNode().getValue()).getServicesCiva();
							servicesCiva.computeFocusingModel();
							final ANode<IServicesCivaModelImpact.TfmTofResult> tfmTofResultNode = NodeFactory.getInstance().createExternalNode(new IServicesCivaModelImpact.TfmTofResult(null, 0.0, 0.1, 0));
							PieceParametrique piece = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getValue();
							TransducerNode transNode = DefaultContext.getGlobalContext().getCurrentTransducerNode();
							Transducer transducer = transNode.getValue();
							TransducerPositionning scanPoint = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(transNode).getValue();
							FTP ftp = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getValue().deepClone();
							FtpInfo ftpInfo = ftp.getFtpInfo();
							ServicesCivaModel.getComputingThread().submit(() -> {
								tfmTofResultNode.setValue(ServicesCivaModel.computePWITof(servicesCiva, piece, transducer, scanPoint, ftp, ftpInfo));
								double freq = transNode.getReglageHardTransducerNode().getSamplingFrequencyNode().getValue();
								double tmin = tfmTofResultNode.getValue().tmin;
								double tmax = tfmTofResultNode.getValue().tmax;

								// Round tmin down and tmax up to the sampling grid
								tmin = Math.floor(tmin * freq) / freq;
								tmax = Math.ceil(tmax * freq) / freq;

								double timeMax = 65535.0 / freq;
								double diff = tmax - tmin;
								// The window fits when tmin is at least 0, tmin is below tmax,
								// both are below 65535 / freq, and the width does not exceed the
								// maximum TFM sample count / freq. For example, at frequency 100
								// with a maximum of 4000 samples, a width up to 40 passes.
								boolean enough = (tmin >= 0) && (tmin < tmax) && (tmin < timeMax) && (tmax < timeMax) && !(diff > (fwPropertiesNode.getValue().asFwTFMProperties().getTFMSampleCountMax()/freq));
								if (enough) return;
									UiAcquisitionDepartPr.this.getFrameImpact().putPanel(UiAcquisitionDepartPr.this.getComponent().getTooManySamplesPopupOk());
							});
						}
					}
				}
			};
		}
		return checkFrequencyTrigger;
	}

	/**
	 * These helpers always read the current rafale, whatever salvo a caller works on.
	 */
	private static CalibrationBalayageNode getCalibrationBalayageNode() {
		return getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
	}
	private static BalayageNode<Balayage> getBalayageNode() {
		return getCalibrationBalayageNode().getBalayageNode();
	}
	private static FTPNode getFTPNode() {
		return getBalayageNode().getFTPNode();
	}

	/**
	 * Up to two decimals for the reference label, so -5.678 shows as -5.68.
	 */
	private final DecimalFormat df2 = new DecimalFormat("##.##");
	private AMultiInvalidationTrigger displaySensitivityLabelTrigger;
	public AMultiInvalidationTrigger getDisplaySensitivityLabelTrigger() {
		if (displaySensitivityLabelTrigger == null){
			// Re-runs when the signals display flag or the SEE node of the current rafale's FTP
			// sensitivity map changes. It only acts when a 3D view sits inside a 3D scan pane.
			displaySensitivityLabelTrigger = new AMultiInvalidationTrigger(this){
				{
					this.addDependency(UiAcquisitionDepartPr.this.getContext().getDisplaySignalsNode());
					this.addDependency(getFTPNode().getSensitivityMapNode().getSeeBBNode());
				}
				public ILocalizedString failMsg = new LocalizedStringConcat(
					new LocalizedStringConstant("Ref: "), new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Settings.FocalLaws.Interior.TFM.SensitivityMap.LBL_COMPUTING_FAIL)
				);
				@Override
				public void invalidated() {
					if (view3D==null)
					{
						return;
					}
					Container containerParent = view3D.getPanelContainer().getParent();
					if (containerParent != null 
						&& containerParent instanceof ScanLayeredPane3D)
					{
						ScanLayeredPane3D container = (ScanLayeredPane3D)containerParent;
						RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, getCurrentRafaleIndexProperty().getValue());
						// With SEE data and signals hidden, the label shows "Ref: " and -20
						// divided by the displayed decibel value of the data maximum, so a
						// displayed 4 gives "Ref: -5". A maximum of 0 gives the failure message,
						// and missing data leaves the label unchanged. In all other cases the
						// label is emptied.
						if (SEETools.hasSEEData(rafaleNode.getValue()) && !UiAcquisitionDepartPr.this.getContext().getDisplaySignalsNode().getValue())
						{							
							IUnit refRef = new AmpDecibelUnit(ImpactTools.computeAmpRef(rafaleNode.getValue()));
							
							SEEData data = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode().getSensitivityMapNode().getSEEDataNode().getValue();
							if (data == null) return;
							float max = data.getMax();
							ILocalizedString locStr;
							if (max==0)
								locStr = failMsg;
							else
							{
								double refVal = -20.0/refRef.getDisplayed(max);
								locStr = new LocalizedStringConstant("Ref: " + df2.format(refVal));
							}
							container.getRightButtonPainter().setLocalizedString(locStr);
						}
						else
							container.getRightButtonPainter().setLocalizedString(LocalizedStringEmpty.INSTANCE);
					}
				}
			};
		}
		return displaySensitivityLabelTrigger;
	}


}
