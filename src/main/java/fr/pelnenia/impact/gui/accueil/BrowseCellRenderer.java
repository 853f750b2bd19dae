/*
 * Renders each File of a slider list as a bordered row with an icon and a name, coloured by what
 * an IBrowseFileController reports about that file. One component tree is built in the constructor
 * and reconfigured by update for every cell, and update sets the label text, colours, border and
 * icon on each call, so nothing carries over from the previous row. Colours start from plain
 * selected or unselected values and may be replaced by version, platform or licence states. A
 * corrupted state overrides all of them. Icons are cached by name, and when the image panel
 * finishes scaling or loading an image the list is repainted so cells show it.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.theme.UiColorFactory;
import fr.pelnenia.impact.core.utils.io.IBrowseFileController;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.presenter.tools.popup.browse.BrowseFileControllerSupport;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.hal.IHAL;
import fr.m2m.hal.exceptions.HALDataFileCorruptedException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import unnamed.ProductTypes;

public class BrowseCellRenderer extends ADefaultSliderCellRenderer<File> implements ImageAdviserListener {

	/*--------------------------------------------------------------------------*\
	|*							Private Attributes 								*|
	\*--------------------------------------------------------------------------*/
	
	private JPanel contentPanel;
	/**
	 * Both components are created lazily by their getters; initComponents is the first caller.
	 */
	private JLabel lblDiskName;
	private ImpactImagePanel pnlDiskImage;
	
	/**
	 * Supplies every validity, name, licence and icon answer used by update; it is fixed for the
	 * life of the renderer.
	 */
	private final IBrowseFileController browseCellController;
	
	// Images cached by icon name
	private final Map< String, Image > iconMap = new HashMap<>( );
	
	/*--------------------------------------------------------------------------*\
	|*							Constructors 											*|
	\*--------------------------------------------------------------------------*/
	public BrowseCellRenderer( ) 
	{
		// Falls back to the shared controller returned by BrowseFileControllerSupport.
		this( BrowseFileControllerSupport.getSingleton( ) );
	}
	
	public BrowseCellRenderer( IBrowseFileController browseCellController )
	{
		super( );
		
		this.browseCellController = browseCellController;
		
		// Builds the fixed component tree once; update only changes its content.
		initComponents( );
	}

	/*--------------------------------------------------------------------------*\
	|*							Private Methods 									*|
	\*--------------------------------------------------------------------------*/
	private void initComponents( ) {
		// Transparent, so only the inner content panel paints a background.
		setOpaque( false );
		this.setDrawSeparator( false );
		
		// The 10-pixel bottom gap separates consecutive rows.
		setBorder( new EmptyBorder( 0, 0, 10, 0 ) );
		
		this.setLayout( new BorderLayout( ) );
		
		GridBagLayout contentPanelGridBagLayout = new GridBagLayout( );
		// Column 0 is a fixed 50-pixel icon slot and column 1 takes all extra width; rows 0 and 2
		// share spare height equally, which centres the 45-pixel row 1 holding both icon and
		// label.
		contentPanelGridBagLayout.columnWidths = new int[] { 50, 0, 0 };
		contentPanelGridBagLayout.rowHeights = new int[] { 0, 45, 0, 0 };
		contentPanelGridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		contentPanelGridBagLayout.rowWeights = new double[] { 1.0, 0.0, 1.0, Double.MIN_VALUE };
		getContentPanel( ).setLayout( contentPanelGridBagLayout );
		// The renderer listens to its own image panel so it can repaint the list once an icon
		// finishes loading.
		getPnlDiskImage( ).addImageAdviserListener( this );
		getPnlDiskImage( ).setOpaque( false );
		getPnlDiskImage( ).setBorder( null );
		GridBagConstraints gbcPnlImage = new GridBagConstraints( );
		gbcPnlImage.insets = new Insets( 0, 5, 0, 5 );
		gbcPnlImage.fill = GridBagConstraints.BOTH;
		gbcPnlImage.gridx = 0;
		gbcPnlImage.gridy = 1;
		getContentPanel( ).add( getPnlDiskImage( ), gbcPnlImage );
		
		GridBagConstraints gbcLblDiskName = new GridBagConstraints( );
		// The label sits at the left of its stretched column rather than in its centre.
		gbcLblDiskName.anchor= GridBagConstraints.WEST;
		gbcLblDiskName.gridx = 1;
		gbcLblDiskName.gridy = 1;
		getContentPanel( ).add( getLblDiskName( ), gbcLblDiskName );
		
		add( getContentPanel( ), BorderLayout.CENTER );
	}
	
	private JLabel getLblDiskName( ) 
	{
		if ( lblDiskName == null ) 
		{
			// Placeholder text; update overwrites it for each cell.
			lblDiskName = UiLabelFactory.createUnlocalizedLabelData( "Path" );
			lblDiskName.setForeground( Color.GRAY );
		}
		return lblDiskName;
	}
	
	private JPanel getContentPanel( ) 
	{
		if ( contentPanel == null ) 
		{
			contentPanel = UiPanelFactoryUtils.createBasicPanel( );
			// Light grey is the unselected border; update swaps it for white on selected rows.
			contentPanel.setBorder( new LineBorder( Color.LIGHT_GRAY ) );
		}
		return contentPanel;
	}
	
	@Override
	public boolean checkNormalModeMouseEvent( MouseEvent mouseEvent, Point cellPosition, Object value, int index )
	{
		boolean quit = false;
		
		// A click selects exactly the clicked row and replaces any earlier selection; the method
		// always returns false.
		getList( ).setSelectionInterval( index, index );
		
		return quit;
	}
	
	/**
	 * Demo that shows every filesystem root that is a directory, drawn with this renderer.
	 */
	public static void main( String[] args )
	{
		JFrame frame = new JFrame( );
		frame.setSize( 1024, 768 );
		
		JPanel pnlBackground = UiPanelFactoryUtils.createBasicPanel( );
		pnlBackground.setBackground( Color.GRAY );
		
		JPanel pnlContent = UiPanelFactory.createGradientPanel( );
		pnlContent.setPreferredSize( new Dimension( 400, 500 ) );
		pnlContent.setLayout( new BorderLayout( ) );
		
		File[] roots = File.listRoots( );
		final JList< File > lstDisk = UiFactory.createSliderList( );
		DefaultListModel< File > defaultListModel = new DefaultListModel< >( );
		for( File f: roots )
		{
			// File.isDirectory is false for a root that can't be read, so such roots are left out.
			if ( f.isDirectory( ) ) defaultListModel.addElement( f );
		}
		lstDisk.setModel( defaultListModel );
		lstDisk.setCellRenderer( new BrowseCellRenderer( ) );
		// JList ignores this index when the model is empty, so the demo still opens with no
		// listable roots.
		lstDisk.setSelectedIndex( 0 );
		
		pnlContent.add( UiFactory.createSliderPane( lstDisk ), BorderLayout.CENTER );

		pnlBackground.add( pnlContent );
		frame.setContentPane( pnlBackground );
		frame.setVisible( true );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
	}

	/*--------------------------------------------------------------------------*\
	|*							Public Methods									*|
	\*--------------------------------------------------------------------------*/
	@Override
	public void update( JList< ? extends File > l, File wrapper, int index, boolean selected, boolean hasFocus ) {
		
		// These defaults apply when no validation state is found: white on light grey when
		// selected, grey on white otherwise.
		Color contentForeGround = selected ? Color.WHITE : Color.GRAY;
		Color contentBackGround = selected ? Color.LIGHT_GRAY : Color.WHITE;
		
		String name = wrapper.getName( );
		
		boolean isCorrupted = false;
		// Only files the controller calls valid go through the corruption, version and licence
		// checks; the others just get a display name.
		if ( browseCellController.isValid( wrapper ) )
		{
			// Check validity of the archive and its content
			// Verify if the archive has not been corrupted
			isCorrupted = browseCellController.isCorrupt( wrapper );
			// Any call in this block that throws HALDataFileCorruptedException marks the file
			// corrupted. If getName was the call that failed, the name stays as the plain file
			// name.
			try 
			{
				// Set File name
				name = browseCellController.getName( wrapper );
				
				// Set color according to validation result
				if ( !isCorrupted ) 
				{	
					// The checks have an order: an incompatible version takes precedence, and
					// licence and platform are examined only when the version is compatible.
					if ( browseCellController.isIncompatibleVersion( wrapper ) ) 
					{
						if ( !selected ) 
						{
							contentForeGround = UiColorFactory.General.Validation.IncompatibleVersion.FOREGROUND;
							contentBackGround = UiColorFactory.General.Validation.IncompatibleVersion.BACKGROUND;
						} 
						else 
						{
							contentForeGround = UiColorFactory.General.Validation.IncompatibleVersion.FOREGROUND_SELECTED;
							contentBackGround = UiColorFactory.General.Validation.IncompatibleVersion.BACKGROUND_SELECTED;	
						}
					} 

					else if ( !browseCellController.isLicenseAvailable( GekkoUtil.getApplication( ).getLicenseManager( ), wrapper ) )
					{
						// With no licence, the product type built from the HAL's platform and
						// MuxUS value decides between the platform-mismatch colours and the
						// missing-licence colours.
						final IHAL hal = GekkoUtil.getApplication( ).getHAL( );
						if ( browseCellController.isIncompatiblePlatform( ProductTypes.getProductType( hal.getPlatform( ), hal.getMuxUS( ) ), wrapper ) )
						{
							if ( !selected ) 
							{
								contentForeGround = UiColorFactory.General.Validation.IncompatiblePlatform.FOREGROUND;
								contentBackGround = UiColorFactory.General.Validation.IncompatiblePlatform.BACKGROUND;
							} 
							else 
							{
								contentForeGround = UiColorFactory.General.Validation.IncompatiblePlatform.FOREGROUND_SELECTED;
								contentBackGround = UiColorFactory.General.Validation.IncompatiblePlatform.BACKGROUND_SELECTED;
							}
						}
						else if ( !selected ) 
						{
							contentForeGround = UiColorFactory.General.Validation.NoLicense.FOREGROUND;
							contentBackGround = UiColorFactory.General.Validation.NoLicense.BACKGROUND;
						} 
						else 
						{
							contentForeGround = UiColorFactory.General.Validation.NoLicense.FOREGROUND_SELECTED;
							contentBackGround = UiColorFactory.General.Validation.NoLicense.BACKGROUND_SELECTED;
						}		
					}
				}
			} 
			catch ( HALDataFileCorruptedException e ) 
			{
				isCorrupted = true;
			}	
		} else {
			try 
			{
				// An invalid file still shows the controller's name when it can be read. If
				// reading fails, the raw file name is shown and the row is coloured as corrupted.
				name = browseCellController.getName( wrapper );
			} 
			catch ( HALDataFileCorruptedException e )
			{
				name = wrapper.getName();
				isCorrupted = true;
			}
		}
		// Corruption overrides any colour chosen above, whether isCorrupt reported it or an
		// exception did.
		if ( isCorrupted ) {
			if ( !selected ) 
			{
				contentForeGround = UiColorFactory.General.Validation.Corrupted.FOREGROUND;
				contentBackGround = UiColorFactory.General.Validation.Corrupted.BACKGROUND;
			} 
			else 
			{
				contentForeGround = UiColorFactory.General.Validation.Corrupted.FOREGROUND_SELECTED;
				contentBackGround = UiColorFactory.General.Validation.Corrupted.BACKGROUND_SELECTED;
			}
		}
		getLblDiskName( ).setText( name );
		getLblDiskName( ).setForeground( contentForeGround );
		
		getContentPanel( ).setBackground( contentBackGround );
		// A new border object is created on each update; white marks the selected row.
		getContentPanel( ).setBorder( new LineBorder( !selected ? Color.LIGHT_GRAY : Color.WHITE ) );
		
		// Set icon
		getPnlDiskImage( ).setImage( getIcon( browseCellController.getIconName( wrapper ) ) );
	}
	
	/**
	 * Loads a non-null image once per icon name; for example, ten rows sharing one name cause a
	 * single ResourceService load. A null result is stored too, but get still returns null for it,
	 * so that name is looked up again on the next call.
	 */
	private Image getIcon( final String iconName )
	{
		Image icon = iconMap.get( iconName );
		if ( icon == null )
		{
			icon = ResourceService.getIconImageFor( iconName );
			iconMap.put( iconName, icon );
		}
		return icon;
	}

	/*--------------------------------------------------------------------------*\
	|*						Listeners Methods									*|
	\*--------------------------------------------------------------------------*/
	/* ****************************************************************************************************************************************************************
	 * ImageAdviserListener
	 * ****************************************************************************************************************************************************************
	 */
	@Override
	public void imageSizeLoaded( Image image, int wImage, int hImage )
	{
	
	}

	/**
	 * Size and property notices change nothing that is drawn, so they are ignored.
	 */
	@Override
	public void imagePropertiesLoaded( Image image, int wImage, int hImage )
	{
	
	}

	@Override
	public void imageScaledLoaded( Image image, Image imageAfter, int wImage, int hImage )
	{
		// Once a scaled image is ready, the whole list is repainted so rows already drawn pick up
		// the new icon.
		getList( ).repaint( );
	}

	@Override
	public void imageFullyLoaded( Image image, int wImage, int hImage )
	{
		// The same repaint is done when the full image has loaded.
		getList( ).repaint( );
	}
	
	/*--------------------------------------------------------------------------*\
	|*						Getters/Setters										*|
	\*--------------------------------------------------------------------------*/
	private ImpactImagePanel getPnlDiskImage( ) 
	{
		// Created on first use; initComponents registers this renderer as its listener right
		// after.
		if ( pnlDiskImage == null ) 
		{
			pnlDiskImage = UiPanelFactoryUtils.createImagePanel( );
		}
		return pnlDiskImage;
	}
}
