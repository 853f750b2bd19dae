/*
 * Drives a button that switches an amplitude unit node between DECIBEL and PERCENT. A listener on
 * the node's "value" property reruns update on each change, and update sets the icon and
 * description. The owner pane is told to update the button only when this is the
 * AmpUnitScanService it finds. Uninstalling removes the listener.
 */
package fr.pelnenia.impact.scanServices;

import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.IScanLayeredPane;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.LocalizedString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AmpUnitScanService extends ScanButtonService
{
	private final INode<EnumUnit> ampUnitNode;
	private final PropertyChangeListener ampUnitListener;

	/**
	 * Constructeur
	 * @param owner IScanLayeredPane
	 * @param ampUnitNode INode<EnumUnit>
	 * @param enableNode IRONode<Boolean>
	 */
	public AmpUnitScanService(final IScanLayeredPane owner, final INode<EnumUnit> ampUnitNode, final IRONode<Boolean> enableNode)
	{
		super(owner, enableNode);
		this.ampUnitNode	= ampUnitNode;
		this.ampUnitListener= new PropertyChangeListener()
		{	
			@Override
			public void propertyChange(final PropertyChangeEvent evt)
			{
				update();
			}
		};
		this.ampUnitNode.addPropertyChangeListener("value", this.ampUnitListener);
		// Called once directly so that the icon and text match the value already in the node
		// before any change event arrives.
		update();

		// The action gets the node and both units; any value it sets reaches update through the
		// listener.
		setServiceAction(new SwitchAction<EnumUnit>(ampUnitNode, EnumUnit.DECIBEL, EnumUnit.PERCENT));
	}

	/**
	 * @return INode<EnumUnit>
	 */
	public INode<EnumUnit> getAmpUnitNode()
	{
		return this.ampUnitNode;
	}
	
	private void update()
	{
		// A null value leaves the icon and description as they were and skips the owner refresh.
		if(this.ampUnitNode.getValue()!=null)
		{
			switch(this.ampUnitNode.getValue())
			{
			case DECIBEL:
				setServiceIconName("dbButton.png");
				setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_DB2PERCENT_PERCENT));
				break;
			case PERCENT:
				setServiceIconName("percentButton.png");
				setServiceDescription(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.Views.Services.LBL_DB2PERCENT_DECIBEL));
				break;
			default:
				// Any other unit throws, so a new EnumUnit value set on this node needs its own
				// case.
				throw new UnsupportedOperationException();
			}

			if(getOwner()!=null && getOwner().findService(AmpUnitScanService.class) == this)
			{
				getOwner().updateService(this);
			}
		}
	}

	@Override
	public void uninstallInternal()
	{
		this.ampUnitNode.removePropertyChangeListener("value", this.ampUnitListener);
	}

	@Override
	public EnumServiceType getEnumServiceType()
	{
		return EnumServiceType.AmpUnit;
	}
}
