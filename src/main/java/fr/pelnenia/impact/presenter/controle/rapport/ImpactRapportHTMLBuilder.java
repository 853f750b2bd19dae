/*
 * Turns a Rapport model into one HTML string, either on the calling thread or as a background task
 * handed to a shared TaskSerializer, whose result is then pushed into a value node. ReportBuilder
 * extends ImpactHTMLBuilder and emits the page through its tag methods. Its inner RapportVisitor
 * walks the model by double dispatch: each accept call lands in one visit method, which writes
 * divs, lists, spans or tables and then visits the children. Two mutable flags on the
 * ReportBuilder are shared by all visit methods and carry context from a parent to the child it
 * visits. Loops over elements call TaskSerializer.checkInterrupt every 1000 items so a long
 * generation can be interrupted.
 */
package fr.pelnenia.impact.presenter.controle.rapport;

import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.ARapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.IMultipleElementsContainer;
import fr.pelnenia.civavisu.us.common.rapport.model.IRapportVisitor;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleElement;
import fr.pelnenia.civavisu.us.common.rapport.model.MultipleImage;
import fr.pelnenia.civavisu.us.common.rapport.model.Rapport;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportIndexItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItem;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemCategory;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemElementProperty;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportItemList;
import fr.pelnenia.civavisu.us.common.rapport.model.RapportTabItemElement;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicDoubleEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicFloatEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicImageEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicIntegerEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicStringEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTabColumn;
import fr.pelnenia.civavisu.us.common.rapport.model.values.BasicTextAreaEntry;
import fr.pelnenia.civavisu.us.common.rapport.model.values.EEntryValueUnit;
import fr.pelnenia.civavisu.us.common.rapport.model.values.ElementTab;
import fr.pelnenia.common.ui.fmt.IToStringConverter;
import fr.pelnenia.impact.presenter.controle.rapport.calibration.ICalibrated;
import fr.pelnenia.xtools.dn.IValueNode;
import fr.pelnenia.xtools.util.TaskSerializer;

import java.net.URI;
import java.util.Calendar;

/** Construction du rapport (archive).
 */
public class ImpactRapportHTMLBuilder {

	/**
	 * One static serializer shared by every call to buildHTMLReport, so all asynchronous
	 * generations started from this class go through the same instance.
	 */
	private static final TaskSerializer<String> taskSerializer = new TaskSerializer<String>();

	/** Lance la génération asynchrone du rapport HTML
	 * @param rapport : modèle du rapport
	 * @param notificationNode : node de formatage et résultat de la conversion du rapport en HTML
	 * @param cssContent : contenu de la feuille de style
	 * @param productIconURI : fichier du logo
	 */
	public static void buildHTMLReport(Rapport rapport, IValueNode<String> notificationNode, String cssContent, URI productIconURI) {
		// Only cssContent is checked here. A null notificationNode or rapport still fails before
		// scheduling, because the ASynchronousBuilder constructor runs before retry and rejects
		// both. productIconURI is not checked on this path.
		if (cssContent == null) {
			throw new IllegalArgumentException("cssContent can't be null.");
		}

		// The task and its ReportBuilder are built here, so argument errors reach the caller
		// directly. The HTML itself is produced later in call() and delivered in postProcess.
		taskSerializer.retry(new ASynchronousBuilder(rapport, notificationNode, cssContent, productIconURI));
	}
	
	/**
	 * Non-preview form: the output includes the header with logo and title, the file-name block
	 * and the footer.
	 */
	public static String buildSynchronHTMLReport(Rapport rapport, String cssContent, URI productIconURI) throws InterruptedException {
		return buildSynchronHTMLReport(rapport, cssContent, productIconURI, false);
	}
	
	/**
	 * Unlike the asynchronous path, this also requires productIconURI. With previewMode true the
	 * header, file-name block and footer are left out. Runs on the calling thread and lets
	 * InterruptedException from the interrupt checks escape to the caller.
	 */
	public static String buildSynchronHTMLReport(Rapport rapport, String cssContent, URI productIconURI, boolean previewMode) throws InterruptedException {
		if (rapport == null) {
			throw new IllegalArgumentException("rapport can't be null.");
		} if (cssContent == null) {
			throw new IllegalArgumentException("cssContent can't be null.");
		} if (productIconURI == null) {
			throw new IllegalArgumentException("productIconURI can't be null.");
		}

		// A fresh ReportBuilder per call, so flags and generated content are never shared between
		// calls.
		return new ReportBuilder(rapport, cssContent, productIconURI, previewMode).generate();
	}
	
