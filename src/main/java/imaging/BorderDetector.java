package imaging;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * <p>
 * Finds the corners of a barcode-like rectangle within an image.
 * </p>
 * 
 * <p>
 * Because the image must be binary, a BitMatrix is the input.
 * </p>
 */
public final class BorderDetector {

	private final BitMatrix image;
	private final int height;
	private final int width;
	private final int left;
	private final int right;
	private final int bottom;
	private final int top;
	/**
	 * Creates a BorderDetector for an image, starting from a small square in
	 * its middle.
	 * 
	 * @param image
	 *            barcode image to find a rectangle region within
	 * @throws NotFoundException
	 *             if image is too small to accommodate the initial square
	 */
	public BorderDetector(BitMatrix image) throws NotFoundException {
		// A size of 10 gives a half size of 5, so this form fails unless the starting point lies
		// at least 5 pixels inside every edge.
		this(image, 10, image.k() / 2, image.g() / 2);
	}

	/**
	 * Creates an BorderDetector for an image.
	 * 
	 * @param image
	 *            barcode image to find a rectangle region within
	 * @param initSize
	 *            size of square to use initially to search for rectangle within
	 *            image (well within rectangle)
	 * @param x
	 *            ideally, x/y position within rectangle to search for
	 *            rectangle. A good guess would be the middle of the image.
	 * @param y
	 *            ideally, x/y position within rectangle to search for
	 *            rectangle. A good guess would be the middle of the image.
	 * @throws NotFoundException
	 *             if image is too small to accommodate <code>initSize</code>
	 */
	public BorderDetector(BitMatrix image, int initSize, int x, int y)
			throws NotFoundException {
		this.image = image;
		height = image.g();
		width = image.k();
		// Odd sizes round down: 10 and 11 both give 5, and the square spans x-5 to x+5.
		int halfSize = initSize / 2;
		left = x - halfSize;
		right = x + halfSize;
		top = y - halfSize;
		bottom = y + halfSize;

		// right and bottom are later used as inclusive pixel indices, so they must stay below
		// width and height.
		if (top < 0 || left < 0 || bottom >= height || right >= width) {
			throw NotFoundException.a();
		}
	}

	/**
	 * Detects a barcode-like rectangular region within an image. It starts at
	 * the initial square and grows it outward until every border is white.
	 * After it has found a rectangle, it then locates the rectangle more
	 * exactly in each corner.
	 * 
	 * @return the 4 corner points found near the top left, bottom left, top
	 *         right and bottom right corners, in that order
	 * @throws NotFoundException
	 *             if no rectangle or no corner point is found
	 */
	public ResultPoint[] detect() throws NotFoundException {

		// Local copies let the sides grow while the fields keep the starting square, so every call
		// begins from the same place.
		int left = this.left;
		int right = this.right;
		int top = this.top;
		int bottom = this.bottom;

		boolean sizeExceeded = false;
		boolean aBlackPointFoundOnBorder = true;
		boolean atLeastOneBlackPointFoundOnBorder = false;

		boolean atLeastOneBlackPointFoundOnRight = false;
		boolean atLeastOneBlackPointFoundOnBottom = false;
		boolean atLeastOneBlackPointFoundOnLeft = false;
		boolean atLeastOneBlackPointFoundOnTop = false;

		// Sides grow in the order right, bottom, left, top. Widening one side lengthens the
		// others, which may then touch new black pixels, so passes repeat until a whole pass finds
		// none.
		while (aBlackPointFoundOnBorder) {

			aBlackPointFoundOnBorder = false;

			// .....
			// . |
			// .....
			boolean rightBorderNotWhite = true;
			// A side keeps stepping out while it touches black, and also while it has never
			// touched black. This way a start in a white gap still travels until it meets the
			// region.
			while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight)
					&& right < width) {
				rightBorderNotWhite = containsBlack(top, bottom, right, false);
				if (rightBorderNotWhite) {
					right++;
					aBlackPointFoundOnBorder = true;
					atLeastOneBlackPointFoundOnRight = true;
				} else if (!atLeastOneBlackPointFoundOnRight) {
					right++;
				}
			}

			// Reaching the image edge means no white border encloses the region, so detection
			// fails.
			if (right >= width) {
				sizeExceeded = true;
				break;
			}

