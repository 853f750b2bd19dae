/*
 * Presenter for the trajectory settings panel, built on the MotionContext it takes from the
 * distance presenter. Its static builders assemble validation for a motion trajectory: a combined
 * validator over both axes, the coder input assignments and the trajectory type, and a separate
 * validity node that caps the number of acquisition positions. At install it ties the visibility
 * of each axis panel to the trajectory type. It also listens to the first axis time step so that
 * acquisition information follows it. The combined validator and the time-step listener are each
 * built lazily on first request, then cached.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.ExternalValidatorNode;
import fr.pelnenia.impact.core.node.IMultiValidatorNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidatorNode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.position.IAxisPositionAccessor;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiTrajectory;
import fr.pelnenia.impact.presenter.converter.AForwardConverter;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.presenter.tools.APresenterEx;
import fr.pelnenia.impact.uimodel.CalibrationBalayage;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.FTP;
import fr.pelnenia.impact.uimodel.MotionTrajectory;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;

public class UiTrajectoryPr extends AContextPresenter<UiTrajectory, MotionContext> {

    /**
     * Upper bound on scan positions multiplied by increment positions. For example, 5000 scan
     * positions times 5000 increment positions gives 25,000,000 and passes; 5001 times 5000 fails.
     */
    private static final int MAX_POSITION_COUNT = 25000000;

    /**
     * Cached result of buildValidatorNode, filled on the first getValidatorNode call from the
     * context nodes of that moment.
     */
    private IMultiValidatorNode validatorNode;
    /**
     * Time-step listener, created and registered with addActivityUpdate only on the first
     * getPclStep call.
     */
    private PresenterPropertyChangeListener pclStep;

    /**
     * Construit le noeud de validation.
     *
     * @param pieceParametriqueNode
     * @param motionTrajectoryNode
     * @param codeurNode
     * @param transducerListNode
     * @return Noeud de validation
     */
    public static IMultiValidatorNode buildValidatorNode(final PieceParametriqueNode pieceParametriqueNode,
            final MotionTrajectoryNode motionTrajectoryNode, final CodeurNode codeurNode,
            final ListPropertyNode<Transducer> transducerListNode) {
        // Sub-validators are added in this order: first axis, second axis, coder input
        // assignments, then trajectory type.
        IMultiValidatorNode multiValidatorNode = NodeFactory.getInstance().createMultiValidatorNode();

        // First Axis
        multiValidatorNode.addValidatorNode(UiTrajectoryFirstAxisPr.buildValidatorNode(pieceParametriqueNode,
                motionTrajectoryNode, codeurNode));

        // Second Axis
        RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode()
                .getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, 0);
        // The second axis check uses the burst at index 0 of the global context's calibration
        // burst list, not a node passed in by the caller.
        multiValidatorNode.addValidatorNode(UiTrajectorySecondAxisPr.buildValidatorNode(motionTrajectoryNode, codeurNode,
                rafaleNode));

        // Coder input assignments
        multiValidatorNode.addValidatorNode(buildCoderInputAssignmentsValidatorNode(motionTrajectoryNode, codeurNode));

        // Type Trajectory
        multiValidatorNode.addValidatorNode(UiTrajectoryTypePr.buildValidatorNode(motionTrajectoryNode
                .getTypeTrajectoryNode(), transducerListNode, codeurNode, pieceParametriqueNode.getGeometrieNode(),
                TrueActivity.get()));

        return multiValidatorNode;
    }

    /**
     * Construit un validator ready-only qui vérifie que chaque axe d'une trajectoire est bien associé à un axe coder
     * géré par la meca.
     *
     * @param motionTrajectoryNode
     * @param codeurNode
     * @return Un Validator ready Only
     */
    private static IValidatorNode<MotionTrajectory> buildCoderInputAssignmentsValidatorNode(final MotionTrajectoryNode motionTrajectoryNode,
            final CodeurNode codeurNode) {
        // These nodes are held in final locals so the anonymous validator below can both read them
        // and declare them as dependencies.
        INode typeTrajectoryNode = motionTrajectoryNode.getTypeTrajectoryNode();
        INode codeurMecaTypeNode = codeurNode.getCodeurMecaNode().getTypeNode();
        IntegerPropertyNode firstEncodedAxisInputNode = motionTrajectoryNode.getFirstAxisNode().getEncodedAxisNode()
                .getInputNode();
        IntegerPropertyNode secondEncodedAxisInputNode = motionTrajectoryNode.getSecondAxisNode().getEncodedAxisNode()
                .getInputNode();

        // Attached to the trajectory node, so its result is recomputed whenever the trajectory
        // type, the mechanic coder type, the coder axis list or either encoded input changes.
        return new AValidatorNode<MotionTrajectory>(motionTrajectoryNode) {
            {
                addDependency((IRONode) typeTrajectoryNode);
                addDependency((IRONode) codeurMecaTypeNode);
                // Ajout d'une dépendance sur la liste des axes du codeur.
                addDependency(codeurNode.getAxeListNode());
                addDependency((IRONode) firstEncodedAxisInputNode);
                addDependency((IRONode) secondEncodedAxisInputNode);
            }

            // An input index counts as assigned only if it is non-null and
            // ImpactTools.findCoderAxis finds that axis in the coder's current value, which is
            // read again on each call.
            private boolean isInputAssignmentValid(Integer axisIndex) {
                boolean result = axisIndex != null;
                result = result && ImpactTools.findCoderAxis((Codeur) codeurNode.getValue(), axisIndex) != null;

                return result;
            }

            @Override
            public boolean verify(MotionTrajectory value) {
                // The verify argument is not used; every input is read from the dependency nodes.
                EnumTypeTrajectory typeTrajectory = (EnumTypeTrajectory) ((IRONode) typeTrajectoryNode).getValue();
                CodeurMecaNode.CoderMecaType coderMecaType = (CodeurMecaNode.CoderMecaType) ((IRONode) codeurMecaTypeNode)
                        .getValue();

                boolean result = false;
                Integer firstEncodedAxisInput = (Integer) ((IRONode) firstEncodedAxisInputNode).getValue();
                Integer secondEncodedAxisInput = (Integer) ((IRONode) secondEncodedAxisInputNode).getValue();

                // Time trajectories use no encoded axis, so their assignments always pass.
                if (typeTrajectory == EnumTypeTrajectory.TIME) {
                    result = true;
                } else if (typeTrajectory == EnumTypeTrajectory.ONE_LINE_SCAN) {
                    if (coderMecaType == null) {
                        result = false;
                    } else {
                        switch (coderMecaType) {
                        case OneAxis:
                        case RollScan:
                        case TwoAxis:
                        case Nozzle:
                            result = isInputAssignmentValid(firstEncodedAxisInput);
                            break;
                        case BrasSinus:
                            result = false;
                            break;
                        default:
                            // Any enum constant not handled by the cases above throws instead of
                            // returning a result.
                            throw new UnsupportedOperationException();
                        }
                    }
                } else if (typeTrajectory == EnumTypeTrajectory.RASTER_SCAN) {
                    if (coderMecaType == null) {
                        result = false;
                    } else {
                        switch (coderMecaType) {
                        case OneAxis:
                        case RollScan:
                            // For one-axis and roll-scan mechanics in raster scan, only the first
                            // input is required to designate an axis of the coder, and the second
                            // input is ignored.
                            result = isInputAssignmentValid(firstEncodedAxisInput);
                            break;
                        case TwoAxis:
                        case Nozzle:
                            // Both inputs must be valid and distinct, so inputs 0 and 1 pass while
                            // 1 and 1 fail. The short-circuit && ensures intValue is reached only
                            // after both values are non-null.
                            result = isInputAssignmentValid(firstEncodedAxisInput);
                            result = result && isInputAssignmentValid(secondEncodedAxisInput);
                            result = result && firstEncodedAxisInput.intValue() != secondEncodedAxisInput.intValue();
                            break;
                        case BrasSinus:
                            result = false;
                            break;
                        default:
                            throw new UnsupportedOperationException();
                        }
                    }
                } else if (typeTrajectory == EnumTypeTrajectory.PAINT_BRUSH) {
                    if (coderMecaType == null) {
                        result = false;
                    } else {
                        switch (coderMecaType) {
                        case OneAxis:
                        case RollScan:
                        case TwoAxis:
                        case Nozzle:
                            result = false;
                            break;
                        case BrasSinus:
                            result = true;
                            break;
                        default:
                            throw new UnsupportedOperationException();
                        }
                    }
                } else {
                    // A null trajectory type also ends up here, because every branch above
                    // compares it by identity.
                    throw new UnsupportedOperationException();
                }

                return result;
            }
        };
    }

    /**
     * Contruit le noeud en lecture seule qui spécifie si le nombre de positions est atteint par les trajections.
     *
     * @param trajectoryNode
     * @param transducerReferenceNode
     * @param rafaleNode
     * @return Le noeud de validation en lecture seule.
     */
    public static IValidityNode buildPositionCountValidityNode(final MotionTrajectoryNode trajectoryNode,
            final ATransducerReferenceNode<? extends TransducerReference> transducerReferenceNode,
            final RafaleNode rafaleNode) {
        // The dependencies cover every input that changes the position count. These are the
        // electronic scanning angle and step, the FTP width and X pixel count, and the ATFM zone
        // width and profile X pixel count. They also include the linear multi-element pitch, and
        // the distance and step of both encoded axes and of the second axis increment.
        return new ExternalValidatorNode<MotionTrajectory>(trajectoryNode) {
            {
                addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                        .getBalayageElectroniqueNode().getAngleNode());
                addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                        .getBalayageElectroniqueNode().getPasNode());

                addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                        .getFTPNode().getLargeurNode());
                addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                        .getFTPNode().getFtpInfoNode().getCountOfPixelXNode());

                addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                        .getATFMNode().getZoneInspectionWidthNode());
                addDependency(rafaleNode.getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode()
                        .getATFMNode().getZoneProfileFtpInfoNode().getCountOfPixelXNode());

                addDependency(rafaleNode.getTransducerEmissionNode().getSondeNode().getDecoupageNode().getDecMultiNode()
                        .getDecMultiLineaireNode().getPitchNode());

                addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getDistanceNode());
                addDependency(trajectoryNode.getFirstAxisNode().getEncodedAxisNode().getStepNode());
                addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getDistanceNode());
                addDependency(trajectoryNode.getSecondAxisNode().getEncodedAxisNode().getStepNode());
                addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getDistanceNode());
                addDependency(trajectoryNode.getSecondAxisNode().getIncrementAxisNode().getStepNode());
            }

            @Override
            public boolean verify(MotionTrajectory value) {
                // The limit is only checked when enough data exists. A null trajectory, a missing
                // transducer reference, an FTP scan without FTP info, or a missing position
                // accessor each count as valid.
                if (value == null) {
                    return true;
                }

                Rafale rafale = (Rafale) rafaleNode.getValue();
                TransducerReference transducerReference = (TransducerReference) transducerReferenceNode.getValue();
                if(transducerReference == null){
                	return true;
                }
                // An FTP scan with no FTP info has nothing to count positions from, so it is
                // accepted here rather than failing further down.
                if (ImpactTools.isBalayageFTP(rafale)) {
                    FTP ftpBalayage = (FTP) ((CalibrationBalayage) rafale.getCalibTirs()).getBalayage();
                    if (ftpBalayage.getFtpInfo() == null) {
                        return true;
                    }
                }

                IAxisPositionAccessor incrementPositionAccessor = null;
                // The scan-direction accessor comes from the trajectory alone. The increment
                // accessor below depends on whether the burst is in carto mode.
                IAxisPositionAccessor scanPositionAccessor = ImpactTools
                        .buildScanningPositionAccessor(value);

                boolean carto = ImpactTools.isCarto(rafale.getTransducerEmission(), value, rafale);
                if (carto) {
                    // In carto mode the impact count is shots times sequences, for example 4 shots
                    // and 2 sequences give 8. That count and the transducer orientation are passed
                    // to the carto increment accessor.
                    int impactsCount = ImpactTools.getShotCount(rafale) * ImpactTools.getSequenceCount(rafale);
                    incrementPositionAccessor = ImpactTools.buildCartoIncrementPositionAccessor(
                            value, transducerReference.getOrientation(), rafale, impactsCount);
                } else {
                    incrementPositionAccessor = ImpactTools
                            .buildIncrementPositionAccessor(value);
                }

                // When ImpactTools cannot build either accessor, the count is unknown and the
                // limit is not enforced.
                if (scanPositionAccessor == null || incrementPositionAccessor == null) {
                    return true;
                }

                // The limit is inclusive: a product of exactly MAX_POSITION_COUNT is valid.
                return scanPositionAccessor.getPositionCount() * incrementPositionAccessor.getPositionCount() <= MAX_POSITION_COUNT;
            }
        };
    }

    /**
     * Constructeur de la classe {@link UiTrajectoryPr}.
     *
     * @param composite
     */
    public UiTrajectoryPr(final UiTrajectory composite) {
        // Stores the view only; the context and validators are built later.
        super(composite);
    }

    public IMultiValidatorNode getValidatorNode() {
        // The context must already be available on the first call. Later calls return the same
        // node even if the context's nodes have since been replaced.
        if (validatorNode == null) {
            validatorNode = buildValidatorNode(getContext().getPieceParametriqueNode(), getContext()
                    .getTrajectoryNode(), getContext().getCodeurNode(), getContext().getTransducerListNode());
        }
        return validatorNode;
    }

    /**
     * Nothing needs to be prepared before the model is initialised.
     */
    @Override
    public void preInitModel() {
    }

    @Override
    public MotionContext createContext() {
        // Reuses the distance presenter's context, so both presenters work on the same trajectory
        // and coder nodes.
        return getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getContext();
    }

    /**
     * Retourne le listener sur le pas de temps.
     * @return le listener sur le pas de temps
     */
    private PresenterPropertyChangeListener getPclStep(){
        // Lazy creation means repeated calls, such as the two in install, register the listener
        // with addActivityUpdate only once.
        if(pclStep == null){
            pclStep = new PresenterPropertyChangeListener(this) {

                @Override
                public void propertyChangeRoutine(PropertyChangeEvent evt) {
                   // A property change and entering the routine both run the same update, so the
                   // application sees the current step as well as later changes.
                   this.update();
                }

                private void update() {
                    // A null step is skipped; any other value is passed to the application's
                    // acquisition information as the timer frequency input.
                    if (this.getTriggerTimeStepNode().getValue() != null) {
                        APresenterEx.getApplication().updateAcquisitionInformationWithTimerFrequency(
                                this.getTriggerTimeStepNode().getValue());
                    }

                }

                @SuppressWarnings("unchecked")
                private IRONode<Double> getTriggerTimeStepNode() {
                    // The node path is resolved from the context on each access rather than being
                    // held in a field.
                    return UiTrajectoryPr.this.getContext().getMotionNode().getTrajectoryNode()
                            .getFirstAxisNode().getTimeAxisNode().getStepNode();
                }

                @Override
                public void entryRoutine() {
                    this.update();
                }

            };
            addActivityUpdate(pclStep);
        }
        return pclStep;
    }

    @Override
    public void install() {
        super.install();

        // The first axis panel is hidden only for TIME trajectories. The converter ignores its
        // argument and reads the type node again.
        addSynchro(getContext().getTrajectoryNode().getTypeTrajectoryNode().createUniSynchro(getComponent()
                .getFirstAxisPanel(), "visible", new AForwardConverter<EnumTypeTrajectory, Boolean>() {

            @Override
            public Boolean convertForward(EnumTypeTrajectory value) {
                return getContext().getTrajectoryNode().getTypeTrajectoryNode()
                        .getValue() != EnumTypeTrajectory.TIME;
            }
        }));

        // The second axis panel is shown only for RASTER_SCAN, matching the validator, which
        // requires a second input only in that mode.
        addSynchro(getContext().getTrajectoryNode().getTypeTrajectoryNode().createUniSynchro(getComponent()
                .getSecondAxisPanel(), "visible", new AForwardConverter<EnumTypeTrajectory, Boolean>() {

            @Override
            public Boolean convertForward(EnumTypeTrajectory value) {
                return getContext().getTrajectoryNode().getTypeTrajectoryNode()
                        .getValue() == EnumTypeTrajectory.RASTER_SCAN;
            }
        }));

        // The listener is bound to the "value" property of the first axis time-step node, reached
        // through the motion node's trajectory.
        getContext().getMotionNode().getTrajectoryNode().getFirstAxisNode().getTimeAxisNode().getStepNode().
            addPropertyChangeListener("value", getPclStep());
        // This calls update with the presenter as argument. That is the listener's inherited
        // method, not the private no-argument update defined above.
        getPclStep().update(this);


    }
}
