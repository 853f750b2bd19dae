/*
 * Offers a zoom-in button that lets only one scan pane at a time enter a zoom mode driven by a
 * simulated Control key. All instances share static state: the list of panes hosting the service,
 * the pane currently holding the zoom, and one enable node passed to every button. Pressing the
 * button claims the holder slot, disables every button, locks the other panes and starts a mouse
 * listener; that listener's endEmulationCtrlPressed releases the slot and unlocks them. setOwner
 * and uninstallInternal keep the pane list current.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.civavisu.core.ui.CvViewGroup;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInService;
import fr.pelnenia.impact.imagerie.vue.view2d.CaptureZoomInServiceManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.swing.panel.ScanToolkitListener;
import fr.pelnenia.visudck.core.ui.serv.ICurrentGrObjGroupService;
import fr.m2m.resources.LocalizedString;

import java.awt.AWTEvent;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public class ZoomInScanService extends ScanButtonService
{
	/**
	 * Has no duplicates: setOwner adds a pane only when it is absent and removes the previous
	 * owner first.
	 */
	private static final List<IScanLayeredPane> serviceSupportingScanLayeredPanes = new ArrayList<IScanLayeredPane>();
	/**
	 * Starts true and is shared by every instance, so disabling it greys out the button on all
	 * panes at once.
	 */
	private static final INode<Boolean> enableNode = NodeFactory.getInstance().createExternalNode(true);
	/**
	 * Null while no zoom is in progress; read and written under the ZoomInScanService class lock
	 * in both the action and the listener.
	 */
	private static IScanLayeredPane holderScanLayeredPane = null;
	private final ICurrentGrObjGroupService currentGrObjGroupService;

	private static void lockUnactiveScanPanes(ZoomInScanService zoomInScanService)
	{
		adjustLockUnactiveScanPanes(true, zoomInScanService);
	}

	private static void unlockUnactiveScanPanes(ZoomInScanService zoomInScanService)
	{
		adjustLockUnactiveScanPanes(false, zoomInScanService);
	}

	private static void adjustLockUnactiveScanPanes(boolean lock, ZoomInScanService zoomInScanService)
	{
		// Bloquer les autres Zoom+
		for (IScanLayeredPane scanLayeredPane : ZoomInScanService.serviceSupportingScanLayeredPanes)
		{
			// The holder is skipped, so while locking, the pane that started the zoom stays
			// usable; on unlock the holder is already cleared, so every registered pane is
			// unlocked.
			if (scanLayeredPane != ZoomInScanService.holderScanLayeredPane)
			{
				if (lock)
					scanLayeredPane.lock();
				else
					scanLayeredPane.unlock();
				// Panes without a zoom-in service are only locked or unlocked.
				ScanService zoomInScanService2 = scanLayeredPane.findService(ZoomInScanService.class);
				if (zoomInScanService2 != null)
					scanLayeredPane.updateService(zoomInScanService2);
			}
		}
	}

	public ZoomInScanService(IScanLayeredPane owner)
	{
		super(owner, enableNode);
		this.currentGrObjGroupService = owner.getScanView().getServiceComponent(ICurrentGrObjGroupService.class);
		buildService();
	}

	public static INode<Boolean> getServiceZoomInEnableNode()
	{
		return enableNode;
	}

	// -----------------------------------------------------------------------------------------------------------------
	private void buildService()
	{
		setServiceAction(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				synchronized (ZoomInScanService.class)
				{
					IScanLayeredPane scanLayeredPane = getOwner();
					// A second press, on any pane, does nothing until the current zoom ends and
					// clears the holder.
					if (ZoomInScanService.holderScanLayeredPane == null && scanLayeredPane != null)
					{
						// The holder must be set before locking, or the loop would also lock the
						// pane that starts the zoom.
						ZoomInScanService.holderScanLayeredPane = scanLayeredPane;
						ZoomInScanService.enableNode.setValue(false);
						ZoomInScanService.lockUnactiveScanPanes(ZoomInScanService.this);
						if (ZoomInScanService.this.currentGrObjGroupService != null)
							ZoomInScanService.this.currentGrObjGroupService.setCurrentGroup(CvViewGroup.ZOOM_LAYER);
						try
						{
							Robot robot = new Robot();
							// The Control key press is simulated and a listener on all mouse
							// events ends the mode; Robot failures are rethrown unchecked after
							// the holder and locks are already in place.
							robot.keyPress(KeyEvent.VK_CONTROL);
							Toolkit.getDefaultToolkit().addAWTEventListener(new ZoomInAWTEventListener(scanLayeredPane), AWTEvent.MOUSE_EVENT_MASK);
						}
						catch (Exception exc)
						{
							throw new RuntimeException(exc);
						}
						scanLayeredPane.closeToolBar(null);
					}
				}
			}
		});

		setServiceIconName("zoomPlusButton.png");
		setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ZOOM_IN_DESCRIPTION));
	}

	@Override
	public void setOwner(IScanLayeredPane owner)
	{
		// Mise à jour de serviceSupportingScanLayeredPanes
		if (serviceSupportingScanLayeredPanes.contains(getOwner()))
			serviceSupportingScanLayeredPanes.remove(getOwner());
		super.setOwner(owner);
		if (owner != null && serviceSupportingScanLayeredPanes.contains(owner) == false)
			serviceSupportingScanLayeredPanes.add(owner);
	}

	@Override
	public void uninstallInternal()
	{
		// Mise à jour de serviceSupportingScanLayeredPanes
		if (serviceSupportingScanLayeredPanes.contains(getOwner()))
			serviceSupportingScanLayeredPanes.remove(getOwner());
		setOwner(null);
		// Clears the holder slot regardless of which pane held it.
		holderScanLayeredPane = null;
	}

	// -----------------------------------------------------------------------------------------------------------------
	private class ZoomInAWTEventListener extends ScanToolkitListener
	{
		public ZoomInAWTEventListener(IScanLayeredPane scanLayeredPane)
		{
			super(scanLayeredPane);
		}

		// -------------------------------------------------------------------------------------------------------------
		@Override
		public void endEmulationCtrlPressed()
		{
			// Runs when the simulated Control key ends; the holder is cleared before unlocking, so
			// every registered pane, the former holder included, is unlocked.
			super.endEmulationCtrlPressed();
			synchronized (ZoomInScanService.class)
			{
				ZoomInScanService.holderScanLayeredPane = null;
				ZoomInScanService.enableNode.setValue(true);
				if (ZoomInScanService.this.currentGrObjGroupService != null)
					ZoomInScanService.this.currentGrObjGroupService.setNoCurrentGroup();
				ZoomInScanService.unlockUnactiveScanPanes(ZoomInScanService.this);
			}
			// Si capture ecran zoomin en cours; stopper l'annotation
			CaptureZoomInServiceManager.getInstance().getCaptureZoomInService().getServiceStatusNode().setValue(CaptureZoomInService.ServiceStatus.Stop);
		}
	}

	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public EnumServiceType getEnumServiceType()
	{
		return EnumServiceType.ZoomIn;
	}
	// -----------------------------------------------------------------------------------------------------------------
}
