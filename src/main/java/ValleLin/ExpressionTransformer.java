/*
 * Rewrites query expression trees: transform runs transformExpression on the root and reports a
 * change by comparing references. Column nodes (Predicate) go to transformSelect and filter nodes
 * to transformCriteria, which recurse into operands. Each node is rebuilt only when something
 * beneath it changed, so unchanged subtrees are shared rather than copied. clauseType records the
 * kind of the first clause met and switches to FORMULA while formula arguments are visited, so
 * subclasses overriding the leaf hooks can tell where a node sits.
 */
package ValleLin;

import java.util.Iterator;

abstract class ExpressionTransformer {
   protected Expression input;
   /**
    * NONE until the first Predicate or Filter is reached.
    */
   protected ExpressionTransformer.ClauseType clauseType;
   private Expression output;

   protected ExpressionTransformer() {
      this.clauseType = ExpressionTransformer.ClauseType.NONE;
   }

   /**
    * Returns true only when the root reference differs. clauseType is not reset here, so a second
    * call on the same instance starts from the value left by the first.
    */
   protected boolean transform(Expression input) throws Exception {
      this.input = input;
      this.output = this.transformExpression(this.input);
      return this.output != this.input;
   }

   protected Expression getOutput() {
      return this.output;
   }

   protected Expression transformExpression(Expression expression) throws Exception {
      Expression result = expression;
      // Only the first Predicate or Filter reached sets clauseType; deeper nodes leave it as is.
      // Any other expression kind returns unchanged.
      if(expression instanceof Predicate) {
         if(this.clauseType == ExpressionTransformer.ClauseType.NONE) {
            this.clauseType = ExpressionTransformer.ClauseType.COLUMNS;
         }

         result = this.transformSelect((Predicate)expression);
      } else if(expression instanceof Filter) {
         if(this.clauseType == ExpressionTransformer.ClauseType.NONE) {
            this.clauseType = ExpressionTransformer.ClauseType.CRITERIA;
         }

         result = this.transformCriteria((Filter)expression);
      }

      return result;
   }

   /**
    * The first matching instanceof wins; other predicate kinds return unchanged.
    */
   protected Predicate transformSelect(Predicate predicate) throws Exception {
      Predicate result = predicate;
      if(predicate instanceof HeaderColumn) {
         result = this.transformHeader((HeaderColumn)predicate);
      } else if(predicate instanceof CalculationPredicate) {
         result = this.transformFormula((CalculationPredicate)predicate);
      } else if(predicate instanceof ExpressionPredicate) {
         result = this.transformFunction((ExpressionPredicate)predicate);
      } else if(predicate instanceof ColumnExpression) {
         result = this.transformColumn((ColumnExpression)predicate);
      } else if(predicate instanceof LiteralColumn) {
         result = this.transformLiteral((LiteralColumn)predicate);
      } else if(predicate instanceof BinaryColumn) {
         result = this.transformBinary((BinaryColumn)predicate);
      }

      return result;
   }

   /**
    * Leaf hook for subclasses; the default keeps the node.
    */
   protected Predicate transformHeader(HeaderColumn header) throws Exception {
      return header;
   }

   /**
    * Always returns withArguments, even when no argument changed, so whether transform sees a
    * change depends on what withArguments returns. clauseType is restored after the loop, but not
    * when an argument throws.
    */
   protected Predicate transformFormula(CalculationPredicate formula) throws Exception {
      ItemList arguments = new ItemList();
      ExpressionTransformer.ClauseType previous = this.clauseType;
      this.clauseType = ExpressionTransformer.ClauseType.FORMULA;
      Iterator iterator = formula.getArguments().iterator();

      while(iterator.hasNext()) {
         Expression argument = (Expression)iterator.next();
         arguments.add(this.transformExpression(argument));
      }

      this.clauseType = previous;
      return formula.withArguments(arguments);
   }

   private Predicate transformBinary(BinaryColumn binary) throws Exception {
      Expression left = binary.getLeft();
      Expression right = binary.getRight();
      Expression newLeft = this.transformExpression(left);
      Expression newRight = this.transformExpression(right);
      // Rebuilt with the same kind, name and operator only when an operand changed.
      return newLeft == left && newRight == right?binary:new BinaryColumn(binary.getKind(), binary.getName(), newLeft, newRight, binary.getOperator());
   }

   /**
    * The wrapped expression must be a ComparisonExpression, or the cast throws. The condition and
    * the predicate, with its alias, are rebuilt only when an operand changed.
    */
   protected Predicate transformFunction(ExpressionPredicate function) throws Exception {
      ComparisonExpression condition = (ComparisonExpression)function.getExpression();
      ComparisonExpression newCondition = condition;
      Expression left = condition.getLeft();
      Expression right = condition.getRight();
      Expression newLeft = this.transformExpression(left);
      Expression newRight = this.transformExpression(right);
      if(newLeft != left || newRight != right) {
         newCondition = new ComparisonExpression(condition.getOperator(), newLeft, newRight);
      }

      if(newCondition != condition) {
         function = new ExpressionPredicate(newCondition, function.getAlias());
      }

      return function;
   }

   protected Predicate transformLiteral(LiteralColumn literal) throws Exception {
      return literal;
   }

   protected Predicate transformColumn(ColumnExpression column) throws Exception {
      return column;
   }

   /**
    * Comparison, range and unary filters are rebuilt, with their remaining parts kept, only when
    * an operand changed; any other filter returns as is and its children are not visited.
    */
   protected Filter transformCriteria(Filter filter) throws Exception {
      if(filter instanceof ComparisonExpression) {
         ComparisonExpression comparison = (ComparisonExpression)filter;
         Expression left = comparison.getLeft();
         Expression newLeft = this.transformExpression(left);
         Expression right = comparison.getRight();
         Expression newRight = this.transformExpression(right);
         if(newLeft != left || newRight != right) {
            return new ComparisonExpression(comparison.getOperator(), newLeft, newRight);
         }
      } else if(filter instanceof RangeFilter) {
         RangeFilter range = (RangeFilter)filter;
         Expression left = range.getLeft();
         Expression newLeft = this.transformExpression(left);
         Expression right = range.getRight();
         Expression newRight = this.transformExpression(right);
         if(newLeft != left || newRight != right) {
            return new RangeFilter(newLeft, range.getOperator(), range.getModifier(), newRight, range.getQualifier());
         }
      } else if(filter instanceof UnaryExpression) {
         UnaryExpression negation = (UnaryExpression)filter;
         Expression operand = this.transformExpression(negation.getOperand());
         if(operand != negation.getOperand()) {
            // Built from the new operand alone.
            return new UnaryExpression(operand);
         }
      }

      return filter;
   }

   /**
    * Kind of clause being visited, read by subclasses through clauseType.
    */
   public static enum ClauseType {
      NONE,
      COLUMNS,
      FORMULA,
      CRITERIA;

   }
}
