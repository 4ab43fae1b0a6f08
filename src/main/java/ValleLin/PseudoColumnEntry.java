package ValleLin;

/** One table and pseudo column pair of the PseudoColumns setting; null stands for any. */
public class PseudoColumnEntry {
    public String name;
    public String value;
}
