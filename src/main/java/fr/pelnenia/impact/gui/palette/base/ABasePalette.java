package fr.pelnenia.impact.gui.palette.base;

import fr.pelnenia.impact.core.swing.panel.ImagePanel;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Base panel showing a palette image.
 */
@SuppressWarnings("serial")
public abstract class ABasePalette extends JPanel {
    
    private ImagePanel panelPalette;

    private ImagePanel createPalette ( )
	{
		// The image panel starts with no image; setImage supplies one later.
		ImagePanel p = new ImagePanel ( null );
		p.setBorder ( null );
		p.setOpaque ( false );
		p.setBackground ( UiColorFactory.General.View.BACKGROUND );
		return p;
	}

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    @Override
	public void setEnabled ( boolean enabled )
    {
    	super.setEnabled ( enabled );
        // Goes through the lazy getter so the image panel exists before it is updated.
        this.getPanelPalette().setEnabled ( enabled );
    }

    public ImagePanel getPanelPalette()
    {
        // Lazily creates the image panel so every caller shares the same instance.
        if (this.panelPalette == null)
            this.panelPalette = createPalette();

        return this.panelPalette;
    }

    public void setImage(final BufferedImage image)
    {         
        this.getPanelPalette().setImage(image);    
    }
}
