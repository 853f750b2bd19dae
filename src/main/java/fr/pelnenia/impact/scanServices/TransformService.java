/*
 * Keeps a scan view's normalization transform in step with the four linear terms of a
 * ScanTransformNode, and edits those terms for mirror and quarter-turn commands. The constructor
 * wires update to two sources, the view's CoordContext change events and an invalidation trigger
 * on the M11, M12, M21 and M22 nodes, then schedules one first update on the Swing event thread.
 * update reads the node terms, classifies them as swapped axes and mirrored rows, and flips the
 * view's local transform wherever the two disagree. The static changeSScanTransform resets the
 * transform node of matching scans from a rotation angle.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.civavisu.core.graph.CoordContext;
import fr.pelnenia.impact.core.AMultiInvalidationTrigger;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.INodeBinding;
import fr.pelnenia.impact.core.node.ITransactional;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.NodeBinding;
import fr.pelnenia.impact.core.node.model.ImpactNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.util.ImpactReferenceTools;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.visudck.core.ui.AViewControl;

import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class TransformService extends ScanService
{
	/**
	 * Holds the view's panel container when it is an AViewControl, otherwise null, so callers must
	 * check it before use.
	 */
	public final AViewControl serviceCivaSupport;
	private final ScanTransformNode scanTransformNode;
	/**
	 * Created lazily by getScanTransformTrigger; uninstall reads the field directly and relies on
	 * the constructor having already created it.
	 */
	private AMultiInvalidationTrigger scanTransformTrigger;
	private PropertyChangeListener coordContextChangeListener;
	private final IActivity activity;

	public TransformService(IScanLayeredPane owner, ScanTransformNode scanTransformNode, IActivity activity)
	{
		super(owner);
		JComponent panelContainer = owner.getScanView().getPanelContainer();
		if (panelContainer instanceof AViewControl)
			serviceCivaSupport = (AViewControl) panelContainer;
		else
			serviceCivaSupport = null;
		this.scanTransformNode = scanTransformNode;
		// activity must be set before the first getScanTransformTrigger call below, because the
		// trigger is built with it.
		this.activity = activity;
		owner.getScanView().addCoordContextChangeListener(getCoordContextChangeListener());
		// A change to any of the four linear terms invalidates the trigger and so runs update.
		getScanTransformTrigger().addDependencies(new INodeBinding<?>[] { scanTransformNode.getM11Node() });
		getScanTransformTrigger().addDependencies(new INodeBinding<?>[] { scanTransformNode.getM12Node() });
		getScanTransformTrigger().addDependencies(new INodeBinding<?>[] { scanTransformNode.getM21Node() });
		getScanTransformTrigger().addDependencies(new INodeBinding<?>[] { scanTransformNode.getM22Node() });
		// Deferred so the first update runs on the event thread after construction has finished,
		// not on a half-built object.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				update();
			}
		});
	}

	public AMultiInvalidationTrigger getScanTransformTrigger()
	{
		if (scanTransformTrigger == null)
		{
			scanTransformTrigger = new AMultiInvalidationTrigger(activity)
			{
				@Override
				public void invalidated()
				{
					TransformService.this.update();
				}
			};
		}
		return scanTransformTrigger;
	}

	public PropertyChangeListener getCoordContextChangeListener()
	{
		// Ecouteur des changements de CoordContext de la vue du scan
		if (coordContextChangeListener == null)
		{
			coordContextChangeListener = new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					update();
				}
			};
		}
		return coordContextChangeListener;
	}

	public ScanTransformNode getScanTransformNode()
	{
		return scanTransformNode;
	}

	// An affine transformation is characterized by the following matrix:
	// [ m00 m01 m02 ]
	// [ m10 m11 m12 ]
	public void update()
	{
		// Returns without change while there is no owner or view; the CoordContext and transform
		// node checks below do the same while those values are unset.
		if (getOwner() == null || getOwner().getScanView() == null)
			return;
		INode m11Node = scanTransformNode.getM11Node();
		INode m12Node = scanTransformNode.getM12Node();
		INode m21Node = scanTransformNode.getM21Node();
		INode m22Node = scanTransformNode.getM22Node();

		CoordContext coordContext = (CoordContext) getOwner().getScanView().getCoordContextNode().getValue();
		if (coordContext == null)
			return;
		if (scanTransformNode.getValue() == null)
			return;
		AffineTransform localTransform = coordContext.getLocalTransform();

		// Each test classifies both the node terms and the local transform's terms and changes the
		// local transform only on a mismatch. Example: nodes (0, 1, -1, 0) are swapped axes, so
		// against an identity local transform directRotate is applied. The mirror tests read the
		// local transform after this step, so they compare against its state after any rotation. A
		// term set matching none of the accepted shapes makes the helper throw
		// UnsupportedOperationException.
		if (isReverse((Double) m11Node.getValue(), (Double) m12Node.getValue(), (Double) m21Node.getValue(), (Double) m22Node.getValue()) != isReverse(
			localTransform.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY()))
			CoordContext.directRotate(localTransform);
		if (isHorizontalMirror((Double) m11Node.getValue(), (Double) m12Node.getValue(), (Double) m21Node.getValue(), (Double) m22Node.getValue()) != isHorizontalMirror(localTransform
				.getScaleX(), localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY()))
			CoordContext.xMirror(localTransform);
		if (isVerticalMirror((Double) m11Node.getValue(), (Double) m12Node.getValue(), (Double) m21Node.getValue(), (Double) m22Node.getValue()) != isVerticalMirror(localTransform.getScaleX(),
				localTransform.getShearX(), localTransform.getShearY(), localTransform.getScaleY()))
			CoordContext.yMirror(localTransform);
		getOwner().getScanView().setNormalizationTransform(localTransform);
	}

	@Override
	public void uninstall()
	{
		// Mirrors the four dependencies added in the constructor, so changes to the terms stop
		// triggering update.
		scanTransformTrigger.removeDependencies(new INodeBinding<?>[] { scanTransformNode.getM11Node() });
		scanTransformTrigger.removeDependencies(new INodeBinding<?>[] { scanTransformNode.getM12Node() });
		scanTransformTrigger.removeDependencies(new INodeBinding<?>[] { scanTransformNode.getM21Node() });
		scanTransformTrigger.removeDependencies(new INodeBinding<?>[] { scanTransformNode.getM22Node() });
	}

	// An affine transformation is characterized by the following matrix:
	// [ m00 m01 m02 ]
	// [ m10 m11 m12 ]

	public static boolean isReverse(double m11, double m12, double m21, double m22)
	{
		// Accepts only matrices where one diagonal is entirely zero and the other has no zero: (1,
		// 0, 0, 1) gives false, (0, 1, -1, 0) gives true, and a mixed matrix such as (1, 1, 0, 1)
		// throws.
		if (m11 != 0 && m12 == 0 && m21 == 0 && m22 != 0)
			return false;
		else if (m11 == 0 && m12 != 0 && m21 != 0 && m22 == 0)
			return true;
		else
			// Grosse perte !
			throw new UnsupportedOperationException();
	}

	public static boolean isHorizontalMirror(double m11, double m12, double m21, double m22)
	{
		// Decides on the sign of the first row's sum: (-1, 0, 0, 1) sums to -1 and counts as
		// mirrored, (1, 0, 0, 1) sums to 1 and does not, and a zero sum throws.
		if (m11 + m12 > 0)
			return false;
		else if (m11 + m12 < 0)
			return true;
		else
			// Grosse perte !
			throw new UnsupportedOperationException();
	}

	public static boolean isVerticalMirror(double m11, double m12, double m21, double m22)
	{
		// The same test as isHorizontalMirror applied to the second row: (1, 0, 0, -1) sums to -1,
		// so it counts as mirrored.
		if (m21 + m22 > 0)
			return false;
		else if (m21 + m22 < 0)
			return true;
		else
			// Grosse perte !
			throw new UnsupportedOperationException();
	}

	// An affine transformation is characterized by the following matrix:
	// [ m00 m01 m02 ]
	// [ m10 m11 m12 ]
	public boolean isReverse()
	{
		INode m11Node = getScanTransformNode().getM11Node();
		INode m12Node = getScanTransformNode().getM12Node();
		INode m21Node = getScanTransformNode().getM21Node();
		INode m22Node = getScanTransformNode().getM22Node();
		// Unboxes each node value, so the term nodes must hold non-null Double values.
		return isReverse((Double) m11Node.getValue(), (Double) m12Node.getValue(), (Double) m21Node.getValue(), (Double) m22Node.getValue());
	}

	public void xMirror()
	{
		INode m11Node = getScanTransformNode().getM11Node();
		INode m12Node = getScanTransformNode().getM12Node();
		INode m21Node = getScanTransformNode().getM21Node();
		INode m22Node = getScanTransformNode().getM22Node();
		// The old values are read before the transaction so every new term comes from the starting
		// matrix, not from one already rewritten.
		final double m11Value = (Double) m11Node.getValue();
		final double m12Value = (Double) m12Node.getValue();
		final double m21Value = (Double) m21Node.getValue();
		final double m22Value = (Double) m22Node.getValue();
		// Negates the first row and writes the second back unchanged inside one transaction over
		// all four nodes; identity (1, 0, 0, 1) becomes (-1, 0, 0, 1).
		NodeBinding.runTransaction(() -> {
			m11Node.setValue(-m11Value);
			m12Node.setValue(-m12Value);
			m21Node.setValue(m21Value);
			m22Node.setValue(m22Value);
		}, new ITransactional[] { m11Node, m12Node, m21Node, m22Node });
	}

	public void yMirror()
	{
		INode m11Node = getScanTransformNode().getM11Node();
		INode m12Node = getScanTransformNode().getM12Node();
		INode m21Node = getScanTransformNode().getM21Node();
		INode m22Node = getScanTransformNode().getM22Node();
		final double m11Value = (Double) m11Node.getValue();
		final double m12Value = (Double) m12Node.getValue();
		final double m21Value = (Double) m21Node.getValue();
		final double m22Value = (Double) m22Node.getValue();
		// Negates only the second row; identity becomes (1, 0, 0, -1), which isVerticalMirror
		// reports as mirrored.
		NodeBinding.runTransaction(() -> {
			m11Node.setValue(m11Value);
			m12Node.setValue(m12Value);
			m21Node.setValue(-m21Value);
			m22Node.setValue(-m22Value);
		}, new ITransactional[] { m11Node, m12Node, m21Node, m22Node });
	}

	// -------------+-----------------------------
	// X = | 0, -1 | x | x0 + b |
	// Y = | +1, 0 | y | = | y0 + a |
	// -------------+-----------------------------	
	public void rotate()
	{
		INode m11Node = getScanTransformNode().getM11Node();
		INode m12Node = getScanTransformNode().getM12Node();
		INode m21Node = getScanTransformNode().getM21Node();
		INode m22Node = getScanTransformNode().getM22Node();
		final double m11Value = (Double) m11Node.getValue();
		final double m12Value = (Double) m12Node.getValue();
		final double m21Value = (Double) m21Node.getValue();
		final double m22Value = (Double) m22Node.getValue();
		// Each new row is built from the old other row: identity (1, 0, 0, 1) becomes (0, -1, 1,
		// 0), the quarter turn shown above, and a second call gives (-1, 0, 0, -1).
		NodeBinding.runTransaction(() -> {
			m11Node.setValue(-m21Value);
			m12Node.setValue(-m22Value);
			m21Node.setValue(m11Value);
			m22Node.setValue(m12Value);
		}, new ITransactional[] { m11Node, m12Node, m21Node, m22Node });
	}

	public void rotateReverse()
	{
		INode m11Node = getScanTransformNode().getM11Node();
		INode m12Node = getScanTransformNode().getM12Node();
		INode m21Node = getScanTransformNode().getM21Node();
		INode m22Node = getScanTransformNode().getM22Node();
		final double m11Value = (Double) m11Node.getValue();
		final double m12Value = (Double) m12Node.getValue();
		final double m21Value = (Double) m21Node.getValue();
		final double m22Value = (Double) m22Node.getValue();
		NodeBinding.runTransaction(() -> {
			// The inverse of rotate(): identity (1, 0, 0, 1) becomes (0, 1, -1, 0), and rotate()
			// followed by this call gives the starting matrix back.
			m11Node.setValue(m21Value);
			m12Node.setValue(m22Value);
			m21Node.setValue(-m11Value);
			m22Node.setValue(-m12Value);
		}, new ITransactional[] { m11Node, m12Node, m21Node, m22Node });
	}

	// changer le ScanTransform des Scans véritables
	public static void changeSScanTransform(ImpactNode impactNode, double sScanRotation, int rafaleNumToChange)
	{
		ListPropertyNode layoutNodes = impactNode.getApplicationNode().getFamilleAppNode().getLayoutAcquisitionNode().getLayoutsNode();
		// Walks every scan of every layout under the application's acquisition layout node.
		for (int indexLayout = 0; indexLayout < layoutNodes.size(); indexLayout++)
		{
			LayoutNode layoutNode = (LayoutNode) layoutNodes.getNodeAt(Layout.class, indexLayout);
			ListPropertyNode scanNodes = layoutNode.getScanListNode();
			for (int indexScan = 0; indexScan < scanNodes.size(); indexScan++)
			{
				ScanNode scanNode = (ScanNode) scanNodes.getNodeAt(Scan.class, indexScan);
				// Only scans with a set SScan value and the requested rafale number are touched,
				// and only when needXMirrorScanTransform agrees.
				if (scanNode.getScanSScanNode().getValue() != null && scanNode.getNumRafaleNode().getValue() == rafaleNumToChange)
				{
					if (ImpactReferenceTools.needXMirrorScanTransform(scanNode.getValue(), sScanRotation))
					{
						// An angle outside 0..180, such as 270 or -30, gives the x-mirror
						// transform, while 90 or exactly 180 gives identity; a NaN angle fails
						// both tests and leaves the scan unchanged.
						if (sScanRotation > 180 || sScanRotation < 0)
							scanNode.getScanTransformNode().setValue(ImpactTools.createXMirrorScanTransform());
						else if (sScanRotation <= 180 && sScanRotation >= 0)
							scanNode.getScanTransformNode().setValue(ImpactTools.createIdentityScanTransform());
					}
				}
			}
		}
	}
}
