/*
 * Binds ARefNode to a writable INode target; each of the four constructors hands the content
 * class, the optional initial target node and the optional IActivity straight to the superclass.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.utils.IActivity;

/**
 * Implémentation de base d'un RefNode.
 *
 * @see INode
 *
 *
 * @param <T>
 *            Le type du contenu
 */
public class RefNode<T> extends ARefNode<T, INode<T>>
{
    public RefNode(Class<? extends T> objectClass)
    {
        super(objectClass);
    }

    public RefNode(Class<? extends T> objectClass, IActivity activity)
    {
        super(objectClass, activity);
    }

    public RefNode(final Class<? extends T> objectClass, INode<T> node)
    {
        super(objectClass, node);
    }

    public RefNode(final Class<? extends T> objectClass, INode<T> node, IActivity activity)
    {
        super(objectClass, node, activity);
    }
}
