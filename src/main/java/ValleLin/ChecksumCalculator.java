package ValleLin;

import java.util.zip.CRC32;

/** The CRC-32 of gzip's trailer: the JDK's. */
class ChecksumCalculator extends CRC32 {
}
