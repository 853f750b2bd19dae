/*
 * Builds the dependency node that yields a CaptureDomainDefinition for three kinds of ROI view
 * context, with one builder per kind. Each builder turns the ROI bounding box, the increment and
 * scan axes, and the sequence and shot axes into read-only nodes of ICaptureBox and
 * ICaptureInterval. It then hands them to the private constructor, which passes them on as
 * dependencies. computePropertyValue rebuilds the definition from their current values. Some
 * choices are read once at build time and are not revisited if those values change later: axis
 * validity, fixed positions, and the source's sequence and shot counts.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.privenex.impact.roi.ICaptureAxisContext;
import fr.privenex.impact.roi.ICaptureBoundingBox;
import fr.privenex.impact.roi.ICaptureRoiAxisContext;
import fr.privenex.impact.roi.ICaptureRoiViewContext;
import fr.privenex.impact.roi.ICaptureRoiViewSpecimenContext;
import fr.privenex.impact.roi.ICaptureRoiViewVraiContext;
import fr.privenex.impact.roi.instance.ICaptureRoiInstance;
import fr.privenex.impact.roi.math.CaptureInterval1D;
import fr.privenex.impact.roi.math.CaptureMultiInterval1D;

/**
 * Capture domain definition node.
 *
 */
public class CaptureDomainDefNode extends AComputeNode<ICaptureDomainDefinition>
{
	/** Capture source node. */
	public final IRONode<IIBSTSrc> captureSrcNode;

	/** Increment mecanical interval. */
	public final IRONode<ICaptureInterval> intervalIncNode;

	/** Balayage mecanical interval. */
	public final IRONode<ICaptureInterval> intervalBalNode;

	/** Balayage electronical interval. */
	public final IRONode<ICaptureInterval> intervalSeqNode;

	/** Shot interval. */
	public final IRONode<ICaptureInterval> intervalShotNode;

	/** Capture box node. */
	public final IRONode<ICaptureBox> captureBoxNode;

