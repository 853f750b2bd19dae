/*
 * Lines up toggle buttons in an inner FlowLayout panel that this component places by hand, since
 * its own layout is null: the inner panel spans the full width, is shifted left by hGap and is
 * pinned to the bottom edge. Every paint first draws an optional bottom line, then runs
 * processButtonEllipsis(). That method restores the preferred sizes saved on the previous pass
 * and, when the visible buttons no longer fit, gives the widest ones an equal reduced width.
 * shrunkButtons carries the saved sizes from one paint to the next.
 */
package fr.pelnenia.impact.swing.panel;

import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

/**
 * Ce panel contient des Boutons permettant de changer d'ecran.
 * 
 */
public class TabButtonPanel extends JComponent
{

    private JPanel buttonInternPanel;

    private final int align;
    private final int hGap;
    private final boolean inline;

    /**
     * Maps each shrunk button to its explicit preferred size from before shrinking, or to null
     * when it had none; it is emptied at the start of every pass.
     */
    private final Map<Component, Dimension> shrunkButtons = new HashMap<Component, Dimension>();

    /**
     * Constructeur
     */
    public TabButtonPanel()
    {
        // Defaults: leading alignment, an 8-px gap and the bottom line drawn.
        this(FlowLayout.LEADING);
    }

    /**
     * Constructeur
     * 
     * @param align Alignement des bouton dans le flowlayout
     */
    public TabButtonPanel(int align)
    {
        this(align, 8);
    }

    /**
     * Constructeur
     * 
     * @param align Alignement des bouton dans le flowlayout
     * @param hGap Taille de l'espace entre les boutons.
     */
    public TabButtonPanel(int align, int hGap)
    {
        this(align, hGap, true);
    }

    /**
     * Constructeur
     * 
     * @param align Alignement des bouton dans le flowlayout
     * @param hGap Taille de l'espace entre les boutons.
     * @param inline Dessine une ligne en bas du panel.
     */
    public TabButtonPanel(int align, int hGap, boolean inline)
    {
        this.align = align;
        this.hGap = hGap;
        this.inline = inline;
        // The fields must be set first, because getButtonInternPanel() reads align and hGap to
        // build its FlowLayout.
        initComponents();
    }

    public void addToggleButton(JToggleButton button, int index)
    {
        // Adding, removing and counting all go through the inner panel, so getToggleButtonCount()
        // counts every component it holds.
        getButtonInternPanel().add(button, index);
    }

    public void addToggleButton(JToggleButton button)
    {
        getButtonInternPanel().add(button);
    }

    public void removeToggleButton(JToggleButton button)
    {
        getButtonInternPanel().remove(button);
    }

    public void removeAllToggleButton()
    {
        getButtonInternPanel().removeAll();
    }

    public int getToggleButtonCount()
    {
        return getButtonInternPanel().getComponentCount();
    }

    /**
     * Init components du panel.
     */
    private void initComponents()
    {
        // With a null layout, the inner panel's position comes only from the setBounds() override.
        setLayout(null);
        setOpaque(false);
        setBorder(new EmptyBorder(0, 0, 0, 0));
        add(getButtonInternPanel());
    }

    public boolean isInline()
    {
        return inline;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        if (inline)
        {
            // Drawing on a copy keeps the colour change off the caller's Graphics; the line runs
            // along the last pixel row.
            Graphics g2 = g.create();

            g2.setColor(UiColorFactory.BORDER_COMPONENT_IMPACT);
            g2.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1);
            g2.dispose();

        }

        processButtonEllipsis();

        super.paintComponent(g);
    }

    /**
     * Reduit la largeur des boutons trop larges quand ils ne tiennent pas tous dans le panel.
     */
    private void processButtonEllipsis()
    {
        List<Component> buttonList = new LinkedList<Component>();
        buttonList.clear();

        // Remembered before the map is cleared, so the inner panel is revalidated at the end even
        // when nothing is shrunk on this pass.
        boolean restored = !shrunkButtons.isEmpty();
        for (Map.Entry<Component, Dimension> entry : shrunkButtons.entrySet())
        {
            // A null value returns the button to its computed preferred size, because
            // setPreferredSize(null) clears the explicit size.
            entry.getKey().setPreferredSize(entry.getValue());
        }
        shrunkButtons.clear();

        int width = buttonInternPanel.getWidth();
        int totalWidth = 0;
        for (Component component : buttonInternPanel.getComponents())
        {
            // Only visible buttons that have already been laid out (width above zero) count; each
            // adds its preferred width plus one hGap.
            if (component.getWidth() > 0 && component.isVisible())
            {
                totalWidth += component.getPreferredSize().width + hGap;
                buttonList.add(component);
            }
        }

        while (totalWidth > width)
        {
            // Fair share per remaining button. Example: width 300, hGap 8, widths 60, 150 and 200
            // give a total of 434; share = 300/3 - 8 = 92, so the 60-px button is dropped, leaving
            // total 366 and width 232. Next share = 232/2 - 8 = 108, nothing else drops, and both
            // remaining buttons become 108 px, since 2 × (108 + 8) = 232.
            int defaultWMax = width / buttonList.size() - hGap;
            boolean changedSize = false;
            int i = 0;
            while (i < buttonList.size())
            {
                Component button = buttonList.get(i);
                if (button.getPreferredSize().width <= defaultWMax)
                {
                    int buttonWidth = button.getPreferredSize().width + hGap;
                    totalWidth -= buttonWidth;
                    width -= buttonWidth;
                    buttonList.remove(i);
                    changedSize = true;
                    // No increment, because the removal shifts the next button into index i.
                    continue;
                }
                i++;
            }
            if (changedSize)
            {
                // Recomputes the share with fewer buttons; if the total now fits, the outer loop
                // ends without shrinking anything.
                continue;
            }
            for (Component button : buttonList)
            {
                Dimension d = button.getSize();
                d.width = defaultWMax;
                shrunkButtons.put(button, button.isPreferredSizeSet() ? button.getPreferredSize() : null);
                button.setPreferredSize(d);
                // The current size is set as well, so the new width holds before the validate()
                // below lays the panel out again.
                button.setSize(d);
            }
            buttonInternPanel.validate();
            // At most one shrinking step per paint.
            break;
        }
        if (restored)
        {
            // Lays the panel out again with the restored sizes from the start of this pass.
            buttonInternPanel.invalidate();
            buttonInternPanel.validate();
        }
    }

    private JPanel getButtonInternPanel()
    {
        if (buttonInternPanel == null)
        {
            buttonInternPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            buttonInternPanel.setOpaque(false);
            buttonInternPanel.setLayout(new FlowLayout(align, hGap, 0));
        }
        return buttonInternPanel;
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension superDim = getButtonInternPanel().getPreferredSize();
        // Reports the current width and a fixed height of 49, whatever buttons are present.
        superDim.setSize(getWidth(), 49);
        return superDim;
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);

        // Starting at x = -hGap offsets the gap FlowLayout puts before the first button; the top
        // is height minus the preferred height, so the buttons rest on the bottom edge. Example:
        // height 49 and preferred height 30 give y = 19.
        getButtonInternPanel().setBounds(0 - hGap, height - getButtonInternPanel().getPreferredSize().height, width,
                getButtonInternPanel().getPreferredSize().height);

    }

}
