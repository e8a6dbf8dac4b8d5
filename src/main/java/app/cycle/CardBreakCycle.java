/*
 * Toggles a name-based target filter that a background thread applies to the scene's current
 * target every 50 ms. advance() starts the thread on first use and steps modeIndex through four
 * labels; indexes 1 and 3 keep only targets whose names isKnownName accepts, while 0 and 2 leave
 * targets alone. Because the labels alternate between OFF and on, each advance() flips the filter:
 * 0 to 1 on, 1 to 2 off, 2 to 3 on, 3 to 0 off. clears() retires the thread and wipes the static
 * state.
 */
package app.cycle;

public class CardBreakCycle implements Toggleable, Runnable
{
    /**
     * Identity of the live worker; run() keeps looping only while this field still holds its own
     * thread.
     */
    static volatile Thread worker;
    public static String[] labels;
    /**
     * Volatile because advance() writes it on one thread while the worker reads it on another.
     */
    public static volatile int modeIndex;
    
    /**
     * Needs labels to be non-null, so it throws after clears() until cinitclone() refills the
     * array.
     */
    public static String describeMode() {
        return "Phá Thẻ: " + CardBreakCycle.labels[CardBreakCycle.modeIndex];
    }
    
    @Override
    public void advance() {
        if (CardBreakCycle.worker == null) {
            CardBreakCycle.worker = new Thread(this);
            CardBreakCycle.worker.start();
        }
        CardBreakCycle.modeIndex++;
        // Keeps the index inside the four labels: from 3 the increment gives 4, and 4 % 4 = 0.
        CardBreakCycle.modeIndex %= CardBreakCycle.labels.length;
        Game.menu.page = 3;
    }
    
    @Override
    public void run() {
        while (CardBreakCycle.worker == Thread.currentThread()) {
            switch (CardBreakCycle.modeIndex) {
                // Modes 1 and 3 share this branch, so both on labels behave identically.
                case 1:
                case 3: {
                    if (Game.scene.target != null && !this.isKnownName(Game.scene.target.getName())) {
                        Game.scene.clearTarget(true);
                    }
                    break;
                }
                // Mode 2 is the second OFF label and does nothing, like mode 0.
                case 2: {
                    break;
                }
                default: {
                    break;
                }
            }
            // Any exception from sleep, including interruption, is ignored; only clearing or
            // replacing worker stops the loop.
            try {
                Thread.sleep(50L);
            }
            catch (Exception ex) {}
        }
    }
    
    // Names that may stay targeted; any other target is dropped
    boolean isKnownName(final String name) {
        // Logs each name checked, which repeats every 50 ms while a filtered target stays
        // selected.
        System.out.println(name);
        // The first check ignores case; the others are exact and case-sensitive. Order does not matter,
        // since any single match keeps the target.
        return name.toLowerCase().equals("playerzero") || name.equals("player040") || name.equals("player041") || name.equals("player017") || name.equals("player020") || name.equals("player042") || name.equals("player022") || name.equals("player043") || name.equals("player044") || name.equals("player045") || name.equals("player046") || name.equals("player047") || name.equals("player048") || name.equals("player049") || name.equals("player050") || name.equals("player051") || name.equals("player052") || name.equals("player011") || name.equals("player010") || name.equals("player023") || name.equals("player012") || name.equals("player024") || name.equals("player015") || name.equals("player013") || name.equals("player025") || name.equals("player053") || name.equals("player054") || name.equals("player055") || name.equals("2222") || name.equals("player105") || name.equals("player106") || name.equals("player107") || name.equals("player108") || name.equals("player109") || name.equals("player110") || name.equals("player111") || name.equals("player112") || name.equals("player113") || name.equals("player114") || name.equals("player115") || name.equals("player116") || name.equals("5555") || name.equals("player117") || name.equals("player118") || name.equals("0900000000001") || name.equals("player120") || name.equals("player121") || name.equals("player122") || name.equals("player123") || name.equals("Trụ r555ồng") || name.equals("player124") || name.equals("player125") || name.equals("player126") || name.equals("player127") || name.equals("player128") || name.equals("player129") || name.equals("player130") || name.equals("player131") || name.equals("player132") || name.equals("player133") || name.equals("player134") || name.equals("player135") || name.equals("player136") || name.equals("player137") || name.equals("aaaaaaaaaaaaa") || name.equals("Gaaaaaaaaaaaaa") || name.equals("Daaaaaaaaaaa") || name.equals("player138") || name.equals("player139") || name.equals("player140") || name.equals("player141") || name.equals("player142") || name.equals("player143") || name.equals("player144") || name.equals("822sdg2") || name.equals("aaaaaaaaaaaaaa") || name.equals("Laaaaaaaaaaaaaa") || name.equals("Laaaaaaaaaaaaaaaaa") || name.equals("Taaaaaaaaaaaaaa") || name.equals("Taaaaaaaaaaaaaa") || name.equals("Thaaaaaaaaa") || name.equals("Nhaaaaaaaaa") || name.equals("player145") || name.equals("player146") || name.equals("player147") || name.equals("player147") || name.equals("player147") || name.equals("player147") || name.equals("fffffffffffff") || name.equals("fdf");
    }
    
    static {
        Static.regClass(30);
        // Runs cinitclone() at class initialisation so labels exists before the first advance().
        cinitclone();
    }
    
    public static void cinitclone() {
        CardBreakCycle.labels = new String[] { "OFF", "Phá Thẻ", "OFF", "Phá Thẻ" };
    }
    
    public static void clears() {
        // Dropping the reference ends the running worker at its next pass; the next advance()
        // starts a new one.
        CardBreakCycle.worker = null;
        CardBreakCycle.labels = null;
        // Resets to OFF, so the next advance() after cinitclone() turns the filter on at mode 1.
        CardBreakCycle.modeIndex = 0;
    }
}
