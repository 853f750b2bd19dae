/*
 * Draws a miniature of a layout type as a toggle button by scaling the layout's Table of cell
 * ranges into the button and outlining each cell as a rounded rectangle, filling it when a colour
 * is set for it. Each paint renders a fresh ARGB image, with a rounded highlight behind the cells
 * when selection is enabled and the button is armed or selected. The UI and border settings are
 * fixed at construction, and a resize posts a deferred reset that drops the stored images.
 */
package fr.pelnenia.impact.gui.reglages.layouts.component;

import fr.pelnenia.impact.core.swing.button.shape.IResetable;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.EnumLayoutConfigurableType;
import fr.pelnenia.impact.util.layouts.LayoutUtils;
import fr.pelnenia.impact.util.layouts.Range;
import fr.pelnenia.impact.util.layouts.Table;
import fr.pelnenia.impact.util.threads.ThreadTools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicToggleButtonUI;

public class LayoutPreview extends JToggleButton implements ComponentListener,IResetable {
	public final int borderSelectionSize = 3, 
					 borderCellSize 	 = 3, 
					 originFirstCellOffset = 5,
					 arcSize = 20;
	
	private boolean selectionEnabled = true;
	private BufferedImage unselectedImage,selectedImage;
	private final Table tableSupport;
	
	/**
	 * Keyed by cell index in the table's cell order; adding a colour for an index that already has
	 * one replaces it.
	 */
	private final Map<Integer, Color> mapCellFillColor;

	
	public LayoutPreview(EnumLayoutConfigurableType layoutType) {
		this(layoutType, true);
	}
	/**
	 * When opaque is true, the background is made fully transparent and the component non-opaque;
	 * when false, it gets the light gray background.
	 */
	public LayoutPreview(EnumLayoutConfigurableType layoutType, boolean opaque) {
		
		tableSupport = LayoutUtils.createLayoutTable(layoutType);
		
		// The overridden setUI and setBorderPainted throw, so the constructor calls the super
		// versions to set them once.
		super.setUI(new BasicToggleButtonUI());
		super.setBorderPainted(false);
		
		mapCellFillColor = new HashMap<Integer, Color>();
		
		if(opaque) {
			setBackground(new Color(0,0,0,0));
			setOpaque(false);
		}else{
			setBackground(UiColorFactory.IMPACT_LIGHT_GRAY);
		}
		addComponentListener(this);
	}
	
	public boolean getSelectionEnabled() {
		return selectionEnabled;
	}
	
	public void setSelectionEnabled(boolean selectionEnabled) {
		this.selectionEnabled = selectionEnabled;
		// Also clears the current selection, so a disabled preview is not left drawn as selected.
		if(!selectionEnabled)setSelected(false);
	}
	
	public void addCellFillColor(int indiceLayout,Color c) {
		mapCellFillColor.put(indiceLayout, c);
	}
	public void removeAllCellFillColor() {
		mapCellFillColor.clear();
	}
	
	
	

	/* ------------ PAINT --------------- */
	
	private BufferedImage getUnselectedImage() {
		unselectedImage = new BufferedImage(getWidth(),getHeight(),BufferedImage.TYPE_INT_ARGB);
		createPaintCache(unselectedImage.createGraphics(), false);
		return unselectedImage;
	}
	private BufferedImage getSelectedImage() {
		selectedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
		createPaintCache(selectedImage.createGraphics(), true);
		return selectedImage;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Armed covers a press that has not yet been released, so the highlight shows while the
		// mouse is held down.
		if(selectionEnabled && (getModel().isArmed() || getModel().isSelected())){
			g.drawImage(getSelectedImage(), 0, 0, null);
		}else{
			g.drawImage(getUnselectedImage(), 0, 0, null);
		}
	}
	
	@Override
	public void setBorderPainted(boolean b) {
		throw new RuntimeException("Border can not be setted !");
	}
	
	@Override
	public void setUI(ButtonUI ui) {
		throw new RuntimeException("BorderUI can not be setted !");
	}
	
