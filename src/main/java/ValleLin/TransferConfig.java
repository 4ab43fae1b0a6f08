package ValleLin;

/** The configuration type of a transfer component. */
public class TransferConfig {
}
