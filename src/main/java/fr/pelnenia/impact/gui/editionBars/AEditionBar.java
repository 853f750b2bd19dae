/*
 * Abstract Swing panel for an edition bar: a left column holding a mode selector, a center matrix
 * panel for fields and a right column holding cancel and OK buttons, arranged with BorderLayout.
 * The constructor only creates and places the three empty panels; initIHM then fills the side
 * columns through the lazily created Box and button getters, which keep their instances in fields.
 * Subclasses report their mode through getEditionMode and can build labelled field groups for the
 * center with the static and instance box helpers. paintComponent redraws a layered background on
 * every paint, and its curves are computed from the current widths of the side panels.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.label.ImpactLabel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.gui.tools.MessagePopupYesNo;
import fr.pelnenia.impact.presenter.controle.acquisition.UiAcquisitionDepartPr;
import fr.pelnenia.impact.presenter.editionBars.UiMenuModePopupPr;
import fr.pelnenia.impact.presenter.tools.APresenter;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboboxMultiLabel;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.APanelEx;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Abstract Edition Bar
 */
public abstract class AEditionBar extends APanelEx {

	/**
	 * Used as the inset around painted shapes, as the size of the stripe texture tile and,
	 * subtracted from CORNER, as the 10 px top padding of the side columns.
	 */
	public static final int BORDER = 5;
	public static final Insets INSETS = new Insets(BORDER, BORDER, BORDER, BORDER);

	/**
	 * Curve size of every rounded corner in the painted shapes.
	 */
	public static final int CORNER = 15;
	/**
	 * Used for both the settings button's height and its preferred square size of 48 x 48.
	 */
	public static final int BUTTON_HEIGHT = 48;

	/**
	 * White at alpha 63 of 255, painted first so every later layer covers it except where the
	 * shadow shape is the only fill.
	 */
	private static final Paint SHADOW_COLOR_PAINT = new Color(255, 255, 255, 63);
	private static final Paint OUTLINE_COLOR_PAINT = new Color(96, 109, 112);
	/**
	 * The gradient runs from y 0 to y 100, so over the preferred height of 95 nearly the whole
	 * gradient is visible.
	 */
	private static final Paint FORM_GRADIENT_PAINT = new GradientPaint(0f, 0f, new Color(232, 232, 232), 0f, 100, new Color(242, 242, 242));

	// striped texture of the control area
	private static final Paint CONTROL_TEXTURE_PAINT;
	/**
	 * Solid fill of the outer control shape; it shows only as the 2 px rim the texture does not
	 * cover.
	 */
	private static final Paint CONTROL_COLOR_PAINT;
	/**
	 * Black at alpha 15 fading to fully transparent by y 100, laid over the texture to darken the
	 * top of the control area.
	 */
	private static final Paint CONTROL_GRADIENT_PAINT;

	/**
	 * The widths of these side panels are read at paint time, so the painted shapes follow
	 * whatever width the layout gives them.
	 */
	public final JPanel leftPanel;
	public final ImpactMatrixPanel centerPanel;
	public final JPanel rightPanel;

	/**
	 * Created on first use by the matching getter, which returns the same instance afterwards
	 * unless the public field is reassigned.
	 */
	public Box selectorBox;
	public Box formBox;
	public Box buttonBox;
	
	private ImpactComboboxMultiLabel<EditionMode> functionSelector;
	private JShapedButton settingsButton;
	private JShapedButton cancelButton;
	private JShapedButton okButton;
	private MessagePopupYesNo confirmPopup;

	public final int[] rows = {22, 20, 20, 14};


