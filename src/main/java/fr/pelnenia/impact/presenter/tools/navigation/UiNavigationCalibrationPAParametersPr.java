/*
 * Supplies the navigation parameters presenter with the nodes it needs in calibration, taking them
 * from the current salvo's calibration sweep and the transducer hardware settings. On install it
 * binds the delay and depth visibility flags to the inverse of the salvo's TFM flag. The sound
 * path unit is a computed node built once, on first request, and cached.
 */
package fr.pelnenia.impact.presenter.tools.navigation;

import fr.pelnenia.civavisu.core.util.RayPath3D;
import fr.pelnenia.impact.core.DefaultContext;
import fr.pelnenia.impact.core.IGlobalContext;
import fr.pelnenia.impact.core.node.AComputeNode;
import fr.pelnenia.impact.core.node.IListRONode;
import fr.pelnenia.impact.core.node.INode;
import fr.pelnenia.impact.core.node.IRONode;
import fr.pelnenia.impact.core.node.model.ATFMNode;
import fr.pelnenia.impact.core.node.model.BalayageImportCivaLawsNode;
import fr.pelnenia.impact.core.node.model.EnumUnitNode;
import fr.pelnenia.impact.core.node.model.FTPNode;
import fr.pelnenia.impact.gui.tools.navigation.UiNavigationParameters;
import fr.pelnenia.impact.presenter.converter.ForwardBooleanInvertionConverter;
import fr.pelnenia.impact.uimodel.EnumUnit;

public abstract class UiNavigationCalibrationPAParametersPr<Component extends UiNavigationParameters> extends UiNavigationParametersPr<Component> {
	public UiNavigationCalibrationPAParametersPr(IGlobalContext context, Component component) {
		super(context, component);
	}
	@Override
	public void install() {
		super.install();
		// Visibility is one-way and inverted: a salvo with TFM hides both the delay and the depth
		// controls.
		this.addSynchro(getContext().getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent(), "delayVisibility", new ForwardBooleanInvertionConverter()));
		this.addSynchro(getContext().getCurrentRafaleNode().getIsTfmNode().createUniSynchro(getComponent(), "depthVisibility", new ForwardBooleanInvertionConverter()));
	}

	/**
	 * Created lazily by getSoundpathUnitNode and reused afterwards, so the sweep nodes it watches
	 * are the ones current at that first call.
	 */
	private INode<EnumUnit> soundpathUnitNode = null;
	@Override
	public INode<EnumUnit> getSoundpathUnitNode()
	{
		if(soundpathUnitNode == null)
		{
			EnumUnitNode preferenceUnitNode = DefaultContext.getGlobalContext().getPreferencesNode().getEnumUnitNode();
			ATFMNode atfmNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getATFMNode();
			FTPNode ftpNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getFTPNode();
			BalayageImportCivaLawsNode importNode = DefaultContext.getGlobalContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getBalayageImportCivaLawsNode(); //recuperer a partir d'un balayage
			// The three sweep nodes are passed as dependencies, so the unit is recomputed when any
			// of them changes.
			soundpathUnitNode = new AComputeNode<EnumUnit>(EnumUnit.class, getActivity(), importNode, atfmNode, ftpNode) {
				
				{
					// Registering with the activity and calling update right away gives the node a
					// value before anything reads it.
					getActivity().addActivityUpdate(this);
					update(this.getActivity());
				}

				@Override
				public EnumUnit computePropertyValue() {
					// Any imported law, ATFM or FTP value forces microseconds. Only when all three
					// are null does the preference apply: with MILIMETER selected the distance
					// unit preference is returned, for example a preferred distance unit of
					// millimetres; any other preference falls back to microseconds.
					if(ftpNode.getValue()!=null)
						return EnumUnit.MICROSECONDS;
					if(atfmNode.getValue()!=null)
						return EnumUnit.MICROSECONDS;
					if(importNode.getValue()!=null)
						return EnumUnit.MICROSECONDS;

					if(preferenceUnitNode.getValue()==EnumUnit.MILIMETER)
						return UiNavigationCalibrationPAParametersPr.this.getContext().getPreferencesNode().getDistanceUnitNode().getValue();
	
		
					return EnumUnit.MICROSECONDS;
				}
			};
		}
		return soundpathUnitNode;
	}
	@Override
	public IRONode<Double> buildTimeStartMinNode()
	{
		// The lowest allowed start time is the sweep's native path maximum time offset.
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getNativeTrajetNode().getMaxTimeOffsetNode();
	}
	@Override
	public IRONode<Double> getSamplingFrequencyNode()
	{
		return getContext().getCurrentRafaleNode().getTransducerEmissionNode().getReglageHardTransducerNode().getSamplingFrequencyNode();
	}
	@Override
	public IListRONode<RayPath3D> buildRaypathListNode()
	{
		// Only the sweep's direct ray paths are shown.
		return getContext().getCurrentRafaleNode().getCalibrationTirsNode().getCalibrationBalayageNode().getBalayageNode().getDirectRaypathListNode();		
	}
}
