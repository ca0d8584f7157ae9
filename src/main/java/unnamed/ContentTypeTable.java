/*
 * Converts in both directions between WSP content-type codes and type strings, using a linear
 * search over a fixed array. It also maps a small set of file extensions to MIME types.
 */
package unnamed;

/**
 * The WSP well-known content types (WAP-230-WSP, table 40), indexed by their assigned numbers.
 */
class ContentTypeTable {
    /**
     * A type's array position is its assigned code, so entries must never be reordered, inserted
     * or removed; for example "image/jpeg" sits at index 30 and
     * "application/vnd.wap.multipart.related" at 51.
     */
    static final String[] types = {
            "*/*", "text/*", "text/html", "text/plain", "text/x-hdml", "text/x-ttml",
            "text/x-vCalendar", "text/x-vCard", "text/vnd.wap.wml", "text/vnd.wap.wmlscript",
            "text/vnd.wap.wta-event", "multipart/*", "multipart/mixed", "multipart/form-data",
            "multipart/byteranges", "multipart/alternative", "application/*", "application/java-vm",
            "application/x-www-form-urlencoded", "application/x-hdmlc", "application/vnd.wap.wmlc",
            "application/vnd.wap.wmlscriptc", "application/vnd.wap.wta-eventc",
            "application/vnd.wap.uaprof", "application/vnd.wap.wtls-ca-certificate",
            "application/vnd.wap.wtls-user-certificate", "application/x-x509-ca-cert",
            "application/x-x509-user-cert", "image/*", "image/gif", "image/jpeg", "image/tiff",
            "image/png", "image/vnd.wap.wbmp", "application/vnd.wap.multipart.*",
            "application/vnd.wap.multipart.mixed", "application/vnd.wap.multipart.form-data",
            "application/vnd.wap.multipart.byteranges", "application/vnd.wap.multipart.alternative",
            "application/xml", "text/xml", "application/vnd.wap.wbxml", "application/x-x968-cross-cert",
            "application/x-x968-ca-cert", "application/x-x968-user-cert", "text/vnd.wap.si",
            "application/vnd.wap.sic", "text/vnd.wap.sl", "application/vnd.wap.slc", "text/vnd.wap.co",
            "application/vnd.wap.coc", "application/vnd.wap.multipart.related" };

    /**
     * Pairs of extension without the dot and MIME type; only these twelve extensions are known,
     * and several map to audio and video types that are not in the WSP table above.
     */
    private static final String[][] extensions = {
            { "txt", "text/plain" }, { "png", "image/png" }, { "jpg", "image/jpeg" },
            { "gif", "image/gif" }, { "wbmp", "image/vnd.wap.wbmp" }, { "mp3", "audio/mpeg" },
            { "ogg", "audio/ogg" }, { "mid", "audio/midi" }, { "amr", "audio/amr" },
            { "mp4", "video/mp4" }, { "3gp", "video/3gpp" }, { "smil", "application/smil" } };

    /**
     * 52, one past the highest code the table assigns.
     */
    static int size() {
        return types.length;
    }

    /**
     * The match is exact and case-sensitive, so "text/x-vcard" gives -1 where "text/x-vCard" gives
     * 7; a null type also gives -1, because equals(null) is false.
     */
    static int indexOf(String type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type))
                return i;
        }
        return -1;
    }

    /**
     * Returns null for any extension not listed, including "JPG" in upper case and a name passed
     * with its dot such as ".jpg".
     */
    static String getMimeType(String extension) {
        for (int i = 0; i < extensions.length; i++) {
            if (extensions[i][0].equals(extension))
                return extensions[i][1];
        }
        return null;
    }
}
