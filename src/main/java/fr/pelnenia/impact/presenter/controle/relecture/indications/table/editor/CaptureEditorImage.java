/*
 * Renders image cells as buttons that show a 32×32 thumbnail of the first screenshot named in the
 * cell text, or a camera icon when none can be loaded. Each paint parses the cell string into an
 * ImageEditable, whose first ';'-separated name is resolved in the screenshots folder. No cell
 * editor is registered and isEditable returns false. Clicks on a row go through the extended
 * behaviour, which publishes the row index on the event bus.
 */
package fr.pelnenia.impact.presenter.controle.relecture.indications.table.editor;

import fr.pelnenia.impact.gui.tools.ImageChooserPopup;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureCharacteristicTableEditorProvider;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureIndicationSelectableAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableColor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureProviderTableSizing;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.ICaptureTableModel;
import fr.pelnenia.impact.presenter.controle.relecture.indications.table.characteristic.CaptureCharacteristicUtil;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.bushe.swing.event.EventBus;

/**
 * The editor of images(s) inside a cell table
 * 
 */
public class CaptureEditorImage implements ICaptureCharaEditor
{
	public final ICaptureIndicationSelectableAccessor accessor;

	public CaptureEditorImage(ICaptureIndicationSelectableAccessor accessor)
	{
		this.accessor = accessor;
	}

	@Override
	public final String getIdentifiant()
	{
		return CaptureCharacteristicUtil.CaptureCharacteristic.id_images.getIdentifiant();
	}

	@Override
	public boolean isEditable()
	{
		// Matches customizeTable, which registers only a renderer for this type.
		return false;
	}

	public static class ImageEditable
	{
		/**
		 * Path resolved in the screenshots folder; it is kept even when the file does not exist,
		 * and is null only when reading failed.
		 */
		public final File file;

		private ImageIcon smallPhoto;

		/**
		 * The value must be non-null, since split on null throws NullPointerException and only
		 * IOException is caught; in "a.png;b.png" only a.png is used.
		 */
		public ImageEditable(String value)
		{
			File f = null;
			ImageIcon smallPhoto = null;
			try
			{
				String[] split = value.split(";");
				if (split != null && split.length > 0)
				{
					File screenshot = new File(ImageChooserPopup.ImageChooserMode.SCREENSHOTS.getFolderContainsImages(), split[0]);
					f = screenshot;
					if (screenshot.exists())
					{
						// Création de l'image
						BufferedImage ppath = ImageIO.read(f);
						BufferedImage spath = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
						Graphics2D gpath = (Graphics2D) spath.getGraphics();
						gpath.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
						// The whole source image is scaled into 32×32 with bilinear interpolation
						// regardless of its aspect ratio, e.g. a 640×480 screenshot is squeezed to
						// a square.
						gpath.drawImage(ppath, 0, 0, 32, 32, 0, 0, ppath.getWidth(), ppath.getHeight(), null);
						smallPhoto = new ImageIcon(spath);
						gpath.dispose();
					}
				}
			}
			catch (IOException e)
			{
				// On a read failure both file and icon are cleared, so the renderer falls back to
				// the camera icon.
				f = null;
				smallPhoto = null;
			}
			finally
			{
				// Assigning in finally sets both final fields once on every path, the catch path
				// included.
				this.file = f;
				this.smallPhoto = smallPhoto;
			}
		}

		public ImageIcon getImageIcon()
		{
			return smallPhoto;
		}

		public File getFirstFile()
		{
			return file;
		}
	}

	@Override
	public Class<?> getType()
	{
		return ImageEditable.class;
	}

	@Override
	public void customizeTable(JTable table, ICaptureTableModel captureTableModel, ICaptureProviderTableColor additionalColor1, ICaptureProviderTableColor additionalColor2, ICaptureProviderTableSizing providerSizing)
	{
		table.setDefaultRenderer(getType(), new SelectionImageRenderer(additionalColor1, captureTableModel, providerSizing));
	}

	@Override
	public void notifyCommit()
	{
	}

	final class SelectionImageRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Loaded once per renderer and shared by every cell without a thumbnail.
		 */
		private final Icon cameraIcon = ResourceService.getDefault().getIconFor("camera.png");
		public final ICaptureProviderTableColor providerTableColor;
		public final ICaptureTableModel captureTableModel;
		public final ICaptureProviderTableSizing captureProviderTableSizing;

		public SelectionImageRenderer(ICaptureProviderTableColor providerTableColor, ICaptureTableModel captureTableModel, ICaptureProviderTableSizing captureProviderTableSizing)
		{
			this.providerTableColor = providerTableColor;
			this.captureTableModel = captureTableModel;
			this.captureProviderTableSizing = captureProviderTableSizing;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// A new ImageEditable on each paint means the screenshot is read from disk and
			// rescaled every time the cell is painted.
			ImageEditable editable = new ImageEditable((String) value);
			JButton button;
			if (editable.getImageIcon() != null)
			{
				button = new JButton(editable.getImageIcon());
			}
			else
			{
				button = new JButton(cameraIcon);
			}
			button.setHorizontalAlignment(SwingConstants.CENTER);
			String id = captureTableModel.getColumnId(column);
			// The minimum width follows the sizing provider only; unlike the text columns, it is
			// never widened from the cell content.
			int newMinWidth = captureProviderTableSizing.getSizeColumn(id, captureTableModel.getCaptureCharacteristic(column).getLocalizedLabel());
			if (newMinWidth != table.getColumnModel().getColumn(column).getMinWidth())
			{
				table.getColumnModel().getColumn(column).setMinWidth(newMinWidth);
			}
			// The color provider styles the button from the selection state, row and column, and
			// the component it returns is what the table paints.
			return providerTableColor.colorComponent(button, isSelected, row, column);
		}
	}

	@Override
	public ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour getExtendedBehaviour()
	{
		return new ICaptureCharacteristicTableEditorProvider.IExtendedBehaviour()
		{
			@Override
			public void action(int x, int y, int[] selectedRows)
			{
				// Clic sur l'entête rien n'est fait.
				if (y != -1)
				{
					// Only the row index y is passed, boxed as an Integer, on topic
					// "Analysis_IndicationsPopup_Add"; x and the selected rows are not forwarded.
					EventBus.publish("Analysis_IndicationsPopup_Add", y);
				}
			}

			@Override
			public void actionHeader()
			{
				// Rien
			}
		};
	}
}
