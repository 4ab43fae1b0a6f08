package ValleLin;

/** OtherRecipientInfo of CMS ([4]). */
class FooterSection {
    public String type = "";
    public byte[] value = ByteArrays.EMPTY;

    public void decode(ProtocolInput in, int tag) {
        in.enter(tag);
        this.type = in.readObjectIdentifier();
        this.value = in.readEncoded();
        in.leave();
    }
}
