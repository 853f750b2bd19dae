/*
 * Drives the screenshot-save popup. install builds a filtered list of capture indications, reads
 * the current selection and registers listeners on the accessor and selection nodes. Those
 * listeners keep the list, indexIndication and hasSelection in step, while the previous and next
 * buttons step through the list with wrap-around. The text field shows the id of the current
 * indication, or "- - -" when there is none. Each time the popup is entered, the file name gets a
 * trailing number one above the highest found among .png files in the screenshot library. install
 * must run first, since it fills the fields the other methods read.
 */
package fr.pelnenia.impact.presenter.tools;

import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.gui.tools.ImageRecorderPopup;
import fr.pelnenia.impact.presenter.accueil.UiAccueilPr;
import fr.pelnenia.impact.presenter.accueil.preferences.UiPrefSystemPr;
import fr.pelnenia.impact.presenter.controle.relecture.RelectureViewProvider;
import fr.pelnenia.impact.presenter.controle.relecture.UiRelecturePr;
import fr.pelnenia.impact.presenter.controle.relecture.indications.CaptureIndicationTools;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureContextSelection;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndication;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationAccessor;
import fr.pelnenia.impact.presenter.controle.relecture.indications.ICaptureIndicationManager;
import fr.pelnenia.impact.presenter.tools.popup.browse.UiInfoSystemPr;
import fr.pelnenia.impact.uimodel.EnumIncrementType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.bushe.swing.event.annotation.EventTopicSubscriber;

public class ImageRecorderPopupPr extends APresenter<ImageRecorderPopup>
{

	private ICaptureIndicationManager indicationManager;
	/**
	 * Position of the current indication in indications; it stays between 0 and nbIndications-1
	 * whenever the list is non-empty.
	 */
	private int indexIndication = 0;
	/**
	 * True when indexIndication points at the indication whose id the text field shows; false when
	 * the field shows "- - -".
	 */
	private boolean hasSelection;
	/**
	 * The accessor's indications without those for which isGSegmentIndication is true, kept in the
	 * accessor's order.
	 */
	private List<ICaptureIndication> indications;
	/**
	 * Cached size of indications, used as the wrap-around modulus by the navigation methods, so it
	 * is reset each time the list is rebuilt.
	 */
	private int nbIndications;
	public  IRONode<ICaptureIndicationAccessor> indicationAccessorNode;
 	private IRONode<ICaptureContextSelection> selectionNode;
	
	// --------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------
	/**
	 * Initializes a newly created {@code APresenter} object with specified
	 * Model and View.
	 *
	 * @param globalContext
	 *            - {@link IGlobalContext}, not <code>null</code>.
	 * @param newComponent
	 *            - COMPONENT, not <code>null</code>.
	 */
	public ImageRecorderPopupPr(IGlobalContext globalContext, ImageRecorderPopup newComponent )
	{
		super(globalContext, newComponent);
	}