	/** ReportBuilder : génération du rapport au format HTML
	 */
	private static class ReportBuilder extends ImpactHTMLBuilder {

		private final Rapport rapport;
		private final String cssContent;
		/**
		 * Inner-class visitor, so its visit methods write into this builder's output and read and
		 * write its flags.
		 */
		private final RapportVisitor rapportVisitor;
		private final URI productIconURI;
		
		/**
		 * Set by a list-entry loop just before an element is visited, so visitRapportItemElement
		 * knows the list entry already wraps it and skips its own div.
		 */
		private boolean flagStartListEntry = false;
		/**
		 * One-shot marker: while set, the next localAddText emits a fieldValue span instead of
		 * plain text, and localAddText clears it after that single use.
		 */
		private boolean flagFieldValue = false;
		
		private final boolean previewMode;

		/** Constructeur de l'objet
		 * @param rapport : modèle du rapport
		 * @param cssContent : contenu de la feuille de style
		 * @param productIconURI : fichier du logo
		 */
		public ReportBuilder(Rapport rapport, String cssContent, URI productIconURI) {
			// Used by the asynchronous task, which therefore never runs in preview mode.
			this(rapport, cssContent, productIconURI, false);
		}
		
		/** Constructeur de l'objet
		 * @param rapport : modèle du rapport
		 * @param cssContent : contenu de la feuille de style
		 * @param productIconURI : fichier du logo
		 * @param previewMode : mode de visualisation
		 */
		public ReportBuilder(Rapport rapport, String cssContent, URI productIconURI, boolean previewMode) {
			super(true);

			if (rapport == null) {
				throw new IllegalArgumentException("rapport can't be null.");
			}
			if (cssContent == null) {
				throw new IllegalArgumentException("cssContent can't be null.");
			}

			this.rapport = rapport;
			this.cssContent = cssContent;
			// productIconURI is not null-checked here; it is only read by generateHeader.
			this.productIconURI = productIconURI;
			this.previewMode = previewMode;

			// One visitor per builder, reused across generate runs of that builder.
			rapportVisitor = new RapportVisitor();
		}

		/* (non-Javadoc)
		 * @see fr.pelnenia.impact.presenter.controle.rapport.ImpactHTMLBuilder#generate()
		 */
		public String generate() throws InterruptedException {
			// The calls below follow document order: html, style, body, optional header, model
			// body, optional footer, then the closing tags; getGeneratedContent returns what they
			// produced.
			reset();
			openHTML();
			applyCSSContent(cssContent);
			openBody();
			
			if(!previewMode) {
				// Entête	
				generateHeader();				
			}

			// Corps
			rapport.accept(rapportVisitor);

			// The footer's version text comes from the model, not from this class.
			if(!previewMode) {
				// Pied de page
				generateFooter(rapport.getSoftwareVersion());				
			}
			
			closeBody();
			closeHTML();
			return getGeneratedContent();
		}

		/**
		 * Lays out a one-row, two-column table holding the logo and then the title, followed by a
		 * clear div so later content starts below both. The nested braces only group the steps.
		 */
		private void generateHeader() {
			// Entete
			{
				// Tableau de mise en page de l'entête
				{
					addComment("========== En-tete ==========");
					beginTable("reportHeader");
					
					// Ligne de tableau
					{
						beginTableLine();
						// 1ere colonne de la mise en page de l'entête
						{
							beginTableColumn();
							addLogo(productIconURI);
							endTableColumn();
						}

						// 2eme colonne de la mise en page de l'entête
						{
							beginTableColumn();
							addSpanSection("titleHeader", ImpactRapportTextResourceProvider.getReportTitleLabel());
							endTableColumn();
						}
						endTableLine();
					}
					endTable();
				}
				
				addLine();
				addComment("Separation entre l'en-tete et la suite");
				addClear();
			}		
			
		}
		private void generateFooter(String softwareVersion) {
			// Pied de page
			{
				{
					openFooter();
					{
						addVersion(softwareVersion);
						// The year is read from the default Calendar at generation time and
						// appended after a space, for example label + " " + 2030.
						addCopyright(ImpactRapportTextResourceProvider.getReportCopyrightLabel() + " " + Calendar.getInstance().get(Calendar.YEAR));
					}
					closeFooter();
				}

				addLine();
				addComment("Necessaire pour avoir l'espace de la marge inferieure.");
				addClear();
			}
			
		}
		/** Rapport HTML : Rapport visitor pour un un modèle de rapport (archive), une section, une sous section...
		 */
		private class RapportVisitor implements IRapportVisitor {

