/*
 * An IRONode of V3DDataGrid given its own type, adding no method.
 */
package fr.pelnenia.impact.v3d.datanodes;

import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.v3d.data.V3DDataGrid;

public interface IV3DDataGridNode extends IRONode<V3DDataGrid> {

}
