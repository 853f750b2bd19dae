/*
 * Renders each ControlModelElement of a slider list as a row with a selection check box, the
 * repository name and a marker image that appears only when the element has an enclosed report.
 * One component set is built in the constructor and reconfigured by update for every cell. The
 * check box is shown only while the list allows more than one selection, and the marker switches
 * between two images according to selection. The two marker images are loaded once and kept. When
 * the image panel reports a scaled or fully loaded image, the list is repainted.
 */
package fr.pelnenia.impact.gui.accueil;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.imaging.ImageAdviserListener;
import fr.pelnenia.impact.core.swing.panel.ImpactImagePanel;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.core.utils.renderer.ADefaultSliderCellRenderer;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.label.UiLabelFactory;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ControlCellRenderer extends ADefaultSliderCellRenderer< ControlModelElement > implements ImageAdviserListener {

	/*--------------------------------------------------------------------------*\
	|*							Private Attributes 								*|
	\*--------------------------------------------------------------------------*/
	private Image					unselectedFileEnclosedImage;
	private Image					selectedFileEnclosedImage;

	private JLabel					lblControlName;
	private JCheckBox				selectControlCheckBox;
	/**
	 * Holds the marker image; hidden for elements without a report.
	 */
	private ImpactImagePanel		rapportIncludedImagePanel;
	
	/*--------------------------------------------------------------------------*\
	|*							Constructors 											*|
	\*--------------------------------------------------------------------------*/
	public ControlCellRenderer( ) 
	{
		initComponents( );
	}

	/*--------------------------------------------------------------------------*\
	|*							Private Methods 									*|
	\*--------------------------------------------------------------------------*/
	private void initComponents( ) 
	{
		// Opacity starts off, so the grey background set here paints only on rows where update
		// turns opacity on, that is, selected rows.
		setBorder( new EmptyBorder( 10, 14, 10, 14 ) );
		setOpaque( false );
		setLayout( new BorderLayout( 0, 0 ) );
		setBackground( new Color( 200, 200, 200 ) );
		
		add( getLblControlName( ), BorderLayout.CENTER );
		add( getSelectControlCheckBox( ), BorderLayout.WEST );
		add( getRapportIncludedImagePanel( ), BorderLayout.EAST );
	}
	
	private JCheckBox getSelectControlCheckBox( ) 
	{
		if ( selectControlCheckBox == null ) 
		{
			selectControlCheckBox = UiFactory.createCheckBox( "" );
			selectControlCheckBox.setMargin( new Insets( 0, 0, 0, 0 ) );
			selectControlCheckBox.setBorder( null );
		}
		return selectControlCheckBox;
	}
	
	private ImpactImagePanel getRapportIncludedImagePanel( ) 
	{
		if ( rapportIncludedImagePanel == null ) 
		{
			rapportIncludedImagePanel = UiPanelFactoryUtils.createImagePanel( );
			rapportIncludedImagePanel.addImageAdviserListener( this );
			rapportIncludedImagePanel.setOpaque( false );
			rapportIncludedImagePanel.setBorder( null );
			rapportIncludedImagePanel.setPreferredSize( new Dimension( 30, 30 ) );
			// Starts with the unselected marker; update replaces it for each cell.
			rapportIncludedImagePanel.setImage( getUnselectedFileEnclosedImage( ) );
		}
		return rapportIncludedImagePanel;
	}
	
	private JLabel getLblControlName( ) 
	{
		if ( lblControlName == null ) 
		{
			// Placeholder text; update overwrites it with the repository name.
			lblControlName = UiLabelFactory.createUnlocalizedLabelLibelleAccueil( "New label" );
			lblControlName.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
			lblControlName.setPreferredSize( new Dimension( 30, 30 ) );
			lblControlName.setHorizontalAlignment( SwingConstants.LEFT );
		}
		return lblControlName;
	}
	
	private Image getUnselectedFileEnclosedImage( ) 
	{
		if ( unselectedFileEnclosedImage == null ) 
		{
			unselectedFileEnclosedImage = ResourceService.getImageFor( "unselectedFileEnclosedImage.png" );
		}
		return unselectedFileEnclosedImage;
	}
	
	private Image getSelectedFileEnclosedImage( ) 
	{
		if ( selectedFileEnclosedImage == null ) 
		{
			selectedFileEnclosedImage = ResourceService.getImageFor( "selectedFileEnclosedImage.png" );
		}
		return selectedFileEnclosedImage;
	}
	
	
	@Override
	public void update( JList< ? extends ControlModelElement > list, ControlModelElement wrapper, int index, boolean selected, boolean focused )
	{
		// Only selected rows paint the grey background set in initComponents.
		setOpaque( selected );
		
		getLblControlName( ).setText( wrapper.getImpactRepositoryName( ) );
		getLblControlName( ).setForeground( selected ? Color.BLACK : Color.DARK_GRAY );
		
		// In single-selection mode the highlight alone shows the selection, so the check box is
		// hidden; otherwise it is ticked to match the row's selection.
		getSelectControlCheckBox( ).setVisible( list.getSelectionModel( ).getSelectionMode( ) != ListSelectionModel.SINGLE_SELECTION );
		if ( getSelectControlCheckBox( ).isVisible( ) ) getSelectControlCheckBox( ).setSelected( selected );
		
		getRapportIncludedImagePanel( ).setImage( selected ? getSelectedFileEnclosedImage( ) : getUnselectedFileEnclosedImage( ) );
		// Marker visibility follows isReportEnclosed, which the element fixed when it was built.
		getRapportIncludedImagePanel( ).setVisible( wrapper.isReportEnclosed( ) );
	}

	@Override
	public boolean checkNormalModeMouseEvent( MouseEvent mouseEvent, Point cellPosition, Object value, int index )
	{
		// Always returns false, and unlike BrowseCellRenderer it changes no selection.
		return false;
	}
	
	/**
	 * Demo that lists qualifying repositories under the inspection library path and adds a button
	 * that switches the selection mode.
	 */
	public static void main( final String[] args )
	{
		final JFrame frame = new JFrame( );
		frame.setSize( 1024, 768 );
		
		final JPanel pnlBackground = UiPanelFactoryUtils.createBasicPanel( );
		pnlBackground.setBackground( Color.GRAY );
		
		
		JPanel pnlContent = UiPanelFactory.createGradientPanel( );
		pnlContent.setBorder( new LineBorder( Color.white, 1 ) );
		pnlContent.setPreferredSize( new Dimension( 400, 500 ) );
		pnlContent.setLayout( new BorderLayout( ) );
		
		final JList< ControlModelElement > lstControlFiles = UiFactory.createSliderList( );
		final File rootFilePath = new File( GekkoUtil.getApplication( ).getAppProperties( ).getInspectionLibraryPath( ) );
		
		final DefaultListModel< ControlModelElement > defaultListModel = new DefaultListModel< ControlModelElement >( );
		// The extension is the text after the last dot. A name with no dot is compared whole, so a
		// file named just "xml" also matches.
		FileFilter fileFilterXml = new FileFilter( )
		{	
			@Override
			public boolean accept( File file )
			{
				String name = file.getName( );
				return name.substring( name.lastIndexOf( '.' ) + 1 ).equals( "xml" );
			}
		};
		FileFilter fileFilterBin = new FileFilter( )
		{	
			@Override
			public boolean accept( File file )
			{
				String name = file.getName( );
				return name.substring( name.lastIndexOf( '.' ) + 1 ).equals( "bin" );
			}
		};
		
		// Keeps only directories whose names end in "impact" after the last dot and that hold at
		// least one .xml and one .bin file. listFiles returns null for a non-directory, and the
		// null checks cover that case.
		File[] filesList = rootFilePath.listFiles( new FileFilter( )
		{	
			@Override
			public boolean accept( File file )
			{
				String name = file.getName( );
				String extension = name.substring( name.lastIndexOf( '.' ) + 1 );
				File[] listOfFileXML = file.listFiles( fileFilterXml );
				File[] listOfFileBin = file.listFiles( fileFilterBin );
				return listOfFileXML != null && listOfFileXML.length > 0 && listOfFileBin != null && listOfFileBin.length > 0 && file.isDirectory( ) && extension.equals( "impact" );
			}
		} );

		// listFiles returns null when the root is missing or is not a directory; in that case the
		// list stays empty.
		if ( rootFilePath.isDirectory( ) && filesList != null )
		{
			for ( File filePath : filesList )
			{
				defaultListModel.addElement( new ControlModelElement( filePath ) );
			}
		}
		lstControlFiles.setModel( defaultListModel );
		lstControlFiles.setCellRenderer( new ControlCellRenderer( ) );
		lstControlFiles.setSelectedIndex( 0 );
		
		pnlContent.add( UiFactory.createSliderPane( lstControlFiles ), BorderLayout.CENTER );
		
		JButton btnMultiselection = new JButton( "Multiple mode" );
		btnMultiselection.addActionListener( new ActionListener( )
		{
			@Override
			public void actionPerformed( ActionEvent e )
			{
				ListSelectionModel sm = lstControlFiles.getSelectionModel( );
				int index = sm.getSelectionMode( );
				// Toggles between single and multiple-interval selection. Switching to single
				// clears the selection, because several rows may be selected at that moment.
				if ( index == ListSelectionModel.SINGLE_SELECTION ) 
				{
					sm.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
				} else {
					sm.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
				} 
				if ( sm.getSelectionMode( ) == ListSelectionModel.SINGLE_SELECTION ) {
					lstControlFiles.clearSelection( );
				}
				// Repainting lets update re-evaluate check-box visibility for every row.
				lstControlFiles.repaint( );
			}
		});
		pnlContent.add( btnMultiselection, BorderLayout.SOUTH );

		pnlBackground.add( pnlContent );
		frame.setContentPane( pnlBackground );
		frame.setVisible( true );
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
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
	 * Size and property notices need no action here.
	 */
	@Override
	public void imagePropertiesLoaded( Image image, int wImage, int hImage )
	{
	
	}

	@Override
	public void imageScaledLoaded( Image image, Image imageAfter, int wImage, int hImage )
	{
		// Repaints the list once a scaled marker is ready so rows drawn before it show it.
		getList( ).repaint( );
	}

	@Override
	public void imageFullyLoaded( Image image, int wImage, int hImage )
	{
		// The same repaint is done when the marker has fully loaded.
		getList( ).repaint( );
	}
}
