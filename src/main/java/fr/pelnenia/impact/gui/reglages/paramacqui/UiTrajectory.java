package fr.pelnenia.impact.gui.reglages.paramacqui;

import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ILazyPanel;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.border.EmptyBorder;

/**
 * Panneau contenant le réglages de l'acquisition.
 */
public class UiTrajectory extends APanelEx {

	/** The trajectory type panel. */
	/*
	 * Composants
	 */
	private UiTrajectoryType trajectoryTypePanel;

	/** The first axis panel. */
	private UiTrajectoryFirstAxis firstAxisPanel;

	/** The second axis panel. */
	private UiTrajectorySecondAxis secondAxisPanel;

	/**
	 * Instantiates a new ui trajectory.
	 */
	public UiTrajectory() {
		// rien
	}

	/**
	 * Inits the ihm.
	 */
	@Override
	public void initIHM() {
		initComponents();
	}

	/**
	 * Init components.
	 */
	/*
	 * Creation des composants / initialisations
	 */
	private void initComponents() {
		// Creation de la bordure
		setBorder(new EmptyBorder(15, 15, 15, 15));

		// Creation du layout principal
		setLayout(new BorderLayout());
		// A single column with weight 1, so each sub-panel stretches to the full width.
		final int[] colSizes = {0};
		final double[] colWeights = {1d};
		final int[] rowSizes = {0, 0, 0, 0};
		// Only the fourth row has weight, and nothing is placed in it, so it absorbs the spare
		// height and keeps the three panels packed at the top.
		final double[] rowWeights = {0d, 0d, 0d, 1d};

		final ImpactMatrixPanel panel = new ImpactMatrixPanel(colSizes, rowSizes, colWeights, rowWeights);
		panel.setDefaultInsets(new Insets(0, 0, 5, 5));

		// Type de trajectoire
		panel.addComponent(getTrajectoryTypePanel(), 0, 0);

		// Axe 1
		panel.addComponent(getFirstAxisPanel(), 0, 1);

		// Axe 2
		panel.addComponent(getSecondAxisPanel(), 0, 2);

		add(panel);
	}

	/**
	 * *********************************** Accesseurs
	 * ************************************.
	 *
	 * @return the trajectory type panel
	 */
	private UiTrajectoryType getTrajectoryTypePanel() {
		if (trajectoryTypePanel == null) {
			trajectoryTypePanel = UiFactory.createUiEx(UiTrajectoryType.class);
			trajectoryTypePanel.setOpaque(false);
		}

		return trajectoryTypePanel;
	}

	/**
	 * Gets the first axis panel.
	 *
	 * @return the first axis panel
	 */
	public UiTrajectoryFirstAxis getFirstAxisPanel() {
		if (firstAxisPanel == null) {
			firstAxisPanel = UiFactory.createUiEx(UiTrajectoryFirstAxis.class);
			firstAxisPanel.setOpaque(false);
		}

		return firstAxisPanel;
	}

	/**
	 * Gets the second axis panel.
	 *
	 * @return the second axis panel
	 */
	public UiTrajectorySecondAxis getSecondAxisPanel() {
		if (secondAxisPanel == null) {
			secondAxisPanel = UiFactory.createUiEx(UiTrajectorySecondAxis.class);
			secondAxisPanel.setOpaque(false);
		}

		return secondAxisPanel;
	}

	/**
	 * Gets the registered lazy components.
	 *
	 * @return the registered lazy components
	 */
	@Override
	public ILazyPanel[] getRegisteredLazyComponents() {
		// All three sub-panels are registered, so their own initialisation can be deferred until
		// this panel's lazy components are initialised.
		return new ILazyPanel[] {getTrajectoryTypePanel(), getFirstAxisPanel(), getSecondAxisPanel()};
	}

}
