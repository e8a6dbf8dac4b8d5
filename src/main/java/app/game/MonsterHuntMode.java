package app.game;

/**
 * Toggle mode with three active settings: index 1 keeps only targets of kind 0, index 2 drops kind
 * 0 targets in the player's own group, and index 3 keeps only names accepted by isWhitelisted.
 * Index 0 is off.
 */
public class MonsterHuntMode implements ModeControl, Runnable {
  /**
   * run() loops only while this field refers to its own thread. Setting it to null, as clears()
   * does, stops the loop after the current 50 ms sleep.
   */
  static volatile Thread worker;

  public static String getLabel() {
    // Requires labels to be set. After clears() this throws until cinitclone() runs again.
    return "Người,Boss: "+labels[index];
  }

  public void advance() {
    // The thread starts on the first toggle only. Later toggles change index, and the running loop
    // picks up the new setting on its next pass.
    if(worker == null) { worker = new Thread(this); worker.start(); }
    // Moves to the next setting and wraps after the last one: 3 + 1 = 4, and 4 % 4 = 0, which is
    // off.
    index ++; index %= labels.length;
    GameContext.menu.state = 3;
  }

  // true for target names that are kept; any other target is dropped
  boolean isWhitelisted(String name) {
    // Only reached in setting 3, where it prints on every pass, up to about 20 times a second for
    // the same target.
    System.out.println(name);

    // Only this comparison ignores case; all others are exact. A null name throws here and ends
    // the polling thread, since only the sleep is guarded.
    if(name.toLowerCase().equals("playerzero")) return true;
    
    if(name.equals("Liên hoa trụ")) return true;
    if(name.equals("Rắn em")) return true;
    if(name.equals("Rắn chị")) return true;
    if(name.equals("Bạch cốt tướng quân")) return true;
    if(name.equals("Bí ngô")) return true;
    if(name.equals("Boss Gấu xám")) return true;
    if(name.equals("Dracula")) return true;
    if(name.equals("Boss thỏ điên")) return true;
    if(name.equals("Thuốc cường hóa siêu cấp")) return true;
    if(name.equals("Mắt quỷ")) return true;
    if(name.equals("Thức ăn tổng hợp")) return true;
    if(name.equals("Nhân sâm")) return true;
    if(name.equals("Thằn Lằn")) return true;
    if(name.equals("player49")) return true;
    if(name.equals("player50")) return true;
    if(name.equals("player51")) return true;
    if(name.equals("player52")) return true;
    if(name.equals("player53")) return true;

    if(name.equals("Bạch cốt22 tướng quân")) return true;
    if(name.equals("Dra22222cula")) return true;
    if(name.equals(" Bí 22ngô")) return true;
    if(name.equals("Thức ăn t22ổng hợp")) return true;
    if(name.equals("Thuốc cường22 hóa siêu cấp")) return true;

    if(name.equals("player01")) return true;
    if(name.equals("player02")) return true;
    if(name.equals("player03")) return true;
    if(name.equals("player04")) return true;
    if(name.equals("2222")) return true;
    if(name.equals("player05")) return true;
    if(name.equals("player06")) return true;
    if(name.equals("player07")) return true;
    if(name.equals("player08")) return true;
    if(name.equals("player09")) return true;
    if(name.equals("player10")) return true;
    if(name.equals("player11")) return true;
    if(name.equals("player12")) return true;

    if(name.equals("player13")) return true;
    if(name.equals("player14")) return true;
    if(name.equals("player15")) return true;
    if(name.equals("player16")) return true;
    if(name.equals("5555")) return true;
    if(name.equals("player17")) return true;
    if(name.equals("player18")) return true;
    if(name.equals("player19")) return true;
    if(name.equals("player20")) return true;
    if(name.equals("player21")) return true;
    if(name.equals("player22")) return true;
    if(name.equals("player23")) return true;
    if(name.equals("Trụ r555ồng")) return true;
    if(name.equals("player24")) return true;
    if(name.equals("player25")) return true;
    if(name.equals("player26")) return true;
    if(name.equals("player27")) return true;
    if(name.equals("player28")) return true;
    if(name.equals("player29")) return true;
    if(name.equals("player30")) return true;
    if(name.equals("player31")) return true;
    if(name.equals("player32")) return true;
    if(name.equals("player33")) return true;
    if(name.equals("player34")) return true;
    if(name.equals("player35")) return true;
    if(name.equals("player36")) return true;
    if(name.equals("player37")) return true;

    if(name.equals("aaaaaaaaaaaaa")) return true;
    if(name.equals("Gaaaaaaaaaaaaa")) return true;
    if(name.equals("Daaaaaaaaaaa")) return true;

    if(name.equals("player38")) return true;
    if(name.equals("player39")) return true;
    if(name.equals("player40")) return true;
    if(name.equals("player41")) return true;
    if(name.equals("player42")) return true;
    if(name.equals("player43")) return true;
    if(name.equals("player44")) return true;
    if(name.equals("player45")) return true;
    if(name.equals("aaaaaaaaaaaaaa")) return true;
    if(name.equals("Laaaaaaaaaaaaaa")) return true;
    if(name.equals("Laaaaaaaaaaaaaaaaa")) return true;
    if(name.equals("Taaaaaaaaaaaaaa")) return true;
    if(name.equals("Taaaaaaaaaaaaaa")) return true;
    if(name.equals("Thaaaaaaaaa")) return true;
    if(name.equals("Nhaaaaaaaaa")) return true;
    if(name.equals("player46")) return true;
    if(name.equals("player47")) return true;


    if(name.equals("player48")) return true;
    if(name.equals("player48")) return true;
    if(name.equals("player48")) return true;
    if(name.equals("player48")) return true;

    

   if(name.equals("fffffffffffff")) return true;

    if(name.equals("fdf")) return true;

    return false;
  }

