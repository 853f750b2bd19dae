/*
 * Exposes as a node the TimezoneGroup matching the group id derived from a timezone id, searched
 * in the Timezones held by the second node. When no group matches, the default timezone id from
 * ObjectFactoryEx is converted and looked up instead. Only the timezone-id node is registered as a
 * dependency.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.uimodel.TimezoneGroup;
import fr.pelnenia.impact.uimodel.Timezones;
import fr.pelnenia.impact.uimodel.extend.ObjectFactoryEx;

public class TimezoneGroupFromIDNode extends AComputeNode<TimezoneGroup>
{
	private final IRONode<Integer> tzIdNode;
	private final IRONode<Timezones> tzsNode;

	public TimezoneGroupFromIDNode(IRONode<Integer> tzIdNode, IRONode<Timezones> tzsNode)
	{
		super(TimezoneGroup.class);

		this.tzIdNode = tzIdNode;
		this.tzsNode = tzsNode;

		this.addDependency(this.tzIdNode);
	}

	@Override
	public TimezoneGroup computePropertyValue()
	{
		TimezoneGroup tzGp = getTimezoneGroup(convertTimezoneIdToTimezoneGroup(this.tzIdNode.getValue()));
		if (null == tzGp)
		{
			// fallback timezone id
			tzGp = getTimezoneGroup(convertTimezoneIdToTimezoneGroup(ObjectFactoryEx.DEFAULT_TIMEZONEID));
		}
		return tzGp;
	}

	/**
	 * Returns the first group whose group id equals the given one, or null if the Timezones value
	 * or its group list is null or nothing matches.
	 */
	private TimezoneGroup getTimezoneGroup(int id)
	{
		if (null != tzsNode.getValue() && tzsNode.getValue().getTimezoneGroup() != null)
		{
			for(TimezoneGroup tz : tzsNode.getValue().getTimezoneGroup())
			{
				if(tz.getIdTZGp() == id)
				{
					return tz;
				}
			}
		}
		return null;
	}
	
	/**
	 * Integer division truncates toward zero, so 3402 becomes 340, then 34, then 3, and -57
	 * becomes -5. Values from -9 to 9 are returned unchanged.
	 */
	private int convertTimezoneIdToTimezoneGroup(int tzId)
	{
		// the group id of a timezone is the leading digit of its id
		int id = tzId;
		while(id > 9 || id < -9)
		{
			id = id / 10;
		}
		return id;
	}
}
