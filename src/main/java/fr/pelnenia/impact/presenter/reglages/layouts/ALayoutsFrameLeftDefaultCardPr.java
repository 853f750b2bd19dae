/*
 * Base presenter for the left-hand layout card: install binds the view to the current layout and
 * its configurable type, and subclasses add their own actions last. Selecting a preview button
 * paints its cells, and the delete button is enabled only while more than one layout exists.
 * valider walks every layout and recomputes scan transforms from each layout table's pixel cells.
 */
package fr.pelnenia.impact.presenter.reglages.layouts;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.ListPropertyNode;
import fr.pelnenia.impact.core.node.model.LayoutConfigurableNode;
import fr.pelnenia.impact.core.node.model.LayoutNode;
import fr.pelnenia.impact.core.node.model.ScanNode;
import fr.pelnenia.impact.core.swing.button.ImpactPageLayaredPaneButtonGroup;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.maths.MathUtil;
import fr.pelnenia.impact.gui.reglages.layouts.ALayoutsFrameLeftDefaultCard;
import fr.pelnenia.impact.gui.reglages.layouts.component.LayoutPreview;
import fr.pelnenia.impact.presenter.converter.AForwardConverterWithNullSource;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.uimodel.EnumScanType;
import fr.pelnenia.impact.uimodel.Layout;
import fr.pelnenia.impact.uimodel.LayoutConfigurable;
import fr.pelnenia.impact.uimodel.Scan;
import fr.pelnenia.impact.util.ImpactTools;
import fr.pelnenia.impact.util.layouts.Table;
import fr.pelnenia.impact.util.layouts.TablePixel;

