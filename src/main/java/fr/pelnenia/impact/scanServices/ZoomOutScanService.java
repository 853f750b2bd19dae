/*
 * Offers a zoom-out button that closes the pane's toolbar and passes a zoom reset of the pane's
 * scan view to closeToolBar as its follow-up.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.imagerie.vue.common.IView;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ZoomOutScanService extends ScanButtonService
{
	// -----------------------------------------------------------------------------------------------------------------
	public ZoomOutScanService(IScanLayeredPane owner)
	{
		// Uses the constructor without an enable node, unlike ZoomInScanService.
		super(owner);
		buildService();
	}

	// -----------------------------------------------------------------------------------------------------------------
	private void buildService()
	{
		setServiceAction(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (ZoomOutScanService.this.getOwner() != null)
				{
					// The view is captured now, so the reset acts on the view the owner had when
					// the button was pressed, even if the owner changes before the callback runs.
					final IView view2d = ZoomOutScanService.this.getOwner().getScanView();
					ZoomOutScanService.this.getOwner().closeToolBar(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// A null view skips the reset; any exception from resetZoom is
								// rethrown as an unchecked RuntimeException.
								if (view2d != null)
									view2d.resetZoom();
							}
							catch (Exception exc)
							{
								throw new RuntimeException(exc);
							}
						}
					});
				}
			}
		});
		setServiceIconName("zoomMoinsButton.png");
		setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_ZOOM_OUT_DESCRIPTION));
	}

	/**
	 * This class registers nothing of its own, so there is nothing to release.
	 */
	@Override
	public void uninstallInternal()
	{
	}

	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public EnumServiceType getEnumServiceType()
	{
		return EnumServiceType.ZoomOut;
	}
	// -----------------------------------------------------------------------------------------------------------------
}
