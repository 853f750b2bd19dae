package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.check.ConditionUtil;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;

/**
 * This Helper allows to build HTML content for reports.
 * With this helper, we can generate
 * - the header,
 * - blocks (following a hierarchical structure like html)
 * - sections (to allow to add long text)
 * - headers
 * - images
 * - tables
 * - text
 * - ...
 */
public class ImpactHTMLBuilder {

    /**
     * ImpactReport - Special Characters association table.
     */
    private static final Map<Character, String> SPECIAL_CHARACTERS;

    /**
     * Compiled pattern for entities.
     */
    private static final Pattern ENTITY_PATTERN = Pattern.compile("&\\S*;");


    /**
     * Logos are limited to a quarter of 1024x768, so at most 256x192 pixels.
     */
    private static final int LogoRatio = 4;

    private static final int LogoMaxWidth = 1024 / LogoRatio;

    private static final int LogoMaxHeight = 768 / LogoRatio;

    /**
     * The generated report content.
     */
    private String generatedContent = "";

    /**
     * The current number of tab when printing the generated
     * content. This is used to indent the generated html code
     * for easier visualization.
     */
    private int numTab = 0;


    static {
	// Build the special characters table.
	Map<Character, String> tempMap = new HashMap<>();
	// Accented letters and symbols are stored as numeric entities, so the output does not depend
	// on the encoding of the reader.
	tempMap.put('\u00e0', "&#224;");
	tempMap.put('\u00e2', "&#226;");
	tempMap.put('\u00e8', "&#232;");
	tempMap.put('\u00e9', "&#233;");
	tempMap.put('\u00ea', "&#234;");
	tempMap.put('\u00eb', "&#235;");
	tempMap.put('\u00f4', "&#244;");
	tempMap.put('\u00f9', "&#249;");
	tempMap.put('\u00fb', "&#251;");

	tempMap.put('\u00ef', "&#239;");
	tempMap.put('\u00b5', "&#181;");

	tempMap.put('\u00e7', "&#231;");

	// Markup characters '&', the double quote, '<' and '>' are escaped, so text is never read as
	// markup.
	tempMap.put('&',  "&#38;");
	tempMap.put('\"', "&#34;");
	tempMap.put('<',  "&#60;");
	tempMap.put('>',  "&#62;");

	tempMap.put('\u00a9', "&#169;");
	tempMap.put('\u0394', "&#916;");
	tempMap.put('\u03a3', "&#931;");

	SPECIAL_CHARACTERS = Collections.unmodifiableMap(tempMap);
    }




    //----------------------------------------------------------------------
    //      CONSTRUCTORS
    //----------------------------------------------------------------------

    /**
     * Default constructor.
     * The content is empty and xml compatibility is not set.
     */
    public ImpactHTMLBuilder() {

    }

    /**
     * Constructor with xml compatibility info.
     * @param addXmlCompatibility - true to add xml compatibility at the
     * beginning of the content.
     */
    public ImpactHTMLBuilder(final boolean addXmlCompatibility) {
	// The XML declaration is written only here, so it stays first in the content as long as reset
	// is not called.
	if (addXmlCompatibility) {
	    this.addXmlCompatibility();
	}
    }


    /**
     * Get the generated content.
     * @return the generated report.
     */
    public String getGeneratedContent() {
	return generatedContent;
    }

    /**
     * Resets the builder content.
     */
    public void reset() {
	// Reset also drops any XML declaration added by the constructor.
	generatedContent = "";
	numTab = 0;
    }

    /**
     * Adds xml compatibility on the top
     * of the generated report.
     */
    private void addXmlCompatibility() {
	generatedContent += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    }

    /**
     * Generates a string containing the information about
     * spacing. This allows html code to be more understandable
     * when printing to file (not blocks with increasing indentation).
     * @return the string containing spacing characters.
     */
    private String generateCurrentTab() {
	// Indentation grows with each open section; numTab must never go negative, or no tabs are
	// produced and the nesting in the output is no longer readable.
	String result = "";
	for (int i = 0; i < numTab; i++) {
	    result += "\t";
	}
	return result;
    }


