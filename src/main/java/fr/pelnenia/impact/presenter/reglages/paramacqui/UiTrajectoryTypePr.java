/*
 * Presenter for the trajectory-type settings panel: it binds the automatic-selection button, the
 * trajectory-type combo box and the pattern icon label to the trajectory nodes of a shared
 * MotionContext. A derived boolean node tells whether any transducer currently has a TOFD probe
 * configuration. That flag, the encoder (Codeur) kind and the part geometry together decide which
 * trajectory types are allowed, and that set feeds both the combo's choices and a validator that
 * colors the combo. A listener keeps the trigger type consistent with the chosen trajectory type.
 * The derived nodes are built lazily and cached in fields, so they are shared between the bindings
 * and the auto-invalidation trigger.
 */
package fr.pelnenia.impact.presenter.reglages.paramacqui;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.context.MotionContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.AValidatorNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IValidityNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.CodeurNode;
import fr.pelnenia.impact.core.node.model.EnumOrientationNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.PresenterPropertyChangeListener;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.paramacqui.UiTrajectoryType;
import fr.pelnenia.impact.presenter.tools.AContextPresenter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.combobox.EnumImpactComboBox;
import fr.pelnenia.impact.uimodel.BrasSinus;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.Codeur;
import fr.pelnenia.impact.uimodel.CodeurMeca;
import fr.pelnenia.impact.uimodel.CodeurTemps;
import fr.pelnenia.impact.uimodel.ConfigSondeTOFD;
import fr.pelnenia.impact.uimodel.ConfigurationSonde;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumTypeTrajectory;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.NozzleCoder;
import fr.pelnenia.impact.uimodel.OneAxisCoder;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.RollScanCoder;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TwoAxisCoder;
import fr.pelnenia.impact.util.CaptureAutoTools;
import fr.pelnenia.impact.util.ImpactTools;

import java.beans.PropertyChangeEvent;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.Icon;

import org.jdesktop.beansbinding.Converter;

/**
 * Typed on the Swing component it drives and on MotionContext, which it borrows from the distance
 * presenter rather than building its own.
 */
public class UiTrajectoryTypePr extends AContextPresenter<UiTrajectoryType, MotionContext> {

    /**
     * Lazily built caches; each stays null until its getter is first called, and then that one
     * instance is reused.
     */
    private IRONode<Icon> trajectoryPatternIconNode;
    private IRONode<Set<EnumTypeTrajectory>> availableTrajectoryTypeSetNode;
    private IRONode<Boolean> containsTOFDNode;
    private AMultiInvalidationTrigger autoInvalidationTrigger;

    /**
     * Builds a validator over the selected trajectory type that passes only when the type belongs
     * to the already-built available set, as used by install for coloring the combo.
     */
    private static IValidityNode buildTypeTrajectoryValidityNode(IRONode<EnumTypeTrajectory> typeTrajectoryNode,
            IRONode<Set<EnumTypeTrajectory>> availableTrajectoryTypeSetNode,
            IActivity activity) {
        return new AValidatorNode<EnumTypeTrajectory>(typeTrajectoryNode, activity) {

            {
                // The validator's own input is only the type node, so this extra dependency makes
                // it re-verify when the allowed set changes, e.g. switching to a CodeurTemps
                // shrinks the set to {TIME} and a kept RASTER_SCAN selection turns invalid.
                addDependency(availableTrajectoryTypeSetNode);
            }

            @Override
            public boolean verify(EnumTypeTrajectory typeTrajectory) {
                Set<EnumTypeTrajectory> trajectorySet = availableTrajectoryTypeSetNode.getValue();
                return trajectorySet.contains(typeTrajectory);
            }

        };
    }