			/**
			 * Entry point of the walk. In non-preview mode it writes the acquisition file-name
			 * block, then a clearRight div, then visits each top-level item in list order. Each
			 * item's accept dispatches back into visitRapportItem, visitRapportItemList or another
			 * visit method.
			 */
			@Override public void visitRapport(Rapport rapport) throws InterruptedException {
				// Nom de fichier du rapport
				if(!previewMode) {
					{
						addLine();
						addComment("Nom du fichier et date d'inspection");
						beginBlockFile();
						String fileNameLabel = ImpactRapportTextResourceProvider.getFileNameLabel() + ":";
						String acquisitionFileName = rapport.getAcquisitionFileName();
						// addFieldNameAndValue asserts a non-null file name, so with assertions
						// enabled a report without one fails here.
						addFieldNameAndValue(fileNameLabel, acquisitionFileName);
						endBlockFile();
					}					
				}
				// Separation, a cause du float: right
				addLine();
				addComment("Separation, a cause du float: right");
				addClearRight();
				
				
				// Items du rapport
				for(ARapportItem item : rapport.getItems()) {
					item.accept(this);
				}
				
				// Every visit method ends by clearing both flags, so no state set inside a subtree
				// leaks to the next sibling.
				resetFlags();
			}

			/**
			 * Renders one section as a block: an optional image, a level-1 title from the category
			 * name, then a list in which each element gets its own list entry.
			 */
			@Override public void visitRapportItem(RapportItem<?> item) throws InterruptedException {
				String categoryName = ImpactRapportTextResourceProvider.getCategoryName(item.getCategory(), true);

				// Categorie de section ou de sous section
				{
					addLine();
					addComment("========== " + categoryName + " ==========");
					beginBlock();
					
					// Image
					if(item.getImagePath() != null) {
						beginBlockContent();
						addImage(item.getImagePath());
						endBlockContent();
					}
					
					addBlockTitle1(categoryName);

					beginBlockContent();
					beginList();
					int nbItems = 0;
					for(ARapportItemElement itemElement : item.getElements()) {
						// The modulo test is true at indices 0, 1000, 2000 and so on, so even a
						// one-element item checks once. An interrupt surfaces as
						// InterruptedException out of generate.
						if (nbItems %1000 == 0) {
							TaskSerializer.checkInterrupt();
						}
						beginListEntry();
						// Marked just before dispatch and cleared right after, so the flag
						// describes only this child. It does not leak to the next entry even if
						// the child never reads it.
						markStartListEntry();
						itemElement.accept(this);
						resetStartListEntry();
						endListEntry();
						nbItems++;
					}
					endList();
					endBlockContent();
				}
				
				endBlock();
				
				resetFlags();
			}
			
			/**
			 * Like visitRapportItem, but its children are index elements that each build their own
			 * sub-block, so no list wrapper is opened around them.
			 */
			@Override public void visitRapportItemList(RapportItemList itemList) throws InterruptedException {
				boolean hasMultipleElements = true;
				// Pour les tableaux d'indications, le nom de catégorie dépend de la présence d'une donnée d'inspection
				if (itemList.getCategory() == RapportItemCategory.INDICATION_TABLE) {
					// Only INDICATION_TABLE varies the second argument: it becomes false when the
					// list holds inspection data. Every other category passes true.
					hasMultipleElements = !RapportItemBuilder.isInspectionData(itemList);
				}
				String categoryName = ImpactRapportTextResourceProvider.getCategoryName(itemList.getCategory(), hasMultipleElements);

				// Categorie de section ou de sous section
				{
					addLine();
					addComment("========== " + categoryName + " ==========");
					beginBlock();
					
					// Image
					if(itemList.getImagePath() != null) {
						beginBlockContent();
						addImage(itemList.getImagePath());
						endBlockContent();
					}

					addBlockTitle1(categoryName);

					beginBlockContent();

					int nbElements = 0;
					for(RapportIndexItemElement indexItemElement : itemList.getElements()) {
						if (nbElements %1000 == 0) {
							TaskSerializer.checkInterrupt();
						}
						indexItemElement.accept(this);
						nbElements++;
					}

					endBlockContent();
				}

				endBlock();
				
				resetFlags();
			}

