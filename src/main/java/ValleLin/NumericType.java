package ValleLin;

class NumericType extends TypeInfo {
    
    public NumericType() {
        init(28, 1, false);
        // Set after init, so DECIMAL is the final type code whatever init assigns.
        kind = java.sql.Types.DECIMAL;
    }
}