	static {
		// striped texture of the control area
		Rectangle rect = new Rectangle(BORDER, BORDER);
		// A 5 x 5 tile, the smallest repeating unit of the stripe pattern.
		BufferedImage image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();

		g.setColor(UiColorFactory.Specific.Background.BRIGHTER_GRADIENT);
		g.fill(rect);

		g.setColor(UiColorFactory.Specific.Background.STRIPED_PATTERN);
		// Draws one diagonal from (0, 4) to (4, 0); tiling this repeatedly yields continuous
		// diagonal stripes.
		g.drawLine(0, rect.width - 1, rect.height - 1, 0);
		// Anchoring the tile at (0, 0) keeps the stripes aligned to the component's origin rather
		// than to each shape.
		CONTROL_TEXTURE_PAINT = new TexturePaint(image, rect);

		CONTROL_COLOR_PAINT = new Color(145, 158, 161);
		CONTROL_GRADIENT_PAINT = new GradientPaint(0f, 0f, new Color(0, 0, 0, 15), 0f, 100, new Color(0, 0, 0, 0));

	}

	/**
	 * Implemented by each concrete bar to report which edition mode it edits.
	 */
	public abstract EditionMode getEditionMode();

	/**
	 * Constructor AEditionBar
	 */
	public AEditionBar() {
		super();
		// A preferred width of 0 leaves the width to the parent layout; only the height of 95 is
		// requested.
		this.setPreferredSize(new Dimension(0, 95));
		this.setLayout(new BorderLayout());

		this.leftPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		this.add(leftPanel, BorderLayout.WEST);
		this.centerPanel = new ImpactMatrixPanel();
		this.add(centerPanel, BorderLayout.CENTER);
		this.rightPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		this.add(rightPanel, BorderLayout.EAST);

		// Not opaque, so any pixel none of the painted shapes covers shows the parent behind it.
		this.setOpaque(false);
	}

	public ImpactMatrixPanel getCenterPanel() {
		return centerPanel;
	}

	@Override
	public void initIHM() {

		// selector
		Box selectorVBox = new Box(BoxLayout.Y_AXIS);
		this.leftPanel.setLayout(new BorderLayout());
		this.leftPanel.add(selectorVBox);
		// The top padding is CORNER - BORDER = 10 px, which starts the content below the painted
		// rounded top edge.
		selectorVBox.setBorder(new EmptyBorder(CORNER - BORDER, 15, 5, 15));
		selectorVBox.add(Box.createVerticalGlue());
		selectorVBox.add(getSelectorBox());
		selectorVBox.add(Box.createVerticalGlue());

		// button
		Box buttonVBox = new Box(BoxLayout.Y_AXIS);
		this.rightPanel.setLayout(new BorderLayout());
		this.rightPanel.add(buttonVBox);
		buttonVBox.setBorder(new EmptyBorder(CORNER - BORDER, 15, 5, 15));
		buttonVBox.add(Box.createVerticalGlue());
		buttonVBox.add(getButtonBox());
		buttonVBox.add(Box.createVerticalGlue());

		// selector box panel
		Box selectorVBox2 = getSelectorBox();
		selectorVBox2.add(Box.createHorizontalStrut(5));
		Box selectorPanel2 = new Box(BoxLayout.Y_AXIS);
		// 10 px struts above and below keep the selector clear of the curved top and bottom of the
		// control area.
		selectorPanel2.add(Box.createVerticalStrut(CORNER - BORDER));
		JPanel functionPanel = UiPanelFactoryUtils.createNonOpaquePanel();
		functionPanel.setLayout(new BorderLayout(15, 15));
		functionPanel.add(getFunctionSelector());
		selectorPanel2.add(functionPanel);
		selectorPanel2.add(Box.createVerticalStrut(CORNER - BORDER));
		selectorVBox2.add(selectorPanel2);
		selectorVBox2.add(Box.createHorizontalStrut(5));

		// button box panel
		Box buttonVBox2 = getButtonBox();
		// The order places Cancel on the left and OK on the right with 5 px between them.
		buttonVBox2.add(getCancelButton());
		buttonVBox2.add(Box.createHorizontalStrut(5));
		buttonVBox2.add(getOkButton());
	}

	/**
	 * Final so subclasses cannot replace the lazy creation; every call after the first returns the
	 * same Box.
	 */
	public final Box getSelectorBox() {
		if (null == this.selectorBox) {
			this.selectorBox = new Box(BoxLayout.X_AXIS);
		}
		return this.selectorBox;
	}

