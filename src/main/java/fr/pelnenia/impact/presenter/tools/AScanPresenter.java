/*
 * Base presenter for screens that show scan views and drive the acquisition hardware. On entry it
 * selects and opens the firmware for the current model mode, then runs a full settings pass: it
 * snapshots the impact models, builds a settings object with the data producer, configures the
 * HAL, installs fresh data accessors on the frame reader manager, rebuilds the scans and restarts
 * acquisition. Lazily built invalidation triggers watch model nodes that subclasses supply. Gain,
 * PRF, gate, sampling-delay and UT changes send partial settings as queued settings tasks; they
 * fall back to the full pass when the HAL needs full settings and do nothing while a full pass is
 * running. install() must run before the triggers can react, because it wires their dependencies;
 * leaving stops acquisition, closes the firmware and releases views, resources and accessors.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.LogSettings;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.NodeStatus;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.MateriauNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.imagerie.ibst.IModelImpactProducer;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.DataStatisticData;
import fr.pelnenia.impact.model.data.frame.data.EncodersAccessor;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.data.FtpDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.SaturationAccessor;
import fr.pelnenia.impact.model.data.frame.data.ShotStatisticData;
import fr.pelnenia.impact.model.data.frame.data.StatisticDataAccessor;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.calibration.calibbal.UiCalibrationBalayagePr;
import fr.pelnenia.impact.presenter.calibration.portes.GateGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.acquisition.information.AcquisitionInformationNode;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorAmpPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorDepthPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorTofPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorTofdPr;
import fr.pelnenia.impact.presenter.palette.UiViewPaletteSelectorPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.ScanService;
import fr.pelnenia.impact.scanServices.ScanServiceUtils;
import fr.pelnenia.impact.swing.panel.APanel;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3DWithoutToolBar;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.EnumFTPSizeMode;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.PieceParametrique;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.FTPTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.ResetNode;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.exceptions.HALInvalidValueException;
import fr.m2m.hal.exceptions.HALTooManyData;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsGain;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsGates;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsPRF;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsSampling;
import fr.m2m.hal.settings.data.interfaces.base.EThresholdType;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import fr.m2m.hal.settings.data.interfaces.base.ISalvo;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoBase;
import fr.m2m.hal.settings.data.interfaces.base.ISalvoTFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataATFM;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsDataGeneric;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGates;
import fr.m2m.hal.settings.data.interfaces.partial.IPartialSettingsGeneratorData;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * Presenter Abstract for all screens which contains multiple scans based services ({@link ScanService}
 *
 * <ul>
 * <li>if a screen contains view, you have to create presenter based on this abstract (and not {@link APresenter}.</li>
 * <li>Has 2 mode for configuration: use firmware or not</li>
 * </ul>
 *
 *
 *
 * @param <C> Type of panel contained by presenter
 */
public abstract class AScanPresenter<C extends APanel, SGD extends IFullSettingsData> extends APresenter<C> implements IModelImpactProducer {

    /**
     * List of views managed by this presenter
     */
    private final List<IView> views = new ArrayList<IView>();
    /**
     * reset node
     */
    public ResetNode resetNode;
    /**
     * Resource Manager to automaticaly dispose resources (views).
     */
    private ResourceManager resourceManager;
    /**
     * This trigger is responsible for the full settings configuration
     */
    private AMultiInvalidationTrigger settingsTrigger;
    /**
     * This trigger is responsible for the partial gain settings configuration
     */
    private AMultiInvalidationTrigger gainSettingsTrigger;
    /**
     * This trigger is responsible for the partial PRF settings configuration
     */
    private AMultiInvalidationTrigger prfSettingsTrigger;
    /**
     * This trigger is responsible for the partial gates settings configuration
     */
    private AMultiInvalidationTrigger gatesSettingsTrigger;
    /**
     * This trigger is responsible for the partial sampling delay settings configuration
     */
    private AMultiInvalidationTrigger samplingDelaySettingsTrigger;
    /**
     * Node that contains the sequence state
     */
    private INode<Boolean> acquisitionRunningNode;
    /**
     * Calls resetScans whenever a node returned by getResetScanTriggerDependencies changes; it is
     * built in install() through initResetScanTrigger.
     */
    private AMultiInvalidationTrigger resetScanTrigger;
    /**
     * This array contains all the layered pane of the presenter.
     */
    private IScanLayeredPane[] internalScanLayeredPanes;
    /**
     * Empty layered pane array
     */
    private static IScanLayeredPane[] internalScanLayeredPanesEmpty = new IScanLayeredPane[0];
    /**
     * The map associating acquisition information node and their model mode.
     */
    private static final Map<ModelMode, AcquisitionInformationNode> acquisitionInformationNodeMap = new HashMap<ModelMode, AcquisitionInformationNode>();
    /**
     * Node of linearize property trigger
     */
    private AMultiInvalidationTrigger linearizeTrigger;
    /**
     * One signal-form listener per salvo node. Because the listener is cached, a second
     * registration for the same node reuses the existing instance instead of creating a new one.
     */
    private final Map<RafaleNode, PresenterPropertyChangeListener> signalFormPPCMap = new HashMap<RafaleNode, PresenterPropertyChangeListener>();
    /**
     * Settings configuration tool
     */
    private ISettingsDataProducer<SGD, IImmutableModelImpact[]> settingsGeneratorDataProducer;
    /** specific UT trigger*/
    private AMultiInvalidationTrigger utSettingsTrigger;

    /**
     * Only hands the context and panel to the parent. Triggers, views, listeners and nodes are
     * created later, either lazily or in install().
     */
    public AScanPresenter(IGlobalContext context, C panel) {
        super(context, panel);
    }

