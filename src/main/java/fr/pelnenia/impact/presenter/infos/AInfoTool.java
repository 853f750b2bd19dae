/*
 * Builds an HTML summary of a model node and caches it in a compute node. When that node computes,
 * it calls createResume, which does nothing while the owner component has no width. Otherwise
 * createResume lets a subclass write the body at the owner's width and wraps the result in a
 * styled HTML page. Subclasses implement listen by calling add for each node the summary reads;
 * those dependencies, positive-width resizes, updateI18n and forceRefresh all invalidate the
 * cached text. HTMLInfoBuilder appends table, text and header markup to a caller's buffer, and it
 * truncates or wraps text wider than a pixel limit.
 */
package fr.pelnenia.impact.presenter.infos;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.IFacade;
import fr.pelnenia.impact.core.Pojo;
import fr.pelnenia.impact.core.effect.ALoadThread;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.utils.IActivity;
import fr.pelnenia.impact.core.utils.IFontFactory;
import fr.pelnenia.impact.core.utils.tools.I18nSupport;
import fr.pelnenia.impact.gui.tools.ComponentAdapter;
import fr.pelnenia.impact.resources.FontManager;
import fr.pelnenia.impact.resources.ResourceService;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.jdesktop.beans.AbstractBean;

public abstract class AInfoTool<M extends INode<? extends P>, P extends Pojo> extends AbstractBean implements I18nSupport {

	public static final Color DARK_GREEN = new Color(34, 177, 76);

	private final M node;
	private final IActivity activity;
	/**
	 * Holds the HTML built by createResume and is registered with the activity. It is invalidated
	 * by its dependencies, by owner resizes, by updateI18n and by doClearCache.
	 */
	private final AComputeNode<StringBuffer> infoNode;
	private JComponent componentOwner;

	/**
	 * Only a resize to a positive width invalidates the summary, because at zero width
	 * createResume would just return the shared empty buffer.
	 */
	private class ComponentOwnerListener extends ComponentAdapter {

		@Override
		public void componentResized(ComponentEvent e) {
			super.componentResized(e);
			if (e.getComponent().getWidth() > 0)
				infoNode.invalidate();
		}

	}

	public AInfoTool(IActivity activity, M model, JComponent owner) {
		this.node = model;
		this.activity = activity;
		componentOwner= owner;
		infoNode = new AComputeNode<StringBuffer>(StringBuffer.class, activity) {

			@Override
			public StringBuffer computePropertyValue() {
				// This is an unchecked cast of the model's value to P. A null value is allowed and
				// is handled inside createResume.
				P value = (P) getModel().getValue();
				return createResume(value, componentOwner.getWidth());
			}
		};
		activity.addActivityUpdate(infoNode);
		owner.addComponentListener(new ComponentOwnerListener());
	}

	public IRONode<StringBuffer> getInfoNode() {
		return infoNode;
	}

	public final IFacade getFacade() {
		return GekkoUtil.getApplication().getImpactModelFacade();
	}

	public final void forceRefresh() {
		doClearCache();
	}

	public final void doClearCache() {
		infoNode.invalidate();
	}

	public final StringBuffer getBuffer() {
		return infoNode.getValue();
	}

	/**
	 * Subclasses call this from listen for each node the summary reads, which makes that node a
	 * dependency of infoNode.
	 */
	public final void add(IRONode<?> element) {
		listen(element);
	}

	public final void remove(IRONode<?> element) {
		removeListen(element);
	}

	/**
	 * Drops every dependency of infoNode, including those added through add, so the summary
	 * follows no node until add is called again.
	 */
	public final void removeAll() {
		infoNode.removeAllDependencies();
	}

	abstract public void listen();

	private final void listen(IRONode<?> node) {
		infoNode.addDependency(node);
	}

	private final void removeListen(IRONode<?> node) {
		infoNode.removeDependencies(node);
	}

	public final M getModel() {
		return node;
	}

	public IActivity getActivity() {
		return activity;
	}

	/**
	 * Called only with a non-null prop. widthInfo is the owner width when the compute node calls
	 * it, or 0 when createResume(P) is used.
	 */
	public abstract void createBodyResume(StringBuffer bf, P prop, int widthInfo);

