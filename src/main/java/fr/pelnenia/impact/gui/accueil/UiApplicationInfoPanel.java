/*
 * Shows storage usage in a bordered panel: a button area, a colored swatch with a label and value
 * for used space and for free space, and a pie-style disk image. The constructor lays out the
 * components and then calls updateInfo. updateInfo reads total and free space from the IHAL,
 * derives used space, fills both value labels and redraws the disk. The value labels, image panel
 * and button panel are built lazily by getters, so the layout code and updateInfo share the same
 * instances. The disk is sized from the image panel's current size, so it gets a null image until
 * that panel has been laid out.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.util.EnumByteUnit;
import fr.m2m.hal.IHAL;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * This class <strong>UiApplicationInfoPanel</strong> is the panel where we
 * display information about storage space and a panel holding buttons.
 */
@SuppressWarnings("all")
public class UiApplicationInfoPanel extends JPanel {

	/** Color corresponding to free space. */
	private static final Color freeSpaceColor = new Color(50, 162, 38);
	/** Color corresponding to used space. */
	private static final Color usedSpaceColor = new Color(255, 153, 0);

	/**
	 * Value labels start as ": 0 Mo" and are overwritten by updateInfo.
	 */
	private ImpactLabel lblEspaceUtiliseValue;
	private ImpactLabel lblEspaceLibreValue;
	/**
	 * Receives the disk image that createSpaceDiskImage rebuilds on each updateInfo call.
	 */
	private ImpactImagePanel spaceRepartitionImagePanel;
	private JPanel pnlButtons;
	/**
	 * Only source of the storage figures; set once in the constructor.
	 */
	private final IHAL hal;

	/**
	 * Create the panel.
	 */
	public UiApplicationInfoPanel(IHAL pHal) {
		hal = pHal;
		// At this point the panel has no size yet, so the first updateInfo fills the labels but
		// passes a null image to the image panel.
		initComponents();
		updateInfo();
	}

	private void initComponents() {
		// **************************************************************************
		// CONFIGURATION OF MAIN PANEL
		// **************************************************************************
		setBorder(new LineBorder(Color.DARK_GRAY));
		final GridBagLayout gridBagLayout = new GridBagLayout();
		// Columns 1 to 6 are used: buttons (weight 1.0, so it absorbs extra width), swatch, label,
		// value, an unused column 5, and the image with a minimum of 80 px. Rows 0 and 3 carry
		// weight 1.0 and center the two 25 px rows of content vertically.
		gridBagLayout.columnWidths = new int[] { 0, 0, 0, 0, 0, 0, 80, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 25, 25, 0, 0 };
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
		setLayout(gridBagLayout);

		// **************************************************************************
		// BUTTON PANEL
		// **************************************************************************
		GridBagConstraints gbcButtonPanel = new GridBagConstraints();
		// Spans both content rows so the buttons sit beside the used and free lines.
		gbcButtonPanel.gridheight = 2;
		gbcButtonPanel.insets = new Insets(0, 5, 0, 5);
		gbcButtonPanel.fill = GridBagConstraints.HORIZONTAL;
		gbcButtonPanel.gridx = 1;
		gbcButtonPanel.gridy = 1;
		add(getPnlButtons(), gbcButtonPanel);

		// **************************************************************************
		// USED SPACE
		// **************************************************************************
		// Color panel
		final JPanel pnlUsedSpaceColor = UiPanelFactoryUtils.createBasicPanel();
		pnlUsedSpaceColor.setPreferredSize(new Dimension(10, 10));
		pnlUsedSpaceColor.setBackground(usedSpaceColor);
		pnlUsedSpaceColor.setBorder(new LineBorder(Color.DARK_GRAY, 1));
		GridBagConstraints gbcPnlUsedSpace = new GridBagConstraints();
		gbcPnlUsedSpace.insets = new Insets(0, 0, 5, 5);
		gbcPnlUsedSpace.fill = GridBagConstraints.HORIZONTAL;
		gbcPnlUsedSpace.gridx = 2;
		gbcPnlUsedSpace.gridy = 1;
		add(pnlUsedSpaceColor, gbcPnlUsedSpace);

		// Label
		final JLabel lblUsedSpace = UiLabelFactory
				.createLabelData(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LBL_USED_SPACE));
		lblUsedSpace.setForeground(Color.GRAY);
		GridBagConstraints gbcLblUsedSpace = new GridBagConstraints();
		gbcLblUsedSpace.anchor = GridBagConstraints.WEST;
		gbcLblUsedSpace.insets = new Insets(0, 0, 5, 5);
		gbcLblUsedSpace.gridx = 3;
		gbcLblUsedSpace.gridy = 1;
		add(lblUsedSpace, gbcLblUsedSpace);