import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public abstract class ALayoutsFrameLeftDefaultCardPr<C extends ALayoutsFrameLeftDefaultCard> extends ALayoutsPresenter<C> {

    public ALayoutsFrameLeftDefaultCardPr(C component) {
        super(component);
    }

    @Override
    public void preInitModel() {
    }

    @Override
    public void install() {
        super.install();
        installWidgetConstraints();
        // The preview is shown whenever a layout configurable is present: the converter gives
        // false for a null source and true for any other.
        this.addSynchro(getLayoutConfigurableNode().createUniSynchro(this.getComponent(), "layoutPreviewVisible", new AForwardConverterWithNullSource<LayoutConfigurable, Boolean>() {

            @Override
            public Boolean getValueIfSourceNull() {
                return false;
            }

            @Override
            public Boolean convertForward(LayoutConfigurable source) {
                return true;
            }
        }));

        // La synchro sur le bouton radio se fait sur le layoutPreviewGroup et pas sur la vue.
        // On doit donc fournir un synchro vers getLayoutPreviewGroup.
        this.addSynchro(getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().createSynchro(this.getComponent().getLayoutPreviewGroup(), "selectedItem"));

        // Moves the cell colouring from the old selection to the new one. The old button is
        // cleared first, so only the selected preview is coloured, and each null check skips a key
        // with no button.
        this.getComponent().getLayoutPreviewGroup().addPropertyChangeListener("selectedItem", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                LayoutPreview btn = (LayoutPreview)((ImpactPageLayaredPaneButtonGroup)evt.getSource()).getButtonForKey(evt.getOldValue());

                if (btn != null) {
                    btn.removeAllCellFillColor();
                }

                btn = (LayoutPreview)((ImpactPageLayaredPaneButtonGroup)evt.getSource()).getButtonForKey(evt.getNewValue());

                if (btn != null) {
                    // Cells 0 to 8 get backgrounds 1 to 9, one colour per cell of the preview.
                    btn.addCellFillColor(0, UiColorFactory.Specific.Layout.View.BACKGROUND_1);
                    btn.addCellFillColor(1, UiColorFactory.Specific.Layout.View.BACKGROUND_2);
                    btn.addCellFillColor(2, UiColorFactory.Specific.Layout.View.BACKGROUND_3);
                    btn.addCellFillColor(3, UiColorFactory.Specific.Layout.View.BACKGROUND_4);
                    btn.addCellFillColor(4, UiColorFactory.Specific.Layout.View.BACKGROUND_5);
                    btn.addCellFillColor(5, UiColorFactory.Specific.Layout.View.BACKGROUND_6);
                    btn.addCellFillColor(6, UiColorFactory.Specific.Layout.View.BACKGROUND_7);
                    btn.addCellFillColor(7, UiColorFactory.Specific.Layout.View.BACKGROUND_8);
                    btn.addCellFillColor(8, UiColorFactory.Specific.Layout.View.BACKGROUND_9);
                }
            }
        });

        this.addSynchro(getCurrentLayoutNode().getNomNode().createSynchro(this.getComponent().getFtfLayoutName(), "value"));

        // Called last so subclass actions run once every synchro above is in place.
        addLayoutActions();
    }

    public abstract void addLayoutActions();

    /**
     * For each layout, picks the view's table for that layout's configurable type and recomputes
     * its scan bounds; a layout with no configurable value is skipped inside updateLayoutBounds.
     */
    public void valider() {
        ListPropertyNode layoutsNode = getLayoutsNode();
        for (int i : MathUtil.count((Integer) layoutsNode.getSizeNode().getValue())) {
            LayoutNode layoutNode = (LayoutNode) layoutsNode.getNodeAt(Layout.class, i);
            Table table = getComponent().getLayoutTableSupport(layoutNode.getLayoutConfigurableNode().getEnumLayoutConfigurableTypeNode().getValue());
            updateLayoutBounds(layoutNode.getLayoutConfigurableNode(), table);
        }
    }

    /**
     * Each cell index is also used as an index into the scan list, so the list is expected to hold
     * a scan for every cell of the table.
     */
    private static void updateLayoutBounds(LayoutConfigurableNode currentLayoutNode, Table table) {
        if (currentLayoutNode.getValue() == null) {
            return;
        }
        ListPropertyNode scanListNode = currentLayoutNode.getScanListNode();
        int cellPos = 0;
        Rectangle rect = null;

        // The table is mapped onto a fixed 1024 by 557 pixel area, whatever the real component
        // size.
        TablePixel tp = new TablePixel(table, 1024, 557, 1, 1);

        for (int i : MathUtil.count(table.getCellCount())) {
            ScanNode sNode = (ScanNode) scanListNode.getNodeAt(Scan.class, i);
            // The previous rectangle is passed back in, and cellPos advances in step with i, so
            // cell n always gets the rectangle of position n.
            rect = tp.getCellRect(rect, cellPos);
            sNode.getBoundsNode();
            EnumScanType eScanType = sNode.getScanTypeNode().getValue();

            // Only A-scan and echo scan types get a transform derived from their cell rectangle;
            // scans of other types keep their current transform.
            if (eScanType == EnumScanType.A_SCAN || eScanType == EnumScanType.ECHO_H || eScanType == EnumScanType.ECHO_V || eScanType == EnumScanType.ECHO_SCAN) {
                sNode.getScanTransformNode().setValue(ImpactTools.getAScanScanTransform(sNode.getValue(), rect));
            }
            cellPos++;
        }
    }

    /**
     * Binds the delete button's enabled state to the computed node below instead of setting it
     * directly.
     */
    public void installWidgetConstraints() {
        UiFactory.getField(this.getComponent().getBtnDeleteLayout())
                .addConstraintPropertyNode("enabled", this.getWidgetConstraint_btnDeleteLayout_enabled_node());
    }


    private INode<Boolean> widgetConstraint_btnDeleteLayout_enabled_node = null;
    /**
     * Built lazily on first call and then reused. It recomputes when the list size or the current
     * layout changes: one layout gives false, so the last layout cannot be deleted, and two give
     * true.
     */
    private INode<Boolean> getWidgetConstraint_btnDeleteLayout_enabled_node() {
        if (widgetConstraint_btnDeleteLayout_enabled_node == null) {
            AComputeNode<Boolean> utilityNode = new AComputeNode<Boolean>(Boolean.class) {

                @Override
                public Boolean computePropertyValue() {
                    ObservableListCore layouts = (ObservableListCore) getLayoutsNode().getValue();
                    return layouts.size() > 1;
                }
            };
            utilityNode.addDependency(getLayoutsNode().getSizeNode());
            utilityNode.addDependency(getCurrentLayoutNode());
            widgetConstraint_btnDeleteLayout_enabled_node = utilityNode; 
        }
        return widgetConstraint_btnDeleteLayout_enabled_node;
    }

}