	// --------------------------------------------------------------------
	// INTERFACE APresenter
	// --------------------------------------------------------------------
	@Override
	public void install()
	{
		super.install();
		// The same keys appear as topics on the EventTopicSubscriber methods below, which handle
		// these controls.
		addAction("Home_ManageScreenshotPopup_PreviousIndication", getComponent().getBtnPreviousIndication());
		addAction("Home_ManageScreenshotPopup_NextIndication", getComponent().getBtnNextIndication());
		addAction("Home_ManageScreenshotPopup_AddScreenshotIndication", getComponent().getChbAddPicToIndication());
		indicationManager = RelectureViewProvider.getSingleton().getUtilities().getManagerIndications();
		indicationAccessorNode = indicationManager.getIndicationAccessorNode();
		selectionNode = indicationManager.getIndicationSelection().getContextSelectionNode();
		List<ICaptureIndication> workList = ((ICaptureIndicationAccessor)indicationAccessorNode.getValue()).getCaptureIndications();
		indications = new ArrayList<>();
		// changeStructListener applies the same filter when it rebuilds the list, so both loops
		// must keep the same rule.
		for(ICaptureIndication ind : workList)
		{
			if(CaptureIndicationTools.isGSegmentIndication(ind)==false)
			{
				indications.add(ind);
			}else
			{
				continue;
			}
		}
		nbIndications = indications.size();
		// Registered only after indications and nbIndications are set, because both listeners read
		// them.
		indicationAccessorNode.addPropertyChangeListener("value", changeStructListener);
		selectionNode.addPropertyChangeListener("value", changeSelectionListener);
		// With several indications selected, only the first one from getAllSelectedIndications is
		// used.
		if (selectionNode.getValue().hasMultiSelection())
		{
			ICaptureIndication selectedIndication = selectionNode.getValue().getAllSelectedIndications().get(0);
			int num = selectedIndication.getId();
			getComponent().getFtfIndication().setText(String.valueOf(num));
			// indexOf gives -1 if the selected indication was filtered out. In that case there is
			// no selection and the index falls back to 0.
			indexIndication= indications.indexOf(selectedIndication);
			hasSelection = indexIndication >= 0;
			if(!hasSelection)
			{
				indexIndication = 0;
				getComponent().getFtfIndication().setText("- - -");
			}
		}else
		{
			Optional<ICaptureIndication> selectedIndication = selectionNode.getValue().getSelectedIndication();
			if(selectedIndication.isPresent())
			{
				int num = selectedIndication.get().getId();
				getComponent().getFtfIndication().setText(String.valueOf(num));
				indexIndication= indications.indexOf(selectedIndication.get());
				hasSelection = indexIndication >= 0;
				if(!hasSelection)
				{
					indexIndication = 0;
					getComponent().getFtfIndication().setText("- - -");
				}
			}else
			{
				hasSelection = false;
				getComponent().getFtfIndication().setText("- - -");
			}
		}
		// The checkbox can be used only if at least one indication passed the filter.
		getComponent().getChbAddPicToIndication().setEnabled(nbIndications!=0?true:false);
		
	}

	@Override
	public void validateModel()
	{
		// Nothing to do
	}
	
	@Override
	public void preInitModel()
	{
		// Nothing to do
	}

	@Override
	public void entryRoutine()
	{
		
		// Replaces a trailing "_<digits>" with the next free number: "capture_3", with
		// capture_7.png in the library, becomes "capture" and then "capture_8".
		String fileName =getComponent().getFileName();
		fileName = removeSufix(fileName);
		getComponent().setFileName(getImageIncrementedName(EnumIncrementType.NUMBER, fileName));
		boolean isRelecture = getUiPresenter(getFrameImpact().getUiAcquisition().getUiRelecture(), UiRelecturePr.class).isPresenterShowing();
		getComponent().getChbAddPicToIndication().setVisible(isRelecture);
		// The navigation controls show only while the UiRelecturePr presenter is showing and the
		// checkbox is enabled, which means the filtered list was non-empty.
		boolean setIndicationBtnVisible = isRelecture&&getComponent().getChbAddPicToIndication().isEnabled();
		getComponent().getChbAddPicToIndication().setVisible(setIndicationBtnVisible);
		getComponent().getBtnNextIndication().setVisible(setIndicationBtnVisible);
		getComponent().getBtnPreviousIndication().setVisible(setIndicationBtnVisible);
		getComponent().getFtfIndication().setVisible(setIndicationBtnVisible);
		if (getUiAccueilPr().isPresenterShowing() || getUiPrefSystem().isPresenterShowing() || getUiInfoSystemPr().isPresenterShowing())
		{
			getComponent().getChbInsertPicture().setVisible(false);
		}else
		{
			getComponent().getChbInsertPicture().setVisible(true);
		}

	}

	// --------------------------------------------------------------------
	// INTERNAL
	// --------------------------------------------------------------------
	private UiAccueilPr getUiAccueilPr()
	{
		return getUiPresenter(getFrameImpact().getUiImpact().getUiAccueil(), UiAccueilPr.class);
	}

	private UiPrefSystemPr getUiPrefSystem()
	{
		return getUiPresenterEx(getFrameImpact().getUiImpact().getUiPrefSystem(), UiPrefSystemPr.class);
	}

	private UiInfoSystemPr getUiInfoSystemPr()
	{
		return getUiPresenterEx(getFrameImpact().getUiImpact().getUiInfoSystem(), UiInfoSystemPr.class);
	}

