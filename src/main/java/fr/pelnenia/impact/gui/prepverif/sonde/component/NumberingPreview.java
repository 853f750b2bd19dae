package fr.pelnenia.impact.gui.prepverif.sonde.component;

import fr.pelnenia.impact.core.effect.IEffectStandAlone;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.resources.FontManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;


/**
 * Composant d'affichage de la numérotation des sondes. 
 */
public class NumberingPreview extends JComponent implements IEffectStandAlone {

	/** Espacement dans les dessin des sondes.		 */
	private static final int SPACING = 5;
	/** Position de l'axe des X.		 */
	private final boolean isXHorizontal;
	/** Est-ce que c'est des sonde d'émission?.		 */
	private boolean isTransmissionProbe = false;
	/** Est-ce que c'est des sonde de réception ?.		 */
	private boolean isReceptionProbe = false;
	/** La matrice des numéro de sonde.		 */
    private int[][] numbers = null;


	/**
	 * Recherche of the present table of number of the component and redessine it.
	 * @param numbers: locates corresponding with the drawn positions with the beginning beginning cor (O, 0) in
	 * upper left hand. It can be null if rien do not draw and who are of the positive or nullables integers.
	 */
	public void changeNumbers(int[][] numbers)
	{
		// The array is kept by reference until rotateTable replaces it with a new one; when X is
		// vertical later changes by the caller show up on the next repaint.
		this.numbers = numbers;
		// Rotation happens once here, so paintComponent always reads the table already in screen
		// orientation; a null table skips it and paints nothing.
		if (isXHorizontal && numbers != null)
		{
			// we rotate the table of number such as the beginning cor soit to the lower hand
			rotateTable();
		}
	    this.repaint();
	}

	/**
	 * Initialize the component of number of sonde..
	 * @param isXAxeHorizontal Position of the axis of the x.
	 * @param isTransmissionProbe Is it of the sonde of emission?.
	 * @param isReceptionProbe Is it of the sonde of reception ?.
	 */
    public NumberingPreview(boolean isXAxeHorizontal, boolean isTransmissionProbe, boolean isReceptionProbe)
    {
        super();

        // Initialization of parameters
        this.isXHorizontal = isXAxeHorizontal;
        this.isTransmissionProbe = isTransmissionProbe;
        this.isReceptionProbe = isReceptionProbe;
    }

    /**
     * Return the color of premier plan (dashed dashed of the locates).
     * @return the color of premier plan.
     */
    private static Color getForegroundColor()
    {
    	return Color.DARK_GRAY;
    }

    /**
     * Return the color of fond of the first locate.
     * The primary component will be background graphics hospitals coloré with this color.
     * @return the color of fond of the first locate.
     */
    private Color getFirstElementBackgroundColor()
    {
    	if (isTransmissionProbe)
    	{
    		// Emission takes priority: when both flags are set, the first cell is red.
    		return new Color(255,0,0); // ROUGE
    	}
    	else
    	{
    	    if(isReceptionProbe)
            {
                return new Color(0,0,255); // BLEU
            }
    	}
    	// Neither emission nor reception: orange.
    	return new Color(255,128,0); // ORANGE
    }

    /**
     * Return the font of caractère utilisated for the printing of number du locate.
     * @return the font of caractère utilisated for the printing of number du locate.
     */
    private static Font getElementNumberFont()
    {
    	return FontManager.getSingleton().getCurrentFontFactory().getFontForType( IFontFactory.FontType.FONT_PARAMETRE);
    }

	@Override
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		// Graphical context of draw.
	    Graphics gdc = g.create();

	    // Foreground color
		gdc.setColor(getForegroundColor());

	    // Font of the numbers.
		gdc.setFont(getElementNumberFont());

