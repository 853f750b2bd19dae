/*
 * Presents a trajectory axis as a single input choice (none, one of three coders, time or manual),
 * so that one selection can drive the axis. Reading maps the concrete axis class to a choice, and
 * for an encoded axis its input index to a coder. Writing sets the axis type node and, for a
 * coder, also the encoded axis input node. The node depends on both the axis type node and the
 * encoded input node, so a change to either one refreshes the choice.
 */
package fr.pelnenia.impact.core.node;

import fr.pelnenia.impact.core.node.model.TrajectoryAxisNode;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.uimodel.TrajectoryAxis;
import fr.pelnenia.impact.uimodel.TrajectoryEncodedAxis;
import fr.pelnenia.impact.uimodel.TrajectoryIncrementAxis;
import fr.pelnenia.impact.uimodel.TrajectoryTimeAxis;
import fr.m2m.resources.IResourceBundleKey;

public class TrajectoryAxisInputNode extends ANode<TrajectoryAxisInputNode.TrajectoryAxisInput>
{
	private final TrajectoryAxisNode trajectoryAxisNode;
	
	/**
	 * Each constant also supplies a resource key, so it can be shown with localized text.
	 */
	public enum TrajectoryAxisInput implements IResourceBundleKey
	{
		None,
		Coder_1,
		Coder_2,
		Coder_3,
		Time,
		Manual;
		
		/**
		 * Maps a coder index to a constant: 0 gives Coder_1, 1 gives Coder_2 and 2 gives Coder_3.
		 * Any other index throws UnsupportedOperationException.
		 */
		public static TrajectoryAxisInput getCoderInput(int coderIndex)
		{
			switch (coderIndex)
			{
				case 0:
					return Coder_1;
				case 1:
					return Coder_2;
				case 2:
					return Coder_3;
				
				default:
					throw new UnsupportedOperationException();
			}
		}

		/**
		 * The three coder constants take their keys from the scanner input labels, and the other
		 * constants take theirs from the trajectory axis type labels.
		 */
		@Override
		public String getKey()
		{
			switch (this)
			{
				case None:
					return LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.AxisType.NONE.getKey();
				case Coder_1:
					return LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT_0.getKey();
				case Coder_2:
					return LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT_1.getKey();
				case Coder_3:
					return LocalizedResources.Specific.Equipment.Scanner.Interior.INPUT_2.getKey();
				case Time:
					return LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.AxisType.TIME.getKey();
				case Manual:
					return LocalizedResources.Specific.Configuration.Motion.Interior.Trajectory.AxisType.MANUAL.getKey();
				default:
					throw new UnsupportedOperationException();
			}
		}
	}

	public TrajectoryAxisInputNode(TrajectoryAxisNode trajectoryAxisNode)
	{
		super(TrajectoryAxisInput.class);
		this.trajectoryAxisNode = trajectoryAxisNode;
		
		addDependency(this.trajectoryAxisNode.getTypeNode());
		addDependency(this.trajectoryAxisNode.getEncodedAxisNode().getInputNode());
	}

	@Override
	public IPropertyManager<TrajectoryAxisInput> createPropertyManager()
	{
		return new IPropertyManager<TrajectoryAxisInput>()
		{

			// A coder choice writes the type first and then the input index, so Coder_2 gives type
			// Encoded with input 1. The None, Time and Manual choices write only the type and
			// leave the encoded input unchanged. A null input fails in the switch.
			@Override
			public void setPropertyValue(TrajectoryAxisInput input)
			{
				switch (input)
				{
					case None:
						trajectoryAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.None);
						break;
					case Coder_1:
						trajectoryAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
						trajectoryAxisNode.getEncodedAxisNode().getInputNode().setValue(0);
						break;
					case Coder_2:
						trajectoryAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
						trajectoryAxisNode.getEncodedAxisNode().getInputNode().setValue(1);
						break;
					case Coder_3:
						trajectoryAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Encoded);
						trajectoryAxisNode.getEncodedAxisNode().getInputNode().setValue(2);
						break;
					case Time:
						trajectoryAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Time);
						break;
					case Manual:
						trajectoryAxisNode.getTypeNode().setValue(TrajectoryAxisNode.TrajectoryAxisType.Increment);
						break;
					default:
						throw new UnsupportedOperationException();
				}
			}

			// Derives the choice from the axis value's runtime class, not from the type node. An
			// axis of any other class throws.
			@Override
			public TrajectoryAxisInput getPropertyValue()
			{
				TrajectoryAxis trajAxis = trajectoryAxisNode.getValue();
				if (trajAxis == null)
				{
					return TrajectoryAxisInput.None;
				}
				else if (trajAxis instanceof TrajectoryEncodedAxis)
				{
					// An encoded axis whose input lies outside 0 to 2 throws through
					// getCoderInput.
					return TrajectoryAxisInput.getCoderInput(((TrajectoryEncodedAxis) trajAxis).getInput());
				}
				else if (trajAxis instanceof TrajectoryTimeAxis)
				{
					return TrajectoryAxisInput.Time;
				}
				else if (trajAxis instanceof TrajectoryIncrementAxis)
				{
					return TrajectoryAxisInput.Manual;
				}
				else
				{
					throw new UnsupportedOperationException();
				}
			}
		};
	}
}
