/*
 * Maps the position intervals of a capture domain to index ranges over a source and tests whether
 * index tuples fall inside. The constructor fixes the increment and scan bounds once: it shrinks
 * them by half a step and orders them to follow the source axis direction. The increment, scan,
 * sequence and shot getters then turn these bounds into indices clamped to the source's range.
 * Each count is the inclusive span end - start + 1, and isIn and getAllTirsCount combine these
 * getters.
 */
package fr.pelnenia.impact.presenter.controle.relecture.operators.iter;

import fr.pelnenia.civavisu.src.ibst.IIBSTSrc;
import fr.pelnenia.impact.core.utils.maths.MathUtil;

public class CaptureDomainDefinition implements ICaptureDomainDefinition
{
	/** Mecanical increment interval */
	private final ICaptureInterval captureIntervalInc;

	/** Mecanical scan interval */
	private final ICaptureInterval captureIntervalBal;

	/** Electronic sequence interval */
	private final ICaptureInterval captureIntervalSeq;

	/** Shoot interval */
	private final ICaptureInterval captureIntervalShot;

	private final IIBSTSrc iibstSrc;

	/**
	 * These are increment and scan bounds in position units, after the shrink and reordering done
	 * in the constructor. When the source axis runs from max to min, start holds the larger
	 * position.
	 */
	public final double startIncMec, endIncMec, startBalMec, endBalMec;

	public CaptureDomainDefinition(final IIBSTSrc src, final ICaptureInterval captureIntervalInc, final ICaptureInterval captureIntervalBal, final ICaptureInterval captureIntervalSeq, final ICaptureInterval captureIntervalShot)
	{
		this(src, captureIntervalInc, captureIntervalBal, captureIntervalSeq, captureIntervalShot, false);
	}

