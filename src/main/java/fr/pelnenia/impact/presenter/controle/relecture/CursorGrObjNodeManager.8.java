package fr.pelnenia.impact.presenter.controle.relecture;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.ModelMode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.ListElementRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.RefRONode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.imagerie.ibst.unit.depth.node.DepthImpactUnitNode;
import fr.pelnenia.impact.imagerie.ibst.unit.node.IImpactUnitNode;
import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.imagerie.vue.common.ViewType;
import fr.pelnenia.impact.presenter.controle.acquisition.CursorGrObjNodeContext;
import fr.pelnenia.impact.presenter.tools.graphic.node.LimitedRaypathListNode;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.IRaypathCursorGrObjNodeProvider;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ITofdCursorGrObjNodeProvider;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumUnit;

import java.awt.Color;

public class CursorGrObjNodeManager {

    // gestion d'un noeud contenant une position de curseur
    private static class CursorNodeProvider implements ICursorGrObjNodeProvider {
        private final IAdjustableNode<Double> valueNode;
        private final IRONode<EnumDimension> cursorTypeNode;
        private final IImpactUnitNode unitNode;
        private final INode<Boolean> selectedNode;
        private final IRONode<Boolean> selectableNode;
        private final IRONode<Boolean> editableNode;
        private final IRONode<Color> colorNode;
        private final INode<Boolean> visibleNode;
        private final IRONode<Color> colorBisNode;

        public CursorNodeProvider(IAdjustableNode<Double> valueNode, IRONode<EnumDimension> cursorTypeNode, IImpactUnitNode unitNode, INode<Boolean> selectedNode, IRONode<Boolean> selectableNode,
                IRONode<Boolean> editableNode, IRONode<Color> colorNode, IRONode<Color> colorBisNode, INode<Boolean> visibleNode) {
            this.valueNode = valueNode;
            this.cursorTypeNode = cursorTypeNode;
            this.unitNode = unitNode;
            this.selectedNode = selectedNode;
            this.selectableNode = selectableNode;
            this.editableNode = editableNode;
            this.colorNode = colorNode;
            this.colorBisNode = colorBisNode;
            this.visibleNode = visibleNode;
        }

        @Override
        public IAdjustableNode<Double> getValueNode() {
            return valueNode;
        }

        @Override
        public IRONode<EnumDimension> getCursorTypeNode() {
            return cursorTypeNode;
        }

        @Override
        public IImpactUnitNode getUnitNode() {
            return unitNode;
        }

        @Override
        public INode<Boolean> getSelectedNode() {
            return selectedNode;
        }

        @Override
        public IRONode<Boolean> getSelectableNode() {
            return selectableNode;
        }

        @Override
        public IRONode<Boolean> getEditableNode() {
            return editableNode;
        }

        @Override
        public IRONode<Color> getColorNode() {
            return colorNode;
        }

        @Override
        public IRONode<Color> getColorBisNode() {
            return colorBisNode;
        }

        @Override
        public INode<Boolean> getVisibleNode() {
            return visibleNode;
        }

        @Override
        public void releaseResources() {
            selectedNode.close();
            selectableNode.close();
            editableNode.close();
            visibleNode.close();
        }

    }

    // gestion de la position du curseur TOFD
    private static class TofdCursorNodeProvider implements ITofdCursorGrObjNodeProvider {

        private final IRONode<Boolean> curveDisplayedNode;
        private final IRONode<Double> orientationNode;
        private final IRONode<Double> tdNode;
        private final IRONode<Double> pcsNode;
        private final IRONode<Double> speedNode;
        private final IRONode<Color> colorNode;

        public TofdCursorNodeProvider(IRONode<Boolean> curveDisplayedNode, IRONode<Double> orientationNode, IRONode<Double> tdNode, IRONode<Double> pcsNode, IRONode<Double> speedNode,
                IRONode<Color> colorNode) {
            this.curveDisplayedNode = curveDisplayedNode;
            this.orientationNode = orientationNode;
            this.tdNode = tdNode;
            this.pcsNode = pcsNode;
            this.speedNode = speedNode;
            this.colorNode = colorNode;
        }

        @Override
        public IRONode<Boolean> getCurveDisplayedNode() {
            return curveDisplayedNode;
        }

        @Override
        public IRONode<Double> getOrientationNode() {
            return orientationNode;
        }

        @Override
        public IRONode<Double> getTDNode() {
            return tdNode;
        }

        @Override
        public IRONode<Double> getPCSNode() {
            return pcsNode;
        }

        @Override
        public IRONode<Double> getSpeedNode() {
            return speedNode;
        }

        @Override
        public IRONode<Color> getColorNode() {
            return colorNode;
        }

        @Override
        public void releaseResources() {
            speedNode.close();
        }

    }