			// .....
			// . .
			// ___.
			boolean bottomBorderNotWhite = true;
			while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom)
					&& bottom < height) {
				bottomBorderNotWhite = containsBlack(left, right, bottom, true);
				if (bottomBorderNotWhite) {
					bottom++;
					aBlackPointFoundOnBorder = true;
					atLeastOneBlackPointFoundOnBottom = true;
				} else if (!atLeastOneBlackPointFoundOnBottom) {
					bottom++;
				}
			}

			if (bottom >= height) {
				sizeExceeded = true;
				break;
			}

			// .....
			// | .
			// ____.
			boolean leftBorderNotWhite = true;
			while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft)
					&& left >= 0) {
				leftBorderNotWhite = containsBlack(top, bottom, left, false);
				if (leftBorderNotWhite) {
					left--;
					aBlackPointFoundOnBorder = true;
					atLeastOneBlackPointFoundOnLeft = true;
				} else if (!atLeastOneBlackPointFoundOnLeft) {
					left--;
				}
			}

			if (left < 0) {
				sizeExceeded = true;
				break;
			}

			// __.
			// | .
			// | .
			boolean topBorderNotWhite = true;
			while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop)
					&& top >= 0) {
				topBorderNotWhite = containsBlack(left, right, top, true);
				if (topBorderNotWhite) {
					top--;
					aBlackPointFoundOnBorder = true;
					atLeastOneBlackPointFoundOnTop = true;
				} else if (!atLeastOneBlackPointFoundOnTop) {
					top--;
				}
			}

			if (top < 0) {
				sizeExceeded = true;
				break;
			}

			if (aBlackPointFoundOnBorder) {
				atLeastOneBlackPointFoundOnBorder = true;
			}

		}

		if (!sizeExceeded && atLeastOneBlackPointFoundOnBorder) {

			int maxSize = right - left;

			ResultPoint z = null;
			// Each corner is found by sliding a diagonal of growing length inward from that corner
			// of the box and keeping its first black pixel. For i = 3 at the bottom left, the
			// diagonal runs from (left, bottom - 3) to (left + 3, bottom).
			for (int i = 1; i < maxSize; i++) {
				z = findBlackPoint(left, bottom - i, left + i, bottom);
				if (z != null) {
					break;
				}
			}

			if (z == null) {
				throw NotFoundException.a();
			}

			ResultPoint t = null;
			// go down right
			for (int i = 1; i < maxSize; i++) {
				t = findBlackPoint(left, top + i, left + i, top);
				if (t != null) {
					break;
				}
			}

			if (t == null) {
				throw NotFoundException.a();
			}

			ResultPoint x = null;
			// go down left
			for (int i = 1; i < maxSize; i++) {
				x = findBlackPoint(right, top + i, right - i, top);
				if (x != null) {
					break;
				}
			}

			if (x == null) {
				throw NotFoundException.a();
			}

			ResultPoint y = null;
			// go up left
			for (int i = 1; i < maxSize; i++) {
				y = findBlackPoint(right, bottom - i, right - i, bottom);
				if (y != null) {
					break;
				}
			}

			if (y == null) {
				throw NotFoundException.a();
			}

			// Results come back as top left, bottom left, top right, bottom right, built from t,
			// z, x and y in that order.
			return extendCorners(z, y, x, t);

		} else {

			throw NotFoundException.a();

		}
	}

	/**
	 * Moves each corner point by one pixel; the direction depends on which
	 * half of the image the bottom right point lies in.
	 */
	private ResultPoint[] extendCorners(ResultPoint z, ResultPoint y, ResultPoint x,
			ResultPoint t) {
		float zX = z.c();
		float zY = z.d();
		float yX = y.c();
		float yY = y.d();
		float xX = x.c();
		float xY = x.d();
		float tX = t.c();
		float tY = t.d();

		if (yX < width / 2.0f) {
			ResultPoint[] stuff = new ResultPoint[4];
			stuff[0] = new ResultPoint(tX - 1, tY + 1);
			stuff[1] = new ResultPoint(zX + 1, zY + 1);
			stuff[2] = new ResultPoint(xX - 1, xY - 1);
			stuff[3] = new ResultPoint(yX + 1, yY - 1);
			return stuff;
		} else {
			ResultPoint[] stuff = new ResultPoint[4];
			stuff[0] = new ResultPoint(tX + 1, tY + 1);
			stuff[1] = new ResultPoint(zX + 1, zY - 1);
			stuff[2] = new ResultPoint(xX - 1, xY + 1);
			stuff[3] = new ResultPoint(yX - 1, yY - 1);
			return stuff;
		}
	}

	/**
	 * Determines whether there is at least one black pixel across some line in
	 * the image
	 */
	private boolean containsBlack(int from, int to, int fixed,
			boolean horizontal) {
		// Both ends are inclusive. The horizontal form passes the moving index first, and the
		// vertical form passes it second.
		if (horizontal) {
			while (from <= to) {
				if (image.d(from, fixed)) {
					return true;
				}
				from++;
			}
		} else {
			while (from <= to) {
				if (image.d(fixed, from)) {
					return true;
				}
				from++;
			}
		}
		return false;
	}

	/**
	 * Determines whether there is a black pixel along the adjacent 'corner' line
	 * 
	 * @return a point if there is a black point, otherwise null
	 */
	private ResultPoint findBlackPoint(float fromX, float fromY, float toX,
			float toY) {

		// The number of steps is the rounded segment length. For example, (0, 3) to (3, 0) is
		// about 4.24 long, which gives 4 samples spaced 0.75 apart. The end point itself is never
		// sampled, and a zero-length segment samples nothing and returns null.
		int accelerator = MathUtils.round(MathUtils.distance(fromX, fromY, toX,
				toY));
		float vert = (toX - fromX) / accelerator;
		float horiz = (toY - fromY) / accelerator;

		for (int i = 0; i < accelerator; i++) {

			int x = MathUtils.round(i * vert + fromX);
			int y = MathUtils.round(i * horiz + fromY);

			if (image.d(x, y)) {
				return new ResultPoint(x, y);
			}

		}

		return null;

	}
}
