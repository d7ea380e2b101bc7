/*
 * SMTP session base of the mail engine: the authentication mechanism h (0 = user/password,
 * 1 = CRAM-MD5) and the last reply line d received from the server.
 */
package MelvoFen;

public class aa extends ab {
    public int h;
    public String d = "";

    public aa(Object target, Object lock) {
        super(target, lock);
    }
}
