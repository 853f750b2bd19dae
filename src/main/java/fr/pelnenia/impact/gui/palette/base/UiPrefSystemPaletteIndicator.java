/*
 * Draws a 200 by 25 colour bar for a colour map and shows it beside a label, a min/max indicator
 * panel and a configuration button. Each setter stores its value, forwards min, max or the
 * anti-symmetric mode to the indicator panel where it applies, and then calls refresh. refresh
 * rebuilds the bar image from the colour map's IndexColorModel and repaints the indicator. Each
 * bar pixel is a palette index: a fixed index outside the range, a rising gradient inside it, and
 * index 0 on the min and max columns. The anti-symmetric mode mirrors the range on both sides of
 * the centre column.
 */
package fr.pelnenia.impact.gui.palette.base;

import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactUnitLabel;
import fr.pelnenia.impact.imagerie.algo.common.ImageFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.util.palette.PaletteUtil;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Indicateur de palette avec ses valeurs min/max
 * 
 */
@SuppressWarnings("serial")
public class UiPrefSystemPaletteIndicator extends ABasePalette {

	/**
	 * Field initializers run before the constructor body, so the bundle is ready when the
	 * constructor builds the label text from it.
	 */
	private final IResourceBundle bundle = ResourceService.getDefault().getBundle();

	/** Indicateur des valeurs Min/Max **/
	private PaletteIndicatorPanel minMaxPanel;

	private JPanel minPanel;
	/**
	 * min and max are fractions of the bar width, multiplied by 200 to get columns; for example
	 * 0.25 gives column 50.
	 */
	private double min = 0;
	private JLabel lblMin;
	private ImpactUnitLabel lblUnitMin;
	private JPanel maxPanel;
	private double max = 1;
	private JLabel lblMax;
	private ImpactUnitLabel lblUnitMax;

	/**
	 * Assigned in the constructor and read by the lazy label getters, so those getters must not
	 * run before the constructor assigns it.
	 */
	private final Font indicatorFont;

	/**
	 * Column 2 of the layout is 200 wide and row 1 is 25 high, so the bar image fills its grid
	 * cell exactly.
	 */
	private final int PALETTE_DATA_WIDTH = 200;
	private final int PALETTE_DATA_HEIGHT = 25;

	/**
	 * The gradient spans palette indices 6 to 255 (250 values); index 0 is kept for the min and
	 * max marker columns.
	 */
	private final int PALETTE_DATA_MIN = 6;
	private final int PALETTE_DATA_MAX = 255;

	/**
	 * Replaced on every build, so it only ever holds the most recently generated pixels.
	 */
	private byte[] paletteData = null;

	private int index = 0;

	private ColorMap colorMap;

	private String key;

	private boolean antiSym;

	private boolean labelVisible = true;

	/** Propriété de l'étiquette **/
	private ILocalizedString lst = null;
	
	/** Bouton de configuration de la palette **/
	private JShapedButton btnConfigPalette;

	/**
	 * Constructeur
	 * 
	 * @param key
	 *            Clé pour l'étiquette
	 */
	public UiPrefSystemPaletteIndicator(IResourceBundleKey key) {
		super();

		// Initialisation de l'étiquette
		lst = new LocalizedString(this.bundle, key);
		indicatorFont = new Font("Arial", Font.PLAIN, 12);
		// Bordure de la palette
		getPanelPalette().setBorder(BorderFactory.createLineBorder(Color.BLACK));
		// Runs last, because the layout adds the label made from lst and the bordered palette
		// panel.
		initComponents();
	}

	/**
	 * Initialise la valeur de l'index numérique
	 * 
	 * @param index
	 *            Index numérique de la palette
	 */
	public void setIndex(int index) {
		this.index = index;
		refresh();
	}

	/**
	 * Met à jour l'image de la palette et les paramètres min/max
	 */
	public void refresh() {
		setImage(buildPalette());
		getMinMaxPanel().repaint();
	}

