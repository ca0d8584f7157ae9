/*
 * Maps message and folder data to Android resource ids. getIconRes picks a list icon from a
 * MessageItem's status, type, read flag and direction. The folder helpers convert between folder
 * names, list positions 0 to 5 and title strings, and unknown input falls back to the inbox.
 * getFolderName and getFolderIndex invert each other over "Inbox", "Sent", "Drafts", "Outbox",
 * "Local" and "Network".
 */
package unnamed;

import com.belvodor.freemessage.R;

public class MessageIcons {
/**
 * Each one-dimensional table has two entries indexed by the message type, so the type must be 0 or
 * 1.
 */
static public final int[] readIcons = { R.drawable.list_message_readsms,
        R.drawable.list_message_readmms };
static public final int[] unreadIcons = { R.drawable.list_message_unreadsms,
        R.drawable.list_message_unreadmms };
static public final int[] sentIcons = { R.drawable.list_message_sms_sent,
        R.drawable.list_message_mms_sent };
static public final int[] draftIcons = { R.drawable.list_message_draftbox_sms,
        R.drawable.list_message_draftbox_mms };
/**
 * Outbox shares the draft drawables.
 */
static public final int[] outboxIcons = {
        R.drawable.list_message_draftbox_sms,
        R.drawable.list_message_draftbox_mms };
/**
 * Row 0 is used for incoming messages and row 1 for outgoing ones; the three status tables hold
 * the same ids.
 */
static public final int[][] status100Icons = {
        { R.drawable.list_message_readsms, R.drawable.list_message_readmms },
        { R.drawable.list_message_sms_sent, R.drawable.list_message_mms_sent } };
static public final int[][] status101Icons = {
        { R.drawable.list_message_readsms, R.drawable.list_message_readmms },
        { R.drawable.list_message_sms_sent, R.drawable.list_message_mms_sent } };
static public final int[][] status102Icons = {
        { R.drawable.list_message_readsms, R.drawable.list_message_readmms },
        { R.drawable.list_message_sms_sent, R.drawable.list_message_mms_sent } };

public static int getIconRes(MessageItem item) {
    int status = item.getStatus();
    int messageType = item.getMessageType();
    boolean read = item.isRead();
    boolean incoming = item.isIncoming();
    int resId;

    // Only status 1 uses the read flag, and only 100 to 102 use the direction; for example, status
    // 1, type 1, unread gives unreadIcons[1]. Status 4 and any other unlisted value get
    // list_message_readsms without indexing a table.
    if (status == 1) {
        if (read) {
            resId = readIcons[messageType];
        } else {
            resId = unreadIcons[messageType];
        }
    } else if (status == 2) {
        resId = sentIcons[messageType];
    } else if (status == 3) {
        resId = draftIcons[messageType];
    } else if (status == 5) {
        resId = outboxIcons[messageType];
    } else if (status == 100) {
        if (incoming) {
            resId = status100Icons[0][messageType];
        } else {
            resId = status100Icons[1][messageType];
        }
    } else if (status == 101) {
        if (incoming) {
            resId = status101Icons[0][messageType];
        } else {
            resId = status101Icons[1][messageType];
        }
    } else if (status == 102) {
        if (incoming) {
            resId = status102Icons[0][messageType];
        } else {
            resId = status102Icons[1][messageType];
        }
    } else {
        resId = R.drawable.list_message_readsms;
    }

    return resId;
}

/**
 * folder must be non-null, since equals is called on it. "SIM" has a title here but no position in
 * getFolderName, and getFolderIndex maps it to 0.
 */
public static int getFolderTitleRes(String folder) {
    int resId;
    if (folder.equals("Inbox")) {
        resId = R.string.sms_inbox;
    } else if (folder.equals("Sent")) {
        resId = R.string.sms_sentbox;
    } else if (folder.equals("Drafts")) {
        resId = R.string.sms_draftbox;
    } else if (folder.equals("Outbox")) {
        resId = R.string.sms_outbox;
    } else if (folder.equals("SIM")) {
        resId = R.string.sms_sim;
    } else if (folder.equals("Local")) {
        resId = R.string.sms_local;
    } else if (folder.equals("Network")) {
        resId = R.string.sms_network;
    } else {
        resId = R.string.sms_inbox;
    }
    return resId;
}

/**
 * Positions outside 0 to 5, including negative ones, give "Inbox".
 */
public static String getFolderName(int position) {
    String folder;
    switch (position) {
    case 0:
        folder = "Inbox";
        break;
    case 1:
        folder = "Sent";
        break;
    case 2:
        folder = "Drafts";
        break;
    case 3:
        folder = "Outbox";
        break;
    case 4:
        folder = "Local";
        break;
    case 5:
        folder = "Network";
        break;
    default:
        folder = "Inbox";
    }
    return folder;
}

/**
 * Trace: "Local" gives 4, and getFolderName(4) gives "Local" back; unknown names give 0.
 */
public static int getFolderIndex(String folder) {
    int index;

    if (folder.equals("Inbox")) {
        index = 0;
    } else if (folder.equals("Sent")) {
        index = 1;
    } else if (folder.equals("Drafts")) {
        index = 2;
    } else if (folder.equals("Outbox")) {
        index = 3;
    } else if (folder.equals("Local")) {
        index = 4;
    } else if (folder.equals("Network")) {
        index = 5;
    } else {
        index = 0;
    }
    return index;
}

}
