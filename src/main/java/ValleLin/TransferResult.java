package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** The result of a transfer: the items transferred and those that failed. */
public class TransferResult {
    public final List<String> transferred = new ArrayList<String>();
    public final List<String> failed = new ArrayList<String>();
}
