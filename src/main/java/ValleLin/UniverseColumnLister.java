package ValleLin;

/**
 * This class lists the columns in a BOE Universe.
 *
 */
public class UniverseColumnLister implements Command {

    private static final Splitter BACKSLASH_PATTERN = new Splitter("(?<!\u00a7)\\\\"); //$NON-NLS-1$

    private static final Splitter PIPE_PATTERN = new Splitter("(?<!~)\\|"); //$NON-NLS-1$

    private final ConnectionProperties connection;

    private final ConnectionHandle universeInfo;

    private final HttpConnection session;

    private final UniverseInfo tableInfo;

    private final boolean addFolderPrefix;

    private final UniverseRef universe;

    private final String columnKeys;

    private boolean defaultDimensionSet = false;

    /**
     * Creates a new instance.
     * 
     * @param session
     *            - Underlying session
     * @param universeInfo
     *            - Metadata about universe
     * @param connection
     *            - Connection properties.
     * @throws ConnectorException
     */
    public UniverseColumnLister(HttpConnection session, ConnectionHandle universeInfo, ConnectionProperties connection)
            throws ConnectorException {
        this.connection = connection;
        this.universeInfo = universeInfo;
        this.session = session;
        this.addFolderPrefix = StringUtil.toBoolean(universeInfo.getOption("AddFolderPrefix"), false); //$NON-NLS-1$
        this.tableInfo = QueryBuilder.parseTable(connection, connection.getString("TableName"), true); //$NON-NLS-1$
        String universeId = this.tableInfo.getProperty("other:universeid"); //$NON-NLS-1$
        this.universe = new UniverseRef(universeId);
        this.columnKeys = this.tableInfo.getProperty("other:columnkeys"); //$NON-NLS-1$
    }

    @Override
	public void process() throws ConnectorException {
        UniverseLoader.loadSchema(this.universe, true, false, this.session, this.connection);
        addColumnsFromKeys(this.columnKeys);
    }

    /**
     * Writes a column for each universe object named in the given
     * comma-separated list of column keys.
     * 
     * @param columnKeyList
     *            - Comma-separated universe column keys.
     * @throws ConnectorException
     */
    private void addColumnsFromKeys(String columnKeyList) throws ConnectorException {
        for (String columnKey : StringUtil.split(columnKeyList, ",")) { //$NON-NLS-1$
            UniverseObject object = this.universe.findObject(columnKey);

            if (object != null) {
                Column column = UniverseLoader.toColumn(this.universeInfo, object);
                writeColumn(column);
            }
        }
    }

    private void writeColumn(Column column) throws ConnectorException {
    	connection.setValue("TableName", tableInfo.getName());
        connection.setValue("BaseCatalogName", this.universeInfo.getCatalog()); //$NON-NLS-1$
        connection.setValue("BaseSchemaName", this.universeInfo.getSchema()); //$NON-NLS-1$
        connection.setValue("DataTypeName", TypeNames.getTypeName(column.getType())); //$NON-NLS-1$
        String[] names = column.getAttributeNames();
        String hierarchy = ""; //$NON-NLS-1$
        for (String name : names) {
            if (name.equals("other:itempath")) { //$NON-NLS-1$
                // extract the folder and dimension names from the path
                String rawPath = column.getAttribute(name);
                String[] splitOuter = BACKSLASH_PATTERN.split(rawPath);
                String dimension = ""; //$NON-NLS-1$
                for (String outerPiece : splitOuter) {
                    String[] innerSplit = PIPE_PATTERN.split(outerPiece);
                    if (innerSplit.length != 2) {
                        throw ExceptionFactory.create(
                            new MessageBuilder.Builder()
                            .format("Error listing columns for table: [{0}], universe: [{1}]. " + //$NON-NLS-1$ 
                               "Could not parse path part [{2}].", //$NON-NLS-1$
                               tableInfo.getName(),
                               this.universe,
                               outerPiece)
                               .build()).setReported(true);
                    }

                    String objectName = unescapePath(innerSplit[0]);
                    String objectType = unescapePath(innerSplit[1]);
                    if (StringUtil.equalsIgnoreCase(objectType, "Dimension")) { //$NON-NLS-1$
                        dimension = objectName;
                    } else if (StringUtil.equalsIgnoreCase(objectType, "Folder")) { //$NON-NLS-1$
                        hierarchy = objectName;
                    }
                }

                this.connection.setValue("Hierarchy", hierarchy); //$NON-NLS-1$
                this.connection.setValue("DimensionName", dimension); //$NON-NLS-1$
                this.connection.setValue(name, column.getAttribute(name));
            } else if (name.equals("other:type")) { //$NON-NLS-1$
                // turn attribute into DimensionAttribute
                String type = column.getAttribute(name);
                if (type.equals("attribute")) { //$NON-NLS-1$
                    this.connection.setValue(name, "DimensionAttribute"); //$NON-NLS-1$
                } else {
                    this.connection.setValue(name, StringUtil.capitalize(type));
                }
            } else {
                this.connection.setValue(name, column.getAttribute(name));
            }
        }

        if (!this.defaultDimensionSet
            && StringUtil.equalsIgnoreCase(column.getAttribute("other:type"), "dimension")) { //$NON-NLS-1$
            this.connection.setValue("other:defaultdimension", "true"); //$NON-NLS-1$
            this.defaultDimensionSet = true;
        }

        // Put the folder names on the front of the column name.
        String namePrefix = ""; //$NON-NLS-1$
        if (this.addFolderPrefix && !StringUtil.isNullOrEmpty(hierarchy)) {
            namePrefix = hierarchy + "_"; //$NON-NLS-1$
        }
        String columnName = namePrefix + column.getName();
        this.connection.setValue("ColumnName", columnName); //$NON-NLS-1$
        this.connection.setValue("IsReadOnly", "true"); //$NON-NLS-1$
        this.connection.commitRow();
    }

    /**
     * Unescape the path for the universe object.
     * 
     * @param path
     *            - The path for an object that needs to be unescaped.
     * @return The unescaped path.
     */
    private static String unescapePath(String path) {
        if (path == null) {
            return null;
        }
        return path.replace("~|", "|").replace("~~", "~").replace('\u00A7' + "\\", "\\")
                .replace('\u00A7' + "\u00A7", "\u00A7"); //$NON-NLS-1$
    }

}