	/**
	 * Swing calls updateUI when a button is built and when the look and feel changes; doing
	 * nothing here keeps the throwing setUI from being reached and leaves the basic UI in place.
	 */
	@Override
	public void updateUI() {
	//ignore
	}
	
	private void createPaintCache(Graphics g, boolean selected) {
		// The grid unit is the inner area, less originFirstCellOffset on each side, divided with
		// integer division; for example, height 100 with 2 rows gives (100-10)/2 = 45, so a cell
		// at y 1 spans pixels 50 to 95, and any remainder stays blank.
		int rowHeight = ( getHeight() - ( originFirstCellOffset * 2) ) / tableSupport.getRowCount();
		int columnWidth = ( getWidth() - (originFirstCellOffset * 2) ) / tableSupport.getColCount();
		int sizeItem = tableSupport.getCellCount();
		
		// Drawing uses a copy, so changes to hints, paint and stroke do not carry over to the
		// Graphics passed in.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		
		
		//Dessin de la selection
		if(selected){
			g2d.setPaint(UiColorFactory.Specific.Layout.LAYOUT_SELECTION);
			g2d.fillRoundRect(0, 0, getWidth(), getHeight(), arcSize, arcSize);
		}
		
		//dessin des cellules
		g2d.setPaint(UiColorFactory.BORDER1_BUTTON_NAVIGATION);
		g2d.setStroke(new BasicStroke(borderSelectionSize, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
		
		for(int cellIndex = 0;cellIndex<sizeItem;cellIndex++) {
			Range range = tableSupport.getCellAt(cellIndex);
			RoundRectangle2D.Double rect = new RoundRectangle2D.Double(
					(originFirstCellOffset + range.getX()*columnWidth),originFirstCellOffset + range.getY()*rowHeight,
					(range.getWidth()*columnWidth),range.getHeight()*rowHeight,
					arcSize,arcSize);
			if(mapCellFillColor.containsKey(cellIndex)) {
				g2d.setPaint(mapCellFillColor.get(cellIndex));
				g2d.fill(rect);
				// Restores the border colour so that this cell's outline and later unfilled cells
				// are drawn with it.
				g2d.setPaint(UiColorFactory.BORDER1_BUTTON_NAVIGATION);
			}
			g2d.draw(rect);
			
		}
		g2d.dispose();
	}
	
	/* --------------- MODEL --------------- */
	
	public final Table getLayoutTableSupport() {
		return tableSupport;
	}
	
	/* ----------------- TEST -------------------- */
	
	public static void main(String[] args) {
		// A standalone harness that shows one preview in a frame, registered in a button group
		// under key 8, so its selected rendering can be seen by clicking.
		JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(3,2,10,10));
		
		
		
		LayoutPreview lp = new LayoutPreview(EnumLayoutConfigurableType.VIEW_2_H_T_1);
		panel.add(lp);
		
		UiFactory.<Integer,LayoutPreview>createImpactButtonGroup().addButtonForKey(8, lp);
		
		
		frame.add(panel);
		
		frame.setVisible(true);
		frame.setSize(600, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	/* --------------- EVENT HANDLER ----------------- */
	
	/* #ComponentListener */
	@Override
	public void componentResized(ComponentEvent e) {
		//reset differe via invokeLater
		reset();
	}
	@Override
	public void componentMoved(ComponentEvent e) {
		//ignore
	}
	@Override
	public void componentShown(ComponentEvent e) {
		//ignore
	}
	@Override
	public void componentHidden(ComponentEvent e) {
		//ignore
	}
	
	
	/** Efface les caches d'image de maniere differee (invokeLater) pour ne pas bloquer l'EDT
	 * lors d'un resize
	 */
	@Override
	public void reset() {
		ThreadTools.invokeLater(new Runnable() {
			@Override
			public void run() {
				internalReset();
			}
		});
	}
	private void internalReset() {
		selectedImage = null;
		unselectedImage = null;
	}
	
	
}
