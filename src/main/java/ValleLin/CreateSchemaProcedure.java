package ValleLin;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class CreateSchemaProcedure implements Command {
    private final ConnectionProperties connectionProps;
    private final ConnectionHandle connection;
    private final RestSession session;

    public CreateSchemaProcedure(RestSession session, ConnectionHandle connectionHandle, ConnectionProperties connectionProps) throws ConnectorException {
        this.connectionProps = connectionProps;
        this.connection = connectionHandle;
        this.session = session;
    }

    /**
     * Executes the schema-export procedure and writes one schema document per projected row shape.
     *
     * @throws Exception if universe resolution or schema generation fails
     */
    @Override
    public void run() throws Exception {
        this.connection.checkFeature("createschema", "CreateSchema");
        String tableName = this.connectionProps.get("tablename");
        String[] dimensions = StringUtil.split(this.connectionProps.get("dimensions"), ",");
        String[] measures = StringUtil.split(this.connectionProps.get("measures"), ",");
        String universeName = this.connectionProps.get("universe");
        OutputStream stream = (OutputStream) this.connectionProps.getObject("stream:FileStream");
        String location = this.connection.getProperty("Location");
        boolean writeToFile = StringUtil.toBoolean(this.connectionProps.get("WriteToFile"), true);
        int streamIndex = StringUtil.toInt(this.connectionProps.get("FileStreamIndex"), -1);
        if (writeToFile) {
            if (!StringUtil.isNullOrEmpty(location)) {
                this.connection.checkFeature("diskio", "CreateSchema");
            } else {
                throw ErrorFactory.create(ErrorCategory.CONFIGURATION, "The connection property Location is required when using CreateSchema stored procedure!");
            }
        }
        UniverseInfo universeInfo = QueryBuilder.findUniverse(this.connection, universeName, true);
        String universeId = universeInfo.getProperty("other:universeid");
        UniverseRef universeRef = new UniverseRef(universeId);
        UniverseLoader.loadSchema(universeRef, true, true, this.session, this.connectionProps);
        ItemMap itemMap = QueryBuilder.loadItems(this.connectionProps, universeInfo.getName());
        String[] resolvedDimensions = new String[dimensions.length];
        for (int i = 0; i < dimensions.length; ++i) {
            resolvedDimensions[i] = itemMap.find(dimensions[i]).getProperty("other:itemid");
        }
        String[] resolvedMeasures = new String[measures.length];
        for (int i = 0; i < measures.length; ++i) {
            resolvedMeasures[i] = itemMap.find(measures[i]).getProperty("other:itemid");
        }
        Column[] orderedColumns = UniverseLoader.toColumns(this.connection, universeRef, resolvedDimensions, resolvedMeasures);
        UniverseInfo schemaUniverse = buildUniverseInfo(tableName, universeRef);
        String queryId = UniverseLoader.createQuery(this.session, schemaUniverse, orderedColumns, this.connectionProps);
        ArrayList<ColumnIndex> indexes = UniverseLoader.fetchQueryItems(this.session, queryId, this.connection, this.connectionProps);
        if (stream != null && streamIndex == -1) {
            throw ErrorFactory.create(ErrorCategory.USAGE, indexesAsString(orderedColumns, indexes).toString());
        }
        int index = 0;
        for (ColumnIndex columnIndex: indexes) {
            String fileName = StringUtil.toFileName(tableName + (indexes.size() > 1 ? "_" + columnIndex.getName() : ""));
            String fullPath = StringUtil.combinePath(location, fileName + ".rsd");
            String schema = QueryBuilder.buildSchema(deriveUniverse(schemaUniverse, fileName), columnIndex.selectColumns(orderedColumns),
                    "sapbusinessobjectsbiadoSelect", null, null, null, null);
            if (writeToFile) {
                FileWriter.write(this.connectionProps, schema, fullPath, 2, false);
                this.connectionProps.set("SchemaFile", fullPath);
            } else if (stream != null && index == streamIndex) {
                try {
                    stream.write(StringUtil.toBytes(schema));
                } catch (IOException ioex) {
                    throw ExceptionFactory.wrap(ioex);
                }
            } else {
                this.connectionProps.set("FileData", StringUtil.toFileData(schema));
            }
            this.connectionProps.set("Success", "true");
            this.connectionProps.commitRow();
            ++index;
        }
    }


    private static StringBuilder indexesAsString(Column[] columns, ArrayList<ColumnIndex> indexes) {
        StringBuilder builder = new StringBuilder();
        builder.append("FileStreamIndex acceptable values:\n");
        int indexCount = 0;
        for (ColumnIndex columnIndex : indexes) {
            StringBuilder names = new StringBuilder();
            for (Column column : columnIndex.selectColumns(columns)) {
                names.append(column.getName()).append(", ");
            }
            builder.append("Index=").append(indexCount).append(" Columns=").append(names).append("\n");
            ++indexCount;
        }
        return builder;
    }


    /**
     * Creates a minimal universe descriptor for generated schema views.
     *
     * @param universeInfo original universe metadata
     * @param fileName derived file name
     * @return schema-oriented universe descriptor
     */
    private static UniverseInfo deriveUniverse(UniverseInfo universeInfo, String fileName) {
        return UniverseInfo.derive(universeInfo, null, null, fileName, "", "", "", false);
    }


    private static UniverseInfo buildUniverseInfo(String tableName, UniverseRef universeRef) {
        ArrayList allProps = new ArrayList();
        allProps.add("other:universeid");
        allProps.add(universeRef.id);
        allProps.add("other:universetype");
        allProps.add(universeRef.universeType);
        HashMap universeProps = universeRef.getProperties();
        String[] names = StringUtil.sortedKeys(universeProps, true);

        for (int i = 0; i < names.length; ++i) {
            String name = names[i];
            String value = (String) universeProps.get(name);
            allProps.add(name);
            allProps.add(value);
        }

        return new UniverseInfo(null, null, tableName, "", "", "", false, allProps);
    }
}
