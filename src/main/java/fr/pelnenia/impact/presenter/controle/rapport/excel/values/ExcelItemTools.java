/*
 * Shared helpers for the Excel report items: logging gated by flags, error reporting that can mark
 * a parsed sub-line as failed, building a path through the parent chain, and a debug mode that
 * draws a coloured box around each item. Each print method checks a static flag on
 * ImpactRapportEXCELBuilder before writing. All output funnels through print, which writes on the
 * Swing event thread with flushes around it, so lines sent to the two streams keep their order.
 */
package fr.pelnenia.impact.presenter.controle.rapport.excel.values;

import fr.pelnenia.impact.presenter.controle.rapport.ImpactRapportEXCELBuilder;
import fr.pelnenia.impact.presenter.controle.rapport.excel.declare.IExcelExporterDecoratorAny;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.AnalyseSubLine;
import fr.pelnenia.impact.presenter.controle.rapport.excel.parser.ParserTypeLine;
import fr.pelnenia.impact.presenter.controle.rapport.excel.util.ExcelExporterDecoratorContext;
import fr.pelnenia.impact.presenter.controle.rapport.excel.values.declare.IExcelItem;

import java.io.PrintStream;

import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.IndexedColors;

public class ExcelItemTools {

	public static void printStep(String mess) {

		// Steps, info, warnings and errors each have their own flag. Steps and info go to standard
		// output, warnings and errors to standard error.
		if (ImpactRapportEXCELBuilder.showExcelParserStep == false) {
			return;
		}

		print(System.out, "   Step - " + mess);
	}

	public static void printMessage(String mess) {

		if (ImpactRapportEXCELBuilder.showExcelParserInfo == false) {
			return;
		}

		print(System.out, "   Info - " + mess);
	}

	public static void printWarning(String mess) {

		if (ImpactRapportEXCELBuilder.showExcelParserWarning == false) {
			return;
		}

		print(System.err, "Warning - " + mess);
	}

	public static void printError(String mess) {

		if (ImpactRapportEXCELBuilder.showExcelParserError == false) {
			return;
		}

		print(System.err, "  Error - " + mess);
	}

	/**
	 * Adds a parser prefix and passes through the error flag, so turning error output off also
	 * silences exception summaries.
	 */
	public static void setError(String mess) {

		printError("Parser EXCEL Error : " + mess);
	}

	public static void setException(String mess) {

		setError(mess + " - (EXCEPTION)");
	}

	/**
	 * The stack trace is printed regardless of the flags. Only the summary line is gated.
	 */
	public static void setException(Exception e) {

		e.printStackTrace(System.err);
		setError(e.getMessage() + " - (EXCEPTION)");
	}

	/**
	 * Logs the message and flags the sub-line as an error. It returns the same object so a caller
	 * can return it in one step.
	 */
	public static AnalyseSubLine setError(AnalyseSubLine subLine, String mess) {
		setError(mess);

		subLine.setType(ParserTypeLine.Error);

		return subLine;
	}

	/**
	 * When tracing is enabled, prints a dot line for each traced item as a progress marker.
	 */
	public static void checkTrace(IExcelItem item) {

		if (ImpactRapportEXCELBuilder.showExcelItemTrace == false) {
			return;
		}

		if (item.isTraced()) {
			print(System.out, ".");
		}
	}

	/**
	 * Walks up through the parents, prepending each tag name. Example: a "cell" under "column"
	 * under "table" with separator "/" gives "table/column/cell".
	 */
	public static String getPath(IExcelItem item, String separator) {

		StringBuilder path = new StringBuilder();

		path.append(item.getTagName());

		while (item.getItemParent() != null) {
			item = item.getItemParent();
			path.insert(0, separator);
			path.insert(0, item.getTagName());

		}

		return path.toString();

	}

	/**
	 * Both streams are flushed before, inside and after the write, and invokeAndWait blocks until
	 * the event thread has printed. Any failure to dispatch is caught and its stack trace printed,
	 * including the Error Swing throws when invokeAndWait is called from the event thread itself.
	 */
	public static void print(final PrintStream stream, final String mess) {

		System.out.flush();
		System.err.flush();
		try {
			SwingUtilities.invokeAndWait(new Runnable() { // runs on the
				// event-dispatching
				// thread.
				@Override
				public void run() {
					System.out.flush();
					System.err.flush();
					stream.println(mess);
					System.out.flush();
					System.err.flush();
				}
			});
		} catch (Exception | Error e) {
			e.printStackTrace(System.err);
		}

		System.out.flush();
		System.err.flush();
	}

