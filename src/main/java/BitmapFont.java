// Bitmap font for MIDP: loads a 1-bit .gfnt glyph file and draws text as fillRect runs.
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class BitmapFont {
	private int height;
	private int first;
	private int count;
	private byte[] advance;
	private byte[] offset;
	private byte[] width;
	private byte[][] bits;

	public BitmapFont(String resource) throws IOException {
		InputStream in = getClass().getResourceAsStream(resource);
		if (in == null) {
			throw new IOException("missing " + resource);
		}
		DataInputStream din = new DataInputStream(in);
		try {
			height = din.readUnsignedByte();
			// The second header byte is read and ignored.
			din.readUnsignedByte();
			first = din.readUnsignedShort();
			count = din.readUnsignedShort();
			advance = new byte[count];
			offset = new byte[count];
			width = new byte[count];
			bits = new byte[count][];
			for (int i = 0; i < count; i++) {
				advance[i] = din.readByte();
				offset[i] = din.readByte();
				width[i] = din.readByte();
				// Each row is padded to whole bytes, so a glyph 10 pixels wide uses (10+7)>>3 = 2
				// bytes per row, and with a height of 12 that is 24 bytes.
				bits[i] = new byte[((width[i] & 0xff) + 7 >> 3) * height];
				din.readFully(bits[i]);
			}
		} finally {
			din.close();
		}
	}

	private int index(char c) {
		int i = c - first;
		if (i < 0 || i >= count) {
			// A character outside first..first+count-1 falls back to '?'. If '?' is also out of
			// range, the result is -1, and callers then advance by height/3 pixels.
			i = '?' - first;
		}
		return i < 0 || i >= count ? -1 : i;
	}

	public int stringWidth(String text) {
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			int g = index(text.charAt(i));
			w += g < 0 ? height / 3 : advance[g] & 0xff;
		}
		return w;
	}

	public int getHeight() {
		return height;
	}

	public void drawString(Graphics g, String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			int c = index(text.charAt(i));
			if (c < 0) {
				x += height / 3;
				continue;
			}
			byte[] b = bits[c];
			int w = width[c] & 0xff;
			int bpr = w + 7 >> 3;
			// The offset is a signed byte, so it moves the glyph left or right without changing
			// its advance.
			int gx = x + offset[c];
			for (int row = 0; row < height; row++) {
				int p = row * bpr;
				int start = -1;
				// The loop runs to col == w, where on is always false, so a run that reaches the
				// right edge is still closed and drawn.
				for (int col = 0; col <= w; col++) {
					// Bits are most-significant first: col 9 reads byte p+1 with mask 0x80>>1 =
					// 0x40.
					boolean on = col < w && (b[p + (col >> 3)] & 0x80 >> (col & 7)) != 0;
					if (on && start < 0) {
						start = col;
					} else if (!on && start >= 0) {
						g.fillRect(gx + start, y + row, col - start, 1);
						start = -1;
					}
				}
			}
			x += advance[c] & 0xff;
		}
	}
}
