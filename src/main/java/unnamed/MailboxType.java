/*
 * Maps a mailbox name to a numeric folder id by exact, case-sensitive match; any other name gives
 * 0, and a null name throws NullPointerException at the first equals call.
 */
package unnamed;

public class MailboxType {
    public static int getFolderId(String mailbox) {
        int n = 0;
        if (mailbox.equals("Inbox")) {
            n = 1;
        } else if (mailbox.equals("Sent")) {
            n = 2;
        } else if (mailbox.equals("Drafts")) {
            n = 3;
        } else if (mailbox.equals("Outbox")) {
            n = 5;
        } else if (mailbox.equals("SIM")) {
            n = 100;
        } else if (mailbox.equals("Local")) {
            n = 101;
        } else if (mailbox.equals("Network")) {
            n = 102;
        }

        return n;
    }
}
