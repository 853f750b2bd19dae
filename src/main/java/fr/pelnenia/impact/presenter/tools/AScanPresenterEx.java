/*
 * Base presenter for scan screens: it turns the live impact models into hardware settings, selects
 * and opens the matching firmware, and starts and stops acquisition. On entry it selects and opens
 * the firmware for the current mode and then runs one full settings pass. That pass stops
 * acquisition, switches firmware if needed, freezes the per-salvo models, has a subclass producer
 * build the settings, configures the HAL, builds the DataAccessorProvider for the
 * FrameReaderManager, writes the frozen models back, recreates the scans and restarts acquisition.
 * Lighter triggers for gain, gates, sampling delay and UT queue partial settings on the
 * acquisition controller's settings queue. They fall back to the full pass when the HAL needs full
 * settings, and they do nothing while a full pass is running. Leaving the screen undoes entry, and
 * event handlers route signal-display and palette requests to the views.
 */
package fr.pelnenia.impact.presenter.tools;

import static fr.pelnenia.impact.core.LogSettings.printLn;

import fr.pelnenia.impact.app.IAcquisitionController;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.AImpactContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.LogSettings.Chrono;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BrasSinusNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.RollScanCoderNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IActivityUpdate;
import fr.pelnenia.impact.gui.palette.base.UiPaletteSelectorBase;
import fr.pelnenia.impact.gui.tools.WarningDisplayMessagePopup;
import fr.pelnenia.impact.imagerie.ibst.IModelImpactProducer;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.view0d.AutoStopCondition;
import fr.pelnenia.impact.model.data.IImmutableModelImpact;
import fr.pelnenia.impact.model.data.IModelImpact;
import fr.pelnenia.impact.model.data.frame.FrameReaderManager;
import fr.pelnenia.impact.model.data.frame.data.ATFMData;
import fr.pelnenia.impact.model.data.frame.data.ATFMDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider;
import fr.pelnenia.impact.model.data.frame.data.DataAccessorProvider.Builder;
import fr.pelnenia.impact.model.data.frame.data.DataStatisticData;
import fr.pelnenia.impact.model.data.frame.data.EncodersAccessor;
import fr.pelnenia.impact.model.data.frame.data.FTPData;
import fr.pelnenia.impact.model.data.frame.data.FtpDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.SaturationAccessor;
import fr.pelnenia.impact.model.data.frame.data.ShotStatisticData;
import fr.pelnenia.impact.model.data.frame.data.StatisticDataAccessor;
import fr.pelnenia.impact.moteur.scheduler.GraphicTaskFactory;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.main.UiImpactPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorAmpPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorDepthPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorTofPr;
import fr.pelnenia.impact.presenter.palette.UiPaletteSelectorTofdPr;
import fr.pelnenia.impact.presenter.palette.UiViewPaletteSelectorPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.scanServices.ScanServiceUtils;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ScanLayeredPane3D;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.Curve;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.FtpInfo;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.m2m.capture.collection.list.array.IntArrayList;
import fr.m2m.hal.EAcquisitionMode;
import fr.m2m.hal.exceptions.HALException;
import fr.m2m.hal.exceptions.HALInvalidValueException;
import fr.m2m.hal.exceptions.HALTooManyData;
import fr.m2m.hal.fw.EnumFirmwareCategory;
import fr.m2m.hal.fw.properties.IHALFirmwareProperties;
import fr.m2m.hal.settings.data.implementations.base.Gate;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsGain;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsGates;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsSampling;
import fr.m2m.hal.settings.data.implementations.partial.PartialSettingsUT;
import fr.m2m.hal.settings.data.interfaces.base.ECoderInput;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 *
 * Presenter écran Scan
 *
 */