    /**
     * Adds section to the content designed by the parameter.
     * @param cssContent - the CSS content to append.
     */
    public final void applyCSSContent(final String cssContent) {
	// The head block uses fixed tabs inside and does not change numTab, so it is meant to be
	// called just after openHTML.
	generatedContent += generateCurrentTab() +
		"<head>\n" +
		"\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n" +
		"\t\t<style type=\"text/css\">\n" +
		cssContent +
		"\t\t</style>\n" +
		"\t</head>\n";
    }

    /**
     * Adds a new line.
     */
    public final void addLine() {
	generatedContent += "\n";
    }



    /**
     * Adds comment section
     * This will also insert tabulation to ease reading.
     * The comment is converted to html string.
     * @param comment - the comment.
     * @throws IllegalArgumentException - comment is null.
     */
    public final void addComment(final String comment) {
	if (comment == null) {
	    throw new IllegalArgumentException("comment can't be null.");
	} else {
	    generatedContent += generateCurrentTab() +
		    "<!-- " + convertToUTF8String(comment) + " -->\n";

	}
    }


    //----------------------------------------------------------------------
    //      HTML section
    //----------------------------------------------------------------------

    /**
     * Opens HTML section.
     * This will also insert tabulation to ease reading.
     */
    public final void openHTML() {
	generatedContent += generateCurrentTab() +
		"<html>\n";
	numTab++;
    }


    /**
     * Closes HTML section.
     * This will also remove tabulation to ease reading.
     */
    public final void closeHTML() {
	// The depth is decreased before writing so the closing tag lines up with its opening tag;
	// every close must match exactly one open.
	numTab--;
	generatedContent += generateCurrentTab() +
		"</html>\n";
    }

    //----------------------------------------------------------------------
    //      Body section
    //----------------------------------------------------------------------

    /**
     * Opens Body section.
     * This will also insert tabulation to ease reading.
     */
    public final void openBody() {
	generatedContent += generateCurrentTab() +
		"<body>\n";
	numTab++;
    }


    /**
     * Closes Body section.
     * This will also remove tabulation to ease reading.
     */
    public final void closeBody() {
	numTab--;
	generatedContent += generateCurrentTab() +
		"</body>\n";
    }



    //---- Div section

    /**
     * Begins Div section.
     * This will also insert tabulation to ease reading.
     */
    public final void beginDivSection() {
	// A null class yields a bare div tag without a class attribute.
	beginDivSection(null);
    }

    /**
     * Begins Div section with class CSS.
     * This will also insert tabulation to ease reading.
     * @param cssClass - the CSS class to apply (null if no class).
     */
    public final void beginDivSection(final String cssClass) {
	beginTagWithClassSection("div", cssClass);
    }

    /**
     * Begins a hidden Div section with class CSS.
     * This will also insert tabulation to ease reading.
     * @param cssClass - the CSS class to apply (null if no class).
     */
    public final void beginHiddenDivSection(final String cssClass) {
	beginTagWithHiddenClassSection("div", cssClass, true);
    }

    /**
     * Ends Div section.
     * This will also remove tabulation to ease reading.
     */
    public final void endDivSection() {
	numTab--;
	generatedContent += generateCurrentTab() +
		"</div>\n";
    }

    /**
     * Adds Div section with text.
     * @param cssClass - the CSS class to insert (can be null).
     * @param text - the text of the section.
     */
    public final void addDivSection(final String cssClass, final String text) {
	if (text == null) {
	    throw new IllegalArgumentException("text can't be null.");
	} else {
	    addTagWithTextSection("div", cssClass, text);
	}
    }



    //---- Span section

    /**
     * Begins Span section.
     * This will also insert tabulation to ease reading.
     * @param cssClass - the CSS class to insert.
     */
    public final void beginSpanSection(final String cssClass) {
	beginTagWithClassSection("span", cssClass);
    }

    /**
     * Ends Span section.
     * This will also remove tabulation to ease reading.
     */
    public final void endSpanSection() {
	numTab--;
	generatedContent += generateCurrentTab() +
		"</span>\n";
    }

    /**
     * Adds Span section with text.
     * This is a one line span section.
     * @param cssClass - the CSS class to insert.
     * @param text - the text of the section.
     */
    public final void addSpanSection(final String cssClass, final String text) {
	if (text == null) {
	    throw new IllegalArgumentException("text can't be null.");
	} else {
	    addTagWithTextSection("span", cssClass, text);
	}
    }

