/*
 * Exposes a cropped rectangle of a camera frame's luminance bytes to ZXing as a LuminanceSource.
 * The first dataWidth×dataHeight bytes of data are read row by row as one luminance byte per
 * pixel, and left, top and the superclass width and height select the crop. crop and rotate90
 * build new instances over the same buffer or a rotated one. getMatrix and getRow copy bytes out
 * of the crop, and getThumbnailPixels builds a half-size grey preview.
 */
package com.obdaza.android.util.image;

import com.google.zxing.LuminanceSource;

/**
 * 抽象像素数据访问.
 * @hide
 */
public final class YuvLuminanceSource extends LuminanceSource {
    /**
     * 帧像素.
     */
    private final byte[] data;
    /**
     * 帧宽度.
     */
	private final int dataWidth;
	/**
	 * 帧高度.
	 */
	private final int dataHeight;
	/**
	 * 抽象像素有效左边界定义.
	 */
	private final int left;
	/**
	 * 抽象像素有效上边界定义.
	 */
	private final int top;
	
	public YuvLuminanceSource(byte[] data, int dataWidth, int dataHeight, int left, int top,int width, int height, boolean reverseHoriz) {
	    super(width, height);
	    // Only the right and bottom edges are checked. For example, a 640×480 frame rejects left
	    // 600 with width 100.
	    if (left + width > dataWidth || top + height > dataHeight) {
	      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
	    } 
	    this.data = data;
	    this.dataWidth = dataWidth;
	    this.dataHeight = dataHeight;
	    this.left = left;
	    this.top = top;
	}

    /**
     * 将像素矩阵转换为 RGB int型矩阵.
     * @hide
     */
	public final int[] getThumbnailPixels() {
	    int width = getThumbnailWidth();
	    int height = getThumbnailHeight();
	    int[] pixels = new int[width * height];
	    byte[] yuv = data;
	    int inputOffset = top * dataWidth + left;
	
	    for (int y = 0; y < height; y++) {
	      int outputOffset = y * width;
	      for (int x = 0; x < width; x++) {
	        // Every second pixel of every second row is taken: x*2 steps across columns, and the
	        // offset advances two rows per output row. A grey byte of 0x80 becomes the opaque
	        // pixel 0xFF808080.
	        int grey = yuv[inputOffset + x * 2] & 0xff;
	        pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
	      }
	      inputOffset += dataWidth * 2;
	    } 
	    return pixels;
	}

    public final int getThumbnailWidth() {
		return getWidth() / 2;
	}

    public final int getThumbnailHeight() {
		return getHeight() / 2;
	}

	@Override
    public final LuminanceSource crop(int left, int top, int width, int height) {
	    // Offsets are relative to the current crop, so crop(10, 5, …) on a source whose left is 20
	    // starts at left 30.
	    return new YuvLuminanceSource(data, dataWidth, dataHeight, this.left + left, this.top + top, width, height,false);
	}

	/**
	 * 旋转90度.
	 */
    public final YuvLuminanceSource rotate90() {
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < dataHeight; y++) {
            for (int x = 0; x < dataWidth; x++) {
                // Pixel (x, y) moves to row x, column dataHeight-1-y, which is a clockwise turn.
                // Only the luminance plane is written; the rest of the new buffer stays zero.
                rotated[(x * dataHeight) + dataHeight - y - 1] = data[x + (y * dataWidth)];
            }
        }
        // The crop rectangle turns too. In a 4×3 frame, a crop at left 1, top 0 with size 2×3
        // becomes left 0, top 1 with size 3×2 in the 3×4 result.
        return new YuvLuminanceSource(rotated, dataHeight, dataWidth, dataHeight - top - getHeight(), left,
                getHeight(), getWidth(), false);
    }

	@Override
	public final byte[] getMatrix() {
	    // 如果像素边界变量等于像素矩阵参数，则返回源像素数据.
	    int width = getWidth();
	    int height = getHeight();
	
	    // 如果宽-高和数据宽-高一样, 使用源像素矩阵.
	    if (width == dataWidth && height == dataHeight) {
	      return data;
	    } 	
	    int area = width * height;
	    byte[] matrix = new byte[area];
	    int inputOffset = top * dataWidth + left;
	
	    // If the width matches the full width of the underlying data, perform a
	    // single copy.
	    if (width == dataWidth) {
	      // When rows are full width, the crop is one contiguous run starting at row top.
	      System.arraycopy(data, inputOffset, matrix, 0, area);
	      return matrix;
	    } 	 
	    // Otherwise copy one cropped row at a time.
	    byte[] yuv = data;
	    for (int y = 0; y < height; y++) {
	      int outputOffset = y * width;
	      System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
	      inputOffset += dataWidth;
	    } 	
	    return matrix;
	}

	@Override
	public final byte[] getRow(int y, byte[] row) {
	    if (y < 0 || y >= getHeight()) {
	      throw new IllegalArgumentException("Requested row is outside the image: " + y);
	    } 	
	    int width = getWidth();
	    if (row == null || row.length < width) {
	      row = new byte[width];
	    } 	
	    // Rows are read from the uncropped frame, offset by top and left.
	    int offset = (y + top) * dataWidth + left;
	    System.arraycopy(data, offset, row, 0, width);
	    return row;
	}

	@Override
    public final boolean isCropSupported() {
	    return true;
	}

	@Override
    public final boolean isRotateSupported() {
		return true;
	}
	
	@Override
	public final LuminanceSource rotateCounterClockwise() {
	    // Three clockwise quarter turns make one counterclockwise turn.
	    return rotate90().rotate90().rotate90();
	}
}
