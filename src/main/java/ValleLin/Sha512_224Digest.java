/*
 * SHA-512-based digest configured for 224-bit output. Its reset loads its own eight starting state
 * words, and its clone copies running state into a fresh instance.
 */
package ValleLin;

public class Sha512_224Digest
  extends AbstractSha512Digest
{
  public Sha512_224Digest()
  {
    digestBits = 224;
    reset();
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    Sha512_224Digest d = new Sha512_224Digest();
    copyStateTo(d);
    return d;
  }
  
  // initial hash values of SHA-512/224
  @Override
  public void reset()
  {
    // The base reset runs first so that these words replace whatever it leaves in state.
    super.reset();
    
    state[0] = -8341449602262348382L;
    state[1] = 8350123849800275158L;
    state[2] = 2160240930085379202L;
    state[3] = 7466358040605728719L;
    state[4] = 1111592415079452072L;
    state[5] = 8638871050018654530L;
    state[6] = 4583966954114332360L;
    state[7] = 1230299281376055969L;
  }
}
