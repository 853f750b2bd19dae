/*
 * Serves position-indicator nodes by reading the model reached through
 * DefaultContext.getGlobalContext(), and builds derived nodes for axis indices 0 and 1. Raw axis
 * and coder positions, trajectory, geometry, weld, codeur and PRF nodes are looked up afresh on
 * each call. Extractor, unit, format and converter nodes are built on first request, kept in
 * per-index maps, and shared constant default nodes are returned for other indices.
 * Specimen-reference positions are switched nodes that pick, from the axis type, either the raw
 * axis position or that position passed through an offset converter. The format and converter
 * getters call getAxisUnitNode, so they create and cache the unit node for their index as a side
 * effect.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.ConvertedNode;
import fr.pelnenia.impact.core.node.ConvertedOffsetNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IncrementPositionExtractorNode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.ScanningPositionExtractorNode;
import fr.pelnenia.impact.core.node.SwitchedNode;
import fr.pelnenia.impact.core.node.model.ATransducerReferenceNode;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.GroupReferenceNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.MotionNode;
import fr.pelnenia.impact.core.node.model.MotionReferencesNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.core.node.model.MotionTriggerNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.node.model.TransducersNode;
import fr.pelnenia.impact.core.node.model.WeldSTSNode;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.core.utils.TrueActivity;
import fr.pelnenia.impact.presenter.converter.NoneDoubleConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Transducer;
import fr.pelnenia.impact.uimodel.TransducerReference;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

public class AcquisitionPositionIndicatorContext implements IPositionIndicatorContext {

    public PreferencesNode getPreferencesNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode();
    }

    @Override
    public INode<Double> getAxisPositionNode(Integer index) {
        return DefaultContext.getGlobalContext().getAxisPositionNode(index);
    }

    /**
     * Indices 0 and 1 get lazily built switched nodes that follow the axis type. Any other index
     * falls back to the raw position, so index 2 returns the same node as getAxisPositionNode(2).
     */
    @Override
    public INode<Double> getSpecimenReferenceAxisPositionNode(Integer index) {
        INode<Double> node;

        // Switching on the Integer unboxes it, so a null index throws NullPointerException here
        // and in the other index getters.
        switch (index) {
            case 0:
                node = getSpecimenReferenceFirstAxisPositionNode();
                break;
            case 1:
                node = getSpecimenReferenceSecondAxisPositionNode();
                break;
            default:
                node = getAxisPositionNode(index);
                break;
        }

        return node;
    }

    @Override
    public INode<Double> getCoderPositionNode(Integer index) {
        return DefaultContext.getGlobalContext().getCoderPositionNode(index);
    }

    /**
     * Resolved from the global context on every call, so the helpers below always follow the
     * impact node that is current at that moment.
     */
    private ImpactNode getImpactNode() {
        return DefaultContext.getGlobalContext().getImpactNode();
    }

    private MotionNode getMotionNode() {
        return getImpactNode().getReglageNode().getMotionNode();
    }

    private MotionReferencesNode getReferencesNode() {
        return getMotionNode().getReferencesNode();
    }

    private TransducersNode getTransducersNode() {
        return getImpactNode().getPrepVerifNode().getTransducersNode();
    }

    @Override
    public GroupReferenceNode getGroupReferenceNode() {
        return getReferencesNode().getGroupReferenceNode();
    }

    /**
     * The rafale's emission transducer node is the key into the references map, so rafales that
     * share an emission transducer get the same reference node.
     */
    @Override
    public ATransducerReferenceNode<? extends TransducerReference> getTransducerReferenceNode(RafaleNode rafaleNode) {
        MotionReferencesNode node = getReferencesNode();

        return node.getMapTransducerReferenceNode().getElementNode(rafaleNode.getTransducerEmissionNode());
    }

    @Override
    public MotionTrajectoryNode getTrajectoryNode() {
        return getMotionNode().getTrajectoryNode();
    }

    @Override
    public GeometrieNode getGeometrieNode() {
        return DefaultContext.getGlobalContext()
                .getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode();
    }

    @Override
    public WeldSTSNode getWeldNode() {
        return DefaultContext.getGlobalContext().getImpactNode()
                .getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getWeldNode().getWeldSTSNode();
    }

    @Override
    public CodeurMecaNode getCodeurMecaNode() {
        return DefaultContext.getGlobalContext().getImpactNode()
                .getPrepVerifNode().getCodeurNode().getCodeurMecaNode();
    }

    public ListPropertyNode<Double> getResetPositionListNode() {
        return DefaultContext.getGlobalContext().getImpactNode().getParametresHardNode().getResetPositionListNode();
    }

    @Override
    public IRONode<Double> getPrfNode() {
        // Reads the rafale that is current at call time. The node returned belongs to that rafale
        // and does not move to a rafale selected later.
        return DefaultContext.getGlobalContext().getCurrentRafaleNode().getRafaleParamAcqNode().getPRFNode();
    }

    /**
     * Cache of extractor nodes by axis index. Only indices 0 and 1 are ever stored.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final Map<Integer, IRONode<IPositionExtractor>> positionExtractorNodeMap
            = new HashMap<Integer, IRONode<IPositionExtractor>>();
    /**
     * Shared extractor fixed at position 0, returned for every index other than 0 and 1 and never
     * stored in the map.
     */
    private final IRONode<IPositionExtractor> defaultPositionExtractorNode
            = NodeFactory.getInstance().<IPositionExtractor>createExternalNode(IPositionExtractor.class, new FixedPositionExtractor(0d), false);

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public IRONode<IPositionExtractor> getPositionExtractorNode(Integer index) {
        // A cached node short-circuits construction. The trajectory, codeur and reset-position
        // nodes are therefore captured once, at the first request.
        IRONode<IPositionExtractor> node = positionExtractorNodeMap.get(index);

        if (node == null) {
            // we cache to prevent waste of memory
            switch (index) {
                case 0:
                    // Axis 0 gets a scanning extractor paired with entry 0 of the reset-position
                    // list.
                    node = new ScanningPositionExtractorNode(getTrajectoryNode(),
                            getCodeurMecaNode(), getResetPositionListNode().getNodeAt(Double.class, 0));

                    positionExtractorNodeMap.put(index, node);
                    break;
                case 1:
                    // Axis 1 gets an increment extractor paired with entry 1 of the reset-position
                    // list.
                    node = new IncrementPositionExtractorNode(getTrajectoryNode(),
                            getCodeurMecaNode(), getResetPositionListNode().getNodeAt(Double.class, 1));

                    positionExtractorNodeMap.put(index, node);
                    break;

                default:
                    node = defaultPositionExtractorNode;
                    break;
            }

        }

        return node;
    }

    /**
     * Cache of unit nodes by axis index, filled only for indices 0 and 1.
     */
    private final Map<Integer, INode<EnumUnit>> axisUnitNodeMap = new HashMap<Integer, INode<EnumUnit>>();
    /**
     * Unit node fixed at NONE, shared by every other index.
     */
    private final INode<EnumUnit> defaultAxisUnitNode
            = NodeFactory.getInstance().createExternalNode(EnumUnit.NONE);

    @Override
    public INode<EnumUnit> getAxisUnitNode(Integer index) {
        INode<EnumUnit> node = axisUnitNodeMap.get(index);

        if (node == null) {
            // we cache to prevent waste of memory
            switch (index) {
                case 0:
                    // Both axes use the preferences distance unit, so a length axis shows
                    // whichever length unit the preferences hold.
                    node = createAxisUnitNode(getFirstAxisNode(), getPreferencesNode().getDistanceUnitNode());

                    axisUnitNodeMap.put(index, node);
                    break;
                case 1:
                    node = createAxisUnitNode(getSecondAxisNode(), getPreferencesNode().getDistanceUnitNode());

                    axisUnitNodeMap.put(index, node);
                    break;
                default:
                    node = defaultAxisUnitNode;
                    break;
            }
        }

        return node;
    }       

    /**
     * Builds a read/write unit node over one trajectory axis. Reading derives the display unit
     * from whichever axis kind is set; writing stores a unit back into the encoded or increment
     * axis.
     */
    private INode<EnumUnit> createAxisUnitNode(final TrajectoryAxisNode axisNode, final IRONode<EnumUnit> prefUnitNode) {
        return new ANode<EnumUnit>(EnumUnit.class) {
            {
                // Every node the getter reads is registered as a dependency, including the unit
                // sub-nodes and the preference. Dropping one would leave the derived unit stale
                // when that input changes.
                addDependency(axisNode.getTimeAxisNode());
                addDependency(axisNode.getEncodedAxisNode());
                addDependency(axisNode.getEncodedAxisNode().getUnitNode());
                addDependency(axisNode.getIncrementAxisNode());
                addDependency(axisNode.getIncrementAxisNode().getUnitNode());
                addDependency(prefUnitNode);
            }

            @Override
            public IPropertyManager<EnumUnit> createPropertyManager() {
                return new IPropertyManager<EnumUnit>() {

                    @Override
                    public EnumUnit getPropertyValue() {
                        // The time axis wins over the encoded axis, and the encoded axis wins over
                        // the increment axis. Example: time axis unset, encoded axis set with unit
                        // MILIMETER and preference INCH gives INCH. With unit DEGREE it gives
                        // DEGREE whatever the preference holds.
                        if (axisNode.getTimeAxisNode().getValue() != null) {

                            return EnumUnit.SECONDS;
                        } else if (axisNode.getEncodedAxisNode().getValue() != null) {
                            // Switching on a null axis unit throws NullPointerException. Any unit
                            // other than DEGREE or MILIMETER throws UnsupportedOperationException.
                            switch (axisNode.getEncodedAxisNode().getUnitNode().getValue()) {
                                case DEGREE:
                                    return EnumUnit.DEGREE;
                                case MILIMETER:
                                    return prefUnitNode.getValue();
                                default:
                                    /* Unsupported unit for encoded axis type */
                                    throw new UnsupportedOperationException();
                            }
                        } else if (axisNode.getIncrementAxisNode().getValue() != null) {
                            switch (axisNode.getIncrementAxisNode().getUnitNode().getValue()) {
                                case DEGREE:

                                    return EnumUnit.DEGREE;
                                case MILIMETER:
                                    return prefUnitNode.getValue();
                                default:
                                    /* Unsupported unit for increment axis type */
                                    throw new UnsupportedOperationException();
                            }
                        } else {
                            // No axis kind is set, so the axis has no unit.
                            return EnumUnit.NONE;
                        }

                    }

                    // Only the encoded or increment axis unit is written; when neither has a value
                    // the call does nothing. A null unit throws NullPointerException in the
                    // switch.
                    @Override
                    public void setPropertyValue(EnumUnit unit) {
                        // The encoded axis is checked before the increment axis, so when both are
                        // set only the encoded unit changes.
                        if (axisNode.getEncodedAxisNode().getValue() != null) {
                            switch (unit) {
                                case DEGREE:
                                case NONE:
                                case SECONDS:
                                    axisNode.getEncodedAxisNode().getUnitNode().setValue(unit);
                                    break;
                                // Both length units are stored as MILIMETER, so the axis always
                                // keeps millimetres. Example: setting INCH stores MILIMETER, and
                                // the next read returns the preference unit rather than INCH
                                // directly.
                                case MILIMETER:
                                case INCH:
                                    axisNode.getEncodedAxisNode().getUnitNode().setValue(EnumUnit.MILIMETER);
                                    break;
                                default:
                                    /* Unsupported unit for encoded axis type */
                                    throw new UnsupportedOperationException();
                            }
                        } else if (axisNode.getIncrementAxisNode().getValue() != null) {
                            switch (unit) {
                                case DEGREE:
                                case NONE:
                                case SECONDS:
                                    axisNode.getIncrementAxisNode().getUnitNode().setValue(unit);
                                    break;
                                case MILIMETER:
                                case INCH:
                                    axisNode.getIncrementAxisNode().getUnitNode().setValue(EnumUnit.MILIMETER);
                                    break;
                                default:
                                    /* Unsupported unit for increment axis type */
                                    throw new UnsupportedOperationException();
                            }
                        }
                    }
                };

            }

        };
    }

    /**
     * Cache of number-format nodes by axis index, filled only for indices 0 and 1.
     */
    private final Map<Integer, IRONode<DecimalFormat>> axisUnitFormatNodeMap = new HashMap<Integer, IRONode<DecimalFormat>>();
    /**
     * Default-pattern format shared by all other indices.
     */
    private final IRONode<DecimalFormat> defaultAxisUnitFormatNode
            = NodeFactory.getInstance().createExternalNode(new DecimalFormat());

    @Override
    public IRONode<DecimalFormat> getAxisUnitFormatNode(Integer index) {
        IRONode<DecimalFormat> node = axisUnitFormatNodeMap.get(index);

        if (node == null) {
            // we cache to prevent waste of memory
            switch (index) {
                case 0:
                case 1:
                    // Indices 0 and 1 build their format from the unit node for the same index,
                    // creating that unit node if it is not cached yet.
                    node = createAxisUnitFormatNode(getAxisUnitNode(index));

                    axisUnitFormatNodeMap.put(index, node);
                    break;
                    
                default:
                    node = defaultAxisUnitFormatNode;
                    break;
            }
        }

        return node;
    }

    /**
     * Recomputes the format whenever the unit changes. INCH keeps three optional decimals and
     * every other listed unit keeps two. Example: 12.3456 shows as 12.35 in MILIMETER and 12.346
     * in INCH, and 5.0 shows as 5. A null unit yields a default DecimalFormat.
     */
    private IRONode<DecimalFormat> createAxisUnitFormatNode(final INode<EnumUnit> axisUnitNode) {
        return new AComputeNode<DecimalFormat>(DecimalFormat.class) {
            {
                addDependency(axisUnitNode);
            }

            @Override
            public DecimalFormat computePropertyValue() {
                if (axisUnitNode.getValue() == null) {
                    return new DecimalFormat();
                } else {
                    DecimalFormat result;

                    switch (axisUnitNode.getValue()) {
                        case DEGREE:
                        case MILIMETER:
                        case NONE:
                        case SECONDS:
                            result = new DecimalFormat("0.##");
                            break;
                        case INCH:
                            result = new DecimalFormat("0.###");
                            break;
                        default:
                            /* Unsupported unit type for format */
                            throw new UnsupportedOperationException();
                    }
                    return result;
                }
            }
        };
    }

    /**
     * Cache of unit-converter nodes by axis index, filled only for indices 0 and 1.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private final Map<Integer, IRONode<? extends Converter<Double, Double>>> axisUnitConverterNodeMap = new HashMap<Integer, IRONode<? extends Converter<Double, Double>>>();
    /**
     * Converter node shared by every index other than 0 and 1.
     */
    private final IRONode<? extends Converter<Double, Double>> defaultAxisUnitConverterNode
            = NodeFactory.getInstance().createExternalNode(NoneDoubleConverter.get());

    @Override
    public IRONode<? extends Converter<Double, Double>> getAxisUnitConverterNode(Integer index) {
        IRONode<? extends Converter<Double, Double>> node = axisUnitConverterNodeMap.get(index);

        if (node == null) {
            // we cache to prevent waste of memory
            switch (index) {
                case 0:
                case 1:
                    node = createAxisUnitConverterNode(index);

                    axisUnitConverterNodeMap.put(index, node);
                    break;
                    
                default:
                    node = defaultAxisUnitConverterNode;
                    break;
            }
        }

        return node;
    }

    /**
     * Delegates to MotionContext with this context's unit node for the index, the geometry and the
     * trajectory orientation. Creating the converter therefore also creates and caches the unit
     * node.
     */
    private IRONode<? extends Converter<Double, Double>> createAxisUnitConverterNode(final int index) {
        return MotionContext.createAxisUnitConverterNode(getAxisUnitNode(index), getGeometrieNode(),
                getTrajectoryNode().getOrientationNode(), index, TrueActivity.get());
    }

    @Override
    public EnumInspectionFaceNode getInspectionFaceNode() {
        // The inspection face comes from the positioning entry keyed by the first transducer in
        // the transducer list.
        return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode()
                .getRafalesNode().getMapTransducerPositionningNode().getElementNode(getFirstTransducerNode()).getEnumInspectionFaceNode();
    }

    @Override
    public MotionTriggerNode getTriggerNode() {
        return getTrajectoryNode().getTriggerNode();
    }

    @Override
    public TrajectoryAxisNode getFirstAxisNode() {
        return getTrajectoryNode().getFirstAxisNode();
    }

    @Override
    public TrajectoryAxisNode getSecondAxisNode() {
        return getTrajectoryNode().getSecondAxisNode();
    }

    /////////////////
    // Private part
    private INode<Double> firstAxisEncodedPositionNode;

    /**
     * Built once: the raw axis 0 position passed through a converter that applies the first axis
     * encoded offset.
     */
    private INode<Double> getFirstAxisEncodedPositionNode() {
        if (firstAxisEncodedPositionNode == null) {
            IRONode<Converter<Double, Double>> converterNode = buildPositionConverterNode(getFirstAxisEncodedPositionOffsetNode());

            firstAxisEncodedPositionNode = new ConvertedNode<Double, Double>(Double.class,
                    getAxisPositionNode(0), converterNode) {
                {
                    // The converter node was created just for this node and is registered as its
                    // internal node.
                    addToInternal(converterNode);
                }
            };
        }

        return firstAxisEncodedPositionNode;
    }

    private IRONode<Double> firstAxisEncodedPositionOffsetNode;

    private IRONode<Double> getFirstAxisEncodedPositionOffsetNode() {
        if (firstAxisEncodedPositionOffsetNode == null) {
            // The offset combines the encoded axis start with the scan offset, which is the shared
            // zero constant.
            firstAxisEncodedPositionOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(TrueActivity.get(),
                    getFirstAxisNode().getEncodedAxisNode().getStartNode(), getScanPositionOffsetNode());
        }

        return firstAxisEncodedPositionOffsetNode;
    }    

    private INode<Double> secondAxisEncodedPositionNode;

    /**
     * Same construction as the first axis, reading raw axis 1 and the second axis encoded offset.
     */
    private INode<Double> getSecondAxisEncodedPositionNode() {
        if (secondAxisEncodedPositionNode == null) {
            IRONode<Converter<Double, Double>> converterNode = buildPositionConverterNode(getSecondAxisEncodedPositionOffsetNode());

            secondAxisEncodedPositionNode = new ConvertedNode<Double, Double>(Double.class,
                    getAxisPositionNode(1), converterNode) {
                {
                    addToInternal(converterNode);
                }
            };
        }

        return secondAxisEncodedPositionNode;
    }

    private IRONode<Double> secondAxisEncodedPositionOffsetNode;

    private IRONode<Double> getSecondAxisEncodedPositionOffsetNode() {
        if (secondAxisEncodedPositionOffsetNode == null) {
            // The second axis uses the index offset rather than the scan offset, though both are
            // the zero constant.
            secondAxisEncodedPositionOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(TrueActivity.get(),
                    getSecondAxisNode().getEncodedAxisNode().getStartNode(), getIndexPositionOffsetNode());
        }

        return secondAxisEncodedPositionOffsetNode;
    }    

    private INode<Double> secondAxisIncrementPositionNode;

    /**
     * Raw axis 1 position converted with the increment axis offset. It is used only when the
     * second axis type is Increment.
     */
    private INode<Double> getSecondAxisIncrementPositionNode() {
        if (secondAxisIncrementPositionNode == null) {
            IRONode<Converter<Double, Double>> converterNode = buildPositionConverterNode(getSecondAxisIncrementPositionOffsetNode());

            secondAxisIncrementPositionNode = new ConvertedNode<Double, Double>(Double.class,
                    getAxisPositionNode(1), converterNode) {
                {
                    addToInternal(converterNode);
                }
            };
        }

        return secondAxisIncrementPositionNode;
    }

    private IRONode<Double> secondAxisIncrementPositionOffsetNode;

    private IRONode<Double> getSecondAxisIncrementPositionOffsetNode() {
        if (secondAxisIncrementPositionOffsetNode == null) {
            // Built from the increment axis start node instead of the encoded axis start node.
            secondAxisIncrementPositionOffsetNode = AdvancedTrajectoryBaseContext.buildOffsetNode(TrueActivity.get(),
                    getSecondAxisNode().getIncrementAxisNode().getStartNode(), getIndexPositionOffsetNode());
        }

        return secondAxisIncrementPositionOffsetNode;
    }  

    /**
     * Always the shared zero constant node, so the scan offset adds nothing to the first axis
     * encoded offset.
     */
    private IRONode<Double> getScanPositionOffsetNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }

    /**
     * Always the shared zero constant node, used by both second-axis offsets.
     */
    private IRONode<Double> getIndexPositionOffsetNode() {
        return NodeFactory.getInstance().getZeroConstNode();
    }

    private TransducerNode getFirstTransducerNode() {
        // Takes entry 0 of the transducer list and casts it, so a list whose first node is not a
        // TransducerNode throws ClassCastException.
        return (TransducerNode) getTransducersNode().getListTransducerNode().getNodeAt(Transducer.class, 0);
    }

    /**
     * Yields a new SafeOffsetConverter built from the offset's current value each time the compute
     * node evaluates.
     */
    private static IRONode<Converter<Double, Double>> buildPositionConverterNode(
            final IRONode<Double> offsetNode) {
        return new AComputeNode<Converter<Double, Double>>(null, offsetNode) {
            @Override
            public Converter<Double, Double> computePropertyValue() {
                return new ConvertedOffsetNode.SafeOffsetConverter(offsetNode.getValue());
            }
        };
    }

    private SwitchedNode<TrajectoryAxisNode.TrajectoryAxisType, Double> specimenReferenceFirstAxisPositionNode;

    /**
     * Selects the source node from the first axis type node. None, Time and Increment all read the
     * raw axis 0 position, and only Encoded reads the offset-converted node.
     */
    private SwitchedNode<TrajectoryAxisNode.TrajectoryAxisType, Double> getSpecimenReferenceFirstAxisPositionNode() {
        if (specimenReferenceFirstAxisPositionNode == null) {
            specimenReferenceFirstAxisPositionNode = new SwitchedNode<TrajectoryAxisNode.TrajectoryAxisType, Double>(Double.class, getFirstAxisNode().getTypeNode());

            // The raw node is shared by three keys, so those types give identical values on the
            // first axis.
            INode<Double> timeOrEncodedNode = getAxisPositionNode(0);

            specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.None, timeOrEncodedNode);
            specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Time, timeOrEncodedNode);
            specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Increment, timeOrEncodedNode);
            specimenReferenceFirstAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Encoded, getFirstAxisEncodedPositionNode());
        }

        return specimenReferenceFirstAxisPositionNode;
    }

    private SwitchedNode<TrajectoryAxisNode.TrajectoryAxisType, Double> specimenReferenceSecondAxisPositionNode;

    /**
     * Like the first axis, except that Increment gets its own converted node using the increment
     * axis offset, and Encoded uses the encoded offset.
     */
    private SwitchedNode<TrajectoryAxisNode.TrajectoryAxisType, Double> getSpecimenReferenceSecondAxisPositionNode() {
        if (specimenReferenceSecondAxisPositionNode == null) {
            specimenReferenceSecondAxisPositionNode = new SwitchedNode<TrajectoryAxisNode.TrajectoryAxisType, Double>(Double.class, getSecondAxisNode().getTypeNode());

            INode<Double> timeOrEncodedNode = getAxisPositionNode(1);
            specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.None, timeOrEncodedNode);
            specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Time, timeOrEncodedNode);
            specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Encoded, getSecondAxisEncodedPositionNode());
            specimenReferenceSecondAxisPositionNode.addRefNode(TrajectoryAxisNode.TrajectoryAxisType.Increment, getSecondAxisIncrementPositionNode());
        }

        return specimenReferenceSecondAxisPositionNode;
    }
}
