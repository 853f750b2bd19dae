package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

/**
 * L'implémentation du RefNode vers un node readonly IRONode
 *
 *
 * @param <T>
 *            Le type de la donnée contenu
 */
public class RefRONode<T> extends ARefNode<T, IRONode<T>>
{
    /**
     * Same constructor set as RefNode, but the target is read-only, so writes cannot go through to
     * it.
     */
    public RefRONode(Class<? extends T> objectClass)
    {
        super(objectClass);
    }

    public RefRONode(Class<? extends T> objectClass, IActivity activity)
    {
        super(objectClass, activity);
    }

    public RefRONode(Class<? extends T> objectClass, IRONode<T> node)
    {
        super(objectClass, node);
    }

    public RefRONode(Class<? extends T> objectClass, IRONode<T> node, IActivity activity)
    {
        super(objectClass, node, activity);
    }
}
