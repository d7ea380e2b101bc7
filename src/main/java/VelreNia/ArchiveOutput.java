package VelreNia;

public class ArchiveOutput {
    public Settings settings = new Settings();

    /** Output settings; nothing reads the flag, encryption follows each entry and the password. */
    public static class Settings {
        public boolean encrypted;

        public void setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
        }
    }
}