			/**
			 * Renders a labelled value: an optional "name : " label, then the value visited with
			 * the field-value flag set.
			 */
			@Override public void visitRapportItemElement(RapportItemElement<?> itemElement) throws InterruptedException {
				// The flag is copied and cleared at once, so any element nested in this value does
				// not also believe it opens a list entry.
				boolean isStartListEntry = flagStartListEntry;
				resetStartListEntry();
				
				// Outside a list entry the element needs its own div to sit on a separate line.
				// Inside one, the list entry already provides that.
				if(!isStartListEntry) {
					// addText ne rajoute pas de retour à la ligne
					beginDivSection();
				}

				String itemElementName = itemElement.getName();
				// A null or empty name gives no label. For example, the name "Depth" yields the
				// label "Depth : ".
				if((itemElementName!=null)&&(!itemElementName.isEmpty())) {
					// Description de la ligne
					String fieldDescription = itemElementName + " : ";
					addFieldLabel(fieldDescription);
				}

				// Set before dispatch so that the first text emitted by the value becomes a
				// fieldValue span. If the value is null, the flag stays set until resetFlags
				// below.
				markNextTagIsFieldValue();
				if(itemElement.getValue() != null) {
					itemElement.getValue().accept(this);
				}
				
				if(!isStartListEntry) {
					// addText ne rajoute pas de retour à la ligne
					endDivSection();
				}
				
				resetFlags();
			}
			
			/**
			 * Unlike visitRapportItemElement, this always opens its own div, ignores the
			 * list-entry flag and never marks the value as a field value.
			 */
			@Override public void visitRapportTabItemElement(RapportTabItemElement itemElement) throws InterruptedException {
				
				beginDivSection();

				String itemElementName = itemElement.getName();
				
				if((itemElementName!=null)&&(!itemElementName.isEmpty())) {
					// Description de la ligne
					String fieldDescription = itemElementName + " : ";
					addFieldLabel(fieldDescription);
				}
				
				if(itemElement.getValue() != null) {	
					itemElement.getValue().accept(this);
				}
				
				endDivSection();
				resetFlags();
			}

			/**
			 * The name is written as an HTML comment even for invisible elements. Only visible
			 * ones get an insideBlock div with an optional image, a level-2 title and a list of
			 * the value's children.
			 */
			@Override public void visitRapportIndexItemElement(RapportIndexItemElement indexItemElement) throws InterruptedException {
				String name = indexItemElement.getName();
				// Categorie de sous section
				{
					// Titre de sous section
					addLine();
					addComment(name);
					
					if(!RapportItemBuilder.isInvisibleElement(indexItemElement)) {
						beginInsideBlock();

						// Image
						if (indexItemElement.getImagePath() != null) {
							addImage(indexItemElement.getImagePath());
						}

						addBlockTitle2(name);
						
						// Navigation dans la multi-valeur
						{
							beginList();
							{
								int nbE = 0;
								// Precondition: the value must be a MultipleElement. Any other
								// type throws ClassCastException, and a null value throws
								// NullPointerException.
								for (ARapportItemElement element : ((MultipleElement)indexItemElement.getValue()).getElements()) {
									if (nbE % 1000 == 0) {
										TaskSerializer.checkInterrupt();
									}

									beginListEntry();
									markStartListEntry();
									element.accept(this);
									resetStartListEntry();
									endListEntry();
									nbE++;
								}
							}
							endList();
						}
						
						endInsideBlock();
					}
				}
				
				resetFlags();
			}

