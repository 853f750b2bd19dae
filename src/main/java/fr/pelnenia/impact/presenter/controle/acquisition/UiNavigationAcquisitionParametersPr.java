/*
 * Presenter for the acquisition navigation-parameters panel: it ties the current salvo's model
 * nodes to the GUI component, through synchros for values and visibility and through GUI
 * constraints for enabling. It also builds the computed nodes the base class asks for, such as the
 * synchro gate length, sampling frequency and gate list. Each computed node is built on the first
 * call to its getter and cached in a field, so install() creates most of them. The update trigger
 * reruns the acquisition-information update whenever any salvo's start or depth node changes.
 */
package fr.pelnenia.impact.presenter.controle.acquisition;

import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.PortesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.controle.acquisition.UiNavigationAcquisitionParameters;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.presenter.tools.navigation.UiNavigationParametersPr;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.m2m.resources.LocalizedString;

import java.util.Optional;

public class UiNavigationAcquisitionParametersPr extends UiNavigationParametersPr<UiNavigationAcquisitionParameters> {

    /**
     * Drives four visibilities at once: gain-ref and gain-adj follow it directly, while gain and
     * gain-num follow its inverse, so the two pairs are shown in turn.
     */
    private IRONode<Boolean> visibleGainRefNode;

    private IRONode<Boolean> enabledGainRefNode;
    private IRONode<Boolean> visibleBtnConfigNode;
    private IRONode<Boolean> enabledGainAdjNode;
    private IRONode<Boolean> enabledDelayDepthNode;
    private IRONode<Boolean> linearizedNode;

    /**
     * Cached node holding the synchro gate end minus its start, built on demand by
     * getSynchroLengthNode().
     */
    private IRONode<Double> synchroLengthNode;

    public UiNavigationAcquisitionParametersPr (final IGlobalContext context,
                                                final UiNavigationAcquisitionParameters navigationAcquisitionParameters) {
        super(context, navigationAcquisitionParameters);
    }

