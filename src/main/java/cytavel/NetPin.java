package cytavel;

import java.io.Serializable;

/**
 * One pin of a net: the part it belongs to and the pin number.
 */
public final class NetPin implements Serializable {
	private static final long serialVersionUID = 1L;

	public String partName;
	public String pinName;

	public NetPin(String partName, String pinName) {
		this.partName = partName;
		this.pinName = pinName;
	}
}
