/*
 * Wraps a CommandProcessor behind plain methods that turn its checked BaseException into the
 * unchecked EngineException. The adapter registers itself with the processor as its FlagWriter.
 * Each flag callback is relayed to the optional FlagWriter given to the constructor, or dropped
 * when there is none. The constructor configures the processor before any other method is used.
 */
package ValleLin;

import java.io.InputStream;

public class ParserAdapter implements FlagWriter {
  private CommandProcessor processor = null;
  
  private FlagWriter flagWriter = null;
  
  public ParserAdapter() {
    this(null);
  }
  
  public ParserAdapter(FlagWriter flagWriter) {
    this(flagWriter, null);
  }
  
  /**
   * A null owner is replaced by this adapter when the CommandProcessor is created. A BaseException
   * from any setup call is swallowed, leaving the settings applied before the failure.
   * initializing is still cleared after the block.
   */
  public ParserAdapter(FlagWriter flagWriter, Object owner) {
    this.flagWriter = flagWriter;
    try {
      this.processor = new CommandProcessor(this, (owner == null) ? this : owner);
      this.processor.initializing = true;
      this.processor.setValidating(false);
      this.processor.setSource("");
      this.processor.setLevel(4);
      this.processor.setTarget("");
      this.processor.setText("");
      this.processor.setFormat("");
      this.processor.setEnabled(true);
      this.processor.setActive(true);
    } catch (BaseException baseException) {}
    this.processor.initializing = false;
  }
  
  public int getColumnCount() {
    return this.processor.getColumns().size();
  }
  
  /**
   * index must lie between 0 and getColumnCount() - 1.
   */
  public String getColumnName(int index) {
    return this.processor.getColumns().get(index).getName();
  }
  
  public String getCommandText() {
    return this.processor.getCommandText();
  }
  
  public String getParameterValue(String name) {
    try {
      return this.processor.getParameterValue(name);
    } catch (BaseException baseException) {
      throw new EngineException(baseException);
    } 
  }
  
  public void setParameterValue(String value) {
    try {
      this.processor.setParameterValue(value);
    } catch (BaseException baseException) {
      throw new EngineException(baseException);
    } 
  }
  
  public void executeCommand() {
    try {
      this.processor.execute();
    } catch (BaseException baseException) {
      throw new EngineException(baseException);
    } 
  }
  
  public void loadStream(InputStream stream) {
    try {
      this.processor.load(stream);
    } catch (BaseException baseException) {
      throw new EngineException(baseException);
    } 
  }
  
  /**
   * Checks the processor for null before closing. A failure while closing surfaces as an
   * EngineException.
   */
  public void closeResources() {
    try {
      if (this.processor != null)
        this.processor.close(); 
    } catch (BaseException baseException) {
      throw new EngineException(baseException);
    } 
  }
  
  /**
   * This and the other FlagWriter methods only forward to the outer writer; with no writer given,
   * the flags are dropped.
   */
  @Override
  public void setFlags(int code, boolean[] flags) {
    if (this.flagWriter != null)
      this.flagWriter.setFlags(code, flags); 
  }
  
  @Override
  public void clearFlags(int code) {
    if (this.flagWriter != null)
      this.flagWriter.clearFlags(code); 
  }
  
  @Override
  public void setNamedFlags(String name, int start, int end, String text, boolean[] flags) {
    if (this.flagWriter != null)
      this.flagWriter.setNamedFlags(name, start, end, text, flags); 
  }
  
  @Override
  public void setListFlags(String[] names, boolean[] flags) {
    if (this.flagWriter != null)
      this.flagWriter.setListFlags(names, flags); 
  }
  
  @Override
  public void writeFlagBlock(byte[] data, String name, long position, int length) {
    if (this.flagWriter != null)
      this.flagWriter.writeFlagBlock(data, name, position, length); 
  }
}
