package ValleLin;

import java.util.Vector;

/** BasicOCSPResponse: producedAt and the SingleResponses (CertStatus) of its ResponseData; the signature is not checked. */
class BasicOcspResponse {
    public String producedAt = "";
    public Vector<CertStatus> responses = new Vector<CertStatus>();

    public void parse(DerReader in) {
        in.enterSequence();
        in.enterSequence();
        if (in.peekTag() == 0xA0) {
            in.readEncoded();
        }
        in.readEncoded();
        this.producedAt = in.readTime();
        in.enterSequence();
        while (in.hasMore()) {
            CertStatus response = new CertStatus();
            response.parse(in);
            this.responses.add(response);
        }
        in.leave();
        in.leave();
        in.leave();
    }
}
