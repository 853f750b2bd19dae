/*
 * Presents the compound-sweep focusing options. During install it binds the panel's focusing
 * switch, focusing-type selector, per-type parameter fields, unit labels, formats and status
 * message to the nodes of the current rafale's compound sweep. Static builders assemble validity
 * rules that need no presenter instance: a focusing type passes only while its enable node is
 * true, and that node is computed from the part geometry and the transducer's inspection face.
 * Changing the selected focusing tab publishes a topic on the EventBus and logs it, and subscriber
 * methods on the same topics set the selection. Nodes used by install are built lazily, cached in
 * fields and stay bound to the rafale that was current at first access.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyBooleanNode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.FocalisationDistanceNode;
import fr.pelnenia.impact.core.node.model.FocalisationNode;
import fr.pelnenia.impact.core.node.model.FocalisationParcoursUTNode;
import fr.pelnenia.impact.core.node.model.FocalisationProfondeurNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducerPositionningNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.calibration.calibbal.UiCompoundScanFocusingOptions;
import fr.pelnenia.impact.presenter.converter.ReadOnlyObjectPresentConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.BalayageCompound;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

/**
 * The presenter passes itself as the IActivity of the enable nodes it builds, so it is an
 * IActivity through APresenter.
 */
public class UiCompoundScanFocusingOptionsPr extends APresenter<UiCompoundScanFocusingOptions> {

    /**
     * Cached enable flags for the three focusing types. Each stays null until its getter builds
     * it, and install reads them only through the getters.
     */
    private IRONode<Boolean> enableFocusingDepthNode;
    private IRONode<Boolean> enableFocusingParcoursUTNode;
    private IRONode<Boolean> enableFocusingDistanceNode;
    /**
     * Cached geometry check of the focalisation, created on the first getFocusingValidityNode
     * call.
     */
    private IValidatorNode<Focalisation> focusingValidityNode;

    public UiCompoundScanFocusingOptionsPr(IGlobalContext context, UiCompoundScanFocusingOptions component) {
        super(context, component);
    }

    /**
     * Gathers the focusing validators of the given rafale's compound sweep into one
     * multi-validator, ten in all. It takes the validators of the depth, sound path and distance
     * focalisation nodes and of their numeric sub-nodes, then adds the geometry check and the
     * focusing-type check. The node chain is resolved once here, so the result stays tied to this
     * rafale.
     */
    public static IMultiValidatorNode buildValidatorNode(RafaleNode rafaleNode) {
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();
        BalayageCompoundNode balayageCompoundNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode()
                .getBalayageNode().getBalayageCompoundNode();

        multiValidatorNode.addValidatorNode(
                balayageCompoundNode.getFocalisationNode().getFocalisationProfondeurNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getFocalisationNode().getFocalisationProfondeurNode()
                .getProfondeurDebutNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getFocalisationNode().getFocalisationProfondeurNode()
                .getProfondeurFinNode().getValidatorNode());

        multiValidatorNode.addValidatorNode(
                balayageCompoundNode.getFocalisationNode().getFocalisationParcoursUTNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getFocalisationNode().getFocalisationParcoursUTNode()
                .getProfondeurTrajetNode().getValidatorNode());

        multiValidatorNode.addValidatorNode(
                balayageCompoundNode.getFocalisationNode().getFocalisationDistanceNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getFocalisationNode().getFocalisationDistanceNode()
                .getDistanceDebutNode().getValidatorNode());
        multiValidatorNode.addValidatorNode(balayageCompoundNode.getFocalisationNode().getFocalisationDistanceNode()
                .getAngleInclinaisonNode().getValidatorNode());

        // Uses the static builders rather than the cached fields, so this works without a
        // presenter instance.
        multiValidatorNode.addValidatorNode(buildFocusingValidityNode(balayageCompoundNode.getFocalisationNode()));
        multiValidatorNode.addValidatorNode(buildFocusingTypeValidityNode(rafaleNode));
        return multiValidatorNode;
    }

