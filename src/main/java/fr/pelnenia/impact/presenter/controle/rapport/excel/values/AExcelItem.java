/*
 * Base node of a tree of report items that are sized in spreadsheet cells, positioned, then
 * exported. Each item keeps its parent and a depth fixed at construction, and may hold child items
 * and decorators in lists created on first use; the read accessors hand back shared empty lists
 * when none exist. computeLength walks the tree children first, then asks the subclass hooks for
 * this item's width and height. exportTo walks the children, sending final items to exportToFinal
 * and recursing into the others. The overlay mode and its position proxy must be set together, and
 * setPositionOverlay does so in the required order.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelItemPositionOverlay;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelItemPositionPreference;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemPositionProxy;

import java.util.ArrayList;
import java.util.List;

public abstract class AExcelItem implements IExcelItem {

	/**
	 * One static empty list shared by every item and returned by getSubItemList when no child was
	 * added, so callers must not add to what they get back.
	 */
	public static final ArrayList<IExcelItem> listSubItemEmpty = new ArrayList<IExcelItem>();
	/**
	 * Same shared-empty role for getDecoratorAnyList.
	 */
	public static final ArrayList<IExcelExporterDecoratorAny> listDecoratorAnyEmpty = new ArrayList<IExcelExporterDecoratorAny>();
	
	public final String tagName;
	public final String classId;
	public final IExcelItem itemParent;
	/**
	 * Depth in the tree: 0 for a root, the parent's depth plus one otherwise; addSubItem relies on
	 * a child being deeper than its parent.
	 */
	public final int deph;

	/**
	 * -1 means no line index was set; getNameFull shows the index only when it is 0 or more.
	 */
	public int indexLine = -1;

	public boolean trace;

	/**
	 * Null until setPositionFinal stores a clone; getPosition also hands out clones, so callers
	 * cannot move the item in place.
	 */
	public ExcelItemPosition position;
	/**
	 * Cached by computeLength; null until that has run.
	 */
	public ExcelItemLength length;

	/**
	 * Null until the first addSubItem; null means no children.
	 */
	public ArrayList<IExcelItem> listSubItem;
	public ArrayList<IExcelExporterDecoratorAny> listDecoratorAny;
	/**
	 * Kept null exactly when positionOverlay is NONE, as setPositionProxyOverlay enforces.
	 */
	public IExcelItemPositionProxy positionProxyOverlay;

	public EExcelItemPositionOverlay positionOverlay = EExcelItemPositionOverlay.NONE;
	public EExcelItemPositionPreference positionPreference = EExcelItemPositionPreference.NONE;

	/**
	 * Minimum cell counts; this class only stores them and warns when they are lowered.
	 */
	public int nbrCaseOnXMin = 0;
	public int nbrCaseOnYMin = 0;

	/**
	 * A null tag name raises RuntimeException, while a null class id becomes the empty string so
	 * later equals checks on it never meet null. Depth follows the parent, e.g. a parent at depth
	 * 2 gives 3.
	 */
	public AExcelItem(IExcelItem itemParent, String paramTagName, String paramClassId) {
		if (paramTagName == null)
			throw new RuntimeException();
		if (paramClassId == null)
			paramClassId = "";
		tagName = paramTagName;
		classId = paramClassId;
		this.itemParent = itemParent;
		if (itemParent != null)
			deph = itemParent.getDepthIndex() + 1;
		else
			deph = 0;
	}

	// -------------------------------------------------------------------------
	// Standard getter & setter
	// -------------------------------------------------------------------------

	@Override
	public IExcelItem getItemParent() {
		return itemParent;
	}

	@Override
	public final String getTagName() {
		return tagName;
	}

	@Override
	public String getClassId() {
		return classId;
	}

	@Override
	public String getNameFull() {
		// For index 12, tag cell, class id title and depth 3 this gives "[12] cell:title (3)";
		// with index -1 and an empty class id those parts drop out, giving "cell (3)".
		String rslt = "";
		if (getIndexLine() >= 0) {
			rslt += "[" + getIndexLine() + "] ";
		}
		rslt += tagName;
		if (classId.length() > 0) {
			rslt += ":" + classId;
		}
		rslt += " (" + getDepthIndex() + ")";
		return rslt;
	}

	@Override
	public void setIndexLine(int indexLine) {
		this.indexLine = indexLine;
	}

	@Override
	public int getIndexLine() {
		return indexLine;
	}

	@Override
	public void setTrace(boolean val) {
		trace = val;
	}

	@Override
	public boolean isTraced() {
		return trace;
	}

	@Override
	public final String getPath() {
		return ExcelItemTools.getPath(this, ".");
	}

	@Override
	public final int getDepthIndex() {
		return deph;
	}

	// -------------------------------------------------------------------------
	// Standard getter & setter : calcultated
	// -------------------------------------------------------------------------

	@Override
	public boolean isGraphicBox() {
		return false;
	}

	@Override
	public boolean isItemPositionOverlay() {
		return positionOverlay.isItemPositionOverlay();
	}

	@Override
	public boolean isItemPositionOverlayOnX() {
		return positionOverlay.isItemPositionOverlayOnX();
	}

	@Override
	public boolean isItemPositionOverlayOnY() {
		return positionOverlay.isItemPositionOverlayOnY();
	}

	@Override
	public boolean isItemPreferredPosition() {
		return positionPreference.isItemPreferredPosition();
	}

	// -------------------------------------------------------------------------
	// Standard getter & setter : overlay & preferred position
	// -------------------------------------------------------------------------

	@Override
	public EExcelItemPositionOverlay getPositionOverlay() {
		return positionOverlay;
	}

	@Override
	public EExcelItemPositionPreference getPositionPreference() {
		return positionPreference;
	}

	/**
	 * The mode is stored first because setPositionProxyOverlay checks the proxy against the
	 * current mode; setting the proxy first would test the old mode.
	 */
	public void setPositionOverlay(EExcelItemPositionOverlay positionOverlay, IExcelItemPositionProxy positionProxy) {
		this.positionOverlay = positionOverlay;
		setPositionProxyOverlay(positionProxy);
	}

	public void setPositionPreference(EExcelItemPositionPreference positionPreference) {
		this.positionPreference = positionPreference;
	}

	/**
	 * NONE requires a null proxy and any other mode a non-null one; otherwise RuntimeException is
	 * thrown and the stored proxy is left unchanged.
	 */
	@Override
	public final void setPositionProxyOverlay(IExcelItemPositionProxy positionProxy) {
		if (positionOverlay == EExcelItemPositionOverlay.NONE) {
			if (positionProxy != null) {
				throw new RuntimeException();
			}
		} else {
			if (positionProxy == null) {
				throw new RuntimeException();
			}
		}
		positionProxyOverlay = positionProxy;
	}

	@Override
	public IExcelItemPositionProxy getPositionProxyOverlay() {
		return positionProxyOverlay;
	}

	// -------------------------------------------------------------------------
	// Standard getter & setter : position & length
	// -------------------------------------------------------------------------

	@Override
	public final void setPositionFinal(ExcelItemPosition pPosition) {
		// Clones so later changes to the caller's object do not move this item, then passes this
		// item to ExcelItemContainerTools.checkItemParentPosition.
		position = pPosition.clone();
		ExcelItemContainerTools.checkItemParentPosition(this);
	}

	@Override
	public ExcelItemPosition getPosition() {
		return (position == null) ? null : position.clone();
	}

	@Override
	public ExcelItemLength getLength() {
		return length;
	}

	/**
	 * Children are sized before this item's own width and height are taken from getCaseOnXLenght
	 * and getCaseOnYLenght; the result is cached in length and returned.
	 */
	@Override
	public ExcelItemLength computeLength() {
		// Calcul de la longueur des elements de maniere recursive
		for (IExcelItem item : getSubItemList()) {
			item.computeLength();
		}

		// autre calcul de la longeur
		return length = new ExcelItemLength(getCaseOnXLenght(), getCaseOnYLenght());
	}

	// -------------------------------------------------------------------------
	// Standard getter & setter : subItem & finder
	// -------------------------------------------------------------------------

	@Override
	public void addSubItem(IExcelItem itemChild) {
		// A child must be deeper than this item; a violation is reported through
		// ExcelItemTools.setException.
		if (itemChild.getDepthIndex() <= getDepthIndex()) {
			ExcelItemTools.setException("internal error on depth index");
		}
		if (listSubItem == null) {
			listSubItem = new ArrayList<>();
		}
		listSubItem.add(itemChild);
	}

	@Override
	public List<IExcelItem> getSubItemList() {
		return (listSubItem == null) ? listSubItemEmpty : listSubItem;
	}

	@Override
	public boolean isClassIdInSubItemList(String classId) {
		return getClassIdInSubItemList(classId) != null;
	}

	/**
	 * Returns null both when no list exists and when it is empty.
	 */
	@Override
	public IExcelItem getLastInSubItemList() {
		if (listSubItem == null)
			return null;
		if (listSubItem.size() > 0)
			return listSubItem.get(listSubItem.size() - 1);
		return null;
	}

	/**
	 * Searches direct children only, returning the first whose class id equals the argument
	 * exactly, or null.
	 */
	@Override
	public IExcelItem getClassIdInSubItemList(String classId) {
		if (listSubItem == null)
			return null;
		for (IExcelItem item : listSubItem) {
			if (item.getClassId().equals(classId))
				return item;
		}
		return null;
	}

	@Override
	public <T extends IExcelItem> T getSubItem(Class<T> itemClass) {
		// Depth-first search that tests this item first; the class must match exactly, so a
		// subclass of itemClass does not count. The first hit in child order wins.
		if (this.getClass() == itemClass) {
			return (T) this;
		}
		if (listSubItem == null)
			return null;
		for (IExcelItem item : listSubItem) {
			IExcelItem subItem = item.getSubItem(itemClass);
			if (subItem != null)
				return (T) subItem;
		}
		return null;

	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends IExcelItem> ArrayList<T> findInSubSubItemList(IExcelItemFinder finderItem) {
		ArrayList<T> rslt = new ArrayList<>();
		collectInSubSubItemList(rslt, finderItem);
		return rslt;
	}

	/**
	 * Pre-order walk: this item is tested before its children, so matching parents come before
	 * their descendants in the result. Each child is cast to AExcelItem to recurse, so every child
	 * must extend it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends IExcelItem> void collectInSubSubItemList(ArrayList<T> rslt, IExcelItemFinder finderItem) {
		// test sur soi-meme
		if (finderItem.isItemFound(this)) {
			rslt.add((T) this);
		}

		if (listSubItem == null) {
			return;
		}
		for (IExcelItem item : listSubItem) {
			((AExcelItem) item).collectInSubSubItemList(rslt, finderItem);
		}
	}

	/**
	 * Climbs from the parent upward, adding each non-matching ancestor in order and stopping at
	 * the first match, which is included only if withLastFound. withMe adds this item first
	 * without testing it. If the root is passed without a match, null is returned instead of a
	 * list. For C under B under A with only A matching, withMe true and withLastFound false, the
	 * result is [C, B].
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T extends IExcelItem> ArrayList<T> findInOverStackItem(boolean withMe, boolean withLastFound, IExcelItemFinder finderItem) {
		ArrayList<T> rslt = new ArrayList<>();

		IExcelItem itemCurrent = this;
		if (withMe) {
			rslt.add((T) itemCurrent);
		}

		while (itemCurrent.getItemParent() != null) {
			itemCurrent = itemCurrent.getItemParent();

			if (finderItem.isItemFound(itemCurrent)) {
				if (withLastFound) {
					rslt.add((T) itemCurrent);
				}
				return rslt;
			}
			rslt.add((T) itemCurrent);
		}
		return null;
	}

	// -------------------------------------------------------------------------
	// Subclass abstract methode
	// -------------------------------------------------------------------------

	@Override
	public abstract int getCaseOnXLenght();

	@Override
	public abstract int getCaseOnYLenght();

	@Override
	public abstract void setPosition(ExcelItemPosition pPosition);

	@Override
	public abstract IExcelItem createSubItem(IOrderCreateItem arg0);

	@Override
	public abstract void setData(String arg);

	// -------------------------------------------------------------------------
	// Minimum case count
	// -------------------------------------------------------------------------

	@Override
	public void setCaseOnXMinimum(int arg) {
		// Lowering a minimum only logs a warning; the new value is stored either way, e.g. 5 then
		// 3 prints "5 to 3" and keeps 3.
		if (nbrCaseOnXMin > arg) {
			ExcelItemTools.printWarning("nbr case minimum on X : " + nbrCaseOnXMin + " to " + arg);
		}
		nbrCaseOnXMin = arg;
	}

	@Override
	public void setCaseOnYMinimum(int arg) {
		if (nbrCaseOnYMin > arg) {
			ExcelItemTools.printWarning("nbr case minimum on Y : " + nbrCaseOnYMin + " to " + arg);
		}
		nbrCaseOnYMin = arg;
	}

	@Override
	public int getCaseOnXMinimum() {
		return nbrCaseOnXMin;
	}

	@Override
	public int getCaseOnYMinimum() {
		return nbrCaseOnYMin;
	}

	// -------------------------------------------------------------------------
	// Decorator
	// -------------------------------------------------------------------------

	@Override
	public void addDecorator(IExcelExporterDecoratorAny pListDecoratorAny) {
		// The list is created on the first decorator, which is what isDecoratorAnyList tests.
		if (listDecoratorAny == null)
			listDecoratorAny = new ArrayList<>();
		listDecoratorAny.add(pListDecoratorAny);
	}

	@Override
	public boolean isDecoratorAnyList() {
		return listDecoratorAny != null;
	}

	@Override
	public ArrayList<IExcelExporterDecoratorAny> getDecoratorAnyList() {
		// retour vide ou liste des decors
		return (listDecoratorAny != null) ? listDecoratorAny : listDecoratorAnyEmpty;
	}

	// -------------------------------------------------------------------------
	// Export to Excel
	// -------------------------------------------------------------------------

	public static int counterShowExportFinal;

	/**
	 * Prints one dot per call; the post-increment compares the old count, so a newline follows
	 * every 42 dots. The counter is static and shared by all items.
	 */
	public void showExportOneFinal(IExcelItem item) {
		System.out.print(".");
		if (counterShowExportFinal++ > 40) {
			counterShowExportFinal = 0;
			System.out.print("\n");
		}
	}

	@Override
	public void exportTo(IExcelExporter exporter) {
		// Only the children are exported here, not this item itself. Final items go to
		// exportToFinal, since AExcelItemFinal.exportTo throws; all others recurse into exportTo.
		for (IExcelItem item : this.getSubItemList()) {
			// Export final direct depuis la classe
			if (item instanceof IExcelItemFinal) {
				IExcelItemFinal itemFinal = (IExcelItemFinal) item;
				itemFinal.exportToFinal(exporter);
			} else {
				item.exportTo(exporter);
			}
		}
	}
}
