package fr.pelnenia.impact.presenter.controle.acquisition;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ForEachProcedures;
import fr.pelnenia.impact.core.HardwarePropertiesManager;
import fr.pelnenia.impact.core.ImpactModelUtilities;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.core.node.model.GainNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.acquisition.UiAcquisitionDepart;
import fr.pelnenia.impact.imagerie.vue.view0d.IAutoStop;
import fr.pelnenia.impact.measurements.CaptureMeasUtil;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.IRemoteServerTask;
import fr.pelnenia.impact.presenter.controle.acquisition.remote.RemoteServerTask;
import fr.pelnenia.impact.presenter.controle.relecture.IZoomNodeContext;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanConverterWithNullSource;
import fr.pelnenia.impact.presenter.tools.AScanPresenter;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumMoyennage;
import fr.pelnenia.impact.uimodel.EnumSignalForm;
import fr.pelnenia.impact.uimodel.Gain;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.m2m.hal.settings.data.interfaces.full.IFullSettingsData;
import fr.m2m.resources.ILocalizedString;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class UiAcquisitionDepartPr extends AScanPresenter<UiAcquisitionDepart, IFullSettingsData> implements IAutoStop
{
    /**
     * PropertyChangeListener on the RafaleIndexProperty and the PorteIndexProperty<br/>
     * when these values change, set the current Transducer Index Property accordingly
     */
    private PropertyChangeListener currentRafaleIndexPCL;

    /**
     * Updates the delay and depth of all salvos when a salvo's start, depth or wedge delay changes
     */
    private PresenterPropertyChangeListener updateBoundsPCL;

    /**
     * Updates all views name
     */
    private PresenterPropertyChangeListener updateLayoutsNamePCL;

    /**
     * Law-invalidating listeners, one per rafale
     */
    private final Map<RafaleNode, PresenterPropertyChangeListener> invalidateLawPPCLMap = new HashMap<>();

    /**
     * Skew view node; its changes also refresh the current transducer index and the view title
     */
    private final CaptureMeasUtil.SkewViewAcqNode skewViewAcqNode;

    public enum SpeedState {
        Idle,
        Normal,
        Warning,
        Error
    }

    /**
     * Set when empty scans were created; {@link #createScans()} then places the views in panes
     */
    private boolean isEmptyScan = false;
    /**
     * Set once the display transition has ended
     */
    private boolean isTransitionEnded = false;

    /**
     * Combines the PRF and PRF license validators of the navigation presenter.
     */
    private IMultiValidatorNode prfValidityNode;
    
    /**
     * Configuration error flag, checked by {@link #checkConfiguration()}
     */
    private boolean errorFlag;

    @Override
    public boolean checkConfiguration() {
        // All three must hold: no error flag, valid settings, and a valid PRF together with a
        // valid PRF license.
        return !errorFlag && getSettingsValidityNode().getValue() && getPrfValidityNode().getValue();
    }

    /**
     * The {@link IRemoteServerTask}<br/>
     * Started and stopped with the remote server enable setting.
     */
    private final IRemoteServerTask remoteServerTask = RemoteServerTask.getInstance();
    private IZoomNodeContext zoomNodeContext;
    private IRONode<ILocalizedString> viewSelectedNameNode;
    private INode<Boolean> prfValidityChangedNode;

    /**
     * Lazy {@link #prfValidityNode needed node}
     */
    public IMultiValidatorNode getPrfValidityNode() {
        // The validator is built on first use and then reused. Both navigation validators must
        // pass for it to be true.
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
        return null;
    }

    /**
     * Installs cursors, gates and zoom, then builds the indicator, encoder, scan and auto recording views.
     */
    @Override
    public void createScans()
    {
        // Cursors are uninstalled before being installed again so that repeated calls do not stack
        // a second set.
        getViewScanProvider().getCursorNodeManager().uninstall();
        installCursors();
        getViewScanProvider().getGateNodeManager().install(getGateNodeContext());
        getViewScanProvider().getZoomNodeManager().install(getZoomNodeContext());
        buildIndicatorViews();
        buildEncoderViews();
        buildLayoutScans(true);
        refreshScanBound();
        buildAutoRecordingViews();
        // Views are placed in panes only when empty scans were built and the display transition
        // has already ended. The flag is cleared on every call, so a second call does not place
        // them again.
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
        // Created once from the impact node of the global context, then reused for every later
        // install of the zoom manager.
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
        // Set before building so that the next createScans knows it follows an empty build.
        isEmptyScan = true;
        // false builds the layouts without the content that createScans builds with true.
        buildLayoutScans(false);
        refreshScanBound();
    }

    @Override
    public Gain getGain() {
        // Gain depends on the rafale, so callers must use getGain(int).
        throw new UnsupportedOperationException();
    }

    /**
     * @param rafaleIndex
     *        the rafale index
     * @return the gain of the rafale's acquisition parameters
     */
    @Override
    public Gain getGain(int rafaleIndex) {
        // rafaleIndex must be a valid index into the rafale list, or the list lookup fails. The
        // element is cast to Rafale.
        Rafale rafale = (Rafale) getFacade().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(rafaleIndex);
        return rafale.getRafaleParamAcq().getGain();
    }

    @Override
    public EnumMoyennage getMoyennage() {
        // Averaging depends on the rafale, so callers must use getMoyennage(int).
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
        // The averaging comes from the reception transducer's hardware settings, not from the
        // rafale's acquisition parameters.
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
        // One listener per rafale node, so repeated calls hand back the same instance and the same
        // listener is never attached twice to a rafale's FTP info node. The FTP node is resolved
        // once, when the listener is first built, so later calls keep using that same FTP node.
        return invalidateLawPPCLMap.computeIfAbsent(myRafaleNode, key -> {
            final FTPNode ftpNode = myRafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
            return new PresenterPropertyChangeListener(UiAcquisitionDepartPr.this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    // Any change to the FTP info only marks the laws invalid; it never recomputes
                    // them here.
                    ftpNode.getLawsValidityNode().setValue(false);
                }
            };
        });
    }

    /**
     * Returns the listener that sets the current transducer index to the transducer used in emission
     * by the rafale at the new index.
     *
     * @return an instance of {@link PropertyChangeListener}
     */
    private PropertyChangeListener getCurrentRafaleIndexPCL() {
        if (currentRafaleIndexPCL == null) {
            currentRafaleIndexPCL = new PresenterPropertyChangeListener(UiAcquisitionDepartPr.this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent event) {
                    // Only a change between two known values is acted on; the first assignment of
                    // either index, and any clear to null, leave the current transducer index
                    // untouched.
                    if ( (event.getNewValue() == null) || (event.getOldValue() == null)) {
                        return;
                    }
                    RafaleNode rafaleNode = getRafaleNodeAt( (Integer) event.getNewValue());

                    // A rafale node with no value has no emission transducer to match, so the
                    // current transducer index keeps its previous value.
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
            updateLayoutsNamePCL = new PresenterPropertyChangeListener(UiAcquisitionDepartPr.this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    // All layout names are rebuilt from the current frame size each time it
                    // changes.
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
        super.install();
        addGuiConstraints();
        getApplication().getAppPropertyNodesProvider().getRemoteServerEnableNode().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                // Starts the task only if it is stopped and stops it only if it is running, so
                // repeated notifications of the same value have no further effect.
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
            // Each salvo's signal form follows the entry at the same index in the layout's signal
            // form list.
            final ListPropertyNode node = getContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumSignalFormListNode();
            node.getNodeAt(EnumSignalForm.class, rafaleIndex).addListener(new ChangeListener<EnumSignalForm>() {
                @Override
                public void changed(ObservableValue<? extends EnumSignalForm> observable, EnumSignalForm oldValue,
                                    EnumSignalForm newValue) {
                    // A null signal form in the layout is ignored, so the rafale keeps its
                    // previous form.
                    if (newValue != null) {
                        rafaleNode.getEnumSignalFormNode().setValue(newValue);
                    }
                }
            });
            // The listener fires only on later changes, so the current layout value is copied once
            // here to start the rafale in sync.
            if (node.getNodeAt(EnumSignalForm.class, rafaleIndex).getValue() != null) {
                rafaleNode.getEnumSignalFormNode().setValue(node.getNodeAt(EnumSignalForm.class, rafaleIndex).getValue());
            }
        }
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
                        // With no speed state available, the animation shows Normal rather than
                        // being left unset.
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
        // One entry per salvo up to the hardware maximum.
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
        List<IRONode<?>> nodes = new ArrayList<>();
        for (int i : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            final RafaleNode rafaleNode = getRafaleNodeAt(i);
            nodes.add(rafaleNode.getRafaleParamAcqNode().getDepartNode());
            nodes.add(rafaleNode.getRafaleParamAcqNode().getProfondeurNode());
            BalayageNode balayageNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
            nodes.add(balayageNode.getNativeTrajetNode());
            nodes.add(balayageNode.getLawsValidityNode());
            nodes.add(balayageNode.getTypeOndeNode());
            // The skip count and reflection display nodes are shared by every salvo, so they are
            // added once per salvo; nodes is a list, so those entries repeat.
            nodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getNbSkipsNode());
            nodes.add(DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getEnumReflexionDisplayNode());
            nodes.add((rafaleNode.getPortesNode().getLinearizeNode()));
            nodes.addAll(DependenciesTools.getAcquisitionOffsetDependencies(rafaleNode, getContext().getImpactNode().getReglageNode().getMotionNode()));
            // Fetched by index again; this is the same rafale node as rafaleNode.
            nodes.add(getRafaleNodeAt(i).getEnumSignalFormNode());
            nodes.add(rafaleNode.getRafaleParamAcqNode().getFactorCompressionNode());
        }

        nodes.add(getSettingsValidityNode());
        nodes.add(getApplication().getAppPropertyNodesProvider().getRemoteServerEnableNode());
        nodes.add(getApplication().getAppPropertyNodesProvider().getMaxDScanSampleCountNode());
        // Stands in for the PRF validity itself, so a change in PRF validity is seen as a settings
        // change.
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
                    // The new value is not read; only the fact that validity changed matters.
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
        List<IRONode<?>> result = new ArrayList<>();

        for (int rafaleIndex : MathUtil.count(HardwarePropertiesManager.getCountOfSalvoMax())) {
            RafaleNode rafaleNode = getRafaleNodeAt(rafaleIndex);
            PortesNode portesNode = rafaleNode.getPortesNode();
            result.addAll(getDefaultGatesDependencies(portesNode.getPorteSynchroNode()));

            ListPropertyNode listPorteNode = portesNode.getListPorteNode();
            // Every gate slot up to the hardware maximum is covered, plus the synchro gate above.
            // Each list entry is cast to PorteNode.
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
        // Covers every transducer slot up to the application's maximum, not only the transducers
        // configured.
        for (int i : MathUtil.count(getAppProperties().getCountOfTransducerMax())) {
            addUtTransducerDependencies(nodes, getTransducerNodeAt(i));
        }
        // Returned as an array, unlike the other dependency methods, which return collections.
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
        List<IRONode<?>> nodes = new ArrayList<>();
        // The three acquisition-wide PRF limits come first, followed by the PRF and the
        // calculation mode of each salvo.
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
}
