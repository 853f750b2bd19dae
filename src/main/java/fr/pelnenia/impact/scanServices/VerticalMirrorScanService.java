/*
 * Builds a toolbar button service that mirrors a scan vertically, setting its icon, localized
 * label and click action on top of ATransformScanService.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ScanTransformNode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.m2m.resources.LocalizedString;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class VerticalMirrorScanService extends ATransformScanService
{
	public VerticalMirrorScanService(IScanLayeredPane owner, ScanTransformNode scanTransformNode, IRONode<Boolean> enableNode, IActivity activity)
	{
		super(owner, scanTransformNode, enableNode, activity);
		setServiceIconName("vmirrorButton.png");
		setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_VERTICAL_MIRROR));
		setServiceAction(new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The button only changes the transform terms, by calling yMirror on the service
				// returned by getService().
				getService().yMirror();
			}
		});
	}

	@Override
	public EnumServiceType getEnumServiceType()
	{
		return EnumServiceType.VerticalMirror;
	}
}
