package ValleLin;

class NumericType extends TypeInfo {
    
    public NumericType() {
        init(28, 1, false);
        kind = 3;
    }
}
