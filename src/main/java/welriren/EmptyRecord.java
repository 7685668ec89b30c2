/*
 * A record with no state; the two-argument constructor ignores its key and value.
 */
package welriren;

public final class EmptyRecord {

	public EmptyRecord() {
	}

	public EmptyRecord(String key, String value) {
}

}
