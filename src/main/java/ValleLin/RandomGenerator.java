package ValleLin;

/** A source of random bytes. */
abstract class RandomGenerator {
    public abstract byte[] generate(int length);
}
