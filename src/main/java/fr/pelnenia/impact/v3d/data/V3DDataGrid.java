/*
 * Holds a regular 3D grid of float samples over an axis-aligned box, described by a sample count
 * and a min and max coordinate per axis. The constructor allocates the zero-filled value array,
 * and callers fill it through getValues, which returns the array itself. The step getters derive
 * node spacing from the bounds and counts. Equality and hashing combine array identity, counts and
 * bounds, and the static helpers accept null on either side.
 */
package fr.pelnenia.impact.v3d.data;

public class V3DDataGrid implements IV3DData
{
	public V3DDataGrid( int xCount, int yCount, int zCount, double xMin, double yMin, double zMin, double xMax, double yMax, double zMax )
	{
		// Counts must be non-negative and their product must fit in an int, or the allocation
		// fails or is mis-sized; a negative product throws NegativeArraySizeException.
		values = new float[ xCount * yCount * zCount ];
		this.xCount = xCount;
		this.yCount = yCount;
		this.zCount = zCount;
		this.xMin = xMin;
		this.yMin = yMin;
		this.zMin = zMin;
		this.xMax = xMax;
		this.yMax = yMax;
		this.zMax = zMax;
	}

	
	/**
	 * Returns the live array, not a copy, laid out with x varying fastest: index = x + xCount*(y +
	 * yCount*z), as fillGridData in V3DDataTools uses; xCount 4, yCount 5 puts (2, 3, 1) at 2 +
	 * 4*(3 + 5*1) = 34.
	 */
	public float[] getValues( )
	{
		return values;
	}

	public int getXCount( )
	{
		return xCount;
	}

	public int getYCount( )
	{
		return yCount;
	}

	public int getZCount( )
	{
		return zCount;
	}

	public double getXMin( )
	{
		return xMin;
	}

	public double getYMin( )
	{
		return yMin;
	}

	public double getZMin( )
	{
		return zMin;
	}

	public double getXMax( )
	{
		return xMax;
	}

	public double getYMax( )
	{
		return yMax;
	}

	public double getZMax( )
	{
		return zMax;
	}

	public double getXSize( )
	{
		return xMax - xMin;
	}

	public double getYSize( )
	{
		return yMax - yMin;
	}

	public double getZSize( )
	{
		return zMax - zMin;
	}

	/**
	 * Spacing between adjacent nodes, with min and max both on nodes: xMin 0, xMax 10, xCount 11
	 * gives 1.0. A count of 1 divides by zero, giving infinity, or NaN when min equals max.
	 */
	public double getXStep( )
	{
		return (xMax - xMin) / (xCount - 1);
	}

	public double getYStep( )
	{
		return (yMax - yMin) / (yCount - 1);
	}

	public double getZStep( )
	{
		return (zMax - zMin) / (zCount - 1);
	}
	
	
	/**
	 * Mixes in the array's identity hash, not its contents, so it agrees with valuesEquals, which
	 * compares references; each double is folded as Double.hashCode does.
	 */
	public int hashCode()
	{
		int prime = 31;
		int result = 1;
		result = prime * result + values.hashCode();
		result = prime * result + xCount;
		long temp;
		temp = Double.doubleToLongBits( xMax );
		result = prime * result + (int)( temp ^ (temp >>> 32) );
		temp = Double.doubleToLongBits( xMin );
		result = prime * result + (int)( temp ^ (temp >>> 32) );
		result = prime * result + yCount;
		temp = Double.doubleToLongBits( yMax );
		result = prime * result + (int)( temp ^ (temp >>> 32) );
		temp = Double.doubleToLongBits( yMin );
		result = prime * result + (int)( temp ^ (temp >>> 32) );
		result = prime * result + zCount;
		temp = Double.doubleToLongBits( zMax );
		result = prime * result + (int)( temp ^ (temp >>> 32) );
		temp = Double.doubleToLongBits( zMin );
		result = prime * result + (int)( temp ^ (temp >>> 32) );
		return result;
	}

	public boolean equals( Object object )
	{
		if ( this == object )
			return true;
		if ( object == null )
			return false;
		if ( getClass() != object.getClass() )
			return false;
		final V3DDataGrid other = (V3DDataGrid) object;
		if ( !valuesEquals( other ) )
			return false;
		if ( !sizeEquals( other ) )
			return false;
		if ( !boundsEquals( other ) )
			return false;
		return true;
	}

	/**
	 * True only when both grids share the same array object; equal contents in distinct arrays
	 * give false.
	 */
	public boolean valuesEquals( final V3DDataGrid other )
	{
		if ( other == null )
			return false;
		if ( values!=other.values )
			return false;
		return true;
	}

	public boolean sizeEquals( final V3DDataGrid other )
	{
		if ( other == null )
			return false;
		if ( xCount!=other.xCount )
			return false;
		if ( yCount!=other.yCount )
			return false;
		if ( zCount!=other.zCount )
			return false;
		return true;
	}

	/**
	 * Bounds are compared by bit pattern, so NaN matches NaN while 0.0 and -0.0 differ.
	 */
	public boolean boundsEquals( final V3DDataGrid other )
	{
		if ( other == null )
			return false;
		if ( Double.doubleToLongBits( xMin )!=Double.doubleToLongBits( other.xMin ) )
			return false;
		if ( Double.doubleToLongBits( xMax )!=Double.doubleToLongBits( other.xMax ) )
			return false;
		if ( Double.doubleToLongBits( yMin )!=Double.doubleToLongBits( other.yMin ) )
			return false;
		if ( Double.doubleToLongBits( yMax )!=Double.doubleToLongBits( other.yMax ) )
			return false;
		if ( Double.doubleToLongBits( zMin )!=Double.doubleToLongBits( other.zMin ) )
			return false;
		if ( Double.doubleToLongBits( zMax )!=Double.doubleToLongBits( other.zMax ) )
			return false;
		return true;
	}

	/**
	 * Two nulls or the same instance give true; a null first argument with a non-null second gives
	 * false, and a null second argument is handled by the instance method.
	 */
	public static boolean valueEquals( V3DDataGrid grid1, V3DDataGrid grid2 )
	{
		return (grid1==grid2)||(grid1!=null&&grid1.valuesEquals( grid2 ));
	}

	public static boolean sizeEquals( V3DDataGrid grid1, V3DDataGrid grid2 )
	{
		return (grid1==grid2)||(grid1!=null&&grid1.sizeEquals( grid2 ));
	}
	
	public static boolean boundsEquals( V3DDataGrid grid1, V3DDataGrid grid2 )
	{
		return (grid1==grid2)||(grid1!=null&&grid1.boundsEquals( grid2 )); 
	}
	
	
	private final float[] values;
	private final int xCount;
	private final int yCount;
	private final int zCount;
	private final double xMin;
	private final double yMin;
	private final double zMin;
	private final double xMax;
	private final double yMax;
	private final double zMax;
}
