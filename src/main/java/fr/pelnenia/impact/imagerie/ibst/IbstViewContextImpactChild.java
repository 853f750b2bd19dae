/*
 * View context that forwards to a parent context but owns its source node, built from its own
 * factory on first access and then cached.
 */
package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;

public class IbstViewContextImpactChild extends ProxyViewContextImpact {
    private final ISrcNodeFactory sourceNodeFactory;
    private IIBSTSrcNode srcNode;

    public IbstViewContextImpactChild(final ISrcNodeFactory srcNodeFactory, final IIbstViewContextImpact viewCtx) {
        super(viewCtx);
        this.sourceNodeFactory = srcNodeFactory;
    }

    @Override
    public final IIBSTSrcNode getSourceNode() {
        if (srcNode == null) {
            srcNode = buildSourceNode();
        }

        return srcNode;
    }

    /**
     * Builds a new node on every call; getSourceNode is the cached path.
     */
    public IIBSTSrcNode buildSourceNode() {
        return sourceNodeFactory.build();
    }
}
