/*
 * Maps an axis index to a display axis name and a unit for scanners, trajectories and specimen
 * geometries. Each mapping is a nested switch on type, orientation, inspection face and index.
 * Indexes outside the handled range give UNKNOW or NONE, while an unhandled type, orientation or
 * face throws UnsupportedOperationException. Unit lookup goes through a raw mapping and then swaps
 * millimetres for the distance unit chosen in the preferences.
 */
package fr.pelnenia.impact.gui.tools;

import fr.pelnenia.impact.application.GekkoUtil;
import fr.pelnenia.impact.core.node.model.CodeurMecaNode;
import fr.pelnenia.impact.uimodel.Cao2D5;
import fr.pelnenia.impact.uimodel.CylindreExterne;
import fr.pelnenia.impact.uimodel.EnumInspectionFace;
import fr.pelnenia.impact.uimodel.EnumOrientation;
import fr.pelnenia.impact.uimodel.EnumUnit;
import fr.pelnenia.impact.uimodel.Geometrie;
import fr.pelnenia.impact.uimodel.Nozzle;
import fr.pelnenia.impact.uimodel.Parallelepipede;
import fr.pelnenia.impact.uimodel.PieceTeeWeld;
import fr.pelnenia.impact.uimodel.WeldSTS;

public class AxisNameTools 
{
	public static EnumAxisName getScannerAxisName(CodeurMecaNode.CoderMecaType type,int axisIndex)
	{
		// Indexes 0 and 1 name the first two axes of the coder type. Only BrasSinus and Nozzle
		// have a third axis (THETA3), and Nozzle reverses the order, theta first then radius.
		// OneAxis knows only index 0.
		switch(type)
		{
			case OneAxis:
				switch (axisIndex)
				{
					case 0:
						return EnumAxisName.FIRST_AXIS;
						
					default:
						return EnumAxisName.UNKNOW;
				}
			case TwoAxis:
				switch (axisIndex)
				{
					case 0:
						return EnumAxisName.FIRST_AXIS;
					case 1:
						return EnumAxisName.SECOND_AXIS;
					default:
						return EnumAxisName.UNKNOW;
				}
			case RollScan:
				switch (axisIndex)
				{
					case 0:
						return EnumAxisName.SCAN_AXIS;
					case 1:
						return EnumAxisName.INC_AXIS;
					default:
						return EnumAxisName.UNKNOW;
				}
			case BrasSinus:
				switch (axisIndex)
				{
					case 0:
						return EnumAxisName.RADIUS_AXIS;
					case 1:
						return EnumAxisName.THETA_AXIS;
					case 2:
						return EnumAxisName.THETA3_AXIS;
					default:
						return EnumAxisName.UNKNOW;
				}
			case Nozzle:
				switch (axisIndex)
				{
					case 0:
						return EnumAxisName.THETA_AXIS;
					case 1:
						return EnumAxisName.RADIUS_AXIS;
					case 2:
						return EnumAxisName.THETA3_AXIS;
					default:
						return EnumAxisName.UNKNOW;
				}
			default:
				throw new UnsupportedOperationException();
		}		
	}
	
	public static EnumAxisName getTrajectoryAxisName(int axisIndex)
	{
		// Trajectories use first, second and THETA3 for indexes 0 to 2, whatever the scanner.
		switch (axisIndex)
		{
			case 0:
				return EnumAxisName.FIRST_AXIS;
			case 1:
				return EnumAxisName.SECOND_AXIS;
			case 2:
				return EnumAxisName.THETA3_AXIS;
			default:
				return EnumAxisName.UNKNOW;
		}
	}

	public static EnumAxisName getSpecimenAxisName(Geometrie specimen,WeldSTS sts,EnumInspectionFace inspectionFace,int axisIndex)
	{
		// Shorthand for the ALONG orientation.
		EnumOrientation orientation = EnumOrientation.ALONG;
		return getSpecimenOrientationAxisName(specimen, sts, inspectionFace, orientation, axisIndex);
	}
	
