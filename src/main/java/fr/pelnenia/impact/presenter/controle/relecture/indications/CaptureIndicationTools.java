/*
 * Static helpers for reviewing indications. They read per-salvo and per-gate settings from the
 * global model tree and wrap them in compute nodes that recompute whenever the nodes they depend
 * on change. For detection mode, threshold, synchronisation and range, a soft-gate value takes
 * precedence over the calibrated gate value, and a fixed default applies when neither is set. The
 * nested enums translate indication state and sizing type to and from the model enums. The
 * bounding-box methods fold the ROI axis intervals, ray-path intersections or acquired sample
 * positions of a list of indications into min/max boxes, in acquisition axes or in specimen
 * coordinates.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.civa.util.IInterruptedIterator;
import fr.pelnenia.civavisu.core.util.RayPath;
import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.access.CaptureGateUtil;
import fr.pelnenia.impact.access.EmbeddedControlUS;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ImpactRaypathTools;
import fr.pelnenia.impact.core.MapKey3;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PorteNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.SoftGateMapNode;
import fr.pelnenia.impact.core.node.model.SoftGateNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.measurements.table.impl.CaptureTableMeasureAmpPeak;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelected;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.ICaptureCharacteristicAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureDoubleNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureGatePeakDetection;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureInterval;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.CaptureSrcNode;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureGatePeakDetection;
import fr.pelnenia.impact.presenter.controle.relecture.operators.iter.ICaptureInterval;
import fr.pelnenia.impact.presenter.controle.relecture.operators.peak.CapturePeakMeasureContextBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.operators.segmentation.CaptureSegmentationOperatorUtil;
import fr.pelnenia.impact.presenter.tools.graphic.node.CoordSystemRaypathProjectorNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.RaypathCursorGrObj2;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.segmentation.ellipse.CaptureEllipse2DFactory;
import fr.pelnenia.impact.uimodel.DepthRange;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumModeDetection;
import fr.pelnenia.impact.uimodel.EnumSizingTypeIndication;
import fr.pelnenia.impact.uimodel.EnumStateIndication;
import fr.pelnenia.impact.uimodel.EnumThresholdType;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.OperatorSegmentationResult;
import fr.pelnenia.impact.uimodel.Porte;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.uimodel.Range;
import fr.pelnenia.impact.uimodel.SoftGate;
import fr.pelnenia.impact.uimodel.SoundpathRange;
import fr.pelnenia.impact.uimodel.Threshold;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.ModelConstants;
import fr.pelnenia.impact.utils.raypath.ProjectedRaypathListNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.math.geom3d.Transformation3D;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.pelnenia.xtools.geom.g2d.Point2d;
import fr.pelnenia.xtools.geom.g3d.Point3d;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureRoiIdentifiant;
import fr.privenex.impact.roi.instance.CaptureRoiRectangleInstance;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.projector.CaptureRoiXZProjector;
import fr.m2m.resources.IResourceBundleKey;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Only static members and nested types live here; the private constructor keeps the class from
 * being instantiated.
 */
public final class CaptureIndicationTools {

    private CaptureIndicationTools() {
    }