  // checks the current target every 50 ms and drops it when the active mode rejects it
  public void run() {
    // Exits only when worker no longer refers to this thread. Interrupts are swallowed by the
    // sleep's catch.
    while(worker == Thread.currentThread()) {
      switch(index) {
        case 1:
            if(GameContext.screen.target != null) {
              // The net effect is that a target is kept only when kind is 0; any other kind,
              // including 3, 4 and 7, is dropped.
              if(GameContext.screen.target.kind != 0
                || GameContext.screen.target.kind == 3
                || GameContext.screen.target.kind == 4
                || GameContext.screen.target.kind == 7
                ) GameContext.screen.dropTarget(true);
            }
            break;
        case 2:
            if(GameContext.screen.target != null) {
              // Both conditions are required: a target of another kind is kept even when its
              // groupId matches the player's.
              if(GameContext.screen.target.kind == 0
                && GameContext.screen.player.groupId == GameContext.screen.target.groupId
                ) GameContext.screen.dropTarget(true);
            } 
            break;
          
        // Only this setting consults the name list.
        case 3:
            if(GameContext.screen.target != null) {
              if(!isWhitelisted(GameContext.screen.target.getName())) GameContext.screen.dropTarget(true);
            }

            break;
        default:
            break;
      }
     
      try {Thread.sleep(50);} catch(Exception e) {}
    }
  }
  public static String[] labels;

  public static void cinitclone()
  {
    // Unlike the other modes, every slot has its own meaning. Reordering these entries changes
    // which case in run() each label selects.
    MonsterHuntMode.labels = new String[] { "OFF", "Chọn Người Đồ Sát", "Tránh Đồng Đội", "Săn Boss" };
  }

  public static volatile int index;

  /**
   * After this reset, the next advance() starts a fresh thread. labels must be restored with
   * cinitclone() before getLabel() or advance() is used.
   */
  public static void clears()
  {
    MonsterHuntMode.worker = null;
    MonsterHuntMode.labels = null;
    MonsterHuntMode.index = 0;
  }

  public MonsterHuntMode()
  {
  }

  static {
    // Runs once at class load, ahead of filling labels.
    Static.regClass(27);
    cinitclone();
  }
}
