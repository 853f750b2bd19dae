/*
 * Keeps a single, lazily created node holding the user thresholds for the assisted analysis. On
 * first use it loads them from userInput.algo in the assisted-analysis library directory, or, when
 * that file is absent, builds defaults and tries to save them there. Later calls to getInstance
 * return the same node without rereading the file.
 */
package fr.privenex.impact.analysisassist.userinput;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.AssistAnalysisInputNode;
import fr.pelnenia.impact.uimodel.AssistAnalysisInput;
import fr.pelnenia.impact.util.FullDiskException;
import fr.pelnenia.impact.util.ModelImpactFileHelper;

import java.io.File;
import java.io.IOException;

/**
 * Manage the user input for the Capture assisted analysis.
 */
public final class CaptureAssistInputManager
{

	private static CaptureAssistInputManager		__instance;

	private final AssistAnalysisInputNode			analysisInputNode;
	
	private static final String			FILE_USER			= "userInput.algo";

	/**
	 * Synchronized so concurrent first calls create only one instance and read the file once.
	 */
	public synchronized static CaptureAssistInputManager getInstance()
	{
		if (__instance == null)
		{
			__instance = new CaptureAssistInputManager();
		}
		return __instance;
	}

	
	private CaptureAssistInputManager() 
	{

		final String dirPath = GekkoUtil.getApplication().getAppProperties().getAssistedAnalysisLibraryPath();
		File fileAssistAnalysisUserInput = new File(dirPath + "/" + FILE_USER);
		AssistAnalysisInput assistAnalysisInput;
		if (fileAssistAnalysisUserInput.exists())
		{
			try
			{
				assistAnalysisInput = (AssistAnalysisInput) ModelImpactFileHelper.getSingleton().load(AssistAnalysisInput.class, fileAssistAnalysisUserInput);
			}
			catch (IOException e)
			{
				// A file that exists but cannot be loaded stops construction with an unchecked
				// exception, so getInstance fails too.
				throw new RuntimeException(e);
			}
		}
		else
		{
			assistAnalysisInput = buildDefault();
			try
			{
				ModelImpactFileHelper.getSingleton().save(assistAnalysisInput, AssistAnalysisInput.class, fileAssistAnalysisUserInput);
			}
			catch (final IOException e)
			{
				if (e instanceof FullDiskException)
				{
					// On a full disk the defaults still go into the node but stay unsaved, so a
					// later run finds no file and builds and saves them again.
					GekkoUtil.getFrame().putErrorPanel(GekkoUtil.getFrame().getUiImpact().getFullDiskWarningPopup());
				}
				else
				{
					throw new RuntimeException(e);
				}
			}
		}
		this.analysisInputNode = new AssistAnalysisInputNode(null, null, AssistAnalysisInput.class);
		this.analysisInputNode.setValue(assistAnalysisInput);
	}

	private static AssistAnalysisInput buildDefault() {
		// Each min limit is set below its max, e.g. SLG from -10 to 0 and LIF from -14 to -4.
		AssistAnalysisInput ret = new AssistAnalysisInput();
		ret.setAMaxSN(-10.);
		ret.setAMaxSLG(0.);
		ret.setAMinSLG(-10.);
		ret.setAMaxLIF(-4.0);
		ret.setAMinLIF(-14.0);
		ret.setAMaxP(-9.0);
		ret.setAMinP(-14.0);
		ret.setAMaxCLC(-4.0);
		ret.setAMaxLSWF(-4.0);
		ret.setAMaxIRPV(2.0);
		ret.setAMaxIRPX(-10.0);
		ret.setAMaxEOP(0.0);
		ret.setTresholdLength(20.0);
		return ret;
	}
	
	public AssistAnalysisInputNode getAnalysisInputNode()
	{
		return this.analysisInputNode;
	}
	
}