    /**
     * Called on constructor or entry.
     *
     * @return A {@link PropertyChangeListener} managing the layered panes state on entry, or the default one if there is no layered pane
     */
    @Override
    public PropertyChangeListener createDelayedEntryPCL() {
        // Here the panes are built only to test whether there are any. getInternalScanLayeredPanes
        // builds and caches its own array separately.
        IScanLayeredPane[] panes = createArrayOfInternalScanLayeredPanes();
        if ((panes != null) && (panes.length > 0)) { //if we got a layered pane
            //create a ppcl to manage the layered pane's state when entering
            return new PropertyChangeListener() {
                // Runs for every entry property change: while the presenter is showing, panes go
                // back to the loading state. sequenceEntry runs only for an event whose new value
                // is null.
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if (isPresenterShowing()) {
                        initScanLayeredPaneState();//in case of reentrance
                    }
                    if (evt.getNewValue() == null) {
                        if (isPresenterShowing()) {
                            sequenceEntry();
                        }
                    }
                }
            };
        } else { //post pone the call to the default impl
            // With no layered pane the parent's default listener is used, so no pane is ever set
            // to loading here.
            return super.createDelayedEntryPCL();
        }
    }

    /**
     * The mode selects the firmware, keys the application's model impacts in getModelImpact, and
     * is written to the global model mode node on entry. A null mode skips firmware selection and
     * opening in preEntryRoutine.
     */
    public abstract ModelMode getCurrentMode();

    /**
     * @return A list which contains all the {@link IScanLayeredPane}'s used by this presenter
     *
     */
    public abstract IScanLayeredPane[] createArrayOfInternalScanLayeredPanes();

    /**
     * A method for easy access to internal LayeredPane. do not return null
     *
     * @return an array that contains everything the presenter uses
     */
    private IScanLayeredPane[] getInternalScanLayeredPanes() {
        // Built once and cached for the life of the presenter, since nothing resets the field. If
        // the subclass returns null, the shared empty array is stored instead, so callers can loop
        // without a null check.
        if (internalScanLayeredPanes == null) {
            internalScanLayeredPanes = createArrayOfInternalScanLayeredPanes();
            if (internalScanLayeredPanes == null) {
                internalScanLayeredPanes = internalScanLayeredPanesEmpty;
            }
        }
        return internalScanLayeredPanes;
    }

    /**
     * init the state of the Scan Layered Panes
     */
    private void initScanLayeredPaneState() {
        // Loading is set on every pane; nothing in this class sets it back to false.
        IScanLayeredPane[] panes = getInternalScanLayeredPanes();
        for (IScanLayeredPane p : panes) { //for all of them, set loading to true
            p.setLoading(true);
        }
    }

    /**
     * Clean the scan layered panes by deleting scans, view and {@link ScanService}'s
     */
    private void emptyScanLayeredPane() {
        for (IScanLayeredPane p : getInternalScanLayeredPanes()) {
            // 3D panes, with or without toolbar, keep their services; for every other pane each
            // removed ScanService is uninstalled. All panes, 3D ones included, then get their scan
            // view cleared with nulls.
            if (!ScanLayeredPane3D.class.isAssignableFrom(p.getClass())
                    && (!ScanLayeredPane3DWithoutToolBar.class.isAssignableFrom(p.getClass()))) {
                for (ScanService s : p.removeServices()) {
                    s.uninstall();
                }
            }
            p.setScanView(null, null, null);
        }
    }

    @Override
    public final IModelImpact getModelImpact() {
        // Uses the salvo index currently held by the context, so the returned model follows
        // whichever salvo is selected in the UI.
        return getModelImpact(getContext().getCurrentRafaleIndexProperty().getValue());
    }

    @Override
    public final IModelImpact getModelImpact(int numRafale) {
        // The application owns the models, keyed by mode and salvo index; the presenter keeps no
        // model of its own.
        return GekkoUtil.getApplication().getModelImpact(getCurrentMode(), numRafale);
    }

    public void resetScans() {
        // Resetting the lazily created node is the only effect; the linearize trigger, the
        // reset-scan trigger and the full settings pass all go through here.
        getResetScansNode().reset();
    }

    /**
     * @return the reset node
     */
    public ResetNode getResetScansNode() {
        // Created on first use and kept afterwards; the field is public, so it can also be set
        // from outside.
        if (resetNode == null) {
            resetNode = new ResetNode();
        }
        return resetNode;
    }

    /**
     * Gives the application's acquisition controller; resetCoders passes it to the helper.
     */
    public IAcquisitionController getAppController() {
        return GekkoUtil.getApplication().getControleAcquisition();
    }

    public void setViews(IView... views) {
        // Wraps the varargs in a list and uses the collection overload, so the list is replaced,
        // not appended to.
        setViews(Arrays.asList(views));
    }

    public void setViews(Collection<IView> views) {
        // Replaces the whole list and registers each view with the resource manager, so that
        // releaseAll in leaveRoutine disposes it. The read-only list is then published to the
        // application.
        this.views.clear();
        this.views.addAll(views);
        for (IView v : views) {
            getResourceManager().add(v);
        }
        getApplication().setViews(getViews());
    }

    public void addView(IView view) {
        // No duplicate check: adding a view that is already present lists it twice and registers
        // it with the resource manager again.
        views.add(view);
        getResourceManager().add(view);
        getApplication().setViews(getViews());
    }

    public void addViews(List<IView> views) {
        // Appends to the current list. Each new view is registered for disposal, and the whole
        // list is published again.
        this.views.addAll(views);
        for (IView v : views) {
            getResourceManager().add(v);
        }
        getApplication().setViews(getViews());
    }

    public void removeView(IView view) {
        // Only the presenter's own list changes here; the resource manager registration stays.
        views.remove(view);
    }

    public void removeViews(List<IView> views) {
        this.views.removeAll(views);
    }

    public void clearViews() {
        // Publishing the now empty list is what takes the views away from the application;
        // leaveRoutine depends on this.
        views.clear();
        getApplication().setViews(getViews());
    }

    public List<IView> getViews() {
        // Read-only wrapper over the live list, so later changes to the list show through it.
        return Collections.unmodifiableList(views);
    }

    /**
     * To take a snapshot for model impacts
     *
     * @return the immutable models, one per salvo
     */
    public final IImmutableModelImpact[] takeImmutableModelImpactSnapshot() {
        // Elapsed time is logged under the "TakeImmutable" label.
        LogSettings.Chrono c = new LogSettings.Chrono();
        c.start();
        // With one salvo, slot 0 holds the current salvo's model (the context index), not model 0.
        // With N salvos, slot i holds model i: for a count of 3, slots 0, 1 and 2 get models 0, 1
        // and 2.
        int nbSalvos = getSalvoCount();
        IImmutableModelImpact immuModels[] = new IImmutableModelImpact[nbSalvos];
        if (nbSalvos > 1) {
            for (int i = 0; i < nbSalvos; ++i) {
                immuModels[i] = getModelImpact(i).createImmutableModelImpact();
            }
        } else {
            immuModels[0] = getModelImpact().createImmutableModelImpact();
        }
        c.stop();
        LogSettings.printLn("TakeImmutable" + c.getDeltaMsStr(""));
        return immuModels;
    }

    public final void updateImmutableModels(IImmutableModelImpact immuModels[]) {
        // Needs an array at least getSalvoCount long, in the same order that
        // takeImmutableModelImpactSnapshot produces. With one salvo only slot 0 is read, and it
        // goes to the current salvo's model.
        int nbSalvos = getSalvoCount();
        if (nbSalvos > 1) {
            for (int i = 0; i < nbSalvos; ++i) {
                getModelImpact(i).updateImmutableModelImpact(immuModels[i]);
            }
        } else {
            getModelImpact().updateImmutableModelImpact(immuModels[0]);
        }
    }


    @Override
    public void preEntryRoutine() {
        // The parent's pre-entry work must run before firmware is selected or opened.
        super.preEntryRoutine(); //keep this !
        // A null mode skips both selection and opening, so the hardware keeps whatever firmware it
        // had.
        if (getCurrentMode() != null) {//open firmware
            // Selection happens even when useFirmware is false; only opening depends on it.
            AScanPresenterEx.selectFirmware(getContext().getImpactNode().getValue(), getCurrentMode());
            if (useFirmware()) {
                openFirmware();
            }
        }
    }

    @Override
    public void entryRoutine() {
        super.entryRoutine();
        // The mode node is set before the full pass runs. The pass is called directly, not through
        // the trigger, so every entry reconfigures the hardware and rebuilds the scans, and the
        // outer recursion guard still applies.
        getGlobalContext().getModelModeNode().setValue(getCurrentMode()); //specify current MODEL

        settingsTriggerDoInvalidation();
    }

    @Override
    public void leaveRoutine() {
        // Order matters: full screen and acquisition stop before the firmware closes, then the
        // firmware for Acquisition_Enregistrement is selected again. Panes are emptied and
        // resources released next. The data producer is dropped so the next entry creates a new
        // one, grids are removed, and views are cleared from the application before the parent
        // leaves.
        ScanServiceUtils.stopFullScreen(); // always stop full screen
        stopAcquisition();
        // Close firmware
        AScanPresenterEx.closeFirmware();
        AScanPresenterEx.selectFirmware(getContext().getImpactNode().getValue(), ModelMode.Acquisition_Enregistrement);

        emptyScanLayeredPane();
        if (resourceManager != null) {
            resourceManager.releaseAll();
        }
        releaseDataProducer();
        getApplication().getFrameReaderManager().getDataAccessorProvider().removeAllGrids();

        clearViews();
        super.leaveRoutine();
    }

    /**
     * To be ovverided
     *
     * @return null by default
     */
    public ISettingsDataProducer<SGD, IImmutableModelImpact[]> createDataProducer() {
        // A presenter that uses firmware and passes checkConfiguration has to override this,
        // because configureSettings calls create on the result.
        return null;
    }

    public ISettingsDataProducer<SGD, IImmutableModelImpact[]> getDataProducer() {
        // Created lazily once per entry; releaseDataProducer clears it on leave, so
        // createDataProducer runs again on the next entry.
        if (settingsGeneratorDataProducer == null) {
            settingsGeneratorDataProducer = createDataProducer();
        }
        return settingsGeneratorDataProducer;
    }

    private void releaseDataProducer() {
        settingsGeneratorDataProducer = null;
    }

    public IImmutableModelImpact[] getCurrentImmutableImpactModels() {
        // Unlike takeImmutableModelImpactSnapshot, no new snapshot is made: it reads what is
        // stored in each model's immutable node, which is what updateImmutableModels last wrote.
        // The same salvo-count index rule applies.
        int nbSalvos = getSalvoCount();
        IImmutableModelImpact immuModels[] = new IImmutableModelImpact[nbSalvos];
        if (nbSalvos > 1) {
            for (int i = 0; i < nbSalvos; ++i) {
                immuModels[i] = (IImmutableModelImpact) getModelImpact(i).getImmutableModelImpactNode().getValue();
            }
        } else {
            immuModels[0] = (IImmutableModelImpact) getModelImpact().getImmutableModelImpactNode().getValue();
        }
        return immuModels;
    }

    public IModelImpact[] getImpactModels() {
        // Live, mutable models with the same index rule: one salvo gives the current salvo's
        // model, N salvos give models 0 to N-1. The UT trigger passes this array to its helper.
        int nbSalvos = getSalvoCount();
        IModelImpact models[] = new IModelImpact[nbSalvos];
        if (nbSalvos > 1) {
            for (int i = 0; i < nbSalvos; ++i) {
                models[i] = getModelImpact(i);
            }
        } else {
            models[0] = getModelImpact();
        }
        return models;
    }

    public boolean isMultiSavlosPresenter() {
        // When true, installSignalFormPPCL listens on every salvo up to the hardware maximum
        // instead of only the current salvo.
        return false;
    }

    public int getSalvoCount() {
        // Sizes the snapshot and model arrays and decides whether partial settings carry the
        // model's salvo number or 0; presenters with several salvoes override it.
        return 1;
    }

    public boolean checkConfiguration(SGD _settings) {
        // Second check, run on the settings object already built. A false result makes
        // configureSettings return false without touching the HAL or writing the snapshot back.
        return true;
    }


    /**
     * Settings Access (first step)
     *
     * @param settings
     * @param immuTab
     * @return
     */
    public DataAccessorProvider createDataAccessorProvider(SGD settings, IImmutableModelImpact immuTab[]) {
        // The choice depends only on whether the first snapshot is ATFM, and the settings object
        // is cast to match. An ATFM model with a settings object of another kind therefore fails
        // with a ClassCastException.
        return immuTab[0].isATFM() ? createDataAccessorProvider((IFullSettingsDataATFM) settings, immuTab) :
                createDataAccessorProvider((IFullSettingsDataGeneric) settings, immuTab);
    }

    public DataAccessorProvider createDataAccessorProvider(IFullSettingsDataATFM settings, IImmutableModelImpact immuModelsTab[]) {
        // ATFM layout: one grid at index 0, sized from the pixel counts of the profile zone and
        // the inspection zone. Only the model at index 0 is read.
        DataAccessorProvider.Builder builder = new DataAccessorProvider.Builder();
        IImmutableModelImpact model = immuModelsTab[0];
        FtpInfo profileFtp = model.getATFM().getZoneProfileFtpInfo();
        FtpInfo inspectionFtp = model.getATFM().getZoneInspectionFtpInfo();
        ATFMDataAccessor atfmDataAccessor = new ATFMDataAccessor();
        atfmDataAccessor.addGrid(0, new ATFMData(
                profileFtp.getCountOfPixelX(), profileFtp.getCountOfPixelY(),
                inspectionFtp.getCountOfPixelX(), inspectionFtp.getCountOfPixelY()));
        builder.setAtfmDataAccessor(atfmDataAccessor);

        StatisticDataAccessor statisticDataAccessor = new StatisticDataAccessor();
        // Two data statistic entries are registered for index 0, under keys 29 and 30.
        statisticDataAccessor.addDataStatisticData(0, 29, new DataStatisticData());
        statisticDataAccessor.addDataStatisticData(0, 30, new DataStatisticData());
        builder.setStatisticDataAccessor(statisticDataAccessor);

        // The encoder accessor is sized by the platform's maximum coder count, whatever the
        // settings say.
        int coderCount = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();
        EncodersAccessor messageAccessor = new EncodersAccessor(coderCount);
        builder.setEncoderAccessor(messageAccessor);
        return builder.build();
    }

    public DataAccessorProvider createDataAccessorProvider(IFullSettingsDataGeneric settings, IImmutableModelImpact immuTab[]) {
        DataAccessorProvider.Builder builder = new DataAccessorProvider.Builder();
        // If the settings have no salvo list, only the encoder accessor is set on the builder.
        if (settings.getSalvoes() != null) {
            GateDataAccessor gateAccessor = null;
            FtpDataAccessor ftpDataAccessor = null;
            SaturationAccessor.Saturation saturations[][] = null;

            StatisticDataAccessor statisticDataAccessor = new StatisticDataAccessor();
            // Salvo index i is used as the accessor key. A timeslot salvo adds shot statistics
            // sized by its timeslot count and gate entries; a TFM salvo adds a data statistic
            // under key 0 and an FTP grid sized by its pixel counts.
            for (int i = 0; i < settings.getSalvoes().size(); ++i) {
                ISalvoBase salvo = settings.getSalvoes().get(i);
                if (salvo instanceof ISalvo) {
                    ISalvo csot = (ISalvo) salvo;
                    statisticDataAccessor.addShotStatisticData(i, new ShotStatisticData(csot.getTimeslotCount()));
                    // The gate and FTP accessors exist only if at least one salvo of that kind
                    // exists. Otherwise the builder receives null for them.
                    if (gateAccessor == null) {
                        gateAccessor = new GateDataAccessor();
                    }
                    double samplingFrequency = csot.getTransducerReception().getSamplingFrequency();
                    // The sampling frequency of the salvo's reception transducer is passed so the
                    // helper can size the gate data for each timeslot.
                    AScanPresenterTools.updateDataAccessorProviderGates(gateAccessor, i, csot.getTimeslotCount(), csot.getGates(),
                            getApplication().getHAL().getPlatformTools(), samplingFrequency);
                } else if (salvo instanceof ISalvoTFM) {
                    ISalvoTFM tfm = (ISalvoTFM) salvo;
                    statisticDataAccessor.addDataStatisticData(i, 0, new DataStatisticData());
                    if (ftpDataAccessor == null) {
                        ftpDataAccessor = new FtpDataAccessor();
                    }
                    ftpDataAccessor.addData(i, new FTPData(tfm.getPixelXCount(), tfm.getPixelYCount()));
                    // When the application keeps raw TFM data, each TFM salvo also gets a raw grid
                    // of the same size and a statistic under key 200.
                    if (getAppProperties().keepFwTFMRawData()) {
                        ftpDataAccessor.addDataRaw(i, new FTPData(tfm.getPixelXCount(), tfm.getPixelYCount()));
                        statisticDataAccessor.addDataStatisticData(i, 200, new DataStatisticData());
                    }
                }
            }

            // Saturation needs every salvo to be a timeslot salvo. A TFM salvo throws a
            // RuntimeException, which leaves configureSettings after the HAL has already been
            // configured.
            boolean needSaturation = settings.isSaturationDetectionEnabled();
            if (needSaturation) {
                saturations = new SaturationAccessor.Saturation[settings.getSalvoes().size()][];
                for (int i = 0; i < settings.getSalvoes().size(); ++i) {
                    ISalvoBase salvo = settings.getSalvoes().get(i);
                    if (salvo instanceof ISalvo) {
                        ISalvo csot = (ISalvo) salvo;
                        saturations[i] = new SaturationAccessor.Saturation[csot.getTimeslotCount()];
                        for (int timeslotId = 0; timeslotId < csot.getTimeslotCount(); ++timeslotId) {
                            // The inputs do not depend on timeslotId, so every timeslot of a salvo
                            // gets the same digitized sample count, taken from the sampling
                            // frequency and sampling depth.
                            int digitSampleCount = getApplication().getHAL().getPlatformTools().computeDigitSampleCount(
                                    csot.getTransducerReception().getSamplingFrequency(), csot.getSamplingDepth());
                            int maxval = 64;//always 64 ( = 2^^6)
                            // Each timeslot gets its own Saturation object holding that sample
                            // count and the fixed maximum.
                            saturations[i][timeslotId] = new SaturationAccessor.Saturation(digitSampleCount, maxval);
                        }
                    } else {
                        throw new RuntimeException("To Activate saturation, all salvoes must implements ISalvoTimeslot");
                    }
                }
            }

            builder.setGateDataAccessor(gateAccessor);
            builder.setFtpDataAccessor(ftpDataAccessor);

            // The saturation accessor is set only when saturation detection is on; the statistics
            // accessor is always set when a salvo list exists.
            if (needSaturation) {
                builder.setSaturationAccessor(new SaturationAccessor(saturations));
            }
            builder.setStatisticDataAccessor(statisticDataAccessor);
        }
        int coderCount = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();
        EncodersAccessor fullMessageAccessor = new EncodersAccessor(coderCount);
        builder.setEncoderAccessor(fullMessageAccessor);
        return builder.build();
    }

    public void updateDataAccessorProviderGates(GateDataAccessor gateDataAccessor, IPartialSettingsGates pgates, IImmutableModelImpact immuModel) {
        // Takes the salvo index and gate list from the partial settings and delegates.
        updateDataAccessorProviderGates(gateDataAccessor, pgates.getSalvoIdx(), pgates.getGates(), immuModel);
    }

    public void updateDataAccessorProviderGates(GateDataAccessor gateDataAccessor, int salvoIdx, List<IGate> gates, IImmutableModelImpact immuModel) {
        int timeslotCount;
        try {
            // Timeslot count is shot count of emission 0 times sequence count: 16 shots and 4
            // sequences give 64. An interrupt while reading either value becomes a
            // RuntimeException.
            timeslotCount = immuModel.getNbTirsE(0) * immuModel.getNbSequences(); /*TODO place in the PartialSettingsGates ?*/
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The sampling frequency is taken as the inverse of the reception transducer's dt, so a dt
        // of 0.01 gives 100.
        double dt = ImpactTools.getDt(immuModel.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION));
        AScanPresenterTools.updateDataAccessorProviderGates(gateDataAccessor, salvoIdx, timeslotCount, gates, getApplication().getHAL()
                .getPlatformTools(), (1.0 / dt));
    }

    /**
     * do nothing by default, to be overrided
     *
     * @param provider
     * @param immuTab
     */
    public void populateDataAccessorProvider(DataAccessorProvider provider, IImmutableModelImpact immuTab[]) {
    }

    /**
     * Configures the hardware with the full settings built from the current models.
     *
     * @return true if the configuration succeeded
     */
    public final boolean configureSettings() {
        // Without firmware no snapshot is taken and false is returned. The full pass then builds
        // empty scans (unless mustCreateScans is overridden) and does not start acquisition.
        if (!useFirmware()) {
            return false;
        }

        // The snapshot is taken before the check so that both the success path and the
        // incomplete-configuration path can write it back.
        IImmutableModelImpact immuModels[] = takeImmutableModelImpactSnapshot();
        // The subclass's readiness test; if it fails, full settings are invalidated in the HAL
        // instead of built.
        if (checkConfiguration()) {// do we have all we need
            @SuppressWarnings("unchecked")
            SGD settingsData = (SGD) getDataProducer().create(immuModels);
            // The subclass vetoes the built settings here; a false result returns false with no
            // HAL call and no write-back.
            if (checkConfiguration(settingsData)) {
                LogSettings.Chrono c = new LogSettings.Chrono();
                c.start();
                try {
                    // Order: HAL first, then a new accessor provider on the frame reader, then the
                    // subclass's populate hook, then the snapshot is written back.
                    // configureAutoStopCondition reads the immutable node, so it has to come after
                    // updateImmutableModels.
                    getApplication().getHAL().configure(settingsData);

                    FrameReaderManager fr = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();
                    fr.setDataAccessorProvider(createDataAccessorProvider(settingsData, immuModels));
                    populateDataAccessorProvider(fr.getDataAccessorProvider(), immuModels);
                    updateImmutableModels(immuModels);
                    configureAutoStopCondition();
                    c.stop();
                    LogSettings.printLn("SettingsInvalidateTrigger Full" + c.getDeltaMsStr(""));
                    return true;
                } catch (OutOfMemoryError e) {
                    if (getModelImpact().getMode() == ModelMode.Acquisition_Enregistrement) {
                        e.printStackTrace();
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                EventBus.publish("Inspection_OutOfMemory", null);
                            }
                        });
                        return false;

                    } else if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                        e.printStackTrace();
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                                WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                            }
                        });
                        return false;
                    } else {
                        throw e;
                    }
                } catch (final HALInvalidValueException e) {
                    // Invalid-value errors are shown in the popup only in dev mode, with false
                    // returned; otherwise they propagate to the caller.
                    if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                        e.printStackTrace();
                        SwingUtilities.invokeLater(new Runnable() {


                            @Override
                            public void run() {
                                getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                                WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                            }
                        });
                        return false;
                    } else {
                        throw e;
                    }
                } catch (HALTooManyData halTooManyData) {
                    // Too much data is always reported, dev mode or not, with the localized
                    // too-many-data warning shown on the event thread, and false is returned.
                    halTooManyData.printStackTrace();
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                            WarningDisplayMessagePopup.getSingleton().setWarningDescription(
                                    new LocalizedString(ResourceService.getDefault().getBundle(),
                                            LocalizedResources.General.Configuration.MSG_WARNING_TOO_MANY_DATA));
                        }
                    });
                    return false;
                }
            }
        } else {
            // Incomplete configuration: the HAL drops its full settings and the snapshot is still
            // written back to the models, but false is returned.
            getApplication().getHAL().invalidateFullSettings();
            updateImmutableModels(immuModels);
        }
        return false;
    }

    /**
     * Open firmware on entry, corresponding to {@link #getCurrentMode()}
     *
     */
    private void openFirmware() {
        // Uses the current impact node and mode, the same pair preEntryRoutine used for selection.
        AScanPresenterEx.openFirmware(getContext().getImpactNode().getValue(), getCurrentMode());
    }

    /**
     * action des scans sur l'invalidation des settings (configuration firmware)
     */
    public abstract void createScans();

    /**
     * Called by the full pass in place of createScans when configureSettings returned false.
     */
    public abstract void createEmptyScans();

    private void startScans() {
        // Publishes the current view list to the application; startAcquisition calls this before
        // starting the controller.
        getApplication().setViews(getViews());
    }

    private void stopScans() {
        // Takes all views away from the application; stopAcquisition always calls it.
        getApplication().removeViews();
    }

    /**
     * Start control sequence
     */
    public void startControlAcquisition() {
        // Démarrage du controleur
        getControleAcquisition().start(EAcquisitionMode.VISUALIZATION);
    }

    /**
     * Start new sequence on control
     */
    public void startAcquisition() { //public a rendre privé ? car possible effets de bord
        // Runs only when the configuration is complete. Views are published, then the controller
        // starts in VISUALIZATION mode, then the running node becomes true.
        if (checkConfiguration()) {
            startScans();
            startControlAcquisition();
            setAcquisitionRunning(true);
        }
    }

    /**
     * Coders reset. Not to override.
     */
    @EventTopicSubscriber(topic = "_ResetScanner")
    public void onRAZCodeur(String topic, Object evt) {
        // Only an active presenter handles the event; a timeout is logged, not thrown, so the
        // event bus never sees it.
        if (isActive()) {
            try {
                resetCoders();
            } catch (TimeoutException te) {
                LogSettings.printLn(te.getMessage());
            }
        }
    }

    /**
     * Coders reset, delegated to {@link AScanPresenterEx}.
     *
     * @throws TimeoutException
     */
    // TODO remplacer par un méthode générique dans le moteur qui fasse tout en vérifiant la synchro ?
    public void resetCoders() throws TimeoutException {
        // The helper gets the running node, the controller, the frame reader manager and the full
        // settings trigger, plus the reset-position list, motion and coder nodes of the impact
        // node.
        AScanPresenterEx.resetCoders(getAcquisitionRunningNode(), getAppController(), getFrameReaderManager(), getSettingsTrigger(),
                getGlobalContext().getImpactNode().getParametresHardNode().getResetPositionListNode(),
                getGlobalContext().getImpactNode().getReglageNode().getMotionNode(),
                getGlobalContext().getImpactNode().getPrepVerifNode().getCodeurNode());
    }

    /**
     * Stop control sequence
     */
    public void stopControlAcquisition() {
        // Stops the controller unconditionally; stopAcquisition checks isStarted before calling
        // this.
        getControleAcquisition().stop();
    }

    public boolean isAcquisitionStarted() {
        return getControleAcquisition().isStarted();
    }

    /**
     * Stop sequence on control and remove views from the application
     */
    public void stopAcquisition() { //public a rendre privé ?
        // Calling this while idle skips the controller stop but still takes views from the
        // application and sets the running node to false.
        if (getControleAcquisition().isStarted()) {
            stopControlAcquisition();
        }
        stopScans();
        setAcquisitionRunning(false);
    }

    public void clearAlgoCache() {
        // The cache is cleared by a graphic task pushed to the controller's queue, not here on the
        // calling thread.
        IAcquisitionController controleAcquisition = GekkoUtil.getApplication().getControleAcquisition();
        controleAcquisition.pushTask(GraphicTaskFactory.clearAlgoCache(controleAcquisition.getViewManager()));
    }

    /**
     * Get only DAC curves defined in node {@link RafaleNode}.
     *
     * @return the list of curve
     */
    public final List<Curve> getDACFromModel(RafaleNode rafaleNode) {
        // Returns the current salvo's DAC curves when its TCG flag is set; otherwise an immutable
        // empty list, which callers cannot add to.
        if (getCurrentRafaleNode().getHasTCGNode().getValue()) {
            return getContext().getCurrentRafaleNode().getCalibrationAmplitudeNode().getDacNode().getCurvesNode();
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Get only DAC curves defined in CurrentRafaleNode.
     *
     * @return the list of curve
     */
    public final List<Curve> getDACFromModel() {
        // Passes the context's current salvo node to the overload.
        return getDACFromModel(getContext().getCurrentRafaleNode());
    }

    /**
     * Obtain the average of the filter of the reception transducer.
     *
     * @return the filter average type
     */
    public EnumMoyennage getMoyennage() {
        // Read from the hardware settings of the reception transducer in the current salvo's
        // model.
        return getModelImpact()
                .getTransducerNode(IImmutableModelImpact.EnumModeER.RECEPTION).getReglageHardTransducerNode().getMoyennageNode().getValue();
    }

    /**
     * Returns the Gain settings to apply in the acquisition from models. This method return the {@link Gain} object to apply on this salvo
     *
     * @return the gain in the current model.
     */
    public abstract Gain getGain();

    /**
     * Returns the Gain settings to apply in the acquisition from models.
     *
     * @param salvoId the id of salvo
     * @return the gain in the current model for the salvo index.
     */
    public Gain getGain(int salvoId) {
        // By default every salvo gets the same gain; presenters that need a gain per salvo
        // override this.
        return getGain();
    }

    /**
     * Returns average's filter to apply in the acquisition from models. This method return the {@link EnumMoyennage} object to apply on this salvo
     *
     * @return the average filter value
     */
    public EnumMoyennage getMoyennage(int salvoId) {
        // By default every salvo gets the averaging of the current salvo.
        return getMoyennage();
    }

    /**
     * Installed services
     */
    @Override
    public void install() {
        // The parent's install runs first. Each trigger then gets its dependencies from
        // overridable getters, so subclass nodes must exist by now. The linearize trigger is
        // registered as an activity update, and the signal-form listeners are attached last.
        super.install();
        initSettingsTrigger();
        initGainSettingsTrigger();
        initPRFSettingsTrigger();
        initGatesSettingsTrigger();
        initSamplingDelaySettingsTrigger();
        initUtSettingsTrigger();
        initResetScanTrigger();
        addActivityUpdate(getLinearizeTrigger());
        installSignalFormPPCL();
    }

    public void installSignalFormPPCL() {
        // Multi-salvo presenters listen on every salvo up to the hardware maximum, not up to
        // getSalvoCount. Others listen only on the salvo current at install time, and the listener
        // does not follow later salvo changes.
        if (isMultiSavlosPresenter()) { //pour les presenter ou le gate peux etre affecte a tous les signaux
            for (int idx : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
                RafaleNode salvoNode = getRafaleNodeAt(idx);
                salvoNode.getEnumSignalFormNode().addPropertyChangeListener("value", getSignalFormPPCL(salvoNode));
            }
        } else {
            getCurrentRafaleNode().getEnumSignalFormNode().addPropertyChangeListener("value",
                    getSignalFormPPCL(getCurrentRafaleNode()));
        }
    }

    private PresenterPropertyChangeListener getSignalFormPPCL(final RafaleNode salvoNode) {
        // A listener is created on the first request for a node and reused for every later
        // request.
        if (signalFormPPCMap.get(salvoNode) == null) {
            signalFormPPCMap.put(salvoNode, new PresenterPropertyChangeListener(this) {

                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    // All lookups are made per event, so the listener reads the FTP, emitter and
                    // material values current when the event fires.
                    FTPNode ftpNode = salvoNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
                    TransducerNode transducerNode = salvoNode.getTransducerEmissionNode();
                    MateriauNode materiauNode = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getMateriauNode();
                    // Only a switch to or from ENVELOPE matters; a change between two other forms
                    // is ignored.
                    if ((evt.getNewValue() == EnumSignalForm.ENVELOPE)
                            || (evt.getOldValue() == EnumSignalForm.ENVELOPE)) {
                        // A grid verification that exists and is calibrated is cancelled, because
                        // it no longer matches the signal form.
                        if (ftpNode.getGridVerificationNode().getValue() != null && ftpNode.getGridVerificationNode().getCalibratedNode().getValue()) {
                            CancelProcedures.cancelGridVerification(ftpNode.getValue());
                        }
                        // In OPTIMIZED size mode, the FTP step is recomputed from the FTP mode,
                        // material, emitter and new form, and TCG calibration is cancelled. If the
                        // laws are valid, processing mode is entered and the laws are recomputed;
                        // computeLaws leaves processing mode when done.
                        if (ftpNode.getSizeModeNode().getValue() == EnumFTPSizeMode.OPTIMIZED) {
                            boolean lawsValidity = ftpNode.getLawsValidityNode().getValue();
                            if (lawsValidity) {
                                SwingUtilities.invokeLater(() -> getFrameImpact().enterProcessingMode());
                            }
                            cancelTCGonAscanSignalFormChange(salvoNode);
                            double step = FTPTools.computeStepOptimized(ftpNode.getModeNode().getValue(), materiauNode.getValue(),
                                    transducerNode.getValue(), (EnumSignalForm) evt.getNewValue());
                            FtpInfo ftpInfo = GekkoUtil.getApplication().getHALHelper().computeFtpInfo(ftpNode.getValue(), step);
                            if (lawsValidity) {
                                computeLaws(salvoNode, ftpNode.getValue(), ftpInfo);
                            } else {
                                // With invalid laws only the FTP info node is updated; its change
                                // is what triggers the later invalidation.
                                ftpNode.getFtpInfoNode().setValue(ftpInfo); // invalidation
                            }
                        } else {
                            // For other size modes the full settings are invalidated. On the sweep
                            // calibration screen, processing mode is then left with a topic that
                            // names the new envelope state.
                            invalidateSettings(); // invalidation
                            if (getPresenter() instanceof UiCalibrationBalayagePr) {
                                if ((evt.getNewValue() == EnumSignalForm.ENVELOPE)) {
                                    getFrameImpact().exitProcessingMode("Settings_FocalLaws_EnvelopeOn");
                                } else {
                                    getFrameImpact().exitProcessingMode("Settings_FocalLaws_EnvelopeOff");
                                }
                            }
                        }
                    }
                }

            });
        }
        return signalFormPPCMap.get(salvoNode);
    }

    /**
     * Change firmware according to the selected mode
     */
    public void changeFw() {
        // The firmware category needed for the impact node and mode is compared with the one the
        // HAL has loaded. Only a mismatch closes, reopens and invalidates. Nested inside a running
        // pass, that invalidation finds the outer guard already set if it reaches
        // settingsTriggerDoInvalidation synchronously.
        if (getApplication().getHALHelper().getFirmwareCategory(getContext().getImpactNode().getValue(), getCurrentMode()) !=
                getApplication().getHAL().getFirmwareCategory()) {
            AScanPresenterEx.closeFirmware();
            AScanPresenterEx.openFirmware(getContext().getImpactNode().getValue(), getCurrentMode());
            invalidateSettings();
        }
    }

    public void cancelTCGonAscanSignalFormChange(RafaleNode rafaleNode) {
        // TCG calibration is cancelled and then its on-node is forced to false, so amplitude
        // calibration reads as off.
        CancelProcedures.cancelCalibrationAmplitudeTCG(rafaleNode);
        rafaleNode.getCalibrationAmplitudeNode().getOnNode().setValue(false);
    }


    /**
     * Lazy init of the trigger resetting scans when the linearize node changes
     */
    private AMultiInvalidationTrigger getLinearizeTrigger() {
        // Built once, watching the linearize node of the salvo that is current at that moment; any
        // change resets the scans.
        if (linearizeTrigger == null) {
            linearizeTrigger = new AMultiInvalidationTrigger(this) {
                public void invalidated() {
                    getResetScansNode().reset();
                }
            };
            linearizeTrigger.addDependencies(getLinearizeNode());
        }
        return linearizeTrigger;

    }

    public final ResourceManager getResourceManager() {
        // Created on first view registration; leaveRoutine calls releaseAll only if it was ever
        // created.
        if (resourceManager == null) {
            resourceManager = new ResourceManager();
        }
        return resourceManager;
    }

    // ----------------------------------------------------------------------------------------------------------------
    // To override
    // ----------------------------------------------------------------------------------------------------------------
    public boolean useFirmware() {
        // Default true. Returning false makes configureSettings return false at once, so
        // acquisition never starts from the full pass.
        return true;
    }

    /**
     * Gates configureSettings, startAcquisition and the gain and gate triggers; false means the
     * models are not yet complete enough to configure the hardware.
     */
    public abstract boolean checkConfiguration();

    // --------------------------------------------------------------------
    // Settings trigger
    // --------------------------------------------------------------------
    public boolean onSettingsTriggerInvalidation_cancel() {
        // Returning true stops the full pass before anything is stopped or configured, and the end
        // hook is not called.
        return false;
    }

    public void onSettingsTriggerInvalidation_stopAcquisition() {
        // Runs before the scans are deleted and the hardware reconfigured; an override that does
        // not stop acquisition keeps the controller running while the settings change.
        stopAcquisition();
    }

    /**
     * Empty by default; called after acquisition stops and before the firmware check.
     */
    public void onSettingsTriggerInvalidation_deleteScans() {
    }

    public boolean onSettingsTriggerInvalidation_mustCreateScans() {
        // When false and the configuration succeeds, the scans are reset and the algorithm cache
        // cleared instead of rebuilt.
        return true;
    }

    public final void onSettingsTriggerInvalidation_createScans(boolean configurationOk) {
        // Empty scans are built on failure so the screen still shows its views without data.
        if (configurationOk) {
            createScans();
        } else {
            createEmptyScans();
        }
    }

    public void onSettingsTriggerInvalidation_startAcquisition() {
        // Called only when configureSettings returned true; startAcquisition then checks
        // checkConfiguration again.
        startAcquisition();
    }

    /**
     * this method is called at the end of the onSettingsTriggerInvalidation method, regardless of the previous steps results
     *
     * @param configurationOk result of the configureSettings method
     */
    public void onSettingsTriggerInvalidation_end(boolean configurationOk) {
    }

    // ----------------------------------------------------------------------------------------------------------------
    // triggers
    // ----------------------------------------------------------------------------------------------------------------

    /**
     * Invalidate settings triggers
     */
    public final void invalidateSettings() {
        // Any code can request a full pass this way; the trigger decides whether it runs now or as
        // a queued settings task.
        getSettingsTrigger().invalidate();
    }

    /**
     * Lazy init of the full settings trigger
     */
    private AMultiInvalidationTrigger getSettingsTrigger() {
        // This trigger keeps its own flag, separate from the outer recursion guard. isInvalidating
        // stays true for the whole pass, and the partial triggers check that to stay quiet while
        // it runs.
        if (settingsTrigger == null) {
            settingsTrigger = new AMultiInvalidationTrigger(this) {

                // Set only while the pass launched by this trigger is running; the finally block
                // clears it even if the pass throws.
                private final AtomicBoolean isDoingSettingsTriggerInvalidation = new AtomicBoolean();

                private void settingsTriggerDoInvalidation() {
                    try {
                        isDoingSettingsTriggerInvalidation.set(true);
                        AScanPresenter.this.settingsTriggerDoInvalidation();
                    } finally {
                        isDoingSettingsTriggerInvalidation.set(false);
                    }
                }

                @Override
                public void invalidated() {
                    // When the application vetoes settings, the pass is queued as a settings task
                    // and runs later rather than being dropped.
                    if (!getApplication().vetoOnSettings()) {
                        settingsTriggerDoInvalidation();
                    } else {
                        getApplication().pushSettingsTask(
                                () -> settingsTriggerDoInvalidation());
                    }
                }

                @Override
                public boolean isInvalidating() {
                    // Reports true both during the parent trigger's own invalidation and during a
                    // pass launched by this trigger.
                    return super.isInvalidating() || isDoingSettingsTriggerInvalidation.get();
                }
            };
        }
        return settingsTrigger;
    }

    /**
     * Need to be overrided on sub class if you use {@link #getSettingsTrigger()}.
     *
     * @return the default collection of nodes to watch
     */
    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        // Empty by default: the full trigger watches no node, and the full pass then runs only on
        // entry, on explicit invalidation and on fallbacks.
        return Collections.emptyList();
    }

    /**
     * Init specified dependencies to {@link #getSettingsTrigger()}
     */
    private void initSettingsTrigger() {
        // Dependencies are read once at install; nodes a subclass creates later are not watched.
        getSettingsTrigger().addDependencies(getSettingsTriggerDependencies());
    }

    private AMultiInvalidationTrigger getResetScanTrigger() {
        if (resetScanTrigger == null) {
            // Each change to a watched node only calls resetScans; the hardware is not
            // reconfigured.
            resetScanTrigger = new AMultiInvalidationTrigger() {
                @Override
                public void invalidated() {
                    resetScans();
                }
            };
        }
        return resetScanTrigger;
    }

    /**
     * Need to be overrided on sub class if you use {@link #getResetScanTrigger()}.
     *
     * @return the default collection of nodes to watch
     */
    public Collection<INodeBinding<?>> getResetScanTriggerDependencies() {
        // Empty by default, so no node can reset the scans through this trigger.
        return Collections.emptyList();
    }

    /**
     * Init specified dependencies to {@link #getResetScanTrigger()}
     */
    private void initResetScanTrigger() {
        // Dependencies are added once, at install.
        getResetScanTrigger().addDependencies(getResetScanTriggerDependencies());
    }

    private AMultiInvalidationTrigger getSamplingDelaySettingsTrigger() {
        if (samplingDelaySettingsTrigger == null) {
            samplingDelaySettingsTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // Does nothing during a full pass, which already sends the sampling delay with
                    // the full settings.
                    if (!getSettingsTrigger().isInvalidating()) {
                        samplingDelaySettingsTriggerDoInvalidation();
                    }
                }
            };
        }
        return samplingDelaySettingsTrigger;
    }

    /**
     * Lazy init gain settings trigger
     */
    private AMultiInvalidationTrigger getGainSettingsTrigger() {
        if (gainSettingsTrigger == null) {
            gainSettingsTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // Skipped during a full pass or when the configuration is incomplete.
                    // Presenters that set the gain on every salvo take the all-salvo path, which
                    // is not gated by the partial-settings veto; the single-salvo path is queued
                    // when vetoed.
                    if ((!getSettingsTrigger().isInvalidating())
                            && (checkConfiguration())) {
                        if (mustSetGainOnAllSalvoes()) {
                            gainSettingsTriggerDoInvalidationAllSalvoes();
                        } else {
                            if (!getApplication().vetoOnPartialSettings()) {
                                gainSettingsTriggerDoInvalidation();
                            } else {
                                getApplication()
                                        .pushSettingsTask(
                                                () -> gainSettingsTriggerDoInvalidation());
                            }
                        }
                    }
                }
            };
        }
        return gainSettingsTrigger;
    }

    private AMultiInvalidationTrigger getPRFSettingsTrigger() {
        if (prfSettingsTrigger == null) {
            prfSettingsTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // Skipped during a full pass; unlike the gain and gate triggers it does not
                    // test checkConfiguration.
                    if (!getSettingsTrigger().isInvalidating()) {
                        prfSettingsTriggerDoInvalidation();
                    }
                }
            };
        }
        return prfSettingsTrigger;
    }

    /**
     * Init specified dependencies to {@link #getUTSettingsTrigger()}
     */
    private void initUtSettingsTrigger() {
        // A null array means the UT trigger is never created; otherwise each node is added one by
        // one.
        IRONode<?>[] utDependencies = getUtSettingsTriggerDependencies();
        if (utDependencies == null) {
            return;
        }
        for (IRONode<?> node : utDependencies) {
            getUTSettingsTrigger().addDependencies(node);
        }
    }

    /**
     * Get the nodes observed by the UT trigger, to be overrided on sub class
     *
     * @return null by default
     */
    public IRONode<?>[] getUtSettingsTriggerDependencies() {
        // Null by default, so no UT trigger is built unless a subclass supplies nodes.
        return null;
    }

    /**
     * Lazy init UT settings trigger
     */
    private AMultiInvalidationTrigger getUTSettingsTrigger() {
        if (utSettingsTrigger == null) {
            utSettingsTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // Skipped during a full pass or when checkUTSettings is false. If the HAL
                    // needs full settings, a full pass runs directly. Otherwise the helper sends
                    // UT settings built from every model, queued when partial settings are vetoed.
                    if ((!getSettingsTrigger().isInvalidating()) && (checkUTSettings())) {
                        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
                            settingsTriggerDoInvalidation();
                        } else {
                            if (!getApplication().vetoOnPartialSettings()) {
                                AScanPresenterEx.utSettingsTriggerDoInvalidation(getImpactModels());
                            } else {
                                APresenterEx.getApplication()
                                        .pushSettingsTask(() -> AScanPresenterEx.utSettingsTriggerDoInvalidation(getImpactModels()));
                            }
                        }
                    }
                }
            };
        }
        return utSettingsTrigger;
    }

    public boolean checkUTSettings() {
        // Default true; a subclass returning false makes UT node changes do nothing.
        return true;
    }

    public boolean checkGateConfiguration() {
        // Default true; a false result makes gate changes do nothing, on top of
        // checkConfiguration.
        return true;
    }

    /**
     * Lazy init gates settings trigger
     */
    private AMultiInvalidationTrigger getGatesSettingsTrigger() {
        if (gatesSettingsTrigger == null) {
            gatesSettingsTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // All three conditions must hold. Multi-salvo gate sending is not gated by the
                    // veto; the single-salvo path is queued when vetoed.
                    if ((!getSettingsTrigger().isInvalidating()) && (checkConfiguration()) && (checkGateConfiguration())) {
                        if (mustSetGatesOnAllSalvoes()) {
                            gatesSettingsTriggerDoInvalidationAllSalvoes();

                        } else {
                            if (!getApplication().vetoOnPartialSettings()) {
                                gatesSettingsTriggerDoInvalidation();
                            } else {
                                getApplication()
                                        .pushSettingsTask(() -> gatesSettingsTriggerDoInvalidation());
                            }
                        }
                    }
                }
            };
        }
        return gatesSettingsTrigger;
    }

    /**
     * Get the list of default nodes observed by Gain trigger, to be overrided on sub class
     *
     * @return an empty list by default
     */
    public Collection<IRONode<?>> getGainSettingsTriggerDependencies() {
        // Empty by default, so gain nodes are watched only when a subclass lists them.
        return Collections.emptyList();
    }


    public Collection<IRONode<?>> getPRFSettingsTriggerDependencies() {
        // Empty by default; PRF changes then reach the hardware only through a full pass.
        return Collections.emptyList();
    }

    /**
     * Get the list of default nodes observed by Gate trigger, to be overrided on sub class
     *
     * @return an empty list by default
     */
    public Collection<IRONode<?>> getGatesSettingsTriggerDependencies() {
        // Empty by default; subclasses can build their list from getDefaultGatesDependencies.
        return Collections.emptyList();
    }

    public Collection<IRONode<?>> getSamplingDelaySettingsTriggerDependencies() {
        // Empty by default; sampling delay then changes only through a full pass.
        return Collections.emptyList();
    }

    public Collection<IRONode<?>> getDefaultGatesDependencies(PorteNode porteNode) {
        // Twelve nodes: the gate node itself, its ids, detection, synchronization and recording
        // flags, the start and end of both the soundpath and depth ranges, and the threshold type
        // and level.
        return Arrays.asList(porteNode,
                porteNode.getIdNode(),
                porteNode.getSynchroIdNode(),
                porteNode.getDetectionNode(),
                porteNode.getSynchronizationNode(),
                porteNode.getEnregistrementNode(),
                porteNode.getRangeNode().getSoundpathRangeNode().getStartNode(),
                porteNode.getRangeNode().getSoundpathRangeNode().getEndNode(),
                porteNode.getRangeNode().getDepthRangeNode().getStartNode(),
                porteNode.getRangeNode().getDepthRangeNode().getEndNode(),
                porteNode.getThresholdNode().getTypeNode(),
                porteNode.getThresholdNode().getLevelNode());
    }

    /**
     * init specified dependencies to {@link #getGainSettingsTrigger()}
     */
    private void initGainSettingsTrigger() {
        // Dependencies read once at install, as for the other triggers.
        getGainSettingsTrigger().addDependencies(getGainSettingsTriggerDependencies());
    }

    private void initPRFSettingsTrigger() {
        // Wires the PRF trigger once, at install.
        getPRFSettingsTrigger().addDependencies(getPRFSettingsTriggerDependencies());
    }

    /**
     * init specified dependencies to {@link #getGatesSettingsTrigger()}
     */
    private void initGatesSettingsTrigger() {
        // Wires the gate trigger once, at install.
        getGatesSettingsTrigger().addDependencies(getGatesSettingsTriggerDependencies());
    }

    private void initSamplingDelaySettingsTrigger() {
        // Wires the sampling-delay trigger once, at install.
        getSamplingDelaySettingsTrigger().addDependencies(getSamplingDelaySettingsTriggerDependencies());

    }

    /**
     * @return the {@link IRONode} managed by presenter which specify the acquisition sequence state ({@link Boolean#TRUE}
     * if acquisition started,{@link Boolean#FALSE} if stopped)
     */
    public IRONode<Boolean> getAcquisitionRunningNode() {
        if (acquisitionRunningNode == null) {
            // Created on first access with false, so a presenter that never started reads as
            // stopped.
            acquisitionRunningNode = NodeFactory.getInstance().createExternalNode(false);
        }
        return acquisitionRunningNode;
    }

    /**
     * Set the state of sequence managed by {@link #getAcquisitionRunningNode()}
     *
     * @param acquisitionStarted true if acquisition has started
     */
    public void setAcquisitionRunning(boolean acquisitionStarted) {
        // Creates the node with the given value if nobody has read it yet, otherwise updates it so
        // that listeners are notified.
        if (acquisitionRunningNode == null) {
            acquisitionRunningNode = NodeFactory.getInstance().createExternalNode(acquisitionStarted);
        } else {
            acquisitionRunningNode.setValue(acquisitionStarted);
        }
    }

    /**
     * @return the {@link IRONode} which specify if send out counter recording ({@link Boolean#TRUE} if sending out counter recording,
     * {@link Boolean#FALSE} if stopped)<br/>
     * By default a constant false node.
     */
    public IRONode<Boolean> getRecordStartedNode() {
        // A shared constant false node; subclasses that record override it.
        return NodeFactory.getInstance().getFalseConstNode();
    }

    /**
     * @return true if the gain must be set on all salvoes
     */
    public boolean mustSetGainOnAllSalvoes() {
        // Default false: gain changes go only to the current salvo.
        return false;
    }

    public boolean mustSetGatesOnAllSalvoes() {
        // Default false: gate changes go only to the current salvo.
        return false;
    }

    private void samplingDelaySettingsTriggerDoInvalidation() {
        // If the HAL needs full settings, the full pass runs instead, guarded against recursion.
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            settingsTriggerDoInvalidation();
        } else {
            // FTP and ATFM models return without sending anything.
            if (getModelImpact().isFTP() || getModelImpact().isATFM()) { //bypass
                return;
            }
            final PartialSettingsSampling partialSettingsSampling = new PartialSettingsSampling();
            // The salvo index is the model's salvo number only with several salvoes, otherwise 0.
            // The offset comes from the current model's time delay.
            partialSettingsSampling.salvoIdx = (getSalvoCount() > 1) ? getModelImpact().getNumRafale() : 0;
            partialSettingsSampling.samplingDelayOffset = getModelImpact().getTimeDelay();
            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Runs on the controller's settings task. A HAL error in dev mode shows
                        // the popup from that task and calls the end hook with false; otherwise it
                        // is rethrown on that thread.
                        getApplication().getHAL().configurePartial(partialSettingsSampling);
                        FrameReaderManager fr = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();
                    } catch (HALException e) {
                        if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                            e.printStackTrace();
                            getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                            onSettingsTriggerInvalidation_end(false);
                        } else {
                            throw e;
                        }
                    }
                }
            });
        }
    }

    private void gainSettingsTriggerDoInvalidation() {
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            settingsTriggerDoInvalidation();
        } else {
            final PartialSettingsGain partialSettingsGain = new PartialSettingsGain();
            // All values come from the current salvo's model, read now on the calling thread; the
            // task only sends them.
            Gain gain = getModelImpact().getGain();
            partialSettingsGain.salvoIdx = (getSalvoCount() > 1) ? getModelImpact().getNumRafale() : 0;
            partialSettingsGain.analogicGainOnElementaryChannel = gain.getGainAnaElementaire();
            partialSettingsGain.firstNumericGainOnSum = gain.getGainNumSomme();
            // Analog gain above the platform maximum is clamped, and the excess is moved into the
            // first numeric gain. With a maximum of 40, analog 46 and numeric 10 become analog 40
            // and numeric 16.
            if (partialSettingsGain.analogicGainOnElementaryChannel > getApplication().getHAL().getPlatformProperties().getGainAnaEltMax()) {
                partialSettingsGain.firstNumericGainOnSum += partialSettingsGain.analogicGainOnElementaryChannel - getApplication().getHAL().getPlatformProperties().getGainAnaEltMax();
                partialSettingsGain.analogicGainOnElementaryChannel = getApplication().getHAL().getPlatformProperties().getGainAnaEltMax();
            }
            partialSettingsGain.secondNumericGainOnSum = gain.getGainNumAjustement();
            // Beam-balancing gains and the analog-first flag come along so the hardware applies
            // the same gain order as the model.
            partialSettingsGain.beamBalancingGain = getModelImpact().getBeamBalancingGains();
            partialSettingsGain.isAnaFirst = getModelImpact().isAnaFirst();

            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Sent by the settings task; error handling matches the sampling-delay
                        // task.
                        getApplication().getHAL().configurePartial(partialSettingsGain);
                    } catch (HALException e) {
                        if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                            e.printStackTrace();
                            getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                            onSettingsTriggerInvalidation_end(false);
                        } else {
                            throw e;
                        }
                    }
                }
            });
        }
    }

    public void prfSettingsTriggerDoInvalidation() {
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            // Falls back to the full pass when the HAL needs full settings.
            settingsTriggerDoInvalidation();
        } else {
            final PartialSettingsPRF partialSettingsPRF = new PartialSettingsPRF();
            partialSettingsPRF.salvoIdx = (getSalvoCount() > 1) ? getModelImpact().getNumRafale() : 0;
            // The model PRF is multiplied by 1e-6 before sending, so 2000 becomes 0.002.
            partialSettingsPRF.prf = getModelImpact().getPRF() * 1.0e-6;

            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Goes through the private helper, which passes the PRF settings straight
                        // to the HAL.
                        configurePartial(partialSettingsPRF);
                    } catch (HALException e) {
                        if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                            e.printStackTrace();
                            getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                            onSettingsTriggerInvalidation_end(false);
                        } else {
                            throw e;
                        }
                    }
                }
            });
        }
    }

    private void configurePartial(PartialSettingsPRF settings) {
        // A thin wrapper that keeps the HAL call in one place.
        getApplication().getHAL().configurePartial(settings);

    }


    private void gainSettingsTriggerDoInvalidationAllSalvoes() {
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            settingsTriggerDoInvalidation();
        } else {
            // One gain entry per salvo, each built from that salvo's own model and salvo number,
            // then sent as a single list.
            final List<IPartialSettingsGeneratorData> partialSettingsGainList = new ArrayList<IPartialSettingsGeneratorData>();
            for (int i = 0; i < getSalvoCount(); ++i) {
                PartialSettingsGain perso = new PartialSettingsGain();
                IModelImpact mi = getModelImpact(i);
                Gain gain = mi.getGain();
                perso.salvoIdx = mi.getNumRafale();
                perso.analogicGainOnElementaryChannel = gain.getGainAnaElementaire();
                perso.firstNumericGainOnSum = gain.getGainNumSomme();
                perso.secondNumericGainOnSum = gain.getGainNumAjustement();
                perso.secondNumericGainOnSum = gain.getGainNumAjustement();
                perso.beamBalancingGain = mi.getBeamBalancingGains();
                perso.isAnaFirst = mi.isAnaFirst();

                partialSettingsGainList.add(perso);
            }

            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

                @Override
                public void run() {
                    try {
                        // An invalid value or too much data is shown on the event thread in dev
                        // mode; otherwise it is rethrown on the task thread. The end hook is not
                        // called on this path.
                        getApplication().getHAL().configurePartial(partialSettingsGainList);
                    } catch (HALInvalidValueException e) {
                        if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                            e.printStackTrace();
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                                    WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                                }
                            });
                        } else {
                            throw e;
                        }
                    } catch (HALTooManyData halTooManyData) {
                        if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                            halTooManyData.printStackTrace();
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                                    WarningDisplayMessagePopup.getSingleton().setWarningDescription(
                                            new LocalizedString(ResourceService.getDefault().getBundle(),
                                                    LocalizedResources.General.Configuration.MSG_WARNING_TOO_MANY_DATA));
                                }
                            });
                        } else {
                            throw halTooManyData;
                        }
                    }
                }
            });
        }
    }

    private void gatesSettingsTriggerDoInvalidation() {
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            settingsTriggerDoInvalidation();
        } else {
            // The snapshot result is not kept; the gates are taken from a new immutable copy of
            // the current salvo's model.
            takeImmutableModelImpactSnapshot();
            final IImmutableModelImpact immuModel = getModelImpact().createImmutableModelImpact();

            // FTP and ATFM models send no gate settings.
            if ((immuModel.isFTP()) || (immuModel.isATFM())) { //bypass this
                //this method is not to apply on this
            } else {

                final PartialSettingsGates paramVoies = new PartialSettingsGates();
                // Salvo index follows the same rule as the other partial settings: the model's
                // salvo number with several salvoes, otherwise 0.
                paramVoies.salvoIdx = (getSalvoCount() > 1) ? immuModel.getNumRafale() : 0;
                // copy gates
                for (IGate gate : immuModel.getGates()) {
                    // In envelope mode a gate whose threshold is not POSITIVE is copied with a
                    // POSITIVE threshold, leaving the model's gate untouched.
                    if (immuModel.isEnvelopMode() && (gate.getThresholdType() != EThresholdType.POSITIVE)) {
                        Gate srcg = new Gate(gate); //fullcopy du gate
                        srcg.thresholdType = EThresholdType.POSITIVE; //envelope ?
                        paramVoies.gates.add(srcg);
                    } else {
                        paramVoies.gates.add(gate);
                    }
                    // Peak-enabled gates supply C-scan ids in gate order up to the hardware
                    // maximum: with a maximum of 2 and three peak gates, only the first two ids
                    // are kept.
                    if (gate.isPeakEnabled()) {
                        if (paramVoies.gateIdUsedForCScan.size() < HardwarePropertiesManager.getCountOfCScanMax()) {
                            paramVoies.gateIdUsedForCScan.add(gate.getId());
                        }
                    }
                }
                GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // After the HAL accepts the gates, the gate data accessor is resized
                            // to match them, and the copy is written back as the current model's
                            // snapshot.
                            getApplication().getHAL().configurePartial(paramVoies);
                            FrameReaderManager fr = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();
                            updateDataAccessorProviderGates(fr.getDataAccessorProvider().getGateDataAccessor(), paramVoies,
                                    immuModel);
                            getModelImpact().updateImmutableModelImpact(immuModel);
                            LogSettings.printLn("SettingsInvalidateTrigger Gates");
                        } catch (HALException e) {
                            if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                                e.printStackTrace();
                                getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                                WarningDisplayMessagePopup.getSingleton()
                                        .setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                                onSettingsTriggerInvalidation_end(false);
                            } else {
                                throw e;
                            }
                        }

                    }
                });
            }
        }
    }

    private void gatesSettingsTriggerDoInvalidationAllSalvoes() {
        // Every salvo index from 0 to the count minus 1 gets the same gate list, taken from the
        // current salvo's model.
        final List<IPartialSettingsGeneratorData> paramVoiesList = new ArrayList<IPartialSettingsGeneratorData>();

        takeImmutableModelImpactSnapshot();
        final IImmutableModelImpact immuModel = getModelImpact().createImmutableModelImpact();
        for (int i = 0; i < getSalvoCount(); ++i) {
            PartialSettingsGates paramVoies = new PartialSettingsGates();
            paramVoies.salvoIdx = i;
            // copy gates
            for (IGate gate : immuModel.getGates()) {
                // Same envelope rule as the single-salvo path: non-positive thresholds become
                // POSITIVE on a copy.
                if (immuModel.isEnvelopMode() && (gate.getThresholdType() != EThresholdType.POSITIVE)) {
                    Gate srcg = new Gate(gate); //fullcopy du gate
                    srcg.thresholdType = EThresholdType.POSITIVE; //envelope ?
                    paramVoies.gates.add(srcg);
                } else {
                    paramVoies.gates.add(gate);
                }
                if (gate.isPeakEnabled()) {
                    // The C-scan id limit applies per salvo entry.
                    if (paramVoies.gateIdUsedForCScan.size() < HardwarePropertiesManager.getCountOfCScanMax()) {
                        paramVoies.gateIdUsedForCScan.add(gate.getId());
                    }
                }
            }
            paramVoiesList.add(paramVoies);
        }

        GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {

            @Override
            public void run() {
                try {
                    // The whole list goes in one HAL call; then each entry updates the gate
                    // accessor for its own salvo index, using the current model.
                    getApplication().getHAL().configurePartial(paramVoiesList);
                    FrameReaderManager fr = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();
                    for (IPartialSettingsGeneratorData pg : paramVoiesList) {
                        updateDataAccessorProviderGates(fr.getDataAccessorProvider().getGateDataAccessor(),
                                (PartialSettingsGates) pg, immuModel);
                    }
                    // Only the current salvo's model receives the snapshot.
                    getModelImpact().updateImmutableModelImpact(immuModel);
                    LogSettings.printLn("SettingsInvalidateTrigger Gates");
                } catch (HALException e) {
                    if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                        e.printStackTrace();
                        getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                        WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                        onSettingsTriggerInvalidation_end(false);
                    } else {
                        throw e;
                    }
                }
            }
        });
    }

    /**
     * Avoid recursive calls in the settings trigger invalidation method
     */
    private final AtomicBoolean isDoingSettingsTriggerInvalidation = new AtomicBoolean(false);
    /**
     * This manager maintains the gates set graphic objects and their models correspondence
     */
    private GateGrObjNodeManager<Porte> gateNodeManager;

    /**
     * Called on invalidate settings node.
     */
    private void settingsTriggerDoInvalidation() {
        // getAndSet lets only the first caller in; a nested call during a pass returns at once.
        // The finally block clears the flag even on exception.
        if (!isDoingSettingsTriggerInvalidation.getAndSet(true)) {
            try {
                settingsTriggerDoInvalidationInternal();
            } finally {
                isDoingSettingsTriggerInvalidation.set(false);
            }
        }
    }

    private void settingsTriggerDoInvalidationInternal() {
        // The cancel hook runs before acquisition stops, so a cancelled pass leaves everything as
        // it was.
        if (onSettingsTriggerInvalidation_cancel()) {
            return;
        }
        onSettingsTriggerInvalidation_stopAcquisition();
        onSettingsTriggerInvalidation_deleteScans();
        boolean configurationOk = false;
        try {
            // A firmware change comes before configuration so the settings go to the firmware that
            // matches the mode.
            changeFw();
            configurationOk = configureSettings();

            // Scans are built from the result; when the subclass skips creation, a successful
            // configuration resets scans and clears the algorithm cache instead.
            if (onSettingsTriggerInvalidation_mustCreateScans()) {
                onSettingsTriggerInvalidation_createScans(configurationOk);
            } else if (configurationOk) {
                resetScans();
                clearAlgoCache();
            }
            if (configurationOk) {
                onSettingsTriggerInvalidation_startAcquisition();
            }
            // The end hook gets the result whether it is true or false.
            onSettingsTriggerInvalidation_end(configurationOk);
        } catch (HALException e) {
            // HAL errors show the popup and call the end hook with false in dev mode, otherwise
            // they propagate; any other exception leaves without calling the end hook.
            if (getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) {
                e.printStackTrace();
                getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(e.getMessage()));
                onSettingsTriggerInvalidation_end(false);
            } else {
                throw e;
            }
        }
    }

    /**
     * Return the node that controls cursors of the presenter
     *
     * @return the node that manages cursors
     */
    public CursorGrObjNodeManager getCursorNodeManager() {
        // The cursor manager belongs to the main UI presenter and is shared; each call sets its
        // mode to this presenter's current mode.
        getUiImpactPr().getCursorNodeManager().setModelMode(getCurrentMode()); // change origin in case of entrance
        return getUiImpactPr().getCursorNodeManager();
    }

    /**
     * define gate manager for the main ui
     *
     * @return the main ui gate node manager
     */
    public final GateGrObjNodeManager<Porte> getGateNodeManager() {
        // Built on first request and kept for the presenter's lifetime.
        if (gateNodeManager == null) {
            gateNodeManager = new GateGrObjNodeManager<Porte>();
        }
        return gateNodeManager;
    }

    /**
     * Obtain the main UI presenter
     *
     * @return the main ui presenter
     */
    public final UiImpactPr getUiImpactPr() {
        // Reads the presenter of the frame's main UI on each call, cast to UiImpactPr.
        return ((UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter());
    }

    /**
     * Handle the "display signal" event
     */
    @EventTopicSubscriber(topic = "_Display_Signals")
    public void onDisplaySignals(String topic, String viewId) {
        if (isPresenterShowing()) {
            // The view id is the part of the event string before the first '$'; an unknown id does
            // nothing.
            IView view = getViewFromId(viewId.split("\\$")[0]);
            if (view == null) {
                return;
            } else {
                Container panel = view.getPanelContainer().getParent();
                // Only views whose parent is a ScanLayeredPane3D react, since the button lives on
                // that pane's toolbar.
                if ((panel != null) && (panel instanceof ScanLayeredPane3D)) {
                    ScanLayeredPane3D internalPanel = (ScanLayeredPane3D) panel;
                    JShapedButton button = internalPanel.getToolBar().getBtnSignal();
                    INode<Boolean> displaySignals = DefaultContext.getGlobalContext().getDisplaySignalsNode();
                    INode<Boolean> displayBeams = DefaultContext.getGlobalContext().getDisplayBeamsNode();
                    // Toggle: if signals are shown they are hidden and the icon switches to rays;
                    // if only beams are shown, signals are turned on and the icon switches to
                    // signals. If neither is shown, nothing happens. The button ends up unselected
                    // in both cases.
                    if (displaySignals.getValue()) {
                        DefaultContext.getGlobalContext().displaySignal(false);
                        button.setSelected(false);
                        button.setIconNameUnselected("displayRays.png");
                    } else if (displayBeams.getValue()) {
                        DefaultContext.getGlobalContext().displaySignal(true);
                        button.setSelected(false);
                        button.setIconNameUnselected("displaySignals.png");
                    }
                }
            }
        }
    }

    /**
     * This method returns a node that keep the parameters of the acquisition
     *
     * @return the node on the acquisition information
     */
    public AcquisitionInformationNode getAcquisitionInformationNode() {
        // Uses the current mode, so presenters in the same mode share one node.
        return getAcquisitionInformationNode(getCurrentMode());
    }

    /**
     * This method returns a node that keep the parameters of the acquisition
     *
     * @return the node on the acquisition information
     */
    public static AcquisitionInformationNode getAcquisitionInformationNode(ModelMode mode) {
        // The map is static, shared by all presenters, with one node per mode created lazily from
        // the platform properties and kept for the life of the class.
        AcquisitionInformationNode acquisitionInformationNode = acquisitionInformationNodeMap.get(mode);
        if (acquisitionInformationNode == null) {
            acquisitionInformationNode = new AcquisitionInformationNode(getApplication().getHAL().getPlatformProperties());
            acquisitionInformationNodeMap.put(mode, acquisitionInformationNode);
        }
        return acquisitionInformationNode;
    }

    public <P extends UiViewPaletteSelectorPr<Comp>, Comp extends UiPaletteSelectorBase> void setViewPalette(IView view, final Comp uiPaletteSelector,
                                                                                                             Class<P> paletteClass, int salvoId, int gateId) {
        // The palette presenter is told which view, salvo and gate to edit before the selector
        // panel is shown, passing false to putPanel.
        P presenter = getUiPresenterEx(uiPaletteSelector, paletteClass);
        presenter.setCurrentView(view, salvoId, gateId);
        getFrameImpact().putPanel(uiPaletteSelector, false);
    }

    /**
     * Handle "open palette" event
     *
     * @param topic
     * @param view
     */
    @EventTopicSubscriber(topic = "ScanService_PaletteAmplitude")
    public void onPaletteSelectorAmpShow(String topic, IView view) {
        // Only the presenter on screen reacts. The salvo and gate ids come from the view, so the
        // palette applies to that view's data.
        if (isPresenterShowing()) {
            int salvoId = getSalvoIdFromView(view);
            int gateId = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorAmp(),
                    UiPaletteSelectorAmpPr.class, salvoId, gateId);
        }
    }

    /**
     * Handle "open palette" event
     *
     * @param topic
     * @param view
     */
    @EventTopicSubscriber(topic = "ScanService_PaletteTOF")
    public void onPaletteSelectorTofShow(String topic, IView view) {
        // Same flow as the amplitude palette, for time-of-flight palettes.
        if (isPresenterShowing()) {
            int salvoId = getSalvoIdFromView(view);
            int gateId = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorTof(),
                    UiPaletteSelectorTofPr.class, salvoId, gateId);
        }
    }

    /**
     * Handle "open palette" event
     *
     * @param topic
     * @param view
     */
    @EventTopicSubscriber(topic = "ScanService_PaletteTOFD")
    public void onPaletteSelectorTofdShow(String topic, IView view) {
        // Same flow as the amplitude palette, for TOFD palettes.
        if (isPresenterShowing()) {
            int salvoId = getSalvoIdFromView(view);
            int gateId = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorTofd(),
                    UiPaletteSelectorTofdPr.class, salvoId, gateId);
        }
    }

    /**
     * Handle "open palette" event
     *
     * @param topic
     * @param view
     */
    @EventTopicSubscriber(topic = "ScanService_PaletteDepth")
    public void onPaletteSelectorDepthShow(String topic, IView view) {
        // Same flow as the amplitude palette, for depth palettes.
        if (isPresenterShowing()) {
            int salvoId = getSalvoIdFromView(view);
            int gateId = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorDepth(),
                    UiPaletteSelectorDepthPr.class, salvoId, gateId);

        }
    }

    /**
     * Returns the node that specify the value of the line filter.
     * This is a shortcut for getCurrentRafaleNode().getPortesNode().getLinearizeNode().
     *
     * @return the linearize node of the current salvo
     */
    public INode<Boolean> getLinearizeNode() {
        // Resolved on each call, so it follows the current salvo; the linearize trigger, though,
        // keeps the node current when it was built.
        return getCurrentRafaleNode().getPortesNode().getLinearizeNode();
    }

    public IRONode<Double> getDigitDelayNode() {
        // Taken from the current salvo's model on each call.
        return getModelImpact().getDigitDelayNode();
    }

    public void computeLaws(final RafaleNode currentRafaleNode, final FTP newFTP, final FtpInfo info) {
        // The laws are marked invalid before the asynchronous computation starts. When it ends,
        // processing mode is left on the event thread, but only if the frame is still processing.
        currentRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getLawsValidityNode().setValue(false);
        getModelImpact().getServicesCiva().calculerLoisEtTrajet_TFM(newFTP, info,
                () -> SwingUtilities.invokeLater(() -> {
                    if (GekkoUtil.getFrame().isProcessing()) {
                        GekkoUtil.getFrame().exitProcessingMode(null);
                    }
                }));
    }


    public void computeSEE() {
        // Collects the piece, the salvo at the current index, its FTP, its emitter and the
        // emitter's positioning entry.
        PieceParametrique piece = getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()
                .getValue();
        RafaleNode rafale = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, getCurrentRafaleIndexProperty().getValue());
        FTP ftp = rafale.getCalibrationTirsNode().getCalibrationBalayageNode()
                .getBalayageNode().getFTPNode().getValue();
        TransducerNode emitter = rafale.getTransducerEmissionNode();
        TransducerPositionningNode coin = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getMapTransducerPositionningNode().getElementNode(emitter);
        // The status is set to in progress before launch; the computation receives the same node
        // so it can report its own status.
        DefaultContext.getGlobalContext().getSEEComputingStatusNode().setValue(NodeStatus.ComputeInProgress);
        getModelImpact().getServicesCiva().computeSEE(piece, emitter.getValue(), rafale.getValue(), ftp, coin.getValue(),
                DefaultContext.getGlobalContext().getSEEComputingStatusNode());
    }

    /**
     * The mode node is observed by the signal form property change listener
     *
     * @return EnumSignal form node associated with this rafale as control mode
     */
    public EnumSignalFormNode getEnumSignalFormNode() {
        return getCurrentRafaleNode().getEnumSignalFormNode();
    }


    /**
     * Obtain the current color map node of the salvo
     *
     * @return the color map node of this salvo
     */
    public ColorMapNode getColorMapNode(int salvoId) {
        // The amplitude color map comes from the acquisition layout's per-salvo palette map, by
        // salvo index.
        return getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode()
                .getLayoutAcquisitionNode().getSalvoPaletteMapNode()
                .getElementNodeAt(salvoId).getAmpColorMapNode();
    }

    /**
     * Configures the auto stop condition from the current immutable model
     */
    public void configureAutoStopCondition() {
        // Reads the stored snapshot rather than the live model, which is why configureSettings
        // calls it only after updateImmutableModels.
        AScanPresenterEx.configureAutoStopCondition((IImmutableModelImpact) getModelImpact().getImmutableModelImpactNode().getValue());
    }
}
