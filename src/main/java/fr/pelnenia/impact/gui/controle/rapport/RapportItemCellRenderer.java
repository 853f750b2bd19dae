/*
 * Draws and handles clicks for each row of a report item list: a header row with an inclusion
 * checkbox, the category name and an expand/collapse arrow, and below it a vertical stack of field
 * panels shown only while the row's model is expanded. `update` rebuilds the header and field
 * panels for a row and records those field panels per item node in `rapportItemElementsMap`.
 * `checkNormalModeMouseEvent` reads that map to turn a release point into a field index. It then
 * toggles inclusion or expansion, opens a text editor through the event bus, or renames, hides or
 * deletes a screenshot file. `update` must therefore have run for a node before clicks on that
 * node's fields can be resolved, and `refresh` clears the map and forces every row to be rebuilt.
 */
package fr.pelnenia.impact.gui.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleImage;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElementProperty;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicImageEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTextAreaEntry;
import fr.pelnenia.civavisu.us.common.rapport.node.IRapportItemNode;
import fr.pelnenia.civavisu.us.common.rapport.node.RapportIndexItemElementNode;
import fr.pelnenia.civavisu.us.common.rapport.node.RapportItemElementNode;
import fr.pelnenia.civavisu.us.common.rapport.node.RapportItemNode;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.node.model.JobDetailsNode;
import fr.pelnenia.impact.core.node.model.JobFieldNode;
import fr.pelnenia.impact.core.swing.group.AGroupComponent;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.swing.textField.ImpactTextField;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportTextResourceProvider;
import fr.pelnenia.impact.presenter.controle.rapport.RapportItemBuilder;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.editor.UiEditorPaneFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.pelnenia.impact.uimodel.JobField;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;
import fr.m2m.resources.LocalizedString;
import fr.m2m.resources.LocalizedStringConcat;
import fr.m2m.resources.LocalizedStringConstant;
import fr.m2m.resources.LocalizedStringFormattedConstantArg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import org.apache.commons.io.FilenameUtils;
import org.bushe.swing.event.EventBus;

/**
 * Renderer for each item of the list of the rapport tab in the control view.
 */
public class RapportItemCellRenderer extends ADefaultSliderCellRenderer<RapportItemModel> implements ImageAdviserListener {

    //Attributes

    public static final IResourceBundle reglagesBundle = ResourceService.getDefault().getBundle();
    /**
     * Foreground colour given to every field-name label built by `createFieldPanel`.
     */
    private final Color grayColor = new Color(80, 80, 80);

    // attributes
    private JLabel lblItemName;
    private JCheckBox itemCheckBox;
    private ImpactImagePanel arrowImagePanel;
    private JPanel fieldsPanel;
    /**
     * Set and read within a single `MOUSE_RELEASED` handling and reset at its end, so no click
     * state carries over to the next event.
     */
    private boolean pressedForRollUnroll;
    /**
     * Set when the release falls on the checkbox; it takes priority over the expand/collapse and
     * field branches of the same event.
     */
    private boolean pressedForCheckBox;
    private JPanel primaryPanel;
    /**
     * Fixed preferred height in pixels of the multi-line editor pane; its preferred width is kept.
     */
    private static int EDITOR_PANE_HEIGHT = 100;
    /**
     * Left offset in pixels added to the screenshot label width to find where the clickable
     * screenshot-name zone starts.
     */
    private static int MARGIN_X = 68;
    /**
     * Gap in pixels between the right-hand screenshot button zones; two thirds of it (12)
     * separates the delete and visibility buttons.
     */
    private static int MARGIN_X_TXT_DELETE = 18;
    /**
     * Created on first use by `getDeletePopup` and then reused for every delete request.
     */
    private DeleteScreenshotPopup deletePopup;
    /**
     * Field panels built by the last `update` of each item node, in the same order as they were
     * added to the fields panel. Click handling uses them for hit testing, and `refresh` empties
     * the map.
     */
    private final Map<IRapportItemNode, List<JPanel>> rapportItemElementsMap = new HashMap<>();

    /**
     * Constructor.
     */
    public RapportItemCellRenderer() {
        // The components are built once; the same renderer instance is then reconfigured by
        // `update` for every row.
        initComponents();
    }

