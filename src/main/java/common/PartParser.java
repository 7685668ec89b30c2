package common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * Parts of a PCB design file: a Component block holds the serialized part in Base64 lines.
 */
public class PartParser {

    /**
     * The part of a Component block, its opening line included.
     */
    public static welriren.Part parsePart(String block) {
        String text = block.substring(block.indexOf('\n') + 1).replace("\n", "").replace("\r", "").trim();
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(text)));
            welriren.Part part = (welriren.Part) in.readObject();
            in.close();
            return part;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The Base64 lines of a part, for its Component block.
     */
    public static String encodePart(welriren.Part part) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(part);
            out.close();
            return Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(bytes.toByteArray());
        } catch (Exception e) {
            return "";
        }
    }
}
