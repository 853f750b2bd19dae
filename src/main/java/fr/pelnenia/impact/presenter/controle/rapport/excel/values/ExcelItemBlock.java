/*
 * Vertically stacked container that draws a thin border around its content on export, filled with
 * a fixed colour for some class ids. It can also reserve extra empty rows below the content. The
 * border decorator is registered in the constructor and run by the inherited exportTo at the
 * block's position.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportEXCELBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

import org.apache.poi.ss.usermodel.BorderStyle;

public class ExcelItemBlock extends ExcelItemOrientable {

	/**
	 * Extra rows added below the content; set from ImpactRapportEXCELBuilder only for system
	 * blocks, otherwise 0.
	 */
	public int nbrSeparateCaseOnY;
	
	public ExcelItemBlock(IExcelItem itemParent, String tagName, String classId, boolean systemeBlock) {
		super(itemParent, tagName, classId, EExcelContainerSubItemOrientation.Vertical);

		// decorBlock is a field initialiser, which Java runs after the super constructor and
		// before this body, so it is already set here.
		addDecorator(decorBlock);

		if (systemeBlock) {
			nbrSeparateCaseOnY = ImpactRapportEXCELBuilder.itemBlock_nbrSeparateCaseOnY;
		}
	}

	// -------------------------------------------------------------------------
	// Implement IExcelItem : override details
	// -------------------------------------------------------------------------

	@Override
	public int getCaseOnYLenght() {
		// For a content height of 10 with 2 separator rows this gives 12.
		return super.getCaseOnYLenght() + nbrSeparateCaseOnY;
	}

	// -------------------------------------------------------------------------
	// Decorator
	// -------------------------------------------------------------------------

	private final IExcelExporterDecoratorAny decorBlock = new IExcelExporterDecoratorAny() {
		@Override
		public void decor(final ExcelExporterDecoratorContext context) {
			final IExcelItem item = context.getItem();
			final int x1 = item.getPosition().getX();
			final int x2 = x1 + item.getCaseOnXLenght();
			final int y1 = item.getPosition().getY();
			// The separator rows are taken back out so the box covers only the content; e.g. y1 5,
			// height 12 and 2 separator rows give y2 15.
			final int y2 = y1 + item.getCaseOnYLenght() - nbrSeparateCaseOnY;

			ExcelItemContainerTools.makeBox(x1, y1, x2, y2, BorderStyle.THIN, context.getExporter());

			// Class ids are matched exactly. "block" and "blockFile" get one fill value and
			// "insideBlock" another; every other id gets only the border.
			if (item.getClassId().equals("block")) {
				ExcelItemContainerTools.makeColor(x1, y1, x2, y2, ExcelItemContainerTools.createCustomColor(240, 240, 240), context.getExporter());
			}
			if (item.getClassId().equals("insideBlock")) {
				ExcelItemContainerTools.makeColor(x1, y1, x2, y2, ExcelItemContainerTools.createCustomColor(230, 230, 230), context.getExporter());
			}
			if (item.getClassId().equals("blockFile")) {
				ExcelItemContainerTools.makeColor(x1, y1, x2, y2, ExcelItemContainerTools.createCustomColor(240, 240, 240), context.getExporter());
			}
			if (item.getClassId().equals("blockContent")) {
			}

			if (item.getClassId().equals("block img")) {
			}
			if (item.getClassId().equals("insideBlock img")) {
			}
			if (item.getClassId().equals("blockContent img")) {
			}
			if (item.getClassId().equals("blockLogo img")) {
			}
		}
	};

	/**
	 * Marks blocks as drawn boxes; AExcelItem returns false.
	 */
	@Override
	public boolean isGraphicBox() {
		return true;
	}
}