	/**
	 * This buffer is shared by all instances and subclasses, so appending to a returned copy would
	 * change what every other zero-width call returns.
	 */
	private final static StringBuffer nullBuffer = new StringBuffer();

	/**
	 * Passes 0 as the body width but still returns nullBuffer while the owner has no width. With a
	 * visible owner, the body is built for width 0.
	 */
	public final StringBuffer createResume(P value) {
		return createResume(value, 0);
	}

	private final StringBuffer createResume(P value, int width) {
		// Checks the owner's own width, not the width argument, so an owner of width 0 yields the
		// shared empty buffer without HTML wrapping.
		if (componentOwner.getWidth() <= 0)
			return nullBuffer;

		StringBuffer sb = new StringBuffer();

		// A null source goes to the overridable hook, which writes nothing by default and so gives
		// an HTML page with an empty body.
		if (value == null) {
			createBodyResumeForNullSource(sb, width);
		} else {
			createBodyResume(sb, value, width);
		}
		return createHTMLContent(sb);
	}

	/**
	 * Remplit le contenu de l'info lorsque la source des données est null,
	 * à la place de {@link #createBodyResume(StringBuffer, Pojo, int)}.
	 * @param stringBuffer Contenu de l'info.
	 */
	public void createBodyResumeForNullSource (StringBuffer stringBuffer, int width){
		// By default, do nothing.
	}

	/**
	 * The stylesheet resource is read on every call and inlined into a style element, so each
	 * summary carries the full CSS.
	 */
	public static StringBuffer createHTMLContent(StringBuffer stringBuffer) {
		final StringBuffer htmlBuffer = new StringBuffer();
		htmlBuffer.append("<html>");
		htmlBuffer.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
		htmlBuffer.append("<head>");
		htmlBuffer.append("<style type=\"text/css\">");
		htmlBuffer.append(ResourceService.getDefault().getGUIResourceAsString("css/styleImpact.css"));
		htmlBuffer.append("</style>");
		htmlBuffer.append("</head>");
		htmlBuffer.append("<body>");
		htmlBuffer.append(stringBuffer);
		htmlBuffer.append("</body>");
		htmlBuffer.append("</html>");
		return htmlBuffer;
	}

	@Override
	public void updateI18n() {
		infoNode.invalidate();
	}


	/**
	 * Appends markup to the buffer given at construction and closes nothing by itself. Callers
	 * must pair startTable with finishTable, and pair each no-argument addRow or addFirstLevelRow
	 * with addEndRow; addRow with values closes its own row.
	 */
	public static class HTMLInfoBuilder {
		/*
		 * Default separator.
		 */
		public static String SEPARATOR = " ";

		/*
		 * Default width separator.
		 */
		public static final int WIDTH_SEPARATOR = 10;

		/*
		 * Small separator 
		 */
		public static final int WIDTH_SEPARATOR_SMALL = 2;

		/*
		 * Big separator 
		 */
		public static final int WIDTH_SEPARATOR_LARGE = 20;

		/**
		 * The pixel limit for measured text. Cells wider than this are truncated, and text spans
		 * wider than this are split into lines.
		 */
		public final int maxPixLength;
		private final StringBuffer bufferHtml;

		/**
		 * These metrics are static: they are taken once from the font factory that is current when
		 * the class loads, and later font changes do not reach them.
		 */
		private static final Font titleFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_TITLE_HTML);
		private static final FontMetrics titleFontMetrics = ALoadThread.createFontMetrics(titleFont);

