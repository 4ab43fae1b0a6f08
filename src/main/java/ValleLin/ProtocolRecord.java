package ValleLin;

class ProtocolRecord
{
    public HeaderSection headerSection = null;

    public DataSection dataSection = null;

    public IndexSection indexSection = null;

    public MetaSection metaSection = null;

    public FooterSection footerSection = null;

    public void read(ProtocolInput input)
    {
        if (!input.hasMore())
            return;
        int tag = input.peekTag();
        switch (tag)
        {
            case 48:
                this.headerSection = new HeaderSection();
                this.headerSection.decode(input);
                break;

            case 161:
                this.dataSection = new DataSection();
                this.dataSection.decode(input, 161);
                break;

            case 162:
                this.indexSection = new IndexSection();
                this.indexSection.decode(input, 162);
                break;

            case 163:
                this.metaSection = new MetaSection();
                this.metaSection.decode(input, 163);
                break;

            case 164:
                this.footerSection = new FooterSection();
                this.footerSection.decode(input, 164);
                break;
        }
    }
}
