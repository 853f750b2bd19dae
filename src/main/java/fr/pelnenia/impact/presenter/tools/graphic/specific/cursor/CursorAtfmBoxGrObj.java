/*
 * Shows a bottom-right anchored text box with a localized true-depth label and the formatted
 * difference between a given depth and the first cursor's value, in that cursor's unit. It is
 * visible only while the first cursor is visible and the second is hidden. Two private compute
 * nodes feed the lines and the visibility into a BoxGrObj. The font, colors and anchor are wrapped
 * as external nodes. releaseResources closes the two compute nodes after the container's own
 * release.
 */
package fr.pelnenia.impact.presenter.tools.graphic.specific.cursor;

import fr.pelnenia.impact.core.ObservableListCore;
import fr.pelnenia.impact.core.node.AComputeListNode;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IAdjustableNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.IUnitFormatter;
import fr.pelnenia.impact.imagerie.ibst.unitFormatter.ImpactUnitFormatter;
import fr.pelnenia.impact.presenter.tools.graphic.Anchor;
import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.BoxGrObj;
import fr.pelnenia.impact.presenter.tools.graphic.generic.BoxGrObj.BoxLine;
import fr.pelnenia.impact.presenter.tools.graphic.specific.cursor.provider.ICursorGrObjNodeProvider;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Color;
import java.awt.Font;

public class CursorAtfmBoxGrObj extends CaptureContainerGrObj 
{
	/**
	 * Java's AWT maps an unavailable font family name to its default logical font.
	 */
	private static final Font FONT = new Font("EurostileT", Font.PLAIN, 14);
	private static final Color FOREGROUND_COLOR = UiColorFactory.General.View.CURSOR_BOX_FOREGROUND;
	private static final Color BACKGROUND_COLOR = UiColorFactory.General.View.CURSOR_BOX_BACKGROUND;

	/**
	 * These two nodes are kept as fields so releaseResources can close them; the external nodes
	 * created in the constructor are not retained.
	 */
	private final IListRONode<BoxLine> textNode;
	private final INode<Boolean> visibilityNode;

	public CursorAtfmBoxGrObj(
			final IRONode<Double> depthValueNode,
			final ICursorGrObjNodeProvider gp1,
			final ICursorGrObjNodeProvider gp2) 
	{
		final IAdjustableNode<Double> gp1ValueNode = gp1.getValueNode();

		// The unit comes from the first cursor's unit node, so the difference is shown in that
		// cursor's units.
		final IUnitFormatter depthUnitFormatter = new ImpactUnitFormatter(gp1.getUnitNode());

		// The first cursor's adjustable value node is used as the specimen depth; the second
		// cursor contributes only its visibility.
		this.textNode = new TextNode(depthValueNode, gp1ValueNode, depthUnitFormatter);

		this.visibilityNode = new VisibilityNode(gp1.getVisibleNode(), gp2.getVisibleNode());


		final ANode<Anchor> anchorNode = NodeFactory.getInstance().createExternalNode(Anchor.BOTTOM_RIGHT);
		final ANode<Font> fontNode = NodeFactory.getInstance().createExternalNode(FONT);
		final ANode<Color> foregroundColorNode = NodeFactory.getInstance().createExternalNode(FOREGROUND_COLOR);
		final ANode<Color> backgroundColorNode = NodeFactory.getInstance().createExternalNode(BACKGROUND_COLOR);

		final BoxGrObj box = new BoxGrObj(textNode, anchorNode, fontNode, foregroundColorNode, backgroundColorNode, visibilityNode);

		this.addSubGrObj(box);
	}

	@Override
	public void releaseResources() 
	{
		// The parent is released first, then the two nodes this object created and owns.
		super.releaseResources();
		textNode.close();
		visibilityNode.close();
	}

	/**
	 * Always yields a one-element list holding one BoxLine: the localized true-depth label and the
	 * formatted difference.
	 */
	private static class TextNode extends AComputeListNode<BoxLine> 
	{
		private final IRONode<Double> profileDepthValueNode;
		private final IRONode<Double> specimenDepthValueNode;
		private final IUnitFormatter depthUnitFormatter;

		public TextNode(
				final IRONode<Double> profileDepthValueNode, 
				final IRONode<Double> specimenDepthValueNode,
				final IUnitFormatter depthUnitFormatter) 
		{

			this.profileDepthValueNode = profileDepthValueNode;
			this.specimenDepthValueNode = specimenDepthValueNode;

			this.addDependency(this.profileDepthValueNode);
			this.addDependency(this.specimenDepthValueNode);

			this.depthUnitFormatter = depthUnitFormatter;
		}

		@Override
		public ObservableListCore<BoxLine> computePropertyValue() 
		{
			// Both depth nodes must hold non-null values, since they are unboxed.
			final double depth1 =  profileDepthValueNode.getValue();
			final double depth2 =  specimenDepthValueNode.getValue();
			final String line1Text = ResourceService.getDefault().getBundle().getString(LocalizedResources.General.Views.LBL_TRUE_DEPTH);
			// The suffix follows after a single space; for example, a difference text of 1.5 and a
			// suffix of m give "1.5 m".
			final String line2Text = depthUnitFormatter.formatDiff(depth1, depth2) + " " + depthUnitFormatter.getSuffix();
			// A new list is built on every computation rather than updating the previous one.
			final ObservableListCore<BoxLine> lines = new ObservableListCore<>();
			lines.add(new BoxLine(line1Text, line2Text));
			return lines;
		}
	}

	private static class VisibilityNode extends AComputeNode<Boolean> 
	{
		private final IRONode<Boolean> cursor1VisibleNode;
		private final IRONode<Boolean> cursor2VisibleNode;

		public VisibilityNode(final IRONode<Boolean> cursor1VisibleNode, final IRONode<Boolean> cursor2VisibleNode) {
			super(Boolean.class);

			this.cursor1VisibleNode = cursor1VisibleNode;
			this.cursor2VisibleNode = cursor2VisibleNode;

			this.addDependency(this.cursor1VisibleNode);
			this.addDependency(this.cursor2VisibleNode);
		}

		@Override
		public Boolean computePropertyValue() 
		{
			// Only visible cursor 1 with hidden cursor 2 gives true. Because && short-circuits,
			// the second node is not read when cursor 1 is hidden, and a null value in either node
			// read throws on unboxing.
			return cursor1VisibleNode.getValue() && !cursor2VisibleNode.getValue();
		}
	}
}
