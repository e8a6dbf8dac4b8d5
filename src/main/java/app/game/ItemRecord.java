/*
 * Public data fields describing one item, with slot starting at -1 and locked starting at false.
 */
package app.game;

public final class ItemRecord {
	public short id;

	public String name;

	public String description;

	public String imagePath;

	public String soundPath;

	public String extra;

	public byte kind;

	public short level;

	public long createdAt;

	public long expireAt;

	public boolean locked = false;

	public long timeStamp;

	public byte slot = -1;
}
