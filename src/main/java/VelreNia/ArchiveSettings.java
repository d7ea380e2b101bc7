/*
 * One configuration string, "Name=Value" to set a value or "Name" alone to read the current one.
 */
package VelreNia;

public class ArchiveSettings {
    private String name;
    public String value = "";
    /** True when the string has no '=', so the current value is asked for. */
    public boolean isGet;

    public ArchiveSettings(String setting) {
        int eq = setting.indexOf('=');
        isGet = eq == -1;
        name = (isGet ? setting : setting.substring(0, eq)).trim();
        if (!isGet) {
            value = setting.substring(eq + 1).trim();
        }
    }

    /** Compares the setting's name, ignoring case. */
    public boolean matches(String optionName) {
        return name.equalsIgnoreCase(optionName);
    }

    public boolean booleanValue() {
        return value.equalsIgnoreCase("true");
    }
}
