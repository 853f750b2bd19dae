package fr.pelnenia.impact.presenter.controle.relecture;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey2;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.EnumInspectionFaceNode;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.MotionTrajectoryNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.model.data.frame.data.GateDataAccessor;
import fr.pelnenia.impact.model.data.frame.data.PeakGateData;
import fr.pelnenia.impact.presenter.controle.relecture.converter.ACursorConverter;
import fr.pelnenia.impact.uimodel.EnumTypeSynchronisation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Impact;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.GateTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.utils.raypath.projector.IRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.XYRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.YRRaypathProjector;
import fr.pelnenia.impact.utils.raypath.projector.YThetaRaypathProjector;
import fr.pelnenia.math.geom3d.Direction3D;
import fr.pelnenia.math.geom3d.Orientation3D;
import fr.pelnenia.math.geom3d.Point3D;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;
import fr.m2m.hal.settings.data.interfaces.base.IGate;
import java.util.Map;

import org.jdesktop.beansbinding.Converter;

public class CursorGrObjNodeManager {

    private final Map<CursorKey, IImpactUnitNode> cursorUnitNodeMap;
    private final Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;

    public static IRONode<IRaypathProjector> buildRaypathProjectorNode(final ViewType viewType, final int m_IdxSite, final ICursorGrObjNodeContext context) {
        GeometrieNode geometrieNode = context.getPieceNode().getGeometrieNode();
        MotionTrajectoryNode motionTrajectoryNode = context.getMotionNode().getTrajectoryNode();
        EnumInspectionFaceNode enumInspectionFaceNode = context.getPositionningNode(m_IdxSite).getEnumInspectionFaceNode();
        boolean isScanningAlongX = ImpactTools.isScanningAlongX(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongY = ImpactTools.isScanningAlongY(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongZ = ImpactTools.isScanningAlongZ(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongRadius = ImpactTools.isScanningAlongRadius(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isScanningAlongTheta = ImpactTools.isScanningAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongX = ImpactTools.isIncrementAlongX(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongY = ImpactTools.isIncrementAlongY(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongZ = ImpactTools.isIncrementAlongZ(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongRadius = ImpactTools.isIncrementAlongRadius(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());
        boolean isIncrementAlongTheta = ImpactTools.isIncrementAlongTheta(geometrieNode.getValue(), motionTrajectoryNode.getValue(), enumInspectionFaceNode.getValue());

        ANode n;

        // Each combination of scanning and increment axis selects a projector and a reference
        // frame; combinations not listed are rejected with UnsupportedOperationException.
        if (viewType == ViewType.TopView || viewType == ViewType.TopViewCyl) {

            // The order of the tests matters only if several flags can be true together; the first
            // matching branch wins.
            if ((isScanningAlongX && isIncrementAlongY) || (isScanningAlongY && isIncrementAlongX)) {
                Repere3D repere3D = Repere3D.ABSOLU;
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if ((isScanningAlongY && isIncrementAlongZ) || (isScanningAlongZ && isIncrementAlongY)) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if ((isScanningAlongTheta && isIncrementAlongRadius) || (isScanningAlongRadius && isIncrementAlongTheta)) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if ((isScanningAlongTheta && isIncrementAlongY) || (isScanningAlongY && isIncrementAlongTheta)) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YThetaRaypathProjector yThetaRaypathProjector = new YThetaRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yThetaRaypathProjector);
            } else {
                throw new UnsupportedOperationException();
            }

        } else if (viewType == ViewType.DScanBalMecTpsCumul) {

            // Unlike the top views, this view distinguishes which axis is scanning and which is
            // incremented, so each direction gets its own frame.
            if (isScanningAlongX && isIncrementAlongY) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongY && isIncrementAlongX) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DY, Direction3D.DZ, Direction3D.DX));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongY && isIncrementAlongZ) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DY, Direction3D.DZ));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongZ && isIncrementAlongY) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DZ, Direction3D.DX, Direction3D.DY));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongTheta && isIncrementAlongY) {
                Repere3D repere3D = new Repere3D(Point3D.ORIGINE, new Orientation3D(Direction3D.DX, Direction3D.DZ, Direction3D.DY.inv()));
                XYRaypathProjector xyRaypathProjector = new XYRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(xyRaypathProjector);
            } else if (isScanningAlongY && isIncrementAlongTheta) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YRRaypathProjector yrRaypathProjector = new YRRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yrRaypathProjector);
            } else if (isScanningAlongTheta && isIncrementAlongRadius) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YThetaRaypathProjector yThetaRaypathProjector = new YThetaRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yThetaRaypathProjector);
            } else if (isScanningAlongRadius && isIncrementAlongTheta) {
                Repere3D repere3D = Repere3D.ABSOLU;
                YRRaypathProjector yrRaypathProjector = new YRRaypathProjector(repere3D);
                n = NodeFactory.getInstance().createExternalNode(yrRaypathProjector);
            } else {
                throw new UnsupportedOperationException();
            }

        } else {
            throw new UnsupportedOperationException();
        }

        return n;
    }

    public static boolean isSpecimen(ViewType viewType, Impact impact, int m_IdxSite) {
        boolean specimen;
        // Only the top views and the cumulated D-scan can be specimen views; for them, a two-axis
        // inspection, or a salvo that uses neither FTP nor ATFM scanning, counts as specimen.
        if (viewType == ViewType.TopView || viewType == ViewType.TopViewCyl || viewType == ViewType.DScanBalMecTpsCumul) {
            // m_IdxSite is used as an index in the salvo list, so it must be within range.
            Rafale rafale = (Rafale) impact.getCalibration().getRafales().getRafale().get(m_IdxSite);
            specimen = ImpactTools.isTwoAxes(impact) || (!ImpactTools.isBalayageFTP(rafale) && !ImpactTools.isBalayageATFM(rafale));
        } else {
            specimen = false;
        }

        return specimen;
    }

    /**
     * Only the true B-scans and the 2D FTP scan are reported as having a raypath.
     */
    private boolean hasRaypath(ViewType viewType) {
        boolean raypath;
        if (viewType == ViewType.BScanVrai_Tir_Temps || viewType == ViewType.BScanVrai_BalElec_Temps
                || viewType == ViewType.FTPScan2D) {
            raypath = true;
        } else {
            raypath = false;
        }

        return raypath;
    }

    /**
     * Base of synchronisation sources: holds the synchronisation mode node and the node telling
     * whether data are linearised.
     */
    public abstract static class ASource implements ITypeSynchroSrc {
        public final IRONode<EnumTypeSynchronisation> synchroNode;
        public final IRONode<Boolean> linearizeNode;

        public ASource(IRONode<EnumTypeSynchronisation> synchroNode, IRONode<Boolean> linearizeNode) {
            this.synchroNode = synchroNode;
            this.linearizeNode = linearizeNode;
        }

        public IRONode<Boolean> getLinearizeNode() {
            return linearizeNode;
        }

        @Override
        public final EnumTypeSynchronisation getSynchronisation() {
            return synchroNode.getValue();
        }
    }

    public static class SourceContextRel extends ASource {

        public Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap;
        public IRONode<Integer> incrementNode;
        public IRONode<Integer> balayageNode;
        public IRONode<Integer> shotNode;

        public SourceContextRel(IRONode<Boolean> linearizeNode, IRONode<EnumTypeSynchronisation> synchroNode,
                                Map<MapKey2<Integer, Integer>, IIbstViewContext> viewContextMap,
                                IRONode<Integer> incrementNode, IRONode<Integer> balayageNode, IRONode<Integer> shotNode) {
            super(synchroNode, linearizeNode);
            this.viewContextMap = viewContextMap;
            this.incrementNode = incrementNode;
            this.balayageNode = balayageNode;
            this.shotNode = shotNode;
        }
    }

    public static class SourceContextAcq extends ASource {

        public GateDataAccessor gateDataAccessor;
        public double sampling;
        public IRONode<Integer> shotNode;

        public SourceContextAcq(IRONode<Boolean> rawData, IRONode<EnumTypeSynchronisation> synchroNode,
                                GateDataAccessor gateDataAccessor, double sampling, IRONode<Integer> shotNode) {
            // The rawData node is stored as the linearize node, so a true value makes synchro id
            // 31 give offset 0.
            super(synchroNode, rawData);
            this.gateDataAccessor = gateDataAccessor;
            this.sampling = sampling;
            this.shotNode = shotNode;
        }
    }

    /**
     * Converts times between synchronisation modes for one salvo and gate; the source mode comes
     * from typeSynchroNode and the destination mode from contextDest.
     */
    public abstract static class AAlgo<__Destination__ extends ASource> {

        public int salvoId;

        public int gateId;

        public final IRONode<EnumTypeSynchronisation> typeSynchroNode;

        public final __Destination__ contextDest;

        public AAlgo(int salvoId, int gateId, IRONode<EnumTypeSynchronisation> typeSynchroNode, __Destination__ contextDest) {
            this.salvoId = salvoId;
            this.gateId = gateId;
            this.typeSynchroNode = typeSynchroNode;
            this.contextDest = contextDest;
        }

        public abstract double computeValueFromNonToNon(double t);

        public abstract double computeValueFromNonToSynchro(double t);

        public abstract double computeValueFromSynchroToNon(double t);

        public abstract double computeValueFromSynchroToSynchro(double t);

        public abstract double computeValueFromSynchronisanteToNon(double t);

        public abstract double computeValueFromSynchronisanteToSynchro(double t);

        // Converts a value from the source synchronisation mode to the mode of the destination context.
        public final double compute(double t) {
            switch (typeSynchroNode.getValue()) {
                case NON :
                    switch (contextDest.getSynchronisation()) {
                        case NON :
                            return computeValueFromNonToNon(t);
                        case SYNCHRONISANTE:
                            return computeValueFromNonToNon(t);
                        case SYNCHRONISEE:
                            return computeValueFromNonToSynchro(t);
                        default:
                            throw new UnsupportedOperationException();
                    }
                case SYNCHRONISEE:
                    switch (contextDest.getSynchronisation()) {
                        case NON :
                            return computeValueFromSynchroToNon(t);
                        case SYNCHRONISANTE:
                            return computeValueFromSynchroToNon(t);
                        case SYNCHRONISEE:
                            return computeValueFromSynchroToSynchro(t);
                        default:
                            throw new UnsupportedOperationException();
                    }
                case SYNCHRONISANTE:
                    switch (contextDest.getSynchronisation()) {
                        case NON :
                            return computeValueFromSynchronisanteToNon(t);
                        case SYNCHRONISANTE:
                            return computeValueFromSynchronisanteToNon(t);
                        case SYNCHRONISEE:
                            return computeValueFromSynchronisanteToSynchro(t);
                        default:
                            throw new UnsupportedOperationException();
                    }
                default:
                    throw new UnsupportedOperationException();
            }

        }
    }

    public static class AlgoSourceContextAcq extends AAlgo<SourceContextAcq> {

        public AlgoSourceContextAcq(int salvoId, int gateId, IRONode<EnumTypeSynchronisation> typeSynchroNode, SourceContextAcq contextDest) {
            super(salvoId, gateId, typeSynchroNode, contextDest);
        }

        @Override
        public double computeValueFromNonToNon(double t) {
            return t;
        }

        @Override
        public double computeValueFromNonToSynchro(double t) {
            // Moving into a synchronised reference subtracts the synchronisation time; the reverse
            // conversion adds it back.
            return t - getSynchroTime(salvoId, gateId);
        }

        @Override
        public double computeValueFromSynchroToNon(double t) {
            return t + getSynchroTime(salvoId, gateId);
        }

        @Override
        public double computeValueFromSynchroToSynchro(double t) {
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToNon(double t) {
            // A synchronising gate's values are already in absolute time, so converting to NON
            // returns them unchanged.
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToSynchro(double t) {
            return t - getSynchroTime(salvoId, gateId);
        }

        public double getSynchroTime(int salvo, int gate) {

            Rafale rafale = (Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvo);
            IGate gate1;

            // An unsynchronised gate has no offset, so conversions between modes leave the value
            // unchanged.
            if (!GateTools.isSynchronized(rafale, gate)) {
                return 0;
            }

            int synchroId = GateTools.getSynchroId(rafale, gate);

            int shot = contextDest.shotNode.getValue();

            // Synchro id 31 ends the recursion: its offset is the peak time of that gate alone, or
            // 0 when linearised data are shown.
            if (synchroId == 31) {

                if (contextDest.getLinearizeNode().getValue()) {
                    return 0;
                } else {

                    PeakGateData<Double> peakGateData = contextDest.gateDataAccessor.getPeakGateData(salvo, synchroId);
                    gate1 = contextDest.gateDataAccessor.getGate(salvo, synchroId);

                    int peakSampleIndex = peakGateData.getPeakSampleIndex(shot);

                    // Peak time is gate start plus sampling period times peak sample index; for
                    // example start 10.0, sampling 0.5 and index 8 give 14.0.
                    return gate1.getStart(shot) + (contextDest.sampling * peakSampleIndex);

                }

            } else {

                PeakGateData<Double> peakGateData = contextDest.gateDataAccessor.getPeakGateData(salvo, synchroId);
                gate1 = contextDest.gateDataAccessor.getGate(salvo, synchroId);

                int peakSampleIndex = peakGateData.getPeakSampleIndex(shot);

                // The offset of the synchronising gate is added recursively, so chained
                // synchronisations accumulate; a gate whose chain never reaches synchro id 31 or
                // an unsynchronised gate would recurse without end.
                return gate1.getStart(shot) + (contextDest.sampling * peakSampleIndex) + getSynchroTime(salvo, synchroId);

            }

        }
    }

    public static class AlgoSourceContextRel extends AAlgo<SourceContextRel> {

        public AlgoSourceContextRel(int salvoId, int gateId, IRONode<EnumTypeSynchronisation> typeSynchroNode, SourceContextRel contextDest) {
            super(salvoId, gateId, typeSynchroNode, contextDest);
        }

        @Override
        public double computeValueFromNonToNon(double t) {
            return t;
        }

        @Override
        public double computeValueFromNonToSynchro(double t) {
            return t - getSynchroTime(gateId);
        }

        @Override
        public double computeValueFromSynchroToNon(double t) {
            return t + getSynchroTime(gateId);
        }

        @Override
        public double computeValueFromSynchroToSynchro(double t) {
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToNon(double t) {
            return t;
        }

        @Override
        public double computeValueFromSynchronisanteToSynchro(double t) {
            return t - getSynchroTime(gateId);
        }

        public double getSynchroTime(int gate) {

            Rafale rafale = (Rafale) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().get(salvoId);

            if (!GateTools.isSynchronized(rafale, gate)) {
                return 0;
            }

            int synchroId = GateTools.getSynchroId(rafale, gate);

            double synchroTime;

            try {
                if (synchroId == 31) {

                    // The view context must exist for the pair of salvo and synchro gate,
                    // otherwise the lookup yields null and the call fails.
                    IIBSTSrc sourceIbst = (IIBSTSrc) contextDest.viewContextMap.get(new MapKey2<>(salvoId, synchroId)).getSourceNode().getInstance();

                    int shot = contextDest.shotNode.getValue();

                    // The shot counter is split into a shot index within one record and a record
                    // number; with 4 shots per record, shot 10 gives id 2 and record 2.
                    int id = shot % sourceIbst.getNbTir();
                    int numRec = shot / sourceIbst.getNbTir();

                    if (contextDest.linearizeNode.getValue()) {
                        synchroTime = 0;
                    } else {
                        synchroTime = sourceIbst.getTpsMaxTir((contextDest.incrementNode.getValue()), contextDest.balayageNode.getValue(), numRec, id);
                    }
                } else {

                    IIBSTSrc sourceIbst = (IIBSTSrc) contextDest.viewContextMap.get(new MapKey2<>(salvoId, synchroId)).getSourceNode().getInstance();

                    int shot = contextDest.shotNode.getValue();

                    int id = shot % sourceIbst.getNbTir();
                    int numRec = shot / sourceIbst.getNbTir();

                    // As in the acquisition variant, the synchronising gate's own offset is added
                    // recursively, so chained synchronisations sum and only synchro id 31 or an
                    // unsynchronised gate stops the chain.
                    synchroTime = sourceIbst.getTpsMaxTir((contextDest.incrementNode.getValue()), contextDest.balayageNode.getValue(), numRec, id) + getSynchroTime(synchroId);

                }
            } catch (UnavailableInstanceException | InterruptedException e) {
                // Checked failures from the source are rethrown unchecked because compute has no
                // checked exceptions.
                throw new RuntimeException(e);
            }

            return synchroTime;
        }
    }

    public IImpactUnitNode getSoundpathUnitNode(int m_IdxSite, int m_IdxGate) {
        // Every unit-node lookup uses the installation skew of the site and 0 as last key part; a
        // missing entry returns null.
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Soundpath, 0));
    }

    public IImpactUnitNode getFrequencyUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Frequency, 0));
    }

    public IImpactUnitNode getAmpUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Amplitude, 0));
    }

    public IImpactUnitNode getScanningUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Scan, 0));
    }

    public IImpactUnitNode getIncrementUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Increment, 0));
    }

    public IImpactUnitNode getShotUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Shot, 0));
    }

    public IImpactUnitNode getShotAngleUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.ShotAngle, 0));
    }

    public IImpactUnitNode getChannelUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Channel, 0));
    }

    public IImpactUnitNode getDistanceUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Distance, 0));
    }

    public IImpactUnitNode getDepthUnitNode(int m_IdxSite, int m_IdxGate) {
        return cursorUnitNodeMap.get(new CursorKey(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), EnumDimension.Depth, 0));
    }


    public Double getStepSelectedCursor() {
        return getStepSelectedCursor((Converter) getSelectedCursorNode().getIndexConverterNode().getValue(), (EnumUnit) getSelectedCursorUnitTypeNode().getValue());
    }

    public Double getStepCursor(int m_IdxSite, int m_IdxGate, EnumDimension dimension) {
        // Without a cursor or unit node for this dimension the step falls back to 1.
        if (getFirstCursorNode(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), dimension) != null && getCursorUnitTypeNode(m_IdxSite, m_IdxGate, dimension) != null) {
            return getStepSelectedCursor((Converter) getFirstCursorNode(m_IdxSite, m_IdxGate, getInstallSkew(m_IdxSite), dimension).getIndexConverterNode().getValue(), (EnumUnit) getCursorUnitTypeNode(m_IdxSite, m_IdxGate, dimension).getValue());
        }
        return 1d;
    }

    /**
     * Decibel units always step by 0.01 whatever the converter; otherwise the step is the
     * converted distance between two neighbouring indices.
     */
    private Double getStepSelectedCursor(Converter<Integer, Double> converter, EnumUnit enumUnit) {
        if (enumUnit == EnumUnit.DECIBEL) {
            return 0.01;
        } else if (converter instanceof ACursorConverter) {
            int min = ((ACursorConverter) converter).getMinIndex();
            int max = ((ACursorConverter) converter).getMaxIndex();

            int n = min + 1;

            // When the range has fewer than two indices above min, no neighbour exists and the
            // step is 1; for example min 0, max 10, values 0.0 and 0.25 give 0.25.
            return n < max ? Math.abs(converter.convertForward(n) - converter.convertForward(min)) : 1;
        } else if (converter != null) {
            // A converter without an index range is assumed to accept indices 0 and 1.
            return Math.abs(converter.convertForward(1) - converter.convertForward(0));
        } else {
            return 1d;
        }
    }

    public interface ITypeSynchroSrc {
        EnumTypeSynchronisation getSynchronisation();
    }
}
