/*
 * Builds a rotate button on top of the shared transform service: the constructor sets the icon, a
 * localized description and an action that calls the service's rotate or rotateReverse.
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

public class AScanRotateScanService extends ATransformScanService
{
	/**
	 * Constructeur
	 * @param owner ScanLayeredPane
	 * @param scanTransformNode ScanTransformNode
	 * @param enableNode IRONode<Boolean>
	 * @param activity IActivity
	 */
	public AScanRotateScanService(final IScanLayeredPane owner, final ScanTransformNode scanTransformNode, final IRONode<Boolean> enableNode, final IActivity activity)
	{
		super(owner, scanTransformNode, enableNode, activity);
		setServiceIconName("rotateButton.png");
		String rotate = LocalizedResources.General.Views.Services.LBL_ROTATE;
		setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), rotate));

		setServiceAction(new AbstractAction()
		{
			@Override
			public void actionPerformed(final ActionEvent e)
			{
				// The direction is read from the service on each press, so a change to its reverse
				// flag applies on the next press without rebuilding the action.
				if(getService().isReverse())
				{
					getService().rotateReverse();			
				}
				else
				{
					getService().rotate();		
				}			
			}
		});
	}

	@Override
	public EnumServiceType getEnumServiceType()
	{
		// Overrides the parent, whose version only throws, so this subclass can be used wherever a
		// service type is read.
		return EnumServiceType.Rotate;
	}
}
