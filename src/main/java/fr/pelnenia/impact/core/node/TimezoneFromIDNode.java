/*
 * Exposes as a node the Timezone whose id matches the integer held by the local-id node, searched
 * in the Timezones held by the second node. When no timezone matches that id, the lookup is
 * retried with the default timezone id from ObjectFactoryEx. Only the local-id node is registered
 * as a dependency, so a change to that node is what triggers a recompute.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.uimodel.Timezone;
import fr.pelnenia.impact.uimodel.TimezoneGroup;
import fr.pelnenia.impact.uimodel.Timezones;
import fr.pelnenia.impact.uimodel.extend.ObjectFactoryEx;

public class TimezoneFromIDNode extends AComputeNode<Timezone>
{
	private final IRONode<Integer> localIdNode;
	private final IRONode<Timezones> tzsNode;

	public TimezoneFromIDNode(IRONode<Integer> localIDNode, IRONode<Timezones> tzsNode)
	{
		super(Timezone.class);

		this.localIdNode = localIDNode;
		this.tzsNode = tzsNode;

		this.addDependency(this.localIdNode);
	}

	@Override
	public Timezone computePropertyValue()
	{
		Timezone timezone = getTimezone(this.localIdNode.getValue());
		if (null == timezone)
		{
			// fallback timezone id
			timezone = getTimezone(ObjectFactoryEx.DEFAULT_TIMEZONEID);
		}
		return timezone;
	}

	/**
	 * Scans each group, then each timezone within it, and returns the first timezone whose id
	 * equals the given one. Returns null when the Timezones value or its group list is null, or
	 * when nothing matches.
	 */
	private Timezone getTimezone(int id)
	{
		if (null != tzsNode.getValue() && tzsNode.getValue().getTimezoneGroup() != null)
		{
			for(TimezoneGroup tzGroup : tzsNode.getValue().getTimezoneGroup())
			{
				for(Timezone timezone : tzGroup.getTimezone())
				{
					if(timezone.getIdTZ() == id)
					{
						return timezone;
					}
				}

			}
		}
		return null;
	}

}