			/**
			 * The name is written as text: a fieldValue span if a parent left the flag set, plain
			 * text otherwise. The flags are then cleared before the value is rendered in its own
			 * div.
			 */
			@Override public void visitRapportItemElementProperty(RapportItemElementProperty property) throws InterruptedException {
				if((property.getName()!=null)&&(!property.getName().isEmpty())) {
					String fieldDescription = property.getName();
					localAddText(fieldDescription);
					resetFlags();
				}
								
				beginDivSection();
				// The value must implement IMultipleElementsContainer. Its accept then dispatches
				// to visitMultipleElement or visitMultipleImage.
				if(property.getValue() != null) {		
					((IMultipleElementsContainer)property.getValue()).accept(this);
				}
				endDivSection();
				resetFlags();
			}

			/**
			 * Children are visited back to back with no wrapper, so flags set by the parent still
			 * apply to the first child. For example, under visitRapportItemElement the first
			 * string entry becomes a fieldValue span, and localAddText clears the flag so later
			 * children are plain text.
			 */
			@Override public void visitMultipleElement(MultipleElement multipleElement) throws InterruptedException {
				{
					int nbE = 0;
					for (ARapportItemElement element : multipleElement.getElements()) {
						if (nbE % 1000 == 0) {
							TaskSerializer.checkInterrupt();
						}

						element.accept(this);
						nbE++;
					}
				}
				resetFlags();
			}
			
			/**
			 * Wraps the whole set in a list_images div and each child in its own images_container
			 * div.
			 */
			@Override public void visitMultipleImage(MultipleImage multipleImage) throws InterruptedException {
				beginDivSection("list_images");
				int nbR = 0;
				for (ARapportItemElement element : multipleImage.getElements()) {
					if (nbR%1000==0) {
						TaskSerializer.checkInterrupt();
					}
					beginDivSection("images_container");
					element.accept(this);
					endDivSection();
					nbR++;
				}
				endDivSection();
				
				resetFlags();
			}

			/**
			 * The image is framed by as many nested Indent divs as the entry's indent. For
			 * example, an indent of 2 gives two opens before the image and two closes after it.
			 */
			@Override public void visitBasicEntryImage(BasicImageEntry imageEntry) throws InterruptedException {
				addBeginIndent(imageEntry);
				addImage(imageEntry.getValue());
				addEndIndent(imageEntry);
				
				resetFlags();
			}
			
			/**
			 * Text goes through localAddText, so directly after a label it becomes a fieldValue
			 * span.
			 */
			@Override public void visitBasicEntryString(BasicStringEntry stringEntry) throws InterruptedException{
				addBeginIndent(stringEntry);
				String fieldValue = stringEntry.getValue();
				localAddText(fieldValue);
				addEndIndent(stringEntry);

				// Flags are cleared before the calibration span, which is emitted after the indent
				// divs close and so sits outside the indentation.
				resetFlags();

				if (stringEntry instanceof ICalibrated && (((ICalibrated)stringEntry).isCalibrated())) {
					addSpanSection("fieldCalibrated", ((ICalibrated)stringEntry).getCalibratedLabel());
				}
			}

			/**
			 * Formats the value with the entry's own converter, then a space and the unit's string
			 * form. A converter output "12" with a unit whose toString is "mm" gives "12 mm"; a
			 * null unit gives "12 null".
			 */
			@Override public void visitBasicEntryInteger(BasicIntegerEntry integerEntry) throws InterruptedException {
				if (integerEntry == null) {
					throw new IllegalArgumentException("integerEntry can't be null.");
				}
				
				addBeginIndent(integerEntry);		
				
				int fieldValue = integerEntry.getValue();
				IToStringConverter<Integer> toStringConverter = integerEntry.getToStringConverter();
				EEntryValueUnit unit = integerEntry.getUnit();
				
				String fieldValueReal = toStringConverter.valueToString(Integer.valueOf(fieldValue))
						+ " " + unit;
				localAddText(fieldValueReal);
				addEndIndent(integerEntry);
				
				resetFlags();
				if (integerEntry instanceof ICalibrated && (((ICalibrated)integerEntry).isCalibrated())) {
					addSpanSection("fieldCalibrated", ((ICalibrated)integerEntry).getCalibratedLabel());
				}
			}
		
