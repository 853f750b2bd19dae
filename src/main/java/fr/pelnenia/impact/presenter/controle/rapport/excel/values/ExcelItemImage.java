/*
 * Places a picture file on the sheet inside a square box of cells that is 2*nbrCaseHalfBox+1 cells
 * on each side. setImageFile turns the given URL string into a local path and picks the POI
 * picture type from its extension. During export, exportToFinal registers a decorator at the
 * central cell of the box. finishDecor later measures the box in millimetres, fits the image
 * inside it while keeping its height-to-width ratio, and adds the picture through
 * AddDimensionedImage. It then adjusts the picture's anchor.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporter;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.AddDimensionedImage;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.AddDimensionedImageEx;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.EExcelItemPositionOverlay;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinal;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItemFinalAfterExportToWorkbook;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelItemImage extends AExcelItemFinal implements IExcelItemFinal, IExcelItemFinalAfterExportToWorkbook {
  public ExcelItemImage(IExcelItem newXParent, String newTagName, String newClassId, int newNbrCaseHalfBox) {
    super(newXParent, newTagName, newClassId);
    // Number of cells on each side of the central cell, so the box is 2*nbrCaseHalfBox+1 cells
    // wide and high.
    nbrCaseHalfBox = newNbrCaseHalfBox;
  }
  /**
   * imageUrl keeps the raw string and is opened as a URL in finishDecor; imageFile holds the local
   * path that ImageIO reads.
   */
  public String imageUrl = null;
  public String imageFile = null;
  public final int nbrCaseHalfBox;
  public void setImageFile(String data) {
    imageUrl = data;
    // The "file:" prefix is removed only when the string starts with it.
    if (data.indexOf("file:") == 0) {
      data = data.replaceFirst("file:", "");
    }
    // the slashes before a drive ("/C:/...") go, those of an absolute path without a drive stay
    while(data.indexOf("/") == 0 && data.indexOf(":") > 0) {
      // For example "file:/C:/img/a.png" becomes "/C:/img/a.png" and then "C:/img/a.png".
      data = data.replaceFirst("/", "");
    }
    final String dataLower = data.toLowerCase();
    // The extension only has to appear somewhere after the first character, not necessarily at the
    // end of the path.
    if(dataLower.lastIndexOf(".png") > 0) {
      typeImage = Workbook.PICTURE_TYPE_PNG;
    } else if(dataLower.lastIndexOf(".jpeg") > 0) {
      typeImage = Workbook.PICTURE_TYPE_JPEG;
    } else if(dataLower.lastIndexOf(".jpg") > 0) {
      typeImage = Workbook.PICTURE_TYPE_JPEG;
    } else if(dataLower.lastIndexOf(".pict") > 0) {
      typeImage = Workbook.PICTURE_TYPE_PICT;
    } else {
      // The exception is thrown before imageFile is assigned, so imageFile keeps its previous
      // value while imageUrl already holds the new string.
      throw new RuntimeException("unsupported image file format : " + data);
    }
    imageFile = data;
    // Only "%20" is turned into a space; other percent escapes stay as they are.
    imageFile = imageFile.replaceAll("%20", " ");
    ExcelItemTools.printMessage("(+) Img: \"" + data + "\"");
  }
  @Override
  public void setData(String data) {
    setImageFile(data);
  }
  @Override
  public boolean isEmpty() {
    return imageFile == null;
  }
  
  @Override
  public int getCaseOnXLenght() {
    // With nbrCaseHalfBox = 2 the box is 2+1+2 = 5 cells wide; an empty item takes no cells.
    return isEmpty() ? 0 : 1*nbrCaseHalfBox+1+1*nbrCaseHalfBox;
  }
  @Override
  public int getCaseOnYLenght() {
    return isEmpty() ? 0 : 1*nbrCaseHalfBox+1+1*nbrCaseHalfBox;
  }
	
  @Override
  public EExcelItemPositionOverlay getPositionOverlay() {
    return super.getPositionOverlay();
  }
  
  public int typeImage = 0;
	public Picture picture;
	public ClientAnchor anchor;
  
  public int getTypeImage() {
    return typeImage;
  }
  /**
   * Returns the file's bytes exactly as read from disk.
   */
  public byte[] getImage(String chemin) throws FileNotFoundException, IOException {
    final InputStream inputStream_Image = new FileInputStream(chemin);
    final       BufferedImage inputStream_BufferedImage_Image = ImageIO.read(new File(chemin));
    final int widthPixels = inputStream_BufferedImage_Image.getWidth();
    final int heightPixels = inputStream_BufferedImage_Image.getHeight();
    final double drawWidthMillimeters = inputStream_BufferedImage_Image.getWidth() / 3.78;
    final double drawHeightMillimeters = inputStream_BufferedImage_Image.getHeight() / 3.78;
    
    byte[] bytes = IOUtils.toByteArray(inputStream_Image);
    inputStream_Image.close();
    return bytes;
  }
  /**
   * Both sizes are divided by the same factor, so the result equals height over width in pixels;
   * an 800x600 image gives 0.75.
   */
  public double getRateDyOnDxImage(String chemin) throws FileNotFoundException, IOException {
    final BufferedImage inputStream_BufferedImage_Image = ImageIO.read(new File(chemin));
    // An image ImageIO cannot decode (a PICT file, for instance) cannot be measured.
    if (inputStream_BufferedImage_Image == null) {
      return Double.NaN;
    }
    final int widthPixels = inputStream_BufferedImage_Image.getWidth();
    final double rateDyOnDx = (double) inputStream_BufferedImage_Image.getHeight() / widthPixels;
    final double drawWidthMillimeters = inputStream_BufferedImage_Image.getWidth() / 3.78;
    final double drawHeightMillimeters = inputStream_BufferedImage_Image.getHeight() / 3.78;
    return drawHeightMillimeters / drawWidthMillimeters;
  }
  
  // Fits the image into the box, keeping its aspect ratio and leaving the offset free.
  public double[] coeffRateDrawing(double offsetMillimeter, double boxDxMillimeters, double boxDyMillimeters, double imageDrawRate) {
    final double boxRate = boxDyMillimeters/boxDxMillimeters;
    // First the image is tried at the full box width minus the offset. With a 100x50 mm box, a 2
    // mm offset and a ratio of 0.75, the height would be 98*0.75 = 73.5 mm, which does not fit.
    double tmp = (boxDxMillimeters - (offsetMillimeter * 1.)) * imageDrawRate;
    if(tmp <= boxDyMillimeters) {
      return new double[] {boxDxMillimeters-offsetMillimeter*1., tmp};
    }
    // Next the image is fitted to the box height: in the same example (50-2)/0.75 = 64 mm wide,
    // which fits, so 64x48 mm is returned.
    tmp = (boxDyMillimeters - (offsetMillimeter * 1.)) / imageDrawRate;
    if(tmp <= boxDxMillimeters) {
      return new double[] {tmp, boxDyMillimeters-offsetMillimeter*1.};
    }
    // When neither fitting works, the whole box size is returned.
    return new double[] {boxDxMillimeters, boxDyMillimeters};
  }
  
  
  @Override
  public void finishDecor(IExcelExporter excelExporter) throws Exception {
    final ExcelExporterDecoratorContext context = excelExporter.createDecoratorContext(this, getPosition());
    // With no context there is no place to draw, so nothing is added.
    if(context == null) {
      return;
    }
    final Sheet sheet = context.getExporter().getExcelSheet();
    final IExcelItem excelItem = context.getItem();
    double dx = 0.;
    // The box width is the sum of the widths of its columns, starting at the item's x; five
    // columns of 20 mm give 100 mm.
    for(int i=0; i<excelItem.getCaseOnXLenght(); i++) {
      dx += AddDimensionedImageEx.getColumnWidthInMillimeters(sheet, i + excelItem.getPosition().getX());
    }
    double dy = 0.;
    for(int j=0; j<excelItem.getCaseOnYLenght(); j++) {
      dy += AddDimensionedImageEx.getRowHeightInMillimeters(sheet, j + excelItem.getPosition().getY());
    }
    // A 2 mm margin both shrinks the drawn size and insets the picture from the top-left corner of
    // its anchor.
    double offsetAllMillimeters = 2.;
    double offsetMillimeters = offsetAllMillimeters/1;
    double imageRate = getRateDyOnDxImage(imageFile);
    double boxRate = dy/dx;
    // An image ImageIO cannot measure takes the box's own ratio, so it is drawn to fill the box
    // minus the margin.
    if (Double.isNaN(imageRate)) {
      imageRate = boxRate;
    }
    double[] rate = coeffRateDrawing(offsetMillimeters, dx, dy, imageRate);
    double drawDxInMillimeters = rate[0];
    double drawDyInMillimeters = rate[1];
    
    URL imgUrl = (new URL(imageUrl));
    final AddDimensionedImage addDimensionedImage = new AddDimensionedImage();
    Drawing drawing = sheet.createDrawingPatriarch();
    picture = addDimensionedImage.addImageToSheet(
        excelItem.getPosition().getX(),
        excelItem.getPosition().getY(),
        sheet,
        drawing,
        imgUrl,
        drawDxInMillimeters,
        drawDyInMillimeters,
        7);
    
    anchor = picture.getClientAnchor();
    
    // The margin is converted to EMU and applied to the anchor's first corner, moving the picture
    // 2 mm right and 2 mm down.
    int tmpEMU = (int) AddDimensionedImageEx.getAnchorDxyMillimeterToEmu(offsetMillimeters);
    anchor.setDx1(tmpEMU);
    anchor.setDy1(tmpEMU);

    // Screenshots are anchored on the central cell of the box, whose row is enlarged.
    if(imageUrl.contains("screenshot")) {
      final int col = context.getXCell();
      final int row = context.getYCell();
      // The anchor is narrowed to exactly the central cell, nbrCaseHalfBox cells in from the box's
      // top-left cell.
      anchor.setCol1(col + nbrCaseHalfBox);
      anchor.setCol2(col + nbrCaseHalfBox + 1);
      anchor.setRow1(row + nbrCaseHalfBox);
      anchor.setRow2(row + nbrCaseHalfBox + 1);
      Row xssfRow = context.getExcelCell(0, row + nbrCaseHalfBox).getRow();
      // POI row heights are in twentieths of a point, so nbrCaseHalfBox = 2 gives 3000, that is
      // 150 points.
      xssfRow.setHeight((short) (nbrCaseHalfBox * 1500));
    }
    
    // Gives the picture a black border line.
    picture.setLineStyleColor(0, 0, 0);
  }
  @Override
  public void exportToFinal(IExcelExporter exporter) {
    if (isEmpty()) {
      return;
    }
    if (imageFile != null) {
      // The decorator is registered at the central cell, shifted by nbrCaseHalfBox in both
      // directions from the item's position.
      exporter.decor(this, getPosition().add(nbrCaseHalfBox, nbrCaseHalfBox), new IExcelExporterDecoratorAny() {
        @Override
        public void decor(ExcelExporterDecoratorContext context) throws Exception {
          final IExcelItem item = context.getItem();
          XSSFWorkbook workbook = context.getExporter().getExcelWorkBook();
          XSSFSheet sheet = context.getExporter().getExcelSheet();
          if (item.getClassId().equals("titleHeader")) {
          }
        }
      });
    }
  }
}
