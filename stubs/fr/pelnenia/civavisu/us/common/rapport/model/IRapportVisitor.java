// Replacement for the outside library fr.pelnenia.civavisu (report model): a visitor of the parts of a report.
package fr.pelnenia.civavisu.us.common.rapport.model;

import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicFloatEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicImageEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTextAreaEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;

/**
 * Visitor of the parts of a report: each part calls the method for its kind.
 */
public interface IRapportVisitor {

	void visitRapport(Rapport rapport) throws InterruptedException;

	void visitRapportItem(RapportItem<?> item) throws InterruptedException;

	void visitRapportItemList(RapportItemList itemList) throws InterruptedException;

	void visitRapportItemElement(RapportItemElement<?> itemElement) throws InterruptedException;

	void visitRapportTabItemElement(RapportTabItemElement itemElement) throws InterruptedException;

	void visitRapportIndexItemElement(RapportIndexItemElement<?> indexItemElement) throws InterruptedException;

	void visitRapportItemElementProperty(RapportItemElementProperty property) throws InterruptedException;

	void visitMultipleElement(MultipleElement multipleElement) throws InterruptedException;

	void visitMultipleImage(MultipleImage multipleImage) throws InterruptedException;

	void visitBasicEntryImage(BasicImageEntry imageEntry) throws InterruptedException;

	void visitBasicEntryString(BasicStringEntry stringEntry) throws InterruptedException;

	void visitBasicEntryInteger(BasicIntegerEntry integerEntry) throws InterruptedException;

	void visitBasicEntryDouble(BasicDoubleEntry doubleEntry) throws InterruptedException;

	void visitBasicEntryFloat(BasicFloatEntry floatEntry) throws InterruptedException;

	void visitElementTab(ElementTab elementTab) throws InterruptedException;

	void visitBasicTextAreaString(BasicTextAreaEntry textAreaEntry) throws InterruptedException;
}