		// If no table has more than rien do not draw
		if(this.numbers != null)
		{
			Rectangle local_bounds = getBounds();

			// Table size of number, the table is always rectangular
			int elem_x_count = numbers.length;
			// A non-null but empty table fails here; each row is assumed to have the length of row
			// 0.
			int elem_y_count = numbers[0].length;

			// Size of the locate into the preview
			double elem_width = (local_bounds.getWidth() - (elem_x_count + 1) * SPACING ) / elem_x_count;
			double elem_height = (local_bounds.getHeight() - (elem_y_count + 1) * SPACING ) / elem_y_count;

			// Size of the rectangle which will be used for calculate the character.
			Rectangle2D rect = gdc.getFontMetrics().getStringBounds("55", gdc);

			// On test if the sonde have enough room
			//  for print in big its numbers
			if (elem_width < rect.getWidth() + 4)
			{
				// Shrinks the column count to what fits at text width plus 4 px padding and
				// SPACING; e.g. 200 px wide, 16 px text: (200-5)/(20+5) = 7 columns.
				elem_x_count = (int) ( (local_bounds.getWidth() - SPACING) / (rect.getWidth() + 4 + SPACING) );
				// The count is forced odd so one middle cell can show "..." with equal head and
				// tail on each side; if the fit gives 0 it becomes -1 and no cell is drawn.
				if (elem_x_count % 2 == 0)
				{
					elem_x_count--;
				}
				elem_width = (local_bounds.getWidth() - (elem_x_count + 1) * SPACING ) / elem_x_count;
			}
			if (elem_height < rect.getHeight() + 4)
			{
				elem_y_count = (int) ((local_bounds.getHeight() - SPACING) / (rect.getHeight() + 4 + SPACING) );
				if (elem_y_count % 2 == 0)
				{
					elem_y_count--;
				}
				elem_height = (local_bounds.getHeight() - (elem_y_count + 1) * SPACING ) / elem_y_count;
			}

			for (int x_index = 0; x_index < elem_x_count; x_index++)
			{
				for (int y_index = 0 ; y_index < elem_y_count; y_index++)
				{
					// Drawing the element and the locate of the locate
					// we test if it's the first elecolleaguetshould be shown the image with its colors dedicated
					if (isXHorizontal && (y_index == elem_y_count-1) && (x_index == 0)) // in horizontal if there is the first column
					{
						gdc.setColor(getFirstElementBackgroundColor());
						gdc.fillRect(SPACING, SPACING, (int)elem_width , (int)elem_height);
						gdc.setColor(getForegroundColor());
					}
					else if (!isXHorizontal && (y_index == 0) && (x_index == 0)) // in vertical if there is the first line
					{
						gdc.setColor(getFirstElementBackgroundColor());
						// Vertical layout: the first probe is at table [0][0], drawn in the
						// bottom-left cell since rows are stacked upward from the component's
						// bottom edge.
						gdc.fillRect(SPACING, (int) (local_bounds.getHeight() - (elem_height + SPACING)), (int)elem_width , (int)elem_height);
						gdc.setColor(getForegroundColor());
					}
					// Rows are laid out from the bottom up: row 0 sits SPACING above the lower
					// edge.
					gdc.drawRect(SPACING+((int)( x_index * (elem_width + SPACING))), ((int) (local_bounds.getHeight() - (y_index + 1) * (elem_height + SPACING))), (int)elem_width, (int)elem_height);

					// Map the displayed cell to the table index; when the table does not fit,
					// the middle cell shows "..." and the following cells show the end of the table
					int elem_x_index = x_index;
					// Cells before the middle show the head of the table, the middle shows "...",
					// and later cells show the tail; e.g. 20 columns shown in 7: indices 0,1,2,
					// "...", 17,18,19.
					if ((elem_x_count != numbers.length) && (x_index >= (elem_x_count/2)))
					{
						if (x_index > (elem_x_count/2))
						{
							elem_x_index = numbers.length-elem_x_count+x_index;
						}
						else
						{
							elem_x_index = -1;
						}
					}
					int elem_y_index = y_index;
					if ((elem_y_count != numbers[0].length) && (y_index >= (elem_y_count/2)))
					{
						if (y_index > (elem_y_count/2))
						{
							elem_y_index = numbers[0].length - elem_y_count + y_index;
						}
						else
						{
							elem_y_index = -1;
						}
					}
					String str = null;
					if ((elem_x_index >= 0) && (elem_y_index >= 0))
					{
						str = Integer.toString(numbers[elem_x_index][elem_y_index]);
					}
					else
					{
						str = "...";
					}
					// Bounds are measured per string so the text is centred on its own size; rect
					// is reused and no longer holds the "55" sample.
					rect = gdc.getFontMetrics().getStringBounds(str, gdc);
					gdc.drawString(str,
								   (int) (SPACING+ x_index * (elem_width + SPACING) + (elem_width / 2) - rect.getCenterX()),
								   (int) ( (local_bounds.getHeight() - (y_index + 1) * (elem_height + SPACING)) + (elem_height / 2) - rect.getCenterY()));
				}
			}
		}
		// Only the copy made by create() is disposed; the caller's Graphics keeps its colour and
		// font.
		gdc.dispose();
	}

	//**********************************************************************************************
	//********************************** Private method ********************************************
	//**********************************************************************************************

	/**
	 * Calculate the rotation of number of sonde that it is really posed at the coings
	 * of seen and of her at the good place as visible with the vision of a body
	 * humain legal.
	 */
	private void rotateTable()
	{
		// Result is transposed with the original first index reversed, so it has numbers[0].length
		// rows; every row must have the same length as row 0 or the copy goes out of bounds.
		int[][] rotate_table = new int[numbers[0].length][numbers.length];
		for (int x_index = 0; x_index < numbers.length; x_index++)
		{
			for (int y_index = 0; y_index < numbers[x_index].length; y_index++)
			{
				rotate_table[y_index][x_index] = numbers[numbers.length-1-x_index][y_index];
			}
		}
		this.numbers = rotate_table;
	}
}
