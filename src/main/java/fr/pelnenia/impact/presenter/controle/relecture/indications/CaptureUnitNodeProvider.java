/*
 * Builds unit nodes for capture indications on first request and caches them, so later requests
 * with the same key return the same instance. Depth nodes are keyed by a salvo/gate key plus
 * sample point and display unit, angle nodes by the salvo/gate key, and amplitude-TCG and
 * material-loss nodes by salvo id alone. Builders read their inputs from the global context and
 * the indication's view context. storeUnitNode takes nodes built elsewhere, and release closes
 * every cached and stored node, then empties all caches so later requests build fresh nodes.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.common.util.units.IUnitNode;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.MapKey3;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.imagerie.QtyAxisTools;
import fr.pelnenia.impact.imagerie.ibst.unit.AImpactUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.MicrosecondUnit;
import fr.pelnenia.impact.imagerie.ibst.unit.amp.node.AmplitudeRefTcgImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.TofdToolsDepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.AImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.shot.ShotUnit;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValueNode;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Rafale;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.xtools.dn.IROValueNode;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CaptureUnitNodeProvider implements ICaptureUnitNodeProvider {

    @Override
    public void storeUnitNode(IImpactUnitNode node) {
        // Stored nodes are not looked up by any getter here; they are kept only so release closes
        // them.
        unitNodes.add(node);
    }

    private int buildKeyPrimary(ICaptureIndication indication) {
        return buildKeyPrimary(indication.getSalvoId(), indication.getGateId());
    }

    private int buildKeyPrimary(int salvoId, int gateId) {
        // Packs both ids into one int, e.g. salvo 3 and gate 7 give 307; keys stay distinct only
        // while gateId stays within 0 to 99.
        return salvoId * 100 + gateId;
    }

    @Override
    public IImpactUnitNode getDepthUnitNode(int salvoId, int gateId, int samplePoint, EnumAscanUnit unit) {
        int key1 = buildKeyPrimary(salvoId, gateId);
        // The sample point and display unit are part of the key, so one gate can hold several
        // depth nodes, e.g. one per EnumAscanUnit value.
        MapKey3<Integer, Integer, EnumAscanUnit> key = new MapKey3<Integer, Integer, EnumAscanUnit>(key1, samplePoint, unit);
        if (unitNodeDepthMap.containsKey(key)) {
            return unitNodeDepthMap.get(key);
        } else {
            IImpactUnitNode build = buildDepthUnitNode(salvoId, gateId, samplePoint, unit);
            unitNodeDepthMap.put(key, build);
            return build;
        }
    }
    
    @Override
    public final IImpactUnitNode getDepthUnitNode(ICaptureIndication indication, int samplePoint, EnumAscanUnit unit) {
        return getDepthUnitNode(indication.getSalvoId(), indication.getGateId(), samplePoint, unit);
    }

    @Override
    public final IImpactUnitNode getAmpTcgUnitNode(ICaptureIndication indication) {
        // Keyed by salvo id alone, so every gate of a salvo shares the node built from the first
        // indication requested for that salvo, including that indication's view-context amplitude
        // reference.
        if (unitNodeAmpTcgMap.containsKey(indication.getSalvoId())) {
            return unitNodeAmpTcgMap.get(indication.getSalvoId());
        } else {
            IImpactUnitNode build = buildAmpTcgUnitNode(indication);
            unitNodeAmpTcgMap.put(indication.getSalvoId(), build);
            return build;
        }
    }

    @Override
    public IImpactUnitNode getAngleUnitNode(ICaptureIndication indication) {
        // Shares the salvo/gate key of the depth cache but not its map, so equal keys here and
        // there never clash.
        int key = buildKeyPrimary(indication);
        if (unitNodeAnlgeKeyMap.containsKey(key)) {
            return unitNodeAnlgeKeyMap.get(key);
        } else {
            IImpactUnitNode build = buildAngleUnitNode(indication);
            unitNodeAnlgeKeyMap.put(key, build);
            return build;
        }
    }

    @Override
    public IImpactUnitNode getMaterialLossUnitNode(ICaptureIndication indication) {
        // One node per salvo, although the builder only reads the global thickness node and
        // ignores the indication.
        int key = indication.getSalvoId();
        if (unitNodeMaxMlKeyMap.containsKey(key)) {
            return unitNodeMaxMlKeyMap.get(key);
        } else {
            IImpactUnitNode build = buildMaterialLossUnitNode(indication);
            unitNodeMaxMlKeyMap.put(key, build);
            return build;
        }
    }

    private final Map<MapKey3<Integer, Integer, EnumAscanUnit>, IImpactUnitNode> unitNodeDepthMap = new HashMap<>();
    private final Map<Integer, IImpactUnitNode> unitNodeAmpTcgMap = new HashMap<>();
    private final Map<Integer, IImpactUnitNode> unitNodeAnlgeKeyMap = new HashMap<>();
    private final Map<Integer, IImpactUnitNode> unitNodeMaxMlKeyMap = new HashMap<>();
    private final List<IImpactUnitNode> unitNodes = new ArrayList<>();

    public IImpactUnitNode buildMaterialLossUnitNode(ICaptureIndication indication) {
        final IRONode<Double> epaisseurNode = DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode().getGeometrieNode()
                .getEpaisseurNode();
        return new MaxMaterialLossUnitNode(epaisseurNode);
    }

    public IImpactUnitNode buildDepthUnitNode(int salvoId, int gateId, int samplePoint, EnumAscanUnit unit) {
        // Fetches the salvo's RafaleNode by index from the calibration list, wraps the display
        // unit in an external node and passes the synchronisation gate of the same salvo and gate.
        IImpactUnitNode build = QtyAxisTools.getDepthUnitNode(
                (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode().getNodeAt(Rafale.class, salvoId), salvoId, samplePoint,
                NodeFactory.getInstance().createExternalNode(unit, false), CaptureIndicationTools.getSynchronisationGateNode(salvoId, gateId), gateId);
        // Only TOFD depth nodes are wrapped, so their unit can follow the requested display unit;
        // every other node is returned as built.
        if (build instanceof TofdToolsDepthImpactUnitNode) {
            return new TofdUnitNode((TofdToolsDepthImpactUnitNode) build, unit);
        } else {
            return build;
        }
    }

    public static class TofdUnitNode extends AImpactUnitNode {

        public final TofdToolsDepthImpactUnitNode toolsDepthImpactUnitNode;
        public final EnumAscanUnit enumAscanUnit;

        public TofdUnitNode(TofdToolsDepthImpactUnitNode toolsDepthImpactUnitNode, EnumAscanUnit enumAscanUnit) {
            super(toolsDepthImpactUnitNode.getUnitTypeNode());
            this.enumAscanUnit = enumAscanUnit;
            this.toolsDepthImpactUnitNode = toolsDepthImpactUnitNode;
            // Registering the wrapped node as a dependency makes this node recompute whenever the
            // TOFD unit changes.
            addDependencies(new INodeBinding[] { toolsDepthImpactUnitNode });
        }

        @Override
        public void close() {
            super.close();
            // The wrapped node is created for this wrapper alone, so closing the wrapper also
            // closes it.
            toolsDepthImpactUnitNode.close();
        }

        // l'unite n'est conservee que si elle correspond au mode d'affichage (temps de vol ou non), sinon les valeurs sont NaN
        @Override
        public IUnit computePropertyValue() {
            final IUnit unit = toolsDepthImpactUnitNode.getValue();
            if (unit instanceof MicrosecondUnit) {
                if (enumAscanUnit == EnumAscanUnit.TOF) {
                    return unit;
                } else {
                    // Keeps the unit name so the label still shows, but turns every value into NaN
                    // in both directions, e.g. a microsecond unit shown outside TOF mode.
                    return new IUnit() {
                        @Override
                        public String getName() {
                            return unit.getName();
                        }

                        @Override
                        public double getDisplayed(double raw) {
                            return Double.NaN;
                        }

                        @Override
                        public double getRaw(double display) {
                            return Double.NaN;
                        }
                    };
                }
            } else {
                // Any non-microsecond unit is valid only outside TOF mode; in TOF mode it is
                // replaced by the same NaN unit.
                if (enumAscanUnit == EnumAscanUnit.TOF) {
                    return new IUnit() {
                        @Override
                        public String getName() {
                            return unit.getName();
                        }

                        @Override
                        public double getDisplayed(double raw) {
                            return Double.NaN;
                        }

                        @Override
                        public double getRaw(double display) {
                            return Double.NaN;
                        }
                    };
                } else {
                    return unit;
                }
            }
        }

    }

    public IImpactUnitNode buildAmpTcgUnitNode(ICaptureIndication indication) {
        final RafaleNode rafaleNode = (RafaleNode) DefaultContext.getGlobalContext().getImpactNode().getCalibrationNode().getRafalesNode().getListRafaleNode()
                .getNodeAt(Rafale.class, indication.getSalvoId());
        // Adapts the view context's amplitude reference node to the node type the amplitude unit
        // node expects.
        XToolsValueNode<Double> xTools = new XToolsValueNode<>(indication.getIbstViewContext().getAmpRefNode(), Double.class);
        // The resulting unit depends on whether the salvo uses TCG, on the gain threshold
        // preference and on the amplitude reference.
        return new AmplitudeRefTcgImpactUnitNode(rafaleNode.getHasTCGNode(), DefaultContext.getGlobalContext().getPreferencesNode().getSeuilGainNode(),xTools);
    }

    public IImpactUnitNode buildAngleUnitNode(ICaptureIndication indication) {
        final IUnitNode numTirUnitNode = indication.getIbstViewContext().getNumTirUnitNode();
        IRONode<IUnit> numTir;
        // The view context may expose either node flavour; any other implementation makes the cast
        // on the else branch throw ClassCastException.
        if (numTirUnitNode instanceof IRONode) {
            numTir = (IRONode<IUnit>) numTirUnitNode;
        } else {
            numTir = new XToolsValueNode<IUnit>((IROValueNode<IUnit>) numTirUnitNode, IUnit.class);
        }
        final RafaleNode rafaleNode = CaptureIndicationTools.getRafaleNode(indication.getSalvoId());
        // TOFD mode is read once from the salvo's current value; the cached node keeps that mode
        // until release.
        return new AngleUnitNode(numTir, ImpactTools.isTOFDMode(rafaleNode.getValue()));
    }

    @Override
    public void release() {
        // Every map and the stored list are closed before any is cleared, so no node is dropped
        // without being closed.
        for (IImpactUnitNode node : unitNodeDepthMap.values()) {
            node.close();
        }
        for (IImpactUnitNode node : unitNodeAmpTcgMap.values()) {
            node.close();
        }
        for (IImpactUnitNode node : unitNodeAnlgeKeyMap.values()) {
            node.close();
        }
        for (IImpactUnitNode node : unitNodeMaxMlKeyMap.values()) {
            node.close();
        }
        for (IImpactUnitNode node : unitNodes) {
            node.close();
        }
        unitNodeDepthMap.clear();
        unitNodeAmpTcgMap.clear();
        unitNodeMaxMlKeyMap.clear();
        unitNodes.clear();
        unitNodeAnlgeKeyMap.clear();
    }

    public static class MaxMaterialLossUnitNode extends AImpactUnitNode {

        public MaxMaterialLossUnitNode(IRONode<Double> epaisseurNode) {
            // The unit type is fixed to PERCENT, the only unit allowed in the enum set.
            super(NodeFactory.getInstance().createExternalNode(EnumUnit.PERCENT, false), EnumSet.of(EnumUnit.PERCENT));
            this.epaisseurNode = epaisseurNode;
        }

        @Override
        public IUnit computePropertyValue() {
            // A new unit is built with the thickness value current at each recomputation.
            return new UnitMaxML(epaisseurNode.getValue());
        }

        private final IRONode<Double> epaisseurNode;

        /**
         * Perte de matiere exprimee en pourcentage de l'epaisseur.
         */
        public static class UnitMaxML extends AImpactUnit {

            @Override
            public double getDisplayed(double raw) {
                // Loss is the distance from the thickness as a percentage, e.g. thickness 10 and
                // raw 7 give 30; a zero thickness yields NaN for raw 0 and infinity otherwise.
                return Math.abs(thickness - raw) / thickness * 100D;
            }

            @Override
            public double getRaw(double display) {
                // Inverse of getDisplayed only for raw at or below the thickness: 30 gives 10 *
                // 0.7 = 7, but raw 12 displays 20 and 20 maps back to 8.
                return thickness * (1D - (display / 100D));
            }

            public final double thickness;

            public UnitMaxML(double epaisseur) {
                super(EnumUnit.PERCENT);
                this.thickness = epaisseur;
            }
        }
    }

    public static class AngleUnitNode extends AImpactUnitNode {

        public AngleUnitNode(IRONode<IUnit> unitNode, boolean isTofdMode) {
            super(NodeFactory.getInstance().createExternalNode(EnumUnit.DEGREE, false));
            this.unitNode = unitNode;
            this.isTofdMode = isTofdMode;
            addDependency(unitNode);
        }

        @Override
        public IUnit computePropertyValue() {
            final IUnit unit = unitNode.getValue();
            // TOFD mode wins over the unit type: every angle becomes NaN; a shot-number unit shows
            // 0; any other unit passes through unchanged.
            if (isTofdMode) {
                return buildEmptyUnit(unit, Double.NaN);
            }
            if (unit instanceof ShotUnit) {
                return buildEmptyUnit(unit, 0D);
            } else {
                return unit;
            }
        }

        private IUnit buildEmptyUnit(final IUnit unitbase, final double displayedValue) {
            // Constant unit: both directions ignore their input and return the given value,
            // keeping only the base unit's name.
            return new IUnit() {

                @Override
                public String getName() {
                    return unitbase.getName();
                }

                @Override
                public double getDisplayed(double d) {
                    return displayedValue;
                }

                @Override
                public double getRaw(double d) {
                    return displayedValue;
                }
            };
        }

        public final IRONode<IUnit> unitNode;
        public final boolean isTofdMode;

    }
}