public abstract class AScanPresenterEx<C extends APanelEx, K extends AImpactContext<? extends Pojo>, SGD extends IFullSettingsData, ID>
                extends AEmptyScanPresenter<C,K> implements IModelImpactProducer{

    private final DecimalFormat df2 = new DecimalFormat(".##");

    /**
     * <p><b>Constructeur standard.</b></p>
     *
     * @param view
     */
    public AScanPresenterEx(final C view) {
        super(view);
    }

    // Models
    @Override
    public final IModelImpact getModelImpact() {
        // Reads the current salvo index from the context node, so the result follows whichever
        // salvo is selected; that node must hold a non-null value.
        return getModelImpact(getContext().getCurrentSalvoIndex().getValue().intValue());
    }

    @Override
    public final IModelImpact getModelImpact(int salvoIndex) {
        // The model is looked up in the application by the presenter's current mode and the salvo
        // index; the presenter keeps no model reference of its own.
        return GekkoUtil.getApplication().getModelImpact(getCurrentMode(), salvoIndex);
    }

    public final IImmutableModelImpact[] takeImmutableModelImpactSnapshot() {
        // Freezes each salvo's model into an immutable copy, so settings are built from one
        // consistent state while the live models may keep changing; the timing is only logged.
        final Chrono chrono = new Chrono();
        chrono.start();
        final int salvoCount = getSalvoCount();
        IImmutableModelImpact[] ret = new IImmutableModelImpact[salvoCount];
        // With several salvoes, slot i holds salvo i, e.g. a count of 3 gives models 0, 1 and 2.
        // With a count of 1, slot 0 holds the model of the currently selected salvo, which need
        // not be salvo 0.
        if (salvoCount > 1) {
            for (int i = 0; i < salvoCount; i++) {
                ret[i] = getModelImpact(i).createImmutableModelImpact();
            }
        } else {
            ret[0] = getModelImpact().createImmutableModelImpact();
        }
        chrono.stop();
        printLn("TakeImmutable" + chrono.getDeltaMsStr(""));
        return ret;
    }

    /**
     * Mirror of takeImmutableModelImpactSnapshot: the array must come from that method under the
     * same salvo count, because slot i is written back into model i, or into the current salvo's
     * model when there is one salvo.
     */
    public final void updateImmutableModels(IImmutableModelImpact[] immutableModels) {
        final int salvoCount = getSalvoCount();
        if (salvoCount > 1) {
            for (int i = 0; i < salvoCount; i++) {
                getModelImpact(i).updateImmutableModelImpact(immutableModels[i]);
            }
        } else {
            getModelImpact().updateImmutableModelImpact(immutableModels[0]);
        }
    }

    @Override
    public void preEntryRoutine() {
        // With a null mode, both steps are skipped. Otherwise the firmware is always selected, but
        // it is opened only when useFirmware returns true.
        super.preEntryRoutine();
        if(getCurrentMode() != null){
            selectFirmware(getContext().getImpactNode().getValue(), getCurrentMode());
            if (useFirmware()) {
                openFirmware();
            }
        }
    }

    @Override
    public void entryRoutine(){
        super.entryRoutine();
        // The mode is published to the global node first, so anything that reads that node during
        // manager installation and the full pass sees this screen's mode.
        DefaultContext.getGlobalContext().getModelModeNode().setValue(getCurrentMode());
        installManagers();
        // Public flag, set true once the managers are installed; leaveRoutine sets it back to
        // false after uninstalling them.
        installedManagers  = true;
        // Runs the full pass directly rather than through settingsTriggerRequestInvalidation, so
        // the application's settings veto is not consulted on entry.
        settingsTriggerDoInvalidation();
    }

    /**
     * Installation des gestionnaires d'acquisition.
     */
    public void installManagers(){
    }

    @Override
    public void leaveRoutine(){
        // The order matters. Acquisition stops before the firmware closes, and the firmware must
        // be closed before selecting the Acquisition_Enregistrement firmware, because
        // selectFirmware throws when a different category is still opened.
        ScanServiceUtils.stopFullScreen();

        stopAcquisition();

        closeFirmware();

        selectFirmware(
            DefaultContext.getGlobalContext().getImpactNode().getValue(),
            ModelMode.Acquisition_Enregistrement);

        // Releasing the producer makes the next entry call createDataProducer again; the grids are
        // removed from the application-wide FrameReaderManager, which other screens also use.
        emptyScanLayeredPane();
        if (getResourceManager() != null) {
            getResourceManager().releaseAll();
        }
        releaseDataProducer();
        getApplication().getFrameReaderManager().getDataAccessorProvider().removeAllGrids();

        uninstallManagers();
        installedManagers = false;
        super.leaveRoutine();
    }

    /**
     * Désinstallation des gestionnaires d'acquisition.
     */
    public void uninstallManagers() {
    }

    // ----------------
    // Settings & Firmware

    private ISettingsDataProducer<SGD, IImmutableModelImpact[]> settingsGeneratorDataProducer;

    /**
     * Returns null by default. configureSettings calls create on the producer, so a subclass whose
     * useFirmware and checkConfiguration return true must return a non-null producer here.
     */
    public ISettingsDataProducer<SGD, IImmutableModelImpact[]> createDataProducer() {
        return null;
    }

    /**
     * Built lazily once per screen visit and cached until releaseDataProducer clears it in
     * leaveRoutine.
     */
    private ISettingsDataProducer<SGD, IImmutableModelImpact[]> getDataProducer(){
        if (settingsGeneratorDataProducer == null) {
            settingsGeneratorDataProducer = createDataProducer();
        }
        return settingsGeneratorDataProducer;
    }

    private void releaseDataProducer() {
        settingsGeneratorDataProducer = null;
    }

    /**
     * Live (mutable) models laid out like the snapshot array: one per salvo index, or the current
     * salvo's model alone when the count is 1; the UT trigger sends these.
     */
    public IModelImpact[] getImpactModels() {
        IModelImpact[] modelImpacts;
        final int salvoCount = getSalvoCount();
        modelImpacts = new IModelImpact[salvoCount];
        if (salvoCount > 1) {
            for (int i = 0; i < salvoCount; i++) {
                modelImpacts[i] = getModelImpact(i);
            }
        } else {
            modelImpacts[0] = getModelImpact();
        }
        return modelImpacts;
    }

    /**
     * Subclasses with several salvoes override this, which switches every per-salvo loop in this
     * class from "current salvo only" to "index by index".
     */
    @Override
    public int getSalvoCount() {
        // Par defaut
        return 1;
    }

    /**
     * Second-stage check on the generated settings; false makes configureSettings return false
     * without touching the HAL or writing the snapshots back.
     */
    public boolean checkConfiguration(SGD settingsGeneratorData) {
        return true;
    }

    /**
     * The branch is chosen from the first snapshot's isATFM, and the cast must match the runtime
     * type of the settings the producer created for that snapshot.
     */
    public DataAccessorProvider createDataAccessorProvider(SGD settingsGeneratorData, IImmutableModelImpact[] immutableModelImpacts) {
        final boolean isATFM = immutableModelImpacts[0].isATFM();
        if(isATFM){
            return createDataAccessorProvider((IFullSettingsDataATFM)settingsGeneratorData, immutableModelImpacts);
        }else{
            return createDataAccessorProvider((IFullSettingsDataGeneric)settingsGeneratorData, immutableModelImpacts);
        }
    }
    /**
     * ATFM provider, built from the first snapshot alone: one ATFMData grid under key 0, two
     * DataStatisticData entries under salvo 0 with keys 29 and 30, and an encoder accessor.
     */
    public DataAccessorProvider createDataAccessorProvider(IFullSettingsDataATFM fullSettingsData, IImmutableModelImpact[] immutableModelImpacts) {
        final Builder builder = new DataAccessorProvider.Builder();

        IImmutableModelImpact immutableModelImpact = immutableModelImpacts[0];

        FtpInfo profileZoneInfo = immutableModelImpact.getATFM().getZoneProfileFtpInfo();
        FtpInfo inspectionZoneInfo = immutableModelImpact.getATFM().getZoneInspectionFtpInfo();

        ATFMDataAccessor atfmDataAccessor = new ATFMDataAccessor();
        // The grid is sized from both zones' pixel counts, e.g. a profile zone of 100 by 50 and an
        // inspection zone of 200 by 80 give ATFMData(100, 50, 200, 80).
        atfmDataAccessor.addGrid(0, new ATFMData(profileZoneInfo.getCountOfPixelX(), profileZoneInfo.getCountOfPixelY(), // Profile ZoneInfo
                inspectionZoneInfo.getCountOfPixelX(), inspectionZoneInfo.getCountOfPixelY())); // Inspection ZoneInfo
        builder.setAtfmDataAccessor(atfmDataAccessor);

        final StatisticDataAccessor statisticDataAccessor = new StatisticDataAccessor();

        statisticDataAccessor.addDataStatisticData(0, 29,
                new DataStatisticData());
        statisticDataAccessor.addDataStatisticData(0, 30,
                new DataStatisticData());
        builder.setStatisticDataAccessor(statisticDataAccessor);

        // Create encoder
        final int countOfCoderMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();
        builder.setEncoderAccessor(new EncodersAccessor(countOfCoderMax));
        return builder.build();
    }
    /**
     * Generic provider: when the salvo list is null, only the encoder accessor is set. Otherwise
     * each entry's list index i becomes its salvo key in every accessor, so keys follow list
     * order.
     */
    public DataAccessorProvider createDataAccessorProvider(IFullSettingsDataGeneric fullSettingsData, IImmutableModelImpact[] immutableModelImpacts) {
        final Builder builder = new DataAccessorProvider.Builder();

        if (fullSettingsData.getSalvoes() != null) {
            GateDataAccessor gateDataAccessor = null;
            FtpDataAccessor ftpDataAccessor = null;

            final StatisticDataAccessor statisticDataAccessor = new StatisticDataAccessor();
            for (int i = 0; i < fullSettingsData.getSalvoes().size(); i++) {
                final ISalvoBase alvoBase = (ISalvoBase) fullSettingsData.getSalvoes().get(i);

                // ISalvo entries get shot statistics sized to their timeslot count plus gate
                // entries. ISalvoTFM entries get one statistics entry under key 0 and an FTPData
                // grid of pixel X by pixel Y. Other salvo types add nothing.
                if (alvoBase instanceof ISalvo) {
                    final ISalvo salvo = (ISalvo) alvoBase;
                    statisticDataAccessor.addShotStatisticData(i, new ShotStatisticData(salvo.getTimeslotCount()));

                    // Created on the first ISalvo only, so a list with no ISalvo leaves it null,
                    // and the builder then receives null.
                    if (gateDataAccessor == null) {
                        gateDataAccessor = new GateDataAccessor();
                    }
                    // The gate setup receives the reception sampling frequency. The partial gate
                    // update in updateDataAccessorProviderGates passes 1/dt from the model's
                    // reception transducer in this same argument.
                    final double samplingFrequency = salvo.getTransducerReception().getSamplingFrequency();
                    AScanPresenterTools.updateDataAccessorProviderGates(
                            gateDataAccessor,
                            i,
                            salvo.getTimeslotCount(),
                            salvo.getGates(),
                            getApplication().getHAL().getPlatformTools(),
                            samplingFrequency);
                } else if (alvoBase instanceof ISalvoTFM) {
                    final ISalvoTFM salvoTFM = (ISalvoTFM) alvoBase;
                    statisticDataAccessor.addDataStatisticData(i, 0,
                            new DataStatisticData());
                    if (ftpDataAccessor == null) {
                        ftpDataAccessor = new FtpDataAccessor();
                    }
                    ftpDataAccessor.addData(i, new FTPData(salvoTFM.getPixelXCount(), salvoTFM.getPixelYCount()));
                    // When the application keeps raw data, a second FTPData grid of the same size
                    // is added, along with a statistics entry under key 200 for that salvo.
                    if (getAppProperties().keepFwTFMRawData()) {
                        ftpDataAccessor.addDataRaw(i, new FTPData(salvoTFM.getPixelXCount(), salvoTFM.getPixelYCount()));
                        statisticDataAccessor.addDataStatisticData(i, 200,
                                new DataStatisticData());

                    }
                }
            }
            SaturationAccessor.Saturation[][] saturations = null;
            final boolean saturationDetectionEnabled = fullSettingsData.isSaturationDetectionEnabled();
            // Saturation tracking requires every salvo to be an ISalvo; the first one that is not
            // aborts provider creation with a RuntimeException.
            if (saturationDetectionEnabled) {
                saturations = new SaturationAccessor.Saturation[fullSettingsData.getSalvoes().size()][];
                for (int i = 0; i < fullSettingsData.getSalvoes().size(); i++) {
                    final ISalvoBase alvoBase = (ISalvoBase) fullSettingsData.getSalvoes().get(i);
                    if (!(alvoBase instanceof ISalvo)) {
                        throw new RuntimeException("To Activate saturation, all salvoes must implements ISalvoTimeslot");
                    }

                    final ISalvo salvo = (ISalvo) alvoBase;
                    // There is one Saturation per timeslot. Its sample count depends only on the
                    // salvo's sampling frequency and depth, so all timeslots of a salvo share it;
                    // e.g. 4 timeslots give 4 Saturation objects with equal counts.
                    saturations[i] = new SaturationAccessor.Saturation[salvo.getTimeslotCount()];

                    for (int j = 0; j < salvo.getTimeslotCount(); j++) {
                        final int digitSampleCount = getApplication().getHAL().getPlatformTools().computeDigitSampleCount(
                                salvo.getTransducerReception().getSamplingFrequency(), salvo.getSamplingDepth());

                        saturations[i][j] = new SaturationAccessor.Saturation(digitSampleCount, 64);
                    }
                }
            }
            builder.setGateDataAccessor(gateDataAccessor);
            builder.setFtpDataAccessor(ftpDataAccessor);
            // The saturation accessor is set only when detection is enabled, while the gate and
            // FTP accessors are set even when null.
            if (saturationDetectionEnabled) {
                builder.setSaturationAccessor(new SaturationAccessor(saturations));
            }
            builder.setStatisticDataAccessor(statisticDataAccessor);
        }

        // Create encoder
        final int countOfCoderMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();
        builder.setEncoderAccessor(new EncodersAccessor(countOfCoderMax));
        return builder.build();
    }

    /**
     * Refreshes the gate entries of one salvo after a partial gate change. The salvo index and
     * gates come from the partial settings, and the timeslot count and frequency come from the
     * frozen model.
     */
    public void updateDataAccessorProviderGates(
            final DataAccessorProvider dataAccessorProvider,
            final IPartialSettingsGates settingsGates,
            IImmutableModelImpact immutableModelImpact) {
        final int salvoIndex = settingsGates.getSalvoIdx();
        final List<IGate> gates = settingsGates.getGates();

        int timeslotCount;
        try {
            // Timeslot count is shots on element 0 times the sequence count, e.g. 8 shots and 3
            // sequences give 24; an interruption is rethrown unchecked.
            timeslotCount = immutableModelImpact.getNbTirsE(0) * immutableModelImpact.getNbSequences();
        } catch (InterruptedException ex) {
           throw new RuntimeException(ex);
        }
        // dt belongs to the reception transducer and its inverse is passed as the frequency, e.g.
        // a dt of 0.01 gives 100.
        final double dt = ImpactTools.getDt(immutableModelImpact.getTransducer(IImmutableModelImpact.EnumModeER.RECEPTION));

        AScanPresenterTools.updateDataAccessorProviderGates(
                dataAccessorProvider.getGateDataAccessor(),
                salvoIndex,
                timeslotCount,
                gates,
                getApplication().getHAL().getPlatformTools(),
                1 / dt);


    }

    /**
     * Hook called by configureSettings after the new provider is installed on the
     * FrameReaderManager and before the snapshots are written back; the default adds nothing.
     */
    public void populateDataAccessorProvider(DataAccessorProvider dataAccessorProvider, IImmutableModelImpact[] immutableModelImpacts) {}

    /**
     * Mise à jour des Settings issues du Model, Firmware, FrameReaderManager...
     */
    public final boolean configureSettings() {
        // Returns true only when the HAL accepted full settings and a new provider is installed.
        // Without firmware use, nothing is read or sent.
        if(!useFirmware()){
            return false;
        }
        // The snapshot is taken before the checks, so the success path and the
        // invalid-configuration path both write back the same frozen state.
        IImmutableModelImpact[] immutableModelImpact = takeImmutableModelImpactSnapshot();

        if (checkConfiguration()) {
            final SGD settingsGeneratorData = getDataProducer().create(immutableModelImpact);
            // When the generated settings fail their check, the method falls through and returns
            // false; the HAL, provider and models are left as they were.
            if (checkConfiguration(settingsGeneratorData)) {
                final Chrono chrono = new Chrono();
                chrono.start();

                try {
                    // The HAL is configured before the provider is replaced.
                    // configureAutoStopCondition reads the model's immutable-model node, so it
                    // runs only after the snapshots have been written back.
                    getApplication().getHAL().configure(settingsGeneratorData);

                    final FrameReaderManager frameReaderManager = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();
                    frameReaderManager.setDataAccessorProvider(createDataAccessorProvider(settingsGeneratorData, immutableModelImpact));
                    populateDataAccessorProvider(frameReaderManager.getDataAccessorProvider(), immutableModelImpact);

                    updateImmutableModels(immutableModelImpact);

                    configureAutoStopCondition();

                    chrono.stop();
                    printLn("SettingsInvalidateTrigger Full" + chrono.getDeltaMsStr(""));
                    return true;
                } catch(final HALInvalidValueException ex) {
                    // An invalid value is rethrown unless developer mode is on. In developer mode,
                    // the message is shown in the warning popup on the Swing event thread and the
                    // pass reports failure.
                    if (!((Boolean) getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) ) {
                        throw ex;
                    }
                    ex.printStackTrace();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(ex.getMessage()));
                        }
                    });
                    return false;
                } catch (final HALTooManyData ex) {
                    ex.printStackTrace();
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedString(
                                    ResourceService.getDefault().getBundle(), LocalizedResources.General.Configuration.MSG_WARNING_TOO_MANY_DATA));
                        }
                    });
                    return false;
                }
             }
        } else {
            // When the configuration check fails, the HAL is told its full settings are invalid,
            // but the frozen models are still written back.
            getApplication().getHAL().invalidateFullSettings();
            updateImmutableModels(immutableModelImpact);
        }
        return false;
    }

    // Firmware

    @Override
    public void sequenceEntry(){
        // The firmware is selected before the superclass sequence entry, so that code already sees
        // the category for this impact and mode.
        selectFirmware(getContext().getImpactNode().getValue(), getCurrentMode());
        super.sequenceEntry();
    }

    // api

    public static void unselectFirmware() {
        getApplication().getHAL().unselectFirmware();
    }

    /**
     * Asks the HAL helper which category fits the impact and mode. If that category is already
     * selected, the selection is left alone; otherwise it is swapped. In every case the global
     * properties node is then set to that category's properties.
     */
    public static void selectFirmware(final Impact impact, final ModelMode modelMode) {
        EnumFirmwareCategory firmwareCategory = getApplication().getHALHelper().getFirmwareCategory(impact, modelMode);
        if (getApplication().getHAL().isFirmwareSelected()) {
            if (getApplication().getHAL().getFirmwareCategory() != firmwareCategory) {
                if (getApplication().getHAL().isFirmwareOpened()) {
                    // A different category cannot replace an opened firmware; callers close it
                    // first, as leaveRoutine and changeFw do.
                    throw new RuntimeException();
                } else {
                    getApplication().getHAL().unselectFirmware();
                    getApplication().getHAL().selectFirmware(firmwareCategory);
                }
            }
        } else {
            getApplication().getHAL().selectFirmware(firmwareCategory);
        }
        // the properties of the selected firmware, which the screens read
        ((INode<IHALFirmwareProperties>) getApplication().getImpactModelFacade().getGlobalContext().getPlatformPropertyNodesProvider()
                .getCurrentHALFwPropertiesNode()).setValue(getApplication().getHAL().getFirmwareProperties(firmwareCategory));
    }

    private void openFirmware() {
        // Uses the context's impact and the presenter's current mode, the same inputs as
        // preEntryRoutine's selection.
        openFirmware(getContext().getImpactNode().getValue(), getCurrentMode());
    }

    public static void openFirmware(final Impact impact, final ModelMode modelMode) {
        // Selecting first makes the opened firmware match the requested category; if a different
        // category is already opened, selectFirmware throws before anything opens.
        selectFirmware(impact, modelMode);
        getApplication().getHAL().openFirmware();
    }

    public static void closeFirmware() {
        // Guarded, so calling it with nothing opened, or twice in a row, does nothing.
        if (getApplication().getHAL().isFirmwareOpened()) {
            getApplication().getHAL().closeFirmware();
        }
    }

    // ----------------
    // Scan

    public abstract void createScans();

    private void startScans() {
        // startScans hands this screen's views to the application; stopScans removes them again,
        // and stopAcquisition calls it.
        getApplication().setViews(getViews());
    }

    private void stopScans() {
        getApplication().removeViews();
    }

    // ----------------
    // Acquisition

    public void startAcquisition() {
        // Nothing happens when the configuration check fails. Otherwise the views are registered
        // before the controller starts in visualization mode, and the running node turns true
        // last.
        if (checkConfiguration()) {
            startScans();
            getControleAcquisition().start(EAcquisitionMode.VISUALIZATION);
            setAcquisitionRunning(true);
        }
    }

    @EventTopicSubscriber(topic = "_ResetScanner")
    public void onRAZCodeur(final String topic, final Object data) {
        if (isActive()) {
            try {
                resetCoders();
            } catch (final TimeoutException ex) {
                printLn(ex.getMessage());
            }
        }
    }

    public void resetCoders() throws TimeoutException {
        // Collects the nodes from this screen's facade and delegates to the static form, which
        // other callers can use with their own nodes.
        resetCoders(
                getAcquisitionRunningNode(),
                getAppController(),
                getFrameReaderManager(),
                getSettingsTrigger(),
                getFacade().getImpactNode().getParametresHardNode().getResetPositionListNode(),
                getFacade().getImpactNode().getReglageNode().getMotionNode(),
                getFacade().getImpactNode().getPrepVerifNode().getCodeurNode());
    }

    public static void resetCoders(
            final IRONode<Boolean> acquisitionRunningNode,
            final IAcquisitionController controleAcquisition,
            final FrameReaderManager frameReaderManager,
            final AMultiInvalidationTrigger settingsTrigger,
            final ListPropertyNode<Double> resetPositionListNode,
            final MotionNode reglageMotionNode,
            final CodeurNode codeurNode) throws TimeoutException {
        final BrasSinusNode brasSinusNode = codeurNode.getCodeurMecaNode().getBrasSinusNode();
        // Coders are reset only while acquisition runs; otherwise only a log line is printed and
        // no node changes.
        if (acquisitionRunningNode.getValue()) {
            final int countOfCoderMax = GekkoUtil.getApplication().getHAL().getPlatformProperties().getCountOfCoderMax();
            if (brasSinusNode.getValue() != null) {
                // With a sine-arm setup, the current coder counters are captured by a task on the
                // acquisition controller and waited for. Both positions are computed from that
                // snapshot, and the settings trigger then invalidates, forcing a full
                // reconfiguration.
                int[] coderCounters = new int[countOfCoderMax];
                // take new cursor values
                controleAcquisition.pushTaskAndWait(GraphicTaskFactory.getCoderSnapshot(frameReaderManager, coderCounters));
                final IPositionExtractor scanningPositionExtractor = brasSinusNode.getScanningPositionExtractorNode().getValue();
                final IPositionExtractor incrementPositionExtractor = brasSinusNode.getIncrementPositionExtractorNode().getValue();
                // The list is rebuilt in a fixed order: the scanning position first, then the
                // increment position.
                resetPositionListNode.clear();
                resetPositionListNode.add(scanningPositionExtractor.getPosition(0, new IntArrayList(coderCounters)));
                resetPositionListNode.add(incrementPositionExtractor.getPosition(0, new IntArrayList(coderCounters)));
                settingsTrigger.invalidate();
            } else {
                // Without a sine arm, both reset positions become 0. With a motion node, the coder
                // values are derived from the trajectory presets; without one, all coders are
                // reset in the engine.
                resetPositionListNode.clear();
                resetPositionListNode.add(0d);
                resetPositionListNode.add(0d);
                if (reglageMotionNode != null) {
                    int[] coders = new int[countOfCoderMax];
                    // Time : Set the values of coders to 0
                    // Fixed axis : Set the values of coders to first axis trajectory preset
                    // Param axis : Set the values of coders to second axis trajectory preset
                    final MotionTrajectoryNode trajectoryNode = reglageMotionNode.getTrajectoryNode();
                    final CodeurMeca codeurMeca = codeurNode.getCodeurMecaNode().getValue();

                    final TrajectoryAxisNode firstAxisNode = trajectoryNode.getFirstAxisNode();
                    final TrajectoryTimeAxis firstTimeAxis = firstAxisNode.getTimeAxisNode().getValue();
                    final TrajectoryEncodedAxis firstEncodedAxis = firstAxisNode.getEncodedAxisNode().getValue();
                    // First axis: a time axis sets the time input to 0. An encoded axis sets its
                    // input to preset times resolution, truncated by the cast, e.g. 12.5 and 40
                    // give 500 while 12.49 and 40 give 499. Anything else, or an encoded axis
                    // without CodeurMeca, throws.
                    if (firstTimeAxis != null) {
                        coders[ECoderInput.INPUT_TIME.getIdx()] = 0;
                    } else if (firstEncodedAxis != null) {
                        if (codeurMeca == null) {
                            throw new UnsupportedOperationException();
                        }
                        final double preset = firstEncodedAxis.getPreset();
                        AxeCodeur firstAxeCoder = ImpactTools.findCoderAxis(codeurMeca, firstEncodedAxis.getInput());
                        coders[firstAxeCoder.getInput()] = (int)(preset * firstAxeCoder.getResolution());
                    } else {
                        throw new UnsupportedOperationException();
                    }

                    final TrajectoryAxisNode secondAxisNode = trajectoryNode.getSecondAxisNode();
                    final TrajectoryEncodedAxis secondEncodedAxis = secondAxisNode.getEncodedAxisNode().getValue();
                    final TrajectoryIncrementAxis secondIncrementAxis = secondAxisNode.getIncrementAxisNode().getValue();

                    // Second axis: an encoded axis uses the same formula, but only when CodeurMeca
                    // exists, and it throws when its input has no coder axis. Without either axis
                    // type, that coder stays at the array's default of 0.
                    if (secondEncodedAxis != null) {
                        final double preset = secondEncodedAxis.getPreset();
                        if (codeurMeca != null) {
                            AxeCodeur secondAxeCoder = ImpactTools.findCoderAxis(codeurMeca, secondEncodedAxis.getInput());
                            if (secondAxeCoder == null) {
                                throw new UnsupportedOperationException();
                            }
                            coders[secondAxeCoder.getInput()] = (int)(preset * secondAxeCoder.getResolution());
                        }
                    } 
                    else if(secondIncrementAxis != null){
                        final double preset = secondIncrementAxis.getPreset();
                        final double step = secondIncrementAxis.getStep();
                        int increaseCoderInput;
                        final RollScanCoderNode rollScanCoderNode = codeurNode.getCodeurMecaNode().getRollScanCoderNode();
                        // With a roll-scan coder, the increment input is taken from its axis 1
                        // button; otherwise the trigger input is used.
                        if (rollScanCoderNode.getValue() != null) {     
                            // coder input
                            increaseCoderInput = rollScanCoderNode.getAxeNode(1).getAxeBoutonCodeurNode().getInputNode().getValue().intValue();
                        } else {
                            // coder input is forced to input trigger
                            increaseCoderInput = ECoderInput.INPUT_TRIGGER.getIdx();
                        }
                        // Value is preset divided by step, negated when the button state is
                        // inverted, e.g. a preset of 10, a step of 2.5 and inversion give -4.
                        boolean bButtonStateInversed = ImpactReferenceTools.computeInverted(secondIncrementAxis);
                        coders[increaseCoderInput] = (int)(preset * (bButtonStateInversed ? -1 : 1) / step);
                    }
                    // Every coder is written at once, so inputs that no axis assigned are set to
                    // 0.
                    getApplication().getHAL().getAcquisitionEngine().setCoderValues(coders);
                } else {
                    getApplication().getHAL().getAcquisitionEngine().resetAllCoders();
                }
            }
        } else {
            printLn("reset not allowed if acquisition is not running !");
        }
    }

    public void stopAcquisition() {
        // Acts only when the controller is started. Views are removed after the controller stops,
        // and the running node turns false last.
        if (getControleAcquisition().isStarted()) {
            getControleAcquisition().stop();
            stopScans();
            setAcquisitionRunning(false);
        }
    }

    public void stopControlAcquisition() {
        // Stops the controller alone; the views and the running node are left as they are.
        getControleAcquisition().stop();
    }

    @Override
    public void clearAlgoCache() {
        final IAcquisitionController controleAcquisition = GekkoUtil.getApplication().getControleAcquisition();
        // Cache clearing is queued on the acquisition controller, so it runs in order with that
        // controller's other tasks rather than on the caller's thread.
        controleAcquisition.pushTask(GraphicTaskFactory.clearAlgoCache(controleAcquisition.getViewManager()));
    }

    public final boolean updateGates() {
        // Runs a full settings pass rather than a partial gate update, and reports true whatever
        // that pass does.
        settingsTriggerDoInvalidation();
        return true;
    }

    public EnumMoyennage getMoyennage() {
        // Averaging comes from the hard settings of the current salvo's reception transducer.
        return getModelImpact().getTransducerNode(IImmutableModelImpact.EnumModeER.RECEPTION).getReglageHardTransducerNode().getMoyennageNode().getValue();
    }

    public abstract Gain getGain();

    /**
     * The indexed variants ignore the index by default; multi-salvo subclasses override them to
     * answer per salvo.
     */
    public Gain getGain(int index) {
        return getGain();
    }

    public EnumMoyennage getMoyennage(int index) {
        return getMoyennage();
    }

    public List<Curve> getDAC(int index) {
        return getDAC();
    }

    public List<Curve> getDAC() {
        // No curves by default; the returned list is the shared immutable empty list.
        return Collections.emptyList();
    }

    // ----------------
    // Controle

    // Start

    /**
     * <p>Installation lors de l'activation des écouteurs de changement.</p>
     */
    @Override
    public void install(){
        // Each trigger gets its dependency nodes from an overridable hook, and a hook that returns
        // null leaves its trigger without dependencies.
        super.install();
        initSettingsTrigger();
        initGainSettingsTrigger();
        initGatesSettingsTrigger();
        initSamplingDelaySettingsTrigger();
        initUtSettingsTrigger();
    }

    /**
     * Invalidation du settingsTrigger et donc reconfiguration de toutes les settings.
     *
     */
    public final void invalidateSettings() {
        // Invalidation reaches settingsTriggerRequestInvalidation through the trigger's
        // invalidated method, so the application's veto still applies.
        getSettingsTrigger().invalidate();
    }

    public void changeFw() {
        // Firmware is swapped only when the wanted category differs from the HAL's current one, so
        // an opened firmware stays open across passes that do not need a change.
        final EnumFirmwareCategory desiredFirmwareCategory = getApplication().getHALHelper().getFirmwareCategory(getContext().getImpactNode().getValue(), getCurrentMode());
        if (desiredFirmwareCategory != getApplication().getHAL().getFirmwareCategory()) {
            closeFirmware();
            openFirmware(getContext().getImpactNode().getValue(), getCurrentMode());
        }
    }

    public void cancelTCGonAscanSignalFormChange(RafaleNode rafaleNode) {
        // The TCG calibration is cancelled before its on-node is turned off.
        CancelProcedures.cancelCalibrationAmplitudeTCG(rafaleNode);
        rafaleNode.getCalibrationAmplitudeNode().getOnNode().setValue(false);
    }

    /**
     * Return true if configureSettings must be called.
     */
    public boolean useFirmware(){
        return true;
    }

    public abstract boolean checkConfiguration();

    /**
     * Hooks for the full pass, called in this order: cancel, stop acquisition, delete scans if
     * recreating, then after configuration create or reset scans, start acquisition on success,
     * and end. Returning true from cancel skips the whole pass.
     */
    public boolean onSettingsTriggerInvalidation_cancel() { return false; }

    public void onSettingsTriggerInvalidation_stopAcquisition() {
        stopAcquisition();
    }

    public void onSettingsTriggerInvalidation_deleteScans() {
    }

    /**
     * True by default, so scans are deleted before configuration and created after it. False keeps
     * the scans, then resets them and clears the algorithm cache.
     */
    public boolean onSettingsTriggerInvalidation_mustRecreateScans() { return true; }

    public void onSettingsTriggerInvalidation_createScans() {
        createScans();
    }

    public void onSettingsTriggerInvalidation_startAcquisition() {
        startAcquisition();
    }

    /**
     * Receives whether configureSettings succeeded. The all-salvo gate task also calls it with
     * false when the HAL rejects gates in developer mode.
     */
    public void onSettingsTriggerInvalidation_end(boolean acquisitionStarted) {
    }

    // ----------------
    // Dependencies
    private AMultiInvalidationTrigger settingsTrigger;
    /**
     * The four triggers are created lazily by their getters. The gain, gates and UT triggers use
     * this presenter as their activity; the sampling delay trigger uses a forwarding IActivity.
     */
    private AMultiInvalidationTrigger gainSettingsTrigger;
    private AMultiInvalidationTrigger gatesSettingsTrigger;
    private AMultiInvalidationTrigger samplingDelaySettingsTrigger;
    /**
     * Lazily created external node; getAcquisitionRunningNode exposes it read-only, and
     * setAcquisitionRunning writes it.
     */
    private INode<Boolean> acquisitionRunningNode;

    public boolean installedManagers = false;

    /**
     * Trigger fired when configuration is modified by user:
     * the invalidation runs immediately, or is queued when the application vetoes settings.
     */
    private void settingsTriggerRequestInvalidation(){
       // Under a veto, the full pass is queued on the application's settings task list instead of
       // being dropped; when it runs, the reentry flag still applies.
       if(!getApplication().vetoOnSettings()) {
            settingsTriggerDoInvalidation();
        } else {
            getApplication().pushSettingsTask(()->settingsTriggerDoInvalidation());
        }
    }

    public AMultiInvalidationTrigger getSettingsTrigger() {
        if (settingsTrigger == null) {
            // Besides the base state, invalidating also reports true while a full pass is running.
            // The partial triggers check this, so node changes made during a full pass do not send
            // partial settings.
            settingsTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    settingsTriggerRequestInvalidation();
                }
                @Override
                public boolean isInvalidating() {
                    return super.isInvalidating() || isDoingSettingsTriggerInvalidation.get();
                }
            };
        }
        return settingsTrigger;
    }

    public Collection<IRONode<?>> getSettingsTriggerDependencies() {
        // Empty by default, so the full trigger depends on no nodes until a subclass overrides
        // this.
        return Collections.emptySet();
    }

    private void initSettingsTrigger() {
        getSettingsTrigger().addDependencies(getSettingsTriggerDependencies());
    }

    // Sampling delay
    private AMultiInvalidationTrigger getSamplingDelaySettingsTrigger() {
        if (samplingDelaySettingsTrigger == null) {
            // The activity passed in forwards each of its four methods to this presenter rather
            // than passing the presenter itself.
            samplingDelaySettingsTrigger = new AMultiInvalidationTrigger(new IActivity() {
                @Override
                public boolean isActive() {
                    return AScanPresenterEx.this.isActive();
                }

                @Override
                public void addActivityUpdate(IActivityUpdate activityUpdate) {
                    AScanPresenterEx.this.addActivityUpdate(activityUpdate);
                }

                @Override
                public void removeActivityUpdate(IActivityUpdate activityUpdate) {
                    AScanPresenterEx.this.removeActivityUpdate(activityUpdate);
                }

                @Override
                public void removeAllActivityUpdate() {
                    AScanPresenterEx.this.removeAllActivityUpdate();
                }
            }) {
                @Override
                public void invalidated() {
                    // Skipped while a full pass runs. Unlike the gain and gates triggers, it
                    // checks neither the configuration nor the partial-settings veto.
                    if (!getSettingsTrigger().isInvalidating()) {
                        samplingDelaySettingsTriggerDoInvalidation();
                    }
                }
            };
        }
        return samplingDelaySettingsTrigger;
    }

    // Gain
    private AMultiInvalidationTrigger getGainSettingsTrigger() {
        if (gainSettingsTrigger == null) {
            gainSettingsTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // Skipped during a full pass and when the configuration check fails. The
                    // all-salvo path sends immediately; the single-salvo path queues on the
                    // application when partial settings are vetoed.
                    if (!getSettingsTrigger().isInvalidating()) {
                        if (checkConfiguration()) {
                            if (mustSetGainOnAllSalvoes()) {
                                gainSettingsTriggerDoInvalidationAllSalvoes();
                            } else {
                                if(!APresenterEx.getApplication().vetoOnPartialSettings()) {
                                    gainSettingsTriggerDoInvalidation();
                                } else {
                                    APresenterEx.getApplication().pushSettingsTask(()->gainSettingsTriggerDoInvalidation());
                                }
                            }
                        }
                    }
                }
            };
        }
        return gainSettingsTrigger;
    }


    // Gates
    public boolean checkGateConfiguration(){
        // Extra gate-only check, which the gates trigger requires together with
        // checkConfiguration.
        return true;
    }

    private AMultiInvalidationTrigger getGatesSettingsTrigger() {
        if (gatesSettingsTrigger == null) {
            gatesSettingsTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    if (!getSettingsTrigger().isInvalidating()) {
                        // Same structure as the gain trigger, with the gate check added to the
                        // configuration check.
                        if (checkConfiguration() && checkGateConfiguration()) {
                            if (mustSetGatesOnAllSalvoes()) {
                                gatesSettingsTriggerDoInvalidationAllSalvoes();
                            } else {
                                if(!APresenterEx.getApplication().vetoOnPartialSettings()) {
                                    gatesSettingsTriggerDoInvalidation();
                                } else {
                                    APresenterEx.getApplication().pushSettingsTask(()->gatesSettingsTriggerDoInvalidation());
                                }
                            }
                        }
                    }
                }
            };
        }
        return gatesSettingsTrigger;
    }

    /**
     * Null by default; the init methods treat null as "no dependencies", which differs from an
     * empty array only in skipping the loop.
     */
    public INode<?>[] getGainSettingsTriggerDependencies() {
        return null;
    }

    public INode<?>[] getGatesSettingsTriggerDependencies() {
        return null;
    }

    public INode<?>[] getSamplingDelaySettingsTriggerDependencies() {
        return null;
    }

    public INode<?>[] getDefaultGatesDependencies(final PorteNode gateNode) {
        // A standard set of ten gate nodes that subclasses can return from
        // getGatesSettingsTriggerDependencies, so any range, threshold, detection, synchronization
        // or recording change fires the gates trigger.
        return new INode<?>[] {
                gateNode,
                gateNode.getDetectionNode(),
                gateNode.getSynchronizationNode(),
                gateNode.getEnregistrementNode(),
                gateNode.getRangeNode().getSoundpathRangeNode().getStartNode(),
                gateNode.getRangeNode().getSoundpathRangeNode().getEndNode(),
                gateNode.getRangeNode().getDepthRangeNode().getStartNode(),
                gateNode.getRangeNode().getDepthRangeNode().getEndNode(),
                gateNode.getThresholdNode().getTypeNode(),
                gateNode.getThresholdNode().getLevelNode()
        };
    }

    private void initGainSettingsTrigger() {
        final INode<?>[] nodes = getGainSettingsTriggerDependencies();
        // A null array registers nothing, and a non-null array is registered one node at a time.
        if (nodes == null) {
            return;
        }
        for (final INode<?> node : nodes) {
            getGainSettingsTrigger().addDependencies(node);
        }
    }

    private void initGatesSettingsTrigger() {
        final INode<?>[] nodes = getGatesSettingsTriggerDependencies();
        if (nodes == null) {
            return;
        }
        for (final INode<?> node : nodes) {
            getGatesSettingsTrigger().addDependencies(node);
        }
    }

    private void initSamplingDelaySettingsTrigger() {
        final INode<?>[] nodes = getSamplingDelaySettingsTriggerDependencies();
        if (nodes == null) {
            return;
        }
        for (INode<?> node : nodes) {
            getSamplingDelaySettingsTrigger().addDependencies(node);
        }
    }

    // Acquisition
    public IRONode<Boolean> getAcquisitionRunningNode(){
        // Created starting at false, so the getter can be used before any acquisition has started.
        if (acquisitionRunningNode == null) {
            acquisitionRunningNode = NodeFactory.getInstance().createExternalNode(false);
        }
        return acquisitionRunningNode;
    }

    private void setAcquisitionRunning(final boolean running) {
        // When the node does not exist yet, it is created holding the requested value instead of
        // being set.
        if (acquisitionRunningNode == null) {
            acquisitionRunningNode = NodeFactory.getInstance().createExternalNode(running);
        } else {
            acquisitionRunningNode.setValue(running);
        }
    }

    public IRONode<Boolean> getRecordingNode(){
        // Constant false by default; recording screens override this.
        return NodeFactory.getInstance().getFalseConstNode();
    }

    // Gain
    public boolean mustSetGainOnAllSalvoes() {
        // False by default, so gain changes go only to the current salvo; returning true sends one
        // gain entry per salvo.
        return false;
    }

    // Gates
    public boolean mustSetGatesOnAllSalvoes() {
        // False by default, so gate changes go only to the current salvo; returning true builds
        // one gate entry per salvo index.
        return false;
    }

    private void samplingDelaySettingsTriggerDoInvalidation() {
        // When the HAL needs full settings, a full pass is requested instead. FTP and ATFM models
        // send no sampling delay.
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
                settingsTriggerRequestInvalidation();
        } else {
            if (getModelImpact().isFTP() || getModelImpact().isATFM()) {
                return;
            }
            final PartialSettingsSampling partialSettings = new PartialSettingsSampling();
            // With several salvoes, the target is the model's own salvo number; with one salvo, it
            // is 0.
            partialSettings.salvoIdx = getSalvoCount() > 1 ? getModelImpact().getNumRafale() : 0;
            partialSettings.samplingDelayOffset = getModelImpact().getTimeDelay();
            // The values are read now, on the triggering thread, and only the HAL call is queued
            // on the acquisition controller's settings queue.
            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {
                @Override
                public void run() {
                    getApplication().getHAL().configurePartial(partialSettings);
                }
            });
        }
    }

    private void gainSettingsTriggerDoInvalidation() {
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            settingsTriggerRequestInvalidation();
        } else {
            // The gain fields are read from the current salvo's model at trigger time; the salvo
            // index follows the same rule as the sampling delay.
            final PartialSettingsGain partialSettings = new PartialSettingsGain();
            final Gain gain = getModelImpact().getGain();
            partialSettings.salvoIdx = getSalvoCount() > 1 ? getModelImpact().getNumRafale() : 0;
            partialSettings.analogicGainOnElementaryChannel = gain.getGainAnaElementaire();
            partialSettings.firstNumericGainOnSum = gain.getGainNumSomme();
            partialSettings.secondNumericGainOnSum = gain.getGainNumAjustement();
            partialSettings.beamBalancingGain = getModelImpact().getBeamBalancingGains();
            partialSettings.isAnaFirst = getModelImpact().isAnaFirst();

            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {
                @Override
                public void run() {
                    getApplication().getHAL().configurePartial(partialSettings);
                }
            });
        }
    }

    private void gainSettingsTriggerDoInvalidationAllSalvoes() {
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            settingsTriggerRequestInvalidation();
        } else {
            // One entry per salvo index, each addressed by that model's own salvo number rather
            // than the loop counter, all sent in one configurePartial call.
            final List<IPartialSettingsGeneratorData> partialiSettingsGainList = new ArrayList<>();
            for (int i = 0; i < getSalvoCount(); i++) {
                final PartialSettingsGain gains = new PartialSettingsGain();
                final IModelImpact modelImpact = getModelImpact(i);
                final Gain gain = modelImpact.getGain();
                gains.salvoIdx = modelImpact.getNumRafale();
                gains.analogicGainOnElementaryChannel = gain.getGainAnaElementaire();
                gains.firstNumericGainOnSum = gain.getGainNumSomme();
                gains.secondNumericGainOnSum = gain.getGainNumAjustement();
                gains.beamBalancingGain = modelImpact.getBeamBalancingGains();
                gains.isAnaFirst = modelImpact.isAnaFirst();
                partialiSettingsGainList.add(gains);
            }
            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {
                @Override
                public void run() {
                    getApplication().getHAL().configurePartial(partialiSettingsGainList);
                }
            });
        }
    }

    private void gatesSettingsTriggerDoInvalidation() {
        if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
            settingsTriggerRequestInvalidation();
        } else {
            // The gates come from a fresh snapshot of the current salvo's model, and that same
            // snapshot is later used to refresh the accessor and is written back.
            IImmutableModelImpact immutableModelImpact = getModelImpact().createImmutableModelImpact();
            final PartialSettingsGates partialSettings = new PartialSettingsGates();
            partialSettings.salvoIdx = getSalvoCount() > 1 ? immutableModelImpact.getNumRafale() : 0;
            for (final IGate gate : immutableModelImpact.getGates()) {
                // In envelope mode, any gate whose threshold is not POSITIVE is replaced in the
                // sent list by a new Gate forced to POSITIVE; the snapshot's own gate object is
                // not assigned.
                if (immutableModelImpact.isEnvelopMode() && gate.getThresholdType() != EThresholdType.POSITIVE) {
                    final Gate convertedGate = new Gate(gate);
                    convertedGate.thresholdType = EThresholdType.POSITIVE;
                    partialSettings.gates.add(convertedGate);
                } else {
                    partialSettings.gates.add(gate);
                }
                // Peak-enabled gates are listed for C-scan in gate order until the hardware
                // maximum is reached, e.g. with a maximum of 2 and three peak gates, only the
                // first two ids are listed.
                if (gate.isPeakEnabled() && partialSettings.gateIdUsedForCScan.size() < HardwarePropertiesManager.getCountOfCScanMax()) {
                    partialSettings.gateIdUsedForCScan.add(gate.getId());
                }
            }
            GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {
                @Override
                public void run() {
                    // In the queued task, the HAL receives the gates first; only then are the
                    // accessor's gate entries rebuilt and the snapshot written back into the
                    // current model.
                    getApplication().getHAL().configurePartial(partialSettings);
                    final FrameReaderManager frameReaderManager = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();
                    updateDataAccessorProviderGates(
                            frameReaderManager.getDataAccessorProvider(),
                            partialSettings, immutableModelImpact);
                    getModelImpact().updateImmutableModelImpact(immutableModelImpact);
                }
            });
        }
    }

    private void gatesSettingsTriggerDoInvalidationAllSalvoes() {
        // No needFullSettings check here. Every salvo index from 0 to count minus 1 gets its own
        // entry, but all entries carry the gates of the one current-salvo snapshot.
        final List<IPartialSettingsGeneratorData> settingsGatesList = new ArrayList<>();
        takeImmutableModelImpactSnapshot();
        IImmutableModelImpact immutableModelImpact = getModelImpact().createImmutableModelImpact();

        for (int i = 0; i < getSalvoCount(); i++) {
            final PartialSettingsGates partialSettings = new PartialSettingsGates();
            partialSettings.salvoIdx = i;
            for (final IGate gate : immutableModelImpact.getGates()) {
                if (immutableModelImpact.isEnvelopMode() && gate.getThresholdType() != EThresholdType.POSITIVE) {
                    final Gate convertedGate = new Gate(gate);
                    convertedGate.thresholdType = EThresholdType.POSITIVE;
                    partialSettings.gates.add(convertedGate);
                } else {
                    partialSettings.gates.add(gate);
                }
                if (gate.isPeakEnabled() && partialSettings.gateIdUsedForCScan.size() < HardwarePropertiesManager.getCountOfCScanMax()) {
                    partialSettings.gateIdUsedForCScan.add(gate.getId());
                }
            }
            settingsGatesList.add(partialSettings);
        }

        GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {
            @Override
            public void run() {
                // Sends all entries in one call, then refreshes the accessor for each entry's
                // salvo index. A HAL error is rethrown unless developer mode is on; in developer
                // mode, the popup is shown from the task thread and the end hook receives false.
                try {

                    // On envoie les PartialSettingsGates à la platine
                    getApplication().getHAL().configurePartial(settingsGatesList);
                    final FrameReaderManager frameReaderManager = (FrameReaderManager) GekkoUtil.getApplication().getFrameReaderManager();
                    // On met à jour le DataAccessorProvider (FrameReaderManager)
                    // On modifie l'impact pour le mettre à jour avec les nouvelles portes
                    for (final IPartialSettingsGeneratorData partialSettings : settingsGatesList) {
                        updateDataAccessorProviderGates(
                                frameReaderManager.getDataAccessorProvider(),
                                (IPartialSettingsGates) partialSettings, immutableModelImpact);
                    }
                    getModelImpact().updateImmutableModelImpact(immutableModelImpact);
                    printLn("SettingsInvalidateTrigger Gates");
                } catch(final HALException ex) {
                    if (!((Boolean) getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) ) {
                        throw ex;
                    }
                    ex.printStackTrace();
                    getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
                    WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(ex.getMessage()));
                    onSettingsTriggerInvalidation_end(false);
                }
            }
        });
    }


    /**
     * Lazily created by getUTSettingsTrigger and fed by getUtSettingsTriggerDependencies.
     */
    private AMultiInvalidationTrigger utSettingsTrigger;

    private void initUtSettingsTrigger() {
        final INode<?>[] nodes = getUtSettingsTriggerDependencies();
        if (nodes == null) {
            return;
        }
        for (final INode<?> node : nodes) {
            getUTSettingsTrigger().addDependencies(node);
        }
    }

    public INode<?>[] getUtSettingsTriggerDependencies() {
        return null;
    }

    private AMultiInvalidationTrigger getUTSettingsTrigger() {
        if (utSettingsTrigger == null) {
            utSettingsTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    // Skipped during a full pass and when the UT check fails. It falls back to the
                    // full pass when the HAL needs it; when vetoed, the models are read only when
                    // the queued task runs.
                    if (!getSettingsTrigger().isInvalidating()) {
                        if (checkUTSettings()) {
                            if (GekkoUtil.getApplication().getHAL().needFullSettings()) {
                                settingsTriggerRequestInvalidation();
                            } else {
                                if(!APresenterEx.getApplication().vetoOnPartialSettings()) {
                                    utSettingsTriggerDoInvalidation(getImpactModels());
                                } else {
                                    APresenterEx.getApplication().pushSettingsTask(()->utSettingsTriggerDoInvalidation(getImpactModels()));
                                }
                            }
                        }
                    }
                }
            };
        }
        return utSettingsTrigger;
    }

    public boolean checkUTSettings() {
        return true;
    }

    /**
     * Builds one UT entry per model. Salvo numbers are used only when there is more than one
     * model. The PRF is scaled by 1E-6, e.g. 2000 becomes 0.002, and the transducers and FIR come
     * from the settings producer tools.
     */
    public static void utSettingsTriggerDoInvalidation(IModelImpact[] modelImpacts) {
        final List<IPartialSettingsGeneratorData> partialSettingsUTList = new ArrayList<>();
        for (int i = 0; i < modelImpacts.length; i++) {
            IModelImpact modelImpact = modelImpacts[i];
            PartialSettingsUT partialSettings = new PartialSettingsUT();
            partialSettings.salvoIdx = modelImpacts.length > 1 ? modelImpact.getNumRafale() : 0;
            partialSettings.prf = modelImpact.getPRF() * 1E-6;
            partialSettings.transducerEmission = SettingsGeneratorDataProducerGeneric.createTransducerEmission(modelImpact);
            partialSettings.transducerReception = SettingsGeneratorDataProducerGeneric.createTransducerReception(modelImpact);
            partialSettings.fir = SettingsGeneratorDataProducerTools.createFIR(modelImpact);
            partialSettingsUTList.add(partialSettings);
        }
        // The HAL call runs on the acquisition controller's settings queue. Errors follow the
        // developer-mode rule, and since this method is static, the popup goes through the
        // application frame.
        GekkoUtil.getApplication().getControleAcquisition().pushSettingsTask(new Runnable() {
            @Override
            public void run() {
                try {
                    getApplication().getHAL().configurePartial(partialSettingsUTList);
                } catch (final HALException ex) {
                    if (!((Boolean) getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) ) {
                        throw ex;
                    }
                    ex.printStackTrace();
                    GekkoUtil.getFrame().putPanel(WarningDisplayMessagePopup.getSingleton());
                    WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(ex.getMessage()));
                }
            }
        });
    }

    /**
     * Reentry guard for the full pass: a call that arrives while one is running is dropped, not
     * queued.
     */
    private final AtomicBoolean isDoingSettingsTriggerInvalidation = new AtomicBoolean(false);

    private void settingsTriggerDoInvalidation() {
        // getAndSet returns the old value, so only the caller that flips the flag from false runs
        // the pass; finally clears it even when the pass throws.
        if (!isDoingSettingsTriggerInvalidation.getAndSet(true)) {
            try {
                settingsTriggerDoInvalidationInternal();
            } finally {
                isDoingSettingsTriggerInvalidation.set(false);
            }
        }
    }


    private void settingsTriggerDoInvalidationInternal() {
        // When cancelled, nothing happens at all, not even stopping acquisition.
        if (onSettingsTriggerInvalidation_cancel()) {
            return;
        }

        // Acquisition stops and the old scans are deleted before the firmware changes, so no view
        // keeps reading data from the previous configuration.
        onSettingsTriggerInvalidation_stopAcquisition();

        if (onSettingsTriggerInvalidation_mustRecreateScans()) {
            onSettingsTriggerInvalidation_deleteScans();
        }

        try {
            changeFw();

            // Scans are recreated or reset whatever the result, but acquisition restarts only when
            // configuration succeeded.
            final boolean bToConfigure = configureSettings();

            if (onSettingsTriggerInvalidation_mustRecreateScans()) {
                onSettingsTriggerInvalidation_createScans();
            } else {
                resetScans();
                clearAlgoCache();
            }

            if (bToConfigure) {
                onSettingsTriggerInvalidation_startAcquisition();
            }

            onSettingsTriggerInvalidation_end(bToConfigure);
        } catch(final HALInvalidValueException ex) {
            // Covers invalid values raised outside configureSettings's own handler, such as during
            // a firmware change or scan creation. The exception is rethrown unless developer mode
            // is on, and the end hook is not called on this path.
            if (!((Boolean) getApplication().getAppPropertyNodesProvider().getDevModeEnabledNode().getValue()) ) {
                throw ex;
            }
            ex.printStackTrace();
            getFrameImpact().putPanel(WarningDisplayMessagePopup.getSingleton());
            WarningDisplayMessagePopup.getSingleton().setWarningDescription(new LocalizedStringConstant(ex.getMessage()));
        }
    }

    public CursorGrObjNodeManager getCursorNodeManager() {
        // Make sure current.mode equals panel.mode
        getUiImpactPr().getCursorNodeManager().setModelMode(getCurrentMode());
        // The cursor manager is shared through the main UI presenter, so its mode is reset to this
        // screen's mode on every access.
        return getUiImpactPr().getCursorNodeManager();
    }

    private final UiImpactPr getUiImpactPr() {
        // Assumes the main UI's presenter is a UiImpactPr; any other type fails the cast.
        return (UiImpactPr) GekkoUtil.getFrame().getUiImpact().getPresenter();
    }

    // *****
    // Gestion Palette
    // *****

    @EventTopicSubscriber(topic = "_Display_Signals")
    public void onDisplaySignals(final String topic, final String scanId) {
        // Acts only while this presenter is showing. The view id is the part of the scan id before
        // the first '$', e.g. "scanA$2" gives "scanA".
        if (isPresenterShowing()) {
            final IView currentView = getViewFromId(scanId.split("\\$")[0]);
            if (currentView == null) {
                return;
            }
            Container container = currentView.getPanelContainer().getParent();
            // Only views hosted in a ScanLayeredPane3D have the signal button to update; other
            // views are ignored.
            if (container != null && container instanceof ScanLayeredPane3D) {
                final ScanLayeredPane3D scanLayeredPane3D = (ScanLayeredPane3D) container;
                final JShapedButton btnSignal = scanLayeredPane3D.getToolBar().getBtnSignal();
                final INode<Boolean> displaySignalsNode = (INode<Boolean>) DefaultContext.getGlobalContext().getDisplaySignalsNode();
                final INode<Boolean> displayBeamsNode = (INode<Boolean>) DefaultContext.getGlobalContext().getDisplayBeamsNode();
                // Signals on turns them off with the rays icon; beams on turns signals on with the
                // signals icon; when both are off, nothing changes. The button is left unselected
                // in both handled cases.
                if (displaySignalsNode.getValue()) {
                    DefaultContext.getGlobalContext().displaySignal(false);
                    btnSignal.setSelected(false);
                    btnSignal.setIconNameUnselected("displayRays.png");
                } else if (displayBeamsNode.getValue()) {
                    DefaultContext.getGlobalContext().displaySignal(true);
                    btnSignal.setSelected(false);
                    btnSignal.setIconNameUnselected("displaySignals.png");
                }
            }
        }
    }

    public <P extends UiViewPaletteSelectorPr<Comp>, Comp extends UiPaletteSelectorBase> void setViewPalette(final IView view, final Comp paletteSelectorAmp,
        final Class<P> uiPaletteSelectorPrClass, int salvoIndex, int gateIndex) {
        // Gets the presenter of the requested class for the selector component, points it at the
        // view, salvo and gate, and then shows the selector panel.
        final P presenter = APresenter.getUiPresenterEx(paletteSelectorAmp, uiPaletteSelectorPrClass);
        presenter.setCurrentView(view, salvoIndex, gateIndex);
        getFrameImpact().putPanel(paletteSelectorAmp, false);
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteAmplitude")
    public void onPaletteSelectorAmpShow(final String topic, final IView view) {
        // The four palette handlers differ only in the selector component and presenter class;
        // each acts only while this presenter is showing and takes its indices from the view.
        if (isPresenterShowing()) {
            int salvoIndex = getSalvoIdFromView(view);
            int gateIndex = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorAmp(), UiPaletteSelectorAmpPr.class, salvoIndex, gateIndex);
        }
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteTOF")
    public void onPaletteSelectorTofShow(final String topic, final IView view) {
        if (isPresenterShowing()) {
            int salvoIndex = getSalvoIdFromView(view);
            int gateIndex = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorTof(), UiPaletteSelectorTofPr.class, salvoIndex, gateIndex);
        }
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteTOFD")
    public void onPaletteSelectorTofdShow(final String topic, final IView view) {
        if (isPresenterShowing()) {
            int salvoIndex = getSalvoIdFromView(view);
            int gateIndex = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorTofd(), UiPaletteSelectorTofdPr.class, salvoIndex, gateIndex);
        }
    }

    @EventTopicSubscriber(topic = "ScanService_PaletteDepth")
    public void onPaletteSelectorDepthShow(final String topic, final IView view) {
        if (isPresenterShowing()) {
            int salvoIndex = getSalvoIdFromView(view);
            int gateIndex = getGateIdFromView(view);
            setViewPalette(view, GekkoUtil.getFrame().getUiImpact().getPaletteSelectorDepth(), UiPaletteSelectorDepthPr.class, salvoIndex, gateIndex);
        }
    }

    public EnumSignalFormNode getEnumSignalFormNode() {
        // Signal form node of the context's current salvo.
        return getContext().getCurrentSalvoNode().getEnumSignalFormNode();
    }

    public ColorMapNode getColorMapNode(int salvoIndex) {
        // The amplitude color map comes from the global layout's salvo palette list at the given
        // index, not from this presenter's context.
        return DefaultContext.getGlobalContext()
                .getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSalvoPaletteMapNode()
                .getElementNodeAt(salvoIndex).getAmpColorMapNode();
    }

    // *****
    // fin Gestion Palette
    // *****

    public void configureAutoStopCondition() {
        // Reads the frozen model stored on the current salvo's model node, which configureSettings
        // writes back just before calling this.
        configureAutoStopCondition((IImmutableModelImpact) getModelImpact().getImmutableModelImpactNode().getValue());
    }

    public static void configureAutoStopCondition(IImmutableModelImpact immutableModelImpact) {
        // Auto-stop is set only in Acquisition_Enregistrement mode, with auto-stop enabled and no
        // second trajectory axis; in every other case it is cleared, so each call leaves the
        // engine in a defined state.
        if (immutableModelImpact.getMode() == ModelMode.Acquisition_Enregistrement &&
            immutableModelImpact.getMotionTrajectory().isAutoStop() &&
            immutableModelImpact.getMotionTrajectory().getSecondAxis() == null) {
            getApplication().getHAL().getAcquisitionEngine().configureAutoStopCondition(new AutoStopCondition(immutableModelImpact));
        }
        else {
            getApplication().getHAL().getAcquisitionEngine().clearAutoStopCondition();
        }
    }
}
