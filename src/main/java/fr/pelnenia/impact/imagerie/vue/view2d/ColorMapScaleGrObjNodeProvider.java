/*
 * Supplies the nodes a color scale needs for one salvo and gate. The color map's min, max and key
 * come straight from the ColorMapNode. The derived nodes (dimension color, short label, data type
 * and external bounds) are built on first request as compute nodes and cached. Each of these
 * recomputes from its source nodes, and releaseResources closes the cached ones it tracks. Bounds
 * and units are looked up through ZoomNodeManager and ImpactView2DTools by salvoId, gateId and
 * dimension.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.NodeFactory;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Color;

public class ColorMapScaleGrObjNodeProvider
		implements
			IColorScaleGrObjNodeProvider {

	private final ColorMapNode colorMapNode;
	private final IRONode<EnumDimension> dimNode;

	private final INode<Boolean> paletteShowedNode;
	private final ZoomNodeManager zoomManager;
	private final int salvoId;
	private final int gateId;
        /**
         * Used only to look up the unit node.
         */
        private final CursorGrObjNodeManager cursorNodeManager;

	/**
	 * Stays null until the first getter call; releaseResources tests for null before closing.
	 */
	private IRONode<Color> dimColorNode; 
	private IRONode<String> dimTextNode;
	private final IRONode<Boolean> isTofdNode;

	private IRONode<EnumDataType> dataTypeNode;
	private IRONode<Interval> externalBoundsNode;
	private IRONode<EnumDimension> dimensionNode;

	public ColorMapScaleGrObjNodeProvider(	ColorMapNode colorMapNode,
											IRONode<EnumDimension> dimNode,
                                            INode<Boolean> paletteShowedNode,
                                            IRONode<Boolean> isTofdNode,
											ZoomNodeManager zoomManager, 
											int salvoId, 
											int gateId,
											CursorGrObjNodeManager cursorNodeManager) {
		this.colorMapNode = colorMapNode;
		this.dimNode = dimNode;
		this.paletteShowedNode = paletteShowedNode;
        this.isTofdNode = isTofdNode;
		this.zoomManager = zoomManager;
		this.salvoId = salvoId;
		this.gateId = gateId;
                this.cursorNodeManager = cursorNodeManager;
	}

	@Override
	public IRONode<ColorMap> getColorMapNode() {
		return colorMapNode;
	}

	@Override
	public INode<Double> getMinNode() {
		return colorMapNode.getMinNode();
	}

	@Override
	public INode<Double> getMaxNode() {
		return colorMapNode.getMaxNode();
	}

	@Override
	public IRONode<String> getKeyNode() {
		return colorMapNode.getKeyNode();
	}

	@Override
	public IRONode<Color> getDimColorNode() {
		if (dimColorNode == null) {
			// Depends on dimNode, so the color follows the current dimension. ShotAngle and Shot
			// share one color, and any dimension not listed throws UnsupportedOperationException
			// when computed.
			dimColorNode =  new AComputeNode<Color>(Color.class, dimNode) {

				@Override
				public Color computePropertyValue() {
					switch(dimNode.getValue()) {
						case Scan:
							return UiColorFactory.General.View.Scale.SCANNING;
						case Increment:
							return UiColorFactory.General.View.Scale.INCREMENT;
						case ShotAngle:
						case Shot:
							return UiColorFactory.General.View.Scale.SHOT;
						case Channel:
							return UiColorFactory.General.View.Scale.CHANNEL;
						case Soundpath:
							return UiColorFactory.General.View.Scale.TIME;
						case Amplitude:
							return UiColorFactory.General.View.Scale.AMPLITUDE;
						case Distance:
							return UiColorFactory.General.View.Scale.U;
						case Depth:
							return UiColorFactory.General.View.Scale.V;
						case Frequency:
							return UiColorFactory.General.View.Scale.FREQUENCY;
						default:
							throw new UnsupportedOperationException();
					}
				}
			};
		}
		return dimColorNode;
	}

	@Override
	public IRONode<String> getDimTextNode() {
		if (dimTextNode == null) {
			// Short axis label for the current dimension, e.g. Soundpath gives "SP" and Depth
			// gives "Dep"; unlisted dimensions throw.
			dimTextNode =  new AComputeNode<String>(String.class, dimNode) {

				@Override
				public String computePropertyValue() {
					switch(dimNode.getValue()) {
						case Scan:
							return "Scan";
						case Increment:
							return "Ind";
						case ShotAngle:
						case Shot:
							return "Shot";
						case Channel:
							return "Chan";
						case Soundpath:
							return "SP";
						case Amplitude:
							return "Amp";
						case Distance:
							return "Dist";
						case Depth:
							return "Dep";
						case Frequency:
							return "Freq";
						default:
							throw new UnsupportedOperationException();
					}
				}
			};
		}
		return dimTextNode;
	}

	@Override
	public void releaseResources() {
		// Closes only the nodes that were actually created.
		if (dimColorNode != null) {
			dimColorNode.close();
		}
		if (dimTextNode != null) {
			dimTextNode.close();
		}
		if (dimensionNode != null) {
			dimensionNode.close();
		}
		if (externalBoundsNode != null) {
			externalBoundsNode.close();
		}
	}

	@Override
	public INode<Boolean> getPaletteShowedNode() {
		return paletteShowedNode;
	}
	
	@Override
	public IRONode<Boolean> isTofdNode() {
		return isTofdNode;
	}

	@Override
	public IRONode<EnumDataType> getDataTypeNode() {
		if (dataTypeNode == null) {
			// Only Soundpath, Amplitude and Depth have a data type; computing with any other
			// dimension throws.
			dataTypeNode = new AComputeNode<EnumDataType>(EnumDataType.class, dimNode) {

				@Override
				public EnumDataType computePropertyValue() {
					switch (dimNode.getValue()) {
						case Soundpath:
							return EnumDataType.TIME_OF_FLIGHT;
						case Amplitude:
							return EnumDataType.AMPLITUDE;
						case Depth:
							return EnumDataType.DEPTH;
						default:
							throw new UnsupportedOperationException();
					}
				}
			};
		}
		return dataTypeNode;
	}

	@Override
	public IRONode<Interval> getExternalBoundsNode() {
		if (externalBoundsNode == null) {
			// Recomputes when the TOFD flag or the zoom manager's amplitude bounds change. With
			// amplitude range [-80, 100], TOFD keeps [-80, 100], while non-TOFD gives [0, 100].
			externalBoundsNode = new AComputeNode<Interval>(Interval.class, isTofdNode(), getExternalBoundsNode(EnumDimension.Amplitude)) {

				@Override
				public Interval computePropertyValue() {
					boolean isTofd = isTofdNode().getValue();
					Interval ampRange = getExternalBoundsNode(EnumDimension.Amplitude).getValue();
					
					if (isTofd) {
						return ampRange;
					} else {
						return new Interval(0, ampRange.getMax());
					}
				}
			};
		}
		return externalBoundsNode;
	}
	
	private IRONode<Interval> getExternalBoundsNode(EnumDimension dimension) {
		// Each call asks the zoom manager; the result is not cached here.
		return zoomManager.getExternalBoundsNode(salvoId, gateId, dimension);
	}

	@Override
	public IRONode<EnumDimension> getDimensionNode() {
		if (dimensionNode == null) {
			// A settable node fixed at Amplitude, created on first call.
			dimensionNode = NodeFactory.getInstance().createExternalNode(EnumDimension.Amplitude);
		}
		return dimensionNode;
	}
	
	@Override
	public IRONode<IUnit> getUnitNode() {
            // Built anew on each call from the dimension value read at that moment, Amplitude
            // unless someone sets the node.
            return ImpactView2DTools.getUnitNode(salvoId, gateId, getDimensionNode().getValue(),cursorNodeManager);
	}

}