    @Override
    public void install () {
        // The base installation runs before the constraints and synchros below are added.
        super.install();

        addGuiConstraints();

        // The inverting converter hides the delay and depth fields when the current salvo is TFM
        // and shows them otherwise.
        addSynchro(getContext().getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent(), "delayVisibility", new ForwardBooleanInvertionConverter()));
        addSynchro(getContext().getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent(), "depthVisibility", new ForwardBooleanInvertionConverter()));
        // The gain-ref label is set once from the resource bundle, with no node behind it.
        getComponent().getGainRefParameters().setLbl(new LocalizedString(ResourceService.getDefault().getBundle(),  LocalizedResources.Specific.Navigation.LBL_GAIN_REF));

        addSynchro(getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent(), "depthVisibility", new ForwardBooleanInvertionConverter()));
        // Since getVisibleGainRefNode() computes true, these four synchros show gain-ref and
        // gain-adj and hide gain and gain-num.
        addSynchro(getVisibleGainRefNode().createUniSynchro(getComponent(), "gainRefVisibility"));
        addSynchro(getVisibleGainRefNode().createUniSynchro(getComponent(), "gainAdjVisibility"));
        addSynchro(getVisibleGainRefNode().createUniSynchro(getComponent(), "gainVisibility", new ForwardBooleanInvertionConverter()));
        addSynchro(getVisibleGainRefNode().createUniSynchro(getComponent(), "gainNumVisibility", new ForwardBooleanInvertionConverter()));
        addSynchro(getVisibleBtnConfigNode().createUniSynchro(getComponent(), "configVisibility"));

        // These use createSynchro rather than createUniSynchro, binding each gain field's value
        // property to its gain node.
        addSynchro(getContext().getGainNode().getGainAnaElementaireNode().createSynchro(getComponent().getGainField(), "value"));
        addSynchro(getContext().getGainNode().getGainNumSommeNode().createSynchro(getComponent().getGainNumField(), "value"));
    }

    /**
     * Only three enable rules are in play: the plain gain field shares the gain-ref rule, gain-num
     * shares the gain-adj rule, and delay, depth and the config button share the delay/depth rule.
     */
    private void addGuiConstraints () {
        addGuiConstraint(getComponent().getGainRefField(), APresenter.GuiConstraintType.Enabled, getEnabledGainRefNode());
        addGuiConstraint(getComponent().getGainAdjField(),  APresenter.GuiConstraintType.Enabled, getEnabledGainAdjNode());
        addGuiConstraint(getComponent().getGainField(), APresenter.GuiConstraintType.Enabled, getEnabledGainRefNode());
        addGuiConstraint(getComponent().getGainNumField(), APresenter.GuiConstraintType.Enabled, getEnabledGainAdjNode());

        addGuiConstraint(getComponent().getDelayField(), APresenter.GuiConstraintType.Enabled, getEnabledDelayDepthNode());
        addGuiConstraint(getComponent().getDepthField(), APresenter.GuiConstraintType.Enabled, getEnabledDelayDepthNode());
        addGuiConstraint(getComponent().getBtnConfig(), APresenter.GuiConstraintType.Enabled, getEnabledDelayDepthNode());
    }


    /**
     * Built on first call, its value is true only when inspection activation is enabled and
     * recording is neither started nor frozen. For example, enabled true, started false and frozen
     * true gives false. The three nodes passed to the constructor are the ones it watches.
     */
    public IRONode<Boolean> getEnabledDelayDepthNode() {
        if( enabledDelayDepthNode == null ) {
            enabledDelayDepthNode  = new AComputeNode<>(Boolean.class, this,
                    getUiAcquisitionDepartPr().getRecordStartedNode(),
                    getUiAcquisitionDepartPr().getFrozenNode(),
                    getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode()){
                {
                    // The instance initializer registers the new node for activity updates, and it
                    // is the only registration for this node.
                    addActivityUpdate(this);
                }
                @Override
                public Boolean computePropertyValue() {
                    // The casts unbox the node values, so a null value here would throw a
                    // NullPointerException.
                    if ( (Boolean) getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode().getValue()){
                        return !((Boolean) getUiAcquisitionDepartPr().getRecordStartedNode().getValue())
                                && !((Boolean) getUiAcquisitionDepartPr().getFrozenNode().getValue());
                    } else {
                        return false;
                    }
                }
            };
        }
        return enabledDelayDepthNode;
    }
    /**
     * Same rule as getEnabledDelayDepthNode(), with one more check: a current salvo with TCG
     * disables the gain-ref and plain gain fields whatever the recording state is. The TCG node is
     * added to the watched nodes.
     */
    public IRONode<Boolean> getEnabledGainRefNode() {
        if (enabledGainRefNode == null) {
            enabledGainRefNode = new AComputeNode<Boolean>(Boolean.class, this, getCurrentRafaleNode().getHasTCGNode(),
                    getUiAcquisitionDepartPr().getRecordStartedNode(),
                    getUiAcquisitionDepartPr().getFrozenNode(),
                    getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode()) {

                {
                    addActivityUpdate(this);
                }

                @Override
                public Boolean computePropertyValue() {
                    if ( (Boolean) getContext().getCaptureHomeActivationNode().getApplicationActivationNode().getApplicationEditionActivationNode().getInspectionActivationNode().getEnabledNode().getValue()){
                        // The TCG check comes before the recording checks, so TCG true with
                        // recording stopped still gives false.
                        if( (Boolean) getCurrentRafaleNode().getHasTCGNode().getValue())
                            return false;
                        return !((Boolean) getUiAcquisitionDepartPr().getRecordStartedNode().getValue())
                                && !((Boolean) getUiAcquisitionDepartPr().getFrozenNode().getValue());
                    }else {
                        return false;
                    }

                }
            };
            addActivityUpdate(enabledGainRefNode);
        }
        return enabledGainRefNode;
    }

    /**
     * Depends only on the frozen state, so gain-adj and gain-num stay editable while a recording
     * is running and become disabled only when frozen.
     */
    public IRONode<Boolean> getEnabledGainAdjNode() {
        if (enabledGainAdjNode == null) {
            enabledGainAdjNode = new AComputeNode<Boolean>(Boolean.class, this, getUiAcquisitionDepartPr().getFrozenNode()) {

                {
                    addActivityUpdate (this);
                }

                @Override
                public Boolean computePropertyValue () {
                    return !((Boolean) getUiAcquisitionDepartPr().getFrozenNode().getValue());
                }
            };
            addActivityUpdate(enabledGainAdjNode);
        }
        return enabledGainAdjNode;
    }


    @Override
    public ModelMode getCurrentMode() {
        // This fixed mode is what the update trigger passes to updateAcquisitionInformation.
        return ModelMode.Acquisition_Enregistrement;
    }

    /**
     * The activity is the acquisition-start presenter, the same one getUiAcquisitionDepartPr()
     * finds through getFrameImpact().
     */
    @Override
    public IActivity getActivity() {
        return getUiPresenter(getApplication().getFrame().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
    }

    @Override
    public IRONode<Double> buildTimeStartMinNode() {
        // The minimum start time is the maximum time offset of the current salvo's native path.
        return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().
                getBalayageNode().getNativeTrajetNode().getMaxTimeOffsetNode();
    }


    @Override
    public IRONode<Double> getSamplingFrequencyNode() {
        return getContext().getCurrentRafaleNode().getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
    }

    @Override
    public IRONode<Boolean> getLinearizedNode() {
        // The portes node is read once, when this node is first built, and the computed node
        // watches only its linearize node. Unlike most nodes here, it is not registered for
        // activity updates.
        if( linearizedNode == null ){
            PortesNode portesNode = getContext().getCurrentRafaleNode().getPortesNode();
            linearizedNode = new AComputeNode<>(Boolean.class, portesNode.getLinearizeNode()) {
                @Override
                public Boolean computePropertyValue() {
                    // A null linearize value is reported as false rather than null.
                    return (Boolean) Optional.ofNullable(portesNode.getLinearizeNode().getValue()).orElse(false);
                }
            };
        }
        return linearizedNode;
    }

    @Override
    public IRONode<Double> getSynchroStartNode() {
        return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getStartNode();
    }

    public IRONode<Double> getSynchroEndNode() {
        return getContext().getCurrentRafaleNode().getPortesNode().getPorteSynchroNode().getRangeNode().getSoundpathRangeNode().getEndNode();
    }

    @Override
    public IRONode<Double> getSynchroLengthNode() {
        // The owner is getActivity() rather than this presenter. The initializer registers the
        // node and then calls update so it holds a value right away.
        if( synchroLengthNode == null ){
            synchroLengthNode = new AComputeNode<Double>(Double.class, getActivity(), getSynchroStartNode(), getSynchroEndNode()) {
                {
                    getActivity().addActivityUpdate(this);
                    update(getActivity());
                }

                @Override
                public Double computePropertyValue() {
                    // If either bound is null the length is null. For example, start 10.0 and end
                    // 35.5 give 25.5.
                    if( getSynchroEndNode().getValue() != null && getSynchroStartNode().getValue() != null)
                        return (Double) getSynchroEndNode().getValue() - (Double) getSynchroStartNode().getValue() ;
                    else
                        return null;
                }
            };
        }
        return synchroLengthNode;
    }

    @Override
    public IRONode<Integer> getGateCountNode() {
        // The gate count is the size node of the current salvo's gate list.
        return getCurrentRafaleNode().getPortesNode().getListPorteNode().getSizeNode();
    }

    @Override
    public PorteNode getGateNode(final int index) {
        // The list node is indexed with Porte.class and the result is cast to PorteNode.
        return (PorteNode) getCurrentRafaleNode().getPortesNode().getListPorteNode().getNodeAt(Porte.class, index);
    }

    @Override
    public PorteNode getSynchroGateNode() {
        return getCurrentRafaleNode().getPortesNode().getPorteSynchroNode();
    }

    private UiAcquisitionDepartPr getUiAcquisitionDepartPr () {
        // Looks up the presenter of the acquisition-start component. Its record-started and frozen
        // nodes feed the enable rules above.
        return getUiPresenter(getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
    }

    public IRONode<Boolean> getVisibleGainRefNode () {
        if (visibleGainRefNode == null) {
            // Watches the scan node, but its value is true whatever that node holds.
            visibleGainRefNode = new AComputeNode<Boolean>(Boolean.class, getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()) {
                @Override
                public Boolean computePropertyValue () {
                    return true;
                }
            };
            addActivityUpdate(visibleGainRefNode);
        }
        return visibleGainRefNode;
    }

    public IRONode<Boolean> getVisibleBtnConfigNode () {
        if (visibleBtnConfigNode == null) {
            // Watches the current salvo node, and it too always computes true.
            visibleBtnConfigNode = new AComputeNode<Boolean>(Boolean.class, getCurrentRafaleNode()) {
                @Override
                public Boolean computePropertyValue () {
                    return true;
                }
            };
            addActivityUpdate(visibleBtnConfigNode);
        }
        return visibleBtnConfigNode;
    }
    @Override
    public AMultiInvalidationTrigger getUpdateAcquisitionInfoTrigger() {
        // Built once. When any registered node invalidates it, the static
        // updateAcquisitionInformation runs with this presenter's mode.
        if ( updateAcquisitionInfoTrigger == null){
            updateAcquisitionInfoTrigger = new AMultiInvalidationTrigger(this) {
                @Override
                public void invalidated() {
                    UiNavigationParametersPr.updateAcquisitionInformation(getCurrentMode());
                }
            };
            // Loops over the indices that MathUtil.count yields for the configured maximum salvo
            // count, and adds each salvo's start and depth nodes as dependencies.
            for (final int index : MathUtil.count(getAppProperties().getCountOfSalvoMax())) {
                // Reads the salvo list from the global calibration, not from the current salvo, so
                // a change in any salvo, not just the current one, reaches the trigger.
                final ListPropertyNode listRafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode();
                updateAcquisitionInfoTrigger.addDependencies(new INodeBinding[]{((RafaleNode) listRafaleNode.getNodeAt(Rafale.class, index)).getRafaleParamAcqNode().getDepartNode()});
                updateAcquisitionInfoTrigger.addDependencies(new INodeBinding[]{((RafaleNode) listRafaleNode.getNodeAt(Rafale.class, index)).getRafaleParamAcqNode().getProfondeurNode()});
            }
        }
        return updateAcquisitionInfoTrigger;
    }
}
