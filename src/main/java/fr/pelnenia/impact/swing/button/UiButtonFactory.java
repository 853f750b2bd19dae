/*
 * Builds the application's styled Swing buttons, radio buttons, tab toggles, combo selectors and a
 * hyperlink through static methods that keep no state of their own. Most methods create an
 * anonymous subclass of a shaped button whose getDrawing, getDrawingSelectedMode and
 * getDrawingInvalidMode overrides return the shape object used to paint each state. The caller
 * then gets the button with its margins, height (setHauteur), foreground and font already set.
 * Icons come from ResourceService.getDefault().getIconFor, passing the button's own
 * ImageAdviserListener. Many short overloads only fill in defaults and end in the ten-argument
 * createImpactButtonIcon or the six-argument createImpactButton, so changes to those two methods
 * reach most icon and text buttons.
 */
package fr.pelnenia.impact.swing.button;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.button.BoutonNavigation;
import fr.pelnenia.impact.core.swing.button.DownRoundedButton;
import fr.pelnenia.impact.core.swing.button.GlassyButton;
import fr.pelnenia.impact.core.swing.button.ImpactMultiLabelButton;
import fr.pelnenia.impact.core.swing.button.ImpactRadioButton;
import fr.pelnenia.impact.core.swing.button.JShapedButton;
import fr.pelnenia.impact.core.swing.button.JShapedCheckableButton;
import fr.pelnenia.impact.core.swing.button.JShapedToggleButton;
import fr.pelnenia.impact.core.swing.button.LeftRoundedButton;
import fr.pelnenia.impact.core.swing.button.RightRoundedButton;
import fr.pelnenia.impact.core.swing.button.SelectBoolButton;
import fr.pelnenia.impact.core.swing.button.SelectItemButton;
import fr.pelnenia.impact.core.swing.button.ShapeToggleButton;
import fr.pelnenia.impact.core.swing.button.UpRoundedButton;
import fr.pelnenia.impact.core.swing.button.shape.BackUpImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.DownImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2Borders;
import fr.pelnenia.impact.core.swing.button.shape.DrawCache2BordersSelectable;
import fr.pelnenia.impact.core.swing.button.shape.GlassyButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.IconImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonAmpouleSelectedShape;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonAmpouleShape;
import fr.pelnenia.impact.core.swing.button.shape.ImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.IndicationButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.InvalidModifyDownImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.InvalidModifyImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.InvalidModifyNextImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.InvalidModifyPreviousImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.InvalidModifyUpImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.NextImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.NextValidImpactButtonInvalidModeShape;
import fr.pelnenia.impact.core.swing.button.shape.NextValidImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.PreviousBackUpImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.PreviousImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.SelectedImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.SelectedIndicationButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.TabToggleButtonDetachedShape;
import fr.pelnenia.impact.core.swing.button.shape.TabToggleButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.UpImpactButtonShape;
import fr.pelnenia.impact.core.swing.button.shape.ValidImpactButtonInvalidModeShape;
import fr.pelnenia.impact.core.swing.button.shape.ValidImpactButtonShape;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.IFontFactory.FontType;
import fr.pelnenia.impact.gui.editionBars.UiViewToolsEditionBar;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.ImpactComboSelector.DropDirection;
import fr.pelnenia.impact.swing.combobox.renderer.IComboBoxLocalizator;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConstant;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

import org.bushe.swing.event.EventBus;
import org.jdesktop.swingx.JXHyperlink;

/**
 * Factory for buttons
 */
public class UiButtonFactory {
    
    /**
     * Hauteur standard pour un bouton de retour en arrière
     */
    public static final int BACKUP_HEIGHT = 52;
    /**
     * Hauteur standard pour un bouton classique
     */
    public static final int CLASSIC_HEIGHT = 53;
    /**
     * Hauteur standard pour un bouton small
     */
    public static final int SMALL_HEIGHT = 48;
    /**
     * Hauteur standard pour un bouton de validation
     */
    public static final int VALID_HEIGHT = 59;
    /**
     * Hauteur standard pour un bouton onglet classique
     */
    public static final int TAB_HEIGHT = 44;
    /**
     * valeur ajoutee pour la création automatique d'un bouton classé avec une icône  
     */
    public static final int BUTTON_WIDTH_MARGIN  = 15;
    
    /**
     * Returns a glassy toolbar button sized from its icon; when icon is null it stays an empty
     * GlassyButton with no icon and no preferred size set here.
     */
    public static final GlassyButton createBasicToolBarButton(String icon) {
    	GlassyButton glassy = new GlassyButton();
    	updateBasicToolBarButtonIcon(glassy, icon);
    	return glassy;
    }
    
    /**
     * Same as the basic toolbar button, but draws only the icon and turns the alpha effect off, so
     * the icon is shown without the glassy translucency.
     */
    public static final GlassyButton createBasicToolBar3DButton(String icon) {
    	GlassyButton glassy = new GlassyButton();
    	updateBasicToolBarButtonIcon(glassy, icon);
    	glassy.setIconOnly(true);
    	glassy.setAlphaEffect(false);
    	return glassy;
    }
    
    /**
     * A null name returns at once, leaving the button's icon and size unchanged. Otherwise the
     * preferred width is the icon width plus 2 and the height is fixed at 34, whatever the icon
     * height is: a 32-pixel-wide icon gives a 34 x 34 button.
     */
    public static final void updateBasicToolBarButtonIcon(GlassyButton glassy, String icon) {
    	// Returning early here means the getIconWidth call below is only reached once a name has
    	// been given.
    	if (icon == null)
    		return;
    	Icon ui = ResourceService.getDefault().getIconFor(icon, glassy.getImageAdviserListener());
    	glassy.setIcon(ui);
    	glassy.setPreferredSize(new Dimension(ui.getIconWidth()+2, 34));
    }
    
    /**
     * Toolbar button with no visible background: the shape's clip colour is fully transparent and
     * the component is non-opaque, so only the icon and whatever lies behind the button show.
     */
    public static final GlassyButton createBasicToolBarButtonNoBG(String icon) {
    	GlassyButton btn = new GlassyButton() {
    		@Override
    		public DrawCache2Borders getDrawing() {
    			// Each call to getDrawing builds a new GlassyButtonShape whose clip paint is
    			// overridden with alpha 0.
    			return new GlassyButtonShape(this) {
    				public java.awt.Paint createClipColor() {
    					return new java.awt.Color(0, 0, 0, 0);
    				}
    			};
    		}
    	};
    	// Non-opaque so Swing does not fill the rectangle behind the transparent clip.
    	btn.setOpaque(false);
    	updateBasicToolBarButtonIcon(btn, icon);
    	return btn;
    	
    }
    
    
    /**
     * Icon button with the default IconImpactButtonShape, height CLASSIC_HEIGHT (neither
     * heightFromIcon nor iconOnly is set) and no selected icon.
     */
    public static JShapedButton createImpactButtonIcon(String iconName) {
    	return createImpactButtonIcon(null, iconName, null, false, false);
    }
    
    public static JShapedButton createImpactButtonIcon(String iconName, String selectedIconName) {
    	return createImpactButtonIcon(null, iconName, selectedIconName, false, false);
    }
    
    /**
     * Here taille is passed as the icon margin with widthFromIcon on, so the preferred width is
     * the wider icon plus 2 * taille; the selected state is drawn by the button's inherited
     * selected-mode shape because no selected shape class is given.
     */
    public static JShapedButton createImpactButtonIconWithSelectedMode(String iconName, String selectedIconName, int taille) {
        return createImpactButtonIcon(null, iconName, selectedIconName, false, true, taille, false, ImpactButtonShape.class, null);
    }
    