	public final Box getFormBox() {
		if (null == this.formBox) {
			this.formBox = new Box(BoxLayout.X_AXIS);
		}
		return this.formBox;
	}

	public final Box getButtonBox() {
		if (null == this.buttonBox) {
			this.buttonBox = new Box(BoxLayout.X_AXIS);
		}
		return this.buttonBox;
	}

	/**
	 * Uses a default component column width of 50.
	 */
	public JPanel createCenterBox(JSeparator separator, JLabel label, JComponent... componentList) {
		return createCenterBox(separator, 50, label, componentList);
	}

	/**
	 * Five columns: 2 px for the separator, BORDER, componentWidth, 10, BORDER; the separator
	 * spans rows 0 and 1 in column 0, the label sits in row 0 from column 2, and the components
	 * follow in row 1.
	 */
	public JPanel createCenterBox(JSeparator separator, int componentWidth, JLabel label, JComponent... componentList) {
		
		int[] columns = {2, BORDER, componentWidth, 10, BORDER};
		int[] minColumns = {0, 0, 0};
		double[] columnWeight = {0d, Double.MIN_VALUE, 0d, 0d, Double.MIN_VALUE};
		double[] minColumnsWeights = {0d, 0d, 0d};

		ImpactMatrixPanel panel = new ImpactMatrixPanel(columns, minColumns, columnWeight, minColumnsWeights);
		
		panel.setDefaultInsets(new Insets(0, 5, 2, 0));
		
		if (null != separator) {
			panel.addComponent(separator, 0, 0, 1, 2, GridBagConstraints.WEST, GridBagConstraints.VERTICAL);
		}

		if (null != label) {
			label.setHorizontalAlignment(SwingConstants.LEFT);
			// The label spans as many columns as there are components, so it stretches over all of
			// them.
			panel.addComponent(label, 2, 0, componentList.length, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		}

		// Pre-increment puts the first component in column 2, under the label; with two components
		// they fill columns 2 and 3.
		int col = 1;
		for (JComponent component : componentList) {
			panel.addComponent(component, ++col, 1, 1, 1, GridBagConstraints.CENTER);
		}
		return panel;
	}

	public JPanel createLeftBox(JLabel label, JComponent... componentList) {
		// Default insets are 5 px on top, left and bottom and none on the right.
		return createLeftBox(new Insets(5, 5, 5, 0), label, componentList);
	}

	public JPanel createLeftBox(Insets insets, JLabel label, JComponent... componentList) {
		return createLeftBox(insets, 50, label, componentList);
	}

	/**
	 * Like createCenterBox without a separator column, so the label and the first component both
	 * start at column 1; two components land in columns 1 and 2.
	 */
	public JPanel createLeftBox(Insets insets, int componentWidth, JLabel label, JComponent... componentList) {
		int[] columns = {BORDER, componentWidth, 10, BORDER};
		int[] minColumns = {0, 0, 0};
		// Only the last column gets a nonzero weight, the mirror of createRightBox, where only the
		// first column does.
		double[] columnWeight = {0, 0, 0, Double.MIN_VALUE};
		double[] minColumnsWeights = {0, 0, 0};
		ImpactMatrixPanel panel = new ImpactMatrixPanel(columns, minColumns, columnWeight, minColumnsWeights);
		panel.setDefaultInsets(insets);

		if (null != label) {
			label.setHorizontalAlignment(SwingConstants.LEFT);
			panel.addComponent(label, 1, 0, componentList.length, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		}

		int col = 0;
		for (JComponent component : componentList) {
			panel.addComponent(component, ++col, 1, 1, 1, GridBagConstraints.CENTER);
		}

		return panel;
	}

	/**
	 * Same layout as createLeftBox with its default insets and width 50, but the weight sits on
	 * the first column instead of the last.
	 */
	public JPanel createRightBox(JLabel label, JComponent... componentList) {
		int[] columns = {BORDER, 50, 10, BORDER};
		int[] minColumns = {0, 0, 0};
		double[] columnWeight = {Double.MIN_VALUE, 0, 0, 0};
		double[] minColumnsWeights = {0, 0, 0};
		ImpactMatrixPanel panel = new ImpactMatrixPanel(columns, minColumns, columnWeight, minColumnsWeights);
		panel.setDefaultInsets(new Insets(5, 5, 5, 0));

		if (null != label) {
			label.setHorizontalAlignment(SwingConstants.LEFT);
			panel.addComponent(label, 1, 0, componentList.length, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH);
		}

		int col = 0;
		for (JComponent component : componentList) {
			panel.addComponent(component, ++col, 1, 1, 1, GridBagConstraints.CENTER);
		}

		return panel;
	}

	/**
	 * Unlike the other box helpers, label is required here: it is dereferenced without a null
	 * check, so null throws NullPointerException. labelPos picks the label's column in row 0, and
	 * the components take row 1 from column 1.
	 */
	public static JPanel createFieldPanel(JLabel label, int labelPos, JComponent... componentList) {
		// Column widths 5, 15 and 20 with minimum widths 15 and 45 for the first two.
		int[] columns = {BORDER, BORDER + 10, BORDER + 15};
		int[] minColumns = {BORDER + 10, BORDER + 40};
		ImpactMatrixPanel panel = new ImpactMatrixPanel(columns, minColumns);
		panel.setDefaultInsets(new Insets(0, 0, 0, 0));

		label.setHorizontalAlignment(SwingConstants.CENTER);
		panel.addComponent(label, labelPos, 0, 1, 1, GridBagConstraints.CENTER);

		int col = 0;
		for (JComponent component : componentList) {
			panel.addComponent(component, ++col, 1, 1, 1, GridBagConstraints.CENTER);
		}

		return panel;
	}

	/**
	 * Vertical glue above and below centers the selector vertically; horizontal glue before it
	 * pushes it to the right, with 10 px struts on both sides.
	 */
	public static JPanel createSelectorPanel(JComponent selector) {
		JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(Box.createVerticalGlue());
		JPanel p = UiPanelFactoryUtils.createNonOpaquePanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(Box.createHorizontalStrut(10));
		p.add(Box.createHorizontalGlue());
		p.add(selector);
		p.add(Box.createHorizontalStrut(10));
		panel.add(p);
		panel.add(Box.createVerticalGlue());
		return panel;
	}

	public static JSeparator createFieldSeperator() {
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		// Caps the maximum width at the preferred width while keeping the maximum height, so a
		// BoxLayout can stretch the separator vertically but never widen it.
		separator.setMaximumSize(new Dimension(separator.getPreferredSize().width, separator.getMaximumSize().height));
		return separator;
	}

	@Override
	public void paintComponent(Graphics g) {
		// Painting on a copy keeps the antialiasing hint from leaking into the graphics used for
		// child components; the copy is released in finally even if a shape throws.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			// Layers are filled in this order, each covering the previous one: shadow, dark
			// outline, light form, control color, stripe texture, then a darkening gradient over
			// the control.
			Shape shadowShape = buildShadowShape();
			g2.setPaint(SHADOW_COLOR_PAINT);
			g2.fill(shadowShape);

			// The outline union reaches 1 px past each side panel and starts at y 9 across the
			// full width. The form rectangle starts at y 10, so a 1 px dark line stays visible
			// along the top of the center area.
			Shape outlineShape = buildOutlineShape();
			g2.setPaint(OUTLINE_COLOR_PAINT);
			g2.fill(outlineShape);

			Shape formShape = buildFormShape();
			g2.setPaint(FORM_GRADIENT_PAINT);
			g2.fill(formShape);

			// The outer control shape is a U around the center: both side columns from y 5 down,
			// joined by a 5 px strip along the bottom. The inner shape is the same path pulled 2
			// px inward, so the control color shows as a thin rim around the texture.
			Shape controlOutShape = buildControlOutShape();
			Shape controlInShape = buildControlInShape();

			g2.setPaint(CONTROL_COLOR_PAINT);
			g2.fill(controlOutShape);

			g2.setPaint(CONTROL_TEXTURE_PAINT);
			g2.fill(controlInShape);

			g2.setPaint(CONTROL_GRADIENT_PAINT);
			g2.fill(controlOutShape);

		} finally {
			g2.dispose();
		}
	}

	// shadow shape: curves down around the left and right panels
	private Shape buildShadowShape() {
		// Covers the whole panel except a 5 px deep dip above the center. For example, with a left
		// panel 200 px wide the top edge runs flat at y 0 to x 190, then curves down to (220, 5).
		GeneralPath gp = new GeneralPath();

		gp.moveTo(0f, 0f);
		gp.lineTo(this.leftPanel.getWidth() - (CORNER) + BORDER, 0f);
		gp.curveTo(this.leftPanel.getWidth() + BORDER, 0f, this.leftPanel.getWidth() + BORDER, BORDER, this.leftPanel.getWidth() + BORDER + CORNER, BORDER);

		// The right end mirrors the left curve, measured from the right panel's width back from
		// the full component width.
		gp.lineTo(this.getWidth() - (this.rightPanel.getWidth() + BORDER + CORNER), BORDER);
		gp.curveTo(this.getWidth() - (this.rightPanel.getWidth() + BORDER), BORDER, this.getWidth() - (this.rightPanel.getWidth() + BORDER), 0f, this.getWidth() - (this.rightPanel.getWidth() - CORNER + BORDER), 0f);

		gp.lineTo(this.getWidth(), 0f);
		gp.lineTo(this.getWidth(), this.getHeight());
		gp.lineTo(0f, this.getHeight());
		gp.closePath();

		return gp;
	}

	private Shape buildOutlineShape() {
		GeneralPath gp = new GeneralPath();

		gp.moveTo(0f, 4f);
		gp.lineTo((float) (this.leftPanel.getWidth() - CORNER + 1), 4f);
		gp.quadTo((float) (this.leftPanel.getWidth() + 1), 4f, (float) (this.leftPanel.getWidth() + 1), (float) (CORNER + 4));
		gp.lineTo((float) (this.leftPanel.getWidth() + 1), this.getHeight());
		gp.lineTo(0f, this.getHeight());
		gp.closePath();

		Rectangle r1 = new Rectangle(0, 9, this.getWidth(), this.getHeight() - 9);

		GeneralPath gp2 = new GeneralPath();

		gp2.moveTo(this.getWidth() - (this.rightPanel.getWidth() + 1), CORNER + 4f);
		gp2.quadTo(this.getWidth() - (this.rightPanel.getWidth() + 1), 4f, this.getWidth() - (this.rightPanel.getWidth() - CORNER + 1), 4f);

		gp2.lineTo(this.getWidth(), 4);
		gp2.lineTo(this.getWidth(), this.getHeight());
		gp2.lineTo(this.getWidth() - (this.rightPanel.getWidth() + 1), this.getHeight());
		gp2.closePath();

		Area a = new Area();
		a.add(new Area(gp));
		a.add(new Area(r1));
		a.add(new Area(gp2));
		return a;
	}

	private Shape buildFormShape() {
		// A plain rectangle from y 10 to the bottom; the control shapes painted later cover its
		// side parts, leaving the light gradient visible only in the center.
		Rectangle r1 = new Rectangle(0, 10, this.getWidth(), this.getHeight() - 10);
		return r1;
	}

	private Shape buildControlOutShape() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0f, BORDER);
		// Each rounded corner is a quadratic curve whose control point is the square corner,
		// CORNER px from both of its end points.
		gp.lineTo((float) (this.leftPanel.getWidth() - CORNER), BORDER);
		gp.quadTo((float) (this.leftPanel.getWidth()), (float) BORDER, (float) (this.leftPanel.getWidth()), (float) (CORNER + BORDER));
		gp.lineTo((float) (this.leftPanel.getWidth()), (float) (this.getHeight() - CORNER - BORDER));
		gp.quadTo((float) (this.leftPanel.getWidth()), (float) (this.getHeight() - BORDER), (float) (this.leftPanel.getWidth() + CORNER), (float) (this.getHeight() - BORDER));
		gp.lineTo((float) (this.getWidth() - (this.rightPanel.getWidth() + CORNER)), (float) (this.getHeight() - BORDER));
		gp.quadTo((float) (this.getWidth() - (this.rightPanel.getWidth())), (float) (this.getHeight() - BORDER), (float) (this.getWidth() - (this.rightPanel.getWidth())), (float) (this.getHeight() - CORNER - BORDER));
		gp.lineTo((float) (this.getWidth() - (this.rightPanel.getWidth())), (float) (CORNER + BORDER));
		gp.quadTo((float) (this.getWidth() - (this.rightPanel.getWidth())), (float) (BORDER), (float) (this.getWidth() - (this.rightPanel.getWidth() - CORNER)), (float) BORDER);
		gp.lineTo(this.getWidth(), (float) BORDER);
		gp.lineTo(this.getWidth(), this.getHeight());
		gp.lineTo(0f, this.getHeight());
		gp.closePath();