		// Value
		GridBagConstraints gbcLblUsedSpaceValue = new GridBagConstraints();
		gbcLblUsedSpaceValue.anchor = GridBagConstraints.WEST;
		gbcLblUsedSpaceValue.insets = new Insets(0, 0, 5, 5);
		gbcLblUsedSpaceValue.gridx = 4;
		gbcLblUsedSpaceValue.gridy = 1;
		add(getLblEspaceUtiliseValue(), gbcLblUsedSpaceValue);

		// Space repartition image
		GridBagConstraints gbcImagePanel = new GridBagConstraints();
		// Spans rows 0 to 3, giving the disk the full panel height, and fills its cell.
		gbcImagePanel.gridheight = 4;
		gbcImagePanel.insets = new Insets(0, 0, 0, 7);
		gbcImagePanel.fill = GridBagConstraints.BOTH;
		gbcImagePanel.gridx = 6;
		gbcImagePanel.gridy = 0;
		add(getSpaceRepartitionImagePanel(), gbcImagePanel);

		// **************************************************************************
		// FREE SPACE
		// **************************************************************************
		// Color panel
		final JPanel pnlFreeSpaceColor = UiPanelFactoryUtils.createBasicPanel();
		pnlFreeSpaceColor.setPreferredSize(new Dimension(10, 10));
		pnlFreeSpaceColor.setBackground(freeSpaceColor);
		pnlFreeSpaceColor.setBorder(new LineBorder(Color.DARK_GRAY, 1));
		GridBagConstraints gbcPnlFreeSpace = new GridBagConstraints();
		gbcPnlFreeSpace.insets = new Insets(0, 0, 5, 5);
		gbcPnlFreeSpace.fill = GridBagConstraints.HORIZONTAL;
		gbcPnlFreeSpace.gridx = 2;
		gbcPnlFreeSpace.gridy = 2;
		add(pnlFreeSpaceColor, gbcPnlFreeSpace);