    /**
     * Uses ImpactButtonShape for the normal state and SelectedImpactButtonShape for the selected
     * state, with the default icon margin of 10 (unused here because widthFromIcon is false).
     */
    public static JShapedButton createImpactButtonIconWithSelectedMode(String iconName, String selectedIconName) {
        return createImpactButtonIcon(null, iconName, selectedIconName, false, false, false, ImpactButtonShape.class, SelectedImpactButtonShape.class);
    }
    
    /**
     * Builds the bare bulb-shaped button without icons; createImpactAmpouleButton and
     * createImpactPushButton add icons and size it. Text is null, so only the icon is shown.
     */
    public static JShapedButton createImpactAmpouleButtonShape() {
        return new JShapedButton(null, FontType.FONT_BOUTON_ACTION)
        {

            @Override
            public DrawCache2Borders getDrawing()
            {
                return new ImpactButtonAmpouleShape(this);
            }

            @Override
            public DrawCache2Borders getDrawingSelectedMode()
            {
                return new ImpactButtonAmpouleSelectedShape(this);
            }
            
            // Resolves icon names through the shared resource service with this button's own
            // listener, the same lookup the factory methods use.
            public Icon getIconFromName(String iconName)
            {
                return ResourceService.getDefault().getIconFor(iconName, getImageAdviserListener());
            }
            
            @Override
            public DrawCache2Borders getDrawingInvalidMode() {
                return new InvalidModifyImpactButtonShape(this);
            }
            
            // White text on the invalid-mode shape and dark grey in valid mode; the colour is set
            // before super.setValidMode so the state change already sees it.
            @Override
            public void setValidMode(boolean validMode) {
                if (!validMode) {
                    setForeground(Color.WHITE);
                } else {
                    setForeground(Color.DARK_GRAY);
                }
                super.setValidMode(validMode);
            }
        };
    }
    
    /**
     * Toggle-style bulb: the off icon is the normal icon and the on icon the selected icon, and
     * both size and height are taken from the off icon only.
     */
    public static JShapedButton createImpactAmpouleButton() {

        JShapedButton button = createImpactAmpouleButtonShape();
        // An empty border removes the default button border so the bulb image is not surrounded by
        // a frame.
        button.setBorder(BorderFactory.createEmptyBorder());
        Icon offIcon = ResourceService.getDefault().getIconFor("ampouleInactif.png", button.getImageAdviserListener());             //$NON-NLS-1$
        Icon onIcon = ResourceService.getDefault().getIconFor("ampouleActif.png", button.getImageAdviserListener());                //$NON-NLS-1$
        button.setIcon(offIcon);
        button.setSelectedIcon(onIcon);  
        // Height follows the off icon; the preferred width follows it too while the current
        // preferred height is kept.
        button.setHauteur(offIcon.getIconHeight());
        button.setPreferredSize(new Dimension(offIcon.getIconWidth(), button.getPreferredSize().height));
        
        // Icons and size are set before the toggle initialisation, which then works on an already
        // configured button.
        UiFactory.initImpactToggleButton(button);
        return button;
        
    }
    