    /**
     * Builds the sound-path interval that bounds peak detection for an indication, using the
     * Soundpath axis of its ROI. The valid/invalid choice is made once, when the node is built: a
     * node built for a valid axis follows interval changes, but it never switches to the
     * fixed-position form later.
     */
    public static IRONode<ICaptureInterval> buildIndicationIntervalTimeNode(ICaptureIndication _indication) {
        final ICaptureAxisContext axis = _indication.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext()
                .getAxisContext(EnumDimension.Soundpath);

        final ANode resultNode;
        if (axis != null) {
            // With a valid axis, the compute node depends on the interval node, so every interval
            // change produces a fresh CaptureInterval.
            if (axis.isValidNode().getValue()) {
                resultNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, axis.getIntervalNode()) {
                    @Override
                    public ICaptureInterval computePropertyValue() {
                        return new CaptureInterval(axis.getIntervalNode().getValue());
                    }
                };
            } else {
                // With an invalid axis, the fixed position is read once and frozen into an
                // external node as a zero-width interval. For example, a position of 12.5 gives
                // [12.5, 12.5], and later moves of the fixed position are not followed.
                double value = axis.getFixedPositionNode().getValue();
                resultNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(value, value));
            }
        } else {
            // With no Soundpath axis at all, the interval spans Double.MIN_VALUE to
            // Double.MAX_VALUE, so detection is not narrowed by the ROI.
            resultNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(Double.MIN_VALUE, Double.MAX_VALUE));
        }

        return resultNode;
    }

    /**
     * Builds a node that produces the peak-detection settings for an indication. It combines the
     * source, the soft gain, the sound-path interval from buildIndicationIntervalTimeNode, and the
     * detection rule taken from the soft gate or the gate. All of these nodes are passed as
     * dependencies, so a change to any of them triggers recomputation.
     */
    public static IRONode<ICaptureGatePeakDetection> buildIndicationGateNode(final ICaptureIndication _indication) {
        final ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();

        final CaptureSrcNode captureSrcNode = new CaptureSrcNode(_indication.getIbstViewContext().getSourceNode());
        // The view context's gain node is cast to IROValueNode so it can be wrapped as a
        // CaptureDoubleNode dependency.
        final CaptureDoubleNode captureGainSoftNode = new CaptureDoubleNode((IROValueNode) _indication.getIbstViewContext().getGainNode());

        // Both the soft-gate node and the calibrated gate node are resolved at build time. The
        // synchro gate id selects the dedicated synchro gate node instead of an entry in the gate
        // list.
        final SoftGateNode softGateNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode().getElementNodeAt(_indication.getSalvoId(),
                _indication.getGateId());
        final RafaleNode rafaleNode = rootNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _indication.getSalvoId());
        final PorteNode porteNode;
        if (_indication.getGateId() == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _indication.getGateId());
        }

        final IRONode<ICaptureInterval> captureIntervalNode = buildIndicationIntervalTimeNode(_indication);

        IRONode<EnumModeDetection> modeDetectionNodeTemp;
        IRONode<Threshold> thresholdNodeTemp;
        // For gate id 32 on a salvo whose scan is not FTP, the detection mode and threshold are
        // borrowed from gate 0 of the same salvo. The same test appears in the compute method and
        // in getModeDetectionNode and getThresholdNode, so all of them must be changed together.
        if (_indication.getGateId() == 32 && !ImpactTools.isBalayageFTP(getRafaleNode(_indication).getValue())) {
            modeDetectionNodeTemp = getModeDetectionNode(_indication.getSalvoId(), 0);
            thresholdNodeTemp = getThresholdNode(_indication.getSalvoId(), 0);

        } else {
            // In every other case these placeholders hold null. They are still listed as
            // dependencies, but the compute method never reads them on those paths.
            modeDetectionNodeTemp = NodeFactory.getInstance().createExternalNode(null);
            thresholdNodeTemp = NodeFactory.getInstance().createExternalNode(null);
        }

        // Final copies of the chosen nodes, captured by the anonymous compute node below.
        final IRONode<EnumModeDetection> modeDetection = modeDetectionNodeTemp;
        final IRONode<Threshold> thresholdNode = thresholdNodeTemp;

        return new AComputeNode<ICaptureGatePeakDetection>(ICaptureGatePeakDetection.class, softGateNode, porteNode, captureIntervalNode, captureSrcNode, captureGainSoftNode,
                modeDetectionNodeTemp, thresholdNodeTemp) {
            @Override
            public ICaptureGatePeakDetection computePropertyValue() {
                final IIBSTSrc src = captureSrcNode.getValue();
                final ICaptureInterval captureInterval = captureIntervalNode.getValue();

                // A soft gain that is null, NaN or zero is replaced by 1 so that it acts as a
                // neutral factor; for example, a gain of 0 gives apb = 1.0.
                Double apb = captureGainSoftNode.getValue();
                if (apb == null || Double.isNaN(apb) || apb == 0) {
                    apb = 1.d;
                }

                // The detection rule is chosen in this order: a delta gate always uses first-peak
                // detection; gate 32 on a non-FTP salvo uses the borrowed gate-0 mode and
                // threshold; otherwise the soft gate's rule is used, then the gate's, then the
                // basic rule.
                if (ImpactTools.isDeltaGateId(_indication.getGateId())) {
                    return CaptureGatePeakDetection.build(CaptureGatePeakDetection.ConsignDetection.buildCustom(EnumModeDetection.PREMIER_PIC), captureInterval, apb,
                            getAmplitudeRef(src));
                } else if (_indication.getGateId() == 32 && !ImpactTools.isBalayageFTP(getRafaleNode(_indication).getValue())) {
                    return CaptureGatePeakDetection.build(CaptureGatePeakDetection.ConsignDetection.buildCustom(modeDetection.getValue(), thresholdNode.getValue()), captureInterval, apb,
                            getAmplitudeRef(src));
                } else {
                    // The soft gate is checked first, so its settings override the calibrated gate
                    // whenever a soft gate value exists.
                    SoftGate gate = softGateNode.getValue();
                    if (gate != null) {
                        return CaptureGatePeakDetection.build(CaptureGatePeakDetection.ConsignDetection.builfromSoftGate(gate), captureInterval, apb, getAmplitudeRef(src));
                    } else {
                        Porte porte = porteNode.getValue();
                        if (porte != null) {
                            return CaptureGatePeakDetection.build(CaptureGatePeakDetection.ConsignDetection.builfromGate(porte), captureInterval, apb, getAmplitudeRef(src));
                        } else {
                            // Neither a soft gate nor a gate value is available, so the basic
                            // consign is used.
                            return CaptureGatePeakDetection.build(CaptureGatePeakDetection.ConsignDetection.buildBasic(), captureInterval, apb, getAmplitudeRef(src));
                        }
                    }
                }
            }

            // Reference amplitude is fixed whatever the source
            private double getAmplitudeRef(IIBSTSrc src) {
                return 1.0;
            }

        };
    }

    /**
     * Shortcut that resolves the indication's salvo and gate ids and delegates to the id-based
     * overload.
     */
    public static IRONode<EnumTypeSynchronisation> getSynchronisationGateNode(final ICaptureIndication _indication) {
        return getSynchronisationGateNode(_indication.getSalvoId(), _indication.getGateId());
    }

    /**
     * Builds a node giving the synchronisation type of a gate. It depends on the synchronisation
     * nodes of both the soft gate and the gate, and recomputes when either changes.
     */
    public static IRONode<EnumTypeSynchronisation> getSynchronisationGateNode(int _rafaleId, int _porteId){
        final ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();

        final SoftGateNode softGateNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode()
                .getElementNodeAt(_rafaleId, _porteId);
        final RafaleNode rafaleNode = rootNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        PorteNode porteNode = null;
        // The synchro gate id maps to the salvo's dedicated synchro gate; any other id indexes the
        // gate list.
        if (_porteId == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _porteId);
        }

        // Final alias of porteNode so the anonymous node can capture it.
        final PorteNode pn = porteNode;

        return new AComputeNode<EnumTypeSynchronisation>(EnumTypeSynchronisation.class, softGateNode.getSynchronizationNode(), porteNode.getSynchronizationNode()) {
            @Override
            public EnumTypeSynchronisation computePropertyValue() {

                // The soft-gate setting wins when present; the gate setting is used only when the
                // soft gate gives null.
                EnumTypeSynchronisation synch = softGateNode.getSynchronizationNode().getValue();
                if (synch != null) {
                    return synch;
                }

                synch = pn.getSynchronizationNode().getValue();
                if (synch != null) {
                    return synch;
                }

                // NON is returned when neither level defines a synchronisation.
                return EnumTypeSynchronisation.NON;

            }
        };
    }

    /**
     * Builds a node that reports TRUE_DEPTH when any examined range of the salvo's gates is a
     * DepthRange, and SOUNDPATH otherwise. The gate ids come from the embedded control of the
     * review view, and the range nodes are collected once at build time.
     */
    public static IRONode<CaptureGateUtil.EGateRangeType> getAnalysisRangeGateNode(int _rafaleId) {
        final ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();
        final SoftGateMapNode softGateMapNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode();

        // portes
        final EmbeddedControlUS embeddedControlUS = RelectureViewProvider.getSingleton().getUtilities().getControl(_rafaleId);
        final RafaleNode rafaleNode = getRafaleNode(_rafaleId);

        final List<IRONode<?>> rangeNodesSoftGate = new ArrayList<IRONode<?>>();
        final List<IRONode<?>> rangeNodesGate = new ArrayList<IRONode<?>>();

        // For each gate id, the soft-gate range node is collected only when both the soft gate and
        // its range node exist, while the gate range node is always collected.
        for (final Integer porteId : embeddedControlUS.getGateIds()) {
            final SoftGateNode softGateN = softGateMapNode.getElementNodeAt(_rafaleId, porteId);

            if (softGateN != null) {
                if (softGateN.getRangeNode() != null) {
                    rangeNodesSoftGate.add(softGateN.getRangeNode());
                }
            }

            // Integer porteId is unboxed for the comparison with the synchro gate id.
            if (porteId == ModelConstants.SYNCHRO_GATE_ID) {
                PorteNode portN = rafaleNode.getPortesNode().getPorteSynchroNode();
                rangeNodesGate.add(portN.getRangeNode());
            } else {
                PorteNode portN = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, porteId);
                rangeNodesGate.add(portN.getRangeNode());
            }
        }

        // The instance initializer registers every collected range node as a dependency, so the
        // node recomputes when any gate or soft-gate range changes.
        final IRONode<CaptureGateUtil.EGateRangeType> n = new AComputeNode<CaptureGateUtil.EGateRangeType>(CaptureGateUtil.EGateRangeType.class) {

            {
                for (IRONode<?> node : rangeNodesGate)
                    addDependency(node);

                for (IRONode<?> node : rangeNodesSoftGate)
                    addDependency(node);
            }

            @Override
            public CaptureGateUtil.EGateRangeType computePropertyValue() {
                // Returns TRUE_DEPTH as soon as one checked range is a DepthRange. The soft-gate
                // range and the gate range at the same index are tested together.
                for (int i = 0; i < rangeNodesSoftGate.size(); i++) {
                    if (rangeNodesSoftGate.get(i).getValue() != null && rangeNodesSoftGate.get(i).getValue() instanceof DepthRange) {
                        return CaptureGateUtil.EGateRangeType.TRUE_DEPTH;
                    }
                    if (rangeNodesGate.get(i).getValue() instanceof DepthRange) {
                        return CaptureGateUtil.EGateRangeType.TRUE_DEPTH;
                    }
                }

                return CaptureGateUtil.EGateRangeType.SOUNDPATH;
            }
        };

        return n;
    }

    /**
     * Builds a node that reports TRUE_DEPTH when any range in the salvo's gate list is a
     * DepthRange. The synchro gate is not part of that list and is not checked.
     */
    public static IRONode<CaptureGateUtil.EGateRangeType> getRangeGateNode(int _rafaleId) {
        final RafaleNode rafaleNode = getRafaleNode(_rafaleId);
        final List<IRONode<?>> rangeNodes = new ArrayList<IRONode<?>>();

        // The gate count is read once, so gates added to the list after the node is built are
        // neither examined nor tracked.
        final int nbGates = rafaleNode.getPortesNode().getListPorteNode().getSizeNode().getValue();
        for (int i = 0; i < nbGates; i++) {
            PorteNode portN = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, i);
            rangeNodes.add(portN.getRangeNode());
        }

        // The instance initializer makes every range node a dependency, so changing any gate range
        // recomputes the type.
        final IRONode<CaptureGateUtil.EGateRangeType> n = new AComputeNode<CaptureGateUtil.EGateRangeType>(CaptureGateUtil.EGateRangeType.class) {

            {
                for (IRONode<?> node : rangeNodes) {
                    addDependency(node);
                }
            }

            @Override
            public CaptureGateUtil.EGateRangeType computePropertyValue() {
                // instanceof is false for null, so gates without a range count as SOUNDPATH.
                for (int i = 0; i < rangeNodes.size(); i++) {
                    if (rangeNodes.get(i).getValue() instanceof DepthRange) {
                        return CaptureGateUtil.EGateRangeType.TRUE_DEPTH;
                    }
                }

                return CaptureGateUtil.EGateRangeType.SOUNDPATH;
            }
        };

        return n;
    }

    /**
     * Gives the detection-mode node for an indication. Gate 32 on a non-FTP salvo reads gate 0's
     * mode, matching the rule in buildIndicationGateNode.
     */
    public static IRONode<EnumModeDetection> getModeDetectionNode(final ICaptureIndication _indication) {
        if (_indication.getGateId() == 32 && !ImpactTools.isBalayageFTP(getRafaleNode(_indication).getValue())) {
            return getModeDetectionNode(_indication.getSalvoId(), 0);
        }
        return getModeDetectionNode(_indication.getSalvoId(), _indication.getGateId());
    }

    /**
     * Node form of getModeDetection. It depends on the detection nodes of the soft gate and the
     * gate and recomputes when either changes.
     */
    private static IRONode<EnumModeDetection> getModeDetectionNode(int _rafaleId, int _porteId) {
        final ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();

        final SoftGateNode softGateNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode()
                .getElementNodeAt(_rafaleId, _porteId);
        final RafaleNode rafaleNode = rootNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        final PorteNode porteNode;
        if (_porteId == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _porteId);
        }

        return new AComputeNode<EnumModeDetection>(EnumModeDetection.class, softGateNode.getDetectionNode(), porteNode.getDetectionNode()) {
            @Override
            public EnumModeDetection computePropertyValue() {
                // Delta gates always report first-peak detection, whatever the soft gate or gate
                // says.
                if (ImpactTools.isDeltaGateId(_porteId))
                    return EnumModeDetection.PREMIER_PIC;

                EnumModeDetection m = softGateNode.getDetectionNode().getValue();
                if (m != null)
                    return m;

                m = porteNode.getDetectionNode().getValue();
                if (m != null)
                    return m;

                // PIC_MAX is the default when neither the soft gate nor the gate defines a mode.
                return EnumModeDetection.PIC_MAX;
            }
        };
    }

    /**
     * One-shot read of the detection mode using the same precedence as the node form: delta gate
     * gives PREMIER_PIC, then the soft gate, then the gate, then PIC_MAX. The rafale and gate are
     * resolved only when the soft gate has no value.
     */
    public static EnumModeDetection getModeDetection(int _rafaleId, int _porteId) {
        if (ImpactTools.isDeltaGateId(_porteId)) {
            return EnumModeDetection.PREMIER_PIC;
        }

        final ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();

        final SoftGateNode softGateNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode()
                .getElementNodeAt(_rafaleId, _porteId);

        // The soft-gate node must exist for this id pair, because its detection node is
        // dereferenced without a null check.
        EnumModeDetection m = softGateNode.getDetectionNode().getValue();
        if (m != null) {
            return m;
        }

        final RafaleNode rafaleNode = rootNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        PorteNode porteNode = null;
        if (_porteId == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _porteId);
        }

        m = porteNode.getDetectionNode().getValue();
        if (m != null) {
            return m;
        }

        return EnumModeDetection.PIC_MAX;
    }

    /**
     * One-shot read of the synchronisation type. Delta gates report NON; otherwise the soft gate's
     * value is used, then the gate's, then NON.
     */
    public static EnumTypeSynchronisation getTypeSynchronisation(int _rafaleId, int _porteId) {
        if (ImpactTools.isDeltaGateId(_porteId)) {
            return EnumTypeSynchronisation.NON;
        }

        final ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();

        final SoftGateNode softGateNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode()
                .getElementNodeAt(_rafaleId, _porteId);

        EnumTypeSynchronisation m = softGateNode.getSynchronizationNode().getValue();
        if (m != null) {
            return m;
        }

        final RafaleNode rafaleNode = rootNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        PorteNode porteNode = null;
        if (_porteId == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _porteId);
        }

        m = porteNode.getSynchronizationNode().getValue();
        if (m != null) {
            return m;
        }

        return EnumTypeSynchronisation.NON;
    }

    /**
     * Gives the threshold node for an indication. Gate 32 on a non-FTP salvo uses gate 0's
     * threshold, the same rule as getModeDetectionNode.
     */
    public static IRONode<Threshold> getThresholdNode(final ICaptureIndication _indication) {
        if (_indication.getGateId() == 32 && !ImpactTools.isBalayageFTP(getRafaleNode(_indication).getValue())) {
            return getThresholdNode(_indication.getSalvoId(), 0);
        }
        return getThresholdNode(_indication.getSalvoId(), _indication.getGateId());
    }

    /**
     * Builds a node that yields the soft gate's threshold, else the gate's threshold, else a
     * default. It depends on both threshold nodes.
     */
    private static IRONode<Threshold> getThresholdNode(int _rafaleId, int _porteId) {
        ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();

        final SoftGateNode softGateNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode()
                .getElementNodeAt(_rafaleId, _porteId);
        final RafaleNode rafaleNode = rootNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        final PorteNode porteNode;
        if (_porteId == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _porteId);
        }

        return new AComputeNode<Threshold>(Threshold.class, softGateNode.getThresholdNode(), porteNode.getThresholdNode()) {
            @Override
            public Threshold computePropertyValue() {
                Threshold m = softGateNode.getThresholdNode().getValue();
                if (m != null) {
                    return m;
                }

                m = porteNode.getThresholdNode().getValue();
                if (m != null) {
                    return m;
                }

                // The default is a new absolute threshold at level 0, built on each computation,
                // so callers that change it do not affect later results.
                m = new Threshold();
                m.setType(EnumThresholdType.ABSOLUTE);
                m.setLevel(0);

                return m;
            }
        };
    }

    /**
     * Builds a node giving the end of the gate's range as a raw value. The soft-gate range takes
     * precedence over the gate range. A SoundpathRange end is returned as stored, a DepthRange end
     * is converted through the true-depth unit of depth index 0, and NaN means neither level has a
     * range.
     */
    public static IRONode<Double> getGateEndMircoSecNode(final int _rafaleId, final int _porteId, final ICaptureUnitNodeProvider _unitNodeProvider)
    {
        final ImpactNode rootNode = DefaultContext.getGlobalContext().getImpactNode();

        final SoftGateNode softGateNode = rootNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode()
                .getElementNodeAt(_rafaleId, _porteId);
        final RafaleNode rafaleNode = rootNode.getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        final PorteNode porteNode;
        if (_porteId == ModelConstants.SYNCHRO_GATE_ID)
        {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        }
        else
        {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _porteId);
        }

        // The true-depth unit node is resolved at build time but is not a dependency, so only
        // range changes trigger recomputation.
        final IImpactUnitNode trueDepthUnitNode = _unitNodeProvider.getDepthUnitNode(_rafaleId, _porteId, 0, EnumAscanUnit.TRUEDEPTH);

        return new AComputeNode<Double>(Double.class, softGateNode.getRangeNode(), porteNode.getRangeNode()) {
            @Override
            public Double computePropertyValue() {
                Range range = softGateNode.getRangeNode().getValue();
                if (range != null)
                {
                    // A DepthRange end goes through the unit's getRaw. For example, a depth end of
                    // 30 is returned as whatever getRaw(30) yields for the current true-depth
                    // unit.
                    if (range instanceof SoundpathRange)
                    {
                        return ((SoundpathRange) range).getEnd();
                    }
                    else if ((Object) range instanceof DepthRange)
                    {
                        double rawEnd = ((DepthRange) (Object) range).getEnd();
                        return ((IUnit) trueDepthUnitNode.getValue()).getRaw(rawEnd);
                    }
                    else
                    {
                        // Any Range subtype other than SoundpathRange or DepthRange aborts
                        // computation with a RuntimeException.
                        throw new RuntimeException();
                    }
                }

                // The gate range is consulted only when the soft gate has no range.
                range = porteNode.getRangeNode().getValue();
                if (range != null)
                {
                    if (range instanceof SoundpathRange)
                    {
                        return ((SoundpathRange) range).getEnd();
                    }
                    else if ((Object) range instanceof DepthRange)
                    {
                        double rawEnd = ((DepthRange) (Object) range).getEnd();
                        return ((IUnit) trueDepthUnitNode.getValue()).getRaw(rawEnd);
                    }
                    else
                    {
                        throw new RuntimeException();
                    }
                }

                // NaN signals to callers that neither the soft gate nor the gate has a range.
                return Double.NaN;
            }
        };

    }

    /**
     * Looks up the indication's salvo in the calibration list by its salvo id.
     */
    public static RafaleNode getRafaleNode(final ICaptureIndication _indication) {
        return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _indication.getSalvoId());
    }

    public static RafaleNode getRafaleNode(int _rafaleId) {
        return DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
    }

    /**
     * Returns the calibrated gate node for a salvo and gate; the synchro gate id selects the
     * dedicated synchro gate instead of the gate list.
     */
    public static PorteNode getPorteNode(int _rafaleId, int _porteId) {
        RafaleNode rafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        PorteNode porteNode = null;
        if (_porteId == ModelConstants.SYNCHRO_GATE_ID) {
            porteNode = rafaleNode.getPortesNode().getPorteSynchroNode();
        } else {
            porteNode = rafaleNode.getPortesNode().getListPorteNode().getNodeAt(Porte.class, _porteId);
        }
        return porteNode;
    }

    public static SoftGateNode getSoftGateNode(int _rafaleId, int _porteId) {
        return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getSoftGateMapNode()
                .getElementNodeAt(_rafaleId, _porteId);
    }

    /**
     * Returns the salvo's synchro gate node directly, whatever gate ids it has.
     */
    public static PorteNode getPorteSynchroNode(int _rafaleId) {
        RafaleNode rafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        return rafaleNode.getPortesNode().getPorteSynchroNode();
    }

    /**
     * Returns the linearize flag node stored on the salvo's gate container.
     */
    public static IRONode<Boolean> getLinearizeNode(int _rafaleId) {
        RafaleNode rafaleNode = DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, _rafaleId);
        return rafaleNode.getPortesNode().getLinearizeNode();
    }

    /**
     * The soft-gain list is indexed by salvo id, so each salvo has one soft gain.
     */
    public static IRONode<Double> getGainSoftNode(final ICaptureIndication _indication) {
        return DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getGainSoftListNode().getNodeAt(Double.class,
                _indication.getSalvoId());
    }

    /**
     * Review state of an indication. next() cycles Pending to Accepted to Rejected and back to
     * Pending, so three calls return to the starting state.
     */
    public enum StateIndication {
        Pending {
            @Override
            public StateIndication next() {
                return Accepted;
            }
        },
        Accepted {
            @Override
            public StateIndication next() {
                return Rejected;
            }
        },
        Rejected {
            @Override
            public StateIndication next() {
                return Pending;
            }
        };

        public abstract StateIndication next();

        @Override
        public String toString() {
            return this.name();
        }

        /**
         * A null model state maps to Pending. Every EnumStateIndication constant handled in the
         * switch returns, so the throw is reached only for a constant added without a case.
         */
        public static StateIndication buildFromEnumStateIndication(EnumStateIndication _enumStateIndication) {

            if (_enumStateIndication == null) {
                return Pending;
            }

            switch (_enumStateIndication) {
            case ACCEPT:
                return Accepted;
            case PENDING:
                return Pending;
            case REJECT:
                return Rejected;
            }
            throw new UnsupportedOperationException("");
        }

        /**
         * Inverse of buildFromEnumStateIndication. A null argument throws a NullPointerException
         * from the enum switch.
         */
        public static EnumStateIndication buildFromStateIndication(StateIndication _stateIndication) {
            switch (_stateIndication) {
            case Accepted:
                return EnumStateIndication.ACCEPT;
            case Pending:
                return EnumStateIndication.PENDING;
            case Rejected:
                return EnumStateIndication.REJECT;
            }
            throw new UnsupportedOperationException("");
        }
    };

    /**
     * Display wrapper around StateIndication. STATE_UNKNOW has no underlying state and renders as
     * a single space, which gives table cells a blank instead of text.
     */
    public enum UIStateIndication {

        STATE_UNKNOW(null), STATE_Pending(StateIndication.Pending), STATE_Accepted(StateIndication.Accepted), STATE_Rejected(StateIndication.Rejected);

        private final StateIndication stateIndication;

        UIStateIndication(StateIndication _stateIndication) {
            stateIndication = _stateIndication;
        }

        public StateIndication getStateIndication() {
            return stateIndication;
        }

        @Override
        public String toString() {
            if (stateIndication != null) {
                return stateIndication.toString();
            }

            return " ";
        }

        /**
         * Linear search over the constants. Passing null returns STATE_UNKNOW, and every
         * StateIndication constant has a matching entry, so the throw is not reached for the three
         * current states.
         */
        public static UIStateIndication getUIStateIndication(StateIndication _stateIndication) {
            for (final UIStateIndication uiState : values()) {
                if (uiState.getStateIndication() == _stateIndication) {
                    return uiState;
                }
            }
            throw new RuntimeException();
        }

    };

    /**
     * How an indication was sized. toString returns the constant name, and getBundleKey supplies
     * the localized label.
     */
    public enum SizingType {
        Manual, AutoSizing, Manual_Merged, AA_Weld;

        @Override
        public String toString() {
            return this.name();
        }

        /**
         * Maps each sizing type to its localized label key; INVALID_KEY is returned only for a
         * constant with no case. A null argument throws from the enum switch.
         */
        public static IResourceBundleKey getBundleKey(SizingType _sizingType) {
            switch (_sizingType) {
            case AutoSizing:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_AUTO;
            case Manual:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_MANUAL;
            case Manual_Merged:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_MANUAL_MERGED;
            case AA_Weld:
                return LocalizedResources.Specific.Analysis.PopUpIndications.LBL_AA_WELD;
            }

            return IResourceBundleKey.INVALID_KEY;
        }

        /**
         * A null model value maps to Manual; every other constant maps one to one, and the throw
         * covers only a constant without a case.
         */
        public static SizingType buildFromEnumSizingTypeIndication(EnumSizingTypeIndication _enumSizingTypeIndication) {
            if (_enumSizingTypeIndication == null) {
                return Manual;
            }

            switch (_enumSizingTypeIndication) {
            case MANUAL:
                return Manual;
            case MANUAL_MERGED:
                return Manual_Merged;
            case AUTO:
                return AutoSizing;
            case AA_WELD:
                return AA_Weld;
            }

            throw new UnsupportedOperationException("");
        }

        /**
         * Inverse of buildFromEnumSizingTypeIndication; a null argument throws from the enum
         * switch.
         */
        public static EnumSizingTypeIndication buildFromSizingType(SizingType _sizingType) {
            switch (_sizingType) {
            case AutoSizing:
                return EnumSizingTypeIndication.AUTO;
            case Manual:
                return EnumSizingTypeIndication.MANUAL;
            case Manual_Merged:
                return EnumSizingTypeIndication.MANUAL_MERGED;
            case AA_Weld:
                return EnumSizingTypeIndication.AA_WELD;
            }

            throw new UnsupportedOperationException("");
        };

    }

    /**
     * Accumulated extents in acquisition axes: increment, scan, sequence, shot and sound-path
     * time. Each min starts at +infinity and each max at -infinity, so the first value always
     * replaces them, and an axis that is never updated keeps min greater than max.
     */
    public static class IndicationsBoundingBox {
        public double incMin = Double.POSITIVE_INFINITY;
        public double incMax = Double.NEGATIVE_INFINITY;

        public double scanMin = Double.POSITIVE_INFINITY;
        public double scanMax = Double.NEGATIVE_INFINITY;

        /**
         * Sequence bounds are set only by the specimen-view branch of buildIndicationsBoundingBox.
         */
        public int seqMin = Integer.MAX_VALUE;
        public int seqMax = Integer.MIN_VALUE;

        public int shotMin = Integer.MAX_VALUE;
        public int shotMax = Integer.MIN_VALUE;

        public double tpsMin = Double.POSITIVE_INFINITY;
        public double tpsMax = Double.NEGATIVE_INFINITY;
    }

    /**
     * Accumulated extents in specimen X, Y and Z, with the same inverted-infinity start as
     * IndicationsBoundingBox.
     */
    public static class IndicationsSpecimenBoundingBox {
        public double xMin = Double.POSITIVE_INFINITY;
        public double xMax = Double.NEGATIVE_INFINITY;

        public double yMin = Double.POSITIVE_INFINITY;
        public double yMax = Double.NEGATIVE_INFINITY;

        public double zMin = Double.POSITIVE_INFINITY;
        public double zMax = Double.NEGATIVE_INFINITY;
    }

    /**
     * Widens one box over all indications. For each indication it merges the increment, scan, shot
     * and sound-path axes, then shot and time bounds from ray-path intersections for true-view
     * ROIs. Specimen-view indications instead overwrite time, shot and sequence with the full
     * source extents. An empty list returns the untouched box.
     */
    public static IndicationsBoundingBox buildIndicationsBoundingBox(List<ICaptureIndication> _list) throws InterruptedException {
        IndicationsBoundingBox b = new IndicationsBoundingBox();
        for (ICaptureIndication cii : _list) {
            // The source instance is needed for sequence, shot and time counts in the true-view
            // and specimen branches.
            IIBSTSrc src = (IIBSTSrc) cii.getIbstViewContext().getSourceNode().getInstance();

            boolean vraiTypeView = cii.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Vrai;
            boolean specimenTypeView = cii.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getType() == ICaptureRoiIdentifiant.Type.Specimen;

            // read axis on Incr - Update Increment Interval

            ICaptureAxisContext incrementAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Increment);
            // Each axis is merged the same way: a valid axis with a non-null interval contributes
            // its min and max, while an invalid axis contributes its fixed position as both a min
            // and a max candidate.
            if (incrementAxisContext != null) {
                if (incrementAxisContext.isValidNode().getValue() && incrementAxisContext.getIntervalNode() != null
                        && incrementAxisContext.getIntervalNode().getValue() != null) {
                    CaptureInterval1D incrementAxisContextInterval = incrementAxisContext.getIntervalNode().getValue();
                    if (incrementAxisContextInterval != null) {
                        if (incrementAxisContextInterval.getMin() < b.incMin) {
                            b.incMin = incrementAxisContextInterval.getMin();
                        }

                        if (incrementAxisContextInterval.getMax() > b.incMax) {
                            b.incMax = incrementAxisContextInterval.getMax();
                        }
                    }
                } else {
                    if (incrementAxisContext.getFixedPositionNode().getValue() < b.incMin) {
                        b.incMin = incrementAxisContext.getFixedPositionNode().getValue();
                    }

                    if (incrementAxisContext.getFixedPositionNode().getValue() > b.incMax) {
                        b.incMax = incrementAxisContext.getFixedPositionNode().getValue();
                    }
                }
            }

            // read axis on Scan - Update Scan Interval

            ICaptureAxisContext scanAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Scan);
            if (scanAxisContext != null) {
                if (scanAxisContext.isValidNode().getValue() && scanAxisContext.getIntervalNode() != null && scanAxisContext.getIntervalNode().getValue() != null) {
                    CaptureInterval1D scanAxisContextInterval = scanAxisContext.getIntervalNode().getValue();
                    if (scanAxisContextInterval != null) {
                        if (scanAxisContextInterval.getMin() < b.scanMin) {
                            b.scanMin = scanAxisContextInterval.getMin();
                        }

                        if (scanAxisContextInterval.getMax() > b.scanMax) {
                            b.scanMax = scanAxisContextInterval.getMax();
                        }
                    }
                } else {
                    if (scanAxisContext.getFixedPositionNode().getValue() < b.scanMin) {
                        b.scanMin = scanAxisContext.getFixedPositionNode().getValue();
                    }

                    if (scanAxisContext.getFixedPositionNode().getValue() > b.scanMax) {
                        b.scanMax = scanAxisContext.getFixedPositionNode().getValue();
                    }
                }
            }

            // read axis on Shot - Update Shot Interval

            ICaptureAxisContext shotAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Shot);
            if (shotAxisContext != null) {
                if (shotAxisContext.isValidNode().getValue() && shotAxisContext.getIntervalNode() != null && shotAxisContext.getIntervalNode().getValue() != null) {
                    CaptureInterval1D shotAxisContextInterval = shotAxisContext.getIntervalNode().getValue();
                    if (shotAxisContextInterval != null) {
                        if (shotAxisContextInterval.getMin() < b.shotMin) {
                            // Shot bounds are truncated to int. For example, an interval of [3.7,
                            // 9.2] widens the box to at least [3, 9].
                            b.shotMin = (int) shotAxisContextInterval.getMin();
                        }

                        if (shotAxisContextInterval.getMax() > b.shotMax) {
                            b.shotMax = (int) shotAxisContextInterval.getMax();
                        }
                    }
                } else {
                    if (shotAxisContext.getFixedPositionNode().getValue() < b.shotMin) {
                        // The fixed position is unboxed to double and then truncated to int.
                        b.shotMin = (int) (double) shotAxisContext.getFixedPositionNode().getValue();
                    }

                    if (shotAxisContext.getFixedPositionNode().getValue() > b.shotMax) {
                        b.shotMax = (int) (double) shotAxisContext.getFixedPositionNode().getValue();
                    }
                }
            }

            // read axis on Tps - Update Tps Interval

            ICaptureAxisContext soundpathAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);
            if (soundpathAxisContext != null) {
                if (soundpathAxisContext.isValidNode().getValue() && soundpathAxisContext.getIntervalNode() != null && soundpathAxisContext.getIntervalNode().getValue() != null) {
                    CaptureInterval1D soundpathAxisContextInterval = soundpathAxisContext.getIntervalNode().getValue();
                    if (soundpathAxisContextInterval != null) {

                        if (soundpathAxisContextInterval.getMin() < b.tpsMin) {
                            b.tpsMin = soundpathAxisContextInterval.getMin();
                        }

                        if (soundpathAxisContextInterval.getMax() > b.tpsMax) {
                            b.tpsMax = soundpathAxisContextInterval.getMax();
                        }
                    }
                } else {
                    if (soundpathAxisContext.getFixedPositionNode().getValue() < b.tpsMin) {
                        b.tpsMin = soundpathAxisContext.getFixedPositionNode().getValue();
                    }

                    if (soundpathAxisContext.getFixedPositionNode().getValue() > b.tpsMax) {
                        b.tpsMax = soundpathAxisContext.getFixedPositionNode().getValue();
                    }
                }
            }

            // read axis on Distance - Update Shot Interval - Update Tps Interval

            if (vraiTypeView) {
                // ONLY VRAI Check tir count

                ICaptureAxisContext distanceAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Distance);
                // The ray-path pass runs only for a valid Distance axis with an interval;
                // otherwise the true-view shot and time bounds come only from the Shot and
                // Soundpath axes above.
                if (distanceAxisContext != null && distanceAxisContext.isValidNode().getValue() && distanceAxisContext.getIntervalNode() != null
                        && distanceAxisContext.getIntervalNode().getValue() != null) {

                    CaptureInterval1D interval = null;
                    CaptureInterval1D intervalTps = null;

                    int minTirIdVRAI;
                    int maxTirIdVRAI;
                    int nbTirVRAI;

                    double minTpsIdVRAI;
                    double maxTpsIdVRAI;

                    // The shot count used for the loop is the shot count when there are several
                    // sequences and several shots, the sequence count when only sequences repeat,
                    // and the shot count otherwise, as in getShotId.
                    if (src.getNbSequence() > 1 && src.getNbTir() > 1) {
                        // Min starts at the count and max at 0, and the time bounds start swapped.
                        // After the Math.min/Math.max below, an ROI that crosses no ray path gives
                        // shots [0, count] and times [tpsMin, tpsMax]. For example, with 64 shots
                        // and no hits, the interval is [0, 64].
                        minTirIdVRAI = src.getNbTir();
                        maxTirIdVRAI = 0;
                        nbTirVRAI = src.getNbTir();

                        minTpsIdVRAI = src.getTpsMax();
                        maxTpsIdVRAI = src.getTpsMin();
                    } else if (src.getNbSequence() > 1) {
                        minTirIdVRAI = src.getNbSequence();
                        maxTirIdVRAI = 0;
                        nbTirVRAI = src.getNbSequence();

                        minTpsIdVRAI = src.getTpsMax();
                        maxTpsIdVRAI = src.getTpsMin();
                    } else {
                        minTirIdVRAI = src.getNbTir();
                        maxTirIdVRAI = 0;
                        nbTirVRAI = src.getNbTir();

                        minTpsIdVRAI = src.getTpsMax();
                        maxTpsIdVRAI = src.getTpsMin();
                    }

                    ICaptureRoiInstance instance = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiInstanceNode().getValue();
                    // When Scan lies on either view axis, the ROI is rebuilt as a rectangle from
                    // the Distance interval and the Depth interval, so that it can be intersected
                    // with the projected ray paths.
                    if (cii.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnXContext().getTypeNode().getValue() == EnumDimension.Scan
                            || cii.getIndicationCtrlGrObj().getRoiViewContext().getAxisOnYContext().getTypeNode().getValue() == EnumDimension.Scan) {

                        // Update Context to 2DScan case
                        CaptureInterval1D inc = (CaptureInterval1D) distanceAxisContext.getIntervalNode().getValue();
                        CaptureInterval1D scan = (CaptureInterval1D) cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Depth).getIntervalNode().getValue();

                        instance = CaptureRoiRectangleInstance.build(inc.getMin(), scan.getMin(), inc.getMax(), scan.getMax());
                    }

                    // HACK for computing Raypath in NDT case
                    CoordSystemRaypathProjectorNode coordSystemRaypathProjectorNode = new CoordSystemRaypathProjectorNode(
                            cii.getIndicationCtrlGrObj().getRoiViewContext().getRaypathContext().getCoordSystemNode());

                    // Ray paths are projected into the view's coordinate system, read once, and
                    // the list node is closed right after so it stops tracking changes.
                    IListRONode<RayPath> clippedRayPathList = new ProjectedRaypathListNode(
                            cii.getIndicationCtrlGrObj().getRoiViewContext().getRaypathContext().getLimitedRaypathListNode(), coordSystemRaypathProjectorNode);

                    List<RayPath> rayPathList = clippedRayPathList.getValue();
                    clippedRayPathList.close();

                    // TEST FOR RAYPATHS
                    for (int iTir = 0; iTir < nbTirVRAI; iTir++) {

                        // The projected list must hold at least as many ray paths as the computed
                        // shot count, because index iTir is read without a bounds check.
                        RayPath rayPathOrig = rayPathList.get(iTir);

                        List<Double> interSectionTimes = new CaptureRoiXZProjector(instance, rayPathOrig).times();

                        // Only an even, non-empty list of intersection times counts as a hit, and
                        // only its first two times (the first entry and exit) widen the time
                        // bounds.
                        if (!interSectionTimes.isEmpty() && interSectionTimes.size() % 2 == 0) // ignore raypath non intersecting ray path ( with malformed data ? )
                        {
                            if (iTir < minTirIdVRAI) {
                                minTirIdVRAI = iTir;
                            }

                            if (iTir > maxTirIdVRAI) {
                                maxTirIdVRAI = iTir;
                            }

                            if (interSectionTimes.get(0) < minTpsIdVRAI) {
                                minTpsIdVRAI = interSectionTimes.get(0);
                            }

                            if (interSectionTimes.get(1) > maxTpsIdVRAI) {
                                maxTpsIdVRAI = interSectionTimes.get(1);
                            }
                        }

                    }

                    // Math.min and Math.max order the bounds, which also resolves the swapped
                    // starting values when no ray path was hit.
                    interval = new CaptureInterval1D(Math.min(minTirIdVRAI, maxTirIdVRAI), Math.max(minTirIdVRAI, maxTirIdVRAI));
                    intervalTps = new CaptureInterval1D(Math.min(minTpsIdVRAI, maxTpsIdVRAI), Math.max(minTpsIdVRAI, maxTpsIdVRAI));

                    if (interval != null) {
                        if (interval.getMin() < b.shotMin) {
                            b.shotMin = (int) interval.getMin();
                        }

                        if (interval.getMax() > b.shotMax) {
                            b.shotMax = (int) interval.getMax();
                        }
                    }

                    if (intervalTps != null) {

                        if (intervalTps.getMin() < b.tpsMin) {
                            b.tpsMin = intervalTps.getMin();
                        }

                        if (intervalTps.getMax() > b.tpsMax) {
                            b.tpsMax = intervalTps.getMax();
                        }
                    }
                }
            }

            // Specimen views replace, rather than widen, the time, shot and sequence bounds with
            // the whole source. For example, a source with 32 shots and 2 sequences sets shots to
            // [0, 31] and sequences to [0, 1].
            if (specimenTypeView) {
                // Specimen

                b.tpsMin = src.getTpsMin();
                b.tpsMax = src.getTpsMax();

                b.shotMin = 0;
                b.shotMax = src.getNbTir() - 1;

                b.seqMin = 0;
                b.seqMax = src.getNbSequence() - 1;
            }
        }

        return b;
    }

    /**
     * Widens a specimen-coordinate box over all indications. Specimen-type views contribute their
     * X, Y and Z axis intervals or fixed positions. Other views contribute the 3D position of
     * every acquired sample inside the indication, obtained by iterating a data accessor. An empty
     * list returns the untouched box.
     */
    public static IndicationsSpecimenBoundingBox buildIndicationsSpecimenBoundingBox(List<ICaptureIndication> _list) throws InterruptedException, InvocationTargetException {
        IndicationsSpecimenBoundingBox b = new IndicationsSpecimenBoundingBox();

        for (final ICaptureIndication i : _list) {
            // Specimen views are read from their ROI axes, using the same
            // interval-or-fixed-position rule as the acquisition-axis boxes.
            if (i.getIndicationCtrlGrObj().getIbstTypeView().isSpecimen()) {
                ICaptureAxisContext xAxisContext = i.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.X);
                if (xAxisContext != null) {
                    if (xAxisContext.isValidNode().getValue() && xAxisContext.getIntervalNode() != null && xAxisContext.getIntervalNode().getValue() != null) {
                        CaptureInterval1D xAxisContextInterval = xAxisContext.getIntervalNode().getValue();

                        if (xAxisContextInterval != null) {
                            if (xAxisContextInterval.getMin() < b.xMin) {
                                b.xMin = xAxisContextInterval.getMin();
                            }

                            if (xAxisContextInterval.getMax() > b.xMax) {
                                b.xMax = xAxisContextInterval.getMax();
                            }
                        }

                    } else {
                        if (xAxisContext.getFixedPositionNode().getValue() < b.xMin) {
                            b.xMin = xAxisContext.getFixedPositionNode().getValue();
                        }

                        if (xAxisContext.getFixedPositionNode().getValue() > b.xMax) {
                            b.xMax = xAxisContext.getFixedPositionNode().getValue();
                        }
                    }
                }

                ICaptureAxisContext yAxisContext = i.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Y);
                if (yAxisContext != null) {
                    if (yAxisContext.isValidNode().getValue() && yAxisContext.getIntervalNode() != null && yAxisContext.getIntervalNode().getValue() != null) {
                        CaptureInterval1D yAxisContextInterval = yAxisContext.getIntervalNode().getValue();
                        if (yAxisContextInterval != null) {
                            if (yAxisContextInterval.getMin() < b.yMin) {
                                b.yMin = yAxisContextInterval.getMin();
                            }

                            if (yAxisContextInterval.getMax() > b.yMax) {
                                b.yMax = yAxisContextInterval.getMax();
                            }
                        }
                    } else {
                        if (yAxisContext.getFixedPositionNode().getValue() < b.yMin) {
                            b.yMin = yAxisContext.getFixedPositionNode().getValue();
                        }

                        if (yAxisContext.getFixedPositionNode().getValue() > b.yMax) {
                            b.yMax = yAxisContext.getFixedPositionNode().getValue();
                        }
                    }
                }

                ICaptureAxisContext zAxisContext = i.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Z);
                if (zAxisContext != null) {
                    if (zAxisContext.isValidNode().getValue() && zAxisContext.getIntervalNode() != null && zAxisContext.getIntervalNode().getValue() != null) {
                        CaptureInterval1D zAxisContextInterval = zAxisContext.getIntervalNode().getValue();
                        if (zAxisContextInterval != null) {
                            if (zAxisContextInterval.getMin() < b.zMin) {
                                b.zMin = zAxisContextInterval.getMin();
                            }

                            if (zAxisContextInterval.getMax() > b.zMax) {
                                b.zMax = zAxisContextInterval.getMax();
                            }
                        }
                    } else {
                        if (zAxisContext.getFixedPositionNode().getValue() < b.zMin) {
                            b.zMin = zAxisContext.getFixedPositionNode().getValue();
                        }

                        if (zAxisContext.getFixedPositionNode().getValue() > b.zMax) {
                            b.zMax = zAxisContext.getFixedPositionNode().getValue();
                        }
                    }
                }

            } else {
                // Update bound box from DAA

                final INode<IIbstAccessor> dataAccessorNode = NodeFactory.getInstance().createExternalNode(null);
                SwingUtilities.invokeAndWait(new Runnable() {

                    @Override
                    public void run() {
                        dataAccessorNode.setValue(CapturePeakMeasureContextBuilder.defaultBuild(i, NodeFactory.getInstance().createExternalNode(true, false)).getValue());
                    }
                });

                // An indication whose accessor or data iterator is null is skipped and leaves the
                // box unchanged.
                IIbstAccessor da = dataAccessorNode.getValue();
                if (da == null) {
                    continue;
                }

                IInterruptedIterator ii = da.getDataIterator();
                if (ii == null) {
                    continue;
                }


                // Each sample's point is taken along its 3D trajectory at its time of flight, and
                // its X, Y and Z widen the box independently.
                while (ii.hasNext()) {
                    DataAcquisition data = (DataAcquisition) ii.next();
                    Point3d p = data.trajet3D.getPosition(data.getTof());
                    if (p.getX() < b.xMin) {
                        b.xMin = p.getX();
                    }

                    if (p.getX() > b.xMax) {
                        b.xMax = p.getX();
                    }

                    if (p.getY() < b.yMin) {
                        b.yMin = p.getY();
                    }

                    if (p.getY() > b.yMax) {
                        b.yMax = p.getY();
                    }

                    if (p.getZ() < b.zMin) {
                        b.zMin = p.getZ();
                    }

                    if (p.getZ() > b.zMax) {
                        b.zMax = p.getZ();
                    }
                }
            }
        }
        return b;
    }

    // HACK : get skew id from sequence file name
    public static int getSkewId(ICaptureIndication indication) {
        // for skew capture only
        int skewID = -1;
        // Reads a skew index from the text after the FDM token in the source name; -1 means there
        // is no single FDM split. For example, "abcFDM3" splits into ["abc", "3"] and gives 3. A
        // name ending in FDM splits into one part, because trailing empty strings are dropped, and
        // gives -1. A non-numeric suffix throws NumberFormatException.
        String fileName = indication.getSourceNameId();
        if (fileName.contains("FDM")) {
            String[] list = fileName.split("FDM");
            if (list != null && list.length == 2) {
                skewID = Integer.parseInt(list[1]);
            }
        }

        return skewID;
    }

    /**
     * Picks which index identifies a shot for this source: the tir id when there are several
     * sequences and several shots, the shot id when only sequences repeat, and the tir id when
     * there is a single sequence. An interruption while reading the counts is rethrown unchecked.
     */
    public static int getShotId(IIbstViewContext _ibstviewcontext, int _shotid, int _tirid) {
        IIBSTSrc src = (IIBSTSrc) _ibstviewcontext.getSourceNode().getInstance();
        try {
            if (src.getNbSequence() > 1 && src.getNbTir() > 1) {
                return _tirid;
            } else if (src.getNbSequence() > 1) {
                return _shotid;
            } else {
                return _tirid;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True only when the tag equals the name of the GSegment indication type; a null tag gives
     * false.
     */
    public static boolean isGSegmentIndication(ICaptureIndication _indication) {

        if (_indication.getTag() != null && _indication.getTag().equals(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name())) {
            return true;
        }

        return false;
    }

    /**
     * String form of the same test, for callers that hold only a tag.
     */
    public static boolean isGSegmentIndication(String _tag) {
        if (_tag != null && _tag.equals(CaptureIndicationTypeUtil.CaptureIndicationType.GSegment.name())) {
            return true;
        }

        return false;
    }

    /**
     * Returns the indication with the largest amplitude, or null for an empty list or when no
     * amplitude could be read. GSegment indications use the reference maximum amplitude of their
     * segmentation result; others use the amplitude-peak table measure. NaN amplitudes are
     * skipped, and ties keep the earlier indication because the comparison is strict.
     */
    public static ICaptureIndication findIndicationWithAmpMax(List<ICaptureIndication> _list) {

        // find indication with max amp
        double max = Double.NEGATIVE_INFINITY;
        ICaptureIndication rci = null;
        for (ICaptureIndication i : _list) {

            // NaN marks an unreadable amplitude, for example a GSegment with no segmentation
            // result or a measure whose value is not a Number.
            double ampCapture = Double.NaN;

            if (isGSegmentIndication(i)) {
                OperatorSegmentationResult osr = CaptureSegmentationOperatorUtil.getSegmentationResult(i);
                if (osr != null) {
                    ampCapture = osr.getAmpMaxRef();
                }
            } else {
                // Impact First Table
                CaptureTableMeasureAmpPeak amplitudeEntry = CaptureTableMeasureAmpPeak.INSTANCE;
                // A default characteristic of the amplitude-peak measure is built for each
                // indication to read its value.
                ICaptureCharacteristicAccessor.Data character = amplitudeEntry.buildDefaultCaptureCharacteristic().getCharacteristicAccessor().getData(i);

                if (character.value instanceof Number) {
                    ampCapture = ((Number) character.value).doubleValue();
                }
            }

            if (!Double.isNaN(ampCapture)) {
                if (ampCapture > max) {
                    max = ampCapture;
                    rci = i;
                }
            }
        }

        return rci;
    }

    /**
     * Computes increment, scan, shot and time bounds for a list of indications. Shot and time are
     * expressed in the ray-path frame of one display indication. Each indication's four shot/time
     * corners are converted to an echo distance and a height, and then matched to the nearest ray
     * path of the display indication's skew. A null or empty list returns the untouched box.
     */
    public static IndicationsBoundingBox findBoundingBox(List<ICaptureIndication> _ciiList) {
        IndicationsBoundingBox b = new IndicationsBoundingBox();

        if (_ciiList == null || _ciiList.size() == 0)
            return b;

        // Ray paths are cached per salvo for the duration of this call only.
        RayPathUtil util = new RayPathUtil();

        // The indication with the highest amplitude gives the salvo, ray paths and skew against
        // which every other indication is projected; when no indication had a readable amplitude,
        // the first one is used.
        ICaptureIndication display = findIndicationWithAmpMax(_ciiList); // HACK
        if (display == null)
            display = _ciiList.get(0);

        // The wedge positioning of the display salvo converts each echo distance into the display
        // frame.
        CaptureEllipse2DFactory.WCLPositionning wclPosition = CaptureEllipse2DFactory.WCLPositionning.build(display.getSalvoId());

        List<RayPath> rayPathDisplay = util.getRayPath(display);

        int nbTirVrai = rayPathDisplay.size();
        int skewIndex = display.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getSkewId();
        // The display's ray paths are split evenly between skews, and only the block of its own
        // skew is used for matching. For example, 120 ray paths with 3 skews give 40 per skew, and
        // skew 1 uses indices 40 to 79.
        int nbTirVraiPerFLDM = nbTirVrai / display.getIndicationCtrlGrObj().getRoiViewContext().getIdentifiantView().getSkewCount();
        int indexStartColonneDisplay = skewIndex * nbTirVraiPerFLDM;
        int indexEndColonneDisplay = indexStartColonneDisplay + (nbTirVraiPerFLDM - 1);

        for (ICaptureIndication cii : _ciiList) {
            // Update Interval from Axis Incr

            ICaptureAxisContext incrementAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Increment);
            if (incrementAxisContext != null) {
                if (incrementAxisContext.isValidNode().getValue() && incrementAxisContext.getIntervalNode() != null
                        && incrementAxisContext.getIntervalNode().getValue() != null) {
                    CaptureInterval1D incrementAxisContextInterval = incrementAxisContext.getIntervalNode().getValue();
                    if (incrementAxisContextInterval != null) {
                        if (incrementAxisContextInterval.getMin() < b.incMin) {
                            b.incMin = incrementAxisContextInterval.getMin();
                        }

                        if (incrementAxisContextInterval.getMax() > b.incMax) {
                            b.incMax = incrementAxisContextInterval.getMax();
                        }
                    }
                } else {
                    if (incrementAxisContext.getFixedPositionNode().getValue() < b.incMin) {
                        b.incMin = incrementAxisContext.getFixedPositionNode().getValue();
                    }

                    if (incrementAxisContext.getFixedPositionNode().getValue() > b.incMax) {
                        b.incMax = incrementAxisContext.getFixedPositionNode().getValue();
                    }
                }
            }

            // read axis on Scan - Update Scan Interval

            ICaptureAxisContext scanAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Scan);
            if (scanAxisContext != null) {
                if (scanAxisContext.isValidNode().getValue() && scanAxisContext.getIntervalNode() != null && scanAxisContext.getIntervalNode().getValue() != null) {
                    CaptureInterval1D scanAxisContextInterval = scanAxisContext.getIntervalNode().getValue();
                    if (scanAxisContextInterval != null) {
                        if (scanAxisContextInterval.getMin() < b.scanMin) {
                            b.scanMin = scanAxisContextInterval.getMin();
                        }

                        if (scanAxisContextInterval.getMax() > b.scanMax) {
                            b.scanMax = scanAxisContextInterval.getMax();
                        }
                    }
                } else {
                    if (scanAxisContext.getFixedPositionNode().getValue() < b.scanMin) {
                        b.scanMin = scanAxisContext.getFixedPositionNode().getValue();
                    }

                    if (scanAxisContext.getFixedPositionNode().getValue() > b.scanMax) {
                        b.scanMax = scanAxisContext.getFixedPositionNode().getValue();
                    }
                }
            }

            // read time/range axis from indication

            CaptureInterval1D tpsInterval = null;
            // A valid Soundpath interval is used as is; an invalid axis gives a zero-width
            // interval at its fixed position.
            ICaptureAxisContext soundpathAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Soundpath);

            if (soundpathAxisContext != null) {
                if (soundpathAxisContext.isValidNode().getValue() && soundpathAxisContext.getIntervalNode() != null && soundpathAxisContext.getIntervalNode().getValue() != null) {
                    CaptureInterval1D soundpathAxisContextInterval = soundpathAxisContext.getIntervalNode().getValue();
                    if (soundpathAxisContextInterval != null) {
                        tpsInterval = soundpathAxisContextInterval;
                    }
                } else {
                    tpsInterval = new CaptureInterval1D(soundpathAxisContext.getFixedPositionNode().getValue(), soundpathAxisContext.getFixedPositionNode().getValue());
                }
            }

            // Update Interval from Axis Shot , Tps

            CaptureInterval1D shotAxisContextInterval = null;
            // The shot interval follows the same rule; an indication missing either the Shot or
            // the Soundpath axis contributes only increment and scan.
            ICaptureAxisContext shotAxisContext = cii.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Shot);
            if (shotAxisContext != null) {
                if (shotAxisContext.isValidNode().getValue() && shotAxisContext.getIntervalNode() != null && shotAxisContext.getIntervalNode().getValue() != null) {
                    shotAxisContextInterval = shotAxisContext.getIntervalNode().getValue();
                } else {
                    shotAxisContextInterval = new CaptureInterval1D(shotAxisContext.getFixedPositionNode().getValue(), shotAxisContext.getFixedPositionNode().getValue());
                }
            }

            // The four corner combinations (min and max shot times min and max time) are each
            // projected, so one indication yields up to four matches.
            if (shotAxisContextInterval != null && tpsInterval != null) {
                List<RayPath> cigRayPath = util.getRayPath(cii);

                List<Integer> cigAxisShot = new ArrayList<>();
                List<Double> cigAxisTps = new ArrayList<>();

                cigAxisShot.add((int) shotAxisContextInterval.getMin());
                cigAxisShot.add((int) shotAxisContextInterval.getMax());

                cigAxisTps.add(tpsInterval.getMin());
                cigAxisTps.add(tpsInterval.getMax());

                for (Integer prevAxisShotCigObj : cigAxisShot) {
                    for (Double prevAxisTpsCigObj : cigAxisTps) {
                        double rangePath = 0;
                        try {
                            // The echo distance is computed from the 3D ray path of that shot in
                            // sequence 0, shot-group 0 and the display's skew, expressed in the
                            // local frame, with the emitting transducer's positioning and the
                            // source's control frame. Interruptions and unavailable instances are
                            // rethrown unchecked.
                            rangePath = ImpactRaypathTools.computeEchoDistance(DefaultContext.getGlobalContext().getImpactNode().getValue(),
                                    computeRayPath3DLocal(cii, 0, 0, skewIndex, prevAxisShotCigObj), prevAxisTpsCigObj,
                                    DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getMapTransducerPositionningNode()
                                    .getElementNode(getRafaleNode(cii).getTransducerEmissionNode()).getValue(),
                                    Repere3D.fromArray(((IIBSTSrc) cii.getIbstViewContext().getSourceNode().getInstance()).getRepereControle(0, 0)));
                        } catch (UnavailableInstanceException | InterruptedException e) {
                            throw new RuntimeException(e);
                        }

                        double dist = wclPosition.fromWCL(rangePath);

                        // The height is read from the indication's own projected ray path, offset
                        // by the display skew's starting column. The list must therefore reach
                        // index start plus shot, or get throws.
                        Point2d point2D = cigRayPath.get(indexStartColonneDisplay + prevAxisShotCigObj).getPosition(prevAxisTpsCigObj);
                        if (point2D != null) {
                            double y = point2D.getY();

                            // The nearest ray path is searched only within the display skew's
                            // column range, at the point (converted distance, height).
                            RaypathCursorGrObj2.Match m = RaypathCursorGrObj2.pickRaypath(rayPathDisplay, indexStartColonneDisplay, indexEndColonneDisplay, new Point2d(dist, y));

                            // A negative index means no ray path matched, and the corner leaves
                            // the box unchanged.
                            if (m.raypathIndex >= 0) {
                                if (m.raypathIndex < b.shotMin) {
                                    b.shotMin = m.raypathIndex;
                                }

                                if (m.raypathIndex > b.shotMax) {
                                    b.shotMax = m.raypathIndex;
                                }

                                if (m.time < b.tpsMin) {
                                    b.tpsMin = m.time;
                                }

                                if (m.time > b.tpsMax) {
                                    b.tpsMax = m.time;
                                }
                            }
                        }
                    }
                }
            }
        }

        return b;
    }

    /**
     * Returns the 3D ray path of one shot with its points mapped into the control frame of the
     * given sequence and shot group, or null when the source has no ray paths. Interruptions are
     * rethrown unchecked.
     */
    private static RayPath3D computeRayPath3DLocal(ICaptureIndication display, int seqId, int nTir, int skew, int tir) {
        try {
            IIBSTSrc src = (IIBSTSrc) display.getIbstViewContext().getSourceNode().getInstance();
            if (!src.hasRayPath()) {
                return null;
            }

            RayPath3D rp3d = src.getRayPath3D(seqId, nTir, skew, tir);
            Repere3D rc = Repere3D.fromArray(src.getRepereControle(seqId, nTir));
            // The trajectory array is cloned so the inverse transform does not change the source's
            // own ray path.
            double[] trajectoires = rp3d.trajectoires.clone();
            // The array holds packed x, y, z triplets, so length / 3 points are transformed with a
            // stride of 3; for example, 30 doubles are 10 points.
            Transformation3D.repereInv(rc).applyOnPoints(trajectoires, 0, trajectoires.length / 3, 3);
            return new RayPath3D(trajectoires, rp3d.tps);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Merges the Shot intervals of the indications on one salvo. Both ends of each interval are
     * tested against both bounds, so a reversed interval such as [9, 3] still yields [3, 9]. With
     * no matching indication, the result is [+infinity, -infinity].
     */
    public static CaptureInterval1D buildIntervalShot(int rafaleId, List<ICaptureIndication> _list) {
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (ICaptureIndication i : _list) {
            if (i.getSalvoId() == rafaleId) {
                // Every indication on this salvo must have a Shot axis with a non-null interval,
                // because neither is checked.
                CaptureInterval1D interval = i.getIndicationCtrlGrObj().getRoiViewContext().getRoiAxisContext().getAxisContext(EnumDimension.Shot).getIntervalNode().getValue();

                if (interval.getMin() < min) {
                    min = interval.getMin();
                }
                if (interval.getMin() > max) {
                    max = interval.getMin();
                }
                if (interval.getMax() < min) {
                    min = interval.getMax();
                }
                if (interval.getMax() > max) {
                    max = interval.getMax();
                }
            }
        }
        CaptureInterval1D result = new CaptureInterval1D(min, max);
        return result;
    }

    /**
     * Per-call cache of projected ray-path lists keyed by salvo id, so indications on the same
     * salvo share a single projection.
     */
    private static class RayPathUtil {
        public final HashMap<Integer, List<RayPath>> map = new HashMap<Integer, List<RayPath>>();

        public List<RayPath> getRayPath(ICaptureIndication _cii) {
            // A cached list is returned without reprojecting. The first indication seen for a
            // salvo therefore decides the coordinate system used for every later indication on
            // that salvo.
            if (map.containsKey(_cii.getSalvoId())) {
                return map.get(_cii.getSalvoId());
            }

            CoordSystemRaypathProjectorNode coordSystemRaypathProjectorNode = new CoordSystemRaypathProjectorNode(
                    _cii.getIndicationCtrlGrObj().getRoiViewContext().getRaypathContext().getCoordSystemNode());

            ProjectedRaypathListNode clippedRayPathList = new ProjectedRaypathListNode(_cii.getIndicationCtrlGrObj().getRoiViewContext().getRaypathContext().getLimitedRaypathListNode(),
                    coordSystemRaypathProjectorNode);
            List<RayPath> retArray = clippedRayPathList.getValue();
            // Both the list node and the projector node are closed once the list has been read, so
            // the cached list is a snapshot that no longer follows model changes.
            clippedRayPathList.close();
            coordSystemRaypathProjectorNode.close();

            map.put(_cii.getSalvoId(), retArray);

            return retArray;
        }
    }

    /**
     * True when any indication's tag equals the given tag; a null list gives false, and a null tag
     * never matches.
     */
    public static boolean existIndicationWithTag(List<ICaptureIndication> _indications, String _tag) {
        if (_indications == null)
            return false;

        for (final ICaptureIndication cii : _indications) {
            if (cii.getTag() != null && cii.getTag().equals(_tag)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any indication has the given sizing type, compared by identity, as enums allow; a
     * null list gives false.
     */
    public static boolean existIndicationWithSizingType(List<ICaptureIndication> _indications, CaptureIndicationTools.SizingType _sizingType) {
        if (_indications == null)
            return false;

        for (final ICaptureIndication cii : _indications) {

            if (cii.getSizingType() == _sizingType) {
                return true;

            }
        }

        return false;
    }

    /**
     * True when at least one key groups two or more indications, which is the minimum needed to
     * form a group.
     */
    public static boolean hasGroupCompatible(Map<MapKey3<Integer, Integer, Integer>, List<ICaptureIndication>> _indicationsToGroup) {
        if (_indicationsToGroup.isEmpty()) {
            return false;
        }
        for (List<ICaptureIndication> l : _indicationsToGroup.values()) {
            if (l.size() > 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Groups the selected indications that are not already in a group by salvo, gate and skew.
     * Indications sharing all three ids land in the same list, and the resulting map is what
     * hasGroupCompatible inspects.
     */
    public static Map<MapKey3<Integer, Integer, Integer>, List<ICaptureIndication>> fillGroup(ICaptureIndicationManager captureIndicationManagerProvider,
            ICaptureIndicationSelected _icaptureSelected) {

        Map<MapKey3<Integer, Integer, Integer>, List<ICaptureIndication>> database = new HashMap<>();
        List<ICaptureIndication> ciis = _icaptureSelected.getAllSelectedIndications();
        for (ICaptureIndication cii : ciis) {
            if (captureIndicationManagerProvider.getIndicationGroup().hasParent(cii)) {
                continue; // already grouped ; exclus from groupable
            }

            MapKey3<Integer, Integer, Integer> key = new MapKey3<Integer, Integer, Integer>(cii.getSalvoId(), cii.getGateId(), getSkewId(cii)); // skewId keeps indications of different skews apart
            List<ICaptureIndication> l;
            if (database.containsKey(key)) {
                l = database.get(key);
            } else {
                // A new list is created and stored the first time a key is seen; later indications
                // with the same key are appended in selection order.
                l = new ArrayList<ICaptureIndication>();
                database.put(key, l);
            }
            l.add(cii);
        }

        return database;
    }
}