    /**
     * Standalone variant for callers outside a presenter: from raw transducer, encoder and
     * geometry nodes it builds its own TOFD flag and available-set nodes, then attaches them to
     * the validator as internal nodes.
     */
    public static IValidityNode buildValidatorNode(IRONode<EnumTypeTrajectory> typeTrajectoryNode,
            ListPropertyNode<Transducer> transducerListNode,
            CodeurNode codeurNode,
            GeometrieNode geometrieNode,
            IActivity activity) {
        IRONode<Boolean> containsTOFDNode = buildContainsTOFDNode(transducerListNode, activity);
        IRONode<Set<EnumTypeTrajectory>> availableTrajectoryTypeSetNode = buildAvailableTrajectoryTypeSetNode(codeurNode, geometrieNode, containsTOFDNode, activity);
        return new AValidatorNode<EnumTypeTrajectory>(typeTrajectoryNode, activity) {

            {
                addDependency(availableTrajectoryTypeSetNode);

                // Properly set the node hierarchy
                addToInternal(containsTOFDNode);
                addToInternal(availableTrajectoryTypeSetNode);
            }

            @Override
            public boolean verify(EnumTypeTrajectory typeTrajectory) {
                Set<EnumTypeTrajectory> trajectorySet = availableTrajectoryTypeSetNode.getValue();
                return trajectorySet.contains(typeTrajectory);
            }

        };
    }

