package ValleLin;

/**
Extensions are used as extendable attributes in many ASN.1 types.
 <P>
<TABLE WIDTH="100%" CELLPADDING=0 CELLSPACING=0>
 <TR VALIGN=TOP>
  <TD NOWRAP>Extensions &nbsp;</TD>
  <TD ALIGN=CENTER>&nbsp; ::= &nbsp;</TD>
  <TD VALIGN=TOP>SEQUENCE SIZE (1..MAX) OF Extension </TD>
 </TR>
</TABLE>
 <P>
<TABLE WIDTH="100%" CELLPADDING=0 CELLSPACING=0>
 <TR VALIGN=TOP>
  <TD NOWRAP>Extension &nbsp;</TD>
  <TD ALIGN=CENTER>&nbsp; ::= &nbsp;</TD>
  <TD VALIGN=TOP>SEQUENCE
   {
     <BR>&nbsp; extnID &nbsp; &nbsp; OBJECT IDENTIFIER,
     <BR>&nbsp; critical &nbsp; boolean DEFAULT FALSE,
     <BR>&nbsp; extnValue   OCTET STRING
     <BR>}
  </TD>
 </TR>
</TABLE>
*/
class Extensions extends Asn1Sequence
{

    /**
    Constructs Extensions.
    */
    public Extensions()
    {
        tag = 0x30;
    }

    /**
    Encodes all extensions into the output.
    */
    @Override
    public void encode(DerOutput out) throws BaseException
    {
        // Items are encoded into a separate buffer so the total length is known before the tag is
        // wrapped around it.
        DerOutput buffer = new DerOutput();
        for(int i=0; i<this.items.size(); i++)
        {
            // Every item must be an Extension. A single other element aborts with error 222, and
            // nothing is written to out.
            if(this.items.get(i) instanceof Extension )
            {
                ((Extension)this.items.get(i)).encode(buffer);
            }
            else
            {
                throw new BaseException(222, "Type validation error in Extensions.");
            }
        }
        // tag is 0x30 (SEQUENCE). The wrapped buffer is written to out in one call.
        buffer.wrap(this.tag);
        out.write(buffer.toByteArray());
    }


    /**
    Factory method.
    @return Extension instance
    */
    @Override
    protected Asn1Element createElement()
    {
        // The elements created here are Extensions, so they pass the type check in encode.
        return new Extension();
    }

}
