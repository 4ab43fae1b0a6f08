package ValleLin;

public abstract interface Resettable {
  public abstract void reset();
}
