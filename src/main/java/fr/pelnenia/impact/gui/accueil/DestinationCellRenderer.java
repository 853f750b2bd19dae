/*
 * Draws each drive root of a JList as a bordered card with a disk icon on the left and the drive's
 * system display name beside it. The constructor builds one component tree once. For every cell,
 * update only swaps the label text and the selected or unselected colours on that same tree, so
 * one renderer instance serves all rows. The disk image is loaded through an image panel that
 * reports back to this renderer, which then repaints the owning list. A main method opens a
 * standalone window that lists the machine's roots with this renderer.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.filechooser.FileSystemView;

/**
 * Renderer pour les lecteurs (disque dur, USB, ...).
 */
public class DestinationCellRenderer extends ADefaultSliderCellRenderer<File> implements ImageAdviserListener {
    /**
     * Created lazily by getContentPanel; holds the icon and the name, and carries the per-cell
     * background and border that update changes.
     */
    private JPanel contentPanel;
    private JLabel lblDiskName;

    public DestinationCellRenderer() {
        super();
        initComponents();
    }

    private void initComponents() {
        setOpaque(false);
        setDrawSeparator(false);
        // 5 pixels above and below, none on the left and 20 on the right, so each card stands back
        // from the list's right edge.
        setBorder(new EmptyBorder(5, 0, 5, 20));
        setLayout(new BorderLayout());

        // Column 0 is at least 50 pixels wide for the icon, and column 1 takes all extra width
        // (weight 1.0). Rows 0 and 2 both have weight 1.0 and split spare height equally, which
        // keeps the 45-pixel row 1 vertically centred. The trailing Double.MIN_VALUE entries are
        // the usual GridBagLayout filler slot.
        GridBagLayout layout = new GridBagLayout();
        layout.columnWidths = new int[] { 50, 0, 0 };
        layout.rowHeights = new int[] { 0, 45, 0, 0 };
        layout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
        layout.rowWeights = new double[] { 1.0, 0.0, 1.0, Double.MIN_VALUE };

        getContentPanel().setLayout(layout);

        //Image
        ImpactImagePanel image = UiPanelFactoryUtils.createImagePanel();
        // Registered before setImage so that load callbacks raised by setting the image reach this
        // renderer.
        image.addImageAdviserListener(this);
        image.setImage(ResourceService.getImageFor("diskImage.png"));
        image.setOpaque(false);
        image.setBorder(null);
        final GridBagConstraints gbc_image = new GridBagConstraints();
        // With the minimum 50-pixel column, the 5-pixel side insets leave 40 pixels of width for
        // the icon, stretched over the 45-pixel row by the BOTH fill.
        gbc_image.insets = new Insets(0, 5, 0, 5);
        gbc_image.fill = GridBagConstraints.BOTH;
        gbc_image.gridx = 0;
        gbc_image.gridy = 1;
        getContentPanel().add(image, gbc_image);

        //Path
        final GridBagConstraints gbc_diskName = new GridBagConstraints();
        gbc_diskName.anchor = GridBagConstraints.WEST;
        gbc_diskName.gridx = 1;
        gbc_diskName.gridy = 1;
        getContentPanel().add(getLblDiskName(), gbc_diskName);

        add(getContentPanel(), BorderLayout.CENTER);
    }

    private JLabel getLblDiskName() {
        if (lblDiskName == null) {
            // Placeholder text; update replaces it with the display name of each cell's file
            // before the cell is painted.
            lblDiskName = UiLabelFactory.createUnlocalizedLabelData("Path");
            lblDiskName.setForeground(Color.GRAY);
        }
        return lblDiskName;
    }

    private JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = UiPanelFactoryUtils.createBasicPanel();
            contentPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
        }
        return contentPanel;
    }

    @Override
    public boolean checkNormalModeMouseEvent(final MouseEvent event, final Point locationInList, final Object electedElement, final int electedIndex) {
        //Aucun événement souris géré : retourne toujours false
        return false;
    }

    @Override
    public void update(JList<? extends File> list, File value, int index, boolean isSelected, boolean cellHasFocus) {
        // getSystemDisplayName gives the name a system file browser would show for the root, which
        // can differ from the bare path.
        getLblDiskName().setText(FileSystemView.getFileSystemView().getSystemDisplayName(value));
        // Selected cells get white text on a light grey card with a white outline; unselected ones
        // get grey text on white with a light grey outline. All of these are set on every call
        // because the same components draw every row.
        getLblDiskName().setForeground(isSelected ? Color.WHITE : Color.GRAY);
        getContentPanel().setBackground(isSelected ? Color.LIGHT_GRAY : Color.WHITE);
        getContentPanel().setBorder(new LineBorder(isSelected ? Color.WHITE : Color.LIGHT_GRAY));
    }

    /**
     * Test autonome de la liste des lecteurs.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setSize(1024, 768);
        JPanel panel = UiPanelFactoryUtils.createBasicPanel();
        panel.setBackground(Color.GRAY);

        //contentPanel
        final JPanel contentPanel = UiPanelFactory.createGradientPanel();
        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        contentPanel.setPreferredSize(new Dimension(400, 500));
        contentPanel.setLayout(new BorderLayout());

        //Liste
        File[] fs = File.listRoots();
        final JList<File> list = UiFactory.createSliderList();
        DefaultListModel<File> fs1 = new DefaultListModel<>();
        for (File f : fs) {
            if (f.isDirectory()) {
                fs1.addElement(f);
            }
        }
        list.setModel(fs1);
        // A single renderer instance draws every row of this list.
        list.setCellRenderer(new DestinationCellRenderer());
        list.setSelectedIndex(0);
        contentPanel.add(UiFactory.createSliderPane(list), BorderLayout.CENTER);

        panel.add(contentPanel);

        frame.setContentPane(panel);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    @Override
    public void imageSizeLoaded(Image img, int width, int height) {
        //rien à faire mais nécessaire pour implémenter ImageAdviserListener
    }

    @Override
    public void imagePropertiesLoaded(Image img, int width, int height) {
        //rien à faire mais nécessaire pour implémenter ImageAdviserListener
    }

    @Override
    public void imageScaledLoaded(Image img, Image scaledImage, int width, int height) {
        // A list shows its cells only by stamping the renderer during its own paint, so a newly
        // available icon appears only once the list itself repaints. Both the scaled and the full
        // image trigger that repaint.
        getList().repaint();
    }

    @Override
    public void imageFullyLoaded(Image img, int width, int height) {
        getList().repaint();
    }
}
