package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

/**
 * Superposition d'un item sur les autres items de son conteneur : il ne prend pas de place sur
 * les axes où il se superpose et c'est son proxy de position qui le place.
 */
public enum EExcelItemPositionOverlay {

	/** Pas de superposition. */
	NONE(false, false),
	/** Superposé sur les deux axes (centré). */
	CENTER(true, true),
	/** Superposé sur l'axe horizontal seulement. */
	OVERLAY_ONLY_HORIZONTAL(true, false);

	/**
	 * Flags per axis: true means the item takes no room on that axis and its position proxy places
	 * it there.
	 */
	private final boolean overlayOnX;
	private final boolean overlayOnY;

	private EExcelItemPositionOverlay(boolean overlayOnX, boolean overlayOnY) {
		this.overlayOnX = overlayOnX;
		this.overlayOnY = overlayOnY;
	}

	/**
	 * False only for NONE; OVERLAY_ONLY_HORIZONTAL counts as an overlay through X alone.
	 */
	public boolean isItemPositionOverlay() {
		return overlayOnX || overlayOnY;
	}

	public boolean isItemPositionOverlayOnX() {
		return overlayOnX;
	}

	/**
	 * False for OVERLAY_ONLY_HORIZONTAL, so on Y the item still takes its place in the container.
	 */
	public boolean isItemPositionOverlayOnY() {
		return overlayOnY;
	}
}
