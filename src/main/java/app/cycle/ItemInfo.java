/*
 * Plain mutable record of an item's fields; enabled starts false and rank starts at -1 until set.
 */
package app.cycle;

public final class ItemInfo {
   public short id;
   public String name;
   public String description;
   public String hint;
   public String detail;
   public String extra;
   public byte category;
   public short level;
   public long cost;
   public long duration;
   public boolean enabled = false;
   public long expireTime;
   public byte rank = -1;
}
