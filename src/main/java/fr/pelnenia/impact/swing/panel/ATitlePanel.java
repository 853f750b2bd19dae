/*
 * Draws a rounded, double-bordered panel with a title row at the top and a content area that
 * subclasses fill through getContentPanelContainer. initComponent nests a gradient panel, then a
 * container with a 10 px vertical gap, then the title row (two labels in the center, a hidden
 * checkbox at east), then a padded panel around the content container. The label gap and side
 * padding are fractions of the width, recomputed on every setBounds. getDrawing supplies the clip
 * and border shapes.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.JShapedPanel;
import fr.pelnenia.impact.core.swing.panel.JShapedPanelShape;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ATitlePanel extends JShapedPanel {

	private static final long serialVersionUID = 5670865741577035566L;


	/**
	 * Placeholder constant titles; unlike the other constructor, this one leaves opacity
	 * unchanged.
	 */
	public ATitlePanel(Void n) {
		lblTitre1 = UiLabelFactory.createLabelTitre1Formulaire(new LocalizedStringConstant("Title 1"));
		lblTitre2 = UiLabelFactory.createLabelTitre2Formulaire(new LocalizedStringConstant("Title 2"));
		initComponent();
	}

	public ATitlePanel(ILocalizedString title1, ILocalizedString title2) {
		setOpaque(false);
		// The final labels must exist before initComponent runs, because it adds them to the title
		// row.
		lblTitre1 = UiLabelFactory.createLabelTitre1Formulaire(title1);
		lblTitre2 = UiLabelFactory.createLabelTitre2Formulaire(title2);
		initComponent();
	}

	private JPanel panelContainer;
	private JPanel contentPanelContainer;
	private JPanel panelTitre;

	private final ImpactLabel lblTitre1;
	private final ImpactLabel lblTitre2;
	private JPanel highLevelContainer;
	private JPanel panelLblTitre;
	private JCheckBox enableCheckBox;


	private void initComponent() {
		setLayout(new BorderLayout(0, 0));

		JPanel gradientPanel = UiPanelFactory.createGradientPanel();
		gradientPanel.setLayout(new BorderLayout(0, 0));
		add(gradientPanel, BorderLayout.CENTER);

		highLevelContainer = UiPanelFactoryUtils.createBasicPanel();
		highLevelContainer.setLayout(new BorderLayout(0, 10));
		gradientPanel.add(highLevelContainer, BorderLayout.CENTER);

		panelTitre = UiPanelFactory.createTopTitlePanel();
		panelTitre.setLayout(new BorderLayout());

		getPanelLblTitre().setLayout(new FlowLayout(FlowLayout.LEFT));
		getPanelLblTitre().add(lblTitre1);
		getPanelLblTitre().add(lblTitre2);
		panelTitre.add(getPanelLblTitre(), BorderLayout.CENTER);
		panelTitre.add(getEnableCheckBox(), BorderLayout.EAST);


		highLevelContainer.add(panelTitre, BorderLayout.NORTH);

		getPanelContainer().setLayout(new BorderLayout(0, 0));
		// Uses the width at construction time; setBounds replaces this border whenever the panel
		// is given a size.
		getPanelContainer().setBorder(new EmptyBorder(0, (int) (getWidth() * 0.06999999999999995 / 2) - borderBiggestSize, 5,
				(int) (getWidth() * 0.06999999999999995 / 2) - borderBiggestSize));
		highLevelContainer.add(getPanelContainer(), BorderLayout.CENTER);

		getContentPanelContainer().setOpaque(false);
		getPanelContainer().add(getContentPanelContainer(), BorderLayout.CENTER);


	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Both values come from the new width: for width 400, 400 * 0.06999999999999995 / 2 is
		// just under 14 and truncates to 13. That gives a 13 px label gap and side borders of 13
		// minus borderBiggestSize.
		getPanelLblTitre().setLayout(new FlowLayout(FlowLayout.LEFT, (int) (width * 0.06999999999999995 / 2), 10));
		getPanelContainer().setBorder(new EmptyBorder(0, (int) (width * 0.06999999999999995 / 2) - borderBiggestSize, 5,  (int) (width * 0.06999999999999995 / 2) - borderBiggestSize));
		revalidate();
	}
	@Override
	public DrawCache2Borders getDrawing() {
		// A new shape object bound to this panel is built on every call.
		return new JShapedPanelShape(this) {

			@Override
			public Area createClipArea() {
				// Clip is the bounds inset by 2 px on each side with 8 px arcs: for a 200 x 100
				// panel, a 196 x 96 rectangle at (2, 2).
				return new Area(new RoundRectangle2D.Double(2, 2, getWidth() - 4, getHeight() -4, 8, 8));
			}
			
			@Override
			public Area createBorderArea1() {
				// Inner border inset by half of borderBiggestSize, with its size and corner arcs
				// reduced by borderBiggestSize from the 12 px outer shape.
				return new Area(new RoundRectangle2D.Double(ATitlePanel.this.borderBiggestSize/2, ATitlePanel.this.borderBiggestSize/2, getWidth() - 1-ATitlePanel.this.borderBiggestSize, getHeight() - 1-ATitlePanel.this.borderBiggestSize, 12-ATitlePanel.this.borderBiggestSize, 12-ATitlePanel.this.borderBiggestSize));
			}
			
			@Override
			public Area createBorderArea2() {
				return new Area(new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 12, 12));
			}
		};
	}

	public JPanel getPanelLblTitre() {
		if (panelLblTitre == null) {
			panelLblTitre = UiPanelFactoryUtils.createNonOpaquePanel();
		}
		return panelLblTitre;
	}
	public JCheckBox getEnableCheckBox() {
		if (enableCheckBox == null) {
			// Created with empty text and hidden; initComponent already places it, so callers only
			// need to make it visible.
			enableCheckBox = UiFactory.createCheckBox("");
			enableCheckBox.setVisible(false);
		}
		return enableCheckBox;
	}
	public JPanel getPanelContainer() {
		if (panelContainer == null) {
			panelContainer = UiPanelFactoryUtils.createBasicPanel();
		}
		return panelContainer;
	}
	public JPanel getContentPanelContainer() {
		if (contentPanelContainer == null) {
			contentPanelContainer = UiPanelFactoryUtils.createBasicPanel();
		}
		return contentPanelContainer;
	}

	public ImpactLabel getLblTitre1() {
		return lblTitre1;
	}

	public ImpactLabel getLblTitre2() {
		return lblTitre2;
	}

}
