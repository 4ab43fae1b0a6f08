package ValleLin;

/** Options a compressing stream may be given; GzipWriter's callers give none, and the JDK's defaults apply. */
final class CompressionSettings {
}
