/*
 * Binds the sectorial-scan focusing and desorientation options panel to the node model of the
 * current rafale. Static builders create reactive compute and validator nodes from nodes passed
 * in, so buildValidatorNode can assemble the validity of any rafale without a presenter. The
 * instance getters build the same nodes lazily against the current rafale and cache them in
 * fields. install wires those nodes to the view through synchros. A listener on the image group
 * publishes an EventBus topic for the chosen focusing type, and three topic handlers select that
 * type back, with a guard that ends the round trip.
 */
package fr.pelnenia.impact.presenter.calibration.calibbal;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BoundedNumberFieldValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.PropertyBooleanNode;
import fr.pelnenia.impact.core.node.PropertyTypeNode;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode;
import fr.pelnenia.impact.core.node.model.BalayageCompoundNode.EnumFocusing;
import fr.pelnenia.impact.core.node.model.BalayageNode;
import fr.pelnenia.impact.core.node.model.BalayageSectorielNode;
import fr.pelnenia.impact.core.node.model.CalibrationBalayageNode;
import fr.pelnenia.impact.core.node.model.DecMultiMatricielNode;
import fr.pelnenia.impact.core.node.model.DesorientationNode;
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
import fr.pelnenia.impact.gui.calibration.calibbal.UiCalibrationBalayage;
import fr.pelnenia.impact.gui.calibration.calibbal.UiSectorScanFocusingOptions;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.SectorialFinalAngleValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.SectorialInitialAngleValidatorNode;
import fr.pelnenia.impact.presenter.calibration.calibbal.validators.StepAngleValidatorNode;
import fr.pelnenia.impact.presenter.converter.ReadOnlyObjectPresentConverter;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.uimodel.Balayage;
import fr.pelnenia.impact.uimodel.BalayageSectoriel;
import fr.pelnenia.impact.uimodel.Desorientation;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.Focalisation;
import fr.pelnenia.impact.uimodel.FocalisationDistance;
import fr.pelnenia.impact.uimodel.FocalisationParcoursUT;
import fr.pelnenia.impact.uimodel.FocalisationProfondeur;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class UiSectorScanFocusingOptionsPr extends APresenter<UiSectorScanFocusingOptions> {

    /**
     * Cached by getEnableFocusingDepthNode; true when depth focusing fits the part geometry and
     * inspection face, and it drives the enabled state of the depth choice panel.
     */
    private IRONode<Boolean> enableFocusingDepthNode;

    /**
     * Cached by getEnableFocusingParcoursUTNode; the soundpath counterpart of the depth flag,
     * bound to the soundpath choice panel.
     */
    private IRONode<Boolean> enableFocusingParcoursUTNode;

    /**
     * Cached by getEnableFocusingDistanceNode; the distance counterpart, which is also false for a
     * matricial decoupage transducer.
     */
    private IRONode<Boolean> enableFocusingDistanceNode;

    /**
     * Cached by getFocusingValidityNode and bound to the depth panel's validMode in install.
     */
    private IValidatorNode<Focalisation> focusingValidityNode;

    /**
     * Cached by getNbPlanValidatorNode; accepts plane counts from 1 to 100 and colours the
     * plane-count field.
     */
    private AValidatorNode<Integer> nbPlanValidatorNode;

    /**
     * Created once by getImageGroupPCL, so install registers a single listener instance on the
     * image group.
     */
    private PropertyChangeListener imageGroupPCL;

    /**
     * Cached by getStepAngleValidatorNode; only the arguments of the first call are used to build
     * it.
     */
    private BoundedNumberFieldValidatorNode<Double> stepAngleValidatorNode;

    /**
     * Cached by getStartAngleValidatorNode and attached to the start-angle field synchro.
     */
    private AValidatorNode<Double> startAngleValidatorNode;

    /**
     * Cached by getEndAngleValidatorNode and attached to the end-angle field synchro.
     */
    private AValidatorNode<Double> endAngleValidatorNode;

    /**
     * Only hands context and view to APresenter; every node is built later, when install first
     * calls the lazy getters.
     */
    public UiSectorScanFocusingOptionsPr(IGlobalContext context, UiSectorScanFocusingOptions component) {
        super(context, component);
    }

    /**
     * Get the validation nodes to know the synchronization state between user interface and domain models.
     * @param rafale the rafale defined for the focusing properties
     * @return a singular multivalidator node that grants validity when
     * every node in the mutli-validator is valid.
     */
    public static IMultiValidatorNode buildValidatorNode(RafaleNode rafale) {

        // Collects field-level and cross-field validators; the result is valid only when every
        // added node is valid.
        final IMultiValidatorNode ret = NodeFactory.getInstance().createMultiValidatorNode();

        // Walks rafale, calibration tirs, calibration balayage, balayage; the balayage node is
        // also needed by the step-angle validator.
        final BalayageNode<Balayage> balayage = rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode();
        final BalayageSectorielNode sectoriel = balayage.getBalayageSectorielNode();

        // Field validators owned by the model nodes of each focusing variant and of the
        // desorientation angles are added as they are.
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationProfondeurNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationProfondeurNode().getProfondeurDebutNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationProfondeurNode().getProfondeurFinNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationParcoursUTNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationParcoursUTNode().getProfondeurTrajetNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationDistanceNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationDistanceNode().getDistanceDebutNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getFocalisationNode().getFocalisationDistanceNode().getAngleInclinaisonNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getDesorientationNode().getAngleDebutNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getDesorientationNode().getAngleFinNode().getValidatorNode());
        ret.addValidatorNode(sectoriel.getDesorientationNode().getPasAngulaireNode().getValidatorNode());

        // The cross-field validators are built fresh from this rafale's nodes rather than taken
        // from a presenter cache, so each call creates new nodes.
        ret.addValidatorNode(buildNbPlanValidatorNode(sectoriel.getDesorientationNode()));
        ret.addValidatorNode(buildStepAngleValidatorNode(sectoriel.getDesorientationNode().getPasAngulaireNode(), balayage));
        ret.addValidatorNode(buildAngleDesorientationNode(sectoriel.getDesorientationNode()));
        ret.addValidatorNode(buildFocusingValidityNode(sectoriel.getFocalisationNode()));
        ret.addValidatorNode(buildFocusingTypeValidityNode(rafale));

        return ret;
    }

    /**
     * This builds a validator that fails when focusing is enabled but the chosen focusing type is
     * incompatible with the part geometry and inspection face. The inspection face comes from the
     * positioning of the emission transducer of the rafale passed in.
     */
    public static IValidityNode buildFocusingTypeValidityNode(final RafaleNode rafale) {

        final BalayageSectorielNode sectoriel = rafale.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode();
        final PropertyBooleanNode hasFocusingNode = sectoriel.getHasFocusingNode();
        final PropertyTypeNode<BalayageCompoundNode.EnumFocusing, Focalisation> focusingTypeNode = sectoriel.getFocusingTypeNode();

        // Geometry comes from the global parametric part, shared by every rafale, while the
        // inspection face comes from the positioning of this rafale's transducer.
        final GeometrieNode geometrie = getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
        final EnumInspectionFaceNode inspectionFace = UiCalibrationBalayagePr.getTransducerPositionningNode(rafale).getEnumInspectionFaceNode();
        final FocalisationNode focalisationNode = sectoriel.getFocalisationNode();
        final TransducerNode sonde = rafale.getTransducerEmissionNode();
        // The static path has no presenter, so the three enable nodes run under
        // TrueActivity.get(), whereas the instance getters pass this presenter as the activity.
        final IActivity activity = TrueActivity.get();
        
        final IRONode<Boolean> enableFocusingDepthNode = buildEnableFocusingDepthNode(geometrie, inspectionFace, focalisationNode, activity);
        final IRONode<Boolean> enableFocusingParcoursUTNode = buildEnableFocusingParcoursUTNode(geometrie, inspectionFace, focalisationNode, activity);
        final IRONode<Boolean> enableFocusingDistanceNode = buildEnableFocusingDistanceNode(geometrie, inspectionFace, focalisationNode, sonde, activity);

        // Observes the sectoriel node; the dependencies make it verify again when the focusing
        // switch, the focusing type or any of the three enable flags changes.
        return new AValidatorNode<BalayageSectoriel>(sectoriel) {
            {
                addDependency(hasFocusingNode);
                addDependency(focusingTypeNode);

                // These enable nodes exist only for this validator, so they go through
                // addToInternal before being added as dependencies.
                addDependency(addToInternal(enableFocusingDepthNode));
                addDependency(addToInternal(enableFocusingParcoursUTNode));
                addDependency(addToInternal(enableFocusingDistanceNode));
            }

            @Override
            public boolean verify(BalayageSectoriel value) {

                boolean ret = true;

                // A null value or focusing switched off passes; otherwise the chosen type must be
                // enabled. Example: focusing on, type GROUPKEY_DISTANCE, emission transducer with
                // matricial decoupage makes the distance flag false, so the validator fails.
                if (value != null && hasFocusingNode.getValue()) {
                    final BalayageCompoundNode.EnumFocusing focusingType = focusingTypeNode.getValue();

                    // Any constant outside the three cases throws, so a new focusing type needs a
                    // case here and in the image-group listener.
                    switch(focusingType) {
                        case GROUPKEY_DEPTH:
                            ret = enableFocusingDepthNode.getValue();
                            break;
                        case GROUPKEY_SOUNDPATH:
                            ret = enableFocusingParcoursUTNode.getValue();
                            break;
                        case GROUPKEY_DISTANCE:
                            ret = enableFocusingDistanceNode.getValue();
                            break;
                        default:
                            throw new UnsupportedOperationException();
                    }
                }

                return ret;
            }
        };
    }

    /**
     * Builds on the first call only; later calls return the cached node whatever nodes are passed.
     */
    public BoundedNumberFieldValidatorNode<Double> getStepAngleValidatorNode(IRONode<Double> stepAngleNode, BalayageNode<Balayage> balayage) {
        if (this.stepAngleValidatorNode == null) {
            this.stepAngleValidatorNode = buildStepAngleValidatorNode(stepAngleNode, balayage);
        }
        return this.stepAngleValidatorNode;
    }

    /**
     * Builds a new node on each call, fixed to the sectorial scan type and run under
     * TrueActivity.get().
     */
    public static BoundedNumberFieldValidatorNode<Double> buildStepAngleValidatorNode(IRONode<Double> stepAngleNode, BalayageNode<Balayage> balayage) {
        return new StepAngleValidatorNode(stepAngleNode, balayage, TrueActivity.get(), UiCalibrationBalayage.EnumTypeBalayage.SECTORIEL);
    }

    /**
     * Built on first use against the desorientation node of the rafale that is current at that
     * moment.
     */
    public AValidatorNode<Integer> getNbPlanValidatorNode() {
        if (this.nbPlanValidatorNode == null) {
            this.nbPlanValidatorNode = buildNbPlanValidatorNode(getDesorientationNode());
        }
        return this.nbPlanValidatorNode;
    }

    /**
     * Bounds are inclusive: 1 and 100 pass, 0 and 101 fail.
     */
    public static AValidatorNode<Integer> buildNbPlanValidatorNode(DesorientationNode desorientationNode) {
        return new AValidatorNode<Integer>(desorientationNode.getNbPlanNode()) {
            @Override
            public boolean verify(Integer value) {
                return value >= 1 && value <= 100;
            }
        };
    }

    /**
     * Fails only when the start angle exceeds the end angle: 15 to 5 fails, while -10 to 10 and 5
     * to 5 pass; a null desorientation passes. The two angle dependencies make it verify again
     * when either angle changes alone.
     */
    public static AValidatorNode<Desorientation> buildAngleDesorientationNode(DesorientationNode desorientationNode) {

        return new AValidatorNode<Desorientation>(desorientationNode) {
            {
                addDependency(desorientationNode.getAngleDebutNode());
                addDependency(desorientationNode.getAngleFinNode());
            }

            @Override
            public boolean verify(Desorientation value) {

                boolean ret = true;

                if (value == null) {
                    ret = true;
                } else if (value.getAngleDebut() > value.getAngleFin()) {
                    ret = false;
                }

                return ret;
            }
        };
    }

    /**
     * Receives its own angle node first, then the opposite end angle and the presenter;
     * getEndAngleValidatorNode passes the same nodes in reverse order.
     */
    public AValidatorNode<Double> getStartAngleValidatorNode() {
        if (this.startAngleValidatorNode == null) {
            this.startAngleValidatorNode = new SectorialInitialAngleValidatorNode(
                getDesorientationNode().getAngleDebutNode(),
                getDesorientationNode().getAngleFinNode(),
                this
            );
        }
        return this.startAngleValidatorNode;
    }

    /**
     * Mirror of the start-angle getter: the end angle node comes first and the start angle node
     * second.
     */
    public AValidatorNode<Double> getEndAngleValidatorNode() {
        if (this.endAngleValidatorNode == null) {
            this.endAngleValidatorNode = new SectorialFinalAngleValidatorNode(
                getDesorientationNode().getAngleFinNode(), 
                getDesorientationNode().getAngleDebutNode(),
                this
            );
        }
        return this.endAngleValidatorNode;
    }

    /**
     * Example: topic Settings_FocalLaws_SectorialSweep_FocusingTab_Soundpath at 1000 ms gives
     * "COMMAND Settings_FocalLaws_SectorialSweep_FocusingTab_Soundpath noinfoclass noinfo TIME
     * 1000".
     */
    private String buildImageGroupLog(String topic) {
        return "COMMAND " + topic + " noinfoclass noinfo TIME " + System.currentTimeMillis();
    }
    
    /**
     * Lazily creates the listener that turns an image-group selection into an EventBus topic; the
     * same instance is returned on every call.
     */
    private PropertyChangeListener getImageGroupPCL() {
        if (this.imageGroupPCL == null) {
            this.imageGroupPCL = new PresenterPropertyChangeListener(this) {
    
                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
    
                    // Reads the selection from the component itself rather than from the event, so
                    // the handler sees the item as it is after the change.
                    final EnumFocusing focusingType = (EnumFocusing)getComponent().getImpactImageGroup().getSelectedItem();
    
                    // A cleared selection publishes nothing and writes no log line.
                    if (focusingType != null) {
    
                        final String depthTopic = "Settings_FocalLaws_SectorialSweep_FocusingTab_TrueDepth";
                        final String soundpathTopic = "Settings_FocalLaws_SectorialSweep_FocusingTab_Soundpath";
                        final String distanceTopic = "Settings_FocalLaws_SectorialSweep_FocusingTab_Projection";

                        String topic = null;
                        
                        if (focusingType.equals(EnumFocusing.GROUPKEY_DEPTH)) {
                            topic = depthTopic;
                        } else if (focusingType.equals(EnumFocusing.GROUPKEY_SOUNDPATH)) {
                            topic = soundpathTopic;
                        } else if (focusingType.equals(EnumFocusing.GROUPKEY_DISTANCE)) {
                            topic = distanceTopic;
                        } else {
                            throw new UnsupportedOperationException();
                        }
    
                        // The payload is null; the handlers below use only the selection state,
                        // and the published topic reaches any subscriber of that topic.
                        EventBus.publish(topic, null);
                                
                        // getClass() here is the anonymous listener subclass, so the logger is
                        // named after that inner class.
                        final Logger logger = Logger.getLogger(getClass().getName());
                        logger.info(buildImageGroupLog(topic));
                    }
                }
            };
        }
        return this.imageGroupPCL;
    }

    /**
     * Selects depth only when it is not already selected. If that selection fires the selectedItem
     * listener, the republished topic comes back here and the guard makes the second pass do
     * nothing, ending the round trip.
     */
    @EventTopicSubscriber(topic="Settings_FocalLaws_SectorialSweep_FocusingTab_TrueDepth")
    public void onBalayageSectorielDepthFocusingOption(String topic, Object event) {
        if (getComponent().getImpactImageGroup().getSelectedItem() != EnumFocusing.GROUPKEY_DEPTH) {
            getComponent().getImpactImageGroup().setSelectedItem(EnumFocusing.GROUPKEY_DEPTH);
        }
    }

    /**
     * Same guarded selection as the depth handler, for soundpath focusing.
     */
    @EventTopicSubscriber(topic="Settings_FocalLaws_SectorialSweep_FocusingTab_Soundpath")
    public void onBalayageSectorielSoundpathFocusingOption(String topic, Object event) {
        if (getComponent().getImpactImageGroup().getSelectedItem() != EnumFocusing.GROUPKEY_SOUNDPATH) {
            getComponent().getImpactImageGroup().setSelectedItem(EnumFocusing.GROUPKEY_SOUNDPATH);
        }
    }

    /**
     * Same guarded selection as the depth handler, for distance focusing.
     */
    @EventTopicSubscriber(topic="Settings_FocalLaws_SectorialSweep_FocusingTab_Projection")
    public void onBalayageSectorielDistanceFocusingOption(String topic, Object event) {
        if (getComponent().getImpactImageGroup().getSelectedItem() != EnumFocusing.GROUPKEY_DISTANCE) {
            getComponent().getImpactImageGroup().setSelectedItem(EnumFocusing.GROUPKEY_DISTANCE);
        }
    }

    /**
     * Built once from the global geometry, the face of the current transducer positioning and the
     * current sectoriel focalisation, with this presenter as the activity.
     */
    public IRONode<Boolean> getEnableFocusingDepthNode() {
        if (this.enableFocusingDepthNode == null) {
            this.enableFocusingDepthNode = buildEnableFocusingDepthNode(
                getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode(),
                getCurrentTransducerPositionningNode().getEnumInspectionFaceNode(),
                getBalayageSectorielNode().getFocalisationNode(),
                this
            );
        }
        return this.enableFocusingDepthNode;
    }

    /**
     * Adds the node to the activity's updates and recomputes it when geometry, face or
     * focalisation changes. The focalisation value is only checked for null; a fresh
     * FocalisationProfondeur model is created and passed to ImpactTools.matchFocusingGeometrie, so
     * the flag tells whether depth focusing fits, whatever variant is chosen now.
     */
    public static IRONode<Boolean> buildEnableFocusingDepthNode(GeometrieNode geometrie, EnumInspectionFaceNode inspectionFace, FocalisationNode focalisation, IActivity activity) {

        return new AComputeNode<Boolean>(Boolean.class, activity) {
            {
                activity.addActivityUpdate(this);
                addDependency(geometrie);
                addDependency(inspectionFace);
                addDependency(focalisation);
            }

            @Override
            public Boolean computePropertyValue() {

                Boolean ret = false;

                if (focalisation.getValue() == null) {
                    ret = false;
                } else {
                    final FocalisationProfondeur depth = (FocalisationProfondeur) getFacade().createModel(FocalisationProfondeur.class);
                    ret = ImpactTools.matchFocusingGeometrie(depth, (Geometrie) geometrie.getValue(), (EnumInspectionFace) inspectionFace.getValue());
                }

                return ret;
            }
        };
    }

    /**
     * Built once like the depth flag, against the nodes current at first call.
     */
    public IRONode<Boolean> getEnableFocusingParcoursUTNode() {
        if (this.enableFocusingParcoursUTNode == null) {
            this.enableFocusingParcoursUTNode = buildEnableFocusingParcoursUTNode(
                getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode(),
                getCurrentTransducerPositionningNode().getEnumInspectionFaceNode(),
                getBalayageSectorielNode().getFocalisationNode(),
                this
            );
        }
        return this.enableFocusingParcoursUTNode;
    }

    /**
     * Same scheme as the depth builder but tests a fresh FocalisationParcoursUT model; a null
     * focalisation gives false.
     */
    public static IRONode<Boolean> buildEnableFocusingParcoursUTNode(GeometrieNode geometrie, EnumInspectionFaceNode inspectionFace, FocalisationNode focalisation, IActivity activity) {

        return new AComputeNode<Boolean>(Boolean.class, activity) {
            {
                activity.addActivityUpdate(this);
                addDependency(geometrie);
                addDependency(inspectionFace);
                addDependency(focalisation);
            }

            @Override
            public Boolean computePropertyValue() {

                Boolean ret = false;

                if (focalisation.getValue() == null) {
                    ret = false;
                } else {
                    final FocalisationParcoursUT soundpath = (FocalisationParcoursUT) getFacade().createModel(FocalisationParcoursUT.class);
                    ret = ImpactTools.matchFocusingGeometrie(soundpath, (Geometrie) geometrie.getValue(), (EnumInspectionFace) inspectionFace.getValue());
                }

                return ret;
            }
        };
    }

    /**
     * Also passes the emission transducer of the current rafale, which the distance check needs.
     */
    public IRONode<Boolean> getEnableFocusingDistanceNode() {
        if (this.enableFocusingDistanceNode == null) {
            this.enableFocusingDistanceNode = buildEnableFocusingDistanceNode(
                getContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode(),
                getCurrentTransducerPositionningNode().getEnumInspectionFaceNode(),
                getBalayageSectorielNode().getFocalisationNode(),
                getCurrentRafaleNode().getTransducerEmissionNode(),
                this
            );
        }
        return this.enableFocusingDistanceNode;
    }

    /**
     * Same scheme plus a transducer test made before the geometry test: a null focalisation or a
     * matricial decoupage gives false whatever the geometry. The extra dependency on the probe's
     * decoupage node makes a change there recompute the flag.
     */
    public static IRONode<Boolean> buildEnableFocusingDistanceNode(
        GeometrieNode geometrie, EnumInspectionFaceNode inspectionFace,
        FocalisationNode focalisation, TransducerNode sonde, IActivity activity) {

        return new AComputeNode<Boolean>(Boolean.class, activity) {
            {
                activity.addActivityUpdate(this);
                addDependency(geometrie);
                addDependency(inspectionFace);
                addDependency(focalisation);
                addDependency(sonde);
                addDependency(sonde.getSondeNode().getDecoupageNode());
            }

            @Override
            public Boolean computePropertyValue() {

                Boolean ret = false;

                if (focalisation.getValue() == null) {
                    ret = false;
                } else if (ImpactTools.isDecoupageMatriciel((Transducer) sonde.getValue())) {
                    ret = false;
                } else {
                    final FocalisationDistance distance = (FocalisationDistance) getFacade().createModel(FocalisationDistance.class);
                    ret = ImpactTools.matchFocusingGeometrie(distance, (Geometrie) geometrie.getValue(), (EnumInspectionFace) inspectionFace.getValue());
                }

                return ret;
            }
        };
    }

    /**
     * Built once against the focalisation node of the rafale that is current at first call.
     */
    public IValidatorNode<Focalisation> getFocusingValidityNode() {

        if (this.focusingValidityNode == null) {
            this.focusingValidityNode = buildFocusingValidityNode(
                getBalayageSectorielNode().getFocalisationNode()
            );
        }

        return this.focusingValidityNode;
    }

    /**
     * Unlike the enable flags, this tests the focalisation actually chosen against geometry and
     * face; null passes. verify fetches geometry and the current transducer positioning again on
     * each call, so it follows whichever rafale is current.
     */
    public static IValidatorNode<Focalisation> buildFocusingValidityNode(FocalisationNode focalisationNode) {

        return new AValidatorNode<Focalisation>(focalisationNode) {
            {
                addDependency(getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode());
                addDependency(getCurrentTransducerPositionningNode().getEnumInspectionFaceNode());
            }

            @Override
            public boolean verify(Focalisation value) {
                return value == null ? true :
                    ImpactTools.matchFocusingGeometrie(
                        value, 
                        getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode().getValue(), 
                        getCurrentTransducerPositionningNode().getEnumInspectionFaceNode().getValue()
                    );
            }
        };
    }

    @Override
    public void install() {

        // Parent installation runs first, before any synchro is added here.
        super.install();

        // Two-way binding between the focusing switch and its selector.
        this.addSynchro(getBalayageSectorielNode().getHasFocusingNode().createSynchro(getComponent().getFocalisationEnableSelector(), "selectedItem"));

        // One-way: each enable flag sets the enabled property of its choice panel.
        this.addSynchro(getEnableFocusingDepthNode().createUniSynchro(getComponent().getImageChoicePanelDepth(), "enabled"));
        this.addSynchro(getEnableFocusingParcoursUTNode().createUniSynchro(getComponent().getImageChoicePanelSoundpath(), "enabled"));
        this.addSynchro(getEnableFocusingDistanceNode().createUniSynchro(getComponent().getImageChoicePanelDistance(), "enabled"));
        // Attached before the focusing-type synchro below, so any selectedItem change that synchro
        // causes also goes through the listener and publishes a topic.
        getComponent().getImpactImageGroup().addPropertyChangeListener("selectedItem", getImageGroupPCL());
        this.addSynchro(getBalayageSectorielNode().getFocusingTypeNode().createSynchro(getComponent().getImpactImageGroup(), "selectedItem"));

        // Each block of focusing parameters gets its visibility flag one way from its variant node
        // through ReadOnlyObjectPresentConverter(false).
        this.addSynchro(getFocalisationProfondeurNode().createUniSynchro (getComponent(), "depthFocusingParametersVisible", new ReadOnlyObjectPresentConverter(false)));
        // Length fields are bound through createMmInchNode wrappers rather than the raw nodes;
        // their unit labels follow the distance-unit preference further down.
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationProfondeurNode().getProfondeurDebutNode(), 1, 2).createSynchro(getComponent().getFtfFocalisationDebut(), "value"));
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationProfondeurNode().getProfondeurFinNode(), 1, 2).createSynchro(getComponent().getFtfFocalisationFin(), "value"));
        
        this.addSynchro(getFocalisationParcoursUTNode().createUniSynchro(getComponent(), "soundpathFocusingParametersVisible", new ReadOnlyObjectPresentConverter(false)));
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationParcoursUTNode().getProfondeurTrajetNode(), 1, 2).createSynchro(getComponent().getFtfFocalisationTrajet(), "value"));

        this.addSynchro(getFocalisationDistanceNode().createUniSynchro(getComponent(), "distanceFocusingParametersVisible", new ReadOnlyObjectPresentConverter(false)));
        this.addSynchro(NodeFactory.getInstance().createMmInchNode(getFocalisationDistanceNode().getDistanceDebutNode(), 1, 2).createSynchro(getComponent().getFtfFocalisationDistance(), "value"));
        // The tilt angle is bound directly without an mm/inch wrapper, yet it shares the decimal
        // format of the length fields.
        this.addSynchro(getFocalisationDistanceNode().getAngleInclinaisonNode().createSynchro(getComponent().getFtfFocalisationAngleInclinaison(), "value"));

        // The visibility of the desorientation panel is driven by the DecMultiMatricielNode of the
        // current emission transducer.
        this.addSynchro(getDecMultiMatricielNode().createUniSynchro(getComponent().getPnlDesorientation(), "visible", new ReadOnlyObjectPresentConverter(false)));
        this.addSynchro(getBalayageSectorielNode().getHasDesorientationNode().createSynchro(getComponent().getDesorientationSelector(), "selectedItem"));
        // Start, end and step angles are two-way bound and each carries its validator; the step
        // validator is given the balayage node of the current calibration.
        this.addSynchro(getDesorientationNode().getAngleDebutNode().createSynchro(getComponent().getFtfDesorientationAngleDebut(), "value", getStartAngleValidatorNode()));
        this.addSynchro(getDesorientationNode().getAngleFinNode().createSynchro(getComponent().getFtfDesorientationAngleFin(), "value", getEndAngleValidatorNode()));
        this.addSynchro(getDesorientationNode().getPasAngulaireNode().createSynchro(getComponent().getFtfDesorientationPasAngulaire(), "value", getStepAngleValidatorNode(getDesorientationNode().getPasAngulaireNode(), getCalibrationBalayageNode().getBalayageNode())));
        // The plane count flows only from model to field, and the field's colour follows the 1 to
        // 100 validator.
        this.addSynchro(getDesorientationNode().getNbPlanNode().createUniSynchro(getComponent().getFtfDesorientationNbPlan(), "value"));
        this.addSynchro(getNbPlanValidatorNode().createUniColorSynchro(getComponent().getFtfDesorientationNbPlan()));
        
        // The three angle fields are editable only while the desorientation switch is on.
        this.addSynchro(getBalayageSectorielNode().getHasDesorientationNode().createUniSynchro(getComponent().getFtfDesorientationAngleDebut(), "enabled"));
        this.addSynchro(getBalayageSectorielNode().getHasDesorientationNode().createUniSynchro(getComponent().getFtfDesorientationAngleFin(), "enabled"));
        this.addSynchro(getBalayageSectorielNode().getHasDesorientationNode().createUniSynchro(getComponent().getFtfDesorientationPasAngulaire(), "enabled"));

        // The unit labels of the four length fields show the distance unit set in preferences.
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblFocalisationDebutUnit(), "value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblFocalisationFinUnit(), "value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblFocalisationTrajetUnit(), "value"));
        this.addSynchro(getContext().getPreferencesNode().getDistanceUnitNode().createSynchro(getComponent().getLblFocalisationDistanceUnit(), "value"));

        // Each field receives its format from getDecimalFormatNode(2, 2), in a one-way binding.
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createUniSynchro(getComponent().getFtfFocalisationDebut(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createUniSynchro(getComponent().getFtfFocalisationFin(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createUniSynchro(getComponent().getFtfFocalisationTrajet(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createUniSynchro(getComponent().getFtfFocalisationDistance(), "decimalFormat"));
        this.addSynchro(getContext().getPreferencesNode().getDecimalFormatNode(2, 2).createUniSynchro(getComponent().getFtfFocalisationAngleInclinaison(), "decimalFormat"));

        // The rafale is resolved from the current index once, here, so this status-message synchro
        // stays on that rafale.
        this.addSynchro(getRafaleNodeAt(DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty().getValue().intValue()).getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFocalisationStatusNode().createUniSynchro(getComponent().getLblOptionsMsg(), "value"));

        // Focusing validity is shown only through the validMode of the depth choice panel.
        this.addSynchro(getFocusingValidityNode().createUniSynchro(getComponent().getImageChoicePanelDepth(), "validMode"));
        
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void validateModel() {
    }

    /**
     * These helpers resolve the chain again from the current rafale on each call, while the cached
     * nodes keep the rafale that was current when they were built.
     */
    private final FocalisationProfondeurNode getFocalisationProfondeurNode() {
        return getBalayageSectorielNode().getFocalisationNode().getFocalisationProfondeurNode();
    }

    private final FocalisationParcoursUTNode getFocalisationParcoursUTNode() {
        return getBalayageSectorielNode().getFocalisationNode().getFocalisationParcoursUTNode();
    }

    private final FocalisationDistanceNode getFocalisationDistanceNode() {
        return getBalayageSectorielNode().getFocalisationNode().getFocalisationDistanceNode();
    }

    private DesorientationNode getDesorientationNode() {
        return getBalayageSectorielNode().getDesorientationNode();
    }

    private BalayageSectorielNode getBalayageSectorielNode() {
        return getCalibrationBalayageNode().getBalayageNode().getBalayageSectorielNode();
    }

    /**
     * Reads the current rafale from DefaultContext's global context rather than from this
     * presenter's context.
     */
    private RafaleNode getRafaleNode() {
        return DefaultContext.getGlobalContext().getCurrentRafaleNode();
    }

    private CalibrationBalayageNode getCalibrationBalayageNode() {
        return getRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode();
    }

    /**
     * Follows the current rafale through the emission transducer's probe and decoupage nodes to
     * its matricial multi node.
     */
    private DecMultiMatricielNode getDecMultiMatricielNode() {
        return getContext().getCurrentRafaleNode().getTransducerEmissionNode().getSondeNode().getDecoupageNode().getDecMultiNode().getDecMultiMatricielNode();
    }

    /**
     * Static so the static builders can use it; looks up the positioning map with the current
     * rafale's emission transducer as key.
     */
    private static TransducerPositionningNode getCurrentTransducerPositionningNode() {
        final TransducerNode currentTransducer = getCurrentRafaleNode().getTransducerEmissionNode();
        return getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode().getElementNode(currentTransducer);
    }
}