		return gp;
	}

	private Shape buildControlInShape() {
		GeneralPath gp = new GeneralPath();
		gp.moveTo(0f, BORDER + 2f);
		// Every coordinate here is the matching outer-shape coordinate shifted 2 px into the
		// control area, so the texture stops 2 px short of the outer edges.
		gp.lineTo((float) (this.leftPanel.getWidth() - CORNER - 2), BORDER + 2f);
		gp.quadTo((float) (this.leftPanel.getWidth() - 2), (float) BORDER + 2f, (float) (this.leftPanel.getWidth() - 2), (float) (CORNER + BORDER + 2f));
		gp.lineTo((float) (this.leftPanel.getWidth() - 2), (float) (this.getHeight() - CORNER - BORDER + 2));
		gp.quadTo((float) (this.leftPanel.getWidth() - 2), (float) (this.getHeight() - BORDER + 2), (float) (this.leftPanel.getWidth() + CORNER - 2), (float) (this.getHeight() - BORDER + 2));
		gp.lineTo((float) (this.getWidth() - (this.rightPanel.getWidth() + CORNER - 2)), (float) (this.getHeight() - BORDER + 2));
		gp.quadTo((float) (this.getWidth() - (this.rightPanel.getWidth() - 2)), (float) (this.getHeight() - BORDER + 2), (float) (this.getWidth() - (this.rightPanel.getWidth() - 2)), (float) (this.getHeight() - CORNER - BORDER + 2));
		gp.lineTo((float) (this.getWidth() - (this.rightPanel.getWidth() - 2)), (float) (CORNER + BORDER + 2f));
		gp.quadTo((float) (this.getWidth() - (this.rightPanel.getWidth() - 2)), (float) (BORDER + 2), (float) (this.getWidth() - (this.rightPanel.getWidth() - CORNER - 2)), (float) BORDER + 2f);
		gp.lineTo(this.getWidth(), (float) BORDER + 2);
		gp.lineTo(this.getWidth(), this.getHeight());
		gp.lineTo(0f, this.getHeight());
		gp.closePath();

		return gp;
	}

	private UiAcquisitionDepartPr getUiAcquisitionDepartPr() {
		// Looks up the acquisition-start presenter through this panel's frame on every call
		// instead of caching it, so each click reads the current recording state.
		return APresenter.getUiPresenter(this.getFrameImpact().getUiAcquisition().getUiAcquisitionDepart(), UiAcquisitionDepartPr.class);
	}

	public ImpactComboboxMultiLabel<EditionMode> getFunctionSelector() {
		if (null == functionSelector) {
			IFontFactory.FontType fontType = IFontFactory.FontType.FONT_BOUTON_ACTION;

			// Created once; the combobox is filled with 16 fixed modes, and its width is sized to
			// the widest localized title.
			functionSelector = new ImpactComboboxMultiLabel<EditionMode>(EditionMode.class, fontType) {
				@Override
				public <E extends Enum<E>> ActionListener createActionListener(final ImpactComboboxMultiLabel<E> comboMultiLab) {
					// The popup presenter is looked up once, when the listener is created, and
					// captured by the listener.
					UiMenuModePopupPr uiMenuPopupPr = APresenter.getUiPresenter(GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup(), UiMenuModePopupPr.class);
					return new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// the mode popup only opens when it is hidden and no recording is running
							if (uiMenuPopupPr.isPresenterShowing() || (boolean) getUiAcquisitionDepartPr().getRecordStartedNode().getValue()) {
								// A click while the popup is shown closes it, and a click during a
								// recording calls close instead of opening it.
								GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup().close();
							} else {
								// Shows the mode popup in the main frame.
								GekkoUtil.getFrame().putPanel(GekkoUtil.getFrame().getUiImpact().getUiMenuModePopup());
							}
						}
					};
				}
			};

			int maxWidth = 0;
			for (EditionMode editionMode : new EditionMode[] {EditionMode.UTSettings, EditionMode.UT_Pulser, EditionMode.UT_Receiver, EditionMode.UT_Data,
					EditionMode.Specimen, EditionMode.ViewTools, EditionMode.Cursor, EditionMode.Gate, EditionMode.SoftGate, EditionMode.AcquisitionArea,
					EditionMode.AcquisitionOffsets, EditionMode.AnalysisArea, EditionMode.AnalysisOffsets, EditionMode.TofdTools, EditionMode.Indication, EditionMode.Scan }) {
				// The title comes from the default resource bundle, using the key that LangUtils
				// derives from the mode's convertedUT value.
				ILocalizedString l_title = new LocalizedString(ResourceService.getDefault().getBundle(), LangUtils.getBundleKey(editionMode.convertedUT()));
				functionSelector.addValue(editionMode, l_title);
				// A throwaway label with the selector's font type is used only to get font metrics
				// for measuring the title.
				ImpactLabel mesureLabel = new ImpactLabel(l_title, fontType);
				int size = mesureLabel.getFontMetrics(mesureLabel.getFont()).stringWidth(l_title.getValue());
				// Keeps the largest pixel width seen; for example, title widths of 90, 140 and 120
				// leave 140.
				maxWidth = (size > maxWidth) ? size : maxWidth;
			}

			// The preferred width is the widest title plus 50 px (140 gives 190), with a fixed
			// height of 55.
			functionSelector.setPreferredSize(new Dimension(maxWidth + 50, 55));
			functionSelector.setMargin(new Insets(10, 10, 10, 10));
		}
		return functionSelector;
	}

	public JShapedButton getSettingsButton() {
		if (null == settingsButton) {
			// Built with an icon button factory and forced to a 48 x 48 square; initIHM does not
			// place it, so any subclass that wants it must add it.
			settingsButton = UiButtonFactory.createImpactButtonIconRegularShapeWidthConstraint("newControl.png");
			settingsButton.setHauteur(BUTTON_HEIGHT);
			settingsButton.setPreferredSize(new Dimension(BUTTON_HEIGHT, BUTTON_HEIGHT));
		}
		return settingsButton;
	}

	public JShapedButton getCancelButton() {
		if (null == cancelButton) {
			// The label is localized from the default bundle; like the other getters, it creates
			// the button once and then reuses it.
			cancelButton = UiButtonFactory.createBackUpImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Generic.LBL_CANCEL));
		}
		return cancelButton;
	}

	public JShapedButton getOkButton() {
		if (null == okButton) {
			okButton = UiButtonFactory.createValidImpactButton(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.General.EditionBar.Generic.LBL_OK));
		}
		return okButton;
	}

	public MessagePopupYesNo getConfirmPopup() {
		if (null == confirmPopup) {
			// Created once with the soft gate confirmation title and message; later calls return
			// the same popup.
			confirmPopup = UiFactory.createMessagePopupYesNo(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.SoftGate.SOFT_GATE_CONFIRMATION_POPUP_TITLE));
			confirmPopup.setMessage(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Analysis.SoftGate.SOFT_GATE_CONFIRMATION_POPUP_MSG));
		}
		return confirmPopup;
	}
}
