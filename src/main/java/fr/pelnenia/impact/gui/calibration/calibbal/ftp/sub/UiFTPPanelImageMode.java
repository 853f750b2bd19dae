/*
 * Holds one card per wave type, each a single row of four mode images. Every image is registered
 * both in a mode-to-tile map and, under its mode, in one shared image group. getIndexOf reports
 * where a mode sits inside its card.
 */
package fr.pelnenia.impact.gui.calibration.calibbal.ftp.sub;

import fr.pelnenia.impact.swing.panel.CardPanel;
import fr.pelnenia.impact.swing.panel.ImpactImageGroup;
import fr.pelnenia.impact.uimodel.EnumFTPMode;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class UiFTPPanelImageMode extends CardPanel<UiFTPPanelMode.EnumWaveTypeMode> {

	private ImpactImageGroup<EnumFTPMode> igMode;
	/**
	 * Initialized at declaration, so it already exists when the constructor's initComponents fills
	 * it.
	 */
	private final Map<EnumFTPMode, UiFTPImageMode> imageMap = new HashMap<>();

	public UiFTPPanelImageMode() {
		this.initComponents();
	}

	private void initComponents() {
		this.setOpaque(false);

		this.add(createCard(EnumFTPMode.LL, EnumFTPMode.LLL, EnumFTPMode.LLLL, EnumFTPMode.LLLLL), UiFTPPanelMode.EnumWaveTypeMode.L);
		this.add(createCard(EnumFTPMode.TT, EnumFTPMode.TTT, EnumFTPMode.TTTT, EnumFTPMode.TTTTT), UiFTPPanelMode.EnumWaveTypeMode.T);
		this.add(createCard(EnumFTPMode.TLT, EnumFTPMode.TLL, EnumFTPMode.LTT, EnumFTPMode.LLT), UiFTPPanelMode.EnumWaveTypeMode.Convert);

	}

	/**
	 * Returns the mode's column within its card, following the argument order given to createCard;
	 * for example, TLL is second in the Convert card, so the result is 1. A null mode throws
	 * NullPointerException from the switch.
	 */
	public int getIndexOf(EnumFTPMode mode) {
		switch (mode) {
			case LL:
			case TT:
			case TLT:
				return 0;
			case LLL:
			case TTT:
			case TLL:
				return 1;
			case LLLL:
			case TTTT:
			case LTT:
				return 2;
			case LLLLL:
			case TTTTT:
			case LLT:
				return 3;
			default:
				throw new RuntimeException("Unknown mode <"+mode+">");
		}
	}

	private JPanel createCard(EnumFTPMode ... modes) {
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		// Zero rows with one column per mode lays every tile in a single row, 10 pixels apart.
		panel.setLayout(new GridLayout(0, modes.length, 10, 0));

		for (EnumFTPMode mode : modes) {
			final UiFTPImageMode imageMode = new UiFTPImageMode(mode);
			panel.add(imageMode);
			this.imageMap.put(mode, imageMode);
			// getIgMode creates the group on first use, so the first card built here also creates
			// it.
			this.getIgMode().addImageForValue(imageMode.getImagePanel(), mode);
		}

		return panel;
	}

	public ImpactImageGroup<EnumFTPMode> getIgMode() {
		if(this.igMode == null) {
			this.igMode = new ImpactImageGroup<EnumFTPMode>();
		}
		return igMode;
	}

	public UiFTPImageMode getImagePanel(EnumFTPMode mode) {
		// Returns null for a mode that was never added to a card.
		return this.imageMap.get(mode);
	}

}
