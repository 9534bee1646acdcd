package stubs.backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes small valid one-page PDFs (A4, Helvetica text, optional framed stamp) for the backend stand-in's documents:
 * the originals at seed time and the signed copies after a signature.
 */
final class Pdf {
    private Pdf() {
    }

    static byte[] make(List<String> lines) {
        return make(lines, null);
    }

    /** A page with {@code lines} from the top; a non-null {@code stamp} is drawn framed near the bottom. */
    static byte[] make(List<String> lines, List<String> stamp) {
        StringBuilder c = new StringBuilder("BT /F1 14 Tf 18 TL 60 780 Td\n");
        for (String l : lines) c.append('(').append(escape(l)).append(") Tj T*\n");
        c.append("ET\n");
        if (stamp != null) {
            c.append("1 0 0 RG 2 w 330 80 220 ").append(20 + 16 * stamp.size()).append(" re S\n");
            c.append("BT /F1 11 Tf 1 0 0 rg 14 TL 340 ").append(84 + 16 * stamp.size()).append(" Td\n");
            for (String l : stamp) c.append('(').append(escape(l)).append(") Tj T*\n");
            c.append("ET\n");
        }
        byte[] content = c.toString().getBytes(StandardCharsets.ISO_8859_1);
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, "%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
        }
        offsets.add(out.size());
        write(out, "5 0 obj\n<< /Length " + content.length + " >>\nstream\n");
        out.write(content, 0, content.length);
        write(out, "endstream\nendobj\n");
        int xref = out.size();
        StringBuilder x = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int off : offsets) x.append(String.format("%010d 00000 n \n", off));
        x.append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, x.toString());
        return out.toByteArray();
    }

    /** Helvetica here has Latin-1 only: other characters become '?'. */
    private static String escape(String s) {
        StringBuilder b = new StringBuilder();
        for (char ch : s.toCharArray()) {
            if (ch == '(' || ch == ')' || ch == '\\') b.append('\\').append(ch);
            else b.append(ch >= 32 && ch < 256 ? ch : '?');
        }
        return b.toString();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }
}
