/*
 * Node whose CapturePeakMeasureDataIn value is replaced by a new default-constructed instance each
 * time a transaction on the watched data accessor node completes. The accessor node is kept and
 * listened to from construction until close. No data is read from it here.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.peak;

import fr.pelnenia.civavisu.us.common.scan.cscan.DataAcquisition;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.visudck.us.ibst.data.iterators.IIbstAccessor;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IInstanceNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

public class CapturePeakMeasureDataInNode extends ANode<CapturePeakMeasureDataIn> {

    /**
     * On each post-processed transaction of a listened node, the value is set to a new object
     * built with the no-argument constructor, not carried over from the previous value.
     */
    private final ANodeListener aNodeListener = new ANodeListener(){
        @Override
        public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
            CapturePeakMeasureDataInNode.this.setValue(new CapturePeakMeasureDataIn());
        }
    };

    private final IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode;

    public static CapturePeakMeasureDataInNode buildPeakMeasureDataInNode(IInstanceNode<IIbstAccessor<DataAcquisition>> node) {
        // Fixes the node's declared data type to CapturePeakMeasureDataIn itself.
        return new CapturePeakMeasureDataInNode(CapturePeakMeasureDataIn.class, node);
    }

    public CapturePeakMeasureDataInNode(Class<? extends CapturePeakMeasureDataIn> dataType, IInstanceNode<IIbstAccessor<DataAcquisition>> dataAccessorNode) {
        super(dataType);

        this.dataAccessorNode = dataAccessorNode;
        // Listening starts in the constructor, so updates are tracked as soon as the node exists.
        aNodeListener.listenTo(dataAccessorNode);
    }

    @Override
    public void close() {
        super.close();

        // Stops listening to the accessor node so that no further value resets happen after close.
        aNodeListener.stopAllListening();
    }

}
