package ValleLin;

/** A block cipher's configuration: the SymmetricAlgorithm base of AesCipherConfig and BcSymmetric. */
abstract class SymmetricCipherConfig extends BlockCipher {
}
