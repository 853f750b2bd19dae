/*
 * Declares the nodes an implementor exposes for a color scale: color map, min and max bounds, key,
 * dimension color and text, palette visibility, tofd flag, data type, dimension, external bounds
 * and unit. Implementors also take on IReleaseResources.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.common.util.units.IUnit;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.imagerie.IReleaseResources;
import fr.pelnenia.impact.presenter.controle.relecture.EnumDimension;
import fr.pelnenia.impact.uimodel.ColorMap;
import fr.pelnenia.impact.uimodel.EnumDataType;
import fr.pelnenia.xtools.geom.g1d.Interval;

import java.awt.Color;

public interface IColorScaleGrObjNodeProvider extends IReleaseResources {

    IRONode<ColorMap> getColorMapNode();
    
    /**
     * Min, max and palette-shown come back as INode, and every other getter returns IRONode.
     */
    INode<Double> getMinNode();

    INode<Double> getMaxNode();
    
    IRONode<String> getKeyNode();
    
    IRONode<Color> getDimColorNode();
    
    IRONode<String> getDimTextNode();
    
    INode<Boolean> getPaletteShowedNode();

    IRONode<Boolean> isTofdNode();

    IRONode<EnumDataType> getDataTypeNode();
    
    IRONode<EnumDimension> getDimensionNode();
   
    IRONode<Interval> getExternalBoundsNode();
    
    IRONode<IUnit> getUnitNode();

}