    /**
     * Same bulb shape as createImpactAmpouleButton but with a single icon, no border change and no
     * toggle initialisation, so it behaves as a plain push button sized to the icon.
     */
    public static JShapedButton createImpactPushButton(String iconName) {
        JShapedButton button = createImpactAmpouleButtonShape();
        Icon offIcon = ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener());
        button.setIcon(offIcon);
        button.setHauteur(offIcon.getIconHeight());
        button.setPreferredSize(new Dimension(offIcon.getIconWidth(), button.getPreferredSize().height));
        return button;
    }
    
    /**
     * Icon button painted with ImpactButtonShape instead of the default icon shape; height is
     * CLASSIC_HEIGHT.
     */
    public static JShapedButton createImpactButtonIconRegularShape(String iconName) {
    	return createImpactButtonIcon(null, iconName, null, false, false, ImpactButtonShape.class);
    }

    /**
     * Adds widthFromIcon with the default margin of 10, so a 24-pixel icon gives a preferred width
     * of 24 + 2 * 10 = 44.
     */
    public static JShapedButton createImpactButtonIconRegularShapeWidthConstraint(String iconName) {
        return createImpactButtonIcon(null, iconName, null, false, true, false, ImpactButtonShape.class, null);
    }

    /**
     * Same as above with a caller-chosen margin on each side: margin 5 with a 24-pixel icon gives
     * 34.
     */
    public static JShapedButton createImpactButtonIconRegularShapeWidthConstraint(String iconName, int margin) {
        return createImpactButtonIcon(null, iconName, null, false, true, margin, false, ImpactButtonShape.class, null);
    }
    
    public static JShapedButton createImpactButtonIconOnly(String iconName) {
    	return createImpactButtonIconOnly(iconName, null);
	}
    
    /**
     * Icon-only button whose height is taken from the taller of the two icons; since iconOnly and
     * heightFromIcon are both true, CLASSIC_HEIGHT is never applied.
     */
    public static JShapedButton createImpactButtonIconOnly(String iconName, String selectedIconName) {
    	return createImpactButtonIcon(null, iconName, selectedIconName, true, true);
	}
    
    public static JShapedButton createImpactButtonIcon(ILocalizedString text, String iconName, String selectedIconName) {
    	return createImpactButtonIcon(text, iconName, selectedIconName, false, false);
    }
    
    public static JShapedButton createImpactButtonIcon(ILocalizedString text, String iconName, boolean heightFromIcon) {
    	return createImpactButtonIcon(text, iconName, null, heightFromIcon, false);
    }

    /**
     * Defaults the normal-state shape to IconImpactButtonShape; widthFromIcon stays false and no
     * selected-mode shape is given.
     */
    public static JShapedButton createImpactButtonIcon(ILocalizedString text, String iconName, String selectedIconName, boolean heightFromIcon, boolean iconOnly) {
        return createImpactButtonIcon(text, iconName, selectedIconName, heightFromIcon, iconOnly, IconImpactButtonShape.class);
    }
    
    public static JShapedButton createImpactButtonIcon(ILocalizedString text, String iconName, String selectedIconName, boolean heightFromIcon, boolean iconOnly, Class<? extends DrawCache2Borders> clDrawing) {
    	return createImpactButtonIcon(text, iconName, selectedIconName, heightFromIcon, false, iconOnly, clDrawing, null);
    }
    
    /**
     * Fills in an icon margin of 10 pixels per side, used only when widthFromIcon is true.
     */
    public static JShapedButton createImpactButtonIcon(ILocalizedString text, String iconName, String selectedIconName, boolean heightFromIcon, boolean widthFromIcon, boolean iconOnly, Class<? extends DrawCache2Borders> clDrawing, Class<? extends DrawCache2Borders> clDrawingSelectedMode) {
    	return createImpactButtonIcon(text, iconName, selectedIconName, heightFromIcon, widthFromIcon, 10, iconOnly, clDrawing, clDrawingSelectedMode);
    }
    
    public static JShapedButton createImpactButtonIcon(ILocalizedString text, String iconName, String selectedIconName, boolean heightFromIcon, boolean widthFromIcon,  int iconMargin, boolean iconOnly, Class<? extends DrawCache2Borders> clDrawing, Class<? extends DrawCache2Borders> clDrawingSelectedMode) {
        return createImpactButtonIcon(text, iconName, selectedIconName, heightFromIcon, widthFromIcon,  iconMargin, iconOnly, clDrawing, clDrawingSelectedMode, null);
    }
    
    /**
     * Core icon-button builder. The three shape classes are instantiated by reflection, each
     * needing a public constructor taking a JComponent, and a new shape is created on every call
     * of the matching getter. When the normal-state class cannot be instantiated,
     * IconImpactButtonShape is used instead; for the selected and invalid shapes a failure makes
     * the getter return null. A null selected-shape class defers to the superclass, and a null
     * invalid-shape class selects InvalidModifyImpactButtonShape.
     */
    public static JShapedButton createImpactButtonIcon(ILocalizedString text, String iconName, String selectedIconName, boolean heightFromIcon, boolean widthFromIcon,  int iconMargin, boolean iconOnly, Class<? extends DrawCache2Borders> clDrawing, Class<? extends DrawCache2Borders> clDrawingSelectedMode, Class<? extends DrawCache2Borders> clDrawingInvalidMode) {

    	// Text may be null; the icon-only overloads pass null so the button shows just its icons.
    	JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ACTION) {

    		@Override
    		public DrawCache2Borders getDrawing() {
    			try {
                    // clDrawing must not be null: a null class throws inside the try and falls
                    // back to IconImpactButtonShape like any other failure.
                    return (DrawCache2Borders) clDrawing.getConstructor(JComponent.class).newInstance(this);
    			} catch (Exception ce) {
    				return new IconImpactButtonShape(this);
    			}
    		}
    		
    		@Override
    		public DrawCache2Borders getDrawingSelectedMode() {
    			if (clDrawingSelectedMode != null) {
    				try {
                        return (DrawCache2Borders) clDrawingSelectedMode.getConstructor(JComponent.class).newInstance(this);
    				} catch (Exception e) {
    					return null;
    				}
    			} else {
    				return super.getDrawingSelectedMode();
    			}
    		}
    		
    		public Icon getIconFromName(String iconName) {
    			return ResourceService.getDefault().getIconFor(iconName, getImageAdviserListener());
    		}

    		@Override
    		public DrawCache2Borders getDrawingInvalidMode() {
    			if (clDrawingInvalidMode != null) {
    				try {
                        return (DrawCache2Borders) clDrawingInvalidMode.getConstructor(JComponent.class).newInstance(this);
    				} catch (Exception e) {
    					return null;
    				}
    			} else {
    				return new InvalidModifyImpactButtonShape(this);
    			}
    		}

    		// Foreground switches between white for invalid mode and dark grey for valid mode
    		// before the state change is passed on.
    		@Override
    		public void setValidMode(boolean validMode) {
    			if (!validMode) {
    				this.setForeground(Color.WHITE);
    			} else {
    				this.setForeground(Color.DARK_GRAY);
    			}
    			super.setValidMode(validMode);
    		}
    	};
    	button.setIconOnly(iconOnly);
    	// Kept at 0 unless the normal icon set them, so a selected icon compared against them
    	// below wins whenever no normal icon size was recorded.
    	int iconHeight = 0;
    	int iconWidth = 0;
    	if (iconName != null) {
    		Icon icon = ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener());
    		
    		button.setIcon(icon);
    		// With heightFromIcon the button height follows the icon, so a 40-pixel icon gives
    		// setHauteur(40) instead of CLASSIC_HEIGHT.
    		if (heightFromIcon) {
    			iconHeight = icon.getIconHeight();
    			button.setHauteur(icon.getIconHeight());
    		}
    		if (widthFromIcon) {
    			iconWidth = icon.getIconWidth();
    			// Width becomes the icon width plus the margin on both sides, keeping the current
    			// preferred height: a 30-pixel icon with margin 10 gives 50.
    			button.setPreferredSize(new Dimension(iconWidth + 2 * iconMargin, button.getPreferredSize().height));
    		}
    	}
    	if (selectedIconName != null) {
    		Icon selectedIcon = ResourceService.getDefault().getIconFor(selectedIconName , button.getImageAdviserListener());
    		button.setSelectedIcon(selectedIcon);
    		// The selected icon only enlarges the button: if the normal icon is 40 high and the
    		// selected one 44, height becomes 44; a 36-high selected icon leaves it at 40.
    		if (heightFromIcon && selectedIcon.getIconHeight() > iconHeight) {
    				button.setHauteur(selectedIcon.getIconHeight());
    		}  
    		// Same rule for width, measured against the normal icon width (0 when that icon was
    		// absent or width was not derived), with the margin added on both sides.
    		if (widthFromIcon && selectedIcon.getIconWidth() > iconWidth ) {
    				button.setPreferredSize(new Dimension(selectedIcon.getIconWidth() + 2 * iconMargin, button.getPreferredSize().height));
    		}  
    		
    	}
    	
    	// Text buttons sized without the icon get the standard height of 53; icon-only buttons
    	// without heightFromIcon keep whatever height the button class starts with.
    	if ((!iconOnly) && (!heightFromIcon)) {
    		button.setHauteur(CLASSIC_HEIGHT);
    	}
    	// The initial text colour is the cancel-button paint; setValidMode later replaces it with
    	// white or dark grey.
    	button.setForeground(UiColorFactory.PAINT1_BUTTON_CANCEL);
    	// Every button built here carries the same no-license message, read from the resource
    	// bundle at creation time.
    	button.setNoLicenseMsg(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.FileTreeView.MSG_NO_LICENSE_AVAILABLE));
    	return button;
    }
    
    /**
     * Radio button with a plain, non-localised label; the four icons cover unselected, selected,
     * disabled and disabled-selected, so no look-and-feel indicator is drawn.
     */
    public static ImpactRadioButton createUnlocalizedRadioButton(String text) {
        ImpactRadioButton button = new ImpactRadioButton(text);
        ImageAdviserListener listener = button.getImageAdviserListener();

        // Rollover is off, so no rollover icon is needed and the indicator does not change under
        // the mouse.
        button.setRolloverEnabled(false);
        button.setIcon(ResourceService.getDefault().getIconFor("radioButton.png", listener));                                    //NON-NLS-1$
        button.setSelectedIcon(ResourceService.getDefault().getIconFor("radioButtonSelected.png", listener));                     //NON-NLS-1$
        button.setDisabledIcon(ResourceService.getDefault().getIconFor("radioButtonDisabled.png", listener));                    //NON-NLS-1$
        button.setDisabledSelectedIcon(ResourceService.getDefault().getIconFor("radioButtonDisabledSelected.png", listener));     //NON-NLS-1$

        // Non-opaque so the parent panel's background shows around the text and icon.
        button.setOpaque(false);
        return button;
    }

    /**
     * Localised twin of the unlocalised radio button, built with the FONT_PARAMETRE font type and
     * otherwise given the same icons and settings.
     */
    public static ImpactRadioButton createRadioButton(ILocalizedString text) {
        ImpactRadioButton button = new ImpactRadioButton(text, FontType.FONT_PARAMETRE);
        ImageAdviserListener listener = button.getImageAdviserListener();
        
        button.setRolloverEnabled(false);
        button.setIcon(ResourceService.getDefault().getIconFor("radioButton.png", listener));                                    //NON-NLS-1$
        button.setSelectedIcon(ResourceService.getDefault().getIconFor("radioButtonSelected.png", listener));                     //NON-NLS-1$
        button.setDisabledIcon(ResourceService.getDefault().getIconFor("radioButtonDisabled.png", listener));                    //NON-NLS-1$
        button.setDisabledSelectedIcon(ResourceService.getDefault().getIconFor("radioButtonDisabledSelected.png", listener));     //NON-NLS-1$
        
        button.setOpaque(false);
        return button;
    }
    
    /**
     * Multi-label button over an enum of labels, drawn with ImpactButtonShape by default.
     */
    public static <T extends Enum<T>> ImpactMultiLabelButton<T> createImpactMultiLabelButton(Class<T> labelEnum, boolean validDrawing) {
    	return createImpactMultiLabelButton(labelEnum, ImpactButtonShape.class, validDrawing);
    }
    
    /**
     * validDrawing decides whether invalid mode has its own shape and colour switching; without it
     * both fall back to the superclass behaviour.
     */
    public static <T extends Enum<T>> ImpactMultiLabelButton<T> createImpactMultiLabelButton(Class<T> labelEnum, Class<? extends DrawCache2Borders> clDrawing, boolean validDrawing) {
    	
    	ImpactMultiLabelButton<T> button = new ImpactMultiLabelButton<T>(labelEnum, FontType.FONT_BOUTON_ACTION) {
    		@Override
    		public final DrawCache2Borders getDrawing() {
    			try {
                    // Reflection fallback as in createImpactButtonIcon: any failure to build
                    // clDrawing gives an IconImpactButtonShape.
                    return (DrawCache2Borders) clDrawing.getConstructor(JComponent.class).newInstance(this);
    			} catch (Exception ce) {
    				return new IconImpactButtonShape(this);
    			}
    		}
    		
    		@Override
    		public DrawCache2Borders getDrawingInvalidMode() {
    			if (validDrawing) return new InvalidModifyImpactButtonShape(this);
    			else return super.getDrawingInvalidMode();
    		}

    		@Override
    		public void setValidMode(boolean validMode) {
    			// Only valid-drawing buttons change colour here; others keep the TITLE_1
    			// foreground set below.
    			if (validDrawing) {
    				if (!validMode) {
    					this.setForeground(Color.WHITE);
    				} else {
    					this.setForeground(Color.DARK_GRAY);
    				}
    			}
    			super.setValidMode(validMode);
    		}
        };
    	// 20-pixel side margins and the standard height match the other text buttons of this
    	// factory.
    	button.setMargin(new Insets(0, 20, 0, 20));
    	button.setHauteur(CLASSIC_HEIGHT);
    	button.setForeground(UiColorFactory.TITLE_1);
    	
    	return button;
    
    }
    
    /**
     * Text button with optional icon and ImpactButtonShape; no selected-mode shape and no
     * valid-mode drawing.
     */
    public static JShapedButton createImpactButton(ILocalizedString text, String iconName) {
        return createImpactButton(text, iconName, ImpactButtonShape.class);
    }
    
    public static JShapedButton createImpactButton(ILocalizedString text, String iconName, Class<? extends DrawCache2Borders> clDrawing) {
        return createImpactButton(text, iconName, clDrawing, false, null);
    }
    
    /**
     * Adds valid-mode drawing control; a null invalid-shape class becomes
     * InvalidModifyImpactButtonShape when validDrawing is true.
     */
    public static JShapedButton createImpactButton(ILocalizedString text, String iconName, Class<? extends DrawCache2Borders> clDrawing, boolean aValidDrawing, Class<? extends DrawCache2Borders> clDrawingInvalid) {
        return createImpactButton(text, iconName, clDrawing, null, aValidDrawing, clDrawingInvalid);
    }

    /**
     * Core text-button builder. When validDrawing is true the invalid-mode constructor is looked
     * up once here, so a shape class without a public JComponent constructor fails immediately
     * with a RuntimeException instead of at painting time. The text colour is computed by the
     * getForeground override from valid mode or selection, not from the value stored by
     * setForeground.
     */
    public static JShapedButton createImpactButton(ILocalizedString text, String iconName, 
            final Class<? extends DrawCache2Borders> clDrawing, final Class<? extends DrawCache2Borders> clDrawingSelectedMode, final boolean validDrawing, 
            Class<? extends DrawCache2Borders> clDrawingInvalid) {
        
        final Constructor<?> cModify;
        if (validDrawing) {
            try {
                if(clDrawingInvalid==null)
                    clDrawingInvalid = InvalidModifyImpactButtonShape.class;
                cModify = clDrawingInvalid.getConstructor(JComponent.class);
            } catch (SecurityException | NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        } else {
            cModify = null;
        }
        
        // Copied into a second final local so the anonymous class below can capture it.
        final Constructor<?> cConstructor = cModify;
        
        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ACTION) {

            @Override
            public final DrawCache2Borders getDrawing() {
                try {
                    return (DrawCache2Borders) clDrawing.getConstructor(JComponent.class).newInstance(this);
                } catch (Exception ce) {
                    return new IconImpactButtonShape(this);
                }
            }

            @Override
            public DrawCache2Borders getDrawingInvalidMode() {
                // Uses the constructor resolved at creation time; any reflection error while
                // building the shape is rethrown unchecked.
                if (validDrawing) {
                    try {
                        return (DrawCache2Borders) cConstructor.newInstance(this);
                    } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                } else {
                    return super.getDrawingInvalidMode();
                }
            }
            
            @Override
            public DrawCache2Borders getDrawingSelectedMode() {
                if (clDrawingSelectedMode != null) {
                    try {
                        return (DrawCache2Borders) clDrawingSelectedMode.getConstructor(JComponent.class).newInstance(this);
                    } catch (Exception e) {
                        return null;
                    }
                } else {
                    return super.getDrawingSelectedMode();
                }
                
            }
            
            // Foreground is derived on every read: white when invalid and dark grey when valid for
            // valid-drawing buttons; otherwise the selected foreground only when a selected-mode
            // shape exists and the button is selected, else the not-selected foreground.
            @Override
            public Color getForeground() {
                if (validDrawing) {
                    if(!isValidMode()) {
                        return Color.WHITE;
                    } else {
                        return Color.DARK_GRAY;
                    }
                } else {
                    if((clDrawingSelectedMode!=null) && (isSelected()))
                        return UiColorFactory.General.Button.State.Selected.FOREGROUND;
                    else
                        return UiColorFactory.General.Button.State.NotSelected.FOREGROUND;
                }
            }
        };
        if (iconName != null) {
            button.setIcon(ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener()));
        }
        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(CLASSIC_HEIGHT);
        // getForeground above is overridden, so the colour reported and used when painting comes
        // from that override, not from this value.
        button.setForeground(UiColorFactory.TITLE_1);

        return button;
    }

    public static JShapedButton createImpactButton(ILocalizedString text) {
        return createImpactButton(text, null);
    }
    
    /**
     * Text-only button with ImpactButtonShape whose invalid mode uses the default
     * InvalidModifyImpactButtonShape when validDrawing is true.
     */
    public static JShapedButton createImpactButton(ILocalizedString ls, boolean validDrawing) {
    	return createImpactButton(ls, null, ImpactButtonShape.class, validDrawing, null);
    }
    
    /**
     * Cancel-font button at BACKUP_HEIGHT, drawn with ImpactButtonShape and switching to
     * InvalidModifyImpactButtonShape with white text in invalid mode.
     */
    public static JShapedButton createImpactResumeModifyButton(ILocalizedString text) {
        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ANNULER, null) {
            
            @Override
            public final DrawCache2Borders getDrawing() {
                return new ImpactButtonShape(this);
            }
            
            @Override
            public DrawCache2Borders getDrawingInvalidMode() {
                return new InvalidModifyImpactButtonShape(this);
            }

            @Override
            public void setValidMode(boolean validMode) {
                if (!validMode) {
                    this.setForeground(Color.WHITE);
                } else {
                    this.setForeground(Color.DARK_GRAY);
                }
                super.setValidMode(validMode);
            }
        };
        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(BACKUP_HEIGHT);

        return button;
    }
    
    /**
     * Up-pointing shape with valid-mode drawing; the bottom inset is then cut by 10 pixels, never
     * below zero: 12 becomes 2 and 6 becomes 0.
     */
    public static JShapedButton createUpImpactButon(ILocalizedString text, String iconName) {
        JShapedButton button = createImpactButton(text, iconName, UpImpactButtonShape.class, true, InvalidModifyUpImpactButtonShape.class);
        // Starts from the current insets and writes them back as the margin, changing only the
        // bottom side; a null result is replaced by zero insets.
        Insets oldValue = button.getInsets();
        if (oldValue == null) {
            oldValue = new Insets(0,0,0,0);
        }
        button.setMargin(new Insets(oldValue.top, oldValue.left, oldValue.bottom >= 10 ? (oldValue.bottom - 10) : 0, oldValue.right));
        return button;
    }
    
    /**
     * Down-pointing counterpart: the top inset is reduced by 10, clamped at 0, while the other
     * sides are kept.
     */
    public static JShapedButton createDownImpactButon(ILocalizedString text, String iconName) {
        JShapedButton button = createImpactButton(text, iconName, DownImpactButtonShape.class, true, InvalidModifyDownImpactButtonShape.class);
        Insets oldValue = button.getInsets();
        if (oldValue == null) {
            oldValue = new Insets(0,0,0,0);
        }
        button.setMargin(new Insets(oldValue.top >= 10 ? (oldValue.top - 10) : 0, oldValue.left, oldValue.bottom, oldValue.right));
        return button;
    }
    
    
    /**
     * Rounded button for the top of a vertical group; the font type comes from the caller and the
     * height is the standard 53.
     */
    public static JShapedButton createUpRoundedImpactButton(ILocalizedString text, String iconName, FontType button_state) {
        JShapedButton button = new UpRoundedButton(text, button_state);
        if (iconName != null) {
            button.setIcon(ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener()));
        }
        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(CLASSIC_HEIGHT);
        return button;
    }
    
    /**
     * Bottom rounded variant with 22-pixel side margins instead of 20.
     */
    public static JShapedButton createDownRoundedImpactButton(ILocalizedString text, String iconName, FontType button_state) {
        JShapedButton button = new DownRoundedButton(text, button_state);
        if (iconName != null) {
            button.setIcon(ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener()));
        }
        button.setMargin(new Insets(0, 22, 0, 22));
        button.setHauteur(CLASSIC_HEIGHT);
        return button;
    }
    
    /**
     * Left rounded button: after setting 20/25 side margins it reads the resulting insets and
     * trims 10 from the right side, clamped at 0, so an inset of 25 becomes 15. No height is set
     * here.
     */
    public static JShapedButton createLeftImpactButton(ILocalizedString text, String iconName, FontType button_state) {
        JShapedButton button = new LeftRoundedButton(text, button_state);
        if (iconName != null) {
            button.setIcon(ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener()));
        }
        button.setMargin(new Insets(0, 20, 0, 25));
        
        // Insets are read after setMargin so the trim applies to the updated values.
        Insets oldValue = button.getInsets();
        if (oldValue == null) {
            oldValue = new Insets(0,0,0,0);
        }
        button.setMargin(new Insets(oldValue.top, oldValue.left, oldValue.bottom, oldValue.right >= 10 ? (oldValue.right-10) : 0));
        return button;
    }
    
    /**
     * Right rounded button: margins of 25 left and 15 right, then the left inset is trimmed by 10
     * (25 becomes 15, below 10 becomes 0).
     */
    public static JShapedButton createRightImpactButton(ILocalizedString text, String iconName, FontType button_state) {
        JShapedButton button = new RightRoundedButton(text, button_state);
        if (iconName != null) {
            button.setIcon(ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener()));
        }
        button.setMargin(new Insets(0, 25, 0, 15));
        button.setHauteur(CLASSIC_HEIGHT);
        Insets oldValue = button.getInsets();
        if (oldValue == null) {
            oldValue = new Insets(0,0,0,0);
        }
        button.setMargin(new Insets(oldValue.top, oldValue.left >=10 ? oldValue.left-10 : 0 , oldValue.bottom, oldValue.right));
        return button;
    }
    
    /**
     * Next-step button drawn with the arrow-style shapes and valid-mode colours, with 10 pixels
     * taken off the left inset, never below 0.
     */
    public static JShapedButton createNextImpactButton(ILocalizedString text) {
        JShapedButton button = createImpactButton(text, null, NextImpactButtonShape.class, true, InvalidModifyNextImpactButtonShape.class);
        Insets oldValue = button.getInsets();
        if (oldValue == null) {
            oldValue = new Insets(0,0,0,0);
        }
        button.setMargin(new Insets(oldValue.top, oldValue.left >=10 ? oldValue.left-10 : 0 , oldValue.bottom, oldValue.right));
        return button;
    }
    
    
    /**
     * Previous-step button: same construction as the next button but trims the right inset
     * instead.
     */
    public static JShapedButton createPreviousImpactButton(ILocalizedString text) {
        JShapedButton button = createImpactButton(text, null, PreviousImpactButtonShape.class, true, InvalidModifyPreviousImpactButtonShape.class);
        Insets oldValue = button.getInsets();
        if (oldValue == null) {
            oldValue = new Insets(0,0,0,0);
        }
        button.setMargin(new Insets(oldValue.top, oldValue.left, oldValue.bottom, oldValue.right >= 10 ? (oldValue.right-10) : 0));
        return button;
    }
    
    /**
     * Icon-only content with null text, using the default ImpactButtonShape and standard height.
     */
    public static JShapedButton createImpactButton(String iconName) {
        return createImpactButton(null, iconName);
    }
    
    public static JShapedButton createImpactAutoSizedButton(String text) {
    	return createImpactAutoSizedButton(text, 0);
    }
    
    /**
     * Puts the same margin on all four sides and replaces the standard CLASSIC_HEIGHT set by the
     * delegate with -1.
     */
    public static JShapedButton createImpactAutoSizedButton(String text, int margin) {
        JShapedButton button = createImpactButton(text);
        button.setMargin(new Insets(margin,margin,margin,margin));
    	button.setHauteur(-1);
    	return button;
    }
    
    
    /**
     * Plain localised text button: ImpactButtonShape only, no selected or invalid override,
     * TITLE_1 text.
     */
    public static JShapedButton createImpactTextButton(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ACTION) {

            @Override
            public final DrawCache2Borders getDrawing() {
                return new ImpactButtonShape(this);
            }
            
        };

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(CLASSIC_HEIGHT);
        button.setForeground(UiColorFactory.TITLE_1);

        return button;

    }
    
    /**
     * Checkable text button whose checked and unchecked icons are looked up again from the
     * resource service on each getter call.
     */
    public static JShapedCheckableButton createImpactCheckableTextButton(ILocalizedString text) {

        JShapedCheckableButton button = new JShapedCheckableButton(text, FontType.FONT_BOUTON_ACTION) {

            @Override
            public final DrawCache2Borders getDrawing() {
                return new ImpactButtonShape(this);
            }
            
            public Icon getCheckedIcon() {
                return ResourceService.getDefault().getIconFor("iconEtapeValid.png", this.getImageAdviserListener());    
            }
            
            
            public Icon getNotCheckedIcon() {
                return ResourceService.getDefault().getIconFor("iconEtapeActive.png", this.getImageAdviserListener());    
            }
            
            
            
        };

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(CLASSIC_HEIGHT);
        button.setForeground(UiColorFactory.TITLE_1);

        return button;

    }

    /**
     * Same as createImpactTextButton but with 10-pixel side margins instead of 20.
     */
    public static JShapedButton createImpactTextButtonMargin10(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ACTION) {

            @Override
            public final DrawCache2Borders getDrawing() {
                return new ImpactButtonShape(this);
            }
        };

        button.setMargin(new Insets(0, 10, 0, 10));
        button.setHauteur(CLASSIC_HEIGHT);
        button.setForeground(UiColorFactory.TITLE_1);

        return button;

    }

    /**
     * Raw-string text button; because no FontType goes to the constructor the action-button font
     * is set explicitly at the end.
     */
    public static JShapedButton createUnlocalizedImpactTextButton(
    		final String text) {

        JShapedButton button = new JShapedButton(text) {

            @Override
            public final DrawCache2Borders getDrawing() {
                return new ImpactButtonShape(this);
            }
        };

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(CLASSIC_HEIGHT);
        button.setForeground(UiColorFactory.TITLE_1);
        button.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_BOUTON_ACTION));

        return button;
    }
    
    /**
     * Small indication button at half the classic height, 53 / 2 = 26 with integer division, and
     * 5-pixel side margins.
     */
    public static JShapedButton createUnlocalizedIndicationTypeButton(final String text) {
    	JShapedButton button = new JShapedButton(text) {

    		@Override
    		public final DrawCache2Borders getDrawing() {
    			return new IndicationButtonShape(this);
    		}

    		@Override
    		public DrawCache2Borders getDrawingSelectedMode() {
    			return new SelectedIndicationButtonShape(this);
    		}

    		// Selection drives the text colour: white on the selected indication shape, black
    		// otherwise, set before super.setSelected runs.
    		@Override
    		public void setSelected(boolean b) {
    			this.setForeground(b ? Color.WHITE : Color.BLACK);
    			super.setSelected(b);
    		}
    	};

    	button.setMargin(new Insets(0, 5, 0, 5));
    	button.setHauteur(CLASSIC_HEIGHT/2);
    	button.setForeground(UiColorFactory.TITLE_1);
    	button.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_BOUTON_INDICATION));

    	return button;
    }
    
	/**
	 * Raw-string text button with a distinct shape for the selected state; font set explicitly as
	 * for the other unlocalised builders.
	 */
	public static JShapedButton createUnlocalizedImpactTextButtonWithSelectedMode(
    		final String text) {
        JShapedButton button = new JShapedButton(text) {

            @Override
            public final DrawCache2Borders getDrawing() {
                return new ImpactButtonShape(this);
            }
            
			@Override
			public DrawCache2Borders getDrawingSelectedMode() {
				return new SelectedImpactButtonShape(this);
			}
        };

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(CLASSIC_HEIGHT);
        button.setForeground(UiColorFactory.TITLE_1);
        button.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_BOUTON_ACTION));

        return button;
    }
    

    /**
     * Back button in the cancel font at BACKUP_HEIGHT with white text and the back-up shape.
     */
    public static JShapedButton createBackUpImpactButton(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ANNULER, null) {
            
            @Override
            public final DrawCache2Borders getDrawing() {
                return new BackUpImpactButtonShape(this);
            }
        };

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(BACKUP_HEIGHT);
        button.setForeground(UiColorFactory.IMPACT_WHITE);
        return button;
    }

    /**
     * Same sizing and colours as the back button but always painted with the selected shape, so it
     * looks pressed from the start.
     */
    public static JShapedButton createEndOperationImpactButton(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ANNULER, null) {
            @Override
            public final DrawCache2Borders getDrawing() {
                return new SelectedImpactButtonShape(this);
            }

        };

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(BACKUP_HEIGHT);
        button.setForeground(UiColorFactory.IMPACT_WHITE);
        return button;
    }

	/**
	 * Toggle-like edit button whose label follows its selection: lsSelected while selected,
	 * lsUnSelected otherwise.
	 */
	public static JShapedButton createEditListImpactButton(
			final ILocalizedString lsUnSelected, final ILocalizedString lsSelected) {

		JShapedButton button = new JShapedButton(lsUnSelected, FontType.FONT_BOUTON_ANNULER, null) {
			@Override
			public final DrawCache2Borders getDrawing() {
				return new ImpactButtonShape(this);
			}

			@Override
			public DrawCache2Borders getDrawingSelectedMode() {
				return new SelectedImpactButtonShape(this);
			}

			@Override
			public void setSelected(boolean b) {
				// The superclass runs first, and the text is then replaced according to the new
				// state.
				super.setSelected(b);
				if (b) {
					setText(lsSelected.getValue());
				} else {
					setText(lsUnSelected.getValue());
				}
			}

			@Override
			public void updateI18n() {
				if (this.isSelected()) {
					setText(lsSelected.getValue());
				} else {
					setText(lsUnSelected.getValue());
				}
			}
		};

		button.setMargin(new Insets(0, 20, 0, 20));
		button.setHauteur(BACKUP_HEIGHT);
		return button;
	}
    
    /**
     * Back button variant drawn with the previous-arrow back-up shape; otherwise identical to
     * createBackUpImpactButton.
     */
    public static JShapedButton createPreviousBackUpImpactButton(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ANNULER, null) {
            @Override
            public final DrawCache2Borders getDrawing() {
                return new PreviousBackUpImpactButtonShape(this);
            }
        };

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(BACKUP_HEIGHT);
        button.setForeground(UiColorFactory.IMPACT_WHITE);
        return button;
    }

    /**
     * Validation button at VALID_HEIGHT in the validate font; grey text on the invalid-mode shape,
     * white when valid.
     */
    public static JShapedButton createValidImpactButton(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_VALIDER, null) {
            @Override
            public DrawCache2Borders getDrawing() {
                return new ValidImpactButtonShape(this);
            }

            @Override
            public DrawCache2Borders getDrawingInvalidMode() {
                return new ValidImpactButtonInvalidModeShape(this);
            }

            @Override
            public void setValidMode(boolean validMode) {
                if (!validMode) {
                    this.setForeground(Color.GRAY);
                } else {
                    this.setForeground(Color.WHITE);
                }
                super.setValidMode(validMode);
            }
        };
        
        button.setHauteur(VALID_HEIGHT);

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setForeground(UiColorFactory.IMPACT_WHITE);

        return button;

    }

    /**
     * The shapes are reversed compared with the other buttons: InvalidModifyImpactButtonShape
     * draws the normal state and ImpactButtonShape the invalid mode, with dark grey text when
     * invalid and white when valid.
     */
    public static JShapedButton createValidImpactButtonCustom(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_ANNULER, null) {
            
            @Override
            public final DrawCache2Borders getDrawing() {
                return new InvalidModifyImpactButtonShape(this);
            }

            @Override
            public DrawCache2Borders getDrawingInvalidMode() {
                return new ImpactButtonShape(this);
            }

            @Override
            public void setValidMode(boolean validMode) {
                if (!validMode) {
                    this.setForeground(Color.DARK_GRAY);
                } else {
                    this.setForeground(Color.WHITE);
                }
                super.setValidMode(validMode);
            }
        };
        button.setMargin(new Insets(0, 20, 0, 20));
        button.setHauteur(BACKUP_HEIGHT);

        return button;

    }
    
    /**
     * Validation button shaped as a next arrow; colours and sizing follow createValidImpactButton.
     */
    public static JShapedButton createNextValidImpactButton(ILocalizedString text) {

        JShapedButton button = new JShapedButton(text, FontType.FONT_BOUTON_VALIDER, null) {
            @Override
            public DrawCache2Borders getDrawing() {
                return new NextValidImpactButtonShape(this);
            }
            
            @Override
            public DrawCache2Borders getDrawingInvalidMode() {
                return new NextValidImpactButtonInvalidModeShape(this);
            }
            
            @Override
            public void setValidMode(boolean validMode) {
                if (!validMode) {
                    this.setForeground(Color.GRAY);
                } else {
                    this.setForeground(Color.WHITE);
                }
                super.setValidMode(validMode);
            }
        };
        button.setHauteur(VALID_HEIGHT);

        button.setMargin(new Insets(0, 20, 0, 20));
        button.setForeground(UiColorFactory.IMPACT_WHITE);

        return button;

    }


    public static JShapedButton createKeyBoardImpactButton(
    		final String text) {
    	return UiButtonFactory.createKeyBoardImpactButton(text, null);
	}
    
    /**
     * Reuses the unlocalised text button, then adds the optional icon and swaps in the keyboard
     * font, replacing the action font set by the delegate.
     */
    public static JShapedButton createKeyBoardImpactButton(
    		final String text, final String iconName) {
    	
    	JShapedButton button = createUnlocalizedImpactTextButton(text);
        if (iconName != null) {
			button.setIcon(ResourceService.getDefault().getIconFor(iconName, button.getImageAdviserListener()));
		}
        button.setHauteur(CLASSIC_HEIGHT);
		button.setFont(FontManager.getSingleton().getCurrentFontFactory()
				.getFontForType(FontType.FONT_BOUTON_KEYBOARD));

        return button;
	}
    /**
     * Keyboard key with separate icons for the unselected and selected states; either name may be
     * null to leave that icon unset.
     */
    public static JShapedButton createKeyBoardImpactButtonWithSelectedMode(
    		final String text, final String unselectedIconName, final String selectedIconName) {
    	
    	JShapedButton button = createUnlocalizedImpactTextButtonWithSelectedMode(text);
        if (unselectedIconName != null) {
			button.setIcon(ResourceService.getDefault().getIconFor(unselectedIconName, button.getImageAdviserListener()));
		}
        if (selectedIconName != null) {
			button.setSelectedIcon(ResourceService.getDefault().getIconFor(selectedIconName, button.getImageAdviserListener()));
		}
        button.setHauteur(CLASSIC_HEIGHT);
		button.setFont(FontManager.getSingleton().getCurrentFontFactory()
				.getFontForType(FontType.FONT_BOUTON_KEYBOARD));

        return button;
	}
	
    /**
     * Toggle button with bold parameter-title font, 10-pixel side margins and standard height.
     */
    public static ShapeToggleButton createImpactToggleButton(ILocalizedString text) {
        ShapeToggleButton button = new ShapeToggleButton(text, FontType.FONT_PARAMETRE_TITRE_BOLD);

        button.setMargin(new Insets(0, 10, 0, 10));
        button.setHauteur(CLASSIC_HEIGHT);

        return button;
    }
    
    /**
     * Icon toggle; here getIconFor is called with the name alone, without an image adviser
     * listener.
     */
    public static ShapeToggleButton createImpactToggleButton(String iconName) {
        ShapeToggleButton button = new ShapeToggleButton(ResourceService.getDefault().getIconFor(iconName));

        button.setMargin(new Insets(0, 10, 0, 10));
        button.setHauteur(CLASSIC_HEIGHT);

        return button;
    }
    
    
    
    //SelectItemButton
    public static SelectItemButton createImpactBoolSelectorToggleButton(ILocalizedString text) {
    	// Built as a SelectBoolButton but returned as its SelectItemButton supertype.
    	SelectBoolButton button = new SelectBoolButton(text, FontType.FONT_PARAMETRE_TITRE_BOLD);
    	button.setHauteur(CLASSIC_HEIGHT);
    	
    	return button;
    }

    /**
     * String variant: the font is set after construction because this constructor takes no
     * FontType.
     */
    public static SelectItemButton createImpactBoolSelectorToggleButton(String text) {
    	SelectBoolButton button = new SelectBoolButton(text);
    	button.setHauteur(CLASSIC_HEIGHT);
		button.setFont(FontManager.getSingleton().getCurrentFontFactory()
				.getFontForType(FontType.FONT_PARAMETRE_TITRE_BOLD));

    	return button;
    }
    
    
    /**
     * Create the classic tab button
     * @param text the text
     * @return the button
     */
    public static JShapedToggleButton createImpactTabToggleButton(ILocalizedString text) {
        
        // The cast to Icon selects the constructor overload taking an icon when null is passed.
        JShapedToggleButton button = new JShapedToggleButton(text, FontType.FONT_ONGLET_FORMULAIRE, (Icon)null) {
            private static final long serialVersionUID = 7843549596351798706L;

            @Override
            public DrawCache2BordersSelectable getDrawing() {
                return new TabToggleButtonShape(this);
            }

			// Unselected tabs get a 1-pixel line along the bottom row, from x 0 to width - 1 at y
			// height - 1, drawn after the normal painting so it lies on top; the selected tab has
			// no line and so appears joined to the area below.
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (!this.isSelected()) {
					g.setColor(UiColorFactory.BORDER_COMPONENT_IMPACT);
					g.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1);
				}
			}
            
        };
       
        // Right margin 14 against left 10 gives the tab shape extra room on the right.
        button.setMargin(new Insets(0, 10, 0, 14));
        button.setHauteur(TAB_HEIGHT);

        return button;
    }

    /**
     * Raw-string tab using the detached tab shape; the bottom line is drawn only when applyCustom
     * is true and the tab is unselected.
     */
    public static JShapedToggleButton createUnlocalizedUseDesignImpactTabToggleButton(
    		final String text, final boolean applyCustom) {

        JShapedToggleButton button = new JShapedToggleButton(text, null) {
            private static final long serialVersionUID = 7843549596351798706L;

            @Override
            public DrawCache2BordersSelectable getDrawing() {
            	return new TabToggleButtonDetachedShape(this);
            }

			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (!this.isSelected() && applyCustom) {
					g.setColor(UiColorFactory.BORDER_COMPONENT_IMPACT);
					g.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1);
				}
			}
            
        };
       
        button.setHauteur(TAB_HEIGHT);
		// The font is set explicitly because the raw-string constructor receives no FontType.
		button.setFont(FontManager.getSingleton().getCurrentFontFactory()
				.getFontForType(FontType.FONT_ONGLET_FORMULAIRE));

        return button;
    }
    
    /**
     * Defaults applyCustom to true, so unselected tabs show the bottom line.
     */
    public static JShapedToggleButton createUseDesignImpactTabToggleButton(ILocalizedString text) {
        return createUseDesignImpactTabToggleButton(text, true);
    }
    
    /**
     * Localised detached-shape tab; unlike createImpactTabToggleButton it sets no margin.
     */
    public static JShapedToggleButton createUseDesignImpactTabToggleButton(ILocalizedString text, final boolean applyCustom) {

        JShapedToggleButton button = new JShapedToggleButton(text, FontType.FONT_ONGLET_FORMULAIRE, (Icon)null) {
            private static final long serialVersionUID = 7843549596351798706L;

            @Override
            public DrawCache2BordersSelectable getDrawing() {
                return new TabToggleButtonDetachedShape(this);
            }

			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (!this.isSelected() && applyCustom) {
					g.setColor(UiColorFactory.BORDER_COMPONENT_IMPACT);
					g.drawLine(0, this.getHeight() - 1, this.getWidth() - 1, this.getHeight() - 1);
				}
			}
            
        };
       
        button.setHauteur(TAB_HEIGHT);

        return button;
    }

    
    /**
     * Create a navigation button. 
     */
    public static BoutonNavigation createNavigationButton(ILocalizedString text) {
    	return new BoutonNavigation(text);
    }
    
    /**
     * Create a main navigation button
     */
    public static BoutonNavigation createMainNavigationButton() {
    	return new BoutonNavigation(true);
    }
    
    /**
     * Create a main navigation button
     */
    public static BoutonNavigation createMainNavigationButton(ILocalizedString text) {
    	return new BoutonNavigation(text, true);
    }
    
    
    /**
     * Create a hyperlink button (web alike). 
     * @param text the text
     * @return the button.
     */
    public static AbstractButton createHyperlink(String text) {

        // Text is wrapped in HTML underline tags, so the link is drawn underlined in the
        // valid-button font.
        JXHyperlink  link = new JXHyperlink();
        link.setText("<html><u>"+text+"</u></html>");  //NON-NLS-1$//NON-NLS-2$
        link.setForeground(Color.WHITE);
        // The clicked colour is white like the normal one, so the link does not change colour
        // after being used.
        link.setClickedColor(Color.WHITE);
        link.setFont(FontManager.getSingleton().getCurrentFontFactory().getFontForType(FontType.FONT_BOUTON_VALIDER));
        
        return link;
    }
    
	/**
	 * Form combo selector with qualityMode off.
	 */
	public static <E> ImpactComboSelector<E> createFormComboSelector(DropDirection direction) {
		return createFormComboSelector(direction, false);
	}
    
	@SuppressWarnings("serial")
	public static <E> ImpactComboSelector<E> createFormComboSelector(DropDirection direction, boolean qualityMode) {
    	// Normal and selected states use the standard button shapes, and the colours are the flat
    	// (no-gradient) background and foreground of the not-selected and selected states.
    	ImpactComboSelector<E> button = new ImpactComboSelector<E>(direction, qualityMode) {
    		@Override
    		public DrawCache2Borders getDrawing() {
    			return new ImpactButtonShape(this);
    		}

    		@Override
    		public Color getDefaultBackground() {
    			return UiColorFactory.General.Button.State.NotSelected.BACKGROUND_NO_GRADIENT;
    		}

    		@Override
    		public Color getDefaultForeground() {
    			return UiColorFactory.General.Button.State.NotSelected.FOREGROUND;
    		}

    		@Override
    		public DrawCache2Borders getDrawingSelectedMode() {
    			return new SelectedImpactButtonShape(this);
    		}

    		@Override
    		public Color getSelectedBackground() {
    			return UiColorFactory.General.Button.State.Selected.BACKGROUND_NO_GRADIENT;
    		}

    		@Override
    		public Color getSelectedForeground() {
    			return UiColorFactory.General.Button.State.Selected.FOREGROUND;
    		}
    	};
    	
    	
    		
    	button.setFontType(FontType.FONT_PARAMETRE);
    	return button;
	}
    
	/**
	 * Create a combo selector with no label (combo label is the current selection)
	 * @param <E> object storred
	 * @param editionCommand the command to use on edition button push
	 * @return the combo selector
	 */
	public static <E> ImpactComboSelector<E> createViewToolsComboSeletor(final String editionCommand) {
		// Drops upward with the second constructor flag on; its action listener sends the edition
		// command instead of a local action.
		ImpactComboSelector<E> button = new ImpactComboSelector<E>(DropDirection.UP, true) {
			@Override
			public ActionListener createActionListener() {
				
				return new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Each action writes a COMMAND line containing the command and the current
						// time in milliseconds before publishing.
						Logger uiLog = Logger.getLogger(null);
						uiLog.info("COMMAND "+editionCommand+" noinfoclass noinfo "+"TIME "+System.currentTimeMillis()); //$NON-NLS-1$ //$NON-NLS-2$
						
						// Publishes on the EventBus topic named by editionCommand with a null
						// payload, so subscribers to that topic react to the button press.
						EventBus.publish(editionCommand, null);
					}
				};
			}
			
			@Override
			public Color getDefaultBackground() {
				return Color.WHITE;
			}

			@Override
			public Color getSelectedBackground() {
				// Selected background is a fixed light grey (210, 210, 210) while the default
				// background is white.
				return new Color(210, 210, 210);
			}
			
			// Popup is centred with no horizontal or vertical offset.
			@Override
			public ConsignUiPopup getDefaultConsignUiPopup() {
				ConsignUiPopup consignUi =  new ConsignUiPopup();
				consignUi.alignment = SwingConstants.CENTER;
				consignUi.marginX = 0;
				consignUi.marginY = 0;
				return consignUi;
			}
			
			@Override
			public DrawCache2Borders getDrawing() {
				return new UiViewToolsEditionBar.ImpactViewToolsLeftButtonShape(this);
			}
			
			@Override
			public DrawCache2Borders getDrawingSelectedMode() {
				return new SelectedImpactButtonShape(this);
			}
			
		};
		
    	// Uneven insets (7 top, 12 left, 8 bottom, 8 right) place the content inside the
    	// view-tools left button shape.
    	button.setMargin(new Insets(7, 12, 8, 8));
		
		// Every item maps to an empty constant string, so the list supplies no per-item text of
		// its own.
		button.setLocalizator(new IComboBoxLocalizator<E>() {

			@Override
			public ILocalizedString getTextFor(E t) {
				// No String for this object type
				return new LocalizedStringConstant(""); //$NON-NLS-1$
			}
			
		});
		return button;
	}
	
    public static ImpactComboSelector<EnumUnit> createUnitComboSelector() {
        // Downward combo listing unit values, styled with the same shapes and colours as the form
        // combo selector.
        ImpactComboSelector<EnumUnit> buttonCB = new ImpactComboSelector<EnumUnit>(DropDirection.DOWN) {
            @Override
            public DrawCache2Borders getDrawing() {
                return new ImpactButtonShape(this);
            }

            @Override
            public Color getDefaultBackground() {
                return UiColorFactory.General.Button.State.NotSelected.BACKGROUND_NO_GRADIENT;
            }

            @Override
            public Color getDefaultForeground() {
                return UiColorFactory.General.Button.State.NotSelected.FOREGROUND;
            }

            @Override
            public DrawCache2Borders getDrawingSelectedMode() {
                return new SelectedImpactButtonShape(this);
            }

            @Override
            public Color getSelectedBackground() {
                return UiColorFactory.General.Button.State.Selected.BACKGROUND_NO_GRADIENT;
            }

            @Override
            public Color getSelectedForeground() {
                return UiColorFactory.General.Button.State.Selected.FOREGROUND;
            }

        };

        // No right margin, so the content can use the full width of the fixed 55-pixel box set
        // below.
        buttonCB.setMargin(new Insets(5, 5, 5, 0));

        buttonCB.setFontType(FontType.FONT_PARAMETRE_UNITE);
        
        // Fixed preferred size of 55 x 30 pixels, independent of the selected unit's text.
        buttonCB.setPreferredSize(new Dimension(55, 30));
        
        return buttonCB;
    }
    
}