	/**
	 * Retourne la valeur de l'index numérique
	 * 
	 * @return Index numérique de la palette
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Retourne le bouton de configuration de la palette
	 * 
	 * @return Bouton de configuration
	 */
	public JShapedButton getBtnConfigPalette() {
		if(btnConfigPalette == null){
			// Created on first call, so initComponents and any caller share the same button.
			btnConfigPalette = UiButtonFactory.createImpactAutoSizedButton("optionsButtonSmall.png", 6);
		}
		return btnConfigPalette;
	}

	/**
	 * Construit l'image de la palette grace à son colorModel
	 * 
	 * @return Image de la palette
	 */
	private BufferedImage buildPalette() {
		final Color[] paletteFromColorMap = PaletteUtil.getPaletteFromColorMap(colorMap);
		final IndexColorModel indexColorModelFromPalette = PaletteUtil.getIndexColorModelFromPalette(paletteFromColorMap);
		// If there is no colour model, refresh passes a null image instead of throwing.
		if (indexColorModelFromPalette == null) {
			return null;
		}
		// Reads the current min, max and antiSym fields, so setters must store their value before
		// calling refresh.
		return buildPaletteImage(indexColorModelFromPalette, PALETTE_DATA_WIDTH, PALETTE_DATA_HEIGHT, getMin(), getMax(), isAntiSym());
	}

	/**
	 * Retourne l'indicateur des valeurs min/max
	 * 
	 * @return Indicateur des valeurs Min/Max
	 */
	public PaletteIndicatorPanel getMinMaxPanel() {
		if (minMaxPanel == null) {
			minMaxPanel = new PaletteIndicatorPanel();
		}
		return minMaxPanel;
	}

	/**
	 * Initialisation de l'interface graphique
	 */
	private void initComponents() {
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 90, 20, 200, 20, 50 };
		gridBagLayout.rowHeights = new int[] { 20, PALETTE_DATA_HEIGHT, 8 };
		gridBagLayout.columnWeights = new double[] { 0, 0, 0, 0, 0, 0, 0, 1.0 };
		gridBagLayout.rowWeights = new double[] { 0, 0 };
		setLayout(gridBagLayout);

		JLabel lblPreference = UiLabelFactory.createLabelParametre(lst);
		lblPreference.setHorizontalAlignment(SwingConstants.RIGHT);
		GridBagConstraints gbc_lblPreference = new GridBagConstraints();
		gbc_lblPreference.fill = GridBagConstraints.CENTER;
		gbc_lblPreference.anchor = GridBagConstraints.EAST;
		gbc_lblPreference.gridx = 0;
		gbc_lblPreference.gridy = 1;
		add(lblPreference, gbc_lblPreference);

		// The indicator sits in row 0 of the same column as the bar in row 1, so its min/max marks
		// line up with the bar columns.
		GridBagConstraints gbc_minMaxPanel = new GridBagConstraints();
		gbc_minMaxPanel.fill = GridBagConstraints.BOTH;
		gbc_minMaxPanel.gridx = 2;
		gbc_minMaxPanel.gridy = 0;
		gbc_minMaxPanel.gridwidth = 1;
		add(getMinMaxPanel(), gbc_minMaxPanel);

		GridBagConstraints gbc_panelPalette = new GridBagConstraints();
		gbc_panelPalette.fill = GridBagConstraints.BOTH;
		gbc_panelPalette.gridx = 2;
		gbc_panelPalette.gridy = 1;
		gbc_panelPalette.gridwidth = 1;
		add(getPanelPalette(), gbc_panelPalette);
		