	public static EnumAxisName getSpecimenOrientationAxisName(Geometrie specimen,WeldSTS sts,EnumInspectionFace inspectionFace,EnumOrientation orientation,int axisIndex)
	{
		// For flat blocks and tee welds, ALONG maps index 0 to X and index 1 to the face axis: Y
		// on the P_1 faces and Z on the P_2 faces. ACROSS swaps the two, so face P_2_A, ACROSS,
		// index 0 gives Z. Index 2 is the skew axis for every face and orientation.
		if ((specimen instanceof Parallelepipede) || (specimen instanceof PieceTeeWeld))
		{
			switch (axisIndex)
			{
				case 0:
					switch (orientation)
					{
						case ALONG:
							return EnumAxisName.X_AXIS;
						case ACROSS:
							switch (inspectionFace)
							{
								case P_1_A:
								case P_1_B:
									return EnumAxisName.Y_AXIS;
								case P_2_A:
								case P_2_B:
									return EnumAxisName.Z_AXIS;
								default:
									throw new UnsupportedOperationException();
							}
						default:
							throw new UnsupportedOperationException();
					}
				case 1:
					switch (orientation)
					{
						case ALONG:
							switch (inspectionFace)
							{
								case P_1_A:
								case P_1_B:
									return EnumAxisName.Y_AXIS;
								case P_2_A:
								case P_2_B:
									return EnumAxisName.Z_AXIS;
								default:
									throw new UnsupportedOperationException();
							}
						case ACROSS:
							return EnumAxisName.X_AXIS;
						default:
							throw new UnsupportedOperationException();
					}
				case 2:
					return EnumAxisName.SKEW_AXIS;
				default:
					return EnumAxisName.UNKNOW;
			}
		}
		else if (specimen instanceof CylindreExterne)
		{
			// The cylinder's own orientation picks the table. ALONG reuses the flat X/Y mapping
			// and ACROSS swaps it, so a cylinder set ACROSS and asked for ALONG index 0 returns Y.
			// Any other cylinder orientation throws.
			EnumOrientation specimenOrientation = ((CylindreExterne) specimen).getOrientation();
			if (specimenOrientation != EnumOrientation.ALONG && specimenOrientation != EnumOrientation.ACROSS)
			{
				throw new UnsupportedOperationException();
			}
			boolean useFlatSpecimen = specimenOrientation == EnumOrientation.ALONG;
			switch (axisIndex)
			{
				case 0:
					if (useFlatSpecimen)
					{
						switch (orientation)
						{
							case ALONG:
								return EnumAxisName.X_AXIS;
							case ACROSS:
								return EnumAxisName.Y_AXIS;
							default:
								throw new UnsupportedOperationException();
						}
					}
					else
					{
						switch (orientation)
						{
							case ALONG:
								return EnumAxisName.Y_AXIS;
							case ACROSS:
								return EnumAxisName.X_AXIS;
							default:
								throw new UnsupportedOperationException();
						}
					}
				case 1:
					if (useFlatSpecimen)
					{
						switch (orientation)
						{
							case ALONG:
								return EnumAxisName.Y_AXIS;
							case ACROSS:
								return EnumAxisName.X_AXIS;
							default:
								throw new UnsupportedOperationException();
						}
					}
					else
					{
						switch (orientation)
						{
							case ALONG:
								return EnumAxisName.X_AXIS;
							case ACROSS:
								return EnumAxisName.Y_AXIS;
							default:
								throw new UnsupportedOperationException();
						}
					}
				case 2:
					return EnumAxisName.SKEW_AXIS;
				default:
					return EnumAxisName.UNKNOW;
			}
		}
		else if (specimen instanceof Nozzle)
		{
			// Nozzles use polar axes: ALONG gives theta then radius, ACROSS gives radius then
			// theta, and index 2 is THETA3.
			switch (axisIndex)
			{
				case 0:
					switch (orientation)
					{
						case ALONG:
							return EnumAxisName.THETA_AXIS;
						case ACROSS:
							return EnumAxisName.RADIUS_AXIS;
						default:
							throw new UnsupportedOperationException();
					}
				case 1:
					switch (orientation)
					{
						case ALONG:
							return EnumAxisName.RADIUS_AXIS;
						case ACROSS:
							return EnumAxisName.THETA_AXIS;
						default:
							throw new UnsupportedOperationException();
					}
				case 2:
					return EnumAxisName.THETA3_AXIS;
				default:
					return EnumAxisName.UNKNOW;
			}
		}
		else
		{
			// Any other geometry throws here, including a null one and Cao2D5.
			throw new UnsupportedOperationException();
		}
	}
	
	public static EnumUnit getSpecimenAxisUnit(Geometrie specimen, int axisIndex)
	{
		// Shorthand for the ALONG orientation.
		EnumOrientation orientation = EnumOrientation.ALONG;
		return getSpecimenOrientationAxisUnit(specimen, orientation, axisIndex);
	}
	
	public static EnumUnit getSpecimenOrientationAxisUnit(Geometrie specimen,EnumOrientation orientation, int axisIndex)
	{
		EnumUnit res = getSpecimenOrientationAxisRawUnit(specimen, orientation, axisIndex);
		// Only MILIMETER is replaced by the preferred distance unit; DEGREE and NONE pass through
		// unchanged.
		if (res == EnumUnit.MILIMETER)
		{
			res = GekkoUtil.getApplication().getImpactModelFacade().getPreferencesNode().getDistanceUnitNode().getValue();
		}
		return res;
	}
	
	public static EnumUnit getSpecimenOrientationAxisRawUnit(Geometrie specimen,EnumOrientation orientation, int axisIndex)
	{
		// For these geometries the unit ignores orientation: indexes 0 and 1 are lengths, index 2
		// is an angle, and any other index is NONE.
		if ((specimen instanceof Parallelepipede) ||
				(specimen instanceof CylindreExterne) ||
				(specimen instanceof PieceTeeWeld) ||
				(specimen instanceof Cao2D5))
		{
			switch (axisIndex)
			{
				case 0:
				case 1:
					return EnumUnit.MILIMETER;
				case 2:
					return EnumUnit.DEGREE;
				default:
					return EnumUnit.NONE;
			}
		}
		else if (specimen instanceof Nozzle)
		{
			// Nozzle units follow the axis names: the theta axis is in degrees and the radius in
			// millimetres. So ALONG index 0 is DEGREE and ACROSS index 0 is MILIMETER.
			switch (axisIndex)
			{
				case 0:
					switch (orientation)
					{
						case ALONG:
							return EnumUnit.DEGREE;
						case ACROSS:
							return EnumUnit.MILIMETER;
						default:
							throw new UnsupportedOperationException();
					}
				case 1:
					switch (orientation)
					{
						case ALONG:
							return EnumUnit.MILIMETER;
						case ACROSS:
							return EnumUnit.DEGREE;
						default:
							throw new UnsupportedOperationException();
					}					
				case 2:
					return EnumUnit.DEGREE;
				default:
					return EnumUnit.NONE;
			}		
		}
		else
		{
			throw new UnsupportedOperationException();
		}
	}
	
	
}