		// Label
		final JLabel lblFreeSpace = UiLabelFactory
				.createLabelData(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.LBL_FREE_SPACE));
		lblFreeSpace.setForeground(Color.GRAY);
		GridBagConstraints gbcLblFreeSpace = new GridBagConstraints();
		gbcLblFreeSpace.anchor = GridBagConstraints.WEST;
		gbcLblFreeSpace.insets = new Insets(0, 0, 5, 5);
		gbcLblFreeSpace.gridx = 3;
		gbcLblFreeSpace.gridy = 2;
		add(lblFreeSpace, gbcLblFreeSpace);

		// Value
		GridBagConstraints gbcLblFreeSpaceValue = new GridBagConstraints();
		gbcLblFreeSpaceValue.anchor = GridBagConstraints.WEST;
		gbcLblFreeSpaceValue.insets = new Insets(0, 0, 5, 5);
		gbcLblFreeSpaceValue.gridx = 4;
		gbcLblFreeSpaceValue.gridy = 2;
		add(getLblEspaceLibreValue(), gbcLblFreeSpaceValue);
	}

	private ImpactLabel getLblEspaceLibreValue() {
		if (lblEspaceLibreValue == null) {
			lblEspaceLibreValue = UiLabelFactory.createUnlocalizedLabelData(": " + 0 + " Mo");
			lblEspaceLibreValue.setForeground(Color.GRAY);
		}
		return lblEspaceLibreValue;
	}

	private ImpactLabel getLblEspaceUtiliseValue() {
		if (lblEspaceUtiliseValue == null) {
			lblEspaceUtiliseValue = UiLabelFactory.createUnlocalizedLabelData(": " + 0 + " Mo");
			lblEspaceUtiliseValue.setForeground(Color.GRAY);
		}
		return lblEspaceUtiliseValue;
	}

	private ImpactImagePanel getSpaceRepartitionImagePanel() {
		if (spaceRepartitionImagePanel == null) {
			spaceRepartitionImagePanel = UiPanelFactoryUtils.createImagePanel();
			spaceRepartitionImagePanel.setOpaque(false);
			spaceRepartitionImagePanel.setBorder(null);
		}
		return spaceRepartitionImagePanel;
	}

	private BufferedImage createSpaceDiskImage(double pSpacePercent) {
		int imgPnlWidth = getSpaceRepartitionImagePanel().getWidth();
		int imgPnlHeight = getSpaceRepartitionImagePanel().getHeight();

		int imageWidth, imageHeight;
		// A zero width or height means the image panel is not laid out yet, and the method returns
		// null.
		if (imgPnlWidth > 0 && imgPnlHeight > 0) {
			int ovalWidth, ovalHeight;

			// The radius is 85% of half the smaller side. For an 80x60 panel, 60 * 0.85 / 2 =
			// 25.5, truncated to 25.
			if (imgPnlWidth < imgPnlHeight) {
				ovalWidth = ovalHeight = (int)(imgPnlWidth * 0.85f / 2f);
			}
			else {
				ovalWidth = ovalHeight = (int)(imgPnlHeight * 0.85f / 2f);
			}
			// Radius of the shadow ring around the disk
			int outerRadius = ovalWidth;
			ovalWidth -= 2;
			ovalHeight -= 2;

			imageWidth = imgPnlWidth;
			imageHeight = imgPnlHeight;

			BufferedImage img = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2d = img.createGraphics();

			// Drawing antialiased circle
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Centers the disk: the top-left corner is the image center minus the radius, and the
			// size is the diameter.
			Ellipse2D circle = new Ellipse2D.Double(img.getWidth() / 2 - ovalWidth, img.getHeight() / 2 - ovalHeight, ovalWidth * 2, ovalHeight * 2);

			// Colored background
			g2d.setColor(freeSpaceColor);
			// The whole disk is painted in the free color first, and the used arc is painted over
			// part of it.
			g2d.fill(circle);

			// Drawing the used space circle
			g2d.setColor(new java.awt.Color(0, 0, 0, 100));
			// The arc starts at 90 degrees (12 o'clock), and a negative extent sweeps clockwise. A
			// fraction of 0.25 gives -90, a quarter from 12 to 3 o'clock. This translucent black
			// arc is drawn first as a shadow.
			g2d.fillArc(img.getWidth() / 2 - ovalWidth, img.getHeight() / 2 - ovalHeight,
					ovalWidth * 2, ovalHeight * 2, 90, -(int)(pSpacePercent * 360));

			// Colored used space
			g2d.setColor(usedSpaceColor);
			// The colored arc's box is moved 2 px right and made 2 px smaller, keeping the right
			// and top edges. A thin strip of the dark arc stays visible along the left and bottom.
			g2d.fillArc(img.getWidth() / 2 - ovalWidth + 2, img.getHeight() / 2 - ovalHeight,
					(ovalWidth - 1) * 2, (ovalHeight - 1) * 2, 90, -(int)(pSpacePercent * 360));

			// Same bounds as the disk; subtracted below so the ring excludes the disk.
			Ellipse2D maskCircle = new Ellipse2D.Double(img.getWidth() / 2 - ovalWidth, img.getHeight() / 2 - ovalHeight,
					ovalWidth * 2, ovalHeight * 2);

			// Reuses the circle shape, resized to the outer radius, as the outer edge of the
			// shadow ring.
			circle.setFrame(img.getWidth() / 2 - outerRadius, img.getHeight() / 2 - outerRadius,
					outerRadius * 2 - 1, outerRadius * 2 - 1);

			// Ring = outer circle minus disk, so the gradient fill never covers the disk.
			Area outsideCircleArea = new Area(circle);
			outsideCircleArea.subtract(new Area(maskCircle));

			// Alpha mask
			g2d.setPaint(
					new RadialGradientPaint(img.getWidth() / 2, img.getHeight() / 2, outerRadius, new float[] { .8f, 1.f },
							new java.awt.Color[] { java.awt.Color.BLACK, new java.awt.Color(0, 0, 0, 0) }));

			// The gradient is opaque black up to 80% of outerRadius and fades to transparent at
			// outerRadius. With a radius of 25, the fade runs from 20 to 25 px, and the ring (23
			// to 25 px) falls inside that fading band.
			g2d.fill(outsideCircleArea);

			// Drawing edge
			g2d.setColor(new java.awt.Color(0, 0, 0, 150));
			// The circle is reshaped a third time to the disk bounds, 1 px smaller, for the dark
			// outline.
			circle.setFrame(img.getWidth() / 2 - ovalWidth, img.getHeight() / 2 - ovalHeight, ovalWidth * 2 - 1, ovalHeight * 2 - 1);
			g2d.draw(circle);
			g2d.dispose();
			return img;
		}
		return null;
	}

	/**
	 * Fills the information to display (space repartition, free & used space).
	 */
	public void updateInfo() {
		// Used space is total minus free. If total and free are both 0, the ratio is 0/0 = NaN,
		// which the int cast in the arc extent turns into 0, so no arc is drawn.
		long totalSpace = hal.getStorageTotalSpace();
		long freeSpace = hal.getStorageFreeSpace();
		long usedSpace = totalSpace - freeSpace;

		// The values are formatted by EnumByteUnit.translateByteSize and replace the ": 0 Mo"
		// placeholders.
		getLblEspaceLibreValue().setLocalizedString(EnumByteUnit.translateByteSize(freeSpace));
		getLblEspaceUtiliseValue().setLocalizedString(EnumByteUnit.translateByteSize(usedSpace));

		// The fraction passed is used/total. For total 1000 and free 750, used is 250 and the
		// fraction is 0.25, giving a quarter arc.
		getSpaceRepartitionImagePanel().setImage(createSpaceDiskImage((double)usedSpace / totalSpace));
	}

	public JPanel getPnlButtons() {
		// The panel is empty here. It is public so other code can add buttons, and its FlowLayout
		// aligns left with a 5 px horizontal gap and no vertical gap.
		if (pnlButtons == null) {
			pnlButtons = new JPanel();
			pnlButtons.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
		}
		return pnlButtons;
	}
}
