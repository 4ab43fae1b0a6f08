package ValleLin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The parts of a multipart/form-data upload. */
public class FormData {
    private final List<Object[]> files = new ArrayList<Object[]>();
    private final String boundary = "----ValleLin" + UUID.randomUUID().toString().replace("-", "");

    public void addFile(String field, String fileName, byte[] data) {
        this.files.add(new Object[] { field, fileName, data });
    }

    public void clear() {
        this.files.clear();
    }

    public boolean isEmpty() {
        return this.files.isEmpty();
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + this.boundary;
    }

    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] f : this.files) {
            String head = "--" + this.boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"; filename=\"" + f[1]
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
            out.writeBytes(head.getBytes(StandardCharsets.UTF_8));
            out.writeBytes((byte[]) f[2]);
            out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.writeBytes(("--" + this.boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }
}
