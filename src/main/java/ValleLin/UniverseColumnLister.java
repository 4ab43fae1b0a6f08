package ValleLin;

import java.util.regex.Pattern;

/**
 * This class lists the columns in a BOE Universe.
 *
 */
public class UniverseColumnLister implements Command {

    /**
     * A backslash splits the item path into pieces unless it is preceded by §, which escapes it.
     */
    private static final Pattern BACKSLASH_PATTERN = Pattern.compile("(?<!\u00a7)\\\\"); //$NON-NLS-1$

    /**
     * Within a piece, a pipe separates the name from the type unless it is preceded by ~.
     */
    private static final Pattern PIPE_PATTERN = Pattern.compile("(?<!~)\\|"); //$NON-NLS-1$

    private final ConnectionProperties properties;

    private final ConnectionHandle handle;

    private final RestSession session;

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
     * @param handle
     *            - The connection and its settings
     * @param properties
     *            - Connection properties.
     * @throws ConnectorException
     */
    public UniverseColumnLister(RestSession session, ConnectionHandle handle, ConnectionProperties properties)
            throws ConnectorException {
        this.properties = properties;
        this.handle = handle;
        this.session = session;
        this.addFolderPrefix = StringUtil.toBoolean(handle.getOption("AddFolderPrefix"), false); //$NON-NLS-1$
        this.tableInfo = QueryBuilder.parseTable(properties, properties.get("TableName"), true); //$NON-NLS-1$
        String universeId = this.tableInfo.getProperty("other:universeid"); //$NON-NLS-1$
        this.universe = new UniverseRef(universeId);
        this.columnKeys = this.tableInfo.getProperty("other:columnkeys"); //$NON-NLS-1$
    }

    @Override
	public void run() throws ConnectorException {
        UniverseLoader.loadSchema(this.universe, true, false, this.session, this.properties);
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
            UniverseItem object = this.universe.findItem(columnKey);

            // Keys with no matching universe item are skipped without error.
            if (object != null) {
                Column column = UniverseLoader.toColumn(this.handle, object);
                writeColumn(column);
            }
        }
    }

    private void writeColumn(Column column) throws ConnectorException {
    	// Set for every column before commitRow, not once per table.
    	properties.set("TableName", tableInfo.getName());
        properties.set("BaseCatalogName", this.handle.getCatalog()); //$NON-NLS-1$
        properties.set("BaseSchemaName", this.handle.getSchema()); //$NON-NLS-1$
        properties.set("DataTypeName", TypeNames.getTypeName(column.getType())); //$NON-NLS-1$
        String[] names = column.getAttributeNames();
        String hierarchy = ""; //$NON-NLS-1$
        for (String name : names) {
            if (name.equals("other:itempath")) { //$NON-NLS-1$
                // extract the folder and dimension names from the path
                String rawPath = column.getAttribute(name);
                // For example, "Sales|Folder\Region|Dimension" gives hierarchy "Sales" and
                // dimension "Region". Later pieces overwrite earlier ones, so the last Folder and
                // last Dimension win, and other types are ignored.
                String[] splitOuter = BACKSLASH_PATTERN.split(rawPath);
                String dimension = ""; //$NON-NLS-1$
                for (String outerPiece : splitOuter) {
                    String[] innerSplit = PIPE_PATTERN.split(outerPiece);
                    // A piece without exactly one unescaped pipe aborts the whole listing.
                    if (innerSplit.length != 2) {
                        throw ExceptionFactory.create(
                            new ErrorInfo.Builder()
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

                this.properties.set("Hierarchy", hierarchy); //$NON-NLS-1$
                this.properties.set("DimensionName", dimension); //$NON-NLS-1$
                this.properties.set(name, column.getAttribute(name));
            } else if (name.equals("other:type")) { //$NON-NLS-1$
                // turn attribute into DimensionAttribute
                String type = column.getAttribute(name);
                if (type.equals("attribute")) { //$NON-NLS-1$
                    this.properties.set(name, "DimensionAttribute"); //$NON-NLS-1$
                } else {
                    this.properties.set(name, StringUtil.capitalize(type));
                }
            } else {
                this.properties.set(name, column.getAttribute(name));
            }
        }

        // Only the first dimension column is marked as the default dimension. The test reads the
        // raw attribute, not the rewritten one.
        if (!this.defaultDimensionSet
            && StringUtil.equalsIgnoreCase(column.getAttribute("other:type"), "dimension")) { //$NON-NLS-1$
            this.properties.set("other:defaultdimension", "true"); //$NON-NLS-1$
            this.defaultDimensionSet = true;
        }

        // Put the folder names on the front of the column name.
        String namePrefix = ""; //$NON-NLS-1$
        // The hierarchy comes only from other:itempath, so columns without it get no prefix. A
        // hierarchy of "Sales" puts "Sales_" before the column name.
        if (this.addFolderPrefix && !StringUtil.isNullOrEmpty(hierarchy)) {
            namePrefix = hierarchy + "_"; //$NON-NLS-1$
        }
        String columnName = namePrefix + column.getName();
        this.properties.set("ColumnName", columnName); //$NON-NLS-1$
        this.properties.set("IsReadOnly", "true"); //$NON-NLS-1$
        this.properties.commitRow();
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
        // Order matters: ~| is replaced before ~~, so "~~|" becomes "~|". Swapping the two
        // replacements would give "|".
        return path.replace("~|", "|").replace("~~", "~").replace('\u00A7' + "\\", "\\")
                .replace('\u00A7' + "\u00A7", "\u00A7"); //$NON-NLS-1$
    }

}
