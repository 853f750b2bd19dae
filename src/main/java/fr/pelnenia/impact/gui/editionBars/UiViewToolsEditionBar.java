/*
 * Builds the view-tools edition bar: a single row of icon buttons and a rotation/flip combo
 * selector, pinned to the left of the center panel inherited from AEditionBar. Each control is
 * built lazily by its getter on first call and cached in its field, so initIHM and any outside
 * caller get the same instance. initIHM does all the placing: it runs the parent setup, lays the
 * controls into a nine-column matrix panel, and hides the cancel button. The nested shape classes
 * give paired buttons a rounded end on one side and a square end on the other, so two neighbours
 * read as one split control.
 */
package fr.pelnenia.impact.gui.editionBars;

import fr.pelnenia.impact.core.EditionMode;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.combobox.model.FixedComboBoxModel;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxIconizator;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

// ATTENTION : les boutons et les combos doivent avoir les mêmes dimensions !!

public class UiViewToolsEditionBar extends AEditionBar
{
    /** La taille d'un bouton a 2 images est définie en fonction de l'image la plus grande avec une marge défini plus bas */
    private static final int BUTTON_WIDTH_MARGIN = 15;
    
    /**
     * Each control field stays null until its getter first runs, and only that getter assigns it,
     * so always read them through the getters rather than the fields.
     */
    private JShapedButton serviceFullScreenButton = null;
    private ImpactComboSelector<EnumServiceTransformationActionMode> serviceRotationSelector = null;   
    private JShapedButton serviceRotationUpArrowButton = null;   
    private JShapedButton serviceZoomInButton = null;   
    private JShapedButton serviceZoomOutButton = null;   
    private JShapedButton serviceCursorCountButton = null;   
    private JShapedButton servicePaletteButton = null;   
    private JShapedButton serviceAmpUnitButton = null;
    private JShapedButton serviceAScanSignalFormButton = null;
    private JShapedButton servicePersistenceActivationButton = null;
    private JShapedButton serviceReflexionDisplayButton = null;
    private JShapedButton serviceDataTypeButton = null;
    private JShapedButton serviceTimeScaleTofdButton = null;
    private JShapedButton serviceEyeButton = null;
    
    /**
     * Built on demand by getEyeSettingPopup; initIHM never touches it, so it exists only once
     * something asks for it.
     */
    private UiViewToolsSettingPopup eyeSettingsPopup = null;