    // gestion d'un parcours elementaire modelise
    private static class RaypathCursorNodeProvider implements IRaypathCursorGrObjNodeProvider {
        private final IListRONode<RayPath3D> raypathListNode;

        private final IListRONode<RayPath3D> raypathDirectListNode;

        private final INode<Integer> raypathIndexNode;

        private final IListRONode<Double> startListNode;

        private final IListRONode<Double> endListNode;

        private final IRONode<Color> colorNode;

        private final IRONode<Color> colorBisNode;

        private final INode<Boolean> visibleNode;

        private IListRONode<RayPath3D> limitedRaypathListNode;

        private IListRONode<RayPath3D> limitedRaypathDirectListNode;

        private final PieceParametriqueNode pieceNode;

        private final IRONode<EnumUnit> distanceUnitNode;

        private final IRONode<Integer> inputIndexNode;

        private IRONode<RayPath3D> raypathNode;

        private IImpactUnitNode trueDepthUnitNode;

        public RaypathCursorNodeProvider(IListRONode<RayPath3D> raypathListNode, IListRONode<RayPath3D> raypathDirectListNode, INode<Integer> raypathIndexNode, IListRONode<Double> startListNode,
                IListRONode<Double> endListNode, IRONode<Color> colorNode, IRONode<Color> colorBisNode, INode<Boolean> visibleNode, PieceParametriqueNode pieceNode,
                IRONode<EnumUnit> distanceUnitNode, IRONode<Integer> inputIndexNode) {
            this.raypathListNode = raypathListNode;
            this.raypathDirectListNode = raypathDirectListNode;
            this.raypathIndexNode = raypathIndexNode;
            this.startListNode = startListNode;
            this.endListNode = endListNode;
            this.colorNode = colorNode;
            this.colorBisNode = colorBisNode;
            this.visibleNode = visibleNode;
            this.pieceNode = pieceNode;
            this.distanceUnitNode = distanceUnitNode;
            this.inputIndexNode = inputIndexNode;
        }

        @Override
        public IListRONode<RayPath3D> getRaypathListNode() {
            return raypathListNode;
        }

        @Override
        public IListRONode<RayPath3D> getRaypathDirectListNode() {
            return raypathDirectListNode;
        }

        @Override
        public IListRONode<RayPath3D> getLimitedRaypathListNode() {
            if (limitedRaypathListNode == null) {
                limitedRaypathListNode = new LimitedRaypathListNode(raypathListNode, startListNode, endListNode);
            }
            return limitedRaypathListNode;
        }

        @Override
        public IListRONode<RayPath3D> getLimitedRaypathDirectListNode() {
            if (limitedRaypathDirectListNode == null) {
                limitedRaypathDirectListNode = new LimitedRaypathListNode(raypathDirectListNode, startListNode, endListNode);
            }
            return limitedRaypathDirectListNode;
        }

        @Override
        public INode<Integer> getRaypathIndexNode() {
            return raypathIndexNode;
        }

        /**
         * Selects the element of the full, unlimited ray path list at the index held by the index
         * node.
         */
        private IRONode<RayPath3D> getRaypathNode() {
            if (raypathNode == null) {
                raypathNode = new ListElementRONode<>(RayPath3D.class, raypathListNode, raypathIndexNode);
            }
            return raypathNode;
        }

        @Override
        public IImpactUnitNode getTrueDepthUnitNode() {
            if (trueDepthUnitNode == null) {
                // Builds a true-depth unit from the part, the distance unit, the currently
                // selected ray path and the input index. Calling it also creates the selected ray
                // path node if it does not exist yet.
                trueDepthUnitNode = new DepthImpactUnitNode(pieceNode, NodeFactory.getInstance().createExternalNode(EnumAscanUnit.TRUEDEPTH), distanceUnitNode, getRaypathNode(),
                        inputIndexNode);
            }
            return trueDepthUnitNode;
        }

        @Override
        public IListRONode<Double> getStartListNode() {
            return startListNode;
        }

        @Override
        public IListRONode<Double> getEndListNode() {
            return endListNode;
        }

        @Override
        public IRONode<Color> getColorNode() {
            return colorNode;
        }

        @Override
        public IRONode<Color> getColorBisNode() {
            return colorBisNode;
        }

        @Override
        public INode<Boolean> getVisibleNode() {
            return visibleNode;
        }

        @Override
        public void releaseResources() {
            if (startListNode != null) {
                startListNode.close();
            }
            if (endListNode != null) {
                endListNode.close();
            }
            if (limitedRaypathListNode != null) {
                limitedRaypathListNode.close();
            }
            if (limitedRaypathDirectListNode != null) {
                limitedRaypathDirectListNode.close();
            }
            if (raypathNode != null) {
                raypathNode.close();
            }
            if (trueDepthUnitNode != null) {
                trueDepthUnitNode.close();
            }
        }
    }

