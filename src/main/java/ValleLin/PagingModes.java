package ValleLin;

/** other:pagingMode: pages and offset page by position, disabled reads one page, others by the server's token. */
public final class PagingModes {
    private PagingModes() {
    }

    public static boolean isOffsetPaging(String mode) {
        return "pages".equalsIgnoreCase(mode) || "offset".equalsIgnoreCase(mode);
    }

    public static boolean isNoPaging(String mode) {
        return StringUtil.isEmpty(mode) || "disabled".equalsIgnoreCase(mode);
    }
}
