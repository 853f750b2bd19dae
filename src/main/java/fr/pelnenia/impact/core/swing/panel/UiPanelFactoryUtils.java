/*
 * Static factories that build the Swing panels used across the UI, each returned with its opacity,
 * border and painting already set. Several add custom painting through anonymous subclasses: a
 * gradient overlay, a bottom line, and a cached background image that is rebuilt after every
 * resize. The createImageActionPanel and createImagePanel overloads pass their arguments to one
 * full variant, with null for the ones left out. The private constructor keeps the class from
 * being instantiated.
 */
package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.editor.ImpactEditorPane;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.validator.IValidator;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.image.BufferedImage;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class UiPanelFactoryUtils {

	public static JPanel createBasicPanel() {
		return new JPanel();
	}

	/**
	 * Read-only, transparent editor set to render HTML, with no inner margin and no autoscroll.
	 */
	public static JEditorPane createEditorPane() {
		JEditorPane editorPane = new ImpactEditorPane(IFontFactory.FontType.FONT_IMPACT_TEXT);
		editorPane.setMargin(new Insets(0, 0, 0, 0));
		editorPane.setAutoscrolls(false);
		editorPane.setEditable(false);
		editorPane.setOpaque(false);
		editorPane.setContentType("text/html");
		return editorPane;
	}

	public final static ImpactImageActionPanel createImageActionPanel() {
		return createImageActionPanel(null, null, null, null);
	}

	public final static ImpactImageActionPanel createImageActionPanel(IValidator selectedValidator) {
		return createImageActionPanel(null, null, selectedValidator, null);
	}

	public final static ImpactImageActionPanel createImageActionPanel(IValidator selectedValidator, final Color pressedBackgroundColor) {
		return createImageActionPanel(null, null, selectedValidator, pressedBackgroundColor);
	}

	/**
	 * With a null colour the plain panel is returned; otherwise an anonymous subclass returns the
	 * given colour from createPressedBackgroundColor.
	 */
	public final static ImpactImageActionPanel createImageActionPanel(Image p_buttonBackgroundImage, Runnable p_defaultAction,
									IValidator p_actionValidator, final Color pressedBackgroundColor) {

		ImpactImageActionPanel result = null;
		IValidator defaultAction = null;

		if (pressedBackgroundColor == null) {
			result = new ImpactImageActionPanel(p_buttonBackgroundImage, p_defaultAction, p_actionValidator);
		} else {
			result =
							new ImpactImageActionPanel(p_buttonBackgroundImage, p_defaultAction, p_actionValidator) {
								@Override
								public Color createPressedBackgroundColor() {
									return pressedBackgroundColor;
								}
							};
		}

		return result;
	}

	public final static ImpactImagePanel createImagePanel() {
		return createImagePanel(null);
	}

	public final static ImpactImageSettablePanel createSettableImagePanel() {
		return new ImpactImageSettablePanel();
	}

	public final static ImpactImagePanel createImagePanel(Image p_imageModel) {
		return createImagePanel(p_imageModel, null);
	}

	public final static ImpactImagePanel createImagePanelWithNoBorder(Image p_imageModel) {
		ImpactImagePanel result = createImagePanel(p_imageModel, null);
		result.setBorder(null);
		return result;
	}

	/**
	 * A null image or a null listener is simply not applied, so createImagePanel() yields a bare
	 * panel.
	 */
	public final static ImpactImagePanel createImagePanel(Image p_imageModel, ImageAdviserListener p_imageBehaviogrListener) {

		ImpactImagePanel result = new ImpactImagePanel();

		if (p_imageBehaviogrListener != null) {
			result.addImageAdviserListener(p_imageBehaviogrListener);
		}

		if (p_imageModel != null) {
			result.setImage(p_imageModel);
		}

		return result;
	}

	public static JPanel createImpactGradientRibbon() {
		JPanel gradientRibbon = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);

				// Draws on a copy of the graphics so the paint and composite do not carry over
				// into later painting.
				Graphics2D g2 = (Graphics2D) g.create();
				g2.setPaint(new LinearGradientPaint(0, 0, 0, getHeight(), new float[] { 0, 1f }, new Color[] {
								UiColorFactory.PAINT1_IMPACT_GRADIENT_RIBBON, UiColorFactory.PAINT2_IMPACT_GRADIENT_RIBBON }));
				// The gradient is laid over the panel at 30% opacity.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f));
				g2.fillRect(0, 0, getWidth(), getHeight());
				
				g2.dispose();
			}
		};
		gradientRibbon.setOpaque(false);

		return gradientRibbon;
	}

	public static JPanel createNonOpaquePanel() {
		JPanel result = createBasicPanel();
		result.setOpaque(false);
		return result;
	}

	public static JPanelWithConstraint createNonOpaquePanelWithConstraint() {
		JPanelWithConstraint result = new JPanelWithConstraint();
		result.setOpaque(false);
		return result;

	}

	public static JPanel createImageBottomLineBorderPanel(final Color p_lineColor) {

		JPanel panel = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				// The line sits on the last pixel row, height - 1, so it stays inside the panel.
				final Graphics g2 = g.create();
				g2.setColor(p_lineColor);
				g2.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
				g2.dispose();
			}
		};
		panel.setOpaque(false);
		return panel;
	}

	public static JPageLayeredPane createPageLayeredPane(int p_defaultLayer) {
		return new JPageLayeredPane(p_defaultLayer);
	}

	public static JPageLayeredPane createPageLayeredPane(int p_defaultLayer, boolean p_layerOpaque) {
		return new JPageLayeredPane(p_defaultLayer, p_layerOpaque);
	}

	public static JPageLayeredPane createPageLayeredPane(int p_defaultLayer, boolean p_layerOpaque, int p_middleLayersBorder) {
		return new JPageLayeredPane(p_defaultLayer, p_layerOpaque, p_middleLayersBorder, false);
	}

	public static JPageLayeredPane createPageLayeredPane(int p_defaultLayer, boolean p_layerOpaque, int p_middleLayersBorder,
									boolean p_detectHovers) {
		return new JPageLayeredPane(p_defaultLayer, p_layerOpaque, p_middleLayersBorder, p_detectHovers);
	}

	@SuppressWarnings("serial")
	public static JPanel createAccueilPnlAction() {
		JPanel result = new JPanel() {

			// Cached background; setBounds clears it so the next paint rebuilds it at the new
			// size.
			public BufferedImage backgroundImage;

			private BufferedImage getBackgroundImage() {
				if (backgroundImage == null) {
					backgroundImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);

					Graphics2D g2 = backgroundImage.createGraphics();
					
					// Fond dégradé
					g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .7f));
					// The colour stops sit at 45% and 55% of the height, so the top stays at alpha
					// 50 and the bottom at alpha 150, with the change in the middle tenth. The
					// whole fill is then composited at 70%.
					g2.setPaint(new LinearGradientPaint(0, 0, 0, getHeight(), new float[] { .45f, .55f }, new Color[] {
									new Color(139, 154, 158, 50), new Color(139, 154, 158, 150) }));
					g2.fillRect(0, 0, getWidth(), getHeight());

					// Border
					g2.setColor(Color.GRAY);
					// One-pixel grey line across the top edge.
					g2.fillRect(0, 0, getWidth(), 1);
					g2.dispose();
				}
				
				return backgroundImage;
			}

			@Override
			public void paintComponent(Graphics g) {
				// The background is drawn first, then super.paintComponent runs, which for a
				// non-opaque panel fills nothing over it.
				g.drawImage(getBackgroundImage(), 0, 0, null);
				super.paintComponent(g);
			}

			@Override
			public void setBounds(int x, int y, int width, int height) {
				super.setBounds(x, y, width, height);
				backgroundImage = null;
			}
		};
		result.setOpaque(false);
		result.setBorder(new EmptyBorder(2, 5, 2, 5));
		return result;
	}

	public static PageNavigationPanel createPageNavigationPanel(final IPageLayeredPane owner) {
		return new PageNavigationPanel(owner);
	}

	/**
	 * Private, so callers can use only the static factories.
	 */
	private UiPanelFactoryUtils() {
	}
}
