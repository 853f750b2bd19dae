/*
 * Groups the three parts of a color scale into one container, all of them fed from a single node
 * provider.
 */
package fr.pelnenia.impact.imagerie.vue.view2d;

import fr.pelnenia.impact.presenter.tools.graphic.container.CaptureContainerGrObj;

/**
 * GrObj graphique gérant l'essentiel d'une echelle de couleurs à droite d'une ImpactView2D.
 */
public class CaptureColorScaleContainerGrObj extends CaptureContainerGrObj {

	/**
	 * constructeur de classe.
	 */
	public CaptureColorScaleContainerGrObj(IColorScaleGrObjNodeProvider provider) {
		
		// The color bar and the min/max object share the provider's dimension-color, unit and
		// external-bounds nodes; the double-click object needs only the TOFD flag and the data
		// type.
		CaptureColorScaleGrObj color = new CaptureColorScaleGrObj(provider.getDimColorNode(),provider.getUnitNode(),provider.getExternalBoundsNode());					
		CaptureColorScaleMinMaxGrObj minmax = new CaptureColorScaleMinMaxGrObj(provider.getColorMapNode(), provider.getMinNode(),
				provider.getMaxNode(), provider.getDimColorNode(), provider.getDimTextNode(), provider.getPaletteShowedNode(),
				provider.getUnitNode(), provider.getExternalBoundsNode(), provider.getKeyNode());
		CaptureColorScaleDoubleClickGrObj doubleclick = new CaptureColorScaleDoubleClickGrObj(provider.isTofdNode(), provider.getDataTypeNode());
					
		addSubGrObj(color);
		addSubGrObj(minmax);
		addSubGrObj(doubleclick);
	}
}
