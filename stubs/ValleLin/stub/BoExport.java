// Stand-in for the SAP BusinessObjects BI RESTful web services (biprws), for tests and trying the driver; not the real server.
package ValleLin.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exports of a Web Intelligence document built from its data: every report shows the document's table
 * (its columns and current rows). PDF is a small real PDF with text; Excel 2007 a real .xlsx (OOXML zip);
 * "Excel 2003" is the Excel 2003 XML spreadsheet format (not binary BIFF); XML a plain XML of the reports;
 * ZIP holds that XML and one CSV per report.
 */
final class BoExport {
    private BoExport() {
    }

    static String cell(Object value, boolean raw) {
        if (value == null) {
            return "";
        }
        if (!raw && value instanceof Double) {
            return String.format(Locale.US, "%,.2f", (Double) value);
        }
        return String.valueOf(value);
    }

    static String escapeXml(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ PDF

    /** A PDF with one page of text lines per list (long lists go on to further pages). */
    static byte[] pdf(String title, List<List<String>> pages) {
        List<List<String>> split = new ArrayList<>();
        for (List<String> page : pages) {
            for (int i = 0; i < Math.max(1, page.size()); i += 52) {
                split.add(page.subList(Math.min(i, page.size()), Math.min(i + 52, page.size())));
            }
        }
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < split.size(); i++) {
            kids.append(5 + 2 * i).append(" 0 R ");
        }
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + split.size() + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        objects.add("<< /Title (" + pdfText(title) + ") /Producer (biprws stand-in) >>");
        for (int i = 0; i < split.size(); i++) {
            StringBuilder content = new StringBuilder("BT /F1 11 Tf 14 TL 50 800 Td");
            for (String line : split.get(i)) {
                content.append(" (").append(pdfText(line)).append(") Tj T*");
            }
            content.append(" ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (6 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info 4 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '(' || c == ')') {
                b.append('\\').append(c);
            } else {
                b.append(c < 256 ? c : '?');
            }
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ spreadsheets

    static byte[] xlsx(List<String> sheets, List<String> columns, List<List<Object>> rows, boolean raw) {
        List<String[]> entries = new ArrayList<>();
        StringBuilder types = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml\"/>");
        StringBuilder workbook = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" "
                + "xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"><sheets>");
        StringBuilder rels = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 1; i <= sheets.size(); i++) {
            types.append("<Override PartName=\"/xl/worksheets/sheet").append(i)
                    .append(".xml\" ContentType=\"application/vnd.openxmlformats-officedocument.spreadsheetml.worksheet+xml\"/>");
            workbook.append("<sheet name=\"").append(escapeXml(sheetName(sheets.get(i - 1), i))).append("\" sheetId=\"").append(i)
                    .append("\" r:id=\"rId").append(i).append("\"/>");
            rels.append("<Relationship Id=\"rId").append(i)
                    .append("\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet\" Target=\"worksheets/sheet")
                    .append(i).append(".xml\"/>");
            StringBuilder sheet = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                    + "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>");
            List<List<Object>> all = new ArrayList<>();
            all.add(new ArrayList<>(columns));
            all.addAll(rows);
            for (int r = 0; r < all.size(); r++) {
                sheet.append("<row r=\"").append(r + 1).append("\">");
                for (int c = 0; c < all.get(r).size(); c++) {
                    Object v = all.get(r).get(c);
                    String ref = (char) ('A' + c) + String.valueOf(r + 1);
                    if (raw && v instanceof Number) {
                        sheet.append("<c r=\"").append(ref).append("\"><v>").append(v).append("</v></c>");
                    } else {
                        sheet.append("<c r=\"").append(ref).append("\" t=\"inlineStr\"><is><t>").append(escapeXml(cell(v, raw))).append("</t></is></c>");
                    }
                }
                sheet.append("</row>");
            }
            sheet.append("</sheetData></worksheet>");
            entries.add(new String[]{"xl/worksheets/sheet" + i + ".xml", sheet.toString()});
        }
        entries.add(0, new String[]{"[Content_Types].xml", types.append("</Types>").toString()});
        entries.add(1, new String[]{"_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n"
                + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"xl/workbook.xml\"/>"
                + "</Relationships>"});
        entries.add(2, new String[]{"xl/workbook.xml", workbook.append("</sheets></workbook>").toString()});
        entries.add(3, new String[]{"xl/_rels/workbook.xml.rels", rels.append("</Relationships>").toString()});
        return zip(entries);
    }

    /** Excel 2003 XML spreadsheet (opens in Excel); one worksheet per report. */
    static byte[] xls(List<String> sheets, List<String> columns, List<List<Object>> rows, boolean raw) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n"
                + "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
        for (int i = 0; i < sheets.size(); i++) {
            b.append("<Worksheet ss:Name=\"").append(escapeXml(sheetName(sheets.get(i), i + 1))).append("\"><Table>\n<Row>");
            for (String c : columns) {
                b.append("<Cell><Data ss:Type=\"String\">").append(escapeXml(c)).append("</Data></Cell>");
            }
            b.append("</Row>\n");
            for (List<Object> row : rows) {
                b.append("<Row>");
                for (Object v : row) {
                    String type = raw && v instanceof Number ? "Number" : "String";
                    b.append("<Cell><Data ss:Type=\"").append(type).append("\">").append(escapeXml(cell(v, raw))).append("</Data></Cell>");
                }
                b.append("</Row>\n");
            }
            b.append("</Table></Worksheet>\n");
        }
        return b.append("</Workbook>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String sheetName(String name, int index) {
        String s = name.replaceAll("[\\[\\]:*?/\\\\]", "_");
        s = s.length() > 31 ? s.substring(0, 31) : s;
        return s.isEmpty() ? "Sheet" + index : s;
    }

    // ------------------------------------------------------------------ XML, CSV, ZIP

    static String xml(int id, String cuid, String name, List<Integer> reportIds, List<String> reports, List<String> columns, List<List<Object>> rows, boolean raw) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<document id=\"").append(id)
                .append("\" cuid=\"").append(escapeXml(cuid)).append("\" name=\"").append(escapeXml(name)).append("\">\n");
        for (int i = 0; i < reports.size(); i++) {
            b.append("  <report id=\"").append(reportIds.get(i)).append("\" name=\"").append(escapeXml(reports.get(i))).append("\">\n    <table>\n      <header>");
            for (String c : columns) {
                b.append("<cell>").append(escapeXml(c)).append("</cell>");
            }
            b.append("</header>\n");
            for (List<Object> row : rows) {
                b.append("      <row>");
                for (Object v : row) {
                    b.append("<cell>").append(escapeXml(cell(v, raw))).append("</cell>");
                }
                b.append("</row>\n");
            }
            b.append("    </table>\n  </report>\n");
        }
        return b.append("</document>\n").toString();
    }

    static String csv(List<String> columns, List<List<Object>> rows, boolean raw) {
        StringBuilder b = new StringBuilder();
        List<List<Object>> all = new ArrayList<>();
        all.add(new ArrayList<>(columns));
        all.addAll(rows);
        for (List<Object> row : all) {
            for (int i = 0; i < row.size(); i++) {
                String v = cell(row.get(i), raw);
                b.append(i > 0 ? "," : "").append(v.contains(",") || v.contains("\"") ? "\"" + v.replace("\"", "\"\"") + "\"" : v);
            }
            b.append("\r\n");
        }
        return b.toString();
    }

    static byte[] zip(List<String[]> entries) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String[] e : entries) {
                    zip.putNextEntry(new ZipEntry(e[0]));
                    zip.write(e[1].getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
