/*
 * Pairs a file with a mode and lazily derives the icon and modification date shown for it. Each
 * derived value is computed on its first request and then kept, so later changes to the file's
 * timestamp are not seen by this entry.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.resources.ResourceService;

import java.io.File;
import java.util.Date;

import javax.swing.Icon;

public class CellHomeControlEntry {
	
	public static enum EnumType { MODE_IMAGEUR, MODE_ACQUISITION };

	/** **************************************************************************************************************************
	 * Attributes
	 * **************************************************************************************************************************
	 */
	private final File 		file;
	private final EnumType 	type;
	
	/**
	 * Filled on the first getTime call and reused after that.
	 */
	private Date 	time;
	/**
	 * Filled on the first getIcon call and reused after that.
	 */
	private Icon	image;
	
	/** **************************************************************************************************************************
	 * Constructor
	 * **************************************************************************************************************************
	 */
	public CellHomeControlEntry( final File file, final EnumType type ){
		this.file = file;
		this.type = type;
	}
	
	/** **************************************************************************************************************************
	 * Gettter
	 * **************************************************************************************************************************
	 */
	/**
	 * @return the file
	 */
	public File getFile( ){
		return file;
	}
	
	/**
	 * Guive the icon.
	 * @return the icon associated to the entry according to it type.
	 */
	public Icon getIcon( ) {
		// Any type other than MODE_ACQUISITION, including null, gets the imageur icon.
		if( image == null ){
			if( type == EnumType.MODE_ACQUISITION ) image = ResourceService.getDefault( ).getIconFor( "iconAcquisition.png" );
			else image = ResourceService.getDefault( ).getIconFor( "iconImageur.png" );
		}
		return image;
	}
	
	/**
	 * @return date of the file
	 */
	public Date getTime( ) {
		// File.lastModified returns 0 for a missing file, which gives the epoch date, and that
		// date is then cached like any other.
		if( time == null ) time = new Date( file.lastModified( ) );
		return time;
	}
}