			/**
			 * Same formatting and calibration suffix as the integer case, using the entry's Double
			 * converter.
			 */
			@Override public void visitBasicEntryDouble(BasicDoubleEntry doubleEntry) throws InterruptedException {
				if (doubleEntry == null) {
					throw new IllegalArgumentException("doubleEntry can't be null.");
				}
				addBeginIndent(doubleEntry);

				double fieldValue = doubleEntry.getValue();
				IToStringConverter<Double> toStringConverter = doubleEntry.getToStringConverter();
				EEntryValueUnit unit = doubleEntry.getUnit();
				
				String fieldValueReal = toStringConverter.valueToString(Double.valueOf(fieldValue))
						+ " " + unit;
				localAddText(fieldValueReal);
				addEndIndent(doubleEntry);
				
				resetFlags();
				if (doubleEntry instanceof ICalibrated && (((ICalibrated)doubleEntry).isCalibrated())) {
					addSpanSection("fieldCalibrated", ((ICalibrated)doubleEntry).getCalibratedLabel());
				}
			}
			
			/**
			 * Same formatting and calibration suffix as the integer case, using the entry's Float
			 * converter.
			 */
			@Override public void visitBasicEntryFloat(BasicFloatEntry floatEntry) throws InterruptedException {
				if (floatEntry == null) {
					throw new IllegalArgumentException("floatEntry can't be null.");
				}
				addBeginIndent(floatEntry);		
				
				float fieldValue = floatEntry.getValue();
				IToStringConverter<Float> toStringConverter = floatEntry.getToStringConverter();
				EEntryValueUnit unit = floatEntry.getUnit();
				
				String fieldValueReal = toStringConverter.valueToString(Float.valueOf(fieldValue))
						+ " " + unit;				
				localAddText(fieldValueReal);		
				addEndIndent(floatEntry);
				
				resetFlags();
				if (floatEntry instanceof ICalibrated && (((ICalibrated)floatEntry).isCalibrated())) {
					addSpanSection("fieldCalibrated", ((ICalibrated)floatEntry).getCalibratedLabel());
				}
			}

			/**
			 * Renders each column as a box div with a header and one data cell per row, then emits
			 * a clearLeft div so that following content starts below the columns.
			 */
			@Override public void visitElementTab(ElementTab elementTab) throws InterruptedException {
				
				beginTableSection();
				{
					// A running maximum of the column lengths seen so far, never reset between
					// columns. For lengths 3, 5, 2 the columns get 3, 5 and 5 cells, the last one
					// holding 2 values and 3 dashes; the first column is not padded.
					int nbColumnEntries = 0;
					
					int nbE = 0;
					for (BasicTabColumn column : elementTab.getEntries()) {
						beginBoxSection();
						{
							// Ajustement du nombre de cases du tableau si necessaire
							if(column.getEntry().length>nbColumnEntries) {
								nbColumnEntries = column.getEntry().length;
							}
							
							// En-tete de la colonne
							{
								String theLabel = column.getName();
								addHeaderTableSectionColumn(theLabel);
							}
							
							// Navigation dans les lignes du tableau (colonne-column)
							{
								for (int nbE2=0; nbE2<nbColumnEntries; nbE2++) {
									// nbE counts cells across all columns. Because the increment
									// comes after the test, the check fires on the very first cell
									// and then on every 1000th.
									if (nbE++ % 1000 == 0) {
										TaskSerializer.checkInterrupt();
									}
									
									// A row past this column's length, or a null slot in the
									// array, yields null and is shown as "-".
									BasicEntry<?> entry = ((column.getEntry().length>nbE2) ? (column.getEntry()[nbE2]) : null);
									
									beginDataTableSectionColumn();
									if(entry != null) {
										entry.accept(this);
									}
									else {
										localAddText("-");
										addLine();
									} 
									endDataTableSectionColumn();
								}
							}
						}
						endBoxSection();
					}
					
					// Colonne avec clear pour repositionner les colonnes suivantes sous les colonnes précédentes
					addClearLeft();
				}
				endTableSection();
				
				resetFlags();
			}
			
