/*
 * Reads one certificate's entry of a Basic OCSP response from a DER stream and keeps the decoded
 * fields. parse walks the entry in a fixed order: the CertId, the status choice picked by its
 * context tag, thisUpdate, then the optional nextUpdate and singleExtensions. Each enter is paired
 * with a leave, so the stream ends up just past this entry.
 */
package ValleLin;

import java.util.Vector;

//------------------------------------------------------------------------------

/**
 * CertStatus of Basic OCSP Response.
 *
 */
class CertStatus
{
    //--------------------------------------------------------------------------

    /**
     * CertId.
     */
    public CertId certId = new CertId();

    //--------------------------------------------------------------------------

    /**
     * Status: 0 good, 1 revoked, 2 unknown.
     */
    public int status;

    /**
     * ThisUpdate.
     */
    public String thisUpdate;

    /**
     * RevocationTime.
     */
    public String revocationTime;

    /**
     * NextUpdate.
     */
    public String nextUpdate;

    /**
     * Extensions.
     */
    public Vector<OcspExtension> extensions;

    /**
     * Information when the certificate has been revoked.
     */
    public SerializedValue revokedInfo;

    //--------------------------------------------------------------------------

    /**
     * Constructor.
     */
    public CertStatus()
    {
        // Until parse runs, thisUpdate is an empty string and the optional fields stay null; after
        // parse, nextUpdate and extensions remain null when their tags are absent.
        thisUpdate = "";
        revocationTime = null;
        extensions = null;
        revokedInfo = null;
    }

    //--------------------------------------------------------------------------

    /**
     * Parses input.
     *
     * @param in  Input.
     */
    public void parse(ProtocolInput in) {
        in.enterSequence();

        // CertId
        certId.parse(in);

        // CertStatus
        int tag = in.peekTag();

        // The status is a CHOICE told apart only by its context tag: 0x80 and 0x82 are empty
        // primitives, so entering and leaving just steps over them, while 0xA1 is constructed and
        // is read whole.
        if (tag == 0x80) { // good [0] IMPLICIT NULL
            in.enter(tag);
            in.leave();
            status = 0;
        } else if (tag == 0xA1) { // revoked [1] IMPLICIT RevokedInfo
            status = 1;
            revokedInfo = new SerializedValue();
            revokedInfo.readFrom(in, tag);
            // revocationTime comes from the text of the serialized revoked info, so it is set only
            // for status 1.
            revocationTime = revokedInfo.text;
        } else if (tag == 0x82) { // unknown [2] IMPLICIT NULL
            in.enter(tag);
            in.leave();
            status = 2;
        } else {
            throw new BaseException(446, "Unsupported CertStatus type " + tag);
        }

        // ThisUpdate
        thisUpdate= in.readTime();

        if (in.hasMore()) {
            tag = in.peekTag();

            if (tag == 0xA0) {   // nextUpdate [0] EXPLICIT GeneralizedTime OPTIONAL
                in.enter(tag);
                nextUpdate = in.readTime();
                in.leave();
            }

            // After a nextUpdate with nothing following it, tag still holds 0xA0, so the
            // extensions branch is skipped.
            if (in.hasMore()) {
                tag = in.peekTag();
            }

            if (tag == 0xA1) {  // singleExtensions [1] EXPLICIT Extensions OPTIONAL
                in.enter(tag);
                extensions = new Vector<OcspExtension>();
                OcspExtension.readAll(in, extensions);
                in.leave();
            }
        }

        in.leave();
    }

    //--------------------------------------------------------------------------
}
