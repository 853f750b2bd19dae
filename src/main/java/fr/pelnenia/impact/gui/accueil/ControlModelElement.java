/*
 * Describes one repository folder: its display name without the last seven characters, whether it
 * holds any ".ind" file, and the path of the XML file named after it. The name and report flag are
 * derived once in the constructor, so a report file added to the folder later is not reflected.
 */
package fr.pelnenia.impact.gui.accueil;

import java.io.File;
import java.io.FileFilter;

public class ControlModelElement 
{
	/*--------------------------------------------------------------------------*\
	|*							Private Static Attributes 						*|
	\*--------------------------------------------------------------------------*/
	private static FileFilter	indicationFilter;
	
	/*--------------------------------------------------------------------------*\
	|*							Private Attributes 								*|
	\*--------------------------------------------------------------------------*/
	private final File		impactRepository;
	private final String	impactRepositoryName;
	private final boolean	isReportEnclosed;
	
	/*--------------------------------------------------------------------------*\
	|*							Static Methods 										*|
	\*--------------------------------------------------------------------------*/
	public static FileFilter getIndicationFilter( )
	{
		if ( indicationFilter == null ) 
		{
			indicationFilter = new FileFilter( )
			{	
				@Override
				public boolean accept( File file )
				{
					String name = file.getName( );
					return name.substring( name.lastIndexOf( '.' ) + 1 ).equals( "ind" );
				}
			};
		}
		return indicationFilter;
	}
	
	
	/*--------------------------------------------------------------------------*\
	|*							Constuctors 										*|
	\*--------------------------------------------------------------------------*/
	public ControlModelElement( File impactRepository ) 
	{
		this.impactRepository = impactRepository;
		this.impactRepositoryName = getFileNameAlone( impactRepository );
		
		// listFiles returns null if the folder is missing or is not a directory, and that counts
		// as no report.
		File[] file = impactRepository.listFiles( getIndicationFilter( ) );
		isReportEnclosed = file != null && file.length > 0;
	}
	
	/*--------------------------------------------------------------------------*\
	|*							Private Methods 									*|
	\*--------------------------------------------------------------------------*/
	
	// Strips the ".impact" extension from the repository name
	private String getFileNameAlone( File f )
	{
		// Drops the last seven characters whatever they are: "weld.impact" (11 characters) gives
		// "weld". A name shorter than seven characters throws StringIndexOutOfBoundsException.
		final String name = f.getName( );
		return name.substring( 0, name.length( ) - 1 - 6 );
	}
	
	/*--------------------------------------------------------------------------*\
	|*							Public Methods									*|
	\*--------------------------------------------------------------------------*/
	public File getSelectedApplication( ) 
	{
		// For the folder "weld.impact" this gives weld.impact/weld.xml; the file is not checked
		// for existence.
		return new File( impactRepository, impactRepositoryName + ".xml" );
	}
	
	/*--------------------------------------------------------------------------*\
	|*							Getters/Setters										*|
	\*--------------------------------------------------------------------------*/
	public File getImpactRepository( ) 
	{
		return impactRepository;
	}

	public String getImpactRepositoryName( ) 
	{
		return impactRepositoryName;
	}

	public boolean isReportEnclosed( )
	{
		return isReportEnclosed;
	}
}