    /**
     * Validates the chosen focusing type. When the compound sweep value is null or focusing is
     * switched off, the rule passes. Otherwise it passes only when the enable node of the selected
     * type is true. Example: focusing on, type GROUPKEY_SOUNDPATH and a false sound path enable
     * node, so verify returns false.
     */
    public static IValidityNode buildFocusingTypeValidityNode(RafaleNode rafaleNode) {
        BalayageCompoundNode balayageCompoundNode = rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode()
                .getBalayageNode().getBalayageCompoundNode();
        // The switch and type nodes read inside verify come from the same compound sweep, and both
        // are dependencies, so editing either re-runs the check.
        PropertyBooleanNode hasFocusingNode = balayageCompoundNode.getHasFocusingNode();
        PropertyTypeNode focusingTypeNode = balayageCompoundNode.getFocusingTypeNode();

        // The geometry comes from the global part. The inspection face comes from the positioning
        // entry of this rafale's emission transducer, not the current rafale's.
        GeometrieNode pieceParaGeoNode = getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode()
                .getPieceParametriqueNode().getGeometrieNode();
        EnumInspectionFaceNode enumInspectionFaceNode = getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
                .getMapTransducerPositionningNode().getElementNode(rafaleNode.getTransducerEmissionNode())
                .getEnumInspectionFaceNode();
        FocalisationNode focalisationNode = balayageCompoundNode.getFocalisationNode();
        // The static context has no presenter to act as activity, so the three enable nodes below
        // run under TrueActivity.get().
        IActivity activity = TrueActivity.get();

        IRONode<Boolean> enableFocusingDepthNode = buildEnableFocusingDepthNode(pieceParaGeoNode, enumInspectionFaceNode, focalisationNode, activity);
        IRONode<Boolean> enableFocusingParcoursUTNode = buildEnableFocusingParcoursUTNode(pieceParaGeoNode, enumInspectionFaceNode, focalisationNode, activity);
        IRONode<Boolean> enableFocusingDistanceNode = buildEnableFocusingDistanceNode(pieceParaGeoNode, enumInspectionFaceNode, focalisationNode, activity);

        return new AValidatorNode<BalayageCompound>(balayageCompoundNode) {
            {
                addDependency(hasFocusingNode);
                addDependency(focusingTypeNode);
                // addToInternal is applied only to the three enable nodes built just above, which
                // nothing but this validator holds. The two property nodes belong to the model and
                // are only added as dependencies.
                addDependency(addToInternal(enableFocusingDepthNode));
                addDependency(addToInternal(enableFocusingParcoursUTNode));
                addDependency(addToInternal(enableFocusingDistanceNode));
            }
            @Override
            public boolean verify(BalayageCompound element) {
                if(element != null){
                    if(hasFocusingNode.getValue()){
                        BalayageCompoundNode.EnumFocusing focusingType = (BalayageCompoundNode.EnumFocusing) focusingTypeNode.getValue();

                        // An enum constant other than the three handled here raises
                        // UnsupportedOperationException instead of passing or failing.
                        switch (focusingType){
                            case GROUPKEY_DEPTH: return enableFocusingDepthNode.getValue();
                            case GROUPKEY_SOUNDPATH: return enableFocusingParcoursUTNode.getValue();
                            case GROUPKEY_DISTANCE: return enableFocusingDistanceNode.getValue();
                            default:throw new UnsupportedOperationException();
                        }
                    } else{
                        return true;
                    }
                }
                return true;
            } 
        };
    }

    /**
     * Built once from the compound sweep of the rafale current at the first call, then reused by
     * install.
     */
    public IValidatorNode<Focalisation> getFocusingValidityNode() {
        if (focusingValidityNode == null) {
            focusingValidityNode = buildFocusingValidityNode(getBalayageCompoundNode().getFocalisationNode());
        }
        return focusingValidityNode;
    }

    /**
     * Checks through ImpactTools.matchFocusingGeometrie that the focalisation fits the part
     * geometry and the inspection face. Dependencies are registered on the geometry node and on
     * the face node of the transducer current at construction, so a change to either triggers
     * re-validation. verify itself re-reads both values from the global context on every call.
     */
    public static IValidatorNode<Focalisation> buildFocusingValidityNode(FocalisationNode focalisationNode) {
        return new AValidatorNode<Focalisation>(focalisationNode) {
            {
                addDependency(getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode()
                        .getGeometrieNode());
                addDependency(getCurrentTransducerPositionningNode().getEnumInspectionFaceNode());
            }
            @Override
            public boolean verify(Focalisation focalisation) {
                if (focalisation == null)
                    return true; // neutral but valid value
                return ImpactTools.matchFocusingGeometrie(focalisation, getGlobalContext().getImpactNode().getPrepVerifNode()
                        .getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue(),
                        getCurrentTransducerPositionningNode().getEnumInspectionFaceNode().getValue());
            }
        };
    }

    /**
     * Formats the log line for a tab change. For example, topic T at 1000 ms gives "COMMAND T
     * noinfoclass noinfo TIME 1000".
     */
    private String buildImageGroupLog(String groupKey) {
        return "COMMAND " + groupKey + " noinfoclass noinfo TIME " + System.currentTimeMillis();
    }

