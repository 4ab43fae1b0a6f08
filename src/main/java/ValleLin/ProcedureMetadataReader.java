/*
 * Builds a result table with one procedure row for each procedure of every database in the
 * catalog. A shared builder renders each parameter list, and most other columns hold fixed values.
 * A failure to list procedures or parameters becomes a warning through the handler, if there is
 * one, and the scan continues with an empty list.
 */
package ValleLin;

import java.util.ArrayList;
import java.util.List;

final class ProcedureMetadataReader extends MetadataQuery
{
  /**
   * Reused for every procedure; setProcedure and setParameters overwrite its input before each
   * build.
   */
  private final ParamListBuilder paramListBuilder;

  public ProcedureMetadataReader(MetadataContext context, TemplateEntry[] templates) throws Exception
  {
    super(context, templates);

    paramListBuilder = new ParamListBuilder();
  }

  @Override
  public Scope execute() throws Exception
  {
    List rows = new ArrayList();

    DatabaseEntry[] databases = getCatalog().databases;
    for (DatabaseEntry database : databases) {
      ProcedureInfo[] procedures = new ProcedureInfo[0];
      try {
        // If this throws, the database contributes no rows.
        procedures = database.connection.listProcedures(null, null);
      } catch (Exception procedureError) {
        if (handler != null) {
          handler.handleWarning(0, label, StringUtil.describe(procedureError));
        }
      }

      for (ProcedureInfo procedure : procedures) {
        ProcedureParameter[] parameters = new ProcedureParameter[0];
        try {
          // If this throws, the procedure is still listed, with an empty parameter list.
          parameters = database.connection.listParameters(null, null, procedure.getName());
        } catch (Exception parameterError) {
          if (handler != null) {
            handler.handleWarning(0, label, StringUtil.describe(parameterError));
          }
        }

        paramListBuilder.setProcedure(procedure.getName());
        paramListBuilder.setParameters(parameters);

        rows.add(buildProcedureRow(database, procedure, paramListBuilder));
      }
    }

    return new ResultTable(source, rows, columnSet);
  }

  private ResultRow buildProcedureRow(DatabaseEntry database, ProcedureInfo procedure, ParamListBuilder builder) throws ConnectorException
  {
    ResultRow row = RowFactory.create();

    row.put("db", database.schema);
    row.put("name", procedure.getName());
    row.put("type", "PROCEDURE");
    row.put("specific_name", procedure.getName());
    row.put("language", "SQL");
    row.put("sql_data_access", "READS_SQL_DATA");
    row.put("is_deterministic", "NO");
    row.put("security_type", "DEFINER");
    row.put("param_list", builder.build());
    row.put("body", "BEGIN \r\n END");
    row.put("definer", "admin@localhost");
    // Created and modified both take the clock's current time when the row is built.
    row.put("created", clock.format("yyyy-MM-dd HH:mm:ss"));
    row.put("modified", clock.format("yyyy-MM-dd HH:mm:ss"));
    row.put("returns", "");
    row.put("body_utf8", "BEGIN \r\n END");
    row.put("sql_mode", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
    row.put("comment", procedure.getDescription());
    row.put("character_set_client", "utf8");
    row.put("collation_connection", "utf8_general_ci");
    row.put("db_collation", "utf8_general_ci");
    return row;
  }
}
