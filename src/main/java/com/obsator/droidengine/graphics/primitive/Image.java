package com.obsator.droidengine.graphics.primitive;

/**
 * The Image class is a specialized Quad that takes an image id and uses it for texturing.
 * 
 * @category Graphics
 */
public class Image extends Quad
{
	/**
	 * Generated unique id of the image to use for this Quad
	 */
	private int image;
	
	/**
	 * Constructor to create an Image from the given size, passing 1.0f as the Quad's second dimension
	 * 
	 * @param imageName Name of this image
	 * @param generatedID Unique OpenGL ES id of this image for use in rendering
	 * @param sideLength Size passed as the Quad's first dimension
	 */
	public Image(final String imageName, final int generatedID, final float sideLength)
	{
		// Passes 1.0f as the Quad's second size.
		super(imageName, sideLength, 1.0f);
		
		image = generatedID;
	}
	
	/**
	 * Constructor to create a Quad with the specified width and height and texture it with the provided image
	 * 
	 * @param imageName Name of this image
	 * @param generatedID Unique OpenGL ES id of this image for use in rendering
	 * @param width Amount of units wide this Quad is
	 * @param height Amount of units tall this Quad is
	 */
	public Image(final String imageName, final int generatedID, final float width, final float height)
	{
		super(imageName, width, height);
		
		image = generatedID;
	}
	
	/**
	 * Method to return the id of the image associated with this instance
	 * 
	 * @return The id associated with this image
	 */
	public final int getImage()
	{
		return image;
	}
}
