// Replacement for the outside library fr.pelnenia.visudck (2D visual components): the description of a view context, read from the context.
package fr.pelnenia.visudck.us.ibst.session.desc;

import fr.pelnenia.civavisu.us.ibst.session.IIbstViewContext;

/**
 * The description of a view context, read from the context when built.
 */
public class IbstViewContextDescInstance implements IIbstViewContextDesc {

	private final boolean signals;
	private final boolean voies;
	private final boolean tirs;
	private final boolean sequences;
	private final boolean rafales;
	private final boolean lignes;
	private final boolean rayPath;

	private IbstViewContextDescInstance(IIbstViewContext context) {
		this.signals = context.hasSignals();
		this.voies = context.hasVoies();
		this.tirs = context.hasTirs();
		this.sequences = context.hasSequences();
		this.rafales = context.hasRafales();
		this.lignes = context.hasLignes();
		this.rayPath = context.hasRayPath();
	}

	public static IIbstViewContextDesc build(IIbstViewContext context) {
		return new IbstViewContextDescInstance(context);
	}

	@Override
	public boolean hasSignals() {
		return signals;
	}

	@Override
	public boolean hasVoies() {
		return voies;
	}

	@Override
	public boolean hasTirs() {
		return tirs;
	}

	@Override
	public boolean hasSequences() {
		return sequences;
	}

	@Override
	public boolean hasRafales() {
		return rafales;
	}

	@Override
	public boolean hasLignes() {
		return lignes;
	}

	@Override
	public boolean hasRayPath() {
		return rayPath;
	}
}
