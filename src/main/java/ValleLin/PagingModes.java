package ValleLin;

/**
 * The scripts' other:pagingMode values: "pages" and "offset" page by position, "disabled" reads one
 * page; another mode pages by the next-page token the server answers (rows@next).
 */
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