			/**
			 * Nothing is emitted for a null value. Otherwise the text sits in a remarkArea div and
			 * becomes a fieldValue span if the flag is set.
			 */
			@Override public void visitBasicTextAreaString(BasicTextAreaEntry textAreaEntry) throws InterruptedException {
				if (textAreaEntry.getValue() != null) {
					beginRemarkArea();
					localAddText(textAreaEntry.getValue());
					endRemarkArea();
				}
				resetFlags();
			}

			/**
			 * Opens one Indent div per indent level; zero or a negative indent opens none.
			 * addEndIndent must see the same indent so the divs balance.
			 */
			private void addBeginIndent(BasicEntry<?> entry) {
				assert entry != null;
				
				int indent = entry.getIndent();
				for (int i = 0; i < indent; i++) {
					beginIndent();
				}
			}

			
			/**
			 * Closes exactly as many divs as addBeginIndent opened, relying on the indent value
			 * not changing in between.
			 */
			private void addEndIndent(BasicEntry<?> entry) {
				assert entry != null;
				
				int indent = entry.getIndent();
				for (int i = 0; i < indent; i++) {
					endIndent();
				}
			}
		}

		/***********************************************************************************************************/
		/* Balise structurelles                                                                                    */
		/***********************************************************************************************************/
		
		private void beginBoxSection() {
			// Each begin helper opens a div carrying a class name and its end helper calls
			// endDivSection, so callers must nest them strictly. The class names are what the
			// supplied style sheet can target.
			beginDivSection("box"); //$NON-NLS-1$
		}
		
		private void endBoxSection() {
			endDivSection();
		}
		
		private void beginTableSection() {
			beginDivSection("table"); //$NON-NLS-1$
		}
		
		private void endTableSection() {
			endDivSection();
		}
		
		private void addHeaderTableSectionColumn(String theLabel) {
			addDivSection("tableColumnHeader", theLabel); //$NON-NLS-1$
		}
		
		private void beginDataTableSectionColumn() {
			beginDivSection("tableColumnData"); //$NON-NLS-1$
		}

		private void endDataTableSectionColumn() {
			endDivSection();
		}
		

		/***********************************************************************************************************/
		/* Balise fonctionnelles                                                                                   */
		/***********************************************************************************************************/
		
