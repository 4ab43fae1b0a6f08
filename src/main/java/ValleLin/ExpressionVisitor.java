/*
 * Base visitor with a default for each hook used while parsing and formatting statements: visit
 * methods turn syntax nodes into statements, expressions, sources and types, and format methods
 * turn those objects back into text. Most defaults return null, for subclasses to override as
 * needed. The exceptions are rewriteExpression and visitSelect, which return their input, the
 * two-argument formatOrder, which delegates to the one-argument form, getCapabilities, and the
 * void visitPlan. resolveExpression is a static helper that delegates to ExpressionResolver.
 */
package ValleLin;

public abstract class ExpressionVisitor {
   public Statement visitStatement(SyntaxNode node) throws Exception {
      return null;
   }

   public Expression visitExpression(SyntaxNode node) throws Exception {
      return null;
   }

   /**
    * Returns the expression unchanged, so a caller can apply it without checking for null.
    */
   public Expression rewriteExpression(Expression expression, SyntaxNode node) throws Exception {
      return expression;
   }

   public Expression visitNestedExpression(SyntaxNode node, Expression expression) throws Exception {
      return null;
   }

   public Expression visitStatementItems(SyntaxNode node, ItemList<String> items, Statement statement) throws Exception {
      return null;
   }

   public String formatStatement(Statement statement) throws Exception {
      return null;
   }

   public String formatExpression(Expression expression) throws Exception {
      return null;
   }

   public String visitName(SyntaxNode node) throws Exception {
      return null;
   }

   public String formatAggregate(Aggregate aggregate) throws Exception {
      return null;
   }

   public String formatRelation(Join relation) throws Exception {
      return null;
   }

   public String formatPredicate(Predicate predicate) throws Exception {
      return null;
   }

   public String visitAggregate(Aggregate aggregate) throws Exception {
      return null;
   }

   public String formatOrder(OrderByItem order) throws Exception {
      return null;
   }

   /**
    * Ignores node, so overriding the one-argument form changes both.
    */
   public String formatOrder(SyntaxNode node, OrderByItem order) throws Exception {
      return this.formatOrder(order);
   }

   public String visitOrder(OrderByItem order) throws Exception {
      return null;
   }

   public String formatComparison(Expression left, Expression right) throws Exception {
      return null;
   }

   public String formatPlan(Plan plan) throws Exception {
      return null;
   }

   public Aggregate visitSource(SyntaxNode node) throws Exception {
      return null;
   }

   public String formatSource(Aggregate source) throws Exception {
      return null;
   }

   public DataTypeMapper visitDataType(SyntaxNode node) throws Exception {
      return null;
   }

   public String formatDataType(DataTypeMapper dataType) throws Exception {
      return null;
   }

   public String formatDataType(DataTypeMapper dataType, String precision, String scale) throws Exception {
      return null;
   }

   public String formatValues(String first, String second, String third) throws Exception {
      return null;
   }

   public String formatDataTypes(ItemList<DataTypeMapper> dataTypes) throws Exception {
      return null;
   }

   public Expression visitCondition(SyntaxNode node) throws Exception {
      return null;
   }

   public String formatCondition(Expression condition) throws Exception {
      return null;
   }

   /** The options of the visitor's dialect (name to value), or null for the engine's defaults. */
   public java.util.Map<String, String> getOptions() {
      return null;
   }

   public DialectRegistry getDialect() {
	   return null;
   }

   /**
    * Unlike most hooks here, the default is non-null.
    */
   public Capabilities getCapabilities() {
      return Capabilities.DEFAULT;
   }

   public String formatName(String name) throws Exception {
      return null;
   }

   public String formatRange(RangeFilter range) throws Exception {
      return null;
   }

   public String[] getKeywords() {
      return null;
   }

   public Aggregate visitGroup(SyntaxNode node) throws Exception {
      return null;
   }

   /**
    * Passes the aggregate through unchanged by default.
    */
   public Aggregate visitSelect(SelectStatement select, SyntaxNode node, Aggregate aggregate) throws Exception {
      return aggregate;
   }

   public Filter visitFilter(SyntaxNode node, Expression expression, Clause kind, Statement statement) throws Exception {
      return null;
   }

   public String formatStatementName(Statement statement) {
      return null;
   }

   public String formatSetting(SessionSetting setting) {
      return null;
   }

   /**
    * No-op by default.
    */
   public void visitPlan(SyntaxNode node, Plan plan) throws Exception {
   }

   public Aggregate visitAggregateWith(Aggregate aggregate, SelectStatement select, SyntaxNode node) throws Exception {
      return null;
   }

   public String formatRelation(Join relation, Aggregate aggregate) throws Exception {
      return null;
   }

   /**
    * Static, so a subclass cannot change it; resolution always goes to ExpressionResolver.
    */
   public static Expression resolveExpression(SyntaxNode node, Statement statement) throws Exception {
      return ExpressionResolver.resolve(node, statement);
   }

}
