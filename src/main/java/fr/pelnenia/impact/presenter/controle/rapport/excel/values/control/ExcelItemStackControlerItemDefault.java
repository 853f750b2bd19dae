/*
 * Builds the typed Excel item for one parse order inside a container that already has a setter
 * controller. createSubItem delegates to createSubItemFull, which dispatches on the tag: div and
 * span go to helpers keyed on the class id, while style, table and img are handled inline. Any
 * non-null result is then stamped with the order's line index. Containers it creates get a fresh
 * instance of this class as their setter controller, so their children come back through the same
 * dispatch. Several branches read or change items built earlier (the parent's existing sub-items,
 * the last sibling, the grandparent, ancestors found by searching up the stack), so the result
 * depends on the order in which items arrive.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values.control;

import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportEXCELBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelItemStackControlerItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.AExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemBlock;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemCalibrated;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemContainerTools;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemContainerValues;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemImage;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemInset;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemLabel;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemProperty;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemStyleCatalog;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTableColumnData;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTableColumnHeader;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemText;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTitle;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemTools;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemValue;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelItemPositionOverlay;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelItemPositionPreference;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemSubItemOrientable;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.BorderStyle;

public class ExcelItemStackControlerItemDefault implements IExcelItemStackControlerItem
{
	
	
	/**
	 * A single shared decorator that draws a thin border box around the decorated item using the
	 * context's exporter. It is attached to "box" divs and "reportHeader" tables.
	 */
	public  static final IExcelExporterDecoratorAny decorBox=new IExcelExporterDecoratorAny() 
	{
		@Override
		public void decor(ExcelExporterDecoratorContext context)
		{
			ExcelItemContainerTools.makeBox(context.getItem(),BorderStyle.THIN,context.getExporter());
		}
	};
	
	
	/**
	 * Returns null for any class id not listed. sId must be non-null because equals is called on
	 * it.
	 */
	public IExcelItem createSubItemDiv(IExcelItem itemParent,String sTag,String sId)
	{
		IExcelItem item=null;
		if (sId.equals("box"))
		{
			item=new ExcelItemContainerValues(itemParent,sTag,sId);
			((ExcelItemContainerValues)(item)).addDecorator(decorBox);
			((IExcelItemSubItemOrientable)item).setOrientationSubItem(EExcelContainerSubItemOrientation.Vertical);
			((ExcelItemContainerValues)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());
			return item;
		}
		// "block" and "insideBlock" get the inset (0,0,0,1), while "blockFile" gets no inset. All
		// three are created with the same trailing true flag.
		if (sId.equals("block"))
		{
			item=new ExcelItemBlock(itemParent,sTag,sId,true);
			((ExcelItemBlock)(item)).setInset(new ExcelItemInset(0,0,0,1));
			((ExcelItemBlock)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}
		if (sId.equals("blockFile"))
		{
			item=new ExcelItemBlock(itemParent,sTag,sId, true);
			((ExcelItemBlock)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}
		if (sId.equals("insideBlock"))
		{
			item=new ExcelItemBlock(itemParent,sTag,sId, true);
			((ExcelItemBlock)(item)).setInset(new ExcelItemInset(0,0,0,1));
			((ExcelItemBlock)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}
		if (sId.equals("blockContent"))
		{
			item=new ExcelItemContainerValues(itemParent,sTag,sId);
			// For example, a block that already received a blockTitle1 child gives a following
			// blockContent the inset (1,1,0,0). Without that title, or if the title comes after
			// the content, the inset is (0,1,0,0).
			boolean b2BorderTop=itemParent.isClassIdInSubItemList("blockTitle1");
			((ExcelItemContainerValues)(item)).setInset(new ExcelItemInset(b2BorderTop?1:0,1,0,0));
			((IExcelItemSubItemOrientable)(item)).setOrientationSubItem(EExcelContainerSubItemOrientation.Vertical);
			((ExcelItemContainerValues)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}
		if (sId.equals("blockTitle1"))
		{
			if (itemParent.getClassId().equals("block"))
			{
			}
			// Titles are created without a setter controller, unlike the container classes above.
			item=new ExcelItemTitle(itemParent,sTag,sId);
			return item;
		}
		if (sId.equals("blockTitle2"))
		{
			if (itemParent.getClassId().equals("insideBlock"))
			{
			}
			item=new ExcelItemTitle(itemParent,sTag,sId);
			return item;
		}
		
		if (sId.equals("blockLogo"))
		{
			item=new ExcelItemContainerValues(itemParent,sTag,sId);
			((IExcelItemSubItemOrientable)(item)).setOrientationSubItem(EExcelContainerSubItemOrientation.Vertical);
			((ExcelItemContainerValues)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}
		if (sId.equals("list_images"))
		{
			item=new ExcelItemContainerValues(itemParent,sTag,sId);
			((IExcelItemSubItemOrientable)(item)).setOrientationSubItem(EExcelContainerSubItemOrientation.Vertical);
			((ExcelItemContainerValues)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}
		if (sId.equals("images_container"))
		{
			item=new ExcelItemContainerValues(itemParent,sTag,sId);
			((IExcelItemSubItemOrientable)(item)).setOrientationSubItem(EExcelContainerSubItemOrientation.Vertical);
			((ExcelItemContainerValues)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}

		
		// When the header sits in a box, the box is forced Vertical. If the box is itself inside a
		// table, that table becomes Horizontal, overriding the Undefined orientation the default
		// controller gives tables. A box parent is assumed to have a non-null parent of its own.
		if (sId.equals("tableColumnHeader"))
		{
			if (itemParent.getClassId().equals("box")) 
			{
				((IExcelItemSubItemOrientable)(itemParent)).setOrientationSubItem(EExcelContainerSubItemOrientation.Vertical);			
				if (itemParent.getItemParent().getClassId().equals("table"))
				{
					((IExcelItemSubItemOrientable)(itemParent.getItemParent())).setOrientationSubItem(EExcelContainerSubItemOrientation.Horizontal);
				}
			}
			item=new ExcelItemTableColumnHeader(itemParent, sTag,sId);
			return item;
		}

		// Same orientation adjustment as for headers, but data columns also receive a setter
		// controller, so their own children are built by this class.
		if (sId.equals("tableColumnData"))
		{
			if (itemParent.getClassId().equals("box")) 
			{
				((IExcelItemSubItemOrientable)(itemParent)).setOrientationSubItem(EExcelContainerSubItemOrientation.Vertical);			
				if (itemParent.getItemParent().getClassId().equals("table"))
				{
					((IExcelItemSubItemOrientable)(itemParent.getItemParent())).setOrientationSubItem(EExcelContainerSubItemOrientation.Horizontal);
				}
			}
			item=new ExcelItemTableColumnData(itemParent, sTag,sId);
			((ExcelItemTableColumnData)(item)).setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
			return item;
		}

		// The three clear variants all map to a property item rather than a container.
		if (sId.equals("clear")
									||
			sId.equals("clearRight")
									||
			sId.equals("clearLeft")
				)
		{
			item=new ExcelItemProperty(itemParent,sTag,sId);
			return item;
		}
		
		return null;
	}





	
	/**
	 * Never returns null: unmatched class ids, "version" included, become plain ExcelItemText.
	 */
	public IExcelItem createSubItemSpan(IExcelItem itemParent,String sTag,String sId)
	{
		if (sId.equals("titleHeader"))
		{
			return new ExcelItemTitle(itemParent,sTag,sId);
		}
		if (sId.equals("fieldLabel"))
		{
			return new ExcelItemLabel(itemParent,sTag,sId);
		}
		if (sId.equals("fieldValue"))
		{
			ExcelItemValue item=new ExcelItemValue(itemParent,sTag,sId);
			// The value is linked to its label in both directions. For the cast to succeed, the
			// parent's last sub-item must be an ExcelItemLabel or null, so the label span must
			// precede the value span.
			ExcelItemLabel itemLabelAttached=(ExcelItemLabel)(itemParent.getLastInSubItemList());
			if (itemLabelAttached!=null)
			{
				item.setItemLabel(itemLabelAttached);
				itemLabelAttached.setItemValue(item);
			}
			return item;
		}
		if (sId.equals("fieldCalibrated"))
		{
			ExcelItemCalibrated item=new ExcelItemCalibrated(itemParent,sTag,sId);
			// The chain continues label → value → calibrated: the previous sibling must be an
			// ExcelItemValue (or null) and is linked both ways.
			ExcelItemValue itemValueAttached=(ExcelItemValue)(itemParent.getLastInSubItemList());
			if (itemValueAttached!=null)
			{
				item.setItemValue(itemValueAttached);
				itemValueAttached.setItemCalibrated(item);
			}
			return item;
		}
		if (sId.equals("version"))
		{
			return new ExcelItemText(itemParent,sTag,sId);
		}

		return new ExcelItemText(itemParent,sTag,sId);
	}
	
	
	
	
	/**
	 * Returns null for a table other than reportHeader, for an img without src, and for any other
	 * tag. The tag must be non-null.
	 */
	public IExcelItem createSubItemFull(IExcelItem itemParent,IOrderCreateItem order)
	{
		String sTag=order.getTagName(); 
		String sId=order.getClassId();
		
		if (sTag.equals("div"))
		{
			return createSubItemDiv(itemParent,sTag,sId);
		}


		if (sTag.equals("span"))
		{
			return createSubItemSpan(itemParent,sTag,sId);
		}
		
		if (sTag.equals("style"))
		{
			return new ExcelItemStyleCatalog(itemParent,sTag,sId);
		}
		
		
		if (sTag.equals("table"))
		{
			if  (sId.equals("reportHeader"))
			{
				// The report header is boxed and laid out horizontally, and its children are built
				// by this class.
				ExcelItemBlock item=new ExcelItemBlock(itemParent,sTag,sId,true);
				item.addDecorator(decorBox);
				item.setOrientationSubItem(EExcelContainerSubItemOrientation.Horizontal);
				item.setSetterLabelValueControler(new ExcelItemStackControlerItemDefault());			
				return item;
			}			
		}

		if (sTag.equals("img"))
		{
			// An img with no src attribute is skipped and yields null.
			String sSrc= order.getAttributFromKey("src");
			if (sSrc!=null)
			{
				// Logo images use the half-box case count. The search up the stack forces every
				// item found with class id reportHeader to Horizontal, so a header containing a
				// logo lays out side by side.
				if (itemParent.getClassId().equals("blockLogo"))
				{
					ExcelItemImage item=new ExcelItemImage(itemParent,sTag,sId,ImpactRapportEXCELBuilder.itemImage_NbrCaseHalfBox); 
					ArrayList<IExcelItem> reportHeaderList=item.findInOverStackItem(false, true,new IExcelItem.IExcelItemFinder()
							{
								@Override
								public boolean isItemFound(IExcelItem item)
								{
									return (item.getClassId().equals("reportHeader"));
								}
							});
					if (reportHeaderList!=null)
					{
						for(IExcelItem itemReportHeader:reportHeaderList)
						{
							((IExcelItemSubItemOrientable)(itemReportHeader)).setOrientationSubItem(EExcelContainerSubItemOrientation.Horizontal);
						}
					}					
					item.setData(sSrc);
					return item;
				} 
				
				// This checks the grandparent, not the parent. Gallery images are sized at 2 cases
				// and centered.
				if (itemParent.getItemParent().getClassId().equals("images_container")) 
				{
					ExcelItemImage item=new ExcelItemImage(itemParent,sTag,sId,2);
					item.setPositionOverlay(EExcelItemPositionOverlay.CENTER,ExcelItemContainerTools.proxyPositionCenter);
					item.setData(sSrc);
					return item;
				} 
								
				if (itemParent.getClassId().equals("insideBlock")) 
				{
					ExcelItemImage item=new ExcelItemImage(itemParent,sTag,sId,ImpactRapportEXCELBuilder.itemImage_NbrCaseHalfBox);
					item.setPositionPreference(EExcelItemPositionPreference.RIGHT);
					item.setData(sSrc);
					return item;
				} 
				// An image in blockContent marks the grandparent with trace on. It also pushes
				// both the image and the blockContent itself to the right with a horizontal-only
				// top-right overlay, so text and image share the row.
				if (itemParent.getClassId().equals("blockContent")) 
				{
					ExcelItemImage item=new ExcelItemImage(itemParent,sTag,sId,ImpactRapportEXCELBuilder.itemImage_NbrCaseHalfBox);
					itemParent.getItemParent().setTrace(true);
					item.setPositionPreference(EExcelItemPositionPreference.RIGHT);
					((AExcelItem)(itemParent)).setPositionPreference(EExcelItemPositionPreference.RIGHT);
					item.setPositionOverlay(EExcelItemPositionOverlay.OVERLAY_ONLY_HORIZONTAL,ExcelItemContainerTools.proxyPositionTopRight);
					((AExcelItem)(itemParent)).setPositionOverlay(EExcelItemPositionOverlay.OVERLAY_ONLY_HORIZONTAL,ExcelItemContainerTools.proxyPositionTopRight);
					
					item.setData(sSrc);
					return item;
				} 
				
				// Fallback for an image with src under any other parent: half-box size with no
				// positioning.
				ExcelItemImage item=new ExcelItemImage(itemParent,sTag,sId, ImpactRapportEXCELBuilder.itemImage_NbrCaseHalfBox);
				item.setData(sSrc);
				return item;
			}
		}
				
		return null;
	}
	
	
	
	
	@Override
	public IExcelItem createSubItem(IExcelItem itemParent,IOrderCreateItem order)
	{
		IExcelItem item=createSubItemFull(itemParent,order);
		// Line index and debug output apply only to a created item; a null result is returned
		// unchanged.
		if (item!=null)
		{
			item.setIndexLine(order.getIndexLine());
			ExcelItemTools.debugItemBlock(item);
		}
		return item;
	}
}
