/*
 * Mirrors a read-only xtools value node into an ANode. It seeds the value from getValue() at
 * construction and copies getValue() again after every transaction the listener sees, until
 * close() detaches the listener.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class XToolsValueNode<V> extends ANode<V> {

    private final IROValueNode<V> valueNode;

    private final ANodeListener listener;

    public XToolsValueNode(final IROValueNode<V> pXToolsNode, final Class<V> pClazz) {
        super(pClazz);
        this.valueNode = pXToolsNode;

        listener = new ANodeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                setValue((V) XToolsValueNode.this.valueNode.getValue());
            }
        };
        // The listener is attached before the first read, so a transaction that ends after this
        // point still updates the node.
        listener.listenTo(pXToolsNode);

        setValue(pXToolsNode.getValue());
    }

    @Override
    public void close() {
        super.close();
        listener.stopListening(valueNode);
    }
}
