/*
 * Holds PBKDF2 parameters and reads or writes them as one sequence: a salt given either as an
 * octet string or as an algorithm identifier, an iteration count, an optional key length and an
 * optional PRF identifier. parse and encode mirror each other, with the absent optional parts
 * mapped to -1 and to a default PRF identifier.
 */
package ValleLin;

class Pbkdf2Params
{
	public byte[]		salt				= null;
	public AlgorithmIdentifier	saltAlgorithm		= new AlgorithmIdentifier();
	public int			iterations			= 0;
	/**
	 * -1 means no key length; encode writes one only when this is 0 or more.
	 */
	public int			keyLength			= -1;
	public AlgorithmIdentifier	prfAlgorithm		= new AlgorithmIdentifier();

	public void parse(ProtocolInput in)
	{
	    in.enterSequence();

	    // The salt form is chosen by peeking at the next tag: 4 is read as an octet string, 48 as
	    // an algorithm identifier, and anything else fails with error 446.
	    int tag = in.peekTag();
		if (tag == 4)
        {
        	this.salt = in.readOctetString();
        }
        else if (tag == 48)
        {
            this.saltAlgorithm.decode(in);
        }
        else
        {
            throw new BaseException(446, "CAsnPBKDF2Params: parse failed");
        }

	    this.iterations = in.readInteger();

	    tag = in.peekTag();
	    // When no integer follows, keyLength keeps its previous value.
	    if (tag == 2)
	    {
	    	this.keyLength = in.readInteger();
	    }

		tag = in.peekTag();
        if (tag == 48)
	    {
	        this.prfAlgorithm.decode(in);
	    }
	    else
	    {
	        // With no PRF in the input the default identifier is filled in, and encode leaves that
	        // same value out, so the field stays absent after a round trip.
	        this.prfAlgorithm.oid = "1.2.840.113549.2.7";
	        this.prfAlgorithm.parameters = null;
	    }

	    in.leave();
	}

	public void encode(ProtocolOutput out)
	{
		out.writeSequenceStart();

		// A salt byte array takes priority over a salt algorithm when both are set.
		if (this.salt != null)
		{
			out.writeOctetString(this.salt);
		}
		else if (this.saltAlgorithm.oid.length() > 0)
		{
			this.saltAlgorithm.encode(out);
		}
		else
		{
			throw new BaseException(446, "CAsnPBKDF2Params: build failed");
		}

		out.writeInteger(this.iterations);

		if (this.keyLength >= 0)
		{
			out.writeInteger(this.keyLength);
		}

		if (this.prfAlgorithm.oid.length() != 0 && !this.prfAlgorithm.oid.equals("1.2.840.113549.2.7"))
		{
			this.prfAlgorithm.encode(out);
		}

		out.writeSequenceEnd();
	}
}
