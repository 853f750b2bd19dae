/*
 * Shows an HTML report preview inside a popup. The HTML text is parsed and styled with CSSBox on
 * the calling thread. The result is turned into a BrowserCanvas on the event thread, laid out to
 * the slider pane's current size and set as that pane's view. A busy overlay wraps the same slider
 * pane: it is switched on before rendering and off once the new view is in place. Components are
 * built lazily by their getters and cached in fields, so each call returns the same instance.
 */
package fr.pelnenia.impact.gui.reglages.jobdetails;

import fr.pelnenia.civa.swing.UiHelper;
import fr.pelnenia.impact.core.swing.panel.JSliderLayeredPane;
import fr.pelnenia.impact.core.swing.panel.UiPanelFactoryUtils;
import fr.pelnenia.impact.gui.tools.EmptyImpactPopupOKEx;
import fr.pelnenia.impact.gui.tools.MessageWaitingPopup;
import fr.pelnenia.impact.gui.tools.popup.browse.SaveFileFolderPopup;
import fr.pelnenia.impact.resources.LocalizedResources;
import fr.pelnenia.impact.resources.ResourceService;
import fr.pelnenia.impact.swing.UiFactory;
import fr.pelnenia.impact.swing.button.UiButtonFactory;
import fr.pelnenia.impact.swing.panel.ImpactMatrixPanel;
import fr.pelnenia.impact.swing.panel.UiPanelFactory;
import fr.m2m.resources.ILocalizedString;
import fr.m2m.resources.IResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.InputStream;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.apache.commons.io.IOUtils;
import org.divxdede.swing.busy.JBusyComponent;
import org.fit.cssbox.awt.BrowserCanvas;
import org.fit.cssbox.css.CSSNorm;
import org.fit.cssbox.css.DOMAnalyzer;
import org.fit.cssbox.io.DOMSource;
import org.fit.cssbox.io.DefaultDOMSource;
import org.fit.cssbox.io.StreamDocumentSource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@SuppressWarnings("serial")
public class PreviewReportPopup extends EmptyImpactPopupOKEx
{
	/**
	 * The resource bundle
	 */
	private static final IResourceBundle resourceBundle = ResourceService.getDefault ().getBundle ( );

	private JSliderLayeredPane<BrowserCanvas> sliderLayeredPane;
	private JBusyComponent<JSliderLayeredPane<BrowserCanvas>> busyComponent;

	private MessageWaitingPopup processingPopup;

	private JButton btnExportReport;

	private JPanel btnSavePrintPanel;

	/**
	 * Create the popup.
	 */
	public PreviewReportPopup (ILocalizedString title, int minWidth)
	{
		super (title, minWidth);
		// Applied after the superclass constructor has taken minWidth, so the popup width is set
		// to 800 whatever minWidth was passed.
		setFixedWidth (800);
	}

	@Override
	public void initComponents ()
	{
		getContentPanel ( ).setLayout (new BorderLayout ( ));
		getContentPanel ( ).setBorder (new EmptyBorder (15, 12, 15, 12));
		getContentPanel ( ).add (createPreviewPanel ( ), BorderLayout.CENTER);

		getButtonPanel ( ).setLayout (new FlowLayout (FlowLayout.RIGHT));
		// The button row uses FlowLayout, which ignores the SOUTH constraint; this panel simply
		// comes before OK, so it sits to the left of OK in the right-aligned row.
		getButtonPanel ( ).add (getSavePrintPanelBouton ( ), BorderLayout.SOUTH);
		getButtonPanel ( ).add (getBtnOK ( ));
	}

	private JPanel getSavePrintPanelBouton ()
	{

		// Built once; later calls return the cached panel with the same export button inside.
		if (btnSavePrintPanel == null)
		{
			btnSavePrintPanel = UiPanelFactory.createGradientPanel ( );
			int[] colCons = { 0, 55, 0, 200 };
			int[] rowCons = { 0 };
			double[] colWeights = { 0.0, 1.0, 0.0, 1.0 };
			double[] rowWeights = { 0.0 };
			ImpactMatrixPanel matrixPanel = new ImpactMatrixPanel (colCons, rowCons,
					colWeights, rowWeights);

			{
				GridBagLayout gridBagLayout = new GridBagLayout ( );
				gridBagLayout.columnWidths = new int[] { 0, 0 };
				gridBagLayout.rowHeights = new int[] { 55 };
				// The matrix panel is added to the second column below, where it is anchored east.
				gridBagLayout.columnWeights = new double[] { Double.MIN_VALUE, 0.0 };
				gridBagLayout.rowWeights = new double[] { 0.0 };
				btnSavePrintPanel.setLayout (gridBagLayout);
			}
			btnSavePrintPanel.setOpaque (false);

			JPanel btnPanel = UiPanelFactory.createGradientPanel ( );
			btnPanel.setOpaque (false);
			btnPanel.setLayout (new FlowLayout (FlowLayout.RIGHT, 5, 5));
			btnPanel.add (getBtnExportReport ( ));
			// The export button row is placed in the matrix's first cell.
			matrixPanel.addComponent (btnPanel, 0, 0);

			{
				GridBagConstraints constraints = new GridBagConstraints ( );
				constraints.anchor = GridBagConstraints.EAST;
				constraints.gridx = 1;
				constraints.gridy = 0;
				btnSavePrintPanel.add (matrixPanel, constraints);
			}
		}

		return btnSavePrintPanel;
	}