	@EventTopicSubscriber(topic = "Home_ManageScreenshotPopup_PreviousIndication")
	public void onPreviousIndicationScreenshot(String topic, Object obj )
	{
		updateForPreviousIndication();
	}
	@EventTopicSubscriber(topic = "Home_ManageScreenshotPopup_NextIndication")
	public void onNextIndicationScreenshot(String topic, Object obj )
	{
		updateForNextIndication();
	}
	
	@EventTopicSubscriber(topic = "Home_ManageScreenshotPopup_AddScreenshotIndication")
	public void onAddScreenshotIndicationClick(String topic, Object obj )
	{
		// Both navigation buttons are enabled exactly while the checkbox is ticked.
		if(getComponent().getChbAddPicToIndication().isSelected())
		{
			getComponent().getBtnPreviousIndication().setEnabled(true);
			getComponent().getBtnNextIndication().setEnabled(true);
		}else
		{
			getComponent().getBtnPreviousIndication().setEnabled(false);
			getComponent().getBtnNextIndication().setEnabled(false);
		}
	}
	
	/**
	 * Moves forward with wrap-around: with 3 indications, index 2 becomes (2+1)%3 = 0. Without a
	 * selection it goes to the first indication and marks it selected. Expects nbIndications > 0,
	 * since the modulo divides by it and get(0) needs an element.
	 */
	public void updateForNextIndication()
	{
		if(hasSelection)
		{
			indexIndication = ++indexIndication%nbIndications;
			int num = indications.get(indexIndication).getId();
			getComponent().getFtfIndication().setText(String.valueOf(num));
		}else
		{
			int num = indications.get(0).getId();
			getComponent().getFtfIndication().setText(String.valueOf(num));
			indexIndication=0;
			hasSelection = true;
		}
	 }
	
	/**
	 * floorMod keeps the index non-negative: with 3 indications, index 0 becomes floorMod(-1, 3) =
	 * 2, where % would give -1. Without a selection it goes to the first indication, as in
	 * updateForNextIndication.
	 */
	public void updateForPreviousIndication()
	{
		if(hasSelection)
		{
			indexIndication = Math.floorMod(--indexIndication, nbIndications);
			int num = indications.get(indexIndication).getId();
			getComponent().getFtfIndication().setText(String.valueOf(num));
		}else
		{
			int num = indications.get(0).getId();
			getComponent().getFtfIndication().setText(String.valueOf(num));
			indexIndication=0;
			hasSelection = true;
		}
	}
	
