package ValleLin;

import java.util.ArrayList;

/** SafeContents ::= SEQUENCE OF SafeBag. */
class SafeContents extends ArrayList<SafeBag> {
    public void decode(byte[] bytes) {
        ProtocolInput in = new ProtocolInput(bytes);
        in.enterSequence();
        while (in.hasMore()) {
            SafeBag bag = new SafeBag();
            bag.read(in);
            add(bag);
        }
        in.leave();
    }
}
