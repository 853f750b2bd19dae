package fr.pelnenia.impact.core.swing.panel;

/**
 * Group of image panels of which one is selected by a click.
 */
public interface IImpactGroup {

	/**
	 * Called with the panel that was clicked, for the group to select it.
	 */
	void onClick(ImpactImagePanel image);
}
