/*
 * Receives row indexes and counts, single field values, metadata rows with column masks, and blob
 * chunks at given offsets.
 */
package ValleLin;

public interface DataCallback {
    void onRow(int rowIndex, boolean[] selectionMask);

    void onRow(int totalRows);

    void onField(String data, int fieldIndex, int row, String fieldName, boolean[] columnMask);

    void onRow(String[] metadataRow, boolean[] columnMask);

    void onBlob(byte[] chunk, String blobName, long offset, int chunkSize);
}
