package ValleLin;

/** A block cipher: a SymmetricAlgorithm under the name CbcMacDigest uses. */
abstract class BlockCipher extends SymmetricAlgorithm {
}
