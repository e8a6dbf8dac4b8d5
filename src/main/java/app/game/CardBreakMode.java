package app.game;

/**
 * Toggle mode that, while on, polls the selected target on its own thread and drops it unless its
 * name passes isWhitelisted. Index 1 and 3 mean on, 0 and 2 mean off.
 */
public class CardBreakMode implements ModeControl, Runnable {

  /**
   * This is the single polling thread. run() keeps looping only while this field still points at
   * it, so setting it to null, as clears() does, stops the loop within one 50 ms sleep.
   */
  static volatile Thread worker;

  /**
   * Requires labels to be set. After clears() this throws NullPointerException until cinitclone()
   * runs again.
   */
  public static String getLabel() {
    return "Phá Thẻ: "+labels[index];
  }

  public void advance() {
    // The thread is created only on the first toggle. Later toggles only change index, which the
    // running loop reads on its next pass.
    if(worker == null) { worker = new Thread(this); worker.start(); }
    // Steps through the four labels 0, 1, 2, 3, then wraps: 3 + 1 = 4, and 4 % 4 = 0.
    index ++; index %= labels.length;
    GameContext.menu.state = 3;
  }

  // true for target names that are kept; any other target is dropped
  boolean isWhitelisted(String name) {
    // Printed on every check, so up to about 20 lines a second while the same target stays
    // selected.
    System.out.println(name);

    // This is the only entry that ignores case; every later comparison is exact. name must not be
    // null. A null would throw here and end the worker thread, because only the sleep is inside a
    // try.
    if(name.toLowerCase().equals("playerzero")) return true;

    if(name.equals("player79")) return true;
    if(name.equals("player80")) return true;
    if(name.equals("player61")) return true;
    if(name.equals("player64")) return true;
    if(name.equals("player81")) return true;
    if(name.equals("player66")) return true;
    if(name.equals("player82")) return true;
    if(name.equals("player83")) return true;
    if(name.equals("player84")) return true;
    if(name.equals("player85")) return true;
    if(name.equals("player86")) return true;
    if(name.equals("player87")) return true;
    if(name.equals("player88")) return true;
    if(name.equals("player89")) return true;
    if(name.equals("player90")) return true;
    if(name.equals("player91")) return true;
    if(name.equals("player55")) return true;
    if(name.equals("player54")) return true;
    if(name.equals("player67")) return true;
    if(name.equals("player56")) return true;
    if(name.equals("player68")) return true;
    if(name.equals("player59")) return true;
    if(name.equals("player57")) return true;
    if(name.equals("player69")) return true;
    if(name.equals("player92")) return true;
    if(name.equals("player93")) return true;
    if(name.equals("player94")) return true;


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

  // checks the current target every 50 ms
  public void run() {
    // Exits only when worker is cleared or replaced. An interrupt does not stop the loop, because
    // the sleep's exception is swallowed.
    while(worker == Thread.currentThread()) {
      // Index 1 and 3 filter the target, and 0 and 2 leave it alone, matching the "OFF" labels.
      switch(index) {
        case 1:
        case 3:
            if(GameContext.screen.target != null) {
              if(!isWhitelisted(GameContext.screen.target.getName())) GameContext.screen.dropTarget(true);
            }
            break;
        case 2:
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
    // Four slots with "OFF" at 0 and 2, so one full advance() cycle turns the mode on twice. The
    // length must stay in step with the cases in run().
    CardBreakMode.labels = new String[] { "OFF", "Phá Thẻ", "OFF", "Phá Thẻ" };
  }

  public static volatile int index;

  /**
   * After this reset, the next advance() starts a fresh thread. labels must be rebuilt with
   * cinitclone() before getLabel() or advance() is used again.
   */
  public static void clears()
  {
    CardBreakMode.worker = null;
    CardBreakMode.labels = null;
    CardBreakMode.index = 0;
  }

  public CardBreakMode()
  {
  }

  static {
    // Runs once at class load, ahead of filling labels.
    Static.regClass(30);
    cinitclone();
  }
}