    @Override
    public void initIHM()
    {
        // The parent setup runs first; after it, this method takes over the center panel's layout
        // and the cancel button's visibility.
        super.initIHM();
        
        getCenterPanel().setLayout(new BorderLayout());
        // Nine column widths, one per column index 0 to 8 used below; column 7 is wider because it
        // holds panel2 with four buttons. The single height entry means a single row.
        int[] widths = new int[]{60, 60, 60, 60, 60, 60, 60, 75, 60};
        int[] heights = new int[] {0};         
        ImpactMatrixPanel selectionPanel = new ImpactMatrixPanel(widths, heights);       
        // Column 0 is added while the default insets give a 10-pixel left gap; the defaults are
        // switched to 5 only after it, so the full-screen button sits further from the left edge
        // than the other columns.
        selectionPanel.setDefaultInsets(new Insets(5, 10, 0, 5));
        selectionPanel.addComponent(getServiceFullScreenButton(), 0, 0);
        
        // Sub-panel with zero insets holding the rotation selector in column 0 and the up-arrow
        // button in column 1, so the two touch and the arrow's right-hand shape closes off the
        // pair.
        ImpactMatrixPanel panel = new ImpactMatrixPanel(new int[]{0}, new int[]{0});       
        panel.setDefaultInsets(new Insets(0, 0, 0, 0));
        panel.addComponent(getServiceRotationSeletor(), 0, 0);
        panel.addComponent(getServiceRotationUpArrowButton(), 1, 0);
        
        // Same pairing for zoom: the zoom-in button (left shape, rounded left end) and zoom-out
        // button (right shape, rounded right end) sit side by side with no gap.
        ImpactMatrixPanel panel1 = new ImpactMatrixPanel(new int[]{0}, new int[]{0});       
        panel1.setDefaultInsets(new Insets(0, 0, 0, 0));
        panel1.addComponent(getServiceZoomInButton(), 0, 0);
        panel1.addComponent(getServiceZoomOutButton(), 1, 0);
        
        selectionPanel.setDefaultInsets(new Insets(5, 5, 0, 5));
        selectionPanel.addComponent(panel, 1, 0);
        selectionPanel.addComponent(panel1, 2, 0);
        selectionPanel.addComponent(getServiceCursorCountButton(), 3, 0);
        selectionPanel.addComponent(getServicePaletteButton(), 4, 0);
        selectionPanel.addComponent(getServiceAmpUnitButton(), 5, 0);
        selectionPanel.addComponent(getServiceAScanSignalFormButton(), 6, 0);
        
        
       	// Unlike the other sub-panels, these four buttons are added with plain add and no cell
       	// indexes, so their placement depends on how ImpactMatrixPanel handles add rather than on
       	// explicit cells.
       	ImpactMatrixPanel panel2 = new ImpactMatrixPanel(new int[]{0}, new int[]{0});       
        panel2.setDefaultInsets(new Insets(0, 0, 0, 0));
        panel2.add(getServicePersistenceActivationButton());
        panel2.add(getServiceReflexionDisplayButton());
        panel2.add(getServiceDataTypeButton());
        panel2.add(getServiceTimeScaleTofdButton());
        
        selectionPanel.addComponent(panel2, 7, 0);
        selectionPanel.addComponent(getServiceEyeButton(), 8, 0);
        
        // Docked WEST so the row keeps its preferred width and stays at the left instead of
        // stretching across the bar.
        getCenterPanel().add(selectionPanel, BorderLayout.WEST);
        
        // Only the cancel button is hidden; the OK button stays and is exposed through
        // getApplyOKButton.
        getCancelButton().setVisible(false);
    }

