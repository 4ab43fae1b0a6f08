package ValleLin;

class WideBuffer extends BaseBuffer {
  public WideBuffer() {
    this.limit = 160;
  }
}