		/** Ajoute des division de type 'clear' (repositionne les départs en fonction des derniers déroulants left et right)
		 */
		private void addClear() {
			addComment("On est oblige de mettre la ligne suivante en 2 balises plutot qu'en une seule, sinon, ca ne marche pas avec CSSBox."); //$NON-NLS-1$
			// The body text is empty, so the div carries only its clearing class.
			addDivSection("clear", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		private void addClearLeft() {
			addComment("On est oblige de mettre la ligne suivante en 2 balises plutot qu'en une seule, sinon, ca ne marche pas avec CSSBox."); //$NON-NLS-1$
			addDivSection("clearLeft", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		private void addClearRight() {
			addComment("On est oblige de mettre la ligne suivante en 2 balises plutot qu'en une seule, sinon, ca ne marche pas avec CSSBox."); //$NON-NLS-1$
			addDivSection("clearRight", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		private void beginBlock() {
			beginDivSection("block"); //$NON-NLS-1$ 
		}
		private void endBlock() {
			endDivSection();
		}
		private void beginBlockFile() {
			beginDivSection("blockFile"); //$NON-NLS-1$ 
		}
		private void endBlockFile() {
			endDivSection();
		}

		private void addBlockTitle1(String label) {
			addDivSection("blockTitle1", label); //$NON-NLS-1$ 
		}
		private void addBlockTitle2(String label) {
			addDivSection("blockTitle2", label); //$NON-NLS-1$ 
		}

		private void beginBlockContent() {
			beginDivSection("blockContent"); //$NON-NLS-1$ 
		}
		private void endBlockContent() {
			endDivSection();
		}

		private void beginInsideBlock() {
			beginDivSection("insideBlock"); //$NON-NLS-1$ 
		}
		private void endInsideBlock() {
			endDivSection();
		}

		private void beginRemarkArea() {
			beginDivSection("remarkArea"); //$NON-NLS-1$
		}
		private void endRemarkArea() {
			endDivSection();
		}
		
		private void beginIndent() {
			beginDivSection("Indent"); //$NON-NLS-1$
		}
		private void endIndent() {
			endDivSection();
		}

		/***********************************************************************************************************/
		/* Balise fonctionnelles text                                                                              */
		/***********************************************************************************************************/
		
		private void addFieldNameAndValue(String fieldName, String fieldValue) {
			// These asserts run only when assertions are enabled; otherwise nulls pass through to
			// addSpanSections.
			assert fieldName != null;
			assert fieldValue != null;
			
			// Emits the label span and then the value span, side by side.
			addSpanSections("fieldLabel", fieldName, "fieldValue", fieldValue); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		private void addFieldLabel(String fieldName) {
			assert fieldName != null;
			
			addSpanSection("fieldLabel", fieldName); //$NON-NLS-1$
		}
		private void addFieldValue(String fieldValue){
			assert fieldValue !=null;
			addSpanSection("fieldValue", fieldValue); //$NON-NLS-1$
		}

		private void openFooter() {
			beginDivSection("footer"); //$NON-NLS-1$
		}
		private void closeFooter() {
			endDivSection();
		}
		
		private void addVersion(String version) {
			addSpanSection("version", version); //$NON-NLS-1$
		}
		private void addCopyright(String copyright) {
			addSpanSection("copyright", copyright); //$NON-NLS-1$
		}
		
		/***********************************************************************************************************/
		/* Gestion des flags d'états d'elements html d'un objet ReportBuilder                                       */
		/***********************************************************************************************************/

		private void markStartListEntry() {
			flagStartListEntry = true;
		}
		private void resetStartListEntry() {
			flagStartListEntry = false;
		}
		
		private void markNextTagIsFieldValue() {
			flagFieldValue = true;
		}
		
		private void resetNextTagIsFieldValue() {
			flagFieldValue = false;
		}
		
		/**
		 * Clears both flags; every visit method calls it on exit.
		 */
		private void resetFlags() {
			resetStartListEntry();
			resetNextTagIsFieldValue();
		}

		/**
		 * Consumes the field-value marker: the first text after markNextTagIsFieldValue becomes a
		 * fieldValue span. The flag is then cleared, so later text is plain.
		 */
		private void localAddText(String value){
			if (flagFieldValue) {
				addFieldValue(value);
			} else {
				addText(value);
			}
			resetNextTagIsFieldValue();
		}

	}
	
	/** ASynchronisation : tâche asynchrone de génération du rapport par un ReportBuilder
	 */
	private static class ASynchronousBuilder implements TaskSerializer.BackgroundTask<String> {

		private final ReportBuilder reportBuilder;
		private final IValueNode<String> notificationNode;

		/** Constructeur de l'objet
		 * @param rapport : modèle du rapport
		 * @param notificationNode : node de formatage et résultat de la conversion du rapport en HTML
		 * @param cssContent : contenu de la feuille de style
		 * @param productIconURI : fichier du logo
		 */
		public ASynchronousBuilder(Rapport rapport, IValueNode<String> notificationNode, String cssContent, URI productIconURI) {
			if (notificationNode == null) {
				throw new IllegalArgumentException("notificationNode can't be null."); //$NON-NLS-1$
			}

			this.notificationNode = notificationNode;
			// Uses the three-argument constructor, so asynchronous output always includes the
			// header and footer.
			reportBuilder = new ReportBuilder(rapport, cssContent, productIconURI);
		}

		/* (non-Javadoc)
		 * @see fr.pelnenia.xtools.util.TaskSerializer.BackgroundTask#call()
		 */
		@Override public String call() throws Exception {
			// Any InterruptedException from the interrupt checks leaves call() as its exception.
			return reportBuilder.generate();
		}

		/* (non-Javadoc)
		 * @see fr.pelnenia.xtools.util.TaskSerializer.BackgroundTask#postProcess(java.lang.Object)
		 */
		@Override public void postProcess(String result) {
			try {
				// Checked before publishing. If the thread is interrupted, the method returns
				// without setting the node, so the result is dropped.
				TaskSerializer.checkInterrupt();

				if (notificationNode != null) {
					notificationNode.setValue(result);
				}
			} catch (InterruptedException e) {
				// Si le postProcess est interrompu, alors annule le remplissage du node
				return;
			}
		}
	}
}
