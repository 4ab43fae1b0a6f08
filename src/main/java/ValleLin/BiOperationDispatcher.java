/*
 * Turns an operation name into a Command and wraps it in an OperationExecutor that runs it later.
 * createRunner reads the name from the request properties, and if it is empty and a session
 * exists, builds it from the connection info name and the user name. createOperation switches on
 * the name. Some cases build dedicated command classes for listing, querying, inserting, updating,
 * deleting, exporting or uploading. Others build inline tasks that send REST requests through the
 * shared RestSession and report results by setting output properties such as Success, Id, Message
 * or Details, then calling commitRow. Several of these tasks send errors through handleFailure.
 */
package ValleLin;

public class BiOperationDispatcher implements OperationFactory {
    public BiOperationDispatcher() {
    }

    @Override
    public OperationRunner createRunner(ConnectionHandle handle, SessionContext sessionContext, RequestContext request) throws ConnectorException {
        ConnectionProperties connectionProperties = request.getProperties();
        String operationName = connectionProperties.get("operationname");
        // A null name becomes empty, so the fallback check below can run and the string switch
        // never receives null, which would throw.
        operationName = StringUtil.defaultIfNull(operationName, "");
        // Without an explicit operation name, derive it as "<schema>.<name>" from the session
        if (StringUtil.isEmpty(operationName) && sessionContext != null) {
            SessionUser user = sessionContext.getUser();
            ConnectionInfo connectionInfo = QueryBuilder.findConnectionInfo(handle, handle.getCatalog(), handle.getSchema());
            // Without connection info the prefix is empty, so the derived name becomes "."
            // followed by the user name.
            String qualifiedName = connectionInfo == null ? "" : connectionInfo.getName();
            qualifiedName = qualifiedName + "." + QueryBuilder.nameOf(user);
            operationName = qualifiedName;
        }

        Command operation = createOperation(operationName, request, handle, connectionProperties);
        // A null command is still wrapped; the executor then returns without doing anything.
        return new OperationExecutor(operation);
    }

