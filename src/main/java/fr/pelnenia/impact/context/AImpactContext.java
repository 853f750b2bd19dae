/*
 * Adds accessors to shared application state on top of the clone-based editing of AContext. The
 * model facade comes from the running application. The current salvo, preferences, transducer,
 * signal-form and parametric piece nodes come from the global default context. None of these
 * accessors store anything: each call looks the value up again, so results follow whatever the
 * global context holds at that moment.
 */
package fr.pelnenia.impact.context;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.ContextCursor;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.IImpactContext;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.model.EnumSignalFormNode;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.PieceParametriqueNode;
import fr.pelnenia.impact.core.node.model.PreferencesNode;
import fr.pelnenia.impact.core.node.model.RafaleNode;
import fr.pelnenia.impact.core.node.model.TransducerNode;

/**
 * Context basique pour le noeud ImpactNode
 */
public abstract class AImpactContext<T extends Pojo> extends AContext<T> implements IImpactContext {

    public AImpactContext(INode<T> node, Class<T> clazz) {
        super(node, clazz);
    }

    /**
     * It is static so it can be used without a context instance, and it goes through the running
     * application on every call.
     */
    public static final IFacade getFacade() {
        return GekkoUtil.getApplication().getImpactModelFacade();
    }
    //
    // ImpactNode
    //
    public ImpactNode getImpactNode() {
        // This takes the impact node from the facade, whereas getPieceParametriqueNode reaches its
        // impact node through the global context.
        return getFacade().getImpactNode();
    }
    
    @Override
    public ContextCursor getCurrentSalvoIndex() {
        return DefaultContext.getGlobalContext().getCurrentRafaleIndexProperty();
    }
    
    @Override
    public RafaleNode getCurrentSalvoNode() {
        return DefaultContext.getGlobalContext().getCurrentRafaleNode();
    }

    public PreferencesNode getPreferencesNode() {
        return DefaultContext.getGlobalContext().getPreferencesNode();
    }

    public TransducerNode getCurrentTransducerNode() {
        return DefaultContext.getGlobalContext().getCurrentTransducerNode();
    }

    public EnumSignalFormNode getPrepVerifEnumSignalFormNode() {
        return DefaultContext.getGlobalContext().getPrepVerifSignalFormNode();
    }

    public PieceParametriqueNode getPieceParametriqueNode() {
        // Walks from the impact node to the prep-verif node, then the piece node, then the
        // parametric piece node; a null at any step throws NullPointerException.
        return DefaultContext.getGlobalContext().getImpactNode().getPrepVerifNode().getPieceNode().getPieceParametriqueNode();
    }

}