		private static final Font textFont = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_TEXT_HTML);
		private static final FontMetrics textFontMetrics = ALoadThread.createFontMetrics(textFont);
		
		private static final Font textFontBold = FontManager.getSingleton().getCurrentFontFactory().getFontForType(IFontFactory.FontType.FONT_BOLD_HTML);
		private static final FontMetrics textFontBoldMetrics = ALoadThread.createFontMetrics(textFontBold);

		public HTMLInfoBuilder(StringBuffer bufferHtml, int maxPixLength) {
			this.bufferHtml = bufferHtml;
			this.maxPixLength = maxPixLength;
		}

		public static final int INDENT = 10;
		/**
		 * When true, each row opened afterwards starts with an empty cell INDENT pixels wide. The
		 * flag survives finishTable until startTable or setIndent changes it.
		 */
		private boolean indent;

		/*
		 * Begin a table inside the html builder.
		 */
		public void startTable() {
			startTable(null, false);
		}
		
		/*
		 * Begin a table inside the html builder.
		 * @param style CSS style to add to the table.
		 */
		public void startTable(String style, boolean indent) {
			String customStyle = (style == null || style.equalsIgnoreCase("")) ? "" : "style=\""+style+"\""; 
			bufferHtml.append("<table " + customStyle + " >");
			this.indent = indent;
		}

		/*
		 * Indent all next rows
		 */
		public void setIndent(boolean val) {
			this.indent = val;
		}

		/*
		 * End a table inside the html builder.
		 */
		public void finishTable() {
			bufferHtml.append("</table>");
		}

		/*
		 * Add a row of the first level with CSS class "pi"
		 */
		public void addFirstLevelRow() {
			// The metrics passed here only measure the empty indent cell, so the choice of font
			// does not change the row's markup.
			addRowWithClass("pi", textFontMetrics);
		}

		/*
		 * Add a row of the second level with CSS class "sub_information"
		 */
		public void addRow() {
			addRowWithClass("sub_information", textFontBoldMetrics);
		}

		/*
		 * Add a complete row in one argument.
		 */
		public void addRow(String ... values) {
			// Separator cells go only between values. Three values give value, separator, value,
			// separator, value; no values give an empty row, plus the indent cell if indent is
			// set.
			addRow();
			for(int cpt = 0; cpt < values.length; cpt++) {
				if (cpt > 0) {
					addColumnSeparator();
				}
				addColumn(values[cpt]);
			}
			addEndRow();
		}
		/*
		 * Add the end of a row
		 */
		public void addEndRow() {
			bufferHtml.append("</tr>");
		}

		/*
		 * Add a column
		 */
		public void addColumn(String entry, String addToDisplayLocation, String style, FontMetrics fontMetrics) {
			String customStyle = (style == null || style.equalsIgnoreCase("")) ? "" : "style=\""+style+"\""; 
			// Null is mapped to empty because string concatenation would otherwise write the word
			// null into the tag.
			addToDisplayLocation = addToDisplayLocation == null || addToDisplayLocation.equalsIgnoreCase("") ? "" : addToDisplayLocation;
			String stringToAdd = createNewContentIfNecessary(entry, fontMetrics);
			bufferHtml.append("<td " + addToDisplayLocation + " " + customStyle + ">" + stringToAdd + "</td>");
		}

		/*
		 * Add directly a statement into html builder
		 */
		public void directStatement(String statement) {
			bufferHtml.append(statement);
		}

		/*
		 * Add a column with specific colspan
		 */
		public void addColumn(String entry, int colspan) {
			addColumn(entry, "colspan=\"" + colspan + "\"", "", textFontMetrics);
		}

		/*
		 * Add a column with specific alignment
		 */
		public void addColumn(String entry, HTMLInfoAlign align) {
			addColumn(entry, "align=\"" + align.name().toLowerCase() + "\"", "", textFontMetrics);
		}

		/*
		 * Add a column
		 */
		public void addColumn(String entry) {
			addColumn(entry, "", "", textFontMetrics);
		}

		/*
		 * Add a column with a text color
		 */
		public void addColumn(String entry, Color color) {
			// Each channel becomes two lowercase hex digits, so DARK_GREEN (34, 177, 76) gives
			// #22b14c.
			String colorToAdd = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
			String style = " color:" + colorToAdd + ";";
			addColumn(entry, "", style, textFontMetrics);
		}

		/*
		 * Add a separator column
		 */
		public void addColumnSeparator() {
			addColumn(SEPARATOR, null, "text-align: right; width:"+WIDTH_SEPARATOR+"px", textFontMetrics);
		}

		/*
		 * Add a small separator column
		 */
		public void addColumnSeparatorSmall() {
			addColumn(SEPARATOR, null, "text-align: right; width:"+WIDTH_SEPARATOR_SMALL+"px", textFontMetrics);
		}

		/*
		 * Add a big separator column
		 */
		public void addColumnSeparatorLarge() {
			addColumn(SEPARATOR, null, "text-align: right; width:"+WIDTH_SEPARATOR_LARGE+"px", textFontMetrics);
		}


		/*
		 * Add a PIV column
		 */
		public void addPIVColumn(String entry) {
			addColumn(entry, "class=\"piv\"", null, titleFontMetrics);
		}

		/*
		 * Add a PIV column with specific colspan
		 */
		public void addPIVColumn(String entry, int colspan) {
			addColumn(entry, "class=\"piv\" colspan=\"" + colspan + "\"", null, titleFontMetrics);
		}

		/*
		 * Add a PI string
		 */
		public void addPIText(String entry) {
			addTextWithClass(entry, "pi", titleFontMetrics);
		}

		/*
		 * Add a PIV string
		 */
		public void addPIVText(String entry) {
			addTextWithClass(entry, "piv", titleFontMetrics);
		}

		/*
		 * Add a PIV string
		 */
		public void addPIVText(String entry, Color color) {
			addTextWithClass(entry, "piv", color, titleFontMetrics);
		}

		/*
		 * Add a PIV string with indentation
		 */
		public void addPIVIndentText(String entry) {
			addTextWithClass(entry, "pivIndent", titleFontMetrics);
		}

		/*
		 * Add a title
		 */
		public void addTitleText(String entry) {
			addTextWithClass(entry, "title", titleFontMetrics);
		}

		/*
		 * Add a break.
		 */
		public void addBreak() {
			bufferHtml.append("<br />");
		}

		/*
		 * Add a sub information string
		 */
		public void addText(String entry) {
			addTextWithClass(entry, "sub_information", textFontBoldMetrics);
		}

		/*
		 * Add a sub information string
		 */
		public void addText(String entry, Color color) {
			addTextWithClass(entry, "sub_information", color, textFontBoldMetrics);
		}

		/*
		 * Add a bold string
		 */
		public void addBoldText(String entry) {
			addTextWithClass(entry, "sub_information_bold", textFontBoldMetrics);
		}

		/*
		 * Add a paragraph
		 */
		public void addParagraph(String paragraph) {
			// Paragraphs and headers are appended as given, with no width measurement, truncation
			// or wrapping.
			bufferHtml.append("<p>"+paragraph+"</p>");
		}

		/*
		 * Add a H1 header
		 */
		public void addH1(String header) {
			bufferHtml.append("<h1>"+header+"</h1>");
		}

		/*
		 * Add a H2 header
		 */
		public void addH2(String header) {
			bufferHtml.append("<h2>"+header+"</h2>");
		}

		/*
		 * Add a H2 header
		 */
		public void addH2(String part1, String part2) {
			addHxWithTitles(part1, part2, "h2");
		}
		/*
		 * Add a H3 header
		 */
		public void addH3(String header) {
			bufferHtml.append("<h3>"+header+"</h3>");
		}

		/*
		 * Add a H3 header
		 */
		public void addH3(String part1, String part2) {
			addHxWithTitles(part1, part2, "h3");
		}

		/*
		 * Add object line separator
		 */
		public void addSeparatorHorizontalLine() {
			bufferHtml.append("<hr>");
		}

		/*
		 * Add object line separator
		 */
		public void addSeparatorHorizontalLine(int percentWidth) {
			// %% emits a literal percent sign, so 50 gives <hr width="50%">.
			bufferHtml.append(String.format("<hr width=\"%d%%\">", percentWidth));
		}

		/**
		 * Measures input with the given metrics after dropping any SEPARATOR occurrence that
		 * begins with '&' and ends before the last character. It then reports whether the result
		 * is wider than maxPixLength.
		 */
		private boolean hasOverFlow(String input, FontMetrics fontMetrics){
			String value2Eval = "";
			int idx2Eval = 0;
			while(idx2Eval < input.length()){
				if (	idx2Eval < input.length() - SEPARATOR.length() 
						&& input.charAt(idx2Eval) == '&' 
						&& input.substring(idx2Eval, idx2Eval+SEPARATOR.length()).equals(SEPARATOR)){
					
					idx2Eval += SEPARATOR.length();
				}else {
					value2Eval += input.charAt(idx2Eval);
					idx2Eval++;
				}
			}
			return fontMetrics.stringWidth(value2Eval)> maxPixLength;
		}

		/**
		 * Overflowing text is cut and followed by "...": inputs of 21 characters or more keep
		 * their first 20, and shorter ones keep all but their last character. Null passes through
		 * unchanged.
		 */
		public String createNewContentIfNecessary(String input,FontMetrics fontMetrics) {
			return input != null ? (hasOverFlow(input,fontMetrics) ? input.subSequence(0, 
					20 > input.length() - 1 ? input.length() - 1 : 20) + "..." : input) : null;
		}

		/**
		 * Splits greedily: characters join the current chunk while its measured width stays under
		 * maxPixLength, and each chunk is written as a span followed by a line break. With 8 px
		 * characters and a 100 px limit, chunks hold 12 characters, so 30 characters give chunks
		 * of 12, 12 and 6. Returns false and writes nothing when the input does not overflow.
		 */
		private boolean handleInsufficientLineNumber(String input, String cssClassToAdd,FontMetrics fontMetrics) {
			if(hasOverFlow(input,fontMetrics)){
				String classToAdd = "";
				int idxString = 0;
				List<String> spanToAdd = new ArrayList<String>();
				if(cssClassToAdd != null && !cssClassToAdd.equals(""))
					classToAdd = "class=\""+cssClassToAdd+"\"";
				while(idxString < input.length()){
					String currentSpan = "";
					while (idxString < input.length()){
						if (	idxString < input.length() - SEPARATOR.length() 
								&& input.charAt(idxString) == '&' 
								&& input.substring(idxString, idxString+SEPARATOR.length()).equals(SEPARATOR)){

							continue;
						}else {
							String pre = currentSpan + input.charAt(idxString);
							if (fontMetrics.stringWidth(pre) < maxPixLength){
								currentSpan = pre;
								idxString++;
							}else break;
						}
					}
					// A single character already wider than the limit still forms a one-character
					// chunk, so the outer loop always advances.
					if (currentSpan.isEmpty() && idxString < input.length())
						currentSpan += input.charAt(idxString++);
					spanToAdd.add(currentSpan);
				}
				for (String s : spanToAdd)
					if (!s.isEmpty()) bufferHtml.append("<span " + classToAdd + ">" + s + "</span> <br />");
				return true;
			}return false;
		}

		private void addTextWithClass(String bufferHtmlToAdd, String cssClassToAdd, FontMetrics fontMetrics){
			// When this returns true the wrapped output has already been written, so the single
			// span is written only for text that fits.
			if(!handleInsufficientLineNumber(bufferHtmlToAdd, cssClassToAdd,fontMetrics)){
				String classToAdd = "";
				if(cssClassToAdd != null && !cssClassToAdd.equals(""))
					classToAdd = "class=\""+cssClassToAdd+"\"";
				bufferHtml.append("<span " + classToAdd + ">" + bufferHtmlToAdd + "</span>");
			}
		}

		private void addTextWithClass(String bufferHtmlToAdd, String cssClassToAdd, Color color, FontMetrics fontMetrics){
			if(!handleInsufficientLineNumber(bufferHtmlToAdd, cssClassToAdd,fontMetrics)){
				String classToAdd = "";
				if(cssClassToAdd != null && !cssClassToAdd.equals(""))
					classToAdd = "class=\""+cssClassToAdd+"\"";
				String colorToAdd = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
				// The inline color style follows the class attribute in the same span tag. Wrapped
				// text gets the class but not the color.
				String style = " style=\" color:" + colorToAdd + ";\"";
				classToAdd += style;
				bufferHtml.append("<span " + classToAdd + ">" + bufferHtmlToAdd + "</span>");
			}
		}

		private void addRowWithClass(String cssClassToAdd, FontMetrics fontMetrics) {
			// The row is left open: an indent cell is written first when indent is set, and
			// callers then add cells and call addEndRow.
			bufferHtml.append("<tr class=\""+cssClassToAdd+"\">");
			if (indent)
				addColumn("", "width=\""+INDENT+"px\"", "", fontMetrics);
		}

		private void addHxWithTitles(String part1, String part2, String hx) {
			bufferHtml.append("<"+hx+"><span class=\"title1\"/>"+part1 + "</span> <span class=\"title2\">"+part2+"</"+hx+">");
		}

		public static enum HTMLInfoAlign{
			LEFT,RIGHT,CENTER;
		}
	}

}