    /**
     * Adds multiple sections with text.
     * Span section are added in the same line.
     * @param arrayClassIdAndText - pairs of classId, text
     */
    public final void addSpanSections(final String... arrayClassIdAndText) {
	if (arrayClassIdAndText == null) {
	    throw new IllegalArgumentException("arrayClassIdAndText can't be null.");
	}
	// The length test can only fail on zero, since an array length is never negative.
	if (arrayClassIdAndText.length <= 0) {
	    throw new IllegalArgumentException("At least one span should have been defined.");
	}
	// An odd count would leave a class id without its text, so pairs are enforced.
	if (arrayClassIdAndText.length % 2 != 0) {
	    throw new IllegalArgumentException("The arguments are pairs of (classId, text). You must define a pair count of arguments.");
	}

	ConditionUtil.checkDoNotContainNullValue(arrayClassIdAndText, "arrayClassIdAndText");

	// All spans share one indented line, closed by a single newline after the loop.
	generatedContent += generateCurrentTab();
	int numberOfPairs = arrayClassIdAndText.length / 2;
	for (int i = 0; i < numberOfPairs; i++) {
	    int indexClassId = 2 * i + 0;
	    int indexText    = 2 * i + 1;
	    String classId = arrayClassIdAndText[indexClassId];
	    String text = arrayClassIdAndText[indexText];
	    generatedContent += genTagWithTextSection("span", classId, text);
	}
	generatedContent += "\n";
    }


    //---- Table section

    /**
     * Begins Table section.
     * This will also insert tabulation to ease reading.
     */
    public final void beginTable() {
	generatedContent += generateCurrentTab() +
		"<table>\n";
	numTab++;
    }

    /**
     * Begins Table section with a cssClass.
     * This will also insert tabulation to ease reading.
     * @param cssClass - the CSS class.
     */
    public final void beginTable(final String cssClass) {
	// The class is written without escaping and a null class gives the literal text null, unlike
	// beginDivSection.
	generatedContent += generateCurrentTab() +
		"<table class=" + "\"" + cssClass + "\"" + ">\n";
	numTab++;
    }

    /**
     * Ends Table section.
     * This will also remove tabulation to ease reading.
     */
    public final void endTable() {
	numTab--;
	generatedContent += generateCurrentTab() +
		"</table>\n";
    }

    /**
     * Begins Table line section.
     * This will also insert tabulation to ease reading.
     */
    public final void beginTableLine() {
	generatedContent += generateCurrentTab() +
		"<tr>\n";
	numTab++;
    }

    /**
     * Ends Table line section.
     * This will also remove tabulation to ease reading.
     */
    public final void endTableLine() {
	// An extra newline before the closing tag puts it on its own line after inline cell content.
	numTab--;
	generatedContent += "\n";
	generatedContent += generateCurrentTab() +
		"</tr>\n";
    }



    //---- h1 tags section

    /**
     * Begins h1 tag section.
     * This allows to fill section between
     * {@code<h1>} and {@code</h1>}
     * This will also insert tabulation to ease reading.
     */
    public final void beginH1() {
	generatedContent += generateCurrentTab() +
		"<h1>\n";
	numTab++;
    }

    /**
     * Ends h1 tag section.
     * This will also remove tabulation to ease reading.
     */
    public final void endH1() {
	numTab--;
	generatedContent += generateCurrentTab() +
		"</h1>\n";
    }

    /**
     * Adds title with h1 level.
     * @param title - the title content
     */
    public final void addH1Title(final String title) {
	// A null title throws NullPointerException in the conversion, with no explicit check here.
	generatedContent += generateCurrentTab() +
		"<h1>" + convertToUTF8String(title) + "</h1>\n";
    }




    //---- th section

    /**
     * Begins th section.
     */
    public final void beginTableColumnHeader() {
	// Header and data cells do not change numTab, so their content is indented at the same level
	// as the tags.
	generatedContent += generateCurrentTab() +
		"<th>\n";
    }

    /**
     * Ends th section.
     */
    public final void endTableColumnHeader() {
	generatedContent += generateCurrentTab() +
		"</th>\n";
    }




    //---- td section

    /**
     * Begins td section.
     */
    public final void beginTableColumn() {
	generatedContent += generateCurrentTab() +
		"<td>\n";
    }

    /**
     * Begins td section.
     * @param align - the align attribute.
     */
    public final void beginTableColumn(final String align) {
	generatedContent += generateCurrentTab() +
		"<td align = \"" + align + "\">\n";
    }


