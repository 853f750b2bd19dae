/*
 * Sizes a container in sheet cells and places its sub-items, for three sub-item orientations.
 * getCaseOnXLenght and getCaseOnYLenght derive the size from the children's lengths, the margins,
 * the insets and a minimum. setPosition applies any position proxy, then lays the children out
 * using the same grouping. Both paths build a ContainerAnalyse that sorts children into top,
 * bottom, left, right, middle and overlay groups, so sizing and placement agree on which children
 * stack and which share a row or column. Overlay children are left out of the size.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelContainerSubItemOrientation;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemContainerPlacement;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemSubItemOrientable;

import java.util.ArrayList;

public class ExcelItemContainerPlacement2D implements IExcelItemContainerPlacement{
	// Sorts the sub-items of a container by preferred position for the given orientation
	class ContainerAnalyse{
		/**
		 * Overlay children are kept apart and excluded from the size. X overlays are collected
		 * only under Horizontal, and Y overlays only under Vertical.
		 */
		public final ArrayList<IExcelItem> listOverlayOnX;
		public final ArrayList<IExcelItem> listOverlayOnY;
		public final ArrayList<IExcelItem> listLeft;
		public final ArrayList<IExcelItem> listRight;
		public final ArrayList<IExcelItem> listTop;
		public final ArrayList<IExcelItem> listBottom;
		public final ArrayList<IExcelItem> listMiddle;

		public ContainerAnalyse(IExcelItem item, EExcelContainerSubItemOrientation orientation) {
			listOverlayOnX = new ArrayList<IExcelItem>();
			listOverlayOnY = new ArrayList<IExcelItem>();
			listLeft = new ArrayList<IExcelItem>();
			listRight = new ArrayList<IExcelItem>();
			listTop = new ArrayList<IExcelItem>();
			listBottom = new ArrayList<IExcelItem>();
			listMiddle = new ArrayList<IExcelItem>();
			analyse(item, orientation);
		}
		private void analyse(IExcelItem item, EExcelContainerSubItemOrientation orientation) {
			if(orientation == EExcelContainerSubItemOrientation.Horizontal) {
				for(IExcelItem elt : item.getSubItemList()) {
					// The overlay test runs first, so an overlay child with a preferred position
					// never lands in a side bucket.
					if(elt.isItemPositionOverlayOnX()) {listOverlayOnX.add(elt); continue;}
					// A child without a preferred position falls through to the middle bucket. A
					// preference outside the four sides raises a RuntimeException.
					if(elt.isItemPreferredPosition()) {
						switch (elt.getPositionPreference()) {
							case LEFT  : {listLeft.add(elt); continue;}
							case RIGHT : {listRight.add(elt); continue;}
							case TOP: {listTop.add(elt); continue;}
							case BOTTOM : {listBottom.add(elt); continue;}
							default: throw new RuntimeException();
						}
					}
					listMiddle.add(elt);
				}
			}
			else if(orientation == EExcelContainerSubItemOrientation.Vertical) {
				for(IExcelItem elt : item.getSubItemList()) {
					if(elt.isItemPositionOverlayOnY()) {listOverlayOnY.add(elt); continue;}
					if(elt.isItemPreferredPosition()) {
						switch (elt.getPositionPreference()) {
							case LEFT  : {listLeft.add(elt); continue;}
							case RIGHT : {listRight.add(elt); continue;}
							case TOP: {listTop.add(elt); continue;}
							case BOTTOM : {listBottom.add(elt); continue;}
							default: throw new RuntimeException();
						}
					}
					listMiddle.add(elt);
				}
			}
			else throw new RuntimeException();
		}
	}
	/**
	 * Under Undefined a container may hold at most one child. Zero children give (0,0), and one
	 * child passes its own X and Y lengths through with a warning. More than one child is reported
	 * via setException, and the length stays (0,0) if that call returns. Any other orientation
	 * throws.
	 */
	public ExcelItemLength getCaseOnXYLenghtUndefined(IExcelItem item, EExcelContainerSubItemOrientation orientation) {
		ExcelItemLength length = new ExcelItemLength(0, 0);
		if(orientation == EExcelContainerSubItemOrientation.Undefined) {
			if(item.getSubItemList().size() == 0) length = new ExcelItemLength(0, 0);
			else if(item.getSubItemList().size() == 1) {
				IExcelItem itemSub = item.getSubItemList().get(0);
				length = new ExcelItemLength(itemSub.getCaseOnXLenght(), itemSub.getCaseOnYLenght());
				ExcelItemTools.printWarning("Item: \"" + item.getNameFull() + "\" on caseX (Orientation: Undefined) for " + item.getSubItemList().size() + " subItem(s)");
			}
			else ExcelItemTools.setException("Item: \"" + item.getNameFull() + "\" error on caseX (Orientation: Undefined) for " + item.getSubItemList().size() + " subItem(s)");
		}
		else throw new RuntimeException();
		return length;
	}
	@Override
	public int getCaseOnXLenght(IExcelItemSubItemOrientable item, EExcelContainerSubItemOrientation orientation) {
		// No analysis is built for Undefined; for the other two orientations it is built before
		// the branches that read it.
		ContainerAnalyse analyse = orientation == EExcelContainerSubItemOrientation.Undefined ? null : new ContainerAnalyse(item, orientation);
		
		// The margin counts on both sides, so a horizontal margin of 1 adds 2 cells.
		final int marginh = item.getMarginHorizontal()*2;
		final int caseOnXMin = item.getCaseOnXMinimum();
		int length = 0;
		
		if(orientation == EExcelContainerSubItemOrientation.Undefined) {
			length = getCaseOnXYLenghtUndefined(item, orientation).getXLength();
		}
		else if(orientation == EExcelContainerSubItemOrientation.Horizontal) {
			final ArrayList<IExcelItem> plus = new ArrayList<IExcelItem>();
			final ArrayList<IExcelItem> max = new ArrayList<IExcelItem>();
			// Under Horizontal, left, middle and right children sit side by side, so their widths
			// add. Top and bottom children each span the row, so only the widest of them counts.
			plus.addAll(analyse.listLeft);
			plus.addAll(analyse.listMiddle);
			plus.addAll(analyse.listRight);
			max.addAll(analyse.listTop);
			max.addAll(analyse.listBottom);
			for(IExcelItem elt : plus) {
				length += elt.getCaseOnXLenght();
			}
			// The widest top or bottom child replaces the sum only if it is larger. Example: left
			// 2, middle 3 and right 1 give 6; a top child of 4 leaves 6, and a top child of 8
			// makes 8.
			for(IExcelItem elt : max) {
				int length2 = elt.getCaseOnXLenght();
				if(length < length2) length = length2; 
			}
		}
		else if(orientation == EExcelContainerSubItemOrientation.Vertical) {
			final ArrayList<IExcelItem> plus = new ArrayList<IExcelItem>();
			final ArrayList<IExcelItem> max = new ArrayList<IExcelItem>();
			// Under Vertical, top, middle and bottom stack in one column as wide as the widest of
			// them, and the left and right columns are added beside it.
			plus.addAll(analyse.listLeft);
			plus.addAll(analyse.listRight);
			max.addAll(analyse.listTop);
			max.addAll(analyse.listMiddle);
			max.addAll(analyse.listBottom);
			for(IExcelItem elt : max) {
				int length2 = elt.getCaseOnXLenght();
				if(length < length2) length = length2;
			}
			for(IExcelItem elt : plus) {
				length += elt.getCaseOnXLenght();
			}
		}
		else throw new RuntimeException();
		// Example: content 6, horizontal margin 1 (2 cells) and insets of 1 and 1 give 10. With a
		// minimum of 12 the result is 12; with a minimum of 8 it stays 10.
		length += marginh+item.getInset().getLeft()+item.getInset().getRight();
		if(length < caseOnXMin) length = caseOnXMin;
		return length;
	}
	@Override
	public int getCaseOnYLenght(IExcelItemSubItemOrientable item, EExcelContainerSubItemOrientation orientation) {
		ContainerAnalyse analyse = orientation == EExcelContainerSubItemOrientation.Undefined ? null : new ContainerAnalyse(item, orientation);
		
		final int marginv = item.getMarginVertical()*2;
		final int caseOnYMin = item.getCaseOnYMinimum();
		int length = 0;
		
		if(orientation == EExcelContainerSubItemOrientation.Undefined) {
			length = getCaseOnXYLenghtUndefined(item, orientation).getYLength();
		}
		else if(orientation == EExcelContainerSubItemOrientation.Horizontal) {
			// The row of left, middle and right children is as tall as its tallest member. Top and
			// bottom children stack above and below that row, so their heights add.
			final ArrayList<IExcelItem> plus = new ArrayList<IExcelItem>();
			final ArrayList<IExcelItem> max = new ArrayList<IExcelItem>();
			plus.addAll(analyse.listTop);
			plus.addAll(analyse.listBottom);
			max.addAll(analyse.listLeft);
			max.addAll(analyse.listMiddle);
			max.addAll(analyse.listRight);
			for(IExcelItem elt : max) {
				int length2 = elt.getCaseOnYLenght();
				if(length < length2) length = length2; 
			}
			for(IExcelItem elt : plus) {
				length += elt.getCaseOnYLenght();
			}
		}
		else if(orientation == EExcelContainerSubItemOrientation.Vertical) {
			// Top, middle and bottom stack, so their heights add. Left and right columns raise the
			// height only if one of them is taller than the whole stack.
			final ArrayList<IExcelItem> plus = new ArrayList<IExcelItem>();
			final ArrayList<IExcelItem> max = new ArrayList<IExcelItem>();
			plus.addAll(analyse.listTop);
			plus.addAll(analyse.listMiddle);
			plus.addAll(analyse.listBottom);
			max.addAll(analyse.listLeft);
			max.addAll(analyse.listRight);
			for(IExcelItem elt : plus) {
				length += elt.getCaseOnYLenght();
			}
			for(IExcelItem elt : max) {
				int length2 = elt.getCaseOnYLenght();
				if(length < length2) {
					length = length2; 
				}
			}
		}
		else throw new RuntimeException();
		length += marginv+item.getInset().getTop()+item.getInset().getBottom();
		if(length < caseOnYMin) length = caseOnYMin;
		return length;
	}
	@Override
	public void setPosition(IExcelItemSubItemOrientable itemOrientable, ExcelItemPosition position) {

		final EExcelContainerSubItemOrientation orientation = itemOrientable.getOrientationSubItem();
		final int margeh = itemOrientable.getMarginHorizontal();
		final int margev = itemOrientable.getMarginVertical();
		
		ExcelItemTools.checkTrace(itemOrientable);
		
		// A proxy, when set, replaces the given position with one computed from the item itself,
		// as the proxies in ExcelItemContainerTools do from the parent's position and length.
		final ExcelItemPosition ppo;
		if(itemOrientable.getPositionProxyOverlay() != null) {
			ppo = itemOrientable.getPositionProxyOverlay().computePosition(itemOrientable, position);
		}
		else ppo = position;
		itemOrientable.setPositionFinal(ppo);
		
		ppo.add(itemOrientable.getCaseOnXLenght(), itemOrientable.getCaseOnYLenght());
		
		// Children start one margin in from the corner, while the size counts the margin on both
		// sides, which leaves an equal gap at the far edges.
		final ExcelItemPosition ppp = ppo.add(margeh, margev);
		
		if(orientation == EExcelContainerSubItemOrientation.Undefined) {
			// With no children nothing is placed. A single child takes the margin-shifted corner,
			// with a warning. More children are reported through setException.
			if(itemOrientable.getSubItemList().size() == 0)	{}
			else if(itemOrientable.getSubItemList().size() == 1) {
				itemOrientable.getSubItemList().get(0).setPosition(ppp);
				ExcelItemTools.printWarning("Item: \"" + itemOrientable.getNameFull() + "\" on caseXY (Orientation: Undefined) for " + itemOrientable.getSubItemList().size() + " subItem(s)");
			}
			else ExcelItemTools.setException("Item: \"" + itemOrientable.getNameFull() + "\" error on caseXY (Orientation: Undefined) for " + itemOrientable.getSubItemList().size() + " subItem(s)");
		}
		else {
			// Children are placed by the same buckets the sizing used, so the layout matches the
			// lengths computed above.
			ContainerAnalyse analyse = new ContainerAnalyse(itemOrientable, orientation);
			
			if(orientation == EExcelContainerSubItemOrientation.Horizontal) {
				final ArrayList<IExcelItem> listPlus = new ArrayList<IExcelItem>();
				listPlus.addAll(analyse.listLeft);
				listPlus.addAll(analyse.listMiddle);
				listPlus.addAll(analyse.listRight);
				// Example: ppp at (2,3) with left inset 1 and top inset 0 starts at (3,3). A top
				// child of height 2 moves y to 5. Row children of widths 4 and 5 go to (3,5) and
				// (7,5). With heights 1 and 3, the bottom child goes to (3,8).
				int x = ppp.getX() + itemOrientable.getInset().getLeft();
				int y = ppp.getY() + itemOrientable.getInset().getTop();
				//Top
				for(IExcelItem elt : analyse.listTop) {
					elt.setPosition(new ExcelItemPosition(x, y));
					y += elt.getCaseOnYLenght();
				}
				//Middle
				int max = 0;
				for(IExcelItem elt : listPlus) {
					elt.setPosition(new ExcelItemPosition(x, y));
					x += elt.getCaseOnXLenght(); 
					int lengthtemp = elt.getCaseOnYLenght();
					if(max < lengthtemp) max = lengthtemp; 
				}
				y += max;
				//Bottom			
				x = ppp.getX() + itemOrientable.getInset().left;
				for(IExcelItem elt : analyse.listBottom) {
					elt.setPosition(new ExcelItemPosition(x, y));
					y += elt.getCaseOnYLenght();
				}
				// Overlay children receive ppo rather than a laid-out position, so they skip the
				// insets and overlap the other children.
				for(IExcelItem elt : analyse.listOverlayOnX) {
					elt.setPosition(ppo);
				}
			}
			else if(orientation == EExcelContainerSubItemOrientation.Vertical) {
				final ArrayList<IExcelItem> listPlus = new ArrayList<IExcelItem>();
				listPlus.addAll(analyse.listTop);
				listPlus.addAll(analyse.listMiddle);
				listPlus.addAll(analyse.listBottom);
				// This mirrors the horizontal layout. Left columns advance x, and the middle stack
				// advances y and records the widest member. Right columns then follow, starting
				// again at the top inner edge.
				int x = ppp.getX() + itemOrientable.getInset().getLeft();
				int y = ppp.getY() + itemOrientable.getInset().getTop();
				//Left
				for(IExcelItem elt : analyse.listLeft) {
					elt.setPosition(new ExcelItemPosition(x, y));
					x += elt.getCaseOnXLenght();
				}
				//Middle
				int max = 0;
				for(IExcelItem elt : listPlus) {
					elt.setPosition(new ExcelItemPosition(x, y));
					y += elt.getCaseOnYLenght();
					int lengthtemp = elt.getCaseOnXLenght();
					if(max < lengthtemp) max = lengthtemp; 
				}
				x += max;
				//Right			
				y = ppp.getY() + itemOrientable.getInset().getTop();
				for(IExcelItem elt : analyse.listRight) {
					elt.setPosition(new ExcelItemPosition(x, y));
					x += elt.getCaseOnXLenght();
				}
				for(IExcelItem elt : analyse.listOverlayOnY) {
					elt.setPosition(ppo);
				}
			}
			else throw new RuntimeException();
		}
	}
}