    public Command createOperation(String operationName, RequestContext request, ConnectionHandle handle, ConnectionProperties properties) throws ConnectorException {
        // The session is fetched once when the command is built; the lambdas below capture it and
        // only send requests when the executor runs them.
        RestSession connection = DefaultBinding.getConnection(handle);
        switch (operationName) {
            case "TestConnection":
                return new UniverseFetcher(connection);
            case "Disconnect":
                return new TaskOperation(() -> connection.logoff());
            case "SAPBusinessObjectsBI.ListTables":
                // When listing is turned off, this case returns no command at all, so running it
                // has no effect.
                if (!QueryBuilder.shouldListTables(properties)) {
                    return null;
                }

                return new UniverseViewSync(connection, handle, properties);
            case "SAPBusinessObjectsBI.ListColumns":
                return new UniverseColumnLister(connection, handle, properties);
            case "SAPBusinessObjectsBI.SELECT":
                String query = request.getSql();
                // Plain SELECT pages default to 10000 rows unless the handle sets PageSize.
                int pageSize = handle.getInt("PageSize", 10000);
                return new PaginatedQuery(connection, handle, properties, query, pageSize);
            case "SAPBusinessObjectsBI.CreateSchema":
                return new CreateSchemaProcedure(connection, handle, properties);
            case "Reporting.SELECT":
            case "Administration.SELECT":
                // The statement's target table selects both the universe info (third argument
                // true) and the item map that the fetcher and result builder use.
                Plan selectPlan = request.getStatement().asSelect();
                UniverseInfo info = QueryBuilder.getUniverseInfo(handle, selectPlan.getTableName(), true);
                ItemMap itemMap = QueryBuilder.getItemMap(handle, selectPlan.getTableName());
                // The page size never exceeds 50: PageSize 200 gives 50, PageSize 20 gives 20, and
                // an unset value gives 50.
                int cappedPageSize = Math.min(handle.getInt("PageSize", 50), 50);
                String sql = request.getSql();
                ResultBuilder resultBuilder = new ResultBuilder(itemMap, connection, handle.getSettings());
                return new PagedResultFetcher(connection, selectPlan, info, itemMap, cappedPageSize, sql, request.getParameters(), resultBuilder, properties);
            case "Reporting.INSERT":
            case "Administration.INSERT":
                InsertPlan insertPlan = request.getStatement().asInsert();
                UniverseInfo insertInfo = QueryBuilder.getUniverseInfo(handle, insertPlan.getTableName(), true);
                ItemMap insertItemMap = QueryBuilder.getItemMap(handle, insertPlan.getTableName());
                return new InsertCommand(connection, insertPlan, insertInfo, insertItemMap, properties);
            case "Reporting.UPDATE":
            case "Administration.UPDATE":
                UpdatePlan updatePlan = request.getStatement().asUpdate();
                UniverseInfo updateInfo = QueryBuilder.getUniverseInfo(handle, updatePlan.getTableName(), true);
                ItemMap updateItemMap = QueryBuilder.getItemMap(handle, updatePlan.getTableName());
                return new UpdateCommand(connection, updatePlan, updateInfo, updateItemMap, handle, properties);
            case "Reporting.DELETE":
            case "Administration.DELETE":
                DeletePlan deletePlan = request.getStatement().asDelete();
                UniverseInfo deleteInfo = QueryBuilder.getUniverseInfo(handle, deletePlan.getTableName(), true);
                ItemMap deleteItemMap = QueryBuilder.getItemMap(handle, deletePlan.getTableName());
                return new DeleteCommand(connection, deletePlan, deleteInfo, deleteItemMap, properties);
            case "Administration.CreateUser":
                return new TaskOperation(() -> {
                    // The user is created by a POST to v1/users/user, with a body built from the
                    // CreateUser procedure's parameter list.
                    String path = connection.getPathBuilder().appendPath( new String[]{"v1", "users", "user"}).toString();
                    JsonBodyBuilder jsonBodyBuilder = new JsonBodyBuilder();
                    ProcedureParameterList parameters = QueryBuilder.getProcedureParameters(handle, "CreateUser");

                    // Only input parameters that were supplied end up in the request body
                    for(int i = 0; i < parameters.getCount(); ++i) {
                        ProcedureParameter parameter = parameters.getParameter(i);
                        if (parameter.getDirection() == 1) {
                            String propertyValue = properties.get(parameter.getName());
                            if (propertyValue != null) {
                                // Each parameter's declared data type is mapped to a body value
                                // type, and the value is written at the JSON path derived from
                                // that parameter.
                                int matchingTypeCode = QueryBuilder.resolveParamType(parameter.getDataType(), ParamType.STRING);
                                jsonBodyBuilder.set(ParameterNames.jsonPathOf(parameter), propertyValue, matchingTypeCode);
                            }
                        }
                    }

                    ResponseCollector responseCollector = new ResponseCollector();
                    JsonRequestOptions jsonRequestOptions = new JsonRequestOptions(properties);
                    // Rows are collected from the "/json" root of the response; the first row
                    // supplies the new Id.
                    jsonRequestOptions.setRootPath("/json");
                    jsonRequestOptions.setCollector(responseCollector);
                    connection.sendRequest("POST", connection.createJsonRequest(path, jsonBodyBuilder.toString(), jsonRequestOptions));
                    ResultRow row = responseCollector.getRow(0);
                    // No collected row is reported as Success false rather than as an exception.
                    if (row != null) {
                        properties.set("Id", row.get("Id"));
                        properties.set("Success", "true");
                    } else {
                        properties.set("Success", "false");
                    }

                    // The output row is committed once, on both branches, after Success is set.
                    properties.commitRow();
                });
            case "Reporting.PurgeReport":
                return new TaskOperation(() -> {
                    // The purge is a PUT on the document path, with purge options taken from
                    // properties as query parameters and no body; Success is set only if
                    // sendRequest returns without throwing.
                    connection.sendRequest("PUT", connection.createJsonRequest(connection.getPathBuilder().appendPath(new String[]{"raylight", "v1", "documents", properties.get("DocumentID")}).addQuery("purge", properties.get("Purge")).addQuery("purgeOptions", properties.get("PurgeOptions")).addQuery("dataProviderIds", properties.get("DataProviderIDs")).toString(), null, null));
                    properties.set("Success", "true");
                    properties.commitRow();
                });
            case "Reporting.ExportReport":
                return new DownloadAttachmentOperation(connection, handle, properties);
            case "Reporting.UpdateDocumentState":
                return new TaskOperation(() -> {
                    String documentID = properties.get("DocumentID");
                    String state = properties.get("State");
                    InfoStorePath documentPath = connection.getPathBuilder().appendPath(new String[]{"raylight", "v1", "documents", documentID});
                    JsonBodyBuilder bodyBuilder = new JsonBodyBuilder();
                    // Only the state field is sent, as a string at /json/document/state.
                    bodyBuilder.set("/json/document/state", state, ParamType.STRING);
                    ResponseCollector collector = new ResponseCollector();
                    JsonRequestOptions requestOptions = new JsonRequestOptions(properties);
                    requestOptions.setRootPath("/json/success");
                    // The collector reads from "/json/success", so a success block in the response
                    // becomes the row whose message is returned.
                    requestOptions.setCollector(collector);
                    connection.sendRequest("PUT", connection.createJsonRequest(documentPath.toString(), bodyBuilder.toString(), requestOptions));
                    ResultRow row = collector.getRow(0);
                    if (row != null) {
                        properties.set("Success", "true");
                        properties.set("Message", row.get("message"));
                    } else {
                        properties.set("Success", "false");
                    }

                    properties.commitRow();
                });
            case "Reporting.UploadDocument":
                return new DocumentUploadCommand(connection, handle, properties);
            case "Reporting.CreateSchedule":
                return new TaskOperation(() -> {
                    String documentID = properties.get("DocumentID");
                    String name = properties.get("Name");
                    String type = properties.get("Type");
                    String destination = properties.get("Destination");
                    String recurrence = properties.get("RecurrenceExpression");
                    String parameters = properties.get("Parameters");
                    String serverGroupId = properties.get("ServerGroupId");
                    String requiredness = properties.get("ServerGroupRequired");
                    InfoStorePath path = connection.getPathBuilder().appendPath(new String[]{"raylight", "v1", "documents", documentID, "schedules"});
                    JsonBodyBuilder jsonBuilder = new JsonBodyBuilder();
                    jsonBuilder.set("/json/schedule/name", name, ParamType.STRING);
                    jsonBuilder.set("/json/schedule/format/@type", type, ParamType.STRING);
                    // Optional fields are added only when non-empty; destination, recurrence and
                    // parameters are set with the JSON type rather than as strings.
                    if (!StringUtil.isEmpty(destination)) {
                        jsonBuilder.set("/json/schedule/destination", destination, ParamType.JSON);
                    }

                    if (!StringUtil.isEmpty(recurrence)) {
                        String recurrenceType = properties.get("RecurrenceType");
                        // A recurrence expression needs RecurrenceType, because it names the key:
                        // RecurrenceType "daily" places the expression at /json/schedule/daily.
                        if (StringUtil.isEmpty(recurrenceType)) {
                            throw ExceptionFactory.create(ErrorBuilders.builder("RecurrenceType must be specified.").dialect(Dialect.SQL).code(393219).build());
                        }

                        jsonBuilder.set("/json/schedule/" + recurrenceType, recurrence, ParamType.JSON);
                    }

                    if (!StringUtil.isEmpty(parameters)) {
                        jsonBuilder.set("/json/schedule/parameters", parameters, ParamType.JSON);
                    }

                    if (!StringUtil.isEmpty(serverGroupId)) {
                        // The server group id is written as a number and the required flag as a
                        // boolean.
                        jsonBuilder.set("/json/schedule/serverGroup/@id", serverGroupId, ParamType.NUMBER);
                    }

                    if (!StringUtil.isEmpty(requiredness)) {
                        jsonBuilder.set("/json/schedule/serverGroup/@required", requiredness, ParamType.BOOLEAN);
                    }

                    ResponseCollector collector = new ResponseCollector();
                    JsonRequestOptions options = new JsonRequestOptions(properties);
                    options.setRootPath("/json/success");
                    options.setCollector(collector);
                    connection.sendRequest("POST", connection.createJsonRequest(path.toString(), jsonBuilder.toString(), options));
                    ResultRow row = collector.getRow(0);
                    if (row != null) {
                        properties.set("Success", "true");
                        properties.set("Message", row.get("message"));
                        properties.set("Id", row.get("Id"));
                    } else {
                        properties.set("Success", "false");
                    }

                    properties.commitRow();
                });
            case "Reporting.SaveDocument":
                return new TaskOperation(() -> {
                    String id = properties.get("DocumentId");
                    // Overwrite defaults to true and WithComments to false when the property is
                    // absent.
                    boolean overwrite = StringUtil.toBoolean(properties.get("Overwrite"), true);
                    boolean comments = StringUtil.toBoolean(properties.get("WithComments"), false);

                    // Unlike the tasks above, failures here are caught and routed to
                    // handleFailure, so they can become a Success false row instead of
                    // propagating.
                    try {
                        DocumentSaver.save(connection, id, overwrite, comments);
                        properties.set("Success", "true");
                        properties.commitRow();
                    } catch (Exception e) {
                        handleFailure(properties, e);
                    }

                });
            case "Reporting.GetDocumentRefreshParameters":
                return new TaskOperation(() -> {
                    try {
                        String docId = properties.get("DocumentID");
                        String lov = properties.get("ListOfValuesInfo");
                        String summary = properties.get("Summary");
                        InfoStorePath path = connection.getPathBuilder().appendPath(new String[]{"raylight", "v1", "documents", docId, "parameters"}).addQuery("lovInfo", lov).addQuery("summary", summary);
                        ResponseBuffer buffer = new ResponseBuffer();
                        // The GET response body is captured in the buffer and returned as text in
                        // the Parameters output.
                        connection.sendRequest("GET", connection.createJsonRequest(path.toString(), null, buffer));
                        properties.set("Success", "true");
                        properties.set("Parameters", buffer.getContent().toString());
                        properties.commitRow();
                    } catch (Exception e) {
                        handleFailure(properties, e);
                    }

                });
            case "Reporting.RefreshDocument":
                return new TaskOperation(() -> {
                    try {
                        String docId = properties.get("DocumentID");
                        String dataProviderScope = properties.get("DataProviderScope");
                        String lov = properties.get("ListOfValuesInfo");
                        String refresh = properties.get("Refresh");
                        String strict = properties.get("Strict");
                        String variantIds = properties.get("VariantIds");
                        // This uses the same parameters path as GetDocumentRefreshParameters, but
                        // sends a PUT whose body is the caller-supplied Parameters text.
                        InfoStorePath path = connection.getPathBuilder().appendPath(new String[]{"raylight", "v1", "documents", docId, "parameters"}).addQuery("dataproviderScope", dataProviderScope).addQuery("lovInfo", lov).addQuery("refresh", refresh).addQuery("strict", strict).addQuery("variantIds", variantIds);
                        String parameters = properties.get("Parameters");
                        connection.sendRequest("PUT", connection.createJsonRequest(path.toString(), parameters, null));
                        properties.set("Success", "true");
                        properties.commitRow();
                    } catch (Exception e) {
                        handleFailure(properties, e);
                    }

                });
            default:
                // Any name not matched above, including the empty string, fails with the name
                // shown in the message.
                throw ErrorFactory.create("Could not execute operation. Unknown operation name: [{0}]", new Object[]{operationName});
        }
    }