	/**
	 * @return the serviceFullScreenButton
	 */
	public JShapedButton getServiceFullScreenButton()
	{
		// Two images are given, one per button state; BUTTON_WIDTH_MARGIN of 15 is used here and
		// by the other standalone buttons, while the paired half-buttons use 9.
		if(this.serviceFullScreenButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceFullScreenButton = UiButtonFactory.createImpactButtonIcon(null, 
																			"ServiceGoFullScreen.png", 
																			"ServiceExitFullScreen.png", 
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceFullScreenButton;
	}

	/**
	 * @return the serviceRotationSelector
	 */
	public ImpactComboSelector<EnumServiceTransformationActionMode> getServiceRotationSeletor()
	{
		// The combo model is fixed to EnumServiceTransformationActionMode.values(), so the item
		// order follows the enum's declaration order and adding a constant adds an item.
		if(this.serviceRotationSelector == null)
		{
			this.serviceRotationSelector = UiButtonFactory.createViewToolsComboSeletor("Analysis_ViewToolsEdition_Rotation");				
			this.serviceRotationSelector.setListModel(new FixedComboBoxModel<EnumServiceTransformationActionMode>(EnumServiceTransformationActionMode.values()));
			this.serviceRotationSelector.setIconizator(new IComboBoxIconizator<EnumServiceTransformationActionMode>()
			{
				@Override
				public Icon getIconFor(EnumServiceTransformationActionMode item)
				{
					// A null item (for example when nothing is selected) gets no icon rather than
					// reaching the switch, which would throw on null.
					if(item == null)
					{
						return null;
					}
					
					Icon result = null;
					switch (item)
					{
                        case REVERSEVERTICAL:
                            result = ResourceService.getDefault().getIconFor("ServiceVerticalFlip.png");
                            break;
                            
                        case REVERSEHORIZONTAL:
                            result = ResourceService.getDefault().getIconFor("ServiceHorizontalFlip.png");
                            break;
                            
                        case ROTATION:
                        	result = ResourceService.getDefault().getIconFor("ServiceRotation.png");
                        	break;
                        	
                        case ISO:
                            result = ResourceService.getDefault().getIconFor("ServiceISO-disabled.png");
                            break;
                            
                        case NOTISO:
                            result = ResourceService.getDefault().getIconFor("ServiceISO-enabled.png");
                            break;
                            
                        // Any constant without a case throws here when its icon is requested, so a
                        // new enum value needs its own case before it can be shown.
                        default : throw new UnsupportedOperationException();
					}
					
					return result;
				}
			});
		}
		
		return this.serviceRotationSelector;
	}

	/**
	 * Right half of the rotation pair: a single image, margin 9 instead of 15, and the right-hand
	 * shape so its rounded end faces away from the selector.
	 */
	public JShapedButton getServiceRotationUpArrowButton()
	{
		if(this.serviceRotationUpArrowButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceRotationUpArrowButton = UiButtonFactory.createImpactButtonIcon(null, 
																			"ServiceArrowHalfButton.png", 
																			null, 
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */  
																			9,
																			false, /*showBorder*/
																			ImpactViewToolsRightButtonShape.class,
																			null);
			// Adds 4 pixels of right margin, keeping the arrow image clear of the rounded right
			// end drawn by ImpactViewToolsRightButtonShape.
			this.serviceRotationUpArrowButton.setMargin(new Insets(0, 0, 0, 4));
		}
		
		return serviceRotationUpArrowButton;
	}
	/**
	 * Left half of the zoom pair; unlike its siblings it passes ImpactViewToolsLeftButtonShape a
	 * second time as an extra trailing argument to the factory.
	 */
	public JShapedButton getServiceZoomInButton()
	{
		if(this.serviceZoomInButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceZoomInButton = UiButtonFactory.createImpactButtonIcon(null, 
																			"ServiceZoomIn.png", 
																			null, 
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			9,
																			false, /*showBorder*/
																			ImpactViewToolsLeftButtonShape.class,
																			null,
                                                                            ImpactViewToolsLeftButtonShape.class);
		}
		
		return serviceZoomInButton;
	}
	/**
	 * Right half of the zoom pair, built with the right-hand shape so it closes the pair begun by
	 * the zoom-in button.
	 */
	public JShapedButton getServiceZoomOutButton()
	{
		if(this.serviceZoomOutButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceZoomOutButton = UiButtonFactory.createImpactButtonIcon(null, 
																			"ServiceZoomOut.png", 
																			null, 
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			9,
																			false, /*showBorder*/
																			ImpactViewToolsRightButtonShape.class,
                                                                            null);
		}		
		return serviceZoomOutButton;
	}

	/**
	 * Shape for the left button of a pair: rounded on the left, square on the right where it meets
	 * its neighbour.
	 */
	public static class ImpactViewToolsLeftButtonShape extends ImpactButtonShape
    {
        public ImpactViewToolsLeftButtonShape(JComponent button)
        {
            super(button);
        }
        
        public Area createClipArea()
        {
        	// Starts at x=4 but keeps the full width, so the clip runs past the right edge and
        	// only its left corners stay visibly rounded; e.g. width 40, height 30 gives a rounded
        	// rect from (4,4) to (44,26).
        	Area param1 = new Area(new RoundRectangle2D.Double(4, 4, this.getWidth(), this.getHeight()-8, 4,4));
            return param1;
        }

        public Area createBorderArea1()
        {
            Area param = new Area();
        	// A rounded rect inset by 2 is joined with a 4-pixel-wide plain strip on the right
        	// edge, which fills in the rounded right corners; e.g. width 40, height 30 adds the
        	// strip x=36..40, y=2..28.
        	param.add(new Area(new RoundRectangle2D.Double(2, 2, this.getWidth()-2, this.getHeight()-4, 4,4)));
        	Area param1 = new Area();
        	param1.add(new Area(new Rectangle2D.Double(this.getWidth()-4, 2, 4,this.getHeight()-4)));
        	param.add(param1);
			return param;
        }
        
        public Area createBorderArea2()
        {
        	Area param = new Area();
        	// Same trick at full size: rounded rect 0..width plus a square strip over the last 4
        	// pixels, so the outer border is square on the right.
        	param.add(new Area(new RoundRectangle2D.Double(0, 0, this.getWidth(), this.getHeight(), 4,4)));
        	Area param1 = new Area();
        	param1.add(new Area(new Rectangle2D.Double(this.getWidth()-4, 0, 4,this.getHeight())));
        	param.add(param1);
        	return param;
        }
    }
	
	
	/**
	 * Shape for the right button of a pair: square on the left, where it meets its neighbour, and
	 * rounded on the right.
	 */
	public static class ImpactViewToolsRightButtonShape extends ImpactButtonShape
    {
		
		/**
		 * These public fields hold the pieces of the most recently built area; each create method
		 * overwrites a, acent and afin, so they reflect only the last call.
		 */
		public Area a;
		public Area adeb;
		public Area acent;
		public Area afin;
		
        public ImpactViewToolsRightButtonShape(JComponent button)
        {
            super(button);
        }
        
        public Area createClipArea()
        {
        	// TODO mettre plus d'informations dans les coins
        	acent = new Area(new Rectangle2D.Double(1, 4, this.getWidth()-7, this.getHeight()-8));
			// A square body joined with a narrow rounded cap that overlaps its end; e.g. width 40,
			// height 30: body x=1..34, cap x=30..36, both y=4..26, so the union is square on the
			// left and rounded on the right.
			afin = new Area(new RoundRectangle2D.Double(this.getWidth() -8 -2 , 4, 6, this.getHeight()-8, 4,4));
			
			a = new Area();
            a.add(acent);
            a.add(afin);
            
            return a;
        }

        public Area createBorderArea1()
        {
        	acent = new Area(new Rectangle2D.Double(0, 2, this.getWidth()-4, this.getHeight()-4));
			// Same layout, 2 pixels further out: body x=0..width-4 and a 4-wide rounded cap from
			// width-6 to width-2, both over y=2..height-2.
			afin = new Area(new RoundRectangle2D.Double(this.getWidth() -4 -2 , 2, 4,
			        this.getHeight()-4, 4,4));
			
			a = new Area();
            a.add(acent);
            a.add(afin);
            
            return a;
        }
        
        public Area createBorderArea2()
        {
        	// Outermost border: body x=0..width-2 plus a 2-wide rounded cap filling the last 2
        	// pixels over the full height.
        	acent = new Area(new Rectangle2D.Double(0, 0, this.getWidth()-2, this.getHeight()));
			afin = new Area(new RoundRectangle2D.Double(this.getWidth() -2 , 0, 2, this.getHeight(), 4,4));
			
			a = new Area();
            a.add(acent);
            a.add(afin);
            
            return a;
        }
    }
	
	/**
	 * Shape for a button with neighbours on both sides: plain rectangles with no rounded ends.
	 */
	public static class ImpactViewToolsCentreButtonShape extends ImpactButtonShape
    {
        public ImpactViewToolsCentreButtonShape(JComponent button)
        {
            super(button);
        }
        
        public Area createClipArea()
        {
        	// TODO mettre plus d'informations dans les coins
        	Area centerArea = new Area(new Rectangle2D.Double(2, 4, this.getWidth()-3, this.getHeight()-8));
            
            return centerArea;
        }

        public Area createBorderArea1()
        {
        	Area centerArea = new Area(new Rectangle2D.Double(0, 2, this.getWidth(), this.getHeight()-4));
			
			// Wraps the single rectangle in a fresh Area, so callers get an object separate from
			// centerArea.
			Area unionArea = new Area();
            unionArea.add(centerArea);
            
            return unionArea;
        }

        public Paint createClipColor()
        {
        	// Both gradient stops are Color.GRAY, so the paint is a flat gray expressed as a
        	// Paint.
        	return new GradientPaint(0, 0, Color.GRAY, 0, this.getHeight(), Color.GRAY);
        }
    }

	/**
	 * @return the serviceCursorCountButton; its icon shows the number of cursors displayed
	 */
	public JShapedButton getServiceCursorCountButton()
	{
		if(this.serviceCursorCountButton == null)
		{
			// Both state images are the same file, so the button's size and look do not depend on
			// its state.
			this.serviceCursorCountButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServiceCursorsDRM-None.png",
																			"ServiceCursorsDRM-None.png",
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceCursorCountButton;
	}

	/**
	 * @return the servicePaletteButton
	 */
	public JShapedButton getServicePaletteButton()
	{
		if(this.servicePaletteButton == null)
		{
			this.servicePaletteButton = UiButtonFactory.createImpactButtonIcon(null,
																			"paletteButton.png",
																			"paletteButton.png",
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return servicePaletteButton;
	}

	/**
	 * Boutons spécifiques gérants le changement de l'unité d'amplitude, composé d'un symbole '%' et d'un symbole 'dB'
	 * 
	 * @return the serviceAmpUnitButton
	 */
	public JShapedButton getServiceAmpUnitButton()
	{
		if(this.serviceAmpUnitButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceAmpUnitButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServicePercent.png", 
																			"ServicedB.png", 
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceAmpUnitButton;
	}

	/**
	 * @return the serviceAScanSignalFormButton
	 */
	public JShapedButton getServiceAScanSignalFormButton()
	{
		if(this.serviceAScanSignalFormButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceAScanSignalFormButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServiceAScanDisplayRF.png",
																			"ServiceAScanDisplayRF.png",
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceAScanSignalFormButton;
	}

	public JShapedButton getServicePersistenceActivationButton()
	{
		if(this.servicePersistenceActivationButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.servicePersistenceActivationButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServicePersistence-Off.png",
																			"ServicePersistence-On.png",
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return servicePersistenceActivationButton;
	}

	/**
	 * @return the serviceReflexionDisplayButton
	 */
	public JShapedButton getServiceReflexionDisplayButton()
	{
		if(this.serviceReflexionDisplayButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceReflexionDisplayButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServiceHalfSkip.png",
																			"ServiceHalfSkip.png",
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */  
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceReflexionDisplayButton;
	}

	/**
	 * @return the serviceDataTypeButton
	 */
	public JShapedButton getServiceDataTypeButton()
	{
		if(this.serviceDataTypeButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceDataTypeButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServiceSourceAMP.png",
                                                                            "ServiceSourceAMP.png",
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceDataTypeButton;
	}

	/**
	 * @return the serviceTimeScaleTofdButton
	 */
	public JShapedButton getServiceTimeScaleTofdButton()
	{
		if(this.serviceTimeScaleTofdButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceTimeScaleTofdButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServiceConvTOF-DEP-mm-mm.png",
																			"ServiceConvTOF-DEP-mm-µs.png",
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceTimeScaleTofdButton;
	}

	/**
	 * Bouton permettant d'ouvrir la fenêtre d'options pour le ViewTools.
	 * @return the serviceEyeButton
	 */
	public JShapedButton getServiceEyeButton()
	{
		if(this.serviceEyeButton == null)
		{
			// TODO ajouter le support de l'associate action ...
			this.serviceEyeButton = UiButtonFactory.createImpactButtonIcon(null,
																			"ServiceEye.png",
																			null,
																			false, /*activated*/ 
																			true,/* reactiveLookAndFeel */ 
																			BUTTON_WIDTH_MARGIN,
																			false, /*showBorder*/
																			ImpactButtonShape.class,
																			null);
		}
		
		return serviceEyeButton;
	}

	/**
	 * @return the eyeSettingsPopup
	 */
	public UiViewToolsSettingPopup getEyeSettingPopup()
	{
		if(this.eyeSettingsPopup == null)
		{
			// Built through UiFactory.createUi with the popup class rather than with new, and
			// cached so repeated calls return the same popup.
			this.eyeSettingsPopup = UiFactory.createUi(UiViewToolsSettingPopup.class);
		}
		
		return eyeSettingsPopup;
	}
	
    /**
     * Declaration order here is the order of items in the rotation combo, since the model is
     * filled from values().
     */
    public static enum EnumServiceTransformationActionMode
    {
        ROTATION, 
        REVERSEVERTICAL, 
        REVERSEHORIZONTAL,
		ISO,
		NOTISO;
    }

    /**
     * @return the applyOKButton
     */
    public JButton getApplyOKButton()
    {
        // Alias for the inherited OK button, the one action button initIHM leaves visible.
        return getOkButton();
    }

    @Override
    public EditionMode getEditionMode()
    {
        // Always reports ViewTools, whatever the bar's state.
        return EditionMode.ViewTools;
    }
}
