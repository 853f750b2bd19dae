/*
 * Exposes an encoder axis model object as property nodes and derives three computed nodes from
 * them: a position extractor, a resolution that depends on the displacement kind, and the unit of
 * that resolution. Each derived node is created on first request, cached in a field and given
 * dependencies on the nodes it reads, so it is recomputed when those values change. The
 * displacement kind comes from the axis type child node, and all three derived nodes read it.
 */
package fr.pelnenia.impact.core.node.model;

import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.APropertyNode;
import fr.pelnenia.impact.core.node.BooleanPropertyNode;
import fr.pelnenia.impact.core.node.ConvertedDoubleNode;
import fr.pelnenia.impact.core.node.DoublePropertyNode;
import fr.pelnenia.impact.core.node.INumberNode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.IntegerPropertyNode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.SwitchedNumberNode;
import fr.pelnenia.impact.core.position.extractor.CoderPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.FixedPositionExtractor;
import fr.pelnenia.impact.core.position.extractor.IPositionExtractor;
import fr.pelnenia.impact.presenter.converter.unit.PointPerInchConverter;
import fr.pelnenia.impact.uimodel.AxeCodeur;
import fr.pelnenia.impact.uimodel.AxisType;
import fr.pelnenia.impact.uimodel.EnumDisplacement;
import fr.pelnenia.impact.uimodel.EnumMode;
import fr.pelnenia.impact.uimodel.EnumUnit;

public class AAxeCodeurNode<C extends AxeCodeur> extends APropertyNode<C>
{

	/**
	 * Each of these three derived nodes is built on first use by its getter and then reused, so a
	 * getter returns the same instance on every call.
	 */
	private IRONode<IPositionExtractor> positionExtractorNode;
	private SwitchedNumberNode<EnumDisplacement, Double> switchedResolutionNode;
	private AComputeNode<EnumUnit> resolutionUnitNode;

	public AAxeCodeurNode(IRONode<?> parentNode, IRONode<?> secondNode, Class<C> dataClass)
	{
		super(parentNode, secondNode, dataClass);
	}

	public EnumModeNode getModeNode()
	{
		return getChildNode("mode", EnumMode.class);
	}

	public IntegerPropertyNode getInputNode()
	{
		return getIntegerNode("input");
	}

	public DoublePropertyNode getStartNode()
	{
		return getDoubleNode("start");
	}

	public DoublePropertyNode getResolutionNode()
	{
		return getDoubleNode("resolution");
	}

	public BooleanPropertyNode getInvertedNode()
	{
		return getBooleanNode("inverted");
	}

	public BooleanPropertyNode getResolutionCalibratedNode()
	{
		return getBooleanNode("resolutionCalibrated");
	}

	public AxisTypeNode getAxisTypeNode()
	{
		return getChildNode("type", AxisType.class);
	}

	public IRONode<IPositionExtractor> getPositionExtractorNode()
	{
		if (positionExtractorNode == null)
		{
			positionExtractorNode = new AComputeNode<IPositionExtractor>(IPositionExtractor.class)
			{
				{
					// Registering each of these nodes as a dependency makes the extractor be
					// recomputed whenever one of their values changes.
					addDependency(getInputNode());
					addDependency(getStartNode());
					addDependency(getResolutionNode());
					addDependency(getInvertedNode());
					addDependency(getAxisTypeNode().getEnumDisplacementNode());
				}
				
				@Override
				public IPositionExtractor computePropertyValue()
				{
					// Without a model value or an axis type there is nothing to read, so a fixed
					// extractor at position 0.0 is returned instead of failing.
					if (AAxeCodeurNode.this.getValue() != null && getAxisTypeNode().getValue() != null)
					{

						int input = getInputNode().getValue();
						double start = getStartNode().getValue();
						double resolution = getResolutionNode().getValue();
						EnumDisplacement value = getAxisTypeNode().getEnumDisplacementNode().getValue();
						// Translation and rotation use the configured start and resolution, while
						// increment ignores them and uses start 0.0 and resolution 1.0; any other
						// displacement kind throws UnsupportedOperationException.
						switch (value)
						{
							case TRANSLATION:
								return new CoderPositionExtractor(input, start, resolution);
							case ROTATION:
								return new CoderPositionExtractor(input, start, resolution);
							case INCREMENT:
								return new CoderPositionExtractor(input, 0.0, 1.0);
							default:
								throw new UnsupportedOperationException();
						}
					}
					else
					{
						return new FixedPositionExtractor(0.0);
					}
				}
			};
		}
		return positionExtractorNode;
	}

	public INumberNode<Double> getSwitchedResolutionNode()
	{
		if (switchedResolutionNode == null)
		{
			// The switched node follows the axis displacement kind and forwards the value of the
			// reference node registered for the current kind.
			switchedResolutionNode = new SwitchedNumberNode<EnumDisplacement, Double>(Double.class, getAxisTypeNode().getEnumDisplacementNode());
			// Only translation goes through a ConvertedDoubleNode built with the
			// PointPerInchConverter, so its value follows that converter; rotation and increment
			// expose the raw resolution value.
			switchedResolutionNode.addRefNode(EnumDisplacement.TRANSLATION, new ConvertedDoubleNode(getResolutionNode(), NodeFactory.getInstance().createExternalNode(PointPerInchConverter.get())));
			switchedResolutionNode.addRefNode(EnumDisplacement.ROTATION, getResolutionNode());
			switchedResolutionNode.addRefNode(EnumDisplacement.INCREMENT, getResolutionNode());
		}
		return switchedResolutionNode;
	}

	public IRONode<EnumUnit> getResolutionUnitNode()
	{

		if (resolutionUnitNode == null)
		{
			// Both source nodes are held as final locals so the anonymous compute node reads the
			// same instances that are registered as its dependencies below.
			final EnumDisplacementNode displacementTypeNode = getAxisTypeNode().getEnumDisplacementNode();

			final EnumUnitNode preferenceDistanceUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getDistanceUnitNode();

			resolutionUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, this)
			{

				@Override
				public EnumUnit computePropertyValue()
				{
					// A null displacement kind has no unit, so null is returned.
					EnumDisplacement displacement = displacementTypeNode.getValue();
					if (displacement == null)
					{
						return null;
					}
					// Rotation always gives points per degree; translation follows the preferred
					// distance unit, e.g. INCH gives POINT_PER_INCH, and any other preference
					// throws; increment and any other kind yield null.
					switch (displacement)
					{
						case ROTATION:
							return EnumUnit.POINT_PER_DEGREE;
						case TRANSLATION:
							switch (preferenceDistanceUnitNode.getValue())
							{
								case MILIMETER:
									return EnumUnit.POINT_PER_MILIMETER;
								case INCH:
									return EnumUnit.POINT_PER_INCH;
								default:
									throw new UnsupportedOperationException();
							}
						default:
							return null;
					}
				}
			};
			// Dependencies are added after construction, so the unit is recomputed when either the
			// displacement kind or the distance unit preference changes.
			resolutionUnitNode.addDependency(displacementTypeNode);
			resolutionUnitNode.addDependency(preferenceDistanceUnitNode);
			
		}
		return resolutionUnitNode;
	}
}
