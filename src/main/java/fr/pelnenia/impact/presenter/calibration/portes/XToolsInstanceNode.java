/*
 * Mirrors an xtools instance node into an ANode. The constructor seeds the value from
 * getInstance() and attaches a listener whose postProcessTransaction re-reads the instance after
 * each transaction. close() detaches that listener so the source stops pushing values here.
 */
package fr.pelnenia.impact.presenter.calibration.portes;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class XToolsInstanceNode<V> extends ANode<V> {

    private final IInstanceNode<V> instanceNode;

    private final ANodeListener listener;

    public XToolsInstanceNode(final IInstanceNode<V> pXToolsNode, final Class<V> pClazz) {
        super(pClazz);
        this.instanceNode = pXToolsNode;

        // The listener reads through the outer field rather than the parameter, and its cast to V
        // is unchecked.
        listener = new ANodeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
                setValue((V) XToolsInstanceNode.this.instanceNode.getInstance());
            }
        };
        listener.listenTo(pXToolsNode);

        setValue(pXToolsNode.getInstance());
    }

    @Override
    public void close() {
        super.close();
        listener.stopListening(instanceNode);
    }
}
