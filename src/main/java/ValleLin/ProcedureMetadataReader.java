package ValleLin;

import java.util.ArrayList;
import java.util.List;

final class ProcedureMetadataReader extends MetadataQuery
{
  private final ParamListBuilder paramListBuilder;

  public ProcedureMetadataReader(MetadataContext context, TemplateEntry[] templates) throws Exception
  {
    super(context, templates);

    paramListBuilder = new ParamListBuilder();
  }

  @Override
  public QueryResult execute() throws Exception
  {
    List rows = new ArrayList();

    DatabaseEntry[] databases = getCatalog().databases;
    for (DatabaseEntry database : databases) {
      ProcedureInfo[] procedures = new ProcedureInfo[0];
      try {
        procedures = database.metadata.getProcedures((String) null, (String) null);
      } catch (Exception procedureError) {
        if (logger != null) {
          logger.log(0, objectName, StringHelper.getMessage(procedureError));
        }
      }

      for (ProcedureInfo procedure : procedures) {
        ProcedureColumn[] columns = new ProcedureColumn[0];
        try {
          columns = database.metadata.getProcedureColumns(null, null, procedure.getName());
        } catch (Exception columnError) {
          if (logger != null) {
            logger.log(0, objectName, StringHelper.getMessage(columnError));
          }
        }

        paramListBuilder.setProcedure(procedure.getName());
        paramListBuilder.setParameters(columns);

        rows.add(buildProcedureUse(database, procedure, paramListBuilder));
      }
    }

    return new RowListResult(connection, rows, options);
  }

  private DataRow buildProcedureUse(DatabaseEntry database, ProcedureInfo procedure, ParamListBuilder builder) throws ConnectorException
  {
    DataRow row = DataRows.create();

    row.set("db", database.name);
    row.set("name", procedure.getName());
    row.set("type", "PROCEDURE");
    row.set("specific_name", procedure.getName());
    row.set("language", "SQL");
    row.set("sql_data_access", "READS_SQL_DATA");
    row.set("is_deterministic", "NO");
    row.set("security_type", "DEFINER");
    row.set("param_list", builder.build());
    row.set("body", "BEGIN \r\n END");
    row.set("definer", "admin@localhost");
    row.set("created", clock.format("yyyy-MM-dd HH:mm:ss"));
    row.set("modified", clock.format("yyyy-MM-dd HH:mm:ss"));
    row.set("returns", "");
    row.set("body_utf8", "BEGIN \r\n END");
    row.set("sql_mode", "STRICT_TRANS_TABLES,NO_AUTO_CREATE_USER,NO_ENGINE_SUBSTITUTION");
    row.set("comment", procedure.getRemarks());
    row.set("character_set_client", "utf8");
    row.set("collation_connection", "utf8_general_ci");
    row.set("database_collation", "utf8_general_ci");
    return row;
  }
}
