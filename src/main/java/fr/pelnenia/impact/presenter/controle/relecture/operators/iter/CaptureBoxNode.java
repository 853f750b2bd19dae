/*
 * Publishes, as a CaptureBox, the bounding box of the current value of a ROI instance node, built
 * from its x and y bounds. The constructor listens to that node and builds the first box. After
 * each transaction on it, the listener builds a new box, and close stops the listening. The class
 * is marked deprecated.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.visudck.core.graph.roi.IRoiInstance;
import fr.pelnenia.xtools.dn.ANodeListener;
import fr.pelnenia.xtools.dn.IROValueNode;
import fr.pelnenia.xtools.dn.UnavailableInstanceException;

@Deprecated
public class CaptureBoxNode extends ANode<ICaptureBox> {

	public final IROValueNode<? extends IRoiInstance> roiInstanceNode;
	
	public final ANodeListener nodeListener = new ANodeListener() {

		@Override
		public void postProcessTransaction() throws UnavailableInstanceException, InterruptedException {
			final IRoiInstance value = roiInstanceNode.getValue();
			// CaptureBox takes xmin, xmax, ymin, ymax in that order, not min corner then max
			// corner.
			setValue(new CaptureBox(value.getBoundingBox().getXmin(),
									value.getBoundingBox().getXmax(), 
									value.getBoundingBox().getYmin(),
									value.getBoundingBox().getYmax()));
		}

	};
	public CaptureBoxNode(IROValueNode<? extends IRoiInstance> roiInstanceNode) {
		super(ICaptureBox.class);
		this.roiInstanceNode = roiInstanceNode;
		
		// Listening starts before the first box is built from the current value.
		this.nodeListener.listenTo(roiInstanceNode);

		final IRoiInstance value = roiInstanceNode.getValue();
		setValue(new CaptureBox(value.getBoundingBox().getXmin(),
								value.getBoundingBox().getXmax(), 
								value.getBoundingBox().getYmin(),
								value.getBoundingBox().getYmax()));
	}

	@Override
	public void close() {
		super.close();
		nodeListener.stopAllListening();
	}

}
