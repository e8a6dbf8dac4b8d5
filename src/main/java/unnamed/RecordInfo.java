/*
 * Plain field holder for one record's id, texts, asset names, level, cost, times, unlock flag and
 * slot (default −1).
 */
package unnamed;

public final class RecordInfo {
  public short id;
  public String name;
  public String title;
  public String description;
  public String iconName;
  public String soundName;
  public byte level;
  public short cost;
  public long startTime;
  public long endTime;
  public boolean unlocked = false;
  public long lastUsed;
  public byte slot = -1;
}
