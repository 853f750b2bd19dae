/*
 * Determines which kind of cut the transducer's probe has and builds the state nodes for each
 * shape. computeState maps the cut model to a cut type, while the create methods build one state
 * node per shape, all sharing the same reference frame and transducer. The multi-rectangle and
 * label-list nodes also receive the index node, which the multi-rectangle node uses as its cursor
 * time slot. The short constructor supplies a constant 0, which makes the multi-rectangle node
 * show transmission delays.
 */
package fr.pelnenia.impact.v3d.statenodes.transducer.decoupage;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.TransducerNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.uimodel.DecMonoCirculaire;
import fr.pelnenia.impact.uimodel.DecMonoRectangle;
import fr.pelnenia.impact.uimodel.DecMultiLineaire;
import fr.pelnenia.impact.uimodel.DecMultiMatriciel;
import fr.pelnenia.impact.uimodel.Decoupage;
import fr.pelnenia.impact.util.Registerer;
import fr.pelnenia.impact.v3d.context.base.IV3DImpactContext;
import fr.pelnenia.impact.v3d.statenodes.IV3DLabelListStateNode;
import fr.pelnenia.impact.v3d.statenodes.base.AV3DImpactStateNode;
import fr.pelnenia.math.geom3d.Repere3D;
import fr.pelnenia.v3d.base.states.IV3DStateNode;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMonoEllipseState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMonoRectangleState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageMultiRectangleState;
import fr.pelnenia.v3d.scene.traducteur.states.V3DDecoupageState;

public final class V3DDecoupageStateNode extends AV3DImpactStateNode<V3DDecoupageState> implements IV3DDecoupageStateNode {
    private final IRONode<Repere3D> referenceNode;
    private final TransducerNode transducerNode;
    /**
     * Index forwarded to the multi-element child nodes; it is also a dependency, so a change
     * re-runs computeState.
     */
    private final IRONode<Integer> indexNode;

    public V3DDecoupageStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IRONode<Repere3D> referenceNode, TransducerNode transducerNode) {
        // Default index is an external node holding 0, which the multi-rectangle node treats as a
        // transmission slot because it is below 1.
        this(activity, context, stateNodeRegisterer, referenceNode, transducerNode, NodeFactory.getInstance().createExternalNode(Integer.valueOf(0)));
    }

    public V3DDecoupageStateNode(IActivity activity, IV3DImpactContext context, Registerer<IV3DStateNode<?>> stateNodeRegisterer, IRONode<Repere3D> referenceNode, TransducerNode transducerNode, IRONode<Integer> indexNode) {
        super(activity, context, stateNodeRegisterer);
        this.referenceNode = referenceNode;
        this.transducerNode = transducerNode;
        this.indexNode = indexNode;

        // Only the cut node and the index are dependencies here; the multi-rectangle node
        // registers the individual cut parameters itself.
        this.addDependency(transducerNode.getSondeNode().getDecoupageNode());
        this.addDependency(this.indexNode);
    }

    @Override
    public IV3DStateNode<V3DDecoupageMonoRectangleState> createDecoupageMonoRectangleNode() {
        // The mono-rectangle and mono-ellipse nodes are not given the index node, unlike the
        // multi-element ones.
        return new V3DDecoupageMonoRectangleStateNode(this.getActivity(), this.getContext(), this.getStateNodeRegisterer(), referenceNode, transducerNode);
    }

    public IV3DStateNode<V3DDecoupageMonoEllipseState> createDecoupageMonoEllipseStateNode() {
        return new V3DDecoupageMonoEllipseStateNode(this.getActivity(), this.getContext(), this.getStateNodeRegisterer(), referenceNode, transducerNode);
    }

    public IV3DStateNode<V3DDecoupageMultiRectangleState> createDecoupageMultiRectangleStateNode() {
        return new V3DDecoupageMultiRectangleStateNode(this.getActivity(), this.getContext(), this.getStateNodeRegisterer(), referenceNode, transducerNode, this.indexNode);
    }

    public IV3DLabelListStateNode createDecoupageLabelListStateNode() {
        return new V3DDecoupageLabelListStateNode(this.getActivity(), this.getContext(), this.getStateNodeRegisterer(), referenceNode, transducerNode, this.indexNode);
    }

    @Override
    public V3DDecoupageState computeState() {
        Decoupage decoupage = (Decoupage) this.transducerNode.getSondeNode().getDecoupageNode().getValue();
        //F Un WEDGE n'a pas forcément de découpage.
        if (decoupage == null) {
            return null;
        }

        V3DDecoupageState.ETypeDecoupage type = null;

        if (decoupage instanceof DecMonoRectangle) {
            type = V3DDecoupageState.ETypeDecoupage.MonoRectangle;
        } else if (decoupage instanceof DecMonoCirculaire) {
            type = V3DDecoupageState.ETypeDecoupage.MonoEllipse;
        } else if (decoupage instanceof DecMultiLineaire) {
            // Linear and matrix cuts share the MultiRectangle type; the multi-rectangle node tells
            // them apart from the cut value.
            type = V3DDecoupageState.ETypeDecoupage.MultiRectangle;
        } else if (decoupage instanceof DecMultiMatriciel) {
            type = V3DDecoupageState.ETypeDecoupage.MultiRectangle;
        } else {
            // Any other cut subtype also yields null, the same as a missing cut.
            return null;
        }

        return new V3DDecoupageState(type);
    }
}