	//==========================================================
	// Builder
	//==========================================================
	public static CaptureDomainDefNode buildDomainDefNode(final ICaptureRoiViewContext roiContext, final CaptureSrcNode node)
	{
		// Create box node
		final IRONode<ICaptureBox> boxNode = new AComputeNode<ICaptureBox>(ICaptureBox.class, roiContext.getRoiInstanceNode())
		{
			@Override
			public ICaptureBox computePropertyValue()
			{
				// The box is read from the current ROI instance's bounding box, and the ROI
				// instance node is the only node this compute node is given. The bounds are passed
				// in x-min, x-max, y-min, y-max order.
				ICaptureBoundingBox boundingBox = roiContext.getRoiInstanceNode().getValue().getBoundingBox();
				return new CaptureBox(boundingBox.getXMin(), boundingBox.getXMax(), boundingBox.getYMin(), boundingBox.getYMax());
			}
		};


		// Create interval increment node
		final ICaptureRoiAxisContext roiAxisContext = roiContext.getRoiAxisContext();
		// Each axis node follows one rule. If the axis validity node is true at build time, the
		// node tracks the axis interval node. Otherwise it is a constant degenerate interval at
		// the fixed position: a fixed position of 12.0 gives [12.0, 12.0].
		final ICaptureAxisContext qtyIncMec = roiAxisContext.getAxisContext(EnumDimension.Increment);
		final IRONode<ICaptureInterval> intervalIncAdapterNode;

		// Validity is read only here. If it changes later, the kind of node chosen for this axis
		// stays the same.
		if (qtyIncMec.isValidNode().getValue())
		{
			intervalIncAdapterNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, qtyIncMec.getIntervalNode())
			{
				@Override
				public ICaptureInterval computePropertyValue()
				{
					// Each recompute wraps the axis interval node's current value in a new
					// CaptureInterval.
					return new CaptureInterval(qtyIncMec.getIntervalNode().getValue());
				}
			};
		}
		else
		{
			// The fixed position is read once. The external node keeps this value and does not
			// follow later changes of the fixed-position node.
			final double fixedPositionPixel = qtyIncMec.getFixedPositionNode().getValue();
			intervalIncAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(fixedPositionPixel, fixedPositionPixel));
		}


		// Create interval balayage node
		final ICaptureAxisContext qtyBalMec = roiAxisContext.getAxisContext(EnumDimension.Scan);
		final IRONode<ICaptureInterval> intervalBalAdapterNode;

		// The scan axis applies the same valid-or-fixed rule as the increment axis.
		if (qtyBalMec.isValidNode().getValue())
		{
			intervalBalAdapterNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, qtyBalMec.getIntervalNode())
			{
				@Override
				public ICaptureInterval computePropertyValue()
				{
					return new CaptureInterval(qtyBalMec.getIntervalNode().getValue());
				}
			};
		}
		else
		{
			final double fixedPositionScan = qtyBalMec.getFixedPositionNode().getValue();
			intervalBalAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(fixedPositionScan, fixedPositionScan));
		}


		// Create interval shot node
		final ICaptureAxisContext qtyTir = roiAxisContext.getAxisContext(EnumDimension.Shot);
		final IRONode<ICaptureInterval> intervalShotAdapterNode;

		// The shot axis applies the same rule, but its node is only intermediate. The block below
		// decides whether it feeds the sequence interval or the shot interval.
		if (qtyTir.isValidNode().getValue())
		{
			intervalShotAdapterNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, qtyTir.getIntervalNode())
			{
				@Override
				public ICaptureInterval computePropertyValue()
				{
					return new CaptureInterval(qtyTir.getIntervalNode().getValue());
				}
			};
		}
		else
		{
			final double fixedPositionTir = qtyTir.getFixedPositionNode().getValue();
			intervalShotAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(fixedPositionTir, fixedPositionTir));
		}


		// handle seq and shot fixation
		final IIBSTSrc instance = (IIBSTSrc) roiContext.getIdentifiantView().getViewContextImpact().getSourceNode().getInstance();
		final IRONode<ICaptureInterval> intervalSeqAdapterNode;
		final IRONode<ICaptureInterval> intervalShotNodeResult;

		try
		{
			// There are three cases. With several sequences and several shots, the sequence is
			// pinned to the view's skew id and the shot follows the ROI. With several sequences
			// and at most one shot, the ROI's shot-axis interval drives the sequence and the shot
			// is pinned to [0, 0]. Otherwise the sequence is pinned to the skew id and the shot
			// follows the ROI. For example, 4 sequences, 1 shot and an ROI shot interval of [1, 3]
			// give sequence [1, 3] and shot [0, 0].
			if (instance.getNbSequence() > 1 && instance.getNbTir() > 1)
			{
				intervalSeqAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(roiContext.getIdentifiantView().getSkewId(), roiContext.getIdentifiantView().getSkewId()));
				intervalShotNodeResult = intervalShotAdapterNode;
			}
			else if (instance.getNbSequence() > 1)
			{
				intervalSeqAdapterNode = intervalShotAdapterNode;
				intervalShotNodeResult = NodeFactory.getInstance().createExternalNode(new CaptureInterval(0., 0.));
			}
			else
			{
				intervalSeqAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(roiContext.getIdentifiantView().getSkewId(), roiContext.getIdentifiantView().getSkewId()));
				intervalShotNodeResult = intervalShotAdapterNode;
			}
		}
		catch (InterruptedException e)
		{
			// getNbSequence and getNbTir can throw InterruptedException, which is rethrown
			// unchecked so the builder needs no throws clause.
			throw new RuntimeException(e);
		}

		// Return capture node definition
		return new CaptureDomainDefNode(node, boxNode, intervalIncAdapterNode, intervalBalAdapterNode, intervalSeqAdapterNode, intervalShotNodeResult);
	}

	/**
	 * Variant for the true-view context, with box, increment and scan built as in
	 * buildDomainDefNode. The shot axis instead comes from the context's shot interval node. Its
	 * value is iterated as CaptureInterval1D items and reduced to one hull before the same
	 * sequence and shot choice is applied.
	 */
	public static CaptureDomainDefNode buildDomainTrueDefNode(final ICaptureRoiViewVraiContext roiContext, final CaptureSrcNode node)
	{
		final IRONode<ICaptureBox> boxNode = new AComputeNode<ICaptureBox>(ICaptureBox.class, roiContext.getRoiInstanceNode())
		{
			@Override
			public ICaptureBox computePropertyValue()
			{
				ICaptureBoundingBox boundingBox = roiContext.getRoiInstanceNode().getValue().getBoundingBox();
				return new CaptureBox(boundingBox.getXMin(), boundingBox.getXMax(), boundingBox.getYMin(), boundingBox.getYMax());
			}
		};

		final ICaptureRoiAxisContext roiAxisContext = roiContext.getRoiAxisContext();
		final ICaptureAxisContext qtyIncMec = roiAxisContext.getAxisContext(EnumDimension.Increment);
		final IRONode<ICaptureInterval> intervalIncAdapterNode;
		if (qtyIncMec.isValidNode().getValue())
			intervalIncAdapterNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, qtyIncMec.getIntervalNode())
			{
				@Override
				public ICaptureInterval computePropertyValue()
				{
					return new CaptureInterval(qtyIncMec.getIntervalNode().getValue());
				}
			};
		else
		{
			final double fixedPositionPixel = qtyIncMec.getFixedPositionNode().getValue();
			intervalIncAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(fixedPositionPixel, fixedPositionPixel));
		}

		final ICaptureAxisContext qtyBalMec = roiAxisContext.getAxisContext(EnumDimension.Scan);
		final IRONode<ICaptureInterval> intervalBalAdapterNode;
		if (qtyBalMec.isValidNode().getValue())
			intervalBalAdapterNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, qtyBalMec.getIntervalNode())
			{
				@Override
				public ICaptureInterval computePropertyValue()
				{
					return new CaptureInterval(qtyBalMec.getIntervalNode().getValue());
				}
			};
		else
		{
			final double fixedPositionScan = qtyBalMec.getFixedPositionNode().getValue();
			intervalBalAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(fixedPositionScan, fixedPositionScan));
		}
		// handle seq and shot fixation
		final IIBSTSrc instance = (IIBSTSrc) roiContext.getIdentifiantView().getViewContextImpact().getSourceNode().getInstance();
		final IRONode<ICaptureInterval> intervalSeqAdapterNode;
		final IRONode<ICaptureInterval> intervalShotNodeResult;

		try
		{
			// Overall hull of the shot multi-interval
			final IRONode<CaptureInterval1D> intervalShotAdapterNode = new AComputeNode<CaptureInterval1D>(CaptureInterval1D.class, roiContext.getShotIntervalNode())
			{
				@Override
				public CaptureInterval1D computePropertyValue()
				{
					// Starting from positive and negative infinity lets the first interval set
					// both bounds. An empty collection leaves them as they are, giving the
					// interval (+infinity, -infinity).
					double newMin = Double.POSITIVE_INFINITY;
					double newMax = Double.NEGATIVE_INFINITY;

					// Intervals [2, 5] and [8, 9] give the hull [2, 9], which also covers the gap
					// between them.
					for (final CaptureInterval1D interval : roiContext.getShotIntervalNode().getValue())
					{
						if (interval.getMin() < newMin) newMin = interval.getMin();
						if (interval.getMax() > newMax) newMax = interval.getMax();
					}

					return new CaptureInterval1D(newMin, newMax);
				}
			};
			// This is the same three-way choice as in buildDomainDefNode. Here each axis that is
			// not pinned is a compute node over the hull node, so it follows changes of the shot
			// intervals.
			if (instance.getNbSequence() > 1 && instance.getNbTir() > 1)
			{
				intervalSeqAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(roiContext.getIdentifiantView().getSkewId(), roiContext.getIdentifiantView().getSkewId()));
				intervalShotNodeResult = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, intervalShotAdapterNode)
				{
					@Override
					public ICaptureInterval computePropertyValue()
					{
						return new CaptureInterval(intervalShotAdapterNode.getValue());
					}
				};
			}
			else if (instance.getNbSequence() > 1)
			{
				intervalSeqAdapterNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, intervalShotAdapterNode)
				{
					@Override
					public ICaptureInterval computePropertyValue()
					{
						return new CaptureInterval(intervalShotAdapterNode.getValue());
					}
				};
				intervalShotNodeResult = NodeFactory.getInstance().createExternalNode(new CaptureInterval(0., 0.));
			}
			else
			{
				intervalSeqAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(roiContext.getIdentifiantView().getSkewId(), roiContext.getIdentifiantView().getSkewId()));
				intervalShotNodeResult = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, intervalShotAdapterNode)
				{
					@Override
					public ICaptureInterval computePropertyValue()
					{
						return new CaptureInterval(intervalShotAdapterNode.getValue());
					}
				};
			}
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}

		// Return capture node definition
		return new CaptureDomainDefNode(node, boxNode, intervalIncAdapterNode, intervalBalAdapterNode, intervalSeqAdapterNode, intervalShotNodeResult);
	}

	/**
	 * Variant for the specimen context, with no validity check and no fixed-position fallback.
	 * Increment and scan always track the context's interval nodes. The shot interval node is
	 * wrapped as it is, with no hull, and feeds the sequence or shot axis through the same
	 * three-way choice.
	 */
	public static CaptureDomainDefNode buildDomainSpecimenDefNode(final ICaptureRoiViewSpecimenContext roiContext, final CaptureSrcNode node)
	{
		final IRONode<ICaptureBox> boxNode = new AComputeNode<ICaptureBox>(ICaptureBox.class, roiContext.getRoiInstanceNode())
		{
			@Override
			public ICaptureBox computePropertyValue()
			{
				ICaptureBoundingBox boundingBox = roiContext.getRoiInstanceNode().getValue().getBoundingBox();
				return new CaptureBox(boundingBox.getXMin(), boundingBox.getXMax(), boundingBox.getYMin(), boundingBox.getYMax());
			}
		};

		final IRONode<ICaptureInterval> incrementNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, roiContext.getIncrementIntervalNode())
		{
			@Override
			public ICaptureInterval computePropertyValue()
			{
				return new CaptureInterval(roiContext.getIncrementIntervalNode().getValue());
			}
		};

		final IRONode<ICaptureInterval> scanNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, roiContext.getScanIntervalNode())
		{
			@Override
			public ICaptureInterval computePropertyValue()
			{
				return new CaptureInterval(roiContext.getScanIntervalNode().getValue());
			}
		};

		final IIBSTSrc instance = (IIBSTSrc) roiContext.getIdentifiantView().getViewContextImpact().getSourceNode().getInstance();
		final IRONode<ICaptureInterval> intervalSeqAdapterNode;
		final IRONode<ICaptureInterval> intervalShotNodeResult;

		try
		{
			if (instance.getNbSequence() > 1 && instance.getNbTir() > 1)
			{
				intervalSeqAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(roiContext.getIdentifiantView().getSkewId(), roiContext.getIdentifiantView().getSkewId()));
				intervalShotNodeResult = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, roiContext.getShotIntervalNode())
				{
					@Override
					public ICaptureInterval computePropertyValue()
					{
						return new CaptureInterval(roiContext.getShotIntervalNode().getValue());
					}
				};
			}
			else if (instance.getNbSequence() > 1)
			{
				intervalSeqAdapterNode = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, roiContext.getShotIntervalNode())
				{
					@Override
					public ICaptureInterval computePropertyValue()
					{
						return new CaptureInterval(roiContext.getShotIntervalNode().getValue());
					}
				};
				intervalShotNodeResult = NodeFactory.getInstance().createExternalNode(new CaptureInterval(0., 0.));
			}
			else
			{
				intervalSeqAdapterNode = NodeFactory.getInstance().createExternalNode(new CaptureInterval(roiContext.getIdentifiantView().getSkewId(), roiContext.getIdentifiantView().getSkewId()));
				intervalShotNodeResult = new AComputeNode<ICaptureInterval>(ICaptureInterval.class, roiContext.getShotIntervalNode())
				{
					@Override
					public ICaptureInterval computePropertyValue()
					{
						return new CaptureInterval(roiContext.getShotIntervalNode().getValue());
					}
				};
			}
		}
		catch (InterruptedException e)
		{
			throw new RuntimeException(e);
		}

		return new CaptureDomainDefNode(node, boxNode, incrementNode, scanNode, intervalSeqAdapterNode, intervalShotNodeResult);
	}

	/**
	 * The source node, box node and four interval nodes are all passed to the super constructor as
	 * dependencies and are also kept in the public fields.
	 */
	private CaptureDomainDefNode(final IRONode<IIBSTSrc> captureSrcNode, final IRONode<ICaptureBox> captureBoxNode, final IRONode<ICaptureInterval> intervalInc, final IRONode<ICaptureInterval> intervalBal, final IRONode<ICaptureInterval> intervalSeq, final IRONode<ICaptureInterval> intervalShot)
	{
		super(ICaptureDomainDefinition.class, captureSrcNode, captureBoxNode, intervalInc, intervalBal, intervalSeq, intervalShot);
		this.captureSrcNode = captureSrcNode;
		this.captureBoxNode = captureBoxNode;
		this.intervalIncNode = intervalInc;
		this.intervalBalNode = intervalBal;
		this.intervalSeqNode = intervalSeq;
		this.intervalShotNode = intervalShot;
	}

	@Override
	public ICaptureDomainDefinition computePropertyValue()
	{
		// This uses the five-argument CaptureDomainDefinition constructor, so exact is false and
		// the increment and scan bounds get the half-step shrink.
		return new CaptureDomainDefinition(captureSrcNode.getValue(), intervalIncNode.getValue(), intervalBalNode.getValue(), intervalSeqNode.getValue(), intervalShotNode.getValue());
	}
}
