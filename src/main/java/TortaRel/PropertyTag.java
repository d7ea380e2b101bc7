/*
 * One configuration entry: "Name=Value" is a set, a bare "Name" a query.
 */
package TortaRel;

public class PropertyTag {
	public String name;
	public String value;
	public boolean isQuery;

	public PropertyTag(String text) {
		int i = text.indexOf('=');
		isQuery = i < 0;
		name = (isQuery ? text : text.substring(0, i)).trim();
		value = isQuery ? "" : text.substring(i + 1);
	}

	public boolean matches(String settingName) {
		return name.equalsIgnoreCase(settingName);
	}

	/** "true" or a non-zero number. */
	public boolean asBoolean() {
		String v = value.trim();
		if (v.equalsIgnoreCase("true"))
			return true;
		try {
			return Integer.parseInt(v) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
