/*
 * Declares a source of two string arrays, one of names and one of labels.
 */
package ValleLin;

public abstract interface NameListSource
{
  public abstract String[] getNames();

  public abstract String[] getLabels();
}
