/*
 * Switches a background name filter on and off: a worker thread wakes every 50 ms and clears the
 * scene's current target unless isKnownName accepts its name. advance() creates and starts the
 * worker only when none is set, then steps modeIndex through four labels whose indexes 1 and 3
 * filter and 0 and 2 do not. Because run() reads modeIndex fresh on each pass, a toggle applies
 * within about one sleep. clears() nulls the worker so its loop exits, and it also resets the
 * labels and the mode.
 */
package app.cycle;

public class UpLanCycle implements Toggleable, Runnable
{
    /**
     * Marks which thread owns the loop; run() exits once this no longer equals the current thread.
     */
    static volatile Thread worker;
    public static String[] labels;
    /**
     * Volatile so the worker sees each value advance() writes from another thread.
     */
    public static volatile int modeIndex;
    
    /**
     * Indexes labels directly, so labels must be set; after clears() the call throws until
     * cinitclone().
     */
    public static String describeMode() {
        return "Up Lan: " + UpLanCycle.labels[UpLanCycle.modeIndex];
    }
    
    @Override
    public void advance() {
        if (UpLanCycle.worker == null) {
            UpLanCycle.worker = new Thread(this);
            UpLanCycle.worker.start();
        }
        UpLanCycle.modeIndex++;
        // Wraps the mode inside the four labels; index 3 plus one becomes 4 % 4 = 0, OFF.
        UpLanCycle.modeIndex %= UpLanCycle.labels.length;
        Game.menu.page = 3;
    }
    
    @Override
    public void run() {
        while (UpLanCycle.worker == Thread.currentThread()) {
            switch (UpLanCycle.modeIndex) {
                // Indexes 1 and 3 both carry the on label and run the same whitelist check.
                case 1:
                case 3: {
                    if (Game.scene.target != null && !this.isKnownName(Game.scene.target.getName())) {
                        Game.scene.clearTarget(true);
                    }
                    break;
                }
                // Index 2 is the second OFF label; the thread only sleeps here.
                case 2: {
                    break;
                }
                default: {
                    break;
                }
            }
            // Exceptions from sleep are discarded, so only a change to worker ends the loop.
            try {
                Thread.sleep(50L);
            }
            catch (Exception ex) {}
        }
    }
    
    // Names that may stay targeted; any other target is dropped
    boolean isKnownName(final String name) {
        // Echoes each checked name to standard output, once per pass while a filtered target is
        // held.
        System.out.println(name);
        // The first check ignores case; the others are exact and case-sensitive, so entries differing
        // only in letter case are listed separately.
        return name.toLowerCase().equals("playerzero") || name.equals("player030") || name.equals("Player030") || name.equals("player031") || name.equals("player032") || name.equals("Bí ngdô") || name.equals("Bossd Gấu xám") || name.equals("Dradcula") || name.equals("Boss thdỏ điên") || name.equals("Thuốc cdường hóa siêu cấp") || name.equals("Mắt dquỷ") || name.equals("Thức ădn tổng hợp") || name.equals("Nhând sâm") || name.equals("Thằdn Lằn") || name.equals("player033") || name.equals("player034") || name.equals("player035") || name.equals("player036") || name.equals("player037") || name.equals("Bạch cốt22 tướng quân") || name.equals("Dra22222cula") || name.equals(" Bí 22ngô") || name.equals("Thức ăn t22ổng hợp") || name.equals("Thuốc cường22 hóa siêu cấp") || name.equals("player101") || name.equals("player102") || name.equals("player103") || name.equals("player104") || name.equals("2222") || name.equals("player105") || name.equals("player106") || name.equals("player107") || name.equals("player108") || name.equals("player109") || name.equals("player110") || name.equals("player111") || name.equals("player112") || name.equals("player113") || name.equals("player114") || name.equals("player115") || name.equals("player116") || name.equals("5555") || name.equals("player117") || name.equals("player118") || name.equals("0900000000001") || name.equals("player120") || name.equals("player121") || name.equals("player122") || name.equals("player123") || name.equals("Trụ r555ồng") || name.equals("player124") || name.equals("player125") || name.equals("player126") || name.equals("player127") || name.equals("player128") || name.equals("player129") || name.equals("player130") || name.equals("player131") || name.equals("player132") || name.equals("player133") || name.equals("player134") || name.equals("player135") || name.equals("player136") || name.equals("player137") || name.equals("aaaaaaaaaaaaa") || name.equals("Gaaaaaaaaaaaaa") || name.equals("Daaaaaaaaaaa") || name.equals("player138") || name.equals("player139") || name.equals("player140") || name.equals("player141") || name.equals("player142") || name.equals("player143") || name.equals("player144") || name.equals("822sdg2") || name.equals("aaaaaaaaaaaaaa") || name.equals("Laaaaaaaaaaaaaa") || name.equals("Laaaaaaaaaaaaaaaaa") || name.equals("Taaaaaaaaaaaaaa") || name.equals("Taaaaaaaaaaaaaa") || name.equals("Thaaaaaaaaa") || name.equals("Nhaaaaaaaaa") || name.equals("player145") || name.equals("player146") || name.equals("player147") || name.equals("player147") || name.equals("player147") || name.equals("player147") || name.equals("fffffffffffff") || name.equals("fdf");
    }
    
    static {
        Static.regClass(29);
        // Class loading fills labels, so the first advance() can take labels.length.
        cinitclone();
    }
    
    public static void cinitclone() {
        UpLanCycle.labels = new String[] { "OFF", "Up Lan", "OFF", "Up Lan" };
    }
    
    public static void clears() {
        // Dropping the reference ends the running worker at its next pass; the next advance()
        // starts a new one.
        UpLanCycle.worker = null;
        UpLanCycle.labels = null;
        // Returning to index 0 means the next advance() after cinitclone() enables filtering at
        // index 1.
        UpLanCycle.modeIndex = 0;
    }
}
