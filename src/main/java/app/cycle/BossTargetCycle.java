/*
 * Cycles a four-step target filter and, once first advanced, runs a background thread that checks
 * the scene's current target every 50 ms and clears it when the active mode rejects it. advance()
 * is the only code here that starts the thread and moves modeIndex, and run() reads modeIndex on
 * each pass, so a change takes effect within one sleep. Mode 1 drops targets whose kind is not 0,
 * mode 2 drops a kind-0 target on the player's own team, and mode 3 keeps only names accepted by
 * isKnownName. clears() retires the thread and resets the shared static state.
 */
package app.cycle;

public class BossTargetCycle implements Toggleable, Runnable
{
    /**
     * Identity of the one live worker; run() loops only while this still points at its own thread,
     * so nulling or replacing it retires the old loop.
     */
    static volatile Thread worker;
    public static String[] labels;
    /**
     * Written by advance() on the caller's thread and read by the worker thread, hence volatile;
     * it stays within 0 to labels.length - 1.
     */
    public static volatile int modeIndex;
    
    /**
     * Indexes labels with modeIndex, so labels must be non-null; after clears() this throws until
     * cinitclone() runs again.
     */
    public static String describeMode() {
        return "Người,Boss: " + BossTargetCycle.labels[BossTargetCycle.modeIndex];
    }
    
    @Override
    public void advance() {
        // The worker is started lazily, before the first mode change, and only when none is
        // registered.
        if (BossTargetCycle.worker == null) {
            BossTargetCycle.worker = new Thread(this);
            BossTargetCycle.worker.start();
        }
        BossTargetCycle.modeIndex++;
        // Wraps after the last label: with four labels, mode 3 becomes 4 % 4 = 0, which is OFF.
        BossTargetCycle.modeIndex %= BossTargetCycle.labels.length;
        Game.menu.page = 3;
    }
    
    @Override
    public void run() {
        while (BossTargetCycle.worker == Thread.currentThread()) {
            // Mode 0 and any other value fall to default and leave the target alone, but the
            // thread keeps polling.
            switch (BossTargetCycle.modeIndex) {
                case 1: {
                    // Taken together, these tests clear any target whose kind is not 0.
                    if (Game.scene.target != null && (Game.scene.target.kind != 0 || Game.scene.target.kind == 3 || Game.scene.target.kind == 4 || Game.scene.target.kind == 7)) {
                        Game.scene.clearTarget(true);
                    }
                    break;
                }
                case 2: {
                    // Drops a target that shares the player's team
                    if (Game.scene.target != null && Game.scene.target.kind == 0 && Game.scene.player.teamId == Game.scene.target.teamId) {
                        Game.scene.clearTarget(true);
                    }
                    break;
                }
                case 3: {
                    if (Game.scene.target != null && !this.isKnownName(Game.scene.target.getName())) {
                        Game.scene.clearTarget(true);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Interruption is swallowed, so the loop ends only when worker no longer refers to
            // this thread.
            try {
                Thread.sleep(50L);
            }
            catch (Exception ex) {}
        }
    }
    
    // Names that may stay targeted; any other target is dropped
    boolean isKnownName(final String name) {
        // Prints every checked name; while a target is held in mode 3 this runs every 50 ms.
        System.out.println(name);
        // The first check ignores case; the others are exact and case-sensitive. A leading space in an
        // entry is part of what must match.
        return name.toLowerCase().equals("playerzero") || name.equals("Liên hoa trụ") || name.equals("Rắn em") || name.equals("Rắn chị") || name.equals("Bạch cốt tướng quân") || name.equals("Bí ngô") || name.equals("Boss Gấu xám") || name.equals("Dracula") || name.equals("Boss thỏ điên") || name.equals("Thuốc cường hóa siêu cấp") || name.equals("Mắt quỷ") || name.equals("Thức ăn tổng hợp") || name.equals("Nhân sâm") || name.equals("Thằn Lằn") || name.equals("player001") || name.equals("player002") || name.equals("player003") || name.equals("player004") || name.equals("player005") || name.equals("Bạch cốt22 tướng quân") || name.equals("Dra22222cula") || name.equals(" Bí 22ngô") || name.equals("Thức ăn t22ổng hợp") || name.equals("Thuốc cường22 hóa siêu cấp") || name.equals("player101") || name.equals("player102") || name.equals("player103") || name.equals("player104") || name.equals("2222") || name.equals("player105") || name.equals("player106") || name.equals("player107") || name.equals("player108") || name.equals("player109") || name.equals("player110") || name.equals("player111") || name.equals("player112") || name.equals("player113") || name.equals("player114") || name.equals("player115") || name.equals("player116") || name.equals("5555") || name.equals("player117") || name.equals("player118") || name.equals("0900000000001") || name.equals("player120") || name.equals("player121") || name.equals("player122") || name.equals("player123") || name.equals("Trụ r555ồng") || name.equals("player124") || name.equals("player125") || name.equals("player126") || name.equals("player127") || name.equals("player128") || name.equals("player129") || name.equals("player130") || name.equals("player131") || name.equals("player132") || name.equals("player133") || name.equals("player134") || name.equals("player135") || name.equals("player136") || name.equals("player137") || name.equals("aaaaaaaaaaaaa") || name.equals("Gaaaaaaaaaaaaa") || name.equals("Daaaaaaaaaaa") || name.equals("player138") || name.equals("player139") || name.equals("player140") || name.equals("player141") || name.equals("player142") || name.equals("player143") || name.equals("player144") || name.equals("822sdg2") || name.equals("aaaaaaaaaaaaaa") || name.equals("Laaaaaaaaaaaaaa") || name.equals("Laaaaaaaaaaaaaaaaa") || name.equals("Taaaaaaaaaaaaaa") || name.equals("Taaaaaaaaaaaaaa") || name.equals("Thaaaaaaaaa") || name.equals("Nhaaaaaaaaa") || name.equals("player145") || name.equals("player146") || name.equals("player147") || name.equals("player147") || name.equals("player147") || name.equals("player147") || name.equals("fffffffffffff") || name.equals("fdf");
    }
    
    static {
        Static.regClass(27);
        // Fills labels during class initialisation so advance() and describeMode() can index it on
        // first use.
        cinitclone();
    }
    
    public static void cinitclone() {
        BossTargetCycle.labels = new String[] { "OFF", "Chọn Người Đồ Sát", "Tránh Đồng Đội", "Săn Boss" };
    }
    
    public static void clears() {
        // Dropping the reference ends the running worker at its next pass; the next advance()
        // starts a new one.
        BossTargetCycle.worker = null;
        BossTargetCycle.labels = null;
        // With modeIndex back at 0, the next advance() after cinitclone() selects mode 1.
        BossTargetCycle.modeIndex = 0;
    }
}