    /**
     * Makes the content of the cell renderer designed with all components handled.
     */
    private void initComponents() {
        // The renderer starts transparent; `update` makes it opaque only for included items, so
        // this gray background is painted behind included rows only.
        setOpaque(false);
        setBackground(new Color(200, 200, 200));

        // Header layout: the checkbox to the west and the name to the center of an inner panel,
        // the arrow to the east of the primary panel. The header sits north of the fields panel,
        // with a 5-pixel vertical gap.
        final JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setLayout(new BorderLayout());
        panel.add(getItemCheckBox(), BorderLayout.WEST);
        panel.add(getLblItemName(), BorderLayout.CENTER);
        getPrimaryPanel().add(panel, BorderLayout.CENTER);
        getPrimaryPanel().add(getArrowImagePanel(), BorderLayout.EAST);
        setLayout(new BorderLayout(0, 5));
        add(getPrimaryPanel(), BorderLayout.NORTH);
        add(getFieldsPanel(), BorderLayout.CENTER);
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Disabling reaches the fields panel and the checkbox. Click handling checks both, so a
        // disabled row ignores inclusion toggles and field edits, but its expand/collapse branch
        // does not test the enabled state.
        super.setEnabled(enabled);
        getFieldsPanel().setEnabled(enabled);
        getItemCheckBox().setEnabled(enabled);
        getLblItemName().setEnabled(enabled);
    }

    // GETTERS

    /**
     * This method initializes primaryPanel.
     *
     * @return javax.swing.JPanel
     */
    public JPanel getPrimaryPanel() {
        if (primaryPanel == null) {
            // A 3-pixel empty border surrounds the header, so the header bounds used for hit
            // testing include that margin.
            primaryPanel = UiPanelFactoryUtils.createNonOpaquePanel();
            primaryPanel.setBorder(new EmptyBorder(3, 3, 3, 3));
            primaryPanel.setLayout(new BorderLayout());
        }
        return primaryPanel;
    }

    /**
     * This method initializes fieldsPanel.
     *
     * @return javax.swing.JPanel
     */
    public JPanel getFieldsPanel() {
        if (fieldsPanel == null) {
            // A vertical `BoxLayout` stacks one panel per rendered element, top to bottom, in
            // element order. This matches the order of the panel list stored in
            // `rapportItemElementsMap`.
            fieldsPanel = new SubContainerPanel();
            fieldsPanel.setOpaque(false);
            fieldsPanel.setBorder(new EmptyBorder(0, 0, 2, 2));
            fieldsPanel.setLayout(new BoxLayout(fieldsPanel, BoxLayout.Y_AXIS));
        }
        return fieldsPanel;
    }