		// Spans all three rows of the last column and is anchored to the bottom of that span.
		GridBagConstraints constraintBtn = new GridBagConstraints();
		constraintBtn.anchor = GridBagConstraints.SOUTH;
		constraintBtn.gridx = 4;
		constraintBtn.gridy = 0;
		constraintBtn.gridheight = 3;		
		add(getBtnConfigPalette(), constraintBtn);
		
		
	}

	/**
	 * Initialise le formatteur de l'indicateur min/max
	 * 
	 * @param formatter
	 *            Formatteur
	 */
	public void setFormatter(IUnitFormatter formatter) {
		getMinMaxPanel().setFormatter(formatter);
	}

	/**
	 * Retourne le formatteur
	 * 
	 * @return Formatteur
	 */
	public IUnitFormatter getFormatter() {
		return getMinMaxPanel().getFormatter();
	}

	public JLabel getLblMin() {
		if (lblMin == null) {
			lblMin = UiLabelFactory.createUnlocalizedLabelData("");
			lblMin.setOpaque(false);
			lblMin.setFont(indicatorFont);
			lblMin.setForeground(Color.BLACK);
		}
		return lblMin;
	}

	/**
	 * Places the max value label and its unit label side by side on a transparent panel;
	 * getMinPanel does the same for min.
	 */
	public JPanel getMaxPanel() {
		if (maxPanel == null) {
			maxPanel = new JPanel();
			maxPanel.setOpaque(false);
			maxPanel.setLayout(new FlowLayout());
			maxPanel.add(getLblMax());
			maxPanel.add(getLblUnitMax());			
		}
		return maxPanel;
	}
	
	public JPanel getMinPanel() {
		if (minPanel == null) {
			minPanel = new JPanel();
			minPanel.setOpaque(false);
			minPanel.setLayout(new FlowLayout());
			minPanel.add(getLblMin());
			minPanel.add(getLblUnitMin());			
		}
		return minPanel;
	}

	public JLabel getLblMax() {
		if (lblMax == null) {
			lblMax = UiLabelFactory.createUnlocalizedLabelData("");
			lblMax.setOpaque(false);
			lblMax.setFont(indicatorFont);
			lblMax.setForeground(Color.BLACK);
		}
		return lblMax;
	}

	public ImpactUnitLabel getLblUnitMax() {
		if (lblUnitMax == null) {
			// The unit label is built with five units: decibel, percent, inch, millimetre and
			// microseconds.
			lblUnitMax = new ImpactUnitLabel(EnumUnit.DECIBEL, EnumUnit.PERCENT, EnumUnit.INCH, EnumUnit.MILIMETER, EnumUnit.MICROSECONDS);
			lblUnitMax.setForeground(Color.BLACK);
		}
		return lblUnitMax;
	}

	public ImpactUnitLabel getLblUnitMin() {
		if (lblUnitMin == null) {
			lblUnitMin = new ImpactUnitLabel(EnumUnit.DECIBEL, EnumUnit.PERCENT, EnumUnit.INCH, EnumUnit.MILIMETER, EnumUnit.MICROSECONDS);
			lblUnitMin.setForeground(Color.BLACK);
		}
		return lblUnitMin;
	}

	/**
	 * Copies the generated array into the image raster; the array holds 200 * 25 = 5000 bytes,
	 * stored row by row.
	 */
	private BufferedImage buildPaletteImage(IndexColorModel icm, final int width, final int height, final double min, final double max,
			final boolean antiSym) {
		// Byte palette image
		final BufferedImage bufferedImage = ImageFactory.createByteIndexedImage(width, height, icm);
		// Get data buffer
		final DataBuffer dataBuffer = bufferedImage.getRaster().getDataBuffer();
		// Get data buffer data
		final byte[] pixels = ((DataBufferByte) dataBuffer).getData();
		// Palette
		if (antiSym) {
			final byte[] paletteData1 = getPaletteAntiSymData(min, max);
			System.arraycopy(paletteData1, 0, pixels, 0, pixels.length);
		} else {
			final byte[] paletteData2 = getPaletteData(min, max);
			System.arraycopy(paletteData2, 0, pixels, 0, pixels.length);
		}
		// Return image
		return bufferedImage;
	}

	/**
	 * For min 0.25 and max 0.75: range is 100, posMin is 50 and posMax is 149. Columns 0 to 49 get
	 * index 6, column 50 gets 0 and columns 51 to 148 rise by 2.5 per column. Column 51 gets 6 and
	 * column 148 about 249. Column 149 gets 0, and columns 150 to 199 get byte 0xFF.
	 */
	private byte[] getPaletteData(final double minV, final double maxV) {
		// Range
		final float range = (float) (PALETTE_DATA_WIDTH * (maxV - minV));
		// Position min
		int posMin = (int) (PALETTE_DATA_WIDTH * minV);
		// posMin and posMax are clamped to the columns of the bar, [0, 199].
		if (posMin < 0) {
			posMin = 0;
		} else if (posMin > PALETTE_DATA_WIDTH - 1) {
			posMin = PALETTE_DATA_WIDTH - 1;
		}
		// Position max
		int posMax = (int) (PALETTE_DATA_WIDTH * maxV) - 1;
		if (posMax < 0) {
			posMax = 0;
		} else if (posMax > PALETTE_DATA_WIDTH - 1) {
			posMax = PALETTE_DATA_WIDTH - 1;
		}
		paletteData = new byte[PALETTE_DATA_WIDTH * PALETTE_DATA_HEIGHT];
		// Initialization
		int currentPos = PALETTE_DATA_MIN;
		int currentIndex = PALETTE_DATA_MIN;
		float currentIndexF = PALETTE_DATA_MIN;
		final float range1F = PALETTE_DATA_MAX - PALETTE_DATA_MIN + 1;
		// Spreads the 250 gradient indices over the range in columns. When max equals min the
		// increment is infinite, but posMax then lies at or before posMin + 1, so the gradient
		// loop does not run.
		final float indexIncrement = range1F / range;
		int indexPix = PALETTE_DATA_MIN;
		// Before min
		for (int col = 0; col < posMin; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
		}
		// At min
		for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
			// The marker columns are written after the neighbouring fills, so they stay at index
			// 0.
			paletteData[posMin + row * PALETTE_DATA_WIDTH] = (byte) 0;
		}
		// After min, before max
		for (int col = posMin + 1; col < posMax; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
			// Pass to next index
			currentIndexF += indexIncrement;
			// Adding 0.5 before truncating rounds the running float index to the nearest integer.
			currentIndex = (int) (currentIndexF + 0.5);
			currentPos++;
			indexPix = currentIndex;
		}
		// At max
		for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
			paletteData[posMax + row * PALETTE_DATA_WIDTH] = (byte) 0;
		}
		// -1 becomes byte 0xFF, which the byte-indexed image reads as index 255, the last palette
		// entry.
		indexPix = -1;
		// After max
		for (int col = posMax + 1; col < PALETTE_DATA_WIDTH; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
		}
		return paletteData;
	}

	/**
	 * Splits the bar at column 100. The left range comes from 1 - max and 1 - min and the right
	 * from 1 + min and 1 + max, so the two ranges mirror each other about the centre. For min 0.2
	 * and max 0.6 the left range is columns 40 to 79 and the right range is columns 120 to 159.
	 */
	private byte[] getPaletteAntiSymData(final double minV, final double maxV) {
		// Range
		final float range = (float) (PALETTE_DATA_WIDTH * (maxV - minV));
		final int halfPaletteWidth = PALETTE_DATA_WIDTH / 2;
		// Position min left
		int posMinL = (int) (halfPaletteWidth * (1. - maxV));
		// Left positions are clamped to columns 0 to 100 and right positions to 100 to 199, so
		// each side stays in its half.
		if (posMinL < 0) {
			posMinL = 0;
		} else if (posMinL > halfPaletteWidth) {
			posMinL = halfPaletteWidth;
		}
		// Position max left
		int posMaxL = (int) (halfPaletteWidth * (1. - minV)) - 1;
		if (posMaxL < 0) {
			posMaxL = 0;
		} else if (posMaxL > halfPaletteWidth) {
			posMaxL = halfPaletteWidth;
		}
		// Position min right
		int posMinR = (int) (halfPaletteWidth * (1. + minV));
		if (posMinR < halfPaletteWidth) {
			posMinR = halfPaletteWidth;
		} else if (posMinR > PALETTE_DATA_WIDTH - 1) {
			posMinR = PALETTE_DATA_WIDTH - 1;
		}
		// Position max right
		int posMaxR = (int) (halfPaletteWidth * (1. + maxV)) - 1;
		if (posMaxR < halfPaletteWidth) {
			posMaxR = halfPaletteWidth;
		} else if (posMaxR > PALETTE_DATA_WIDTH - 1) {
			posMaxR = PALETTE_DATA_WIDTH - 1;
		}
		paletteData = new byte[PALETTE_DATA_WIDTH * PALETTE_DATA_HEIGHT];
		// Initialization
		int currentPos = PALETTE_DATA_MIN;
		int currentIndex = PALETTE_DATA_MIN;
		float currentIndexF = PALETTE_DATA_MIN;
		// range1F is -250, so indexIncrement is negative and the subtraction below makes the index
		// rise. With a range of 80 it rises by 3.125 per column.
		final float range1F = PALETTE_DATA_MIN - PALETTE_DATA_MAX - 1;
		final float indexIncrement = range1F / range;
		int indexPix = PALETTE_DATA_MIN;
		// Left
		// Before min
		for (int col = 0; col < posMinL; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
		}
		// At min
		for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
			paletteData[posMinL + row * PALETTE_DATA_WIDTH] = (byte) 0;
		}
		// After min, before max
		for (int col = posMinL + 1; col < posMaxL; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
			// Pass to next index
			currentIndexF -= indexIncrement;
			currentIndex = (int) (currentIndexF + 0.5);
			currentPos++;
			indexPix = currentIndex;
		}
		// At max
		for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
			paletteData[posMaxL + row * PALETTE_DATA_WIDTH] = (byte) 0;
		}
		// After max, before min
		for (int col = posMaxL + 1; col < posMinR; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
		}
		// At min
		for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
			paletteData[posMinR + row * PALETTE_DATA_WIDTH] = (byte) 0;
		}
		// After min, before max
		for (int col = posMinR + 1; col < posMaxR; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
			// Pass to next index
			currentIndexF -= indexIncrement;
			currentIndex = (int) (currentIndexF + 0.5);
			currentPos++;
			indexPix = currentIndex;
		}
		// At max
		for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
			paletteData[posMaxR + row * PALETTE_DATA_WIDTH] = (byte) 0;
		}
		// Unlike the gradient steps, this value is truncated, not rounded. In the 0.2 to 0.6
		// example the running value is 243.5, so columns 160 to 199 get 243.
		indexPix = (int) currentIndexF;
		// After max
		for (int col = posMaxR + 1; col < PALETTE_DATA_WIDTH; col++) {
			for (int row = 0; row < PALETTE_DATA_HEIGHT; row++) {
				paletteData[col + row * PALETTE_DATA_WIDTH] = (byte) indexPix;
			}
		}
		return paletteData;
	}

	/**
	 * The key is stored and the image rebuilt, but buildPalette does not read the key.
	 */
	public void setKey(String key) {
		this.key = key;
		refresh();
		repaint();
	}

	public String getKey() {
		return key;
	}

	public ColorMap getColorMap() {
		return colorMap;
	}

	public void setColorMap(ColorMap colorMap) {
		this.colorMap = colorMap;
		refresh();
		repaint();
	}

	public void setAntiSym(boolean antiSym) {
		this.antiSym = antiSym;
		// The indicator panel gets the new mode before refresh repaints it.
		getMinMaxPanel().setAntiSym(antiSym);
		refresh();
		repaint();
	}

	public boolean isAntiSym() {
		return antiSym;
	}

	public void setMin(double min) {
		this.min = min;
		// The value reaches the indicator panel before refresh repaints it; setMax follows the
		// same order.
		getMinMaxPanel().setMin(min);
		refresh();
	}

	public double getMin() {
		return min;
	}

	public void setMax(double max) {
		this.max = max;
		getMinMaxPanel().setMax(max);
		refresh();
	}

	public double getMax() {
		return max;
	}

	public boolean getLabelVisible() {
		return labelVisible;
	}

	/**
	 * Creates the four value and unit labels if they do not yet exist, so this can be called
	 * before the min and max panels are built.
	 */
	public void setLabelVisible(boolean labelVisible) {
		this.labelVisible = labelVisible;
		getLblMax().setVisible(labelVisible);
		getLblMin().setVisible(labelVisible);
		getLblUnitMax().setVisible(labelVisible);
		getLblUnitMin().setVisible(labelVisible);
	}
}
