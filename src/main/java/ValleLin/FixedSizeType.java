package ValleLin;

class FixedSizeType extends BaseType {
   public FixedSizeType() {
      this.typeId = 22;
   }
}