	/**
	 * Runs when the accessor node's value changes. It rebuilds the filtered list and keeps the
	 * indication that was current if it is still present; otherwise it falls back to the first
	 * indication, or to no selection when the list is empty.
	 */
	private final PropertyChangeListener changeStructListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt )
		{
			//Update indications and enable/disable controls
			ICaptureIndication indication = null;
			// The current indication is read before clear(), because indexIndication refers to
			// positions in the old list.
			if(indications.size()!=0)
			{
				indication = indications.get(indexIndication);
			}
			List<ICaptureIndication> workList = ((ICaptureIndicationAccessor)indicationAccessorNode.getValue()).getCaptureIndications();
			indications.clear();
			for(ICaptureIndication ind:workList)
			{
				if(CaptureIndicationTools.isGSegmentIndication(ind)==false)
				{
					indications.add(ind);
				}else
				{
					continue;
				}
			}
			nbIndications = indications.size();
			if(indications.contains(indication))
			{
				indexIndication =  indications.indexOf(indication);
				int num = indication.getId();
				getComponent().getFtfIndication().setText(String.valueOf(num));
				hasSelection = true;
			}else
			{
				// Controls are re-synced only in this branch; the checkbox is also ticked whenever
				// indications remain.
				getComponent().getChbAddPicToIndication().setSelected(nbIndications!=0?true:false);
				getComponent().getChbAddPicToIndication().setEnabled(nbIndications!=0?true:false);
				getComponent().getBtnNextIndication().setEnabled(nbIndications!=0?true:false);
				getComponent().getBtnPreviousIndication().setEnabled(nbIndications!=0?true:false);
				if(nbIndications!=0)
				{
					int num = indications.get(0).getId();
					getComponent().getFtfIndication().setText(String.valueOf(num));
					indexIndication=0;
					hasSelection = true;
				}else
				{
					indexIndication=0;
					hasSelection = false;
					getComponent().getFtfIndication().setText("- - -");
				}
			}
			
		}
	};
	
	/**
	 * Runs when the selection node changes and follows the same rules as install. When the
	 * selected indication was filtered out, it clears hasSelection but leaves indexIndication
	 * unchanged.
	 */
	private final PropertyChangeListener changeSelectionListener = new PropertyChangeListener()
	{
		@Override
		public void propertyChange(PropertyChangeEvent evt )
		{
			//Update current indication selection
			if(selectionNode.getValue().hasMultiSelection())
			{
				ICaptureIndication selectedIndication = selectionNode.getValue().getAllSelectedIndications().get(0);
				int num = selectedIndication.getId();
				getComponent().getFtfIndication().setText(String.valueOf(num));
				// The id is shown first and replaced by "- - -" if the indication is not in the
				// filtered list.
				if(indications.contains(selectedIndication))
				{
					indexIndication= indications.indexOf(selectedIndication);
					hasSelection = true;
				}else
				{
					hasSelection = false;
					getComponent().getFtfIndication().setText("- - -");
				}
			}else
			{
				Optional<ICaptureIndication> selectedIndication = selectionNode.getValue().getSelectedIndication();
				if(selectedIndication.isPresent())
				{
					int num = selectedIndication.get().getId();
					getComponent().getFtfIndication().setText(String.valueOf(num));
					if(indications.contains(selectedIndication.get()))
					{
						indexIndication= indications.indexOf(selectedIndication.get());
						hasSelection = true;
					}else
					{
						hasSelection = false;
						getComponent().getFtfIndication().setText("- - -");
					}
				}else
				{
					hasSelection = false;
					getComponent().getFtfIndication().setText("- - -");
				}
			}
			//Disable "Add indication" if there is no indication.
			getComponent().getChbAddPicToIndication().setEnabled(nbIndications!=0?true:false);
		}
	};
		
	
	/**
	 * Returns empty when the list is null, empty or the index is out of range. It ignores
	 * hasSelection, so right after install with no selection it still returns the first
	 * indication.
	 */
	public Optional<ICaptureIndication>  getSelectedIndication()
	{  
		//Get current selected indication
		if(indications != null && !indications.isEmpty())
		{
			if(indexIndication < indications.size())
				return Optional.ofNullable(indications.get(indexIndication));
			
			return Optional.empty();
		}
		
		return Optional.empty();
	}

	
	
	public ICaptureIndicationManager getIndicationManager()
	{
		return indicationManager;
	}

	public boolean hasSelection()
	{
		return hasSelection;
	}
	
	

	//----------------------------------------------------------
	// Internal
	//----------------------------------------------------------
	private String getSuffix(EnumIncrementType incrementType,String baseName)
	{
		StringBuilder suffixWithTime =new StringBuilder();
		Path path = Paths.get(getAppProperties().getScreenshotLibraryPath());
		// NUMBER appends "_" and the next number from getMaxNumber over the screenshot library
		// directory. DATE_TIME appends "_" and the current time formatted with the pattern below.
		// Any other type yields an empty suffix.
		if (incrementType == EnumIncrementType.NUMBER)
		{
			suffixWithTime.append("_");
			suffixWithTime.append(getMaxNumber(path.toString(), baseName));

		} else if (incrementType == EnumIncrementType.DATE_TIME)
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyymmdd_ssmmHH");
			Date now = new Date(System.currentTimeMillis());
			suffixWithTime.append("_");
			suffixWithTime.append(simpleDateFormat.format(now));
		}
		return suffixWithTime.toString();
	}
	
	private String getImageIncrementedName(EnumIncrementType incrementType,String baseFileName)
	{
		return baseFileName + getSuffix(incrementType,baseFileName);
	}
	
	/**
	 * Scans from the right for a '_' followed only by digits that parse as an int, and cuts just
	 * before it. For example "img_3_12" becomes "img_3". "img_a" and "img_" stay unchanged, since
	 * their tails are not digits or are empty. At most one suffix is removed.
	 */
	private String removeSufix( String currentFileName)
	{
		int splitIndex = currentFileName.length();
		String[] strArray;
		int suffixIndex=0;
		boolean done = false;
		while (splitIndex>0 && done==false)
		{
			if(currentFileName.charAt(splitIndex-1)=='_')
			{
				String toSplit = currentFileName.substring(splitIndex);
				// Splitting on digit runs gives an empty array only when toSplit is all digits:
				// "12" gives length 0, while "12a" gives ["", "a"].
				strArray=toSplit.split( "[0-9]+");
				if(strArray.length==0 && !toSplit.isEmpty())
				{
					Integer value =null;
					try
					{
						// Can still fail on digit strings beyond int range; the exception is
						// printed and the scan continues leftwards.
						value = Integer.parseInt(toSplit);
					}catch (NumberFormatException e)
					{
						System.err.println(e);
					}
					if(value!= null)
					{
						// Cut before the '_' separator
						suffixIndex =splitIndex-1;
						done = true;
					}
				}
			}
			--splitIndex;
		}
		if(done)
		{
			return currentFileName.substring(0, suffixIndex);
		}else
		{
			return currentFileName;
		}

	}

	/**
	 * Returns one more than the largest numeric suffix among .png files whose names contain
	 * baseName, or 1 when none has one. For example, shot_1.png and shot_4.png with baseName
	 * "shot" give 5. Creates the directory if it is missing before listing it.
	 */
	private int getMaxNumber(final String directory,final String baseName)
	{
		String goodExt = ".png";
		String pattern ="[0-9]+";
		int maxNumber=0;
		int splitIndex;
		String fileNametmp="";
		String[] strArray;
		List<Integer> integerList = new ArrayList<>();
		File parentdirectory = new File(directory);

		if (!parentdirectory.exists())
		{
			parentdirectory.mkdirs();
		}

		// get all the png files from the directory
		List<File> fList = getPngFileList(parentdirectory);

		for (File file : fList)
		{
			splitIndex =0;
			fileNametmp = file.getName();
			if (fileNametmp.contains(goodExt) && fileNametmp.contains(baseName))
			{
				// Cuts at the first ".png", so the suffix scan sees only the stem: "shot_4.png"
				// becomes "shot_4".
				fileNametmp=fileNametmp.substring(0, fileNametmp.indexOf(goodExt));
				splitIndex = fileNametmp.length();
				boolean done = false;
				// Same right-to-left scan as removeSufix, so only the rightmost all-digit suffix
				// of each file is counted.
				while (splitIndex>0 && done==false)
				{
					if(fileNametmp.charAt(splitIndex-1)=='_')
					{
						String toSplit = fileNametmp.substring(splitIndex);
						strArray=toSplit.split(pattern);
						if(strArray.length==0 && toSplit.isEmpty()==false)
						{
							Integer value =null;
							try
							{
								value = Integer.parseInt(toSplit);
							}catch (NumberFormatException e)
							{
								System.err.println(e);
							}
							if(value!= null)
							{
								integerList.add(value);
								done = true;
							}
						}
					}
					--splitIndex;
				}
			}
		}
		for (Integer integer : integerList)
		{
			if (integer > maxNumber)
			{
				maxNumber = integer;
			}
		}
		++maxNumber;
		return maxNumber;

	}
	
	/**
	 * Returns the text from the last dot, lower-cased and including the dot, so "A.PNG" gives
	 * ".png"; returns null when the name has no dot.
	 */
	public String getExtension(File file )
	{
		if (file.getName().lastIndexOf(".") != -1 )
		{
			return file.getName().substring(file.getName().lastIndexOf(".")).toLowerCase();
		} else
		{
			return null;
		}
	}
	
	/**
	 * Keeps non-directory entries whose extension is ".png" in any letter case. Returns an empty
	 * list when nothing matches or listFiles returns null, and null when directory is null or not
	 * a directory.
	 */
	private List<File> getPngFileList(File directory)
	{
		if(directory!=null && directory.isDirectory()==true)
		{
			File[] files = directory.listFiles(new FileFilter()
			{
				public boolean accept(File pathname )
				{
					if (pathname.isDirectory())
					{
						return false;
					} else if (".png".equals(getExtension(pathname)))
					{
						return true;
					}
					return false;
				}

			});
			if(files == null || files.length==0)
			{
				return Collections.emptyList();
			}
			// Arrays.asList gives a fixed-size list backed by the array.
			List<File> fileList = Arrays.asList(files);
			return fileList;
		}else
		{
			return null;
		}
	}

}
