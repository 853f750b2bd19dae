/*
 * Serves as the base for scan buttons that act through one TransformService, built from the owner,
 * the transform node and the activity. It gives subclasses that service, uninstalls it with the
 * button and keeps its owner the same as the button's.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;

public class ATransformScanService extends ScanButtonService
{
	private final TransformService service;

	public ATransformScanService(final IScanLayeredPane owner, final ScanTransformNode scanTransformNode, final IRONode<Boolean> enableNode, final IActivity activity)
	{
		super(owner, enableNode);
		this.service = new TransformService(owner, scanTransformNode, activity);
	}

	/**
	 * @return ScanTransformNode
	 */
	public ScanTransformNode getScanTransformNode()
	{
		return this.service.getScanTransformNode();
	}

	@Override
	public void uninstallInternal()
	{
		this.service.uninstall();
	}

	/**
	 * Get the value of service
	 *
	 * @return Returns the service.
	 */
	public TransformService getService()
	{
		return service;
	}

	@Override
	public EnumServiceType getEnumServiceType()
	{
		// This always throws UnsupportedOperationException, so every subclass that reports a type
		// must override it.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setOwner(final IScanLayeredPane owner)
	{
		super.setOwner(owner);
		// The service holds its own owner, so it must get the new pane as well, or the two owners
		// would differ.
		service.setOwner(owner);
	}
}