    /**
     * A group component builder
     *
     * @param groupComponent
     * @return a panel containing a screenshot field with his field name, comment (optional) and the button panel (edition buttons)
     */
    private JPanel createScreenshotPanel(final AGroupComponent<?, ?, ?> groupComponent) {
        // Serves both to render a screenshot row and, in click handling, as a throwaway panel
        // whose left component width sets where the name zone starts. The bottom border of 12
        // pixels spaces consecutive screenshot rows.
        final JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setOpaque(true);
        mainPanel.setBackground(Color.WHITE);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 12, 0));
        mainPanel.add(groupComponent.getLeftComponent(), BorderLayout.WEST);
        mainPanel.add(groupComponent.getCenterComponent(), BorderLayout.CENTER);
        mainPanel.add(groupComponent.getRightComponent(), BorderLayout.EAST);
        return mainPanel;
    }

    /**
     * This method initializes lblItemName.
     *
     * @return javax.swing.JLabel
     */
    private JLabel getLblItemName() {
        if (lblItemName == null) {
            // Created with empty text; `update` sets the localized category name for each row.
            lblItemName = UiLabelFactory.createUnlocalizedLabelLibelleAccueil("");
        }
        return lblItemName;
    }

    /**
     * This method initializes itemCheckBox.
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getItemCheckBox() {
        if (itemCheckBox == null) {
            // Zero margin and no border keep the checkbox bounds close to the visible box, which
            // matters because clicks are matched against those bounds.
            itemCheckBox = UiFactory.createCheckBox("");
            itemCheckBox.setMargin(new Insets(0, 0, 0, 0));
            itemCheckBox.setBorder(null);
        }
        return itemCheckBox;
    }

    /**
     * This method initializes arrowImagePanel.
     *
     * @return the arrow image panel
     */
    private ImpactImagePanel getArrowImagePanel() {
        if (arrowImagePanel == null) {
            arrowImagePanel = UiPanelFactoryUtils.createImagePanel();
            // Registering this renderer means each image-load callback below repaints the list, so
            // the arrow shows once its image arrives.
            arrowImagePanel.addImageAdviserListener(this);
            arrowImagePanel.setOpaque(false);
            arrowImagePanel.setBorder(null);
            arrowImagePanel.setPreferredSize(new Dimension(43, 35));
        }
        return arrowImagePanel;
    }

    /**
     * Only `MOUSE_RELEASED` is handled; any other event returns false. `pt` is in renderer
     * coordinates. The method returns true only when it toggled inclusion, toggled expansion or
     * opened a field text editor. The screenshot rename, delete and visibility actions leave the
     * result false.
     */
    public boolean checkNormalModeMouseEvent(final MouseEvent mouseEvent, final Point pt, final Object uiModelValue, final int index) {
        boolean all = false;
        final RapportItemModel modelValue = (RapportItemModel) uiModelValue;
        final IRapportItemNode rapportItemNode = modelValue.getRapportItemNode();
        // Read twice: to allow expand/collapse only when elements exist, and as the upper bound
        // for the field index resolved later.
        final List<ARapportItemElement<?>> elements = modelValue.getRapportItemNode().getInstance().getElements();
        final boolean containsElement = elements != null && elements.size() > 0;
        switch (mouseEvent.getID()) {
            case MouseEvent.MOUSE_RELEASED: {
                // The checkbox bounds are compared in the coordinate space of the arrow panel's
                // parent, so the point is converted there. The header bounds are compared with the
                // unconverted `pt`.
                final Point pt2 = SwingUtilities.convertPoint(this, pt, getArrowImagePanel().getParent());
                if ((getItemCheckBox().getBounds().contains(pt2))) {
                    pressedForCheckBox = true;
                } else if (getPrimaryPanel().getBounds().contains(pt)) {
                    if (containsElement && rapportItemNode.getInstance().isEditable()) {
                        pressedForRollUnroll = true;
                    }
                }

                if (pressedForCheckBox) {
                    if (getItemCheckBox().isEnabled() && getItemCheckBox().getBounds().contains(pt2)) {
                        // Flips the stored inclusion; the repaint lets `update` redraw the
                        // checkbox and the opaque background from the new value.
                        rapportItemNode.getInclusionNode().setValue(!modelValue.getRapportItemNode().getInclusionNode().getValue());
                        getList().repaint();
                        all = true;
                    }
                } else {
                    if (pressedForRollUnroll) {
                        // Rolls or unrolls the fields of the item.
                        if (modelValue.getRapportItemNode().getInstance().isEditable()) {
                            if (getPrimaryPanel().getBounds().contains(pt) && !getItemCheckBox().getBounds().contains(pt2)) {
                                modelValue.setShowFields(!modelValue.isShowFields());
                                // `updateUI` is used instead of a plain repaint because expanding
                                // or collapsing changes the row's height.
                                getList().updateUI();
                                all = true;
                            }
                        }
                    } else {
                        // The field path needs an enabled, expanded row and a point below the
                        // header; the fields panel is hidden while collapsed.
                        if (getFieldsPanel().isEnabled()) {
                            if (modelValue.isShowFields()) {
                                if (!getPrimaryPanel().getBounds().contains(pt)) {
                                    // Field panel bounds are relative to the fields panel, so the
                                    // point is converted into it before searching the panels
                                    // `update` stored for this node.
                                    final Point fieldPoint = SwingUtilities.convertPoint(this, pt, getFieldsPanel());
                                    // Horizontal zones are measured with the unconverted renderer
                                    // x, not with `fieldPoint`.
                                    final double xPoint = pt.x;
                                    final List<JPanel> panels = rapportItemElementsMap.get(rapportItemNode);
                                    final int indexField = getRealItemIndex(fieldPoint, panels);
                                    // A miss gives -1; the upper bound keeps the index inside the
                                    // element list before the element node is fetched.
                                    if (indexField > -1 && indexField < elements.size()) {
                                        final int fieldIndex = indexField;
                                        ARapportItemElement<?> itemElement =
                                                (ARapportItemElement<?>) rapportItemNode.getElementNodeAt(fieldIndex).getInstance();

                                        ARapportItem rapportItem = rapportItemNode.getInstance();
                                        if (itemElement.isEditableValue()) {
                                            // Indication-table rows are screenshot rows. A hidden
                                            // button panel is built only to measure the label
                                            // width, then the row is split into horizontal zones
                                            // from the header width: name, delete button,
                                            // visibility button.
                                            if (rapportItem.getCategory() == RapportItemCategory.INDICATION_TABLE) {

                                                // Screenshot field : make sure that element is considered as an edition
                                                ReportTextAreaPanelButtons buttonPanel = UiFactory.createReportTextAreaPanelButtons(
                                                        new LocalizedString(reglagesBundle, LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionData.LBL_SCREENSHOT));
                                                JPanel mainPanel = createScreenshotPanel(buttonPanel);

                                                // Name zone start = 68 + label width. For a label
                                                // 100 wide, it starts at x = 168.
                                                final double startMarginX = MARGIN_X + mainPanel.getComponent(0).getPreferredSize().getWidth();
                                                final double buttonImageWidth = 34.0;
                                                // Zones are laid out from the right edge. For a
                                                // 400-wide header: X1 = 382, X2 = 348, X3 = 336, X4
                                                // = 302, X5 = 284. So 168–284 renames, 302–336
                                                // deletes, over 348 up to 382 toggles visibility,
                                                // and the gaps between do nothing.
                                                final double endMarginX1 = getPrimaryPanel().getBounds().getWidth() - MARGIN_X_TXT_DELETE;
                                                final double endMarginX2 = endMarginX1 - buttonImageWidth;
                                                final double endMarginX3 = endMarginX2 - MARGIN_X_TXT_DELETE * 2 / 3;
                                                final double endMarginX4 = endMarginX3 - buttonImageWidth;
                                                final double endMarginX5 = endMarginX4 - MARGIN_X_TXT_DELETE;
                                                if (xPoint >= startMarginX && xPoint <= endMarginX5) {
                                                    // Considered as an edition of the name in a text field
                                                    editScreenshotName(modelValue, fieldIndex, (RapportIndexItemElement) itemElement);
                                                    // Else the popup is shown
                                                } else if (xPoint >= endMarginX4 && xPoint <= endMarginX3) {
                                                    onDeletePopup(modelValue, fieldIndex, (RapportIndexItemElement) itemElement);
                                                } else {
                                                    if (xPoint > endMarginX2 && xPoint <= endMarginX1) {
                                                        // Visibility is stored in the screenshot file name.
                                                        // `editInvisibleFile` renames the file, and the next
                                                        // `update` reads the name back to set the shown
                                                        // icon.
                                                        final RapportIndexItemElement indexItem = (RapportIndexItemElement) itemElement;
                                                        final boolean invisible = RapportItemBuilder.isInvisibleElement(indexItem);
                                                        buttonPanel.getVisibleBtn().setIconVisible(invisible);
                                                        // Make invisible or not this panel on the report view
                                                        editInvisibleFile(modelValue, fieldIndex, indexItem);
                                                    }
                                                }
                                            } else {
                                                // Other editable fields: a field panel is rebuilt
                                                // just as `update` builds it, to learn the label
                                                // width and find where the value starts.
                                                boolean isTextArea = itemElement.getValue().getClass().equals(BasicTextAreaEntry.class);
                                                // -- Computing the x position for the editor panel.
                                                final RapportItemElementNode elem = (RapportItemElementNode) rapportItemNode.getElementNodeAt(indexField);
                                                final JPanel fieldPanel = createFieldPanel(
                                                        elem.getInstance().getName(), elem.getInstance().getValue().toString(),
                                                        getMaxWidthForItemFields(rapportItemNode.getInstance()), true,
                                                        elem.getInstance().getValue().getClass() == BasicTextAreaEntry.class
                                                );
                                                final int borderWith = 15;
                                                final int padding = 10;
                                                // Value start = 15 + label width + 10. With a
                                                // 120-pixel label, clicks from x = 145 open the
                                                // editor.
                                                final double startMarginX = borderWith + fieldPanel.getComponent(0).getPreferredSize().getWidth() + padding;

                                                // Edition of the field value
                                                if (isTextArea || xPoint >= startMarginX) {
                                                    editImpactTextField(modelValue, fieldIndex, itemElement);
                                                    all = true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Both flags are cleared at the end of every release, whichever branch ran.
                pressedForRollUnroll = false;
                pressedForCheckBox = false;
            }
        }
        return all;
    }

    /**
     * Shows the ImpactTextField GlassPane for a text edition or field name or screenshot name
     *
     * @param modelValue   cell model value
     * @param indexField   index of the field edited
     * @param elementValue the field itself
     */
    private void editImpactTextField(final RapportItemModel modelValue, final int indexField, final ARapportItemElement<?> elementValue) {

        // Cablage special du popup d'edition all texte en JobDetails. C'est hyper moche.
        final ImpactTextField fakeTextField = new ImpactTextField() {
            @Override
            public void setValue(final Object value) {
                // A null value is ignored and leaves the node unchanged.
                if (value != null) {
                    final RapportItemElementNode elementNodeAt = (RapportItemElementNode) modelValue.getRapportItemNode().getElementNodeAt(indexField);

                    // The new entry keeps the old entry type: text-area content stays multi-line
                    // and anything else becomes a plain string entry.
                    if ((Object) elementNodeAt.getInstance().getValue() instanceof BasicTextAreaEntry) {
                        elementNodeAt.setElementValue(new BasicTextAreaEntry(value.toString()));
                    } else {
                        elementNodeAt.setElementValue(new BasicStringEntry(value.toString()));
                    }
                    final RapportItemCategory category = modelValue.getRapportItemNode().getInstance().getCategory();
                    // For remarks and inspection-context items, the edit is also written to the
                    // job field whose localized name equals the element name; it is skipped when
                    // no job field matches.
                    if (category == RapportItemCategory.REMARKS || category == RapportItemCategory.INSPECTION_CONTEXT) {
                        final JobFieldNode jobField = getJobFieldNode(elementNodeAt.getInstance().getName());
                        if (jobField != null) {
                            jobField.getFieldValueNode().setValue(value.toString());
                        }
                    }
                }
            }

            @Override
            public Object getValue() {
                return elementValue.getValue();
            }
        };

        // Publishing is deferred to a later task on the Swing event thread, after the current
        // mouse event has finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                EventBus.publish("KeyboardGlassPaneEnter", fakeTextField);
            }
        });

    }

    /**
     * Shows the ImpactTextField GlassPane for a screenshot file name edition
     *
     * @param modelValue   cell model value
     * @param indexField   index of the field edited
     * @param elementValue the screenshot field itself
     */
    private void editScreenshotName(final RapportItemModel modelValue, final int indexField, final RapportIndexItemElement elementValue) {
        // As for text fields, a hidden text field is handed to the glass pane through the event
        // bus. Here `setValue` renames the screenshot file in the report folder and updates the
        // node.
        final ImpactTextField fakeTextField = new ImpactTextField() {
            @Override
            public void setValue(Object value) {
                String fileName = (String) value;
                // A null value ends the edit without touching the file or the node.
                if (value == null) {
                    return;
                }

                @SuppressWarnings("unchecked")
                final RapportIndexItemElementNode elementNodeAt = (RapportIndexItemElementNode) modelValue.getRapportItemNode().getElementNodeAt(indexField);
                final File srcFile = RapportItemBuilder.getScreenshotFile(elementValue);
                // With no linked screenshot file there is nothing to rename, and the node is left
                // as is.
                if (srcFile == null) {
                    return;
                }
                // Keep the right file name type (with/without INVISIBLE_SUFFIX) in case of the user would have
                // disabled this field from appearing in the report
                if (RapportItemBuilder.isInvisibleFile(srcFile.getName())) {
                    fileName += RapportItemBuilder.INVISIBLE_SUFFIX;
                }
                final File destFile = new File(RelectureViewProvider.getSingleton().getControlImpactDataFile().getScreenshotReportFolder(), fileName);
                // The node is updated only when the source exists and the rename succeeds;
                // otherwise the node keeps the old name.
                if (srcFile.exists() && srcFile.renameTo(destFile)) {
                    setScreenshotFilename(fileName, elementNodeAt, destFile);
                }
            }

            @Override
            public Object getValue() {
                // Returns the display name stored by `setScreenshotFilename`, which is the file
                // name without its extension, from the first element of the value.
                return ((MultipleElement) elementValue.getValue()).getElements()[0].getName();
            }
        };
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                EventBus.publish("KeyboardGlassPaneEnter", fakeTextField);
            }
        });
    }

    /**
     * Swap the visibility of the linked file
     *
     * @param modelValue model of the report item
     * @param indexField index of the screenshot impactable field
     * @param elementValue value of screenshot impactable field
     */
    private void editInvisibleFile(final RapportItemModel modelValue, final int indexField, final RapportIndexItemElement elementValue) {
        @SuppressWarnings("unchecked")
        final RapportIndexItemElementNode elementNodeAt = (RapportIndexItemElementNode) modelValue.getRapportItemNode().getElementNodeAt(indexField);

        // When the element has no linked file, the visibility toggle does nothing.
        final File file = RapportItemBuilder.getScreenshotFile(elementValue);
        if (file != null) {
            switchVisibleFile(file, elementNodeAt);
        }
    }

    /**
     * Rename a file with a "visible" or "invisible" suffix and update the impactable field of course.
     * @param srcFile source file
     * @param elementNodeAt node of the field
     * @return true if the file has been renamed, false otherwise
     */
    private boolean switchVisibleFile(File srcFile, RapportIndexItemElementNode elementNodeAt) {
        // Takes the current name, lets `RapportItemBuilder` add or remove the invisibility marker,
        // and renames into the report screenshot folder. The node is updated whether or not the
        // rename succeeds; the boolean only reports the rename.
        String fileName = RapportItemBuilder.switchVisibleFileName(srcFile.getName());
        final File destFile = new File(RelectureViewProvider.getSingleton().getControlImpactDataFile().getScreenshotReportFolder(), fileName);
        final boolean renamed = srcFile.renameTo(destFile);
        setScreenshotFilename(fileName, elementNodeAt, destFile);
        return renamed;
    }

    /**
     * Search the real index of the item and returns it.
     *
     * @param pt          point in the fields panel
     * @param fieldPanels panels of the item fields
     * @return the real index of the panel item
     */
    private int getRealItemIndex(final Point pt, final List<JPanel> fieldPanels) {
        // Returns the position of the first panel whose bounds contain the point, or -1. With
        // panels spanning y 0–40 and 40–80, a point at y = 50 gives 1. The loop stops at the first
        // hit.
        int res = -1;
        for (int i = 0; i < fieldPanels.size() && res == -1; i++) {
            if (fieldPanels.get(i).getBounds().contains(pt)) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Searches the job field node whose localized name equals the given label.
     *
     * @param libelle the label of the field
     * @return the matching job field node, or null if none
     */
    private JobFieldNode getJobFieldNode(String libelle) {
        // A null field list means no job fields exist, so nothing can match.
        if (getJobDetailsNode().getJobFieldsNode().getFieldsNode().getValue() == null) {
            return null;
        }
        // Linear scan in field order; the first job field whose localized name equals the given
        // label is returned.
        for (int i = 0; i < getJobDetailsNode().getJobFieldsNode().getFieldsNode().getSizeNode().getValue(); i++) {
            final JobFieldNode jobFieldNode = (JobFieldNode) getJobDetailsNode().getJobFieldsNode().getFieldsNode().getNodeAt(JobField.class, i);
            if (libelle.equals(jobFieldNode.getValue().getLocalizedName())) {
                return jobFieldNode;
            }
        }
        return null;
    }

    private JobDetailsNode getJobDetailsNode() {
        // Reached through the application facade, so it reflects the current model each time it is
        // called.
        return getFacade().getImpactNode().getReglageNode().getReportJobDetailsNode();
    }

    @Override
    public void update(final JList<? extends RapportItemModel> list, final RapportItemModel rapportItemModel, final int index, final boolean ignored1, final boolean ignored2) {
        final IRapportItemNode rapportItemNode = rapportItemModel.getRapportItemNode();
        final List<JPanel> fieldPanels = new ArrayList<>();
        rapportItemElementsMap.put(rapportItemNode, fieldPanels);
        setOpaque(rapportItemNode.getInclusionNode().getValue());
        getItemCheckBox().setSelected(rapportItemNode.getInclusionNode().getValue());
        @SuppressWarnings("unchecked") ARapportItem<ARapportItemElement<?>> item = (ARapportItem<ARapportItemElement<?>>) rapportItemNode.getInstance();
        final List<ARapportItemElement<?>> elements = item.getElements();
        final boolean containsElement = elements != null && elements.size() > 0;
        final boolean isInspectionData = RapportItemBuilder.isInspectionData(item);
        // Sets the items's label depending on the selected language.
        final String itemName = ImpactRapportTextResourceProvider.getCategoryName(item.getCategory(), !isInspectionData);
        getLblItemName().setText(itemName);

        // The arrow appears only for editable items that have elements. Indication tables that are
        // not inspection data never get one, and their elements add no field panels either.
        boolean reportItemVisible = containsElement && item.isEditable();
        if (item.getCategory() == RapportItemCategory.INDICATION_TABLE && !isInspectionData) {
            reportItemVisible = false;
        }
        getArrowImagePanel().setVisible(reportItemVisible);
        if (getArrowImagePanel().isVisible()) {
            getArrowImagePanel().setImage(ResourceService.getImageFor(rapportItemModel.isShowFields() ? "closeSectionImage.png" : "openSectionImage.png"));
        }
        // Manages the opened/closed state.
        getFieldsPanel().setVisible(rapportItemModel.isShowFields());
        // Children are removed first because the same panel is reused for every row.
        if (getFieldsPanel().isVisible()) {
            getFieldsPanel().removeAll();
            if (containsElement) {
                // Counts screenshot rows from 1, so labels read "#1", "#2" and so on in element
                // order.
                int screenshotNumbers = 0;
                for (final ARapportItemElement<?> elem : elements) {
                    if (item.getCategory() == RapportItemCategory.INDICATION_TABLE) {
                        if (isInspectionData) {
                            // -- Screenshot field
                            screenshotNumbers++;
                            final ReportTextAreaPanelButtons buttons = UiFactory.createReportTextAreaPanelButtons(
                                    new LocalizedStringConcat(new ILocalizedString[]{
                                            new LocalizedStringConstant("  \u25A0 "),
                                            new LocalizedString(reglagesBundle, LocalizedResources.Specific.Analysis.Rapport.Generation.InspectionData.LBL_SCREENSHOT),
                                            new LocalizedStringConstant(" #" + screenshotNumbers + ": ")
                                    })
                            );
                            final JPanel panel = createScreenshotPanel(buttons);
                            getFieldsPanel().add(panel);
                            // The panel is recorded even when the element is not an index element,
                            // keeping panel positions aligned with element indexes for click
                            // lookup.
                            fieldPanels.add(panel);
                            if (elem instanceof RapportIndexItemElement) {
                                final RapportIndexItemElement indexElement = (RapportIndexItemElement) elem;
                                // Reads the first image of the first sub-element, the same layout
                                // `setScreenshotFilename` writes, to find the linked file's name.
                                MultipleElement value = ((MultipleElement) indexElement.getValue());
                                ARapportItemElement<?>[] multipleElt = value.getElements();
                                MultipleImage multipleImage = (MultipleImage) multipleElt[0].getValue();
                                final BasicImageEntry imageEntry = (BasicImageEntry) multipleImage.getElements().get(0).getValue();
                                final String fileName = RapportItemBuilder.getFileNameFromURI(imageEntry);
                                final File file = new File(fileName);
                                // The visibility icon shows when the file name lacks the
                                // invisibility marker. The text area shows the name without its
                                // extension.
                                buttons.getVisibleBtn().setIconVisible(!RapportItemBuilder.isInvisibleFile(file.getName()));
                                ((JTextArea) buttons.getCenterComponent()).setText(FilenameUtils.removeExtension(file.getName()));
                            }
                        }
                    } else {
                        // -- Basic field
                        final JPanel panel = createFieldPanel(elem.getName(), elem.getValue().toString(), getMaxWidthForItemFields(item),
                                elem.isEditableValue(), BasicTextAreaEntry.class.isAssignableFrom(elem.getValue().getClass()));
                        // Basic fields share one label width, the widest label of the item, so
                        // their value columns line up.
                        getFieldsPanel().add(panel);
                        fieldPanels.add(panel);
                    }
                }
            }else{
                // An expanded item with no elements shows no fields panel at all.
                getFieldsPanel().setVisible(false);
            }
        }
    }

    /**
     * Computes and returns the max width for the labels of the item fields.
     *
     * @param item
     * @return The max width.
     */
    private int getMaxWidthForItemFields(final ARapportItem<?> item) {
        // Labels are measured with the same "■ " prefix `createFieldPanel` uses, so widths match.
        // With no elements the result stays `Integer.MIN_VALUE`, which `createFieldPanel` ignores
        // because it only applies positive sizes.
        int maxWidth = Integer.MIN_VALUE;
        for (final ARapportItemElement<?> f : item.getElements()) {
            final JLabel itemLabel = UiLabelFactory.createUnlocalizedLabelRapportItemElement("\u25A0 " + f.getName());
            if (itemLabel.getPreferredSize().width > maxWidth) {
                maxWidth = itemLabel.getPreferredSize().width;
            }
        }
        return maxWidth;
    }

    /**
     * Creates a panel with a label (typically field name) and a text field.
     *
     * @param labelText               The text for the label. Could be null.
     * @param textFieldText           The text appearing in the text field.
     * @param minimumLabelSize        The item field name label preferred size
     * @param isTextFieldEditable     is this field editable?
     * @param isMultiLineEditablePane is this field holding a multiline text
     * @return panel with the label and the text field filled up.
     */
    private JPanel createFieldPanel(final String labelText, final String textFieldText, final int minimumLabelSize, final boolean isTextFieldEditable, boolean isMultiLineEditablePane) {
        // Left padding 10, right padding 15, and a 10-pixel gap between label and value. The click
        // handler uses 15 and 10 when estimating where the value starts.
        final JPanel panel = UiPanelFactoryUtils.createNonOpaquePanel();
        panel.setBorder(new EmptyBorder(2, 10, 2, 15));
        panel.setLayout(new BorderLayout(10, 0));
        if (labelText != null) {
            final JLabel label = UiLabelFactory.createUnlocalizedLabelRapportItemElement("\u25A0 " + labelText);
            // A positive width replaces only the label's preferred width; its height is kept.
            if (minimumLabelSize > 0) {
                label.setPreferredSize(new Dimension(minimumLabelSize, label.getPreferredSize().height));
            }
            label.setForeground(grayColor);
            panel.add(label, BorderLayout.WEST);
        }

        // Single-line values use a formatted text field; multi-line values use an editor pane of
        // fixed height. Both get the same matte-plus-padding border, and editability follows the
        // element.
        if (!isMultiLineEditablePane) {
            final JFormattedTextField textField = UiFactory.createStringTextField();
            textField.setText(textFieldText);
            textField.setEditable(isTextFieldEditable);
            textField.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1,
                            UiColorFactory.BORDER1_CHECK_COMBO_BOX),
                    new EmptyBorder(7, 7, 7, 7)));
            panel.add(textField, BorderLayout.CENTER);
        } else {
            // multi-line
            JEditorPane editorPane = UiEditorPaneFactory.createDefaultEditorPane();
            editorPane.setOpaque(true);
            editorPane.setMargin(new Insets(10, 10, 10, 10));
            editorPane.setBackground(Color.WHITE);
            editorPane.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(1, 1, 1, 1, UiColorFactory.BORDER1_CHECK_COMBO_BOX),
                    new EmptyBorder(7, 7, 7, 7)));
            editorPane.setText(textFieldText);
            editorPane.setEditable(isTextFieldEditable);
            editorPane.setPreferredSize(new Dimension( editorPane.getPreferredSize().width, EDITOR_PANE_HEIGHT));
            panel.add(editorPane, BorderLayout.CENTER);
        }
        return panel;
    }

    @Override
    public void imageFullyLoaded(Image img, int w, int h) {
        // Repaints so that an arrow image that loads after the row was drawn becomes visible.
        getList().repaint();
    }

    @Override
    public void imageSizeLoaded(Image img, int w, int h) {
        getList().repaint();
    }

    @Override
    public void imagePropertiesLoaded(Image img, int w, int h) {

    }

    @Override
    public void imageScaledLoaded(Image img, Image imgScaled, int w, int h) {
        getList().repaint();
    }

    /**
     * Updates the node of a screenshot field with the given file name and links the file.
     *
     * @param fileName name of the file to show
     * @param elementNodeAt node of the screenshot field
     * @param destFile file to show and to link
     */
    private void setScreenshotFilename(String fileName, RapportIndexItemElementNode elementNodeAt, File destFile) {
        // Builds the value layout that `update` and `editScreenshotName` read back. It is one
        // property named after the file without its extension, holding one image entry with a
        // "file:/" URI to the absolute path of the destination file.
        final List<ARapportItemElement<?>> elements = new ArrayList<>();
        elements.add(new RapportItemElement("", new BasicImageEntry("file:/" + destFile.getAbsolutePath())));
        final RapportItemElementProperty elementProperty = new RapportItemElementProperty(FilenameUtils.removeExtension(fileName), new MultipleImage(elements));
        MultipleElement element = new MultipleElement(new ARapportItemElement[]{elementProperty});
        elementNodeAt.setElementValue(element);
    }

    /**
     * @return the popup managing the delete file button
     */
    public DeleteScreenshotPopup getDeletePopup() {
        // The popup receives this renderer along with the delete label text.
        if (deletePopup == null) {
            deletePopup = new DeleteScreenshotPopup(new LocalizedString(ResourceService.getDefault().getBundle(), LocalizedResources.Specific.Home.PopUpDelete.LBL_DELETE), this);
        }
        return deletePopup;
    }

    /**
     * Show the popup to delete the linked file
     *
     * @param modelValue model
     * @param indexField index of the item field
     * @param elementValue value of the item field, which is a screenshot field
     */
    private void onDeletePopup(final RapportItemModel modelValue, final int indexField, final RapportIndexItemElement elementValue) {
        // The confirmation message shows the linked file's name without its extension.
        final File srcFile = RapportItemBuilder.getScreenshotFile(elementValue);
        final String deleteMessage = FilenameUtils.removeExtension(srcFile.getName());

        getDeletePopup().setMessage(new LocalizedStringFormattedConstantArg(
                ResourceService.getDefault().getBundle(),
                LocalizedResources.Specific.Configuration.JobDetails.Interior.PopupsInformations.LBL_DELETE_FIELD_MSG,
                (Object[]) new String[]{deleteMessage}));
        // The model, field index and element are passed to the popup before it is shown, so it can
        // act on the right screenshot.
        getDeletePopup().setParameters(modelValue, indexField, elementValue);
        GekkoUtil.getFrame().putPanel(getDeletePopup());
    }

    public void refresh() {
        // Removes every field panel and forgets all recorded panels. `updateUI` then makes the
        // list lay out again, so each row is rebuilt by `update`.
        getFieldsPanel().removeAll();
        rapportItemElementsMap.clear();
        getList().updateUI();
    }

    /**
     * Main for manual tests.
     *
     * @param args Ignored.
     */
    public static void main(String[] args) {
        // Manual demo: 20 random remarks or inspection-context items, each with 0–4 string fields
        // with random flags, shown collapsed in a list using this renderer.
        final JFrame mainFrame = new JFrame();
        mainFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        mainFrame.setSize(1024, 768);
        final JPanel mainPanel = new JPanel();
        mainPanel.setBackground(Color.BLACK);
        final JPanel panel = UiPanelFactory.createGradientPanel();
        panel.setBackground(new Color(240, 240, 240));
        panel.setPreferredSize(new Dimension(450, 550));
        panel.setLayout(new BorderLayout());
        final DefaultListModel<RapportItemModel> model = new DefaultListModel<>();
        final Random rnd = new Random();
        for (int i = 0; i < 20; i++) {
            // `nextInt(5)` yields 0–4, so some items have no fields and therefore get no arrow.
            final int fieldCount = rnd.nextInt(5);
            final List<ARapportItemElement<?>> elements = new ArrayList<>(fieldCount);
            for (int j = 0; j < fieldCount; j++) {
                elements.add(
                        new RapportItemElement("Element n°" + j, new BasicStringEntry("No value"), rnd.nextBoolean(), rnd.nextBoolean()));
            }
            final RapportItemNode item = new RapportItemNode(
                    new RapportItem(rnd.nextBoolean() ? RapportItemCategory.INSPECTION_CONTEXT : RapportItemCategory.REMARKS, elements));
            model.addElement(new RapportItemModel(item, false, false));
        }
        final JList list = new JList(model);
        list.setOpaque(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new RapportItemCellRenderer());
        panel.add(new JSliderLayeredPane(list));
        mainPanel.add(panel);
        mainFrame.setContentPane(mainPanel);
        mainFrame.setVisible(true);
        list.updateUI();
    }

    public final IFacade getFacade() {
        // Looked up through the application on each call rather than cached, and used by
        // `getJobDetailsNode`.
        return GekkoUtil.getApplication().getImpactModelFacade();
    }

}