    // cle d'identification d'un curseur
    public static class CursorKey {
        private final int salvoId;

        private final int gateId;

        private final EnumDimension cursorType;

        private final int cursorIndex;

        private final int skewId;

        public CursorKey(int salvoId, int gateId, int skewId, EnumDimension cursorType, int cursorIndex) {
            this.salvoId = salvoId;
            this.gateId = gateId;
            this.cursorType = cursorType;
            this.cursorIndex = cursorIndex;
            this.skewId = skewId;
        }

        public int getSalvoId() {
            return salvoId;
        }

        public int getGateId() {
            return gateId;
        }

        public int getSkewId() {
            return skewId;
        }

        public EnumDimension getCursorType() {
            return cursorType;
        }

        public int getCursorIndex() {
            return cursorIndex;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + cursorIndex;
            // A null cursor type contributes 0, matching equals, which lets two keys with null
            // types be equal.
            result = prime * result + (cursorType == null ? 0 : cursorType.hashCode());
            result = prime * result + gateId;
            result = prime * result + salvoId;
            result = prime * result + skewId;
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            CursorKey other = (CursorKey) obj;
            if (cursorIndex != other.cursorIndex) {
                return false;
            }
            // Cursor types are enum constants, so comparing references is the same as comparing
            // values, and a null type only equals another null type.
            if (cursorType != other.cursorType) {
                return false;
            }
            if (gateId != other.gateId) {
                return false;
            }
            if (skewId != other.skewId) {
                return false;
            }
            if (salvoId != other.salvoId) {
                return false;
            }
            return true;
        }

    }

    // gestion du cursor selectionne
    private static class SelectedCursorKeyNode extends ANode<CursorKey> {
        private final INode<Integer> salvoIdNode;

        private final INode<Integer> gateIdNode;

        private final INode<EnumDimension> cursorTypeNode;

        private final INode<Integer> cursorIndexNode;

        private final INode<Integer> skewIdNode;

        public SelectedCursorKeyNode(INode<Integer> salvoIdNode, INode<Integer> gateIdNode, INode<Integer> skewIdNode, INode<EnumDimension> cursorTypeNode, INode<Integer> cursorIndexNode) {
            super(CursorKey.class);
            this.salvoIdNode = salvoIdNode;
            this.gateIdNode = gateIdNode;
            this.cursorTypeNode = cursorTypeNode;
            this.cursorIndexNode = cursorIndexNode;
            this.skewIdNode = skewIdNode;
            addDependency(salvoIdNode);
            addDependency(gateIdNode);
            addDependency(cursorTypeNode);
            addDependency(cursorIndexNode);
            addDependency(skewIdNode);
        }

        @Override
        public IPropertyManager<CursorKey> createPropertyManager() {
            return new IPropertyManager<CursorKey>() {

                @Override
                public CursorKey getPropertyValue() {
                    Integer salvoId = salvoIdNode.getValue();
                    Integer gateId = gateIdNode.getValue();
                    EnumDimension cursorType = cursorTypeNode.getValue();
                    Integer cursorIndex = cursorIndexNode.getValue();
                    Integer skewId = skewIdNode.getValue();
                    // The key exists only when all five parts are known; if any part is null the
                    // selection reads as null.
                    return (salvoId != null && gateId != null && cursorType != null && cursorIndex != null && skewId != null) ? new CursorKey(salvoId, gateId, skewId, cursorType, cursorIndex)
                            : null;
                }

                @Override
                public void setPropertyValue(CursorKey k) {
                    if (k != null) {
                        salvoIdNode.setValue(k.getSalvoId());
                        gateIdNode.setValue(k.getGateId());
                        cursorTypeNode.setValue(k.getCursorType());
                        cursorIndexNode.setValue(k.getCursorIndex());
                        skewIdNode.setValue(k.getSkewId());
                    } else {
                        cursorIndexNode.setValue(null);
                    }
                }
            };
        }

        @Override
        public void close() {
            super.close();
        }
    }

    // Indique qu'un curseur est editable.
    private static class EditableNode extends AComputeNode<Boolean> {
        private final IRONode<Boolean> disableNode;

        /**
         * Wraps the source node and yields its negation, so a cursor is editable exactly when that
         * node says disabled is false.
         */
        public EditableNode(IRONode<Boolean> disableNode) {
            super(Boolean.class, disableNode);
            this.disableNode = disableNode;
        }

        @Override
        public Boolean computePropertyValue() {
            // Unboxes without a null check: the source node must hold a non-null value whenever
            // this is computed.
            return !disableNode.getValue().booleanValue();
        }
    }

    // Fonction utilisee pour indiquer qu'un curseur est a afficher.
    private static class VisibleNode extends AComputeNode<Boolean> {
        private final int cursorIndex;
        private final IRONode<Integer> cursorCountNode;
        private final IRONode<Integer> cursorCountTOFDNode;
        private final boolean isTofd;

