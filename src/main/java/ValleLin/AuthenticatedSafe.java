package ValleLin;

import java.util.ArrayList;
import java.util.List;

/** AuthenticatedSafe ::= SEQUENCE OF ContentInfo. */
class AuthenticatedSafe {
    public List<SafeContentInfo> contents = new ArrayList<SafeContentInfo>();

    public void read(ProtocolInput in) {
        in.enterSequence();
        while (in.hasMore()) {
            SafeContentInfo info = new SafeContentInfo();
            info.read(in);
            this.contents.add(info);
        }
        in.leave();
    }
}
