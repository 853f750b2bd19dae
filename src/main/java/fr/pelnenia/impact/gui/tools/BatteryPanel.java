/*
 * Draws a battery icon by hand in a Swing panel: a small terminal on top, a body outline, and an
 * interior that shows either the charge level or, while charging, a lightning bolt. Each paint
 * first recomputes every rectangle from the current size through updateSize, then picks one of
 * three drawings: an empty shell when there is no battery or the blink hides it, a bolt when on
 * charge, or a level fill otherwise. Setters store state and call repaint. setBatteryType sets the
 * small-body and hidden modes, and setBatteryColor picks the outline and fill colours from
 * UiColorFactory by level and dark flag.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.uimodel.EnumBatteryLevelStatus;
import fr.pelnenia.impact.uimodel.EnumBatteryType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class BatteryPanel extends JPanel {

	/**
	 * Size ratios: the terminal takes half the body width and one eighth of the total height, and
	 * the bolt's stroke thickness is a third of the interior width.
	 */
	public static final double RATIO_BAT_TOP_WIDTH = 0.5;
	public static final double RATIO_BAT_TOP_HEIGHT = 0.125;
	public static final double RATIO_LIGHTNING_THICKNESS = 0.33;

	/**
	 * BORDER_EXT is the margin in pixels on each side of the battery. BORDER_INT insets the
	 * interior inside the body outline, and BORDER_LIGHTNING offsets the bolt's tips from the
	 * interior corners, where zero puts them on the corners.
	 */
	public static final int BORDER_EXT = 3;
	public static final int BORDER_INT = 1;
	public static final int BORDER_LIGHTNING = 0;

	/**
	 * The geometry fields below are recomputed from the panel size on every paint by updateSize
	 * and are only meaningful after it has run.
	 */
	private int totalHeight;
	private int totalWidth;

	private int batteryTopHeight;
	private int batteryTopWidth;
	private int batteryBoddyHeight;
	private int batteryBoddyWidth;
	private int batteryTopX;
	private int batteryTopY;
	private int batteryBoddyX;
	private int batteryBoddyY;
	private int batteryInteriorX;
	private int batteryInteriorY;
	private int batteryInteriorWidth;
	private int batteryInteriorFullHeight;

	/**
	 * The outline and fill colours stay null until setBatteryColor is called; only the background
	 * is set in the constructor.
	 */
	public Color exteriorColor;
	public Color interiorColor;
	public Color backgroundColor;

	/**
	 * The charge percentage is shown only when not charging; it defaults to 100, so a new panel
	 * draws full.
	 */
	private int batteryLevel = 100;
	private EnumBatteryType batteryType;
	private boolean onCharge = false;
	private boolean lighting_visible = false;
	private boolean battery_visible = true;
	private boolean smallBattery = false;
	private boolean noBattery = false;

	/**
	 * Construction de la batterie
	 */
	public BatteryPanel() {
		super();
		// Not opaque: the margins show the parent, which Swing repaints under every battery repaint.
		setOpaque(false);
		// Fixes the preferred width at 20 pixels and keeps the height JPanel computes by default.
		Dimension prefSize = new Dimension(20, (int) getPreferredSize().getHeight());
		setPreferredSize(prefSize);
		setBackgroundColor(UiColorFactory.getColor(Color.DARK_GRAY,
				UiColorFactory.Specific.HomeBattery.BatteryIcon.BACKGROUND));
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
	}

	/**
	 * Recalcule les dimensions lors d'un changement de taille
	 */
	public void updateSize() {
		// Worked example for a 20 x 40 panel with an external battery: total area 14 x 34;
		// terminal (int)(34*0.125)=4 high and 7 wide at x = 3 + (7 - 3) = 7; body 14 x 30 at (3,
		// 7); interior 12 x 28 at (4, 8).
		Dimension dim = this.getSize();
		totalHeight = (int) (dim.getHeight() - 2 * BORDER_EXT);
		totalWidth = (int) (dim.getWidth() - 2 * BORDER_EXT);
		// The small battery keeps its top-left origin at the margin and shrinks to 90 percent, so
		// it sits toward the top-left of the panel. For a 20 x 40 panel the total area becomes 12
		// x 30.
		if (isSmallBattery()) {
			// La batterie interne est réduite en hauteur et en largeur
			totalHeight = (int) (0.9 * totalHeight);
			totalWidth = (int) (0.9 * totalWidth);
		}

		batteryTopHeight = (int) (totalHeight * RATIO_BAT_TOP_HEIGHT);
		batteryTopWidth = (int) (totalWidth * RATIO_BAT_TOP_WIDTH);
		batteryBoddyHeight = totalHeight - batteryTopHeight;
		batteryBoddyWidth = totalWidth;

		// Centres the terminal over the body; integer halving can leave it one pixel off centre
		// for odd widths.
		batteryTopX = BORDER_EXT + (batteryBoddyWidth / 2 - batteryTopWidth / 2);
		batteryTopY = BORDER_EXT;

		batteryBoddyX = BORDER_EXT;
		batteryBoddyY = BORDER_EXT + batteryTopHeight;

		batteryInteriorX = batteryBoddyX + BORDER_INT;
		batteryInteriorY = batteryBoddyY + BORDER_INT;
		batteryInteriorWidth = batteryBoddyWidth - 2 * BORDER_INT;
		batteryInteriorFullHeight = batteryBoddyHeight - 2 * BORDER_INT;
	
	}

	@Override
	public void paintComponent(Graphics g) {
		// Mettre à jour les dimensions
		updateSize();

		// Dessiner la batterie
		// Dessin du contour par des rectangles pleins
		if (isNoBattery() || !battery_visible) {
			// The empty-shell path ignores level and charge state. It fills the terminal and body
			// in the no-battery colour, then clears the interior to the background, which leaves a
			// one-pixel outline.
			g.setColor(UiColorFactory.getColor(Color.BLACK,
					UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_NO_BATTERY));
			// Bout de batterie
			g.fillRect(batteryTopX, batteryTopY, batteryTopWidth, batteryTopHeight);
			// Partie boddy
			g.fillRect(batteryBoddyX, batteryBoddyY, batteryBoddyWidth, batteryBoddyHeight);
			// Background
			g.setColor(getBackgroundColor());
			g.fillRect(batteryInteriorX, batteryInteriorY, batteryInteriorWidth, batteryInteriorFullHeight);

		} else {
			// Bout de batterie
			g.setColor(getExteriorColor());
			g.fillRect(batteryTopX, batteryTopY, batteryTopWidth, batteryTopHeight);
			// Partie boddy
			g.fillRect(batteryBoddyX, batteryBoddyY, batteryBoddyWidth, batteryBoddyHeight);

			// While charging the level is not drawn. The interior is cleared, and the bolt appears
			// only when lighting_visible is true, so toggling setAcBlinking alternates an empty
			// interior with the bolt.
			if (isOnCharge()) {
				// Dessin des rectangles avec remplissage
				// On remet tout l'intérieur à la couleur de fond
				g.setColor(getBackgroundColor());
				g.fillRect(batteryInteriorX, batteryInteriorY, batteryInteriorWidth, batteryInteriorFullHeight);
				if (lighting_visible) {
					// L'éclair
					g.setColor(getInteriorColor());
					// The bolt is a six-point zigzag from the interior's top-right corner to its
					// bottom-left corner. For a 12 x 28 interior at (4, 8): thickness
					// (int)(12*0.33)=3, half-offset (int)1.98=1, middle y 8+14. This gives the
					// points (4,23), (7,23), (4,36), (16,21), (13,21) and (16,8).
					int[] xPoints = { batteryInteriorX,
							batteryInteriorX + (int) (batteryInteriorWidth * RATIO_LIGHTNING_THICKNESS),
							batteryInteriorX + BORDER_LIGHTNING, batteryInteriorX + batteryInteriorWidth,
							batteryInteriorX + batteryInteriorWidth
									- (int) (batteryInteriorWidth * RATIO_LIGHTNING_THICKNESS),
							batteryInteriorX + batteryInteriorWidth - BORDER_LIGHTNING };
					int[] yPoints = { batteryInteriorY + (int) (batteryInteriorFullHeight * 0.5)
							+ (int) (batteryInteriorWidth * RATIO_LIGHTNING_THICKNESS * 0.5),
							batteryInteriorY + (int) (batteryInteriorFullHeight * 0.5)
									+ (int) (batteryInteriorWidth * RATIO_LIGHTNING_THICKNESS * 0.5),
							batteryInteriorY + batteryInteriorFullHeight - BORDER_LIGHTNING,
							batteryInteriorY + (int) (batteryInteriorFullHeight * 0.5)
									- (int) (batteryInteriorWidth * RATIO_LIGHTNING_THICKNESS * 0.5),
							batteryInteriorY + (int) (batteryInteriorFullHeight * 0.5)
									- (int) (batteryInteriorWidth * RATIO_LIGHTNING_THICKNESS * 0.5),
							batteryInteriorY + BORDER_LIGHTNING };

					// Draws on a copy of the graphics so the antialiasing hints do not carry over
					// to other painting; the finally block disposes the copy even if filling
					// fails.
					Graphics2D g2d = (Graphics2D) g.create();
					try {

						Polygon polygon = new Polygon(xPoints, yPoints, 6);
						g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
						g2d.fill(polygon);
					} finally {
						g2d.dispose();
					}
				}
			} else {
				// NON chargé
				// Intérieur plein, puis la partie vide à la couleur de fond
				g.setColor(getInteriorColor());
				g.fillRect(batteryInteriorX, batteryInteriorY, batteryInteriorWidth, batteryInteriorFullHeight);
				g.setColor(getBackgroundColor());
				g.fillRect(batteryInteriorX, batteryInteriorY, batteryInteriorWidth,
						getBatteryInteriorHeight(batteryBoddyHeight));
			}
		}
	}

	/**
	 * Height of the empty top part: (100 - level) percent of the interior height, truncated. Level
	 * 75 with a 30-pixel body gives 25 * 0.01 * 28, about 7 pixels empty and 21 filled. Level 100
	 * gives 0, and level 0 empties the whole interior. The level is not clamped here.
	 */
	private int getBatteryInteriorHeight(int boddyHeight) {
		// 100% est égale au maximum moins les 2 bords
		return (int) ((100 - getBatteryLevel()) * 0.01 * (boddyHeight - 2 * BORDER_INT));
	}

	// ------------------------------------------------------
	// Les getters & setters
	// ------------------------------------------------------

	/**
	 * La batterie est-elle en mode lightning
	 * 
	 * @param lighting_visible
	 */
	public void setAcBlinking(boolean lighting_visible) {
		// This setter and the ones below call repaint, which only schedules a paint, so the change
		// shows on the next paint.
		this.lighting_visible = lighting_visible;
		this.repaint();
	}

	/**
	 * When false, paintComponent draws the empty shell instead of the battery, whatever the level
	 * or charge state.
	 */
	public void setBatteryBlicking(boolean battery_visible) {
		this.battery_visible = battery_visible;
		this.repaint();
	}

	/**
	 * @return the batteryLevel
	 */
	public int getBatteryLevel() {
		return batteryLevel;
	}

	/**
	 * @param batteryLevel the batteryLevel to set
	 */
	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
		this.repaint();
	}

	/**
	 * @return the onCharge
	 */
	public boolean isOnCharge() {
		return onCharge;
	}

	/**
	 * @param onCharge the onCharge to set
	 */
	public void setOnCharge(boolean onCharge) {
		this.onCharge = onCharge;
		this.repaint();
	}

	/**
	 * @return the exteriorColor
	 */
	private Color getExteriorColor() {
		return exteriorColor;
	}

	/**
	 * @param exteriorColor the exteriorColor to set
	 */
	private void setExteriorColor(Color exteriorColor) {
		this.exteriorColor = exteriorColor;
	}

	/**
	 * @return the interiorColor
	 */
	private Color getInteriorColor() {
		return interiorColor;
	}

	/**
	 * @param interiorColor the interiorColor to set
	 */
	private void setInteriorColor(Color interiorColor) {
		this.interiorColor = interiorColor;
	}

	/**
	 * @return the backgroundColor
	 */
	private Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * @param backgroundColor the backgroundColor to set
	 */
	private void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public EnumBatteryType getBatteryType() {
		return batteryType;
	}

	public void setBatteryType(EnumBatteryType battery_type) {
		this.batteryType = battery_type;
		// batteryType is assigned first. A null type then throws NullPointerException in the
		// switch, and any unlisted constant throws UnsupportedOperationException.
		switch (battery_type) {
		case EXTERNAL_BATTERY:
			setSmallBattery(false);
			setNoBattery(false);
			this.setVisible(true);
			break;
		case INTERNAL_BATTERY:
			setSmallBattery(true);
			setNoBattery(false);
			this.setVisible(true);
			break;
		// NO_BATTERY also hides the whole panel. The empty shell then shows only on a visible
		// panel, through setBatteryBlicking(false) or setNoBattery(true).
		case NO_BATTERY:
			setSmallBattery(false);
			setNoBattery(true);
			this.setVisible(false);
			break;
		default:
			throw new UnsupportedOperationException();
		}
		this.repaint();

	}

	/**
	 * Sur une batterie on a besoin de 2 couleurs l'interne et l'externe
	 * 
	 * @param level
	 * @param dark
	 */
	public void setBatteryColor(EnumBatteryLevelStatus level, boolean dark) {

		// FULL and NORMAL share the same colours. The dark flag changes only the outline colour;
		// the fill colour depends only on the level. Any other constant leaves both colours
		// unchanged but still repaints, and a null level throws NullPointerException.
		switch (level) {
		case FULL:
		case NORMAL:
			if (dark) {
				setExteriorColor(UiColorFactory.getColor(Color.GREEN,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_NORMAL));
			} else {
				setExteriorColor(UiColorFactory.getColor(Color.GREEN,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_NORMAL));
			}
			setInteriorColor(UiColorFactory.getColor(Color.GREEN,
					UiColorFactory.Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_NORMAL));
			break;
		case WARNING:
			if (dark) {
				setExteriorColor(UiColorFactory.getColor(Color.BLACK,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_WARNING));
			} else {
				setExteriorColor(UiColorFactory.getColor(Color.ORANGE,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_WARNING));
			}
			setInteriorColor(UiColorFactory.getColor(Color.ORANGE,
					UiColorFactory.Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_WARNING));
			break;
		case CRITICAL:
			if (dark) {
				setExteriorColor(UiColorFactory.getColor(Color.RED,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_CRITICAL));
			} else {
				setExteriorColor(UiColorFactory.getColor(Color.RED,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_CRITICAL));
			}
			setInteriorColor(UiColorFactory.getColor(Color.RED,
					UiColorFactory.Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_CRITICAL));
			break;
		case SHUTDOWN:
			if (dark) {
				setExteriorColor(UiColorFactory.getColor(Color.RED,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_DARK_LEVEL_SHUTDOWN));
			} else {
				setExteriorColor(UiColorFactory.getColor(Color.RED,
						UiColorFactory.Specific.HomeBattery.BatteryIcon.Exterior.EXTERIOR_LIGHT_LEVEL_SHUTDOWN));
			}
			setInteriorColor(UiColorFactory.getColor(Color.RED,
					UiColorFactory.Specific.HomeBattery.BatteryIcon.Interior.INTERIOR_LEVEL_SHUTDOWN));
			break;
		default:
			break;

		}
		this.repaint();
	}

	/**
	 * @return the smallBattery
	 */
	private boolean isSmallBattery() {
		return smallBattery;
	}

	/**
	 * @param smallBattery the smallBattery to set
	 */
	private void setSmallBattery(boolean smallBattery) {
		this.smallBattery = smallBattery;
	}

	/**
	 * @return the noBattery
	 */
	private boolean isNoBattery() {
		return noBattery;
	}

	/**
	 * @param noBattery the noBattery to set
	 */
	public void setNoBattery(boolean noBattery) {
		// This setter is public, unlike setSmallBattery, so callers can switch to the empty shell
		// without changing the type or the visibility.
		this.noBattery = noBattery;
		this.repaint();
	}

}
