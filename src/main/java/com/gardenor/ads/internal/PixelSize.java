/*
 * Mutable pixel width and height. scale changes this object in place, truncating, and returns it,
 * so call copy first to keep the original; e.g. 972x796 scaled by 0.5 gives 486x398.
 */
package com.gardenor.ads.internal;

public class PixelSize {
	public int width;
	public int height;

	public PixelSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public PixelSize copy() {
		return new PixelSize(this.width, this.height);
	}

	public PixelSize scale(float rw, float rh) {
		this.width = (int) (this.width * rw);
		this.height = (int) (this.height * rh);
		return this;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {  
        return copy();  
    } 
}
