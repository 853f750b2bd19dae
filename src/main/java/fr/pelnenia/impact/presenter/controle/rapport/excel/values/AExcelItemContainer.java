/*
 * Base for items that lay out child items. Width, height and positioning are delegated to a
 * two-dimensional placement object, given this container and its current orientation. Export first
 * draws the container's decorators at its position, then exports the children through the
 * inherited walk.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemContainerPlacement;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemSubItemOrientable;

public abstract class AExcelItemContainer extends AExcelItem implements IExcelItemSubItemOrientable {

	public int marginHorizontal = 0;
	public int marginVertical = 0;
	public EExcelContainerSubItemOrientation orientationSubItem = EExcelContainerSubItemOrientation.Undefined;
	public ExcelItemInset inset = new ExcelItemInset();

	/**
	 * Each container has its own placement instance; getCaseOnXLenght, getCaseOnYLenght and
	 * setPosition all go through it with the current orientation.
	 */
	private final IExcelItemContainerPlacement placement = new ExcelItemContainerPlacement2D();

	/**
	 * The orientation is set through the overridable setter, so a subclass override runs here
	 * before the subclass's own fields are initialised.
	 */
	public AExcelItemContainer(IExcelItem itemParent, String tagName, String classId, EExcelContainerSubItemOrientation orientationSubItem) {
		super(itemParent, tagName, classId);
		setOrientationSubItem(orientationSubItem);
	}

	// -------------------------------------------------------------------------
	// Standard getter & setter : orientation & margin & inset
	// -------------------------------------------------------------------------

	@Override
	public void setOrientationSubItem(EExcelContainerSubItemOrientation arg) {
		orientationSubItem = arg;
	}

	@Override
	public EExcelContainerSubItemOrientation getOrientationSubItem() {
		return orientationSubItem;
	}

	@Override
	public void setMargin(int paramMarginHorizontal, int paramMarginVertical) {
		 marginHorizontal = paramMarginHorizontal;
		 marginVertical = paramMarginVertical;
	}
	
	@Override
	public int getMarginHorizontal() {
		// Both branches yield the stored value, so any margin, negative included, is returned as
		// set.
		return (marginHorizontal > 0) ? marginHorizontal : marginHorizontal;
	}

	@Override
	public int getMarginVertical() {
		return (marginVertical > 0) ? marginVertical : marginVertical;
	}

	@Override
	public void setInset(ExcelItemInset arg) {
		inset = arg;
	}

	@Override
	public ExcelItemInset getInset() {
		return inset;
	}

	// -------------------------------------------------------------------------
	// Implement IExcelItem : override details
	// -------------------------------------------------------------------------

	@Override
	public int getCaseOnXLenght() {
		return placement.getCaseOnXLenght(this, getOrientationSubItem());
	}

	@Override
	public int getCaseOnYLenght() {
		return placement.getCaseOnYLenght(this, getOrientationSubItem());
	}

	// -------------------------------------------------------------------------
	// Implement IExcelItem : override details
	// -------------------------------------------------------------------------

	@Override
	public final void setPosition(ExcelItemPosition pPosition) {
		// Final, so every container is positioned by its placement object.
		placement.setPosition(this, pPosition);
	}

	// -------------------------------------------------------------------------
	// Export to Excel
	// -------------------------------------------------------------------------

	@Override
	public void exportTo(IExcelExporter exporter) {
		// Decorators are drawn at the container's top-left cell before the children are exported.
		// getPosition is null until the container has been positioned, so positioning must come
		// before export.
		if (this.isDecoratorAnyList()) {
			for (IExcelExporterDecoratorAny decor : this.getDecoratorAnyList()) {
				exporter.decor(this, getPosition().getX(), getPosition().getY(), decor);
			}
		}
		// Export de tous sur le contenur
		super.exportTo(exporter);
	}
}