        public VisibleNode(int cursorIndex, IRONode<Integer> cursorCountNode, IRONode<Integer> cursorCountTOFDNode, boolean isTofd) {
            super(Boolean.class, cursorCountNode, cursorCountTOFDNode);
            this.cursorIndex = cursorIndex;
            this.cursorCountNode = cursorCountNode;
            this.cursorCountTOFDNode = cursorCountTOFDNode;
            this.isTofd = isTofd;
        }

        @Override
        public Boolean computePropertyValue() {
            // Only the plain count is tested for null, yet the TOFD branch reads the TOFD count,
            // so that node must hold a value whenever the plain count does. With no plain count,
            // the cursor is hidden.
            if (cursorCountNode.getValue() != null) {
                if (isTofd) {
                    return cursorIndex < cursorCountTOFDNode.getValue().intValue();
                } else {
                    return cursorIndex < cursorCountNode.getValue().intValue();
                }
            }
            return Boolean.FALSE;
        }
    }

    // mode models
    private final INode<ModelMode> modelModeNode;

    private final RefRONode<Boolean> disableNode;

    private final ICursorGrObjNodeContext context;

    /**
     * True only for the PrepVerif calibration and verification modes listed here. It unboxes the
     * mode without a null check, so the mode node must hold a value.
     */
    private boolean isEquipment() {
        switch (modelModeNode.getValue()) {
        case PrepVerif_Equilibrage:
        case PrepVerif_VerificationCaleVitesse:
        case PrepVerif_VerificationSabotVitesse:
        case PrepVerif_VerificationSabotAngleHauteur:
        case PrepVerif_ZeroCalibration:
            return true;
        default:
            return false;
        }
    }

    private boolean isRelecture() {
        return modelModeNode.getValue() == ModelMode.Relecture;
    }


    /**
     * An assistant cursor on the current salvo, the first gate id of gate set 0, skew 0 and cursor
     * index 1. It is always enabled and uses the global cursor info and label display nodes. An
     * empty gate set would throw here.
     */
    public void setAssistantCursorGrObj(IView view, ViewType viewType, ScanTransformNode scanTransformNode) {
        // Casts the context to the concrete acquisition context to get the current salvo index;
        // any other context type fails here.
        setCursorGrObj(view, viewType, ((CursorGrObjNodeContext) this.context).getCurrentRafaleIndex(),
                this.context.getGateIdSet(0).iterator().next().intValue(), 0, 1,
                NodeFactory.getInstance().getTrueConstNode(), DefaultContext.getGlobalContext().getCursorInfoDisplayNode(), scanTransformNode,
                DefaultContext.getGlobalContext().getCursorLabelDisplayNode());
    }

    /**
     * Same as the method above, but the skew and cursor index are chosen by the caller.
     */
    public void setAssistantCursorGrObj(IView view, ViewType viewType, int skewId, int cursorIndex, ScanTransformNode scanTransformNode) {
        setCursorGrObj(view, viewType, ((CursorGrObjNodeContext) this.context).getCurrentRafaleIndex(),
                this.context.getGateIdSet(0).iterator().next().intValue(), skewId, cursorIndex, NodeFactory.getInstance().getTrueConstNode(),
                DefaultContext.getGlobalContext().getCursorInfoDisplayNode(), scanTransformNode,
                DefaultContext.getGlobalContext().getCursorLabelDisplayNode());
    }

    /**
     * Enabled at all times. Both info visibility and label display are taken from the acquisition
     * layout's per-salvo nodes at rafaleIndex.
     */
    public void setCursorGrObj(IView view, ViewType viewType, int rafaleIndex, int gateId, int skewId, int cursorIndex, ScanTransformNode scanTransformNode) {
        APropertyNode visibleNode = DefaultContext.getGlobalContext().getImpactNode().getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorInfoDisplayNode()
                .getNodeAt(Boolean.class, rafaleIndex);
        setCursorGrObj(view, viewType, rafaleIndex, gateId, skewId, cursorIndex, NodeFactory.getInstance().getTrueConstNode(), visibleNode, scanTransformNode);
    }

    /**
     * The label display comes from the acquisition layout node at rafaleIndex, while enabling and
     * visibility come from the caller.
     */
    public void setCursorGrObj(IView view, ViewType viewType, int rafaleIndex, int gateId, int skewId, int cursorIndex, IRONode<Boolean> enabledNode, IRONode<Boolean> visibleNode,
            ScanTransformNode scanTransformNode) {
        setCursorGrObj(view, viewType, rafaleIndex, gateId, skewId, cursorIndex, enabledNode, visibleNode, scanTransformNode, DefaultContext.getGlobalContext().getImpactNode()
                .getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getCursorLabelDisplayNode().getNodeAt(Boolean.class, rafaleIndex));
    }

}
