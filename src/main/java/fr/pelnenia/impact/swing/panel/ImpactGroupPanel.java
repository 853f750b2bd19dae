package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.group.AGroupComponent;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JSeparator;

/**
 * Container graphique pour un groupe de composants.
 * 
 * Chaque composant du groupe occupe 3 colonnes : gauche, centre et droite.
 */
@SuppressWarnings("serial")
public class ImpactGroupPanel extends APanel {
    
    // Hauteur d'un champ de saisie
    public int fieldHeight     = 45;

    // Padding
    public int top             = 10;
    public int left            = 10;
    public int right           = 10;
    public int bottom          = 10;

    // Nombre de saisie affichées à l'écran
    public static final int NB_FIELDS = 5;
    private boolean         bigInset = true;
    
    // ancrage du composant de gauche : à droite de sa cellule si true, sinon à gauche
    private boolean anchorLeft = true;

    private int[]       columWidths;
    
    public ImpactGroupPanel(Void showGlassPane) {
        super(showGlassPane);
    }
    
    public ImpactGroupPanel() {
        super();
    }

    @Override
    public void initIHM() {
    }
    
    public void setFieldHeight(int fieldHeight) {
        this.fieldHeight = fieldHeight;
    }
    
    /**
     * Ajoute un composant au groupe.
     */
    public void addGroupComponent(int y, int firstGridX, int lineSpan,
            JComponent leftComponent, JComponent centerComponent,
            JComponent rightComponent) {
        
        GridBagConstraints gbc = new GridBagConstraints();
        if (anchorLeft) {
            gbc.anchor = GridBagConstraints.EAST;
        } else {
            gbc.anchor = GridBagConstraints.WEST;
        }
        // The left component stretches only vertically; with anchorLeft it is pushed to the right
        // edge of its cell, next to the centre component.
        gbc.fill = GridBagConstraints.VERTICAL;
        if (bigInset) {
            // Large insets give 9 pixels above and 5 below each line; small insets give a uniform
            // 2/5 spacing.
            gbc.insets = new Insets(9, 0, 5, 9);
        } else {
            gbc.insets = new Insets(2, 5, 2, 5);
        }
        
        // defini par defaut la premiere colonne
        gbc.gridx = firstGridX;
        // Shifted by one because row 0 of the layout built by setLayoutForPanel is the top padding
        // row, sized by top.
        gbc.gridy = y + 1;
        add(leftComponent, gbc);

        // The centre and right components span lineSpan rows, while the left component always
        // occupies a single row.
        GridBagConstraints ptmp1 = new GridBagConstraints();
        ptmp1.gridheight = lineSpan;
        ptmp1.anchor = GridBagConstraints.CENTER;
        if (bigInset) {
            ptmp1.insets = new Insets(9, 0, 5, 5);
        } else {
            ptmp1.insets = new Insets(2, 5, 2, 5);
        }
        // Only the centre component fills its cell in both directions, so it takes the column
        // width set by setLayoutForPanel.
        ptmp1.fill = GridBagConstraints.BOTH;
        ptmp1.gridx = firstGridX + 1;
        ptmp1.gridy = y + 1;
        add(centerComponent, ptmp1);

        GridBagConstraints ptmp2 = new GridBagConstraints();
        ptmp2.gridheight = lineSpan;
        ptmp2.anchor = GridBagConstraints.WEST;
        if (bigInset) {
            ptmp2.insets = new Insets(9, 0, 5, 5);
        } else {
            ptmp2.insets = new Insets(2, 5, 2, 5);
        }
        ptmp2.fill = GridBagConstraints.VERTICAL;
        ptmp2.gridx = firstGridX + 2;
        ptmp2.gridy = y + 1;
        add(rightComponent, ptmp2);
    }


    /**
     * Ajoute un composant au groupe.
     */
    public void addGroupComponent(int firstGridY, int firstGridX, int lineSpan, AGroupComponent<?, ?, ?> component) {
        // Forwards the three parts of the group component to the left, centre and right columns,
        // starting at firstGridX.
        addGroupComponent(firstGridY, firstGridX, lineSpan,
                          component.getLeftComponent(), component.getCenterComponent(), component.getRightComponent());
    }