	/**
	 * @param exact if true, the increment and scan intervals are used without the half-step shrink
	 */
	public CaptureDomainDefinition(final IIBSTSrc iibstSrc, final ICaptureInterval captureIntervalInc, final ICaptureInterval captureIntervalBal, final ICaptureInterval captureIntervalSeq, final ICaptureInterval captureIntervalShot, final boolean exact)
	{
		this.iibstSrc = iibstSrc;
		this.captureIntervalInc = captureIntervalInc;
		this.captureIntervalBal = captureIntervalBal;
		this.captureIntervalSeq = captureIntervalSeq;
		this.captureIntervalShot = captureIntervalShot;

		// shrink each bound by half a step if the difference between min,max is bigger than one step
		double startIncMec = captureIntervalInc.getMin();
		double endIncMec = captureIntervalInc.getMax();

		// The shrink applies only when the span exceeds one step and exact is false. With a step
		// of 2, [10, 20] has a span of 10 and becomes [11, 19], while [10, 11] is kept as it is.
		if (captureIntervalInc.deltaAbs() > iibstSrc.getPasIncrementMecanique() && !exact)
		{
			final double half = iibstSrc.getPasIncrementMecanique() / 2.;
			startIncMec += half;
			endIncMec -= half;
		}

		double startBalMec = captureIntervalBal.getMin();
		double endBalMec = captureIntervalBal.getMax();

		if (captureIntervalBal.deltaAbs() > iibstSrc.getPasBalayageMecanique() && !exact)
		{
			final double half = iibstSrc.getPasBalayageMecanique() / 2.;
			startBalMec += half;
			endBalMec -= half;
		}

		try
		{
			// If the source's increment max is below its min, start and end are swapped, so [11,
			// 19] becomes start 19 and end 11. The scan axis below follows the same rule.
			if (iibstSrc.getIncrementMax() < iibstSrc.getIncrementMin())
			{
				this.startIncMec = endIncMec;
				this.endIncMec = startIncMec;
			}
			else
			{
				this.startIncMec = startIncMec;
				this.endIncMec = endIncMec;
			}

			if (iibstSrc.getBalayageMax() < iibstSrc.getBalayageMin())
			{
				this.startBalMec = endBalMec;
				this.endBalMec = startBalMec;
			}
			else
			{
				this.startBalMec = startBalMec;
				this.endBalMec = endBalMec;
			}
		}
		catch (InterruptedException e)
		{
			// Rethrown unchecked so the constructor declares no checked exception.
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getStartIncMec() throws InterruptedException
	{
		// The source converts the position to a line index, which is then clamped to the inclusive
		// range 0 to getNbLigne().
		return MathUtil.clamp(iibstSrc.getNumLigne(startIncMec), 0, iibstSrc.getNbLigne());
	}

	@Override
	public int getNbIncMec() throws InterruptedException
	{
		// This is an inclusive count: start 3 and end 7 give 5.
		return getEndIncMec() - getStartIncMec() + 1;
	}

	@Override
	public int getEndIncMec() throws InterruptedException
	{
		return MathUtil.clamp(iibstSrc.getNumLigne(endIncMec), 0, iibstSrc.getNbLigne());
	}

	@Override
	public int getStartBalMec(final int incIndex) throws InterruptedException
	{
		// getNumRafale always receives 0 as its first argument, whatever incIndex is, so the scan
		// range is the same for every increment index.
		return MathUtil.clamp(iibstSrc.getNumRafale(0, startBalMec), 0, iibstSrc.getNbRafaleMax());
	}

	@Override
	public int getNbBalMec(final int incIndex) throws InterruptedException
	{
		return getEndBalMec(incIndex) - getStartBalMec(incIndex) + 1;
	}

	@Override
	public int getEndBalMec(final int incIndex) throws InterruptedException
	{
		return MathUtil.clamp(iibstSrc.getNumRafale(0, endBalMec), 0, iibstSrc.getNbRafaleMax());
	}

	@Override
	public int getStartBalElec() throws InterruptedException
	{
		// Sequence bounds are used as indices directly. The start is rounded up and the end is
		// truncated, so [1.2, 3.8] gives 2 to 3 and [2, 2] gives 2 to 2, each clamped to 0 to
		// getNbSequence().
		return MathUtil.clamp((int) Math.ceil(captureIntervalSeq.getMin()), 0, iibstSrc.getNbSequence());
	}

	@Override
	public int getNbBalElec() throws InterruptedException
	{
		return getEndBalElec() - getStartBalElec() + 1;
	}

	@Override
	public int getEndBalElec() throws InterruptedException
	{
		return MathUtil.clamp((int) captureIntervalSeq.getMax(), 0, iibstSrc.getNbSequence());
	}

	@Override
	public int getStartTir() throws InterruptedException
	{
		// The shot axis uses the same rounding, clamped to 0 to getNbTir().
		return MathUtil.clamp((int) Math.ceil(captureIntervalShot.getMin()), 0, iibstSrc.getNbTir());
	}

	@Override
	public int getNbTir() throws InterruptedException
	{
		return getEndTir() - getStartTir() + 1;
	}

	@Override
	public int getEndTir() throws InterruptedException
	{
		return MathUtil.clamp((int) captureIntervalShot.getMax(), 0, iibstSrc.getNbTir());
	}

	@Override
	public int getStartChannel() throws InterruptedException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNbChannels() throws InterruptedException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getEndChannel() throws InterruptedException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public int getAllTirsCount() throws InterruptedException
	{
		// This is the product of the four counts, with the scan count taken at increment index 0,
		// which matches any index. For example, 3 scan × 4 increment × 2 sequence × 5 shot gives
		// 120.
		return getNbBalMec(0) * getNbIncMec() * getNbBalElec() * getNbTir();
	}

	@Override
	public boolean isIn(final int incIndex, final int balIndex, final int seqIndex) throws InterruptedException
	{
		// Each axis is checked against its inclusive start and end. This three-index form does not
		// test the shot axis.
		if (incIndex < getStartIncMec() || incIndex > getEndIncMec())
			return false;
		if (balIndex < getStartBalMec(incIndex) || balIndex > getEndBalMec(incIndex))
			return false;
		if (seqIndex < getStartBalElec() || seqIndex > getEndBalElec())
			return false;

		return true;
	}

	@Override
	public boolean isIn(final int incIndex, final int balIndex, final int seqIndex, final int tirIndex) throws InterruptedException
	{
		if (incIndex < getStartIncMec() || incIndex > getEndIncMec())
			return false;
		if (balIndex < getStartBalMec(incIndex) || balIndex > getEndBalMec(incIndex))
			return false;
		if (seqIndex < getStartBalElec() || seqIndex > getEndBalElec())
			return false;
		// The four-index form also checks the shot index against its inclusive range.
		if (tirIndex < getStartTir() || tirIndex > getEndTir())
			return false;

		return true;
	}
}
