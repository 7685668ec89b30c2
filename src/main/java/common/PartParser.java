package common;

/**
 * Parts of a PCB design file.
 */
public class PartParser {

    /**
     * The part of a Component block, its opening line included.
     */
    public static welriren.Part parsePart(String block) {
        // TODO: the Component block of a design file (issue 15)
        return null;
    }
}
