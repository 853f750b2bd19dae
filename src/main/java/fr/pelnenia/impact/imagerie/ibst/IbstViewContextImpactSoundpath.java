package fr.pelnenia.impact.imagerie.ibst;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrcNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;

/**
 * Sound path view context decorator
 */
public class IbstViewContextImpactSoundpath extends IbstViewContextImpactChildPreferences
{
	/**
	 * Supplies the source node on first access; the factory is called at most once per instance.
	 */
	private final ISrcNodeFactory sourceNodeFactory;
	/**
	 * Source ibst node
	 */
	private IIBSTSrcNode srcNode;

	/**
	 * @param srcFactory
	 *            source factory depending on the parent view context
	 * @param impact
	 *            vc payload delegation
	 */
	public IbstViewContextImpactSoundpath(final ISrcNodeFactory srcFactory, final IIbstViewContextImpact impact)
	{
		super(impact);
		this.sourceNodeFactory = srcFactory;
	}

	/**
	 * @return source node, built once and then reused
	 */
	@Override
	public final IIBSTSrcNode getSourceNode()
	{
		// Lazy and unsynchronized, so concurrent first calls may each build a source node.
		if (this.srcNode == null)
		{
			this.srcNode = buildSourceNode();
		}
		return this.srcNode;
	}

	/**
	 * @return built source node
	 */
	public IIBSTSrcNode buildSourceNode()
	{
		return this.sourceNodeFactory.build();
	}

	@Override
	public IRONode<EnumAscanUnit> getModeNode()
	{
		// The mode is fixed to sound path here, whatever mode the delegate would report.
		if (this.modeNode == null)
		{
			this.modeNode = NodeFactory.getInstance().createExternalNode(EnumAscanUnit.SOUNDPATH);
		}
		return this.modeNode;
	}
}
