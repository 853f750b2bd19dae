/*
 * Turns one parse order for a structural tag (html, head, meta, body, table, tr, td, ul, li, div)
 * into a new ExcelItemContainerValues under the given parent. The tag, and for div the class id,
 * decide two things: the sub-item orientation, and whether the item gets an
 * ExcelItemStackControlerItemDefault as its setter controller. That controller builds the typed
 * children defined in the companion class. Unrecognized tags still produce a container, with
 * Undefined orientation and no controller, after a warning is printed.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values.control;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelItemStackControler;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemContainerValues;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

public class ExcelItemStackControlerDefault implements IExcelItemStackControler
{
	@Override
	public IExcelItem createSubItem(IExcelItem itemParent, IOrderCreateItem order)
	{
		String sTag=order.getTagName(); 
		String sId=order.getClassId();
		ExcelItemContainerValues item=null;
		EExcelContainerSubItemOrientation itemOrientation=EExcelContainerSubItemOrientation.Undefined;
		// Set only by recognized tag/class combinations; it decides whether a setter controller is
		// attached below.
		boolean  bFlagSetter=false;
		// Becomes the first margin value. Only the ul branch can set it to 1.
		int iOverWriteFlagTrace=0;
		
		// A null tag skips the switch entirely, so the item is still built, with Undefined
		// orientation, no controller and margin 0.
		if (sTag!=null)
		{
		switch(sTag)
		{
		case "html" :
		case "head" :		
		case "meta" :
						bFlagSetter=true;
						itemOrientation=EExcelContainerSubItemOrientation.Vertical;
						break;

		case "body" :
						bFlagSetter=true;
						itemOrientation=EExcelContainerSubItemOrientation.Vertical;
						break;
						
		// Tables start Undefined. A later tableColumnHeader or tableColumnData inside a box may
		// switch the table to Horizontal.
		case "table" :
						bFlagSetter=true;
						itemOrientation=EExcelContainerSubItemOrientation.Undefined;
						break;

		case "tr" :
		case "td" :
						bFlagSetter=true;
						itemOrientation=EExcelContainerSubItemOrientation.Vertical;
						break;

		case "ul" :
						bFlagSetter=true;
						itemOrientation=EExcelContainerSubItemOrientation.Vertical;
						// This looks at the parent's sub-items created so far, so it only detects
						// a blockTitle2 that was ordered before this ul.
						boolean b2BorderBottom=itemParent.isClassIdInSubItemList("blockTitle2");
						iOverWriteFlagTrace=b2BorderBottom?1:0;
						break;

		case "li" :
						bFlagSetter=true;
						itemOrientation=EExcelContainerSubItemOrientation.Vertical;
						break;

		case "div" :
						// The class id is used as a switch key here, so for div tags it must be
						// non-null.
						switch(sId)
						{
						case "footer" :
									bFlagSetter=true;
									itemOrientation=EExcelContainerSubItemOrientation.Horizontal;
									break;
				
						// A div with an empty class id is treated as a plain vertical container.
						case "" :
								    bFlagSetter=true;
				                    itemOrientation=EExcelContainerSubItemOrientation.Vertical;
				                    break;
				                    
						case "table" :
									bFlagSetter=true;
									itemOrientation=EExcelContainerSubItemOrientation.Vertical;
								    break;
								    
						default :
								ExcelItemTools.printWarning("Item: \""+sTag+":"+sId+"\" => no Setter / no Orientation");
								break;
						}
						break;

		default :
				ExcelItemTools.printWarning("Item: \""+sTag+":"+sId+"\" => no Setter / no Orientation");
				break;
		}
		}
		
		item=new ExcelItemContainerValues(itemParent,sTag,sId);
		// Only recognized combinations get a controller. Unknown tags and unknown div class ids
		// fall through with bFlagSetter false.
		if (bFlagSetter)
		{
			item.setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());
		}
		item.setIndexLine(order.getIndexLine());
		item.setOrientationSubItem(itemOrientation);
		// For example, a ul whose parent already holds a blockTitle2 gets setMargin(1,0); every
		// other item gets setMargin(0,0).
		item.setMargin(iOverWriteFlagTrace,0);
		ExcelItemTools.debugItemBlock(item);
		return item;
	}
}
