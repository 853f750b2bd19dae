/*
 * Builds an Excel report from an HTML string, then checks both the written workbook and the
 * parser's style handling. setUp installs, through GekkoUtil, an application proxy whose only real
 * answer is a language manager, since building the report needs its texts. The first test writes
 * an icon and the workbook into a temporary folder, reads the file back with POI and joins all
 * cell texts so it can search them. The second test runs the parser directly on a page that holds
 * nothing but a style sheet.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import static org.junit.Assert.assertTrue;

import fr.m2m.resources.ILangManager;
import fr.m2m.resources.LangManager;
import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.presenter.controle.rapport.excel.ImpactEXCELParser;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Proxy;

import javax.imageio.ImageIO;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Application2;

public class ImpactRapportEXCELBuilderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // an application that only gives its languages (the report texts)
        final ILangManager langManager = new LangManager(null);
        // The proxy answers by method name alone: every getLangManager call gets the same manager,
        // and every other call gets null.
        GekkoUtil.initialize((Application2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { Application2.class },
                (proxy, method, args) -> "getLangManager".equals(method.getName()) ? langManager : null));
    }

    @Test
    public void aReportIsWrittenAsAWorkbookWithItsTexts() throws Exception {
        File icon = folder.newFile("icon.png");
        // A blank 16 by 16 PNG is written so that the icon URI points at a readable image.
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", icon);
        String html = "<html><body><div><h1>Weld report</h1><table><tr><td>Gain</td><td>42 dB</td></tr></table></div></body></html>";
        XSSFWorkbook workbook = ImpactRapportEXCELBuilder.buildSynchronEXCELReport(html, "", icon.toURI());
        ImpactRapportEXCELBuilder.saveEXCELReport(folder.getRoot().getPath(), "report.xlsx", workbook);

        StringBuilder texts = new StringBuilder();
        // The file is reopened from disk so that the check covers what saveEXCELReport wrote, not
        // the workbook in memory.
        try (XSSFWorkbook read = new XSSFWorkbook(new FileInputStream(new File(folder.getRoot(), "report.xlsx")))) {
            for (Sheet sheet : read) {
                for (Row row : sheet) {
                    for (Cell cell : row) {
                        // A bar follows each cell's text, which keeps the texts of neighbouring
                        // cells apart.
                        texts.append(cell.toString()).append('|');
                    }
                }
            }
        }
        // The joined text is the failure message, so every cell is shown when a phrase is missing.
        assertTrue(texts.toString(), texts.toString().contains("Weld report"));
        assertTrue(texts.toString(), texts.toString().contains("42 dB"));
    }

    @Test
    public void theWorkbookStylesComeFromTheStyleSheetOfTheReport() {
        String html = "<html><head><style type=\"text/css\">td { color: red; }</style></head><body></body></html>";
        ImpactEXCELParser parser = new ImpactEXCELParser(html, "", null, false);
        parser.parse(html);
        // The item style is expected to carry the td rule from the head's style element, even
        // though the body is empty.
        assertTrue(parser.stackItems.getItemStyle().style, parser.stackItems.getItemStyle().style.contains("color: red"));
    }
}
