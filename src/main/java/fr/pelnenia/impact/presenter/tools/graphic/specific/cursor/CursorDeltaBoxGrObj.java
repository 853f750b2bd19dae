/*
 * Builds a small box that shows how far apart the cursors are, as one line for the horizontal
 * axis, one for the vertical axis and an optional diagonal line. The outer container turns a
 * list-of-lines node and a combined visibility node into a box sub-object anchored at the bottom
 * right. The inner list node reads the cursor values, cursor types, units and third-cursor
 * visibility, which it registers as its dependencies, and rebuilds all lines in one pass. When the
 * third cursor is visible, every delta is taken between the second and third cursors instead of
 * the first and second. releaseResources closes the two nodes this object created.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.LangUtils;
import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.BooleanAndNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.ImpactUnitFormatter;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.BoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.util.ImpactUnitTools;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;

public class CursorDeltaBoxGrObj extends CaptureContainerGrObj {
    private static final Font FONT = new Font("EurostileT", Font.PLAIN, 14); // NON-NLS
    private static final Color FOREGROUND_COLOR = UiColorFactory.General.View.CURSOR_BOX_FOREGROUND;
    private static final Color BACKGROUND_COLOR = UiColorFactory.General.View.CURSOR_BOX_BACKGROUND;

    /**
     * Lines of the box, each a label and a formatted value. This object creates the node and
     * closes it in releaseResources.
     */
    private final IListRONode<BoxGrObj.BoxLine> textNode;
    /**
     * True only when the second horizontal cursor, the second vertical cursor and the caller's
     * visibility node are all visible, as combined at construction.
     */
    private final IRONode<Boolean> boxVisibleNode;

    public CursorDeltaBoxGrObj(
            ICursorGrObjNodeProvider firstHorizontalNodesProvider,
            ICursorGrObjNodeProvider secondHorizontalNodesProvider,
            ICursorGrObjNodeProvider thirdHorizontalNodesProvider,
            ICursorGrObjNodeProvider firstVerticalNodesProvider,
            ICursorGrObjNodeProvider secondVerticalNodesProvider,
            ICursorGrObjNodeProvider thirdVerticalNodesProvider,
            IRONode<Boolean> visibleNode, boolean isFTP, boolean isDiagonalVisible) {
        textNode = new TextNode(firstHorizontalNodesProvider, secondHorizontalNodesProvider, thirdHorizontalNodesProvider,
                firstVerticalNodesProvider, secondVerticalNodesProvider, thirdVerticalNodesProvider, isFTP, isDiagonalVisible);
        // Visibility is tied to the second cursors, because every delta needs a second cursor on
        // each axis. The first and third cursors do not gate the box.
        boxVisibleNode = new BooleanAndNode(secondHorizontalNodesProvider.getVisibleNode(), secondVerticalNodesProvider.getVisibleNode(), visibleNode);

        // BoxGrObj takes all its settings as nodes, so the fixed anchor, font and colours are
        // wrapped in external nodes holding constant values.
        ANode anchorNode = NodeFactory.getInstance().createExternalNode(Anchor.BOTTOM_RIGHT);
        ANode fontNode = NodeFactory.getInstance().createExternalNode(FONT);
        ANode foregroundColorNode = NodeFactory.getInstance().createExternalNode(FOREGROUND_COLOR);
        ANode backgroundColorNode = NodeFactory.getInstance().createExternalNode(BACKGROUND_COLOR);
        addSubGrObj(new BoxGrObj(textNode, anchorNode, fontNode, foregroundColorNode, backgroundColorNode, boxVisibleNode));
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // Only the nodes built in this class are closed here. The provider nodes they read from
        // are left open for their owners.
        textNode.close();
        boxVisibleNode.close();
    }

    /**
     * Recomputes the box lines from the six cursor value nodes. The first cursor of each axis
     * supplies the cursor type that picks the labels.
     */
    private static class TextNode extends AComputeListNode<BoxGrObj.BoxLine> {
        private final IRONode<Double> firstHorizontalValueNode;
        private final IRONode<Double> secondHorizontalValueNode;
        private final IRONode<Double> thirdHorizontalValueNode;
        private final IRONode<Double> firstVerticalValueNode;
        private final IRONode<Double> secondVerticalValueNode;
        private final IRONode<Double> thirdVerticalValueNode;
        private final IRONode<EnumDimension> horizontalCursorTypeNode;
        private final IRONode<EnumDimension> verticalCursorTypeNode;
        private final IUnitFormatter horizontalUnitFormatter;
        private final IUnitFormatter firstVerticalUnitFormatter;
        private final IUnitFormatter secondVerticalUnitFormatter;
        private final IUnitFormatter thirdVerticalUnitFormatter;
        private final IRONode<Boolean> thirdVisibleNode;
        public final boolean isFTP;
        public final boolean isDiagonalVisible;

        public TextNode(ICursorGrObjNodeProvider firstHorizontalNodesProvider,
                        ICursorGrObjNodeProvider secondHorizontalNodesProvider,
                        ICursorGrObjNodeProvider thirdHorizontalNodesProvider,
                        ICursorGrObjNodeProvider firstVerticalNodesProvider,
                        ICursorGrObjNodeProvider secondVerticalNodesProvider,
                        ICursorGrObjNodeProvider thirdVerticalNodesProvider,
                        boolean isFTP, boolean isDiagonalVisible) {
            this.firstHorizontalValueNode = firstHorizontalNodesProvider.getValueNode();
            this.secondHorizontalValueNode = secondHorizontalNodesProvider.getValueNode();
            this.thirdHorizontalValueNode = thirdHorizontalNodesProvider.getValueNode();
            this.firstVerticalValueNode = firstVerticalNodesProvider.getValueNode();
            this.secondVerticalValueNode = secondVerticalNodesProvider.getValueNode();
            this.thirdVerticalValueNode = thirdVerticalNodesProvider.getValueNode();
            this.horizontalCursorTypeNode = firstHorizontalNodesProvider.getCursorTypeNode();
            this.verticalCursorTypeNode = firstVerticalNodesProvider.getCursorTypeNode();
            // The horizontal delta is always formatted with the first horizontal cursor's unit.
            // Each vertical cursor gets its own formatter because their units are read separately
            // below.
            this.horizontalUnitFormatter = new ImpactUnitFormatter(firstHorizontalNodesProvider.getUnitNode());
            this.firstVerticalUnitFormatter = new ImpactUnitFormatter(firstVerticalNodesProvider.getUnitNode());
            this.secondVerticalUnitFormatter = new ImpactUnitFormatter(secondVerticalNodesProvider.getUnitNode());
            this.thirdVerticalUnitFormatter = new ImpactUnitFormatter(thirdVerticalNodesProvider.getUnitNode());
            // The third horizontal cursor's visibility node decides whether the third cursor is
            // in use, on both axes.
            this.thirdVisibleNode = thirdHorizontalNodesProvider.getVisibleNode();
            this.isFTP = isFTP;
            this.isDiagonalVisible = isDiagonalVisible;
            addDependency(this.firstHorizontalValueNode);
            addDependency(this.secondHorizontalValueNode);
            addDependency(this.thirdHorizontalValueNode);
            addDependency(this.firstVerticalValueNode);
            addDependency(this.secondVerticalValueNode);
            addDependency(this.thirdVerticalValueNode);
            addDependency(this.horizontalCursorTypeNode);
            addDependency(this.verticalCursorTypeNode);
            addDependency(this.thirdVisibleNode);
            // The unit nodes are dependencies too, since labels, digit counts and suffixes change
            // with the unit even when the values don't.
            addDependency(firstHorizontalNodesProvider.getUnitNode());
            addDependency(firstVerticalNodesProvider.getUnitNode());
            addDependency(secondVerticalNodesProvider.getUnitNode());
            addDependency(thirdVerticalNodesProvider.getUnitNode());
        }

        @Override
        public ObservableListCore<BoxGrObj.BoxLine> computePropertyValue() {
            ObservableListCore<BoxGrObj.BoxLine> retVal = new ObservableListCore<>();

            final EnumDimension horizontalCursorType = this.horizontalCursorTypeNode.getValue();

            // The horizontal label is the short localized name of the horizontal cursor type,
            // prefixed with a delta sign.
            String currentBundleKeyValue = ResourceService.getDefault().getCurrentBundleKeyValue(LangUtils.getBundleKeyShort(horizontalCursorType));
            String columnLabel = "\u0394 " +  currentBundleKeyValue;
            // With a third cursor shown, the delta is taken between the second and third cursors
            double verticalFirstValue = this.thirdVisibleNode.getValue() ? this.secondHorizontalValueNode.getValue() : this.firstHorizontalValueNode.getValue();
            double verticalSecondValue = this.thirdVisibleNode.getValue() ? this.thirdHorizontalValueNode.getValue() : this.secondHorizontalValueNode.getValue();
            // The numeric difference is kept apart from its text so the diagonal can reuse it
            // below.
            double diffDoubleX = horizontalUnitFormatter.doubleFormatDiff(verticalFirstValue, verticalSecondValue);
            String diffValueX = horizontalUnitFormatter.formatDiff(verticalFirstValue, verticalSecondValue);
            // Pads the text so decimals line up for inch and millimetre units.
            diffValueX = formatText(diffValueX, horizontalUnitFormatter.getUnitNode().getValue());
            String columnValue = diffValueX + " " + horizontalUnitFormatter.getSuffix();
            retVal.add(new BoxGrObj.BoxLine(columnLabel, columnValue));

            String canalLabel;
            EnumDimension verticalCursorType = this.verticalCursorTypeNode.getValue();
            boolean isSoundpath = (verticalCursorType == EnumDimension.Soundpath);

            EnumAscanUnit currentUnit = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
            EnumAscanUnit ftpUnit = null;
            if (isFTP && currentUnit != EnumAscanUnit.TOF && isSoundpath) {
                ftpUnit = EnumAscanUnit.TRUEDEPTH;
            }

            // The vertical label follows the cursor type. Soundpath uses the A-scan unit from
            // preferences, Distance shows the Increment label, and any other type uses its own
            // name.
            if (isSoundpath) {
                EnumAscanUnit current = DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue();
                canalLabel = ResourceService.getDefault().getCurrentBundleKeyValue(LangUtils.getBundleKeyShort(current));
            } else if (verticalCursorType == EnumDimension.Distance) {
                canalLabel = ResourceService.getDefault().getCurrentBundleKeyValue(LangUtils.getBundleKeyShort(EnumDimension.Increment));
            } else {
                canalLabel = ResourceService.getDefault().getCurrentBundleKeyValue(LangUtils.getBundleKeyShort(verticalCursorType));
            }
            canalLabel = "\u0394 " +  canalLabel;
            double diffDoubleY;
            String diffValueY;
            // Picks the same cursor pair as the horizontal axis: second and third when the third
            // cursor is shown, else first and second.
            double verticalFirstVerticalValue = this.thirdVisibleNode.getValue() ? this.secondVerticalValueNode.getValue() : this.firstVerticalValueNode.getValue();
            double verticalSecondVerticalValue = this.thirdVisibleNode.getValue() ? this.thirdVerticalValueNode.getValue() : this.secondVerticalValueNode.getValue();
            // The units are taken from the same pair, so each value can be converted with its own
            // cursor's unit.
            IUnit firstVerticalUnit = this.thirdVisibleNode.getValue() ? this.secondVerticalUnitFormatter.getUnitNode().getValue() : this.firstVerticalUnitFormatter.getUnitNode().getValue();
            IUnit secondVerticalUnit = this.thirdVisibleNode.getValue() ? this.thirdVerticalUnitFormatter.getUnitNode().getValue() : this.secondVerticalUnitFormatter.getUnitNode().getValue();
            // For Soundpath, each value is converted to its displayed form with its own unit
            // before subtracting, and the absolute difference is taken. For example, displayed
            // values 12.5 and 10.0 give 2.5 whatever their order. The decimal format is then
            // chosen from the first unit of the pair and the size of the difference.
            if (isSoundpath) {
                double first = firstVerticalUnit.getDisplayed(verticalFirstVerticalValue);
                double second = secondVerticalUnit.getDisplayed(verticalSecondVerticalValue);
                diffDoubleY = Math.abs(second - first);
                DecimalFormat decimalFormat = ImpactUnitTools.get().getDecimalFormat(firstVerticalUnit, diffDoubleY);
                diffValueY = decimalFormat.format(diffDoubleY);
            } else {
                // For other types, the first vertical cursor's formatter produces both the numeric
                // and the text difference.
                diffDoubleY = firstVerticalUnitFormatter.doubleFormatDiff(verticalFirstVerticalValue, verticalSecondVerticalValue);
                diffValueY = firstVerticalUnitFormatter.formatDiff(verticalFirstVerticalValue, verticalSecondVerticalValue);
            }

            // Padding follows the unit of the first cursor in the chosen pair.
            diffValueY = formatText(diffValueY, firstVerticalUnit);
            // The unit suffix comes from the second vertical formatter only for Soundpath with a
            // third cursor shown. Otherwise it comes from the first vertical formatter.
            String canalValue = diffValueY + " " + (isSoundpath && this.thirdVisibleNode.getValue() ? secondVerticalUnitFormatter.getSuffix() : firstVerticalUnitFormatter.getSuffix());
            retVal.add(new BoxGrObj.BoxLine(canalLabel, canalValue));

            // The diagonal is the Euclidean length of the two numeric deltas. For example, 3
            // horizontally and 4 vertically give 5. It is formatted, padded and suffixed with the
            // first vertical cursor's unit.
            if (isDiagonalVisible) {
                double diffDiagonal = Math.hypot(diffDoubleX, diffDoubleY);
                DecimalFormat decimalFormat = ImpactUnitTools.get().getDecimalFormat(this.firstVerticalUnitFormatter.getUnitNode().getValue(), diffDiagonal);
                String diffValueDiagonal = decimalFormat.format(diffDiagonal);
                String labelDiagonal = ResourceService.getDefault().getCurrentBundleKeyValue(LocalizedResources.General.LBL_DIAGONAL);
                diffValueDiagonal = formatText(diffValueDiagonal, firstVerticalUnitFormatter.getUnitNode().getValue());
                diffValueDiagonal = diffValueDiagonal + " " + firstVerticalUnitFormatter.getSuffix();
                retVal.add(new BoxGrObj.BoxLine(labelDiagonal, diffValueDiagonal));
            }

            return retVal;
        }

        /**
         * Appends two spaces when the text has fewer decimals than the unit expects: three for
         * inch units, two for millimetre units. For example, "1.5" in mm has its dot at index 1,
         * so 3 - 1 - 1 = 1 decimal, which is below 2, giving "1.5  ". Other units, text without a
         * dot and text with enough decimals are returned unchanged. The padding is always two
         * spaces, however many digits are short.
         */
        private String formatText(String diffValue, IUnit unit) {
            int digits = 0;
            if (ImpactUnitTools.get().isInchUnit(unit))
                digits = 3;
            else if (ImpactUnitTools.get().isMmUnit(unit))
                digits = 2;
            else
                return diffValue;
            // The last dot is taken as the decimal separator. A value with no dot is left as it
            // is.
            int indexOfDot = diffValue.lastIndexOf(".");
            if (indexOfDot != - 1) {
                if ((diffValue.length() - indexOfDot -1) < digits) {
                    return diffValue + "  ";
                }
            }
            return diffValue;
        }
    }
}
