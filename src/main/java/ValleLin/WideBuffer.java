package ValleLin;

class WideBuffer extends BaseBuffer {
  public WideBuffer() {
    this.fixedTag = 160;
  }
}
