// Replacement for the outside library fr.pelnenia.civavisu (report model): a node holding a report.
package fr.pelnenia.civavisu.us.common.rapport.node;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.Rapport;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemList;
import fr.pelnenia.xtools.dn.ADataNode;
import fr.pelnenia.xtools.dn.IInstanceNode;

/**
 * A node holding a report, its name and date, and a node for each of its items; a change of an
 * item is a change of the report.
 */
public class RapportNode extends ADataNode implements IInstanceNode<Rapport> {

	private final String name;
	private final Rapport rapport;
	private final Date date;
	private final List<IRapportItemNode> itemNodes = new ArrayList<>();

	public RapportNode(String name, Rapport rapport, Date date) {
		this.name = name;
		this.rapport = rapport;
		this.date = date;
		for (ARapportItem<?> item : rapport.getItems()) {
			IRapportItemNode node = item instanceof RapportItemList ? new RapportItemListNode((RapportItemList) item)
					: new RapportItemNode(item);
			itemNodes.add(node);
			listenTo(node);
		}
	}

	/** The report with the items ticked for inclusion only, as it is written. */
	@Override
	public Rapport getInstance() {
		List<ARapportItem<?>> items = new ArrayList<>();
		for (IRapportItemNode node : itemNodes) {
			if (Boolean.TRUE.equals(node.getInclusionNode().getValue())) {
				items.add(node.getInstance());
			}
		}
		return new Rapport(rapport.getAcquisitionFileName(), rapport.getSoftwareVersion(), rapport.getDate(), items);
	}

	public IRapportItemNode getItemNodeAt(int index) {
		return itemNodes.get(index);
	}
}
