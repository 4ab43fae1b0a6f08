package ValleLin;

/**
 * Creates a query on a universe (POST sl/v1/queries) and gives one row holding the new query's
 * "id". The body is the query specification:
 * {@code <query dataSourceType="unx" dataSourceId="..."><querySpecification version="1.0"><queryData>
 * <resultObjects><resultObject path="..." id="..."/>...</resultObjects>[filterPart][sortObjects]
 * </queryData></querySpecification></query>}; the answer is {@code <success><message/><id/></success>}.
 */
public class CreateQueryRequest implements Initializable {
    protected final RestSession session;
    private final UniverseInfo universe;
    private final Column[] columns;

    public CreateQueryRequest(RestSession session, UniverseInfo universe, Column[] columns) {
        this.session = session;
        this.universe = universe;
        this.columns = columns;
    }

    @Override
    public void initialize(ConnectionProperties properties) throws ConnectorException {
        String url = this.session.getPathBuilder().appendPath("sl/v1/queries").toString();
        ResultRow request = this.session.createRequest(url, "post", buildSpecification());
        request.put("contenttype", "application/xml");
        request.put("repeatelementxpath", "/success");
        for (ResultRow row : this.session.executeForResults(properties, request)) {
            properties.set("id", row.get("id"));
            properties.set("message", row.get("message"));
            properties.commitRow();
        }
    }

    /** The query specification of the columns; predefined filters (pseudo columns) are not result objects. */
    public String buildSpecification() throws ConnectorException {
        XmlElement queryData = new XmlElement("queryData");
        XmlElement resultObjects = new XmlElement("resultObjects");
        for (Column column : this.columns) {
            if (column != null && !StringUtil.toBoolean(column.getProperty("IsPseudoColumn"), false)) {
                XmlElement resultObject = new XmlElement("resultObject");
                String path = UniverseLoader.escapeBackslashes(column.getProperty("other:itempath"));
                if (!StringUtil.isEmpty(path)) {
                    resultObject.addAttribute("path", path);
                }
                resultObject.addAttribute("id", column.getProperty("other:itemid"));
                resultObjects.addChild(resultObject);
            }
        }
        queryData.addChild(resultObjects);
        addParts(queryData);
        XmlElement specification = new XmlElement("querySpecification");
        specification.addAttribute("version", "1.0");
        specification.addChild(queryData);
        XmlElement query = new XmlElement("query");
        query.addAttribute("dataSourceType", StringUtil.ifEmpty(StringUtil.toLower(this.universe.getProperty("other:universetype")), "unx"));
        query.addAttribute("dataSourceId", this.universe.getProperty("other:universeid"));
        query.addChild(specification);
        StringBuilder text = new StringBuilder();
        query.writeXml("", text);
        return text.toString();
    }

    /** Adds the parts after the result objects (filters, sorts); none here. */
    protected void addParts(XmlElement queryData) throws ConnectorException {
    }
}