    public UiTrajectoryTypePr(UiTrajectoryType component) {
        super(component);
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void install() {
        // The base install runs first so that the context and synchro machinery exist before the
        // bindings below are added.
        super.install();
        // The same combo box receives three bindings: the selected value, its list of choices and
        // its validity color.
        EnumImpactComboBox trajectoryTypeSelector = getComponent().getTrajectoryTypeSelector();

        // Trajectory type automatic selection
        addSynchro(getContext().getTrajectoryNode().getAutoNode().createSynchro(getComponent().getTrajectoryAutoButton(), "selected"));

        // Trajectory type
        addSynchro(getContext().getTrajectoryNode().getTypeTrajectoryNode().createSynchro(trajectoryTypeSelector, "selectedItem",
                new Converter<EnumTypeTrajectory, EnumTypeTrajectory>() {

                    // Values pass through unchanged in both directions; the converter exists only
                    // for the side effect in convertReverse.
                    @Override
                    public EnumTypeTrajectory convertForward(EnumTypeTrajectory typeTrajectory) {
                        return typeTrajectory;
                    }

                    @Override
                    public EnumTypeTrajectory convertReverse(EnumTypeTrajectory typeTrajectory) {
                        // Called when the value flows from the combo back into the node, i.e. a
                        // choice made in the widget, so automatic selection is switched off before
                        // the manual value is stored.
                        getContext().getTrajectoryNode().getAutoNode().setValue(false);
                        return typeTrajectory;
                    }

                }));

        // The combo's offered values track the computed set, so only types valid for the current
        // encoder, geometry and TOFD state are listed.
        addSynchro(getAvailableTrajectoryTypeSetNode().createUniSynchro(trajectoryTypeSelector, "availableValues"));
        // A fresh validator is built on each install, tied to the cached available-set node so
        // both bindings read one computation.
        addSynchro(buildTypeTrajectoryValidityNode(getContext().getTrajectoryNode().getTypeTrajectoryNode(),getAvailableTrajectoryTypeSetNode(),this).createUniColorSynchro(trajectoryTypeSelector));

        // Trajectory pattern
        addSynchro(getTrajectoryPatternIconNode().createUniSynchro(getComponent().getTrajectoryPatternLabel(), "icon"));

        // Listeners
        getContext().getTrajectoryNode().getTypeTrajectoryNode().addPropertyChangeListener("value", new PresenterPropertyChangeListener(this) {

            @Override
            public void propertyChangeRoutine(final PropertyChangeEvent evt) {
                // Trigger rules: TIME always forces a Time trigger; a scan type forces an Axis
                // trigger only when leaving TIME, so e.g. TIME to RASTER_SCAN sets Axis while
                // ONE_LINE_SCAN to RASTER_SCAN leaves the trigger as it was.
                EnumTypeTrajectory newValue = (EnumTypeTrajectory)evt.getNewValue();
                EnumTypeTrajectory oldValue = (EnumTypeTrajectory)evt.getOldValue();
                switch (newValue) {
                    case ONE_LINE_SCAN:
                    case PAINT_BRUSH:
                    case RASTER_SCAN:
                        if (oldValue.equals(EnumTypeTrajectory.TIME)) {
                            getContext().getTrajectoryNode().getTriggerNode().getTypeNode().setValue(MotionTriggerNode.TriggerType.Axis);
                        }
                        break;
                    case TIME:
                        getContext().getTrajectoryNode().getTriggerNode().getTypeNode().setValue(MotionTriggerNode.TriggerType.Time);
                        break;
                    default:
                        // Every EnumTypeTrajectory constant must have a case here; any other value
                        // ends in a RuntimeException.
                        throw new RuntimeException();
                }
            }
        });
    }

    @Override
    public MotionContext createContext() {
        // The context comes from the distance panel's presenter, so both presenters read and write
        // the same MotionContext nodes.
        return getPresenter(getFrameImpact().getUiReglage().getUiDistance(), UiDistancePr.class).getContext();
    }

    /**
     * Cached so the available-set node and the auto-invalidation trigger depend on one shared TOFD
     * flag node.
     */
    private IRONode<Boolean> getContainsTOFDNode() {
        if (containsTOFDNode == null) {
            containsTOFDNode = buildContainsTOFDNode(getContext().getTransducerListNode(), this);
        }
        return containsTOFDNode;
    }

    /**
     * Computes true as soon as one transducer in the list has a ConfigSondeTOFD probe
     * configuration, false otherwise, including for an empty list.
     */
    public static IRONode<Boolean> buildContainsTOFDNode(final ListPropertyNode<Transducer> transducerListNode,
            final IActivity activity) {
        return new AComputeNode<Boolean>(Boolean.class, activity, transducerListNode) {

            {
                // Depend on the probe configuration of every possible transducer
                for (int i : MathUtil.count(GekkoUtil.getApplication().getAppProperties().getCountOfTransducerMax())) {
                    // Dependencies cover every slot up to the application's maximum transducer
                    // count, not just the current size, so a configuration change in any slot
                    // triggers recomputation; this assumes getNodeAt yields a TransducerNode for
                    // each such index.
                    addDependency(((TransducerNode)transducerListNode.getNodeAt(Transducer.class, i)).getSondeNode().getConfigurationSondeNode());
                }
                // Registered with the activity so the node takes part in its update cycle.
                activity.addActivityUpdate(this);
            }

            @Override
            public Boolean computePropertyValue() {
                boolean output = false;
                // Only the current list size is scanned and the loop stops at the first TOFD
                // match, e.g. with three transducers where the second is TOFD it returns true
                // after two iterations.
                for (int i : MathUtil.count(transducerListNode.size())) {
                    TransducerNode transducerNode = (TransducerNode)transducerListNode.getNodeAt(Transducer.class, i);
                    ConfigurationSonde configurationSonde = (ConfigurationSonde)transducerNode.getSondeNode().getConfigurationSondeNode().getValue();
                    if (configurationSonde instanceof ConfigSondeTOFD) {
                        output = true;
                        break;
                    }
                }
                return output;
            }

        };

    }

    /**
     * Lazily built trigger that turns off automatic selection once any watched value departs from
     * what CaptureAutoTools derives from the current encoder: the trigger type, both axis types,
     * or the axis type that also depends on the TOFD flag.
     */
    public AMultiInvalidationTrigger getAutoInvalidationTrigger() {
        if (autoInvalidationTrigger == null) {
            final CodeurNode codeurNode = getContext().getCodeurNode();
            final MotionTriggerNode triggerNode = getContext().getTrajectoryNode().getTriggerNode();
            final TrajectoryAxisNode firstAxisNode = getContext().getTrajectoryNode().getFirstAxisNode();
            final TrajectoryAxisNode secondAxisNode = getContext().getTrajectoryNode().getSecondAxisNode();
            final IRONode<Boolean> containsTOFDNode = getContainsTOFDNode();
            final BooleanPropertyNode autoNode = getContext().getTrajectoryNode().getAutoNode();
            autoInvalidationTrigger = new AMultiInvalidationTrigger(this) {

                @Override
                public void invalidated() {
                    // When automatic selection is already off, nothing is compared or changed.
                    if (autoNode.getValue()) {
                        final MotionTriggerNode.TriggerType autoTriggerType = CaptureAutoTools.getTrajectoryAutoTriggerType(codeurNode.getValue());
                        final TrajectoryAxisNode.TrajectoryAxisType autoFirstAxisType = CaptureAutoTools.getTrajectoryAutoFirstAxisType(codeurNode.getValue());
                        // Only the second axis takes the TOFD flag into account, which is why that
                        // flag is also a dependency below.
                        final TrajectoryAxisNode.TrajectoryAxisType autoSecondAxisType = CaptureAutoTools.getTrajectoryAutoSecondAxisType(codeurNode.getValue(), containsTOFDNode.getValue());
                        // A single mismatch among the three is enough to drop automatic mode;
                        // matching values leave it on.
                        if ((triggerNode.getTypeNode().getValue() != autoTriggerType)
                                || (firstAxisNode.getTypeNode().getValue() != autoFirstAxisType)
                                || (secondAxisNode.getTypeNode().getValue() != autoSecondAxisType)) {
                            autoNode.setValue(false);
                        }
                    }
                }

            };
            // The trigger reacts to these four nodes; the encoder value is read inside invalidated
            // but is not registered as a dependency here.
            autoInvalidationTrigger.addDependencies(triggerNode.getTypeNode());
            autoInvalidationTrigger.addDependencies(firstAxisNode.getTypeNode());
            autoInvalidationTrigger.addDependencies(secondAxisNode.getTypeNode());
            autoInvalidationTrigger.addDependencies(containsTOFDNode);
        }
        return autoInvalidationTrigger;
    }

    /**
     * Cached set node built from the encoder, the geometry node of the parametric part and the
     * shared TOFD flag, with this presenter as activity.
     */
    private IRONode<Set<EnumTypeTrajectory>> getAvailableTrajectoryTypeSetNode() {
        if (availableTrajectoryTypeSetNode == null) {
            availableTrajectoryTypeSetNode = buildAvailableTrajectoryTypeSetNode(getContext().getCodeurNode(), getContext().getPieceParametriqueNode().getGeometrieNode(), getContainsTOFDNode(), this);
        }
        return availableTrajectoryTypeSetNode;
    }

    /**
     * Maps the encoder kind to allowed types, TIME always included: CodeurTemps gives only TIME;
     * BrasSinus adds PAINT_BRUSH; OneAxisCoder, TwoAxisCoder, RollScanCoder and NozzleCoder add
     * ONE_LINE_SCAN and also RASTER_SCAN unless TOFD is present (or, for OneAxisCoder, the
     * geometry is PieceTeeWeld or Cao2D5).
     */
    private static IRONode<Set<EnumTypeTrajectory>> buildAvailableTrajectoryTypeSetNode(final CodeurNode codeurNode,
            final GeometrieNode geometrieNode,
            final IRONode<Boolean> containsTOFDNode,
            final IActivity activity) {
        return new AComputeNode<Set<EnumTypeTrajectory>>(null,
                activity,
                codeurNode, geometrieNode, containsTOFDNode) {

            {
                // Registered with the given activity, matching the TOFD node built alongside it.
                activity.addActivityUpdate(this);
            }

            @Override
            public Set<EnumTypeTrajectory> computePropertyValue() {

                Set<EnumTypeTrajectory> out;
                Codeur codeur = codeurNode.getValue();
                // The TOFD flag is unboxed here, so its node must already hold a value when this
                // computes.
                boolean containsTOFD = containsTOFDNode.getValue();
                if (codeur instanceof CodeurTemps) {
                    out = EnumSet.of(EnumTypeTrajectory.TIME);
                } else if (codeur instanceof CodeurMeca) {
                    CodeurMeca codeurMeca = (CodeurMeca)codeur;
                    if (codeurMeca instanceof OneAxisCoder) {
                        Geometrie geometrie = geometrieNode.getValue();
                        // For a one-axis encoder the geometry also matters, e.g. no TOFD but a
                        // Cao2D5 part still yields only {TIME, ONE_LINE_SCAN}.
                        if (containsTOFD || geometrie instanceof PieceTeeWeld ||
                                geometrie instanceof Cao2D5) {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN);
                        } else {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN,
                                    EnumTypeTrajectory.RASTER_SCAN);
                        }
                    } else if (codeurMeca instanceof TwoAxisCoder) {
                        if (containsTOFD) {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN);
                        } else {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN,
                                    EnumTypeTrajectory.RASTER_SCAN);
                        }
                    } else if (codeurMeca instanceof RollScanCoder) {
                        if (containsTOFD) {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN);
                        } else {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN,
                                    EnumTypeTrajectory.RASTER_SCAN);
                        }
                    } else if (codeurMeca instanceof BrasSinus) {
                        out = EnumSet.of(EnumTypeTrajectory.TIME,
                                EnumTypeTrajectory.PAINT_BRUSH);
                    } else if (codeurMeca instanceof NozzleCoder) {
                        if (containsTOFD) {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN);
                        } else {
                            out = EnumSet.of(EnumTypeTrajectory.TIME,
                                    EnumTypeTrajectory.ONE_LINE_SCAN,
                                    EnumTypeTrajectory.RASTER_SCAN);
                        }
                    } else {
                        // Any CodeurMeca subtype not listed above is rejected rather than given a
                        // default set.
                        throw new UnsupportedOperationException();
                    }
                } else {
                    // An encoder that is neither CodeurTemps nor CodeurMeca is likewise rejected.
                    throw new UnsupportedOperationException();
                }

                return out;
            }
        };
    }

    /**
     * Lazily built node picking the illustration for the label from the trajectory type, whether
     * the geometry is a nozzle, and the scan orientation.
     */
    private IRONode<Icon> getTrajectoryPatternIconNode() {
        if (trajectoryPatternIconNode == null) {
            final MotionTrajectoryNode trajectoryNode = getContext().getTrajectoryNode();
            final INode<EnumTypeTrajectory> typeTrajectoryNode = trajectoryNode.getTypeTrajectoryNode();
            final GeometrieNode geometrieNode = getContext().getGeometrieNode();
            final EnumOrientationNode orientationNode = trajectoryNode.getOrientationNode();
            trajectoryPatternIconNode = new AComputeNode<Icon>(Icon.class, this, typeTrajectoryNode, geometrieNode, orientationNode) {

                {
                    // Registered with this presenter's activity so the icon is recomputed as part
                    // of its updates.
                    UiTrajectoryTypePr.this.addActivityUpdate(this);
                }

                @Override
                public Icon computePropertyValue() {
                    // Nozzle status and orientation only change the image for ONE_LINE_SCAN and
                    // RASTER_SCAN; PAINT_BRUSH and TIME always use a single image.
                    boolean nozzle = ImpactTools.isNozzle(geometrieNode.getValue());
                    EnumOrientation orientation = orientationNode.getValue();
                    String output;
                    switch (typeTrajectoryNode.getValue()) {
                        case ONE_LINE_SCAN:
                            if (nozzle) {
                                // Any orientation other than ALONG, including null, selects the
                                // across image, e.g. a nozzle with RASTER_SCAN and ALONG gives
                                // rasterScan_nozzle_along.png.
                                if (orientation == EnumOrientation.ALONG) {
                                    output = "oneLineScan_nozzle_along.png";
                                } else {
                                    output = "oneLineScan_nozzle_across.png";
                                }
                            } else {
                                output = "oneLineScan.png";
                            }
                            break;
                        case PAINT_BRUSH:
                            output = "paintBrush.png";
                            break;
                        case RASTER_SCAN:
                            if (nozzle) {
                                if (orientation == EnumOrientation.ALONG) {
                                    output = "rasterScan_nozzle_along.png";
                                } else {
                                    output = "rasterScan_nozzle_across.png";
                                }
                            } else {
                                output = "rasterScan.png";
                            }
                            break;
                        case TIME:
                            output = "time.png";
                            break;
                        default:
                            // A trajectory type without a case here has no image and fails instead
                            // of showing a blank label.
                            throw new UnsupportedOperationException();
                    }
                    // The chosen file name is resolved to an Icon through the default
                    // ResourceService.
                    return ResourceService.getDefault().getIconFor(output);
                }

            };
        }
        return trajectoryPatternIconNode;
    }
}