	private JPanel createPreviewPanel ()
	{
		JPanel localPanel = UiPanelFactoryUtils.createNonOpaquePanel ( );
		localPanel.setLayout (new BorderLayout (0, 10));
		JPanel previewPanel = UiPanelFactoryUtils.createBasicPanel ( );
		{
			previewPanel.setLayout (new BorderLayout ( ));
			previewPanel.setBackground (Color.WHITE);
			previewPanel.setBorder (new LineBorder (Color.LIGHT_GRAY, 1));

			previewPanel.add (getBusyComponent ( ), BorderLayout.CENTER);
		}
		localPanel.add (previewPanel, BorderLayout.CENTER);
		return localPanel;
	}

	public MessageWaitingPopup getCopyWaitingPopup ()
	{
		if (processingPopup == null)
		{
			// Created once with the PDF-creation message and reused on every later call.
			processingPopup = UiFactory.createMessageWaitingPopup ( );
			processingPopup.setMessage (resourceBundle.getString (
					LocalizedResources.Specific.Analysis.Rapport.Generation.LBL_PDF_CREATION));
		}
		return processingPopup;
	}

	public void setBusy (final boolean busy)
	{
		// Posted with invokeLater, so this can be called from any thread; the overlay changes
		// later on the event thread, not before this method returns.
		SwingUtilities.invokeLater (new Runnable ( )
		{
			@Override
			public void run ()
			{
				getBusyComponent ( ).setBusy (busy);
			}
		});
	}


	public void setHtmlContent (String html)
	{
		// Parsing and layout are meant to run off the event thread; this check only runs when
		// assertions are enabled.
		assert !SwingUtilities.isEventDispatchThread ( );

		if (html == null)
			throw new IllegalArgumentException ("html can't be null.");

		// An empty string clears the preview at once, without parsing and without touching the
		// busy overlay.
		if (html.isEmpty ( ))
		{
			getSliderLayeredPane ( ).setView (null);
			return;
		}

		setBusy (true);

		try
		{
			// The text is encoded as UTF-8, and the source below declares the same charset, so the
			// parser decodes the bytes the same way they were written.
			InputStream in = IOUtils.toInputStream (html, "utf-8");
			final StreamDocumentSource src = new StreamDocumentSource (in, null,
					"charset=UTF-8");
			DOMSource parser = new DefaultDOMSource (src);
			final Document doc = parser.parse ( );

			final DOMAnalyzer da = new DOMAnalyzer (doc, src.getURL ( ));
			// HTML presentation attributes are turned into styles. The three CSSBox default sheets
			// are then added with agent origin before the document's own sheets are collected.
			da.attributesToStyles ( );
			da.addStyleSheet (null, CSSNorm.stdStyleSheet ( ),
					DOMAnalyzer.Origin.AGENT);
			da.addStyleSheet (null, CSSNorm.userStyleSheet ( ),
					DOMAnalyzer.Origin.AGENT);
			da.addStyleSheet (null, CSSNorm.formsStyleSheet ( ),
					DOMAnalyzer.Origin.AGENT);
			da.getStyleSheets ( );

			final Element root = da.getRoot ( );

			// The canvas is an AWT component, so it is built on the event thread; this call waits
			// for it and returns it here.
			final BrowserCanvas browser = UiHelper
					.invokeAndWait (new Callable<BrowserCanvas> ( )
					{

						@Override
						public BrowserCanvas call () throws Exception
						{
							return new BrowserCanvas (root, da, null);
						}
					});

			// The layout uses the pane's size at the time of the call, so the preview fits the
			// pane as it is then.
			Dimension sliderSize = getSliderLayeredPane ( ).getSize ( );
			browser.createLayout (new org.fit.cssbox.layout.Dimension (sliderSize.width,
					sliderSize.height));

			UiHelper.invokeAndWait (new Runnable ( )
			{
				@Override
				public void run ()
				{
					// The new canvas replaces the previous view on the event thread, before the
					// overlay is cleared.
					getSliderLayeredPane ( ).setView (browser);
				}
			});

			setBusy (false);
		}
		catch (Exception e)
		{
			// Any parse, layout or threading failure is only printed, so callers never see an
			// exception from this method.
			e.printStackTrace ( );
		}
	}

	public JBusyComponent<JSliderLayeredPane<BrowserCanvas>> getBusyComponent ()
	{
		if (busyComponent == null)
		{
			// The overlay wraps the same slider pane that the getter below returns; the pane is
			// created first if it does not exist yet.
			busyComponent = new JBusyComponent<JSliderLayeredPane<BrowserCanvas>> (
					getSliderLayeredPane ( ));
		}
		return busyComponent;
	}

	public JSliderLayeredPane<BrowserCanvas> getSliderLayeredPane ()
	{
		if (sliderLayeredPane == null)
		{
			sliderLayeredPane = new JSliderLayeredPane<BrowserCanvas> ( );
		}
		return sliderLayeredPane;
	}

	public JButton getBtnExportReport ()
	{
		if (btnExportReport == null)
		{
			btnExportReport = UiButtonFactory
					.createImpactButtonIcon ("export.png");
		}
		return btnExportReport;
	}

	public SaveFileFolderPopup getSaveFileFolderPopup ()
	{
		// The save popup belongs to the frame's shared UI. Its mode is switched to report mode
		// each time before it is returned, so the change remains for anyone else who uses it.
		getFrameImpact ( ).getUiImpact ( ).getSaveFileFolderPopup ( )
				.setSaveFileMode (SaveFileFolderPopup.EnumSaveFileMode.RAPPORT);
		return getFrameImpact ( ).getUiImpact ( ).getSaveFileFolderPopup ( );
	}
}
