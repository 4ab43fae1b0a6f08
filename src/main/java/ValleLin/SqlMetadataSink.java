/*
 * Extends an output sink with writers for messages, warnings, errors, status, named entries and
 * details. It also writes procedure, table and column records whose catalog and schema names each
 * come with an integer code.
 */
package ValleLin;

public abstract interface SqlMetadataSink extends OutputSink
{
  public abstract void writeMessage(int code, String message);

  public abstract void writeEntry(String name, int code, String text);

  public abstract void writeWarning(int code, String message);

  public abstract void writeError(int code, String message);

  public abstract void writeStatus(String name, int code);

  public abstract void writeDetail(int code, String name, String detail);

  public abstract void writeProcedure(String catalog, int catalogCode, String schema, int schemaCode, String name, int[] types);

  public abstract void writeTable(String catalog, int catalogCode, String schema, int schemaCode, String name);

  public abstract void writeColumn(String catalog, int catalogCode, String schema, int schemaCode, String name, int type, int size);
}
