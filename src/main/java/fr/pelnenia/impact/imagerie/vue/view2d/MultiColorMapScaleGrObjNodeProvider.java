/*
 * Exposes one colour-scale description that follows the current data type, built from a map
 * holding one ColorMapNode per data type. The colour map, min, max and key nodes are
 * SwitchedRONodes switched on the data type node, with one reference node registered for each map
 * entry. The dimension colour and label are computed from the data type. A second selector, the
 * scale dimension, comes from the data type, TOFD and cartography flags and picks the zoom bounds
 * and unit. Each derived node is built on first request and cached in its field, and
 * releaseResources closes only those built so far.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.SwitchedRONode;
import fr.pelnenia.impact.core.node.model.ColorMapNode;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.presenter.controle.relecture.CursorGrObjNodeManager;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.presenter.controle.relecture.ZoomNodeManager;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumAscanUnit;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Color;
import java.util.Map;

public class MultiColorMapScaleGrObjNodeProvider  implements IColorScaleGrObjNodeProvider {

	private final IRONode<EnumDataType> dataTypeNode;
	private IRONode<EnumDimension> dimensionNode;

	/**
	 * Each entry becomes a reference node in each of the four data-type switched nodes, so a type
	 * absent from this map has nothing registered to switch to.
	 */
	private final Map<EnumDataType, ColorMapNode> colorMapNodes;
	private SwitchedRONode<EnumDataType, ColorMap> colorMapNode;
	private SwitchedRONode<EnumDataType, Double> minNode;
	private SwitchedRONode<EnumDataType, Double> maxNode;
	private SwitchedRONode<EnumDataType, String> keyNode;
	
	private final INode<Boolean> paletteShowedNode;
	private final ZoomNodeManager zoomManager;
	private final IRONode<Boolean> isTofdNode;
	private final IRONode<Boolean> isCartoNode;
	/**
	 * salvoId and gateId choose which zoom bounds and unit nodes are fetched for each of the three
	 * dimensions.
	 */
	private final int salvoId;
	private final int gateId;
	
	private final CursorGrObjNodeManager cursorNodeManager;
	
	private IRONode<Color> dimColorNode;
	private IRONode<String> dimTextNode;

	private IRONode<Interval> externalBoundsNode;	
	private SwitchedRONode<EnumDimension, Interval> externalBoundsLocalNode;
	private SwitchedRONode<EnumDimension, IUnit> unitNode;
	
	public MultiColorMapScaleGrObjNodeProvider(IRONode<EnumDataType> dataTypeNode, Map<EnumDataType, ColorMapNode> colorMapNodes, INode<Boolean> paletteShowedNode, IRONode<Boolean> isTofdNode, ZoomNodeManager zoomManager, IRONode<Boolean> isCartoNode, int salvoId, int gateId, CursorGrObjNodeManager cursorNodeManager) {
		this.dataTypeNode = dataTypeNode;
		this.colorMapNodes = colorMapNodes;
		this.paletteShowedNode = paletteShowedNode;
		this.isTofdNode = isTofdNode;
		this.isCartoNode = isCartoNode;
		this.zoomManager = zoomManager;
		this.salvoId = salvoId;
		this.gateId = gateId;
		
		this.cursorNodeManager = cursorNodeManager;
	}

	@Override
	public IRONode<ColorMap> getColorMapNode() {
		// Created on the first call and cached, so every caller gets the same node until
		// releaseResources closes it.
		if (colorMapNode==null) {
			colorMapNode = new SwitchedRONode<>(ColorMap.class, dataTypeNode); 
			colorMapNodes.forEach(colorMapNode::addRefNode);
		}
		return colorMapNode;
	}

	@Override
	public INode<Double> getMinNode() {
		if (minNode==null) {
			minNode = new SwitchedRONode<>(Double.class, dataTypeNode);
			// Each type registers its own colour map's min node, so a change of data type moves
			// the shown minimum to that type's colour map.
			colorMapNodes.forEach((type,node) -> minNode.addRefNode(type, node.getMinNode())); 
		}
		return minNode;
	}

	@Override
	public INode<Double> getMaxNode() {
		if (maxNode==null) {
			maxNode = new SwitchedRONode<>(Double.class, dataTypeNode);
			colorMapNodes.forEach((type,node) -> maxNode.addRefNode(type, node.getMaxNode())); 
		}
		return maxNode;
	}

	@Override
	public IRONode<String> getKeyNode() {
		if (keyNode==null) {
			keyNode = new SwitchedRONode<>(String.class, dataTypeNode);
			colorMapNodes.forEach((type,node) -> keyNode.addRefNode(type, node.getKeyNode())); 
		}
		return keyNode;
	}

	@Override
	public IRONode<Color> getDimColorNode() {
		if (dimColorNode==null) {
			// Recomputed when the data type or the global A-scan unit preference changes, though
			// the preference only matters for time of flight. Example: TIME_OF_FLIGHT with
			// TRUEDEPTH gives the DEPTH colour, and with any other unit it gives the TIME colour.
			dimColorNode = new AComputeNode<Color>(Color.class, dataTypeNode, DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode()) {
				@Override
				public Color computePropertyValue() {
					switch (dataTypeNode.getValue()) {
					case AMPLITUDE:
						return UiColorFactory.General.View.Scale.AMPLITUDE;
					case TIME_OF_FLIGHT:
						if (DefaultContext.getGlobalContext().getPreferencesNode().getEnumAScanUnitNode().getValue()==EnumAscanUnit.TRUEDEPTH) {
							return UiColorFactory.General.View.Scale.DEPTH;	
						} else {
							return UiColorFactory.General.View.Scale.TIME;
						}						
					case DEPTH:
						return UiColorFactory.General.View.Scale.V;
					}
					// Reached for any data type value other than the three handled cases.
					throw new UnsupportedOperationException();
				}
			};	
		}
		return dimColorNode;
	}

	@Override
	public IRONode<String> getDimTextNode() {
		if (dimTextNode==null) { 
			// Depends on the data type alone, so unlike the colour the label stays "SP" for time
			// of flight whatever the A-scan unit preference.
			dimTextNode = new AComputeNode<String>(String.class, dataTypeNode) {
				@Override
				public String computePropertyValue() {
					switch (dataTypeNode.getValue()) {
					case AMPLITUDE:
						return "Amp";
					case TIME_OF_FLIGHT:
						return "SP";
					case DEPTH:
						return "Dep";
					}
					throw new UnsupportedOperationException();
				}
			};	
		}
		return dimTextNode;
	}

	@Override
	public void releaseResources() {
		if (colorMapNode!=null) {
			colorMapNode.close();
		}
		if (minNode!=null) {
			minNode.close();
		}
		if (maxNode!=null) {
			maxNode.close();
		}
		if (keyNode!=null) {
			keyNode.close();
		}
		if (dimColorNode!=null) { 
			dimColorNode.close();
		}
		if (dimTextNode!=null) { 
			dimTextNode.close();
		}
		if (dimensionNode!=null) { 
			dimensionNode.close();
		}
		if (unitNode!=null) {
			unitNode.close();
		}
		if (externalBoundsLocalNode!=null) {
			externalBoundsLocalNode.close();
		}
		if (externalBoundsNode!=null) {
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
		return dataTypeNode;
	}

	@Override
	public IRONode<Interval> getExternalBoundsNode() {
		if (externalBoundsNode==null) {
			// Building this node also creates the dimension and local bounds nodes through their
			// getters, so releaseResources closes all three.
			externalBoundsNode = new AComputeNode<Interval>(Interval.class, getDimensionNode(), isTofdNode(), getExternalBoundsLocalNode()) {
				
				@Override
				public Interval computePropertyValue() {
					EnumDimension dimension = getDimensionNode().getValue();
					boolean isTofd = isTofdNode().getValue();
					Interval localBounds = getExternalBoundsLocalNode().getValue(); 
					
					// Amplitude scale starts at 0 except in TOFD; other dimensions are shown inverted
					if (dimension==EnumDimension.Amplitude) {
						if (isTofd) {
							return localBounds;
						}
						// Example: local bounds of 10 to 80 become 0 to 80 outside TOFD, while in
						// TOFD they stay 10 to 80.
						return new Interval(0f, localBounds.getMax());
					}
					return localBounds.getInversed();
				}
			};
			
		}
		return externalBoundsNode;
	}
	
	private IRONode<Interval> getExternalBoundsLocalNode() {
		if (externalBoundsLocalNode==null) {
			// Switched on the scale dimension rather than the data type, so each of the three
			// dimensions maps to the zoom manager's external bounds for this salvo and gate.
			externalBoundsLocalNode = new SwitchedRONode<>(Interval.class, getDimensionNode());
			externalBoundsLocalNode.addRefNode(EnumDimension.Amplitude, zoomManager.getExternalBoundsNode(salvoId, gateId, EnumDimension.Amplitude));
			externalBoundsLocalNode.addRefNode(EnumDimension.Soundpath, zoomManager.getExternalBoundsNode(salvoId, gateId, EnumDimension.Soundpath));
			externalBoundsLocalNode.addRefNode(EnumDimension.Depth,	zoomManager.getExternalBoundsNode(salvoId, gateId, EnumDimension.Depth));
		}
		return externalBoundsLocalNode;
	}
	
	@Override
	public IRONode<EnumDimension> getDimensionNode() {
		if (dimensionNode==null) {
			// TOFD wins over everything else, so with it on the dimension is Amplitude whatever
			// the data type. Example: with TOFD off and cartography on, DEPTH gives Soundpath;
			// with cartography off, DEPTH gives Depth.
			dimensionNode = new AComputeNode<EnumDimension>(EnumDimension.class, dataTypeNode, isTofdNode, isCartoNode) {
				@Override
				public EnumDimension computePropertyValue() {
					if (isTofdNode.getValue()) {
						return EnumDimension.Amplitude;
					}
					// In cartography, depth data is scaled along the sound path
					if (isCartoNode.getValue() && dataTypeNode.getValue()==EnumDataType.DEPTH) {
						return EnumDimension.Soundpath;
					}
					switch (dataTypeNode.getValue()) {
					case AMPLITUDE:
						return EnumDimension.Amplitude;
					case DEPTH:
						return EnumDimension.Depth;
					case TIME_OF_FLIGHT:
						return EnumDimension.Soundpath;
					}
					throw new UnsupportedOperationException();
				}
			};	
		}
		return dimensionNode;
	}

	@Override
	public IRONode<IUnit> getUnitNode() {
		if (unitNode==null) {
			// Switches on the same cached dimension node as the external bounds, so unit and
			// bounds change together.
			unitNode = new SwitchedRONode<>(IUnit.class, getDimensionNode());
			unitNode.addRefNode(EnumDimension.Amplitude, ImpactView2DTools.getUnitNode(salvoId, gateId, EnumDimension.Amplitude, cursorNodeManager));
			unitNode.addRefNode(EnumDimension.Soundpath, ImpactView2DTools.getUnitNode(salvoId, gateId, EnumDimension.Soundpath, cursorNodeManager));
			unitNode.addRefNode(EnumDimension.Depth, ImpactView2DTools.getUnitNode(salvoId, gateId, EnumDimension.Depth, cursorNodeManager));
		}
		return unitNode;
	}

	

	
}
