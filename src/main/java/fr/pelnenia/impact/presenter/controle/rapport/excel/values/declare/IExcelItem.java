package fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.IOrderCreateItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemLength;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.ExcelItemPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * A node in a tree of Excel report items: each has a parent, sub-items, a position in the sheet
 * and decorators applied on export.
 */
public interface IExcelItem {

	public String getTagName();

	public String getClassId();

	public String getNameFull() ;

	public String getPath();

	public IExcelItem getItemParent();

	public int getDepthIndex() ;

	public boolean isGraphicBox() ;

	public void addSubItem( IExcelItem anItem) ;

	public List<IExcelItem> getSubItemList();

	public boolean isClassIdInSubItemList( String aClassId) ;

	public <T extends IExcelItem> T getSubItem( Class<T> itemClass) ;

	public IExcelItem getLastInSubItemList() ;

	public IExcelItem getClassIdInSubItemList( String aClassId);

	/**
	 * Predicate used by the search methods; returning true adds the item to the result list.
	 */
	public static interface IExcelItemFinder {
		public abstract boolean isItemFound( IExcelItem anItem);
	}

	/**
	 * Appends matches to the caller's list instead of returning a new one, so results accumulate
	 * across calls.
	 */
	public <T extends IExcelItem> void collectInSubSubItemList( ArrayList<T> aItemList, IExcelItemFinder anItemFinder);

	/**
	 * Recherche de l'item dans la liste des items racines et ses sous-items
	 * @param anItemFinder : Indique si l'item correspond à la recherche
	 * @return : Liste des items trouvés correspondants à la recherche
	 */
	public <T extends IExcelItem> ArrayList<T> findInSubSubItemList(IExcelItemFinder anItemFinder) ;

	/**
	 * Recherche de l'identifiant de classe dans la liste des items racines et ses sous-items
	 * @param classId : Identifiant de la classe de l'item recherché
	 * @return : Liste des items trouvés correspondants à la recherche
	 */
	default public ArrayList<IExcelItem> findInSubSubItemList(String classId) {
		// Delegates to the finder-based search, so traversal order and depth are whatever that
		// implementation uses.
		return findInSubSubItemList( new IExcelItemFinder() {
			@Override
			public boolean isItemFound(IExcelItem anItem) {
				// Matches on exact string equality of the class id, so an item whose getClassId()
				// returns null throws here rather than being skipped.
				return anItem.getClassId().equals( classId) ;
			}
		});
	}

	/**
	 * Recherche de la classe dans la liste des items racines et ses sous-items
	 * @param classId : Classe de l'item recherché
	 * @return : Liste des items trouvés correspondants à la recherche
	 */
	default public <T extends IExcelItem> ArrayList<T> findInSubSubItemList(Class<T> classId) {
		return findInSubSubItemList( new IExcelItemFinder() {
			@Override
			public boolean isItemFound(IExcelItem anItem) {
				// Matches subclasses too, so searching for a base type also returns every item of
				// a derived type.
				return classId.isAssignableFrom( anItem.getClass()) ;
			}
		});
	}

	/**
	 * Recherche de l'item dans la pile vers les parents et leur liste des sous-items
	 * @param aIncludeParent : On peut aussi regarder l'item courant 
	 * @param aIncludeSubItemList : On peut aussi regarder les sous-items de l'item courant
	 * @param anItemFinder : Permet de définir si l'item insistant correspond à la recherche
	 * @return : Liste des items trouvés correspondants à la recherche
	 */
	public <T extends IExcelItem> ArrayList<T> findInOverStackItem( boolean aIncludeParent, boolean aIncludeSubItemList, IExcelItemFinder anItemFinder);

	public IExcelItem createSubItem( IOrderCreateItem anOrderItem);

	public void setData( String anExcelData);

	public abstract int getCaseOnXLenght();

	public abstract int getCaseOnYLenght();

	public abstract void setCaseOnXMinimum( int aCaseOnXMinimum);

	public abstract void setCaseOnYMinimum( int aCaseOnYMinimum);

	public abstract int getCaseOnXMinimum();

	public abstract int getCaseOnYMinimum();

	public abstract void setPositionProxyOverlay( IExcelItemPositionProxy aExcelItemPositionProxy);

	public abstract IExcelItemPositionProxy getPositionProxyOverlay();

	public abstract void setPosition( ExcelItemPosition anExcelItemPosition);

	/**
	 * Définit la position finale de l'item Excel
	 * @param anExcelItemPosition : Coordonnées de la position
	 */
	public abstract void setPositionFinal( ExcelItemPosition anExcelItemPosition);

	/**
	 * Retourne la position de l'item dans le tableau Excel
	 * @return : Coordonnées de la position 
	 */
	public abstract ExcelItemPosition getPosition();

	public abstract boolean isItemPositionOverlay();

	public abstract boolean isItemPositionOverlayOnX();

	public abstract boolean isItemPositionOverlayOnY();

	public abstract boolean isItemPreferredPosition();

	public abstract EExcelItemPositionOverlay getPositionOverlay();

	public abstract EExcelItemPositionPreference getPositionPreference();


	/**
	 * Computes the item's extent in cells; getLength returns the stored result.
	 */
	public abstract ExcelItemLength computeLength();

	public abstract ExcelItemLength getLength();


	public abstract void addDecorator( IExcelExporterDecoratorAny anExcelDecorator);

	public abstract boolean isDecoratorAnyList();

	public abstract ArrayList<IExcelExporterDecoratorAny> getDecoratorAnyList();


	public abstract void exportTo( IExcelExporter anExcelExporter);

	public void setIndexLine( int aIndexLine);

	public abstract int getIndexLine();

	public abstract void setTrace( boolean aTrace) ;

	public abstract boolean isTraced() ;


}
