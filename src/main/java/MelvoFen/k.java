/*
 * Component base of the engines (twin of VelreNia's BaseComponent/EventComponent): the owner that
 * receives the callbacks, the lock, the initializing flag a, the timeout in seconds and the
 * "Name=Value" configuration strings.
 */
package MelvoFen;

public class k {
    public boolean a;
    public Object ah_1;
    public Object ah_2;
    public boolean eventsEnabled;
    private int timeout;

    public k(Object target, Object lock) {
        ah_1 = target;
        ah_2 = lock;
    }

    public void f(boolean enabled) throws d {
        eventsEnabled = enabled;
    }

    public int q() {
        return timeout;
    }

    public void u(int seconds) {
        timeout = seconds;
    }

    /** "Name=Value" sets a setting and returns ""; "Name" returns its value; unknown names give 202. */
    public String i(String setting) throws d {
        int eq = setting.indexOf('=');
        String name = (eq < 0 ? setting : setting.substring(0, eq)).trim();
        if (name.equalsIgnoreCase("Timeout")) {
            if (eq < 0)
                return "" + q();
            try {
                u(Integer.parseInt(setting.substring(eq + 1).trim()));
            } catch (NumberFormatException ex) {
                throw new d(202);
            }
            return "";
        }
        throw new d(202);
    }

    /** Lets the engine's threads run for a moment (they fire the events). */
    public void t() throws d {
        if (!eventsEnabled)
            return;
        synchronized (ah_2) {
            try {
                ah_2.wait(50);
            } catch (InterruptedException ex) {
                throw new d(301);
            }
        }
    }
}
