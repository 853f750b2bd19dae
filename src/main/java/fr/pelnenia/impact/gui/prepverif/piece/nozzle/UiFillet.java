/*
 * Builds a panel for entering an outer and an inner fillet radius, each as a numeric field
 * followed by a distance-unit label, placed to the right of a framed fillet picture. initIHM lays
 * out the picture and a small matrix of caption, field and unit cells, taking every child from the
 * lazy getters. Each getter creates its component on first call and caches it in a field, so the
 * components placed on screen are the same instances that later callers get back.
 */
package fr.pelnenia.impact.gui.prepverif.piece.nozzle;

import fr.pelnenia.impact.core.swing.label.ImpactDistanceUnitLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.textField.NumberImpactTextField;
import fr.pelnenia.impact.resources.LocalizedResources.Specific.Equipment;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.MatteBorder;

public class UiFillet extends APanelEx {

	/**
	 * Fetched once per panel instance when fields initialise; both captions in initComponents are
	 * resolved through it.
	 */
	private final IResourceBundle resourceBundle = ResourceService.getDefault().getBundle();
	private ImpactImagePanel imgPanel;
	private NumberImpactTextField<Double> ftfInnerFilletRadius;
	private NumberImpactTextField<Double> ftfOuterFilletRadius;
	private JLabel lblUnitInnerFilletRadius;
	private JLabel lblUnitOuterFilletRadius;

	@Override
	public void initIHM() {
		initComponents();
	}

	private void initComponents() {
		final ImpactMatrixPanel imp = new ImpactMatrixPanel();
		// Three entries for the three positions used per row (caption, field, unit) and two for
		// the two rows; the 73 of the field position equals the minimum width given to both radius
		// fields below.
		imp.setLayout(new int[]{100,73,73},new int[]{53,53});
		// Outer radius fills the first row and inner radius the second; each caption is
		// right-aligned both in its text and in its cell anchor so it sits flush against its
		// field.
		final JLabel lblOuterRadius = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, Equipment.Specimen.Interior.Geometry.Nozzle.Long.LBL_OUTER_RADIUS));
		lblOuterRadius.setHorizontalAlignment(SwingConstants.TRAILING);
		imp.addComponent(lblOuterRadius, 0, 0, 1, 1, GridBagConstraints.EAST);
		imp.addComponent(getFtfOuterFilletRadius(), 1, 0);
		imp.addComponent(getLblUnitOuterFilletRadius(), 2, 0);
		final JLabel lblInnerRadius = UiLabelFactory.createLabelParametre(new LocalizedString(resourceBundle, Equipment.Specimen.Interior.Geometry.Nozzle.Long.LBL_INNER_RADIUS));
		lblInnerRadius.setHorizontalAlignment(SwingConstants.TRAILING);
		imp.addComponent(lblInnerRadius, 0, 1, 1, 1, GridBagConstraints.EAST);
		imp.addComponent(getFtfInnerFilletRadius(), 1, 1);
		imp.addComponent(getLblUnitInnerFilletRadius(), 2, 1);
		// Two used columns with minimums of 260 and 300 pixels share extra width evenly through
		// weights of 1.0, while only row 0, at least 260 high, takes extra height. The trailing
		// zero and Double.MIN_VALUE entries cover the extra column and row GridBagLayout keeps
		// past the used ones.
		final GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] {260, 300, 0};
		gridBagLayout.rowHeights = new int[]{260, 0, 0};
		gridBagLayout.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, 0.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_imgFilet = new GridBagConstraints();
		// Leaves a 5-pixel gap below and to the right of the picture; the form cell uses the same
		// insets.
		gbc_imgFilet.insets = new Insets(0, 0, 5, 5);
		gbc_imgFilet.fill = GridBagConstraints.BOTH;
		gbc_imgFilet.gridx = 0;
		gbc_imgFilet.gridy = 0;
		add(getImgPanel(), gbc_imgFilet);

		GridBagConstraints gbc_impNozzleFillet = new GridBagConstraints();
		gbc_impNozzleFillet.insets = new Insets(0, 0, 5, 5);
		gbc_impNozzleFillet.fill = GridBagConstraints.BOTH;
		gbc_impNozzleFillet.gridx = 1;
		gbc_impNozzleFillet.gridy = 0;
		add(imp, gbc_impNozzleFillet);
	}

	public NumberImpactTextField<Double> getFtfInnerFilletRadius() {
		if (ftfInnerFilletRadius == null) {
			ftfInnerFilletRadius = UiFactory.createDoubleTextField();
			// A minimum of 73 by 48 pixels stops the layout from shrinking the field below that
			// size.
			ftfInnerFilletRadius.setMinimumSize(new Dimension(73, 48));
		}
		return ftfInnerFilletRadius;
	}

	public NumberImpactTextField<Double> getFtfOuterFilletRadius() {
		if (ftfOuterFilletRadius == null) {
			ftfOuterFilletRadius = UiFactory.createDoubleTextField();
			ftfOuterFilletRadius.setMinimumSize(new Dimension(73, 48));
		}
		return ftfOuterFilletRadius;
	}

	public JLabel getLblUnitInnerFilletRadius() {
		if(lblUnitInnerFilletRadius == null) {
			lblUnitInnerFilletRadius = new ImpactDistanceUnitLabel();

		}
		return lblUnitInnerFilletRadius;
	}

	public JLabel getLblUnitOuterFilletRadius() {
		if(lblUnitOuterFilletRadius == null) {
			lblUnitOuterFilletRadius = new ImpactDistanceUnitLabel();

		}
		return lblUnitOuterFilletRadius;
	}

	public ImpactImagePanel getImgPanel() {
		if (imgPanel == null) {
			// Image is loaded by file name through ResourceService on first request; the panel is
			// non-opaque so the parent background shows around the picture, and a 2-pixel black
			// border frames it.
			imgPanel = new ImpactImagePanel(ResourceService.getImageFor("Fillet.png"));
			imgPanel.setOpaque(false);
			imgPanel.setBorder(new MatteBorder(2, 2, 2, 2, Color.black));
		}
		return imgPanel;
	}
}
