package ValleLin;

/** A cipher's transform: a Transformer under the name the symmetric algorithms give. */
interface CipherTransform extends Transformer {
}
