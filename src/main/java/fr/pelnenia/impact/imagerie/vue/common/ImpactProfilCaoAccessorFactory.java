/*
 * Builds profile accessors from the current values of the source, coordinate-system and geometry
 * nodes, and lists the nodes whose changes must invalidate the accessor in ImpactProfilCao.
 * createAccessor takes a snapshot of those values, and getDependingNodes feeds the AccessorNode
 * trigger, so a change of a listed node leads to a new accessor and a rebuilt profile.
 */
package fr.pelnenia.impact.imagerie.vue.common;

import fr.pelnenia.civa.math.CoordSystemImm;
import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.DependenciesTools;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.model.GeometrieNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsInstanceNode;
import fr.pelnenia.impact.presenter.calibration.portes.XToolsValuedInstanceNode;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValuedInstance;

import java.util.ArrayList;
import java.util.List;

public class ImpactProfilCaoAccessorFactory implements ImpactProfilCao.IAccessorFactory {

    public final IInstanceNode<IIBSTSrc> srcNode;
    public final IInstanceNode<IValuedInstance<CoordSystemImm>> coordSystemNode;
    public final GeometrieNode geometrieNode;
    public final RafaleNode rafaleNode;

    public ImpactProfilCaoAccessorFactory(IInstanceNode<IIBSTSrc> srcNode,
            IInstanceNode<IValuedInstance<CoordSystemImm>> coordSystemNode,
            final GeometrieNode geometrieNode,
            final RafaleNode rafaleNode) {
        this.srcNode = srcNode;
        this.coordSystemNode = coordSystemNode;
        this.geometrieNode = geometrieNode;
        this.rafaleNode = rafaleNode;
    }

    @Override
    public ImpactProfilCao.IAccessor createAccessor() {
        try {
            // The values are read once here, so the accessor keeps them until it is replaced; an
            // interrupt is rethrown as an unchecked exception.
            return new ImpactProfilCaoAccessor(srcNode.getInstance(), coordSystemNode.getInstance().getValue(), geometrieNode.getValue());
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public List<INodeBinding<?>> getDependingNodes() {
        // The source and coordinate system are wrapped as bindings; both the geometry node and the
        // thickness and radius sub-nodes it uses are listed, so a change of either shape's
        // dimensions invalidates the accessor.
        List<INodeBinding<?>> ret = new ArrayList<>();
        ret.add(new XToolsInstanceNode(srcNode, IIBSTSrc.class));
        ret.add(new XToolsValuedInstanceNode(coordSystemNode, CoordSystemImm.class));
        ret.add(geometrieNode);
        ret.add(geometrieNode.getParallelepipedeNode());
        ret.add(geometrieNode.getParallelepipedeNode().getEpaisseurNode());
        ret.add(geometrieNode.getCylindreExterneNode());
        ret.add(geometrieNode.getCylindreExterneNode().getEpaisseurNode());
        ret.add(geometrieNode.getCylindreExterneNode().getRayonExterneNode());
        DependenciesTools.getAcquisitionOffsetDependencies(rafaleNode, DefaultContext.getGlobalContext().getImpactNode().getReglageNode().getMotionNode());
        return ret;
    }

}
