/*
 * Read-only node exposing an opaque two-entry, 8-bit palette: index 0 is the view background
 * colour and index 1 the signal colour. Each getPropertyValue call builds a new palette from the
 * current theme colours.
 */
package fr.pelnenia.impact.imagerie.algo.common;

import fr.pelnenia.impact.core.node.ANode;
import fr.pelnenia.impact.core.node.IPropertyManager;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.theme.UiColorFactory;

import java.awt.Color;
import java.awt.image.IndexColorModel;

public class CurveScanColorModelNode extends ANode<IndexColorModel> implements IRONode<IndexColorModel> {
    public CurveScanColorModelNode() {
        super(IndexColorModel.class);
    }

    @Override
    public IPropertyManager<IndexColorModel> createPropertyManager() {
        return new IPropertyManager<IndexColorModel>() {
            @Override
            public IndexColorModel getPropertyValue() {
                Color bkgColor = UiColorFactory.General.View.BACKGROUND;
                Color signalColor = UiColorFactory.General.View.SIGNAL;
                return new IndexColorModel(8, 2,
                        new byte[]{(byte) bkgColor.getRed(), (byte) signalColor.getRed()},
                        new byte[]{(byte) bkgColor.getGreen(), (byte) signalColor.getGreen()},
                        new byte[]{(byte) bkgColor.getBlue(), (byte) signalColor.getBlue()});
            }

            @Override
            public void setPropertyValue(IndexColorModel value) {
                // The palette comes from theme colours only, so writes are rejected.
                throw new UnsupportedOperationException();

            }
        };
    }

}