    /**
     * Ends td section.
     */
    public final void endTableColumn() {
	generatedContent += generateCurrentTab() +
		"</td>\n";
    }






    //---- List section

    /**
     * Begins list section.
     * This will also insert tabulation to ease reading.
     */
    public final void beginList() {
	generatedContent += generateCurrentTab() +
		"<ul>\n";
	numTab++;
    }

    /**
     * Ends list section.
     * This will also remove tabulation to ease reading.
     */
    public final void endList() {
	numTab--;
	generatedContent += generateCurrentTab() +
		"</ul>\n";
    }

    /**
     * Begins list entry section.
     * This will also indent their content
     * with tabulation to ease reading.
     */
    public final void beginListEntry() {
	generatedContent += generateCurrentTab() +
		"<li>\n";
	numTab++;
    }

    /**
     * Ends list entry section.
     * This will also remove tabulation to ease reading.
     */
    public final void endListEntry() {
	numTab--;
	generatedContent += generateCurrentTab() +
		"</li>\n";
    }





    //----------------------------------------------------------------------
    //      Specific sections
    //----------------------------------------------------------------------


    /**
     * Adds text.
     * We can add simple text content with this
     * item. The text content is converted to html string.
     * @param text - the text to insert
     * @throws IllegalArgumentException - text if null.
     */
    public final void addText(final String text) {
	if (text == null) {
	    throw new IllegalArgumentException("text can't be null.");
	} else {
	    generatedContent += generateCurrentTab() +
		    convertToUTF8String(text) + "\n";
	}
    }

    /**
     * Adds image to the content.
     * The path is converted to html string.
     * @param path - path of the image
     */
    public final void addImage(final String path) {
	generatedContent += generateCurrentTab() +
		"<img src =\"" + convertToUTF8String(path) + "\"></img>\n";
    }


    /**
     * Adds image to the content.
     * The image URI is converted in URL.
     * We compute the image size and we ensure that it fits into the corresponding
     * html box. The image will be resize if needed.</br>
     * The image is put in a blockLogo div section.
     * @param uri - the URI of the image.
     */
    public final void addLogo(final URI uri) {
	this.beginDivSection("blockLogo");

	// Default tag without size, used whenever the image cannot be read or already fits.
	String imageTag = String.format("<img src=\"%s\"></img>\n", uri.toString());
	try {
	    ImageIcon img = new ImageIcon(uri.toURL());
	    int width = img.getIconWidth();
	    int height = img.getIconHeight();
	    // If any dimension is too big we need to resize the image otherwise
	    // it will fail to fill the HTMLBox.
	    if (width > LogoMaxWidth || height > LogoMaxHeight) {
		// The larger ratio wins so both sides fit while keeping the aspect ratio; for example
		// 512x192 gives max(2, 1) = 2 and is resized to 256x96.
		double reductionFactor = Math.max((double)width / (double)LogoMaxWidth,
			(double)height / (double)LogoMaxHeight);
		// intValue truncates, so the resized size may be one pixel below the limit.
		int widthResized = Double.valueOf((double)width / reductionFactor).intValue();
		int heightResized = Double.valueOf((double)height / reductionFactor).intValue();
		imageTag = String.format("<img src=\"%s\" width=\"%d\" height=\"%d\"></img>\n",
			uri.toString(), widthResized, heightResized);
	    }
	} catch (Exception e) {
	    // On failure the image tag is kept without size.
	    e.printStackTrace();
	}
	// The tag is added without indentation, directly after the div opening line.
	generatedContent += imageTag;

	this.endDivSection();
    }




    //----------------------------------------------------------------------
    //      Generic sections
    //----------------------------------------------------------------------

    /**
     * Begins a tag with a class section.
     * The class of the tag is the {@code classId} parameter.<br/>
     * The content of the tag begins in a new line.
     * Please note that it doesn't close the tag.
     * @param tag - the tag.
     * @param classId - the CSS class id
     */
    private void beginTagWithClassSection(final String tag, final String classId) {
	beginTagWithHiddenClassSection(tag, classId, false);
    }