    // Server errors that carry details are rethrown; anything else is reported as a failed result row
    private static void handleFailure(ConnectionProperties properties, Exception e) throws ConnectorException {
        if (e instanceof ServerException) {
            ServerException se = (ServerException)e;
            if (se.getErrorInfo() != null) {
                throw se;
            }
        }

        properties.set("Success", "false");
        // For errors that are not rethrown, the failure row carries a text description of the
        // exception in Details and is committed here, so the calling task does not commit again.
        properties.set("Details", StringUtil.describe(e));
        properties.commitRow();
    }

    /**
     * Functional interface that lets the inline lambdas throw checked exceptions.
     */
    public interface BiTask {
        void execute() throws Exception;
    }

    /**
     * Adapts a BiTask lambda to the Command interface; the task runs only when run is called.
     */
    public static class TaskOperation implements Command {
        private final BiTask task;

        public TaskOperation(BiTask task) {
            this.task = task;
        }

        @Override
        public void run()  throws Exception {
            try {
                this.task.execute();
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Runs the command chosen by createRunner when the request executes.
     */
    public static class OperationExecutor implements OperationRunner {
        private final Command operation;

        public OperationExecutor(Command operation) {
            this.operation = operation;
        }

        @Override
        public void run(ConnectionHandle handle, SessionContext sessionContext, RequestContext request) throws ConnectorException {
            // A null command, such as ListTables with listing disabled, is a silent no-op.
            if (this.operation == null) {
                return;
            }

            try {
                this.operation.run();
            } catch (Exception e) {
                // Any failure is converted through ExceptionFactory.wrap, so run only declares
                // ConnectorException.
                throw ExceptionFactory.wrap(e);
            }
        }

    }
}
