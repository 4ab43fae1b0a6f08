package ValleLin;

import java.util.ArrayList;
import java.util.List;

final class ProcedureParameterCatalog extends MetadataQuery {
  public ProcedureParameterCatalog(MetadataContext paramCatalogSource,
      TemplateEntry[] paramArrayOfProcedureFilter) {
    super(paramCatalogSource, paramArrayOfProcedureFilter);
  }

  @Override
  public Scope execute() throws Exception {
    List localList = new ArrayList();

    CatalogConnection localCatalogConnection = getCatalog();
    for (DatabaseEntry localProcedureDescriptor : localCatalogConnection.databases) {
      ArrayList localArrayList = new ArrayList();
      if (schemaFilter != null)
        localArrayList.add(schemaFilter);
      else {
        ProcedureInfo[] arrayOfProcedureRow = new ProcedureInfo[0];
        try {
          arrayOfProcedureRow = localProcedureDescriptor.connection
              .listProcedures((String) null, (String) null);
        } catch (Exception localException1) {
          if (handler != null)
            handler.handleWarning(0, label,
                StringUtil.describe(localException1));
        }
        for (ProcedureInfo localProcedureRow : arrayOfProcedureRow) {
          localArrayList.add(localProcedureRow.getName());
        }
      }

      for (String localString : (ArrayList<String>) localArrayList) {
        ProcedureParameter[] arrayOfParameterInfo = new ProcedureParameter[0];
        try {
          arrayOfParameterInfo = localProcedureDescriptor.connection
              .listParameters(null, null, localString);
        } catch (Exception localException2) {
          if (handler != null) {
            handler.handleWarning(0, label,
                StringUtil.describe(localException2));
          }
        }
        for (ProcedureParameter localParameterInfo : arrayOfParameterInfo) {
          localList.add(buildParameterRow(localProcedureDescriptor,
              localParameterInfo));
        }
      }
    }

    return new ResultTable(this.source, localList, this.columnSet);
  }

  private ResultRow buildParameterRow(DatabaseEntry paramProcedureDescriptor,
      ProcedureParameter paramParameterInfo) throws ConnectorException {
    ResultRow localResultRow = RowFactory.create();
    localResultRow.put("SPECIFIC_CATALOG", "def");
    localResultRow
        .put("SPECIFIC_SCHEMA", paramProcedureDescriptor.schema);
    localResultRow.put("SPECIFIC_NAME",
        paramParameterInfo.getProcedureName());
    localResultRow.put("ORDINAL_POSITION",
        paramParameterInfo.getOrdinal() + "");
    if (1 == paramParameterInfo.getDirection())
      localResultRow.put("PARAMETER_MODE", "IN");
    else if (4 == paramParameterInfo.getDirection())
      localResultRow.put("PARAMETER_MODE", "OUT");
    else if (2 == paramParameterInfo.getDirection())
      localResultRow.put("PARAMETER_MODE", "INOUT");
    localResultRow.put("PARAMETER_NAME", paramParameterInfo.getName());
    localResultRow.put("DATA_TYPE", paramParameterInfo.getTypeName());
    if (paramParameterInfo.getType() == 12) {
      localResultRow.put("CHARACTER_MAXIMUM_LENGTH",
          paramParameterInfo.getLength() + "");
      localResultRow.put("CHARACTER_OCTET_LENGTH",
          paramParameterInfo.getLength() * 3 + "");
      localResultRow.put("CHARACTER_SET_NAME", "utf8");
      localResultRow.put("COLLATION_NAME", "utf8");
    } else {
      localResultRow.put("NUMERIC_PRECISION",
          paramParameterInfo.getPrecision() + "");
      localResultRow.put("NUMERIC_SCALE",
          paramParameterInfo.getScale() + "");
    }
    localResultRow.put("DTD_IDENTIFIER", TypeInfo.format(
        paramParameterInfo.getType(), paramParameterInfo.getLength(),
        paramParameterInfo.getPrecision(), paramParameterInfo.getScale(),
        Boolean.valueOf(true)));
    localResultRow.put("ROUTINE_TYPE", "PROCEDURE");
    return localResultRow;
  }
}
