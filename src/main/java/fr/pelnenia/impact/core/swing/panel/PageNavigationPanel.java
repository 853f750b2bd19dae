/*
 * Shows a navigation bar for a page pane, made of a previous arrow, a label for the current
 * element and a next arrow, with a faint shading over its lower half. Each arrow shifts the pane's
 * first active navigation element by nbImageScroll and asks the pane to show that index with
 * animation. The arrows are shown or hidden according to the pane's permissions. They are
 * refreshed after each page animation and on each "page" property change. The pane must be a
 * JPageLayeredPane, since it is cast to one for the property listener and for the navigation
 * viewer.
 */
package fr.pelnenia.impact.core.swing.panel;

import fr.pelnenia.impact.core.imaging.ImageProviderManager;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.validator.IValidator;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PageNavigationPanel extends JPanel {

    /**
     * Loaded once when the class is initialized and shared by the arrow panels of every instance.
     */
    private static Image nextArrowImage = ImageProviderManager.getInternalImage("images/nextArrowImage.png");
    private static Image previousArrowImage = ImageProviderManager.getInternalImage("images/previousArrowImage.png");
	private ImpactImageActionPanel nextActionPanel;
	private ImpactImageActionPanel previousActionPanel;
	private JLabel lblNameCurrentElement;
	private final IPageLayeredPane pageLayeredPane;
	/**
	 * Cached shading for the current size; setBounds clears it and getGradientImage rebuilds it on
	 * the next paint.
	 */
	private BufferedImage gradientImage;
	
	//Si on souhaite scroller de 2 image au lieu d'1 (selon la strategie)
	private int nbImageScroll = 1;
	
	/**
	 * Constructeur
	 * @param pageLayeredPane
	 */
	public PageNavigationPanel(IPageLayeredPane pageLayeredPane) {
		this.pageLayeredPane = pageLayeredPane;
		initComponents();
	}

	/**
	 * Initialise les composants
	 */
	private void initComponents() {
		setBackground(Color.WHITE);
		setBorder(new EmptyBorder(0,0,0,0));
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Fixed 35-pixel arrow columns sit on each side, and the middle column, the only one with
		// a non-zero weight, takes all extra width for the label.
		gridBagLayout.columnWidths = new int[]{35, 0, 35, 0};
		gridBagLayout.rowHeights = new int[]{0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		GridBagConstraints gbc_previousActionPanel = new GridBagConstraints();
		gbc_previousActionPanel.insets = new Insets(0, 0, 0, 5);
		gbc_previousActionPanel.fill = GridBagConstraints.BOTH;
		gbc_previousActionPanel.gridx = 0;
		gbc_previousActionPanel.gridy = 0;
		add(getPreviousActionPanel(), gbc_previousActionPanel);
		GridBagConstraints gbc_lblNameCurrentElement = new GridBagConstraints();
		gbc_lblNameCurrentElement.insets = new Insets(0, 0, 0, 5);
		// Fills only vertically, so the label keeps its preferred width and is centered in the
		// middle column.
		gbc_lblNameCurrentElement.fill = GridBagConstraints.VERTICAL;
		gbc_lblNameCurrentElement.gridx = 1;
		gbc_lblNameCurrentElement.gridy = 0;
		add(getLblNameCurrentElement(), gbc_lblNameCurrentElement);
		GridBagConstraints gbc_nextActionPanel = new GridBagConstraints();
		gbc_nextActionPanel.fill = GridBagConstraints.BOTH;
		gbc_nextActionPanel.gridx = 2;
		gbc_nextActionPanel.gridy = 0;
		add(getNextActionPanel(), gbc_nextActionPanel);

		// Both notifications refresh the arrows: this listener after an animation finishes, the
		// property listener whenever the pane's page property changes.
		getPageLayeredPane().addPageListener(new IPageListener() {
			
			@Override
			public void pageAnimationEnded() {
				updateNextAndPreviousButtonsVisibility();
			}
		});

		((JPageLayeredPane) getPageLayeredPane()).addPropertyChangeListener("page", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateNextAndPreviousButtonsVisibility();
			}
		});

		// Applies the initial state so the arrows match the pane before any event arrives.
		updateNextAndPreviousButtonsVisibility();
		
	}

	/**
	 * Met a jour la visibilite des boutons precedent et suivant
	 */
	private void updateNextAndPreviousButtonsVisibility() {
		getPreviousActionPanel().setVisible(getPageLayeredPane().isPreviousPageActionAllowed());
		getNextActionPanel().setVisible(getPageLayeredPane().isNextPageActionAllowed());
	}

	/**
	 * Retourne la page layered pane
	 * @return
	 */
	private IPageLayeredPane getPageLayeredPane() {
		return pageLayeredPane;
	}

	/**
	 * Retourne l'image en gradient
	 * @return
	 */
	private BufferedImage getGradientImage() {
		if (gradientImage == null) {
			// Sized to the panel when built, which needs a non-zero width and height since
			// BufferedImage rejects zero dimensions.
			gradientImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = gradientImage.createGraphics();
			// The two stops are close together, so the top half stays transparent and the bottom
			// half is black at alpha 10. For a 40-pixel panel the switch lies between about y 19.6
			// and 20.4.
			g.setPaint(new LinearGradientPaint(0, 0, 0, gradientImage.getHeight(), new float[]{0.49f, 0.51f}, new Color[]{
				new Color(0, 0, 0, 0),
				new Color(0, 0, 0, 10),
			}));
			g.fillRect(0, 0, gradientImage.getWidth(), gradientImage.getHeight());
			g.dispose();
		}
		return gradientImage;
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		// Drawn after super.paint has painted the children, so the shading also covers the arrows
		// and label.
		g.drawImage(getGradientImage(), 0, 0, null);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// A size change invalidates the cached shading, which would otherwise keep the old
		// dimensions.
		gradientImage = null;
	}

	/**
	 * Retourne le panel du bouton suivant
	 */
	public ImpactImageActionPanel getNextActionPanel() {
		if (nextActionPanel == null) {
			nextActionPanel = UiPanelFactoryUtils.createImageActionPanel(new IValidator() {
				public boolean verify() {
					// Reports true only when a next page is allowed and no page animation is
					// running.
					return getPageLayeredPane().isNextPageActionAllowed() && !getPageLayeredPane().isAnimationRunning();
				}
			}, new Color(0xdc, 0xdc, 0xdc));

			nextActionPanel.setAction(new Runnable() {

				@Override
				public void run() {
					int firstElementActive = ((JPageLayeredPane) getPageLayeredPane()).getPageNavigationViewer().getFirstNavigationElementActive();
					// For example, with first active element 3 and a step of 1, page 4 is
					// requested with animation.
					int indexToShow = firstElementActive + getNbImageScroll();
					
					// Rechecked when the action runs; if the pane no longer allows a next page,
					// the click does nothing.
					if (getPageLayeredPane().isNextPageActionAllowed()) {
						getPageLayeredPane().showPage(indexToShow,true);
					}
				}
			});

			nextActionPanel.setImage(nextArrowImage);
			nextActionPanel.setBorder(null);

		}
		return nextActionPanel;
	}

	/**
	 * Retourne le panel du bouton precedent
	 */
	public ImpactImageActionPanel getPreviousActionPanel() {
		if (previousActionPanel == null) {
			previousActionPanel = UiPanelFactoryUtils.createImageActionPanel(new IValidator() {
				public boolean verify() {
					return getPageLayeredPane().isPreviousPageActionAllowed() && !getPageLayeredPane().isAnimationRunning();
				}
			}, new Color(0xdc, 0xdc, 0xdc));

			previousActionPanel.setAction(new Runnable() {

				@Override
				public void run() {
					int firstElementActive = ((JPageLayeredPane) getPageLayeredPane()).getPageNavigationViewer().getFirstNavigationElementActive();
					int indexToShow = firstElementActive - getNbImageScroll();
					// Clamped at zero: with first active element 1 and a step of 2 the index is
					// -1, so page 0 is shown instead.
					if (indexToShow < 0) indexToShow=0;
					if (getPageLayeredPane().isPreviousPageActionAllowed()) {
						getPageLayeredPane().showPage(indexToShow,true);
					}
				}
			});
			
			previousActionPanel.setImage(previousArrowImage);
			previousActionPanel.setBorder(null);
		}
		return previousActionPanel;
	}

	/**
	 * Retourne le label du nom de l'element courrant
	 * @return
	 */
	public JLabel getLblNameCurrentElement() {
		if (lblNameCurrentElement == null) {
			lblNameCurrentElement = new JLabel("No element");
			lblNameCurrentElement.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_BOUTON_ACTION_BIGGER));
			lblNameCurrentElement.setForeground(UiColorFactory.BLUE_BRIGHT);
		}
		return lblNameCurrentElement;
	}

	/**
	 * The step is read on each click, so a change applies to the next arrow action; with a step of
	 * 2, first element 4 moves to 6 or to 2.
	 */
	public void setNbImageScroll(int nbImageScroll) {
		this.nbImageScroll = nbImageScroll;	
	}

	public int getNbImageScroll() {
		return nbImageScroll;
	}
}
