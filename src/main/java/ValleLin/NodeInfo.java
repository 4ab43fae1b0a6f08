package ValleLin;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** An identifier of this machine: a hash of its host name. */
public class NodeInfo {
    private NodeInfo() {
    }

    public static String getNodeId() {
        try {
            String host = InetAddress.getLocalHost().getHostName();
            byte[] d = MessageDigest.getInstance("SHA-256").digest(host.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02X", d[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
