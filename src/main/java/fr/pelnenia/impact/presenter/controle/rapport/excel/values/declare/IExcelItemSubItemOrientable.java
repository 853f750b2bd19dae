package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemInset;

/**
 * Conteneur dont les sous-items sont placés dans une orientation, avec marges et retrait.
 */
public interface IExcelItemSubItemOrientable extends IExcelItem {

	public void setOrientationSubItem(EExcelContainerSubItemOrientation arg);

	public EExcelContainerSubItemOrientation getOrientationSubItem();

	/**
	 * Both margins are set in one call but read back separately, horizontal then vertical.
	 */
	public void setMargin(int paramMarginHorizontal, int paramMarginVertical);

	public int getMarginHorizontal();

	public int getMarginVertical();

	public void setInset(ExcelItemInset arg);

	public ExcelItemInset getInset();
}
