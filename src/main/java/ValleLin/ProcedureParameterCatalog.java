package ValleLin;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

final class ProcedureParameterCatalog extends MetadataQuery {
  public ProcedureParameterCatalog(MetadataContext source,
      TemplateEntry[] columnSet) {
    super(source, columnSet);
  }

  @Override
  public Scope execute() throws Exception {
    List rows = new ArrayList();

    CatalogConnection catalog = getCatalog();
    for (DatabaseEntry database : catalog.databases) {
      ArrayList procedureNames = new ArrayList();
      if (procedureFilter != null)
        procedureNames.add(procedureFilter);
      else {
        ProcedureInfo[] procedures = new ProcedureInfo[0];
        try {
          procedures = database.connection
              .listProcedures(null, null);
        } catch (Exception procedureError) {
          if (handler != null)
            handler.handleWarning(0, label,
                StringUtil.describe(procedureError));
        }
        for (ProcedureInfo procedure : procedures) {
          procedureNames.add(procedure.getName());
        }
      }

      for (String procedureName : (ArrayList<String>) procedureNames) {
        ProcedureParameter[] parameters = new ProcedureParameter[0];
        try {
          parameters = database.connection
              .listParameters(null, null, procedureName);
        } catch (Exception parameterError) {
          if (handler != null) {
            handler.handleWarning(0, label,
                StringUtil.describe(parameterError));
          }
        }
        for (ProcedureParameter parameter : parameters) {
          rows.add(buildParameterRow(database,
              parameter));
        }
      }
    }

    return new ResultTable(this.source, rows, this.columnSet);
  }

  private ResultRow buildParameterRow(DatabaseEntry database,
      ProcedureParameter parameter) throws ConnectorException {
    ResultRow row = RowFactory.create();
    row.put("SPECIFIC_CATALOG", "def");
    row
        .put("SPECIFIC_SCHEMA", database.schema);
    row.put("SPECIFIC_NAME",
        parameter.getProcedureName());
    row.put("ORDINAL_POSITION",
        parameter.getOrdinal() + "");
    if (DatabaseMetaData.procedureColumnIn == parameter.getDirection())
      row.put("PARAMETER_MODE", "IN");
    else if (DatabaseMetaData.procedureColumnOut == parameter.getDirection())
      row.put("PARAMETER_MODE", "OUT");
    else if (DatabaseMetaData.procedureColumnInOut == parameter.getDirection())
      row.put("PARAMETER_MODE", "INOUT");
    row.put("PARAMETER_NAME", parameter.getName());
    row.put("DATA_TYPE", parameter.getTypeName());
    if (parameter.getType() == Types.VARCHAR) {
      row.put("CHARACTER_MAXIMUM_LENGTH",
          parameter.getLength() + "");
      row.put("CHARACTER_OCTET_LENGTH",
          parameter.getLength() * 3 + "");
      row.put("CHARACTER_SET_NAME", "utf8");
      row.put("COLLATION_NAME", "utf8");
    } else {
      row.put("NUMERIC_PRECISION",
          parameter.getPrecision() + "");
      row.put("NUMERIC_SCALE",
          parameter.getScale() + "");
    }
    row.put("DTD_IDENTIFIER", TypeInfo.format(
        parameter.getType(), parameter.getLength(),
        parameter.getPrecision(), parameter.getScale(),
        true));
    row.put("ROUTINE_TYPE", "PROCEDURE");
    return row;
  }
}