    private PropertyChangeListener imageGroupPCL;

    /**
     * Lazily creates a single listener for the image group's selectedItem property and returns
     * that same instance on later calls. On a change it maps the selected focusing type to its
     * topic, publishes the topic with a null payload and then logs the command line. A null
     * selection does nothing, and an unknown type throws UnsupportedOperationException.
     */
    private PropertyChangeListener getImageGroupPCL() {
        if (imageGroupPCL == null) {
            imageGroupPCL = new PresenterPropertyChangeListener(this) {
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                    BalayageCompoundNode.EnumFocusing ief = (BalayageCompoundNode.EnumFocusing) getComponent().getImpactImageGroup().getSelectedItem();
                    if (ief != null) {
                        String topic = null;
                        if (ief.equals(BalayageCompoundNode.EnumFocusing.GROUPKEY_DEPTH))
                            topic = "Settings_FocalLaws_CompoundSweep_FocusingTab_TrueDepth";
                        else if (ief.equals(BalayageCompoundNode.EnumFocusing.GROUPKEY_SOUNDPATH))
                            topic = "Settings_FocalLaws_CompoundSweep_FocusingTab_Soundpath";
                        else if (ief.equals(BalayageCompoundNode.EnumFocusing.GROUPKEY_DISTANCE))
                            topic = "Settings_FocalLaws_CompoundSweep_FocusingTab_Projection";
                        else
                            throw new UnsupportedOperationException();
                        // When subscribed, the handlers below receive this topic and find the
                        // selection already set, so they do nothing and the change does not loop
                        // back.
                        EventBus.publish(topic, null);
                        Logger.getLogger(getClass().getName()).info(buildImageGroupLog(topic));
                    }
                }
            };
        }
        return imageGroupPCL;
    }

    /**
     * Selects the depth tab when its topic arrives on the EventBus. The check skips
     * setSelectedItem when depth is already selected, which keeps the selectedItem listener from
     * firing and republishing the topic.
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_CompoundSweep_FocusingTab_TrueDepth")
    public void onBalayageCompoundDepthFocusingOption(String topic, Object message) {
        if (getComponent().getImpactImageGroup().getSelectedItem() != BalayageCompoundNode.EnumFocusing.GROUPKEY_DEPTH) {
            getComponent().getImpactImageGroup().setSelectedItem(BalayageCompoundNode.EnumFocusing.GROUPKEY_DEPTH);
        }
    }

    /**
     * Same as the depth handler, for the sound path tab: the selection changes only when it
     * differs.
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_CompoundSweep_FocusingTab_Soundpath")
    public void onBalayageCompoundSoundpathFocusingOption(String topic, Object message) {
        if (getComponent().getImpactImageGroup().getSelectedItem() != BalayageCompoundNode.EnumFocusing.GROUPKEY_SOUNDPATH) {
            getComponent().getImpactImageGroup().setSelectedItem(BalayageCompoundNode.EnumFocusing.GROUPKEY_SOUNDPATH);
        }
    }

    /**
     * Same as the depth handler, for the distance tab, whose topic carries the Projection name.
     */
    @EventTopicSubscriber(topic = "Settings_FocalLaws_CompoundSweep_FocusingTab_Projection")
    public void onBalayageCompoundDistanceFocusingOption(String topic, Object message) {
        if (getComponent().getImpactImageGroup().getSelectedItem() != BalayageCompoundNode.EnumFocusing.GROUPKEY_DISTANCE) {
            getComponent().getImpactImageGroup().setSelectedItem(BalayageCompoundNode.EnumFocusing.GROUPKEY_DISTANCE);
        }
    }


    /**
     * Built once, with this presenter as activity, from the part geometry, the current
     * transducer's inspection face and the current compound sweep's focalisation.
     */
    public IRONode<Boolean> getEnableFocusingDepthNode() {
        if (enableFocusingDepthNode == null) {
            enableFocusingDepthNode = buildEnableFocusingDepthNode(getContext().getImpactNode().getPrepVerifNode()
                    .getPieceNode().getPieceParametriqueNode().getGeometrieNode(), getCurrentTransducerPositionningNode()
                    .getEnumInspectionFaceNode(), getBalayageCompoundNode().getFocalisationNode(), this);
        }
        return enableFocusingDepthNode;
    }

    /**
     * Delegates to the sector scan presenter, so both scan kinds use the same depth rule.
     */
    public static IRONode<Boolean> buildEnableFocusingDepthNode(GeometrieNode geometrieNode,
            EnumInspectionFaceNode inspectionFaceNode, FocalisationNode focalisationNode, IActivity activity) {
        return UiSectorScanFocusingOptionsPr.buildEnableFocusingDepthNode(geometrieNode, inspectionFaceNode, focalisationNode,
                activity);
    }

    public IRONode<Boolean> getEnableFocusingParcoursUTNode() {
        if (enableFocusingParcoursUTNode == null) {
            enableFocusingParcoursUTNode = buildEnableFocusingParcoursUTNode(getContext().getImpactNode().getPrepVerifNode()
                    .getPieceNode().getPieceParametriqueNode().getGeometrieNode(), getCurrentTransducerPositionningNode()
                    .getEnumInspectionFaceNode(), getBalayageCompoundNode().getFocalisationNode(), this);
        }
        return enableFocusingParcoursUTNode;
    }

    /**
     * Delegates to the sector scan presenter, so both scan kinds use the same sound path rule.
     */
    public static IRONode<Boolean> buildEnableFocusingParcoursUTNode(GeometrieNode geometrieNode,
            EnumInspectionFaceNode inspectionFaceNode, FocalisationNode focalisationNode, IActivity activity) {
        return UiSectorScanFocusingOptionsPr.buildEnableFocusingParcoursUTNode(geometrieNode, inspectionFaceNode, focalisationNode,
                activity);
    }

    public IRONode<Boolean> getEnableFocusingDistanceNode() {
        if (enableFocusingDistanceNode == null) {
            enableFocusingDistanceNode = buildEnableFocusingDistanceNode(getContext().getImpactNode().getPrepVerifNode()
                    .getPieceNode().getPieceParametriqueNode().getGeometrieNode(), getCurrentTransducerPositionningNode()
                    .getEnumInspectionFaceNode(), getBalayageCompoundNode().getFocalisationNode(), this);
        }
        return enableFocusingDistanceNode;
    }

    /**
     * Unlike the depth and sound path rules, this one is built here. It returns false while the
     * focalisation has no value. Otherwise it tests a fresh FocalisationDistance model from the
     * facade against the geometry and face. The result therefore says whether distance focusing
     * fits the part, whatever focusing is currently set, and it is recomputed when the geometry,
     * face or focalisation node changes.
     */
    public static IRONode<Boolean> buildEnableFocusingDistanceNode(GeometrieNode geometrieNode,
            EnumInspectionFaceNode inspectionFaceNode, FocalisationNode focalisationNode, IActivity activity) {
        return new AComputeNode<Boolean>(Boolean.class, activity) {
            {
                activity.addActivityUpdate(this);
                addDependency(geometrieNode);
                addDependency(inspectionFaceNode);
                addDependency(focalisationNode);
            }
            @Override
            public Boolean computePropertyValue() {
                if (focalisationNode.getValue() == null)
                    return Boolean.FALSE;
                return ImpactTools.matchFocusingGeometrie(APresenter.getFacade()
                        .createModel(FocalisationDistance.class), geometrieNode.getValue(), inspectionFaceNode.getValue());
            }
        };
    }

    @Override
    public void preInitModel() {

    }

    @Override
    public void install() {
        // Order matters below. The selectedItem listener is attached before the focusing type
        // synchro, so a selection set by that synchro is also published and logged.
        super.install();
        //enable tab (focusing or not)
        addSynchro(getBalayageCompoundNode().getHasFocusingNode().createSynchro(getComponent().getFocalisationEnableSelector(), "selectedItem"));
        
        //enable each panel tab
        addSynchro(getEnableFocusingDepthNode().createUniSynchro(getComponent().getImageChoicePanelDepth(), "enabled"));
        // Each panel's enabled flag follows its type's enable node, which applies the same rules
        // the focusing-type validator uses.
        addSynchro(getEnableFocusingParcoursUTNode().createUniSynchro(getComponent().getImageChoicePanelSoundpath(), "enabled"));
        addSynchro(getEnableFocusingDistanceNode().createUniSynchro(getComponent().getImageChoicePanelDistance(), "enabled"));

        //selected Focusing tab
        getComponent().getImpactImageGroup().addPropertyChangeListener("selectedItem", getImageGroupPCL());

        //sync focusing type
        addSynchro(getBalayageCompoundNode().getFocusingTypeNode().createSynchro(getComponent().getImpactImageGroup(), "selectedItem"));

        //sync depth focalisation panel
        addSynchro(getFocalisationProfondeurNode().createUniSynchro(getComponent(),
                "depthFocusingParametersVisible", new ReadOnlyObjectPresentConverter<>(false)));
        // Length values are wrapped in the factory's MmInch node before being bound to their
        // fields, while the inclination angle further down is bound directly.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationProfondeurNode().getProfondeurDebutNode())
                .createSynchro(getComponent().getFtfFocalisationDebut(), "value"));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationProfondeurNode().getProfondeurFinNode())
                .createSynchro(getComponent().getFtfFocalisationFin(), "value"));
        

        //sync sound path focalisation panel
        addSynchro(getFocalisationParcoursUTNode().createUniSynchro(getComponent(),
                "soundpathFocusingParametersVisible", new ReadOnlyObjectPresentConverter<>(false)));
        // The sound path panel has a single length field, also bound through an MmInch node.
        addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationParcoursUTNode().getProfondeurTrajetNode())
                .createSynchro(getComponent().getFtfFocalisationTrajet(), "value"));

        //sync distance focalisation panel
        addSynchro(getFocalisationDistanceNode().createUniSynchro(getComponent(),
                "distanceFocusingParametersVisible", new ReadOnlyObjectPresentConverter<>(false)));
        addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationDistanceNode().getDistanceDebutNode())
                .createSynchro(getComponent().getFtfFocalisationDistance(), "value"));
        // The angle has no MmInch wrapper and none of the unit labels bound below.
        addSynchro(getFocalisationDistanceNode().getAngleInclinaisonNode().createSynchro(
                getComponent().getFtfFocalisationAngleInclinaison(), "value"));

        //sync distance unit label
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
                .createSynchro(getComponent().getLblFocalisationDebutUnit(), "value"));
        // Each length field has its own label, and all four are bound to the same distance unit
        // node with one synchro per label.
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
                .createSynchro(getComponent().getLblFocalisationFinUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
                .createSynchro(getComponent().getLblFocalisationTrajetUnit(), "value"));
        addSynchro(getContext().getPreferencesNode().getDistanceUnitNode()
                .createSynchro(getComponent().getLblFocalisationDistanceUnit(), "value"));

        // sync decimal format label
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createUniSynchro(getComponent().getFtfFocalisationDebut(), "decimalFormat"));

        // Every numeric field, the angle included, gets the same decimal format node from the
        // preferences.
        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createUniSynchro(getComponent().getFtfFocalisationFin(), "decimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createUniSynchro(getComponent().getFtfFocalisationTrajet(), "decimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createUniSynchro(getComponent().getFtfFocalisationDistance(), "decimalFormat"));

        addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 3)
                .createUniSynchro(getComponent().getFtfFocalisationAngleInclinaison(), "decimalFormat"));

        // focalisation status message label
        addSynchro(getRafaleNodeAt(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue().intValue())
                        .getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFocalisationStatusNode()
                        .createUniSynchro(getComponent().getLblOptionsMsg(), "value"));

        //refresh validity view
        addSynchro(getFocusingValidityNode().createUniSynchro(getComponent().getImageChoicePanelDepth(), "validMode"));
        
    }

    /**
     * These shortcuts resolve the chain from the current rafale on each call. The cached nodes, by
     * contrast, keep the rafale that was current when they were built.
     */
    private final FocalisationProfondeurNode getFocalisationProfondeurNode() {
        return getBalayageCompoundNode().getFocalisationNode().getFocalisationProfondeurNode();
    }

    private final FocalisationParcoursUTNode getFocalisationParcoursUTNode() {
        return getBalayageCompoundNode().getFocalisationNode().getFocalisationParcoursUTNode();
    }

    private final FocalisationDistanceNode getFocalisationDistanceNode() {
        return getBalayageCompoundNode().getFocalisationNode().getFocalisationDistanceNode();
    }

    private BalayageCompoundNode getBalayageCompoundNode() {
        return getCalibrationBalayageNode().getBalayageNode().getBalayageCompoundNode();
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    /**
     * The current rafale comes from the global context, so the helpers above follow it when it
     * changes.
     */
    private RafaleNode getRafaleNode() {
        return DefaultContext.getGlobalContext().getCurrentRafaleNode();
    }

    /**
     * Finds the positioning entry keyed by the current rafale's emission transducer. It is static
     * so the static validator builders can use it as well.
     */
    private static TransducerPositionningNode getCurrentTransducerPositionningNode() {
        TransducerNode transducerNode = getCurrentRafaleNode().getTransducerEmissionNode();
        return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode()
                .getMapTransducerPositionningNode().getElementNode(transducerNode);
    }

    @Override
    public void validateModel() {

    }

}
