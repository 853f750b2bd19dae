/*
 * Exposes the value held inside an xtools valued instance as an ANode. After each transaction the
 * listener unwraps getInstance().getValue(), and the constructor does the same once to seed the
 * node. close() detaches the listener from the wrapped instance node.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.IValuedInstance;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class XToolsValuedInstanceNode<V> extends ANode<V> {

    private final IInstanceNode<IValuedInstance<V>> instanceNode;

    private final ANodeListener listener;

    public XToolsValuedInstanceNode(final IInstanceNode<IValuedInstance<V>> pXToolsNode, final Class<V> pClazz) {
        super(pClazz);
        this.instanceNode = pXToolsNode;

        listener = new ANodeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                // The value is reached in two steps, instance then value, so it follows both a
                // replaced instance and a changed value, as long as a transaction signals it.
                setValue((V) XToolsValuedInstanceNode.this.instanceNode.getInstance().getValue());
            }
        };
        listener.listenTo(pXToolsNode);

        // An interrupt during the first read is wrapped in a RuntimeException, so construction
        // fails instead of returning a node with no initial value.
        try {
            setValue((V) pXToolsNode.getInstance().getValue());
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        super.close();
        listener.stopListening(instanceNode);
    }
}
