/*
 * Base for translucent popups that stack one button per resource key in a single column and place
 * that column at the left, centre or right of a frame-wide area. Buttons go into a lazily built
 * button panel. That panel sits inside a lazily built three-column global panel whose column
 * weights follow the popup position, and initComponents installs the global panel. The optional
 * background is a 175-pixel-wide translucent black slab with rounded right corners and a white
 * outline. getCenterPopup computes where the popup is centred for each position.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.m2m.resources.IResourceBundleKey;
import fr.m2m.resources.LocalizedString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public abstract class AVerticalTranslucentPopup<T extends IResourceBundleKey> extends ATranslucentPopup
{
	public enum EnumPosition
	{
		LEFT,
		CENTER,
		RIGHT;
	}

	public static final int DEFAULT_WIDTH = 175;
	public static final int CORNER = 15;
	public static final int BORDER = 5;
	
	/**
	 * Holds one button per key; addButton rejects a key that is already present.
	 */
	private final Map<T, ModeButton> buttonMap = new HashMap<>();
	private ImpactMatrixPanel globalPanel;
	private ImpactMatrixPanel buttonPanel;
	private EnumPosition popupPosition = EnumPosition.LEFT;
	/** Last row used in the button panel */
	public int i = 0;
	private boolean backgroundVisibility = false;
	private Point anchorPoint = new Point(0,0);	
	
	public AVerticalTranslucentPopup(boolean backgroundVisibility)
	{
		super(610);
		this.backgroundVisibility = backgroundVisibility;
		// The fixed width is the whole frame width, which getCenterPopup halves for the LEFT and
		// RIGHT centres.
		setFixedWidth(this.getFrameImpact().getFrameSize().width);
		updateSize();
	}
	
	/**
	 * The position is read only when the global panel is first built, so it must be set before
	 * getGlobalPanel is first called. Later changes still affect getCenterPopup.
	 */
	public void setPopupPosition(EnumPosition position)
	{
		this.popupPosition = position;
	}
	
	public EnumPosition getPopupPosition()
	{
		return this.popupPosition;
	}
	
	@Override
	public void initComponents() 
	{
		super.initComponents();
		
		// The global panel fills the popup through the BorderLayout centre.
		this.setLayout(new BorderLayout());
		this.add(this.getGlobalPanel());
	}
	
	/** Set the anchor point for the panel */
	public void setAnchorPoint(Point anchorPoint)
	{
		this.anchorPoint = anchorPoint;
	}
	
	/** Get the anchor point for the panel */
	public Point getAnchorPoint()
	{
		return this.anchorPoint;
	}
	
	public ModeButton createBannerButton(T key,int totalNumber,boolean visibility)
	{
		return new ModeButton(new LocalizedString(ResourceService.getDefault().getBundle(), key),totalNumber,visibility);
	}
	
	public final void addButton(T key,int totalNumber)
	{
		addButton(key, totalNumber, false);
	}
	
	public final void addButton(T key,int totalNumber,boolean visibility)
	{
		// Throws a RuntimeException on a duplicate key before anything is created. Otherwise the
		// button goes into column 0 of the next row.
		if (this.buttonMap.containsKey(key))
		{
			throw new RuntimeException("Key <" + key.getKey() + "> already added !");
		}
		
		final ModeButton btn = this.createBannerButton(key, totalNumber,visibility);
		this.buttonMap.put(key, btn);
		
		// Pre-increment: the first button lands in row 1, leaving row 0 empty.
		this.i++;
		
		this.getButtonPanel().addComponent(btn, 0, this.i, GridBagConstraints.CENTER);
	}
	
	public final ModeButton getButton(T key)
	{
		return this.buttonMap.get(key);
	}
	
	public ImpactMatrixPanel getGlobalPanel()
	{
		if (this.globalPanel == null)
		{
			double[] columnWeights;
			double[] rowWeights;
			// Columns
			int[] columnSizes = new int[] {
					0, 
					0,
					0
			};
			// lignes
			int[] rowSizes = new int[] {
					0, 
					0,
					0
			};
			
			rowWeights = new double[] {
					0.0, 
					0.0,
					0.0
			};
			// Only the Double.MIN_VALUE columns have a nonzero weight, so they take any spare
			// width. LEFT gives it to column 2, RIGHT to column 0, and CENTER splits it between
			// both, which pushes the column holding the buttons to the chosen side.
			switch (this.getPopupPosition())
			{
				case LEFT:
					columnWeights = new double[] {
							0.0, 
							0.0,
							Double.MIN_VALUE
					};
					break;
				case CENTER:
					columnWeights = new double[] {
							Double.MIN_VALUE, 
							0.0,
							Double.MIN_VALUE
					};
					break;
				case RIGHT:
					columnWeights = new double[] {
							Double.MIN_VALUE, 
							0.0,
							0.0
					};
					break;
				default:
					throw new UnsupportedOperationException();
			}
			
			this.globalPanel = new ImpactMatrixPanel(columnSizes, rowSizes, columnWeights, rowWeights);
			
			int column;
			// The button panel goes into the zero-weight column that matches the position: 0, 1 or
			// 2.
			switch (this.getPopupPosition())
			{
				case LEFT:
					column = 0;
					break;
				case CENTER:
					column = 1;
					break;
				case RIGHT:
					column = 2;
					break;
				default:
					throw new UnsupportedOperationException();
			}
			
			this.globalPanel.addComponent(this.getButtonPanel(), column, 0, GridBagConstraints.CENTER);
		}
		return this.globalPanel;
	}
	
	@Override
	public Point getCenterPopup()
	{
		// Centre of the vertical strip, raised by 12 pixels for LEFT and RIGHT only. With a
		// 1280-wide frame as the fixed width, LEFT gives x = 640 and RIGHT gives 1280 - 640 = 640.
		// LEFT takes its height from the content pane, while CENTER and RIGHT use the frame size.
		final int yOffset = -(CORNER-3); // -12
		Point res = null;
		switch (this.getPopupPosition())
		{
			case LEFT:
				res = new Point(this.getFixedWidth() / 2,
						GekkoUtil.getFrame().getContentPane().getHeight() / 2 + yOffset);
				break;
			case CENTER:
				res = new Point(
						GekkoUtil.getFrame().getFrameSize().width / 2,
						GekkoUtil.getFrame().getFrameSize().height / 2);
				break;
			case RIGHT:
				res = new Point(
						GekkoUtil.getFrame().getFrameSize().width -this.getFixedWidth() / 2,
						GekkoUtil.getFrame().getFrameSize().height / 2 + yOffset);
				break;
			default:
				throw new UnsupportedOperationException();
		}
		return res;
	}
	
	public ImpactMatrixPanel getButtonPanel()
	{
		if (this.buttonPanel == null)
		{
			// Columns
			int[] columnSizes = new int[] {
					0, 
					0,
					0
			};
			// lignes
			int[] rowSizes = new int[] {
					0, 
					0,
					0
			};
			this.buttonPanel = new ImpactMatrixPanel(columnSizes, rowSizes);
			
			// Every cell gets 5 px at the top and bottom, 25 px on the left and 20 px on the right
			// around its button.
			final int TOP = 5;
			final int LEFT = 25;
			final int BOTTOM = 5;
			final int RIGHT = 20;
			this.buttonPanel.setDefaultInsets(new Insets(TOP, LEFT, BOTTOM, RIGHT));
		}
		return this.buttonPanel;
	}
	
	/**
	 * Empty, so a super call from a subclass adds nothing.
	 */
	@Override
	public void initIHM()
	{
	}
	
	/**
	 * Outline of the background: square on the left edge, with quadratic corners of radius CORNER
	 * rounding the top and bottom right at x = DEFAULT_WIDTH, spanning the current height.
	 */
	private Shape buildControlOutShape()
	{
		final GeneralPath controlShape = new GeneralPath();
		controlShape.moveTo(
				0,
				0);
		controlShape.lineTo(
				DEFAULT_WIDTH-CORNER,
				0);
		controlShape.quadTo(
				DEFAULT_WIDTH,
				0,
				DEFAULT_WIDTH,
				CORNER);
		controlShape.lineTo(
				DEFAULT_WIDTH,
				this.getHeight() - CORNER);
		controlShape.quadTo(
				DEFAULT_WIDTH,
				this.getHeight(),
				DEFAULT_WIDTH-CORNER,
				this.getHeight());
		controlShape.lineTo(
				0,
				this.getHeight());
		controlShape.closePath();
		
		return controlShape;
	}
	
	/**
	 * The same outline, pulled one pixel in on the right and bottom. A one-pixel stroke then falls
	 * on the last column and row of a DEFAULT_WIDTH by height image rather than outside it.
	 */
	private Shape buildControlInShape()
	{
		final GeneralPath controlShape = new GeneralPath();
		controlShape.moveTo(
				0,
				0);
		controlShape.lineTo(
				DEFAULT_WIDTH-CORNER-1,
				0);
		controlShape.quadTo(
				DEFAULT_WIDTH-1,
				0,
				DEFAULT_WIDTH-1,
				CORNER);
		controlShape.lineTo(
				DEFAULT_WIDTH-1,
				this.getHeight() - CORNER);
		controlShape.quadTo(
				DEFAULT_WIDTH-1,
				this.getHeight()-1,
				DEFAULT_WIDTH-CORNER-1,
				this.getHeight()-1);
		controlShape.lineTo(
				0,
				this.getHeight()-1);
		controlShape.closePath();
		
		return controlShape;
	}
	
	@Override
	public BufferedImage createBackgroundImage()
	{
		// ARGB pixels start fully transparent, so with backgroundVisibility false the image stays
		// blank. getHeight must be positive, because BufferedImage rejects a zero size.
		BufferedImage bufferedImage = new BufferedImage(DEFAULT_WIDTH,this.getHeight(),
				java.awt.image.BufferedImage.TYPE_INT_ARGB);
		if (this.backgroundVisibility)
		{
			final Graphics2D g2 = bufferedImage.createGraphics();
			g2.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			
			
			// draw out
			g2.setColor(translucentBlackColor);
			// Fills first and then draws the white outline on top, so the edge stays visible over
			// the fill.
			final Shape shapeOutout = buildControlOutShape();
			g2.fill(shapeOutout);
			
			// draw in
			g2.setColor(Color.WHITE);
			final Shape shapeIn = buildControlInShape();				
			g2.draw(shapeIn);
			
			g2.dispose();
		}

		return bufferedImage;
	}
}
