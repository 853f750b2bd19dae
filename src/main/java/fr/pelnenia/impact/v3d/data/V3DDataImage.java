/*
 * 2D counterpart of V3DDataGrid: a regular grid of float samples over the X and Z axes, with a
 * count, min and max per axis. The constructor allocates a zero-filled array of xCount*zCount
 * values, and callers fill it through getValues. The step getters derive node spacing, while
 * equality and hashing combine array identity, counts and bounds, with static helpers that accept
 * null.
 */
package fr.pelnenia.impact.v3d.data;

public class V3DDataImage implements IV3DData
{
	public V3DDataImage( int xCount, int zCount, double xMin, double zMin, double xMax, double zMax )
	{
		// A negative product of the counts throws NegativeArraySizeException.
		values = new float[ xCount * zCount ];
		this.xCount = xCount;
		this.zCount = zCount;
		this.xMin = xMin;
		this.zMin = zMin;
		this.xMax = xMax;
		this.zMax = zMax;
	}

	
	/**
	 * Returns the live array, so writes through it change this image.
	 */
	public float[] getValues( )
	{
		return values;
	}

	public int getXCount( )
	{
		return xCount;
	}

	public int getZCount( )
	{
		return zCount;
	}

	public double getXMin( )
	{
		return xMin;
	}

	public double getZMin( )
	{
		return zMin;
	}

	public double getXMax( )
	{
		return xMax;
	}

	public double getZMax( )
	{
		return zMax;
	}

	public double getXSize( )
	{
		return xMax - xMin;
	}

	public double getZSize( )
	{
		return zMax - zMin;
	}

	/**
	 * Node spacing with both min and max on nodes: xMin -5, xMax 5, xCount 21 gives 0.5. A count
	 * of 1 divides by zero, giving infinity, or NaN when min equals max.
	 */
	public double getXStep( )
	{
		return (xMax - xMin) / (xCount - 1);
	}

	public double getZStep( )
	{
		return (zMax - zMin) / (zCount - 1);
	}
	

	/**
	 * Uses the array's identity hash so that it agrees with valueEquals, which compares array
	 * references.
	 */
	public int hashCode( )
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
		final V3DDataImage other = (V3DDataImage) object;
		if ( !valueEquals( other ) )
			return false;
		if ( !sizeEquals( other ) )
			return false;
		if ( !boundsEquals( other ) )
			return false;
		return true;
	}

	/**
	 * Requires the same array object; equal contents held in separate arrays give false.
	 */
	public boolean valueEquals( final V3DDataImage other )
	{
		if ( other == null )
			return false;
		if ( values!=other.values )
			return false;
		return true;
	}
	
	public boolean sizeEquals( final V3DDataImage other )
	{
		if ( other == null )
			return false;
		if ( xCount!=other.xCount )
			return false;
		if ( zCount!=other.zCount )
			return false;
		return true;
	}

	/**
	 * Compares raw bit patterns, so NaN matches NaN and 0.0 differs from -0.0.
	 */
	public boolean boundsEquals( final V3DDataImage other )
	{
		if ( other == null )
			return false;
		if ( Double.doubleToLongBits( xMin )!=Double.doubleToLongBits( other.xMin ) )
			return false;
		if ( Double.doubleToLongBits( xMax )!=Double.doubleToLongBits( other.xMax ) )
			return false;
		if ( Double.doubleToLongBits( zMin )!=Double.doubleToLongBits( other.zMin ) )
			return false;
		if ( Double.doubleToLongBits( zMax )!=Double.doubleToLongBits( other.zMax ) )
			return false;
		return true;
	}

	/**
	 * Two nulls or the same instance compare equal; a null first argument against a non-null
	 * second gives false.
	 */
	public static boolean valueEquals( V3DDataImage image1, V3DDataImage image2 )
	{
		return (image1==image2)||(image1!=null&&image1.valueEquals( image2 ));
	}

	public static boolean sizeEquals( V3DDataImage image1, V3DDataImage image2 )
	{
		return (image1==image2)||(image1!=null&&image1.sizeEquals( image2 ));
	}
	
	public static boolean boundsEquals( V3DDataImage image1, V3DDataImage image2 )
	{
		return (image1==image2)||(image1!=null&&image1.boundsEquals( image2 )); 
	}
	

	private final float[] values;
	private final int xCount;
	private final int zCount;
	private final double xMin;
	private final double zMin;
	private final double xMax;
	private final double zMax;
}
