/*
 * Parses a packed binary sprite description and draws its frames from a separate sheet image.
 * load() reads, in order, region rectangles, frame groups whose parts are split by layer, an index
 * table and eight Frame records. drawFrame() draws one group's parts, clipping each region to the
 * image and applying mirroring per part. getFrame() and getFrameValue() reach the eight Frames
 * through the static sequenceTable, so they need cinitclone() to have run since the last clears().
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet {
	private Vector groups = new Vector();

	private Vector frames = new Vector();

	private Region[] regions;

	private byte[] indices;

	private String debugLabel = "";

	static {
		Static.regClass(100);
		cinitclone();
	}

	public SpriteSheet(byte[] data) {
		this.load(data);
	}

	private void load(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The count is a signed byte; any exception while parsing is printed and leaves the
			// remaining fields as they were.
			byte regionCount = in.readByte();

			this.regions = new Region[regionCount];

			for(int i = 0; i < regionCount; ++i) {
				this.regions[i] = new Region(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
			}

			short groupCount = in.readShort();

			for(int i = 0; i < groupCount; ++i) {
				// Each part is two shorts and a byte for its constructor, then a flip byte and a
				// layer byte; layer 0 parts and all others go into separate lists.
				byte partCount = in.readByte();
				Vector layerZero = new Vector();
				Vector otherLayers = new Vector();
				for(int j = 0; j < partCount; ++j) {
					FrameEntry part = new FrameEntry(in.readShort(), in.readShort(), in.readByte());
					part.flip = in.readByte();
					part.layer = in.readByte();

					if(part.layer == 0) {
						layerZero.addElement(part);
					} else {
						otherLayers.addElement(part);
					}
				}

				this.groups.addElement(new FrameGroup(layerZero, otherLayers));
			}

			short totalFrames = in.readShort();

			this.indices = new byte[totalFrames];
			for(int i = 0; i < totalFrames; ++i) {
				// Each stored short is truncated to a byte.
				this.indices[i] = (byte)in.readShort();
			}

			// Each of the eight cels is a length byte followed by that many bytes.
			byte[] cel0 = new byte[in.readByte()];
			in.read(cel0);
			this.frames.addElement(new Frame(cel0));

			byte[] cel1 = new byte[in.readByte()];
			in.read(cel1);
			this.frames.addElement(new Frame(cel1));

			byte[] cel2 = new byte[in.readByte()];
			in.read(cel2);
			this.frames.addElement(new Frame(cel2));

			byte[] cel3 = new byte[in.readByte()];
			in.read(cel3);
			this.frames.addElement(new Frame(cel3));

			byte[] cel4 = new byte[in.readByte()];
			in.read(cel4);
			this.frames.addElement(new Frame(cel4));

			byte[] cel5 = new byte[in.readByte()];
			in.read(cel5);
			this.frames.addElement(new Frame(cel5));

			byte[] cel6 = new byte[in.readByte()];
			in.read(cel6);
			this.frames.addElement(new Frame(cel6));

			byte[] cel7 = new byte[in.readByte()];
			in.read(cel7);
			this.frames.addElement(new Frame(cel7));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final Frame getFrame(int index, int set) {
		// index is mapped through row set of sequenceTable, e.g. index 3 with set 1 gives
		// frame 7.
		return (Frame)this.frames.elementAt(sequenceTable[set][index]);
	}

	public final int getFrameValue(
		int valueIndex, int index, int set) {
		// A valueIndex past the end of the frame's values gives 0.
		Frame frame = (Frame)this.frames.elementAt(sequenceTable[set][index]);
		return valueIndex < frame.values.length
			? frame.values[valueIndex]
			: 0;
	}

	public final void drawFrame(Graphics g, int frameIndex,
		int x, int y, int mirror, Image characterSheet) {
		// With no sheet image nothing is drawn.
		if (characterSheet == null) {
			return;
		}
		// frameIndex picks a group directly, without sequenceTable.
		FrameGroup group = (FrameGroup)this.groups.elementAt(frameIndex);

		try {
			// The back parts (the lower layer) are queued first, then the front parts (the upper
			// layer).
			Vector drawOrder = new Vector();
			int m;
			for (m = 0; m < group.backParts.size(); m++) {
				drawOrder.addElement(group.backParts.elementAt(m));
			}
			for (m = 0; m < group.frontParts.size(); m++) {
				drawOrder.addElement(group.frontParts.elementAt(m));
			}

			for(m = 0; m < drawOrder.size(); ++m) {
				FrameEntry part = (FrameEntry)drawOrder.elementAt(m);
				Region region = this.regions[part.regionIndex];
				int shiftX = part.offsetX;
				int width = region.width;
				int height = region.height;
				short regionX = region.x;
				short regionY = region.y;

				// A region starting past the image edge is moved to 0, and the size is cut to fit,
				// e.g. image width 100 with x 90 and width 20 gives width 10.
				if (regionX > characterSheet.getWidth()) {
					regionX = 0;
				}
				if (regionY > characterSheet.getHeight()) {
					regionY = 0;
				}
				if (regionX + width > characterSheet.getWidth()) {
					width = characterSheet.getWidth() - regionX;
				}
				if (regionY + height > characterSheet.getHeight()) {
					height = characterSheet.getHeight() - regionY;
				}

				// Mirroring flips the offset about x, e.g. offset 5 with width 10 becomes -15.
				if (mirror == Sprite.TRANS_MIRROR) {
					shiftX = -shiftX - width;
				}

				// A part with flip 1 is drawn with the opposite mirroring to the rest.
				if (part.flip != 1) {
					g.drawRegion(characterSheet, regionX, regionY,
						width, height, mirror, x + shiftX, y
							+ part.offsetY, 0);
				} else {
					g.drawRegion(characterSheet, regionX, regionY,
						width, height, mirror == Sprite.TRANS_MIRROR
							? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR, x + shiftX, y + part.offsetY, 0);
				}
			}
		} catch (Exception e) {
			System.out.println("loi dataeff: " + this.debugLabel);
			e.printStackTrace();
		}
	}

	public static void clears() {
		sequenceTable = null;
	}

	public static void cinitclone() {
		// Each row maps 13 indexes onto the eight Frames, the first row onto 0..3 and the second
		// onto 4..7.
		sequenceTable = new byte[][] { { 0, 0, 1, 2, 3, 1, 1, 1, 1, 1, 1, 1, 1 },
										{ 4, 4, 5, 6, 7, 5, 5, 5, 5, 5, 5, 5, 5 } };
	}

	private static byte[][] sequenceTable;
}
