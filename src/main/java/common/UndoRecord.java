package common;

/**
 * Base of the PCB designer's undo entries; kind decides which fields undo reads.
 */
public class UndoRecord {
	public int kind;

	public UndoRecord() {
	}
}