    /**
     * Begins a tag class section.
     * The tag is hidden if {@code hidden} is true.
     * The class of the tag is the {@code classId} parameter.<br/>
     * The content of the tag begins in a new line.
     * Please note that it doesn't close the tag.
     * @param tag - the tag.
     * @param classId - the CSS class id
     * @param hidden - true if the tag should be hidden.
     */
    private void beginTagWithHiddenClassSection(final String tag, final String classId, final boolean hidden) {
	generatedContent += generateCurrentTab();
	// A null or empty class id leaves out the class attribute entirely.
	if (classId == null || classId.isEmpty()) {
	    if (hidden) {
		generatedContent += "<" + tag + " hidden"  +  ">"  + "\n";
	    } else {
		generatedContent += "<" + tag + ">"  + "\n";
	    }
	} else {
	    if (hidden) {
		generatedContent += "<" + tag + " class=" + "\"" + classId + "\"" + " hidden"  + ">"  + "\n";
	    } else {
		generatedContent += "<" + tag + " class=" + "\"" + classId + "\"" + ">"  + "\n";
	    }
	}
	// Every begin raises the depth by one and must be matched by the matching end call.
	numTab++;
    }




    /**
     * Adds a tag section with a text content.
     * It creates a one line tag.
     * Example of usage:
     * <pre>
     * <tag class="class"> text </tag>
     * </pre>
     * @param tag - the tag.
     * @param classId - the CSS class id
     * @param text - the content.
     */
    private void addTagWithTextSection(final String tag, final String classId, final String text) {
	assert (tag  != null);
	assert (text != null);

	generatedContent += generateCurrentTab() +
		genTagWithTextSection(tag, classId, text) + "\n";
    }

    /**
     * Generates a tag section with a text content.
     * It creates a one line tag.
     * Example of usage:
     * <pre>
     * <tag class="class"> text </tag>
     * </pre>
     * @param tag - the tag.
     * @param classId - the CSS class id
     * @param text - the content.
     */
    private static String genTagWithTextSection(final String tag, final String classId, final String text) {
	assert (tag  != null);
	assert (text != null);

	String shead = "";
	if (classId == null || classId.isEmpty()) {
	    shead = "<" + tag + ">";
	} else {
	    shead = "<" + tag + " class=" + "\"" + classId + "\"" + ">";
	}
	String sfoot = "</" + tag + ">";

	// Only the text is escaped; the tag name and class id are inserted as they are.
	return shead + convertToUTF8String(text) + sfoot;
    }




    //---- Utility method to convert special characters to html entities
    /**
     * Converts the string as to html string.
     * Special characters, put inside a {@link Map} named {@link ImpactHTMLBuilder#SPECIAL_CHARACTERS},
     * are converted to html entities. An '&amp;' starting a whole entity is kept as is.
     * @param base - string to reformat.
     * @return the reformated string.
     */
    private static String convertToUTF8String(final String base) {
	StringBuilder builder = new StringBuilder();

	// base must not be null; an empty string gives an empty result.
	for (int i = 0; i < base.length(); i++) {
	    char c = base.charAt(i);
	    boolean isFullEntity = false;
	    // c can be a beginning of entities, thus we should convert just a part if there is no whole entitie starting at the index i.
	    if (c == '&') {
		String subString = base.substring(i);
		Matcher m = ENTITY_PATTERN.matcher(subString);
		// Only a match starting right at the '&' counts; any later entity in the rest of the
		// string is ignored.
		if (m.find() && m.start() == 0) {
		    isFullEntity = true;
		}
	    }
	    boolean appendSpecialCaracter = false;
	    if (! isFullEntity) {
		// If the entity is found in the special characters list we append the tag.
		String charTagName = SPECIAL_CHARACTERS.get(c);
		if (null != charTagName) {
		    builder.append(charTagName);
		    appendSpecialCaracter = true; // We append the special character, we need to put this bolean at true in order to not write the character.
		}
	    }
	    if (! appendSpecialCaracter) {
		// If the character is not part of the list of the special character to convert to html entity, the character is appended in the builder.
		builder.append(c);
	    }
	}
	return builder.toString();
    }

    /**
     * Returns the special characters recognized and managed by the {@link ImpactHTMLBuilder}.
     * @return the list of the characters that will be converted in entities.
     */
    public static Map<Character, String> getSpecialCharacters() {
	// The map is unmodifiable, so callers cannot change the table used by every builder.
	return SPECIAL_CHARACTERS;
    }



}
