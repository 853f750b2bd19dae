package fr.privenex.impact.table;

import fr.pelnenia.impact.core.swing.table.JSliderTable;

public interface ICaptureTableUI {
	
	/**
	 * @return the Jtable UI 
	 */
	JSliderTable getTable ();
	/**
	 * 
	 * Add a listener {@link ICaptureTableListener} to the table
	 * 
	 * @param listener
	 */
	public  void addTableListener( final ICaptureTableListener listener); 
	/** 
	 * 
	 * Remove a listener {@link ICaptureTableListener} from the table
	 * 
	 * @param listener
	 */
	public  void removeTableListener( final ICaptureTableListener listener); 
	
	
	/**
	 * Release components UI
	 */
	public void release();
}