	/**
	 * Colours by nesting depth for the debug boxes, read by getIndexedColorsDebug.
	 */
	private static IndexedColors debugBoxBlockColor[] = { //
			IndexedColors.DARK_BLUE, //
			IndexedColors.MAROON, //
			IndexedColors.TURQUOISE, //
			IndexedColors.VIOLET, //
			IndexedColors.YELLOW1, //
			IndexedColors.PINK1, //
	};

	private static IndexedColors debugBoxBlockColor2[] = { //
			IndexedColors.BLACK1, //
			IndexedColors.WHITE1, //
			IndexedColors.RED1, //
			IndexedColors.BRIGHT_GREEN1, //
			IndexedColors.BLUE1, //
			IndexedColors.YELLOW1, //
			IndexedColors.PINK1, //
			IndexedColors.TURQUOISE1, //

			IndexedColors.BLACK, //
			IndexedColors.WHITE, //
			IndexedColors.RED, //
			IndexedColors.BRIGHT_GREEN, //
			IndexedColors.BLUE, //
			IndexedColors.YELLOW, //
			IndexedColors.PINK, //
			IndexedColors.TURQUOISE, //
			IndexedColors.DARK_RED, //
			IndexedColors.GREEN, //

			IndexedColors.DARK_BLUE, //
			IndexedColors.DARK_YELLOW, //
			IndexedColors.VIOLET, //
			IndexedColors.TEAL, //
			IndexedColors.GREY_25_PERCENT, //
			IndexedColors.GREY_50_PERCENT, //
			IndexedColors.CORNFLOWER_BLUE, //
			IndexedColors.MAROON, //
			IndexedColors.LEMON_CHIFFON, //
			IndexedColors.LIGHT_TURQUOISE1, //

			IndexedColors.ORCHID, //
			IndexedColors.CORAL, //
			IndexedColors.ROYAL_BLUE, //
			IndexedColors.LIGHT_CORNFLOWER_BLUE, //
			IndexedColors.SKY_BLUE, //
			IndexedColors.LIGHT_TURQUOISE, //
			IndexedColors.LIGHT_GREEN, //
			IndexedColors.LIGHT_YELLOW, //
			IndexedColors.PALE_BLUE, //
			IndexedColors.ROSE, //

			IndexedColors.LAVENDER, //
			IndexedColors.TAN, //
			IndexedColors.LIGHT_BLUE, //
			IndexedColors.AQUA, //
			IndexedColors.LIME, //
			IndexedColors.GOLD, //
			IndexedColors.LIGHT_ORANGE, //
			IndexedColors.ORANGE, //
			IndexedColors.BLUE_GREY, //
			IndexedColors.GREY_40_PERCENT, //

			IndexedColors.DARK_TEAL, //
			IndexedColors.SEA_GREEN, //
			IndexedColors.DARK_GREEN, //
			IndexedColors.OLIVE_GREEN, //
			IndexedColors.BROWN, //
			IndexedColors.PLUM, //
			IndexedColors.INDIGO, //
			IndexedColors.GREY_80_PERCENT, //
	};

	/**
	 * The item's depth indexes the six colours, so depth 2 gives TURQUOISE. Depth 6 or deeper
	 * falls back to INDIGO.
	 */
	public static IndexedColors getIndexedColorsDebug(IExcelItem item) {

		int index = item.getDepthIndex();

		if (index >= debugBoxBlockColor.length) {
			return IndexedColors.INDIGO;
		}

		return debugBoxBlockColor[index];
	}

	/**
	 * With block debugging off, the item is returned untouched. Otherwise a decorator is attached
	 * that, when invoked, outlines the item with thin borders and fills it with its depth colour.
	 * Returning the item lets the call wrap a creation expression.
	 */
	public static IExcelItem debugItemBlock(final IExcelItem item) {

		if (ImpactRapportEXCELBuilder.showExcelItemBlock == false) {
			return item;
		}

		if (item != null) {
			item.addDecorator(new IExcelExporterDecoratorAny() {

				@Override
				public void decor(ExcelExporterDecoratorContext context) {

					try {

						IExcelItem item = context.getItem();

						IndexedColors color = getIndexedColorsDebug(item);

						ExcelItemContainerTools.makeBox(item, BorderStyle.THIN, context.getExporter());
						ExcelItemContainerTools.makeColor(item, //
								color, //
								color, //
								context.getExporter());

					} catch (Exception e) {

						// A failure while drawing only logs a warning with the item's full name,
						// so debug drawing does not abort the decoration.
						printWarning("debug item fail : " + item.getNameFull());
					}
				}
			});
		}

		return item;
	}
}