    /**
     * Ajoute un composant au groupe.
     */
    public void addGroupComponent(int firstGridY, int firstGridX, AGroupComponent<?, ?, ?> component) {
        // Same as above, with each line spanning one row.
        addGroupComponent(firstGridY, firstGridX, 1, component.getLeftComponent(), component.getCenterComponent(),
                          component.getRightComponent());
    }
    
    /**
     * Ajoute un composant au groupe.
     */
    public void addGroupComponent(int y, AGroupComponent<?, ?, ?> component) {
        // Places the group in columns 0 to 2 with a span of one row.
        addGroupComponent(y, 0, 1, component.getLeftComponent(), component.getCenterComponent(),
                          component.getRightComponent());
    }
    
    /**
     * Ajoute un séparateur.
     */
    public void addSeparator(int y) {
        JSeparator separator = new JSeparator();
        separator.setForeground(new Color(197, 197, 197));
        
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        // Reads columWidths, so setLayoutForPanel must be called first or this throws a
        // NullPointerException. Unlike addGroupComponent, y is used as given, with no +1 shift.
        c.gridwidth = columWidths.length;
        c.insets = new Insets(5, 10, 5, 10);
        c.gridx = 0;
        c.gridy = y;
        add(separator, c);
    }
    
    /**
     * Mise en page des composants. Construction du GridBagLayout.
     *
     * @param lineCount Nombre de lignes
     * @param width Largeur des colonnes
     */
    public void setLayoutForPanel(int lineCount, int[] width) {
        // Builds a grid of (width.length + 2) columns by (lineCount + 2) rows. For example,
        // lineCount 5 with 3 widths gives 7 rows and 5 columns, where the outer rows and columns
        // are the top, bottom, left and right padding.
        setOpaque(false);
        GridBagLayout gridBag = new GridBagLayout();

        // Save Column Width
        columWidths = width;

        // Nombre de colonnes.
        gridBag.columnWidths = new int[width.length + 2];
        gridBag.rowHeights = new int[lineCount + 2];

        // Taille de la premiere ligne - padding
        gridBag.rowHeights[0] = top;

        // Taille de la derniere ligne - padding
        gridBag.rowHeights[lineCount + 1] = bottom;

        // row weight
        gridBag.rowWeights = new double[lineCount + 2];
        gridBag.rowWeights[0] = 0.0;
        // A tiny non-zero weight on the last row and on the outer columns makes them absorb the
        // extra space, so the content stays packed toward the top.
        gridBag.rowWeights[lineCount + 1] = Double.MIN_VALUE;

        // Les autres
        for (int i = 1; i < lineCount + 1; ++i) {
            // Each field row has the same fixed height, fieldHeight, which is 45 pixels by
            // default.
            gridBag.rowHeights[i] = fieldHeight;
            gridBag.rowWeights[i] = 0.0;
        }

        // Colonne weight
        gridBag.columnWeights = new double[width.length + 2];
        gridBag.columnWeights[0] = Double.MIN_VALUE;
        gridBag.columnWeights[width.length + 1] = Double.MIN_VALUE;

        // 0 et la derniere colonne width
        gridBag.columnWidths[0] = left;
        gridBag.columnWidths[width.length + 1] = right;

        // Les autres colonnes
        for (int i = 1; i <= width.length; i++) {
            gridBag.columnWeights[i] = 0.0;
            gridBag.columnWidths[i] = width[i - 1];
        }

        // Changes made afterwards to top, left, right, bottom or fieldHeight take effect only when
        // this method is called again.
        setLayout(gridBag);
    }
    
    public void setTop(int top) {
        this.top = top;
    }
    
    public void setLeft(int left) {
        this.left = left;
    }
    
    public void setRight(int right) {
        this.right = right;
    }
    
    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
    
    public void setBigInset(boolean bigInset) {
        this.bigInset = bigInset;
    }
    
    public void setAnchorLeft(boolean anchorLeft) {
        this.anchorLeft = anchorLeft;
    }
}
