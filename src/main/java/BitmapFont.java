import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font loader.
 * Loads a glyph table followed by a PNG atlas from one .fnt resource and draws
 * text glyph by glyph, clipping each glyph to its bounding box.
 */

public final class BitmapFont {

	/** Per-char glyph data: {atlasX, atlasY, width, height, yOffset}. */
	private int[][] glyphs; // glyphs[charCode][0..4]

	/** The PNG atlas image (the part of the .fnt after the glyph table). */
	private Image image;

	/** Declared font size, used for vertical alignment and as fallback width. */
	private int fontSize;

	/** Spacing between characters (always 1). */
	private int spacing = 1;

	// ── Constructor ────────────────────────────────────────────────

	/**
	 * Private constructor — use {@link #load} factory method.
	 */
	private BitmapFont(String path, int size) {
		try {
			fontSize = size;

			// Open the font file as an input stream
			InputStream is = getClass().getResourceAsStream(path);
			if (is == null) throw new IOException();

			// Read the entire file into a byte array; one read may return only part of it
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] chunk = new byte[256];
			try { for (int n; (n = is.read(chunk)) != -1; ) out.write(chunk, 0, n); }
			catch (IOException e) { e.printStackTrace(); }

			byte[] buf = out.toByteArray();
			int len = buf.length;

			try { if (is != null) is.close(); }
			catch (IOException e) { e.printStackTrace(); }

			// Parse the glyph table into per-character glyph data.
			// Each record is 6 bytes: char code, atlas x, atlas y, width, height, y offset
			glyphs = new int[256][];
			int ptr = 0;
			// Read records until the PNG magic header [89 50 4E 47]
			while ((buf[ptr]     & 0xFF) != 0x89
			    || (buf[ptr + 1] & 0xFF) != 0x50   // P
			    || (buf[ptr + 2] & 0xFF) != 0x4E   // N
			    || (buf[ptr + 3] & 0xFF) != 0x47) { // G
				int code = buf[ptr] & 0xFF;
				glyphs[code] = new int[5];
				glyphs[code][0] = buf[ptr + 1] & 0xFF; // atlas x
				glyphs[code][1] = buf[ptr + 2] & 0xFF; // atlas y
				glyphs[code][2] = buf[ptr + 3] & 0xFF; // width
				glyphs[code][3] = buf[ptr + 4] & 0xFF; // height
				glyphs[code][4] = buf[ptr + 5] & 0xFF; // y offset
				ptr += 6;
			}

			// Extract the PNG image data starting from the header found
			byte[] imgData = new byte[len - ptr];
			System.arraycopy(buf, ptr, imgData, 0, len - ptr);
			image = Image.createImage(imgData, 0, imgData.length);
		} catch (Throwable e) { throw BitmapFont.rethrow(e); }
	}

	// ── Static factory ────────────────────────────────────────────

	/** Load a font from the given resource path.
	 *  @param path resource file path (glyph table + PNG atlas)
	 *  @param size declared font size
	 *  @return new BitmapFont instance
	 */
	public static BitmapFont load(String path, int size) {
		return new BitmapFont(path, size);
	}

	// ── Drawing ───────────────────────────────────────────────────

	/**
	 * Draw text at the given position.
	 * Invalid anchors and null text draw nothing.
	 *
	 * @param g      graphics context
	 * @param str    text string
	 * @param x      x position
	 * @param y      y position
	 * @param anchor anchor flags (LEFT, HCENTER, RIGHT, TOP, VCENTER, BOTTOM)
	 */
	public final void drawString(Graphics g, String str, int x, int y, int anchor) {
		try {
			// Alignment
			switch (anchor & 8 | anchor & 4 | anchor & 1) {
				case Graphics.LEFT:
					break;
				case Graphics.RIGHT:
					x -= measureWidth(str);
					break;
				case Graphics.HCENTER:
					x -= measureWidth(str) >> 1;
					break;
				default:
					throw new IllegalArgumentException();
			}

			switch (anchor & 0x10 | anchor & 0x20 | anchor & 2) {
				case Graphics.VCENTER:
					y -= fontSize >> 1;
					break;
				case Graphics.TOP:
					break;
				case Graphics.BOTTOM:
					y -= fontSize;
					break;
				default:
					throw new IllegalArgumentException();
			}
			drawGlyphs(g, str, x, y, spacing);

		} catch (IllegalArgumentException e) {
		} catch (NullPointerException e) {}
	}

	// ── Internal ──────────────────────────────────────────────────

	/**
	 * Clipped glyph-by-glyph text rendering.
	 * For each character:
	 *   1. Lookup glyphs[c] for atlas position, size and y offset
	 *   2. Compute intersection of the original clip with the glyph bounding box
	 *   3. Set clip to intersection and draw the atlas image
	 *
	 * Y formula: drawY = y - glyphs[c][1] (atlas y) + glyphs[c][4] (y offset)
	 * The original clip is restored after the whole string.
	 */
	private void drawGlyphs(Graphics g, String str, int x, int y,
			int spacing) {
		// Save original clip
		int[] r;
		(r = new int[4])[0] = g.getClipX();
		r[1] = g.getClipY();
		r[2] = g.getClipWidth();
		r[3] = g.getClipHeight();

		int cx = 0; // running x cursor within string
		for (int i = 0; i < str.length(); i++) {

			int c = str.charAt(i) & 0xFFFFFFFF;
			try {
				// Convert special Unicode chars to ASCII equivalents
				if (c > 255) {
					switch (c) {
					case '\u2019': c = 39; break; // right single quotation → apostrophe
					case '\u2013': c = 45; break; // en dash → hyphen
					case '\u201C': c = 34; break; // left double quotation → straight quote
					case '\u201D': c = 34; break; // right double quotation → straight quote
					default: continue;
					}
				}
				if (c == ' ') {
					cx += 5; // space advances 5px
				}

				// Original clip region
				int clipX = r[0], clipY = r[1], clipW = r[2], clipH = r[3];

				// Compute clipped glyph bounding box:
				// intersection of original clip and current glyph bound
				int gx = x + cx,
				    gy = y + glyphs[c][4],    // y offset from table
				    gw = glyphs[c][2], gh = glyphs[c][3];
				{
					int left   = clipX > gx ? clipX : gx,
					    top    = clipY > gy ? clipY : gy,
					    right  = (clipX + clipW < gx + gw) ? (clipX + clipW) : (gx + gw),
					    bottom = (clipY + clipH < gy + gh) ? (clipY + clipH) : (gy + gh);
					int[] clip = new int[4];
					clip[0] = left;   // x
					clip[1] = top;    // y
					clip[2] = right - left;   // w
					clip[3] = bottom - top;   // h
					g.setClip(clip[0], clip[1], clip[2], clip[3]);
				}

				// Draw the atlas shifted so the glyph lands in the clip
				g.drawImage(image,
						x + cx - glyphs[c][0],
						y - glyphs[c][1] + glyphs[c][4],
						Graphics.TOP | Graphics.LEFT);

				// Advance cursor: glyph width + spacing
				cx += glyphs[c][2] + spacing;
			}
			catch (NullPointerException e) {
			} // no glyph for this character — ignore
		}

		// Restore original clip
		g.setClip(r[0], r[1], r[2], r[3]);
	}

	/**
	 * Measure the total pixel width of a string.
	 * Returns fontSize if the string has a character above 127.
	 * Space = 3 + spacing; other chars = glyphs[c][2] + spacing.
	 *
	 * @param str the text string to measure
	 * @return width in pixels
	 */
	private int measureWidth(String str) {
		int x = 0;

		for (int i = 0; i < str.length(); i++) {
			try {
				if ((str.charAt(i) & 0xFFFFFFFF) > 127) {
					return fontSize; // fallback for extended chars
				} else if (str.charAt(i) == ' ') {
					x += 3 + spacing; // space = 3px + spacing
				} else {
					x += glyphs[str.charAt(i) & 0xFFFFFFFF][2] + spacing;
				}
			} catch (NullPointerException e) {}
		}
		return x - spacing;
	}

	// Rethrows any throwable unchecked
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}
}
