/*
 * A serializable pin: its number and name are positioned text items, and the number is also kept
 * split into a prefix and a suffix. It also holds a length, a direction, a name size, a position
 * and visible and selected flags. setPinNumber splits a label at its first digit. The other
 * setters and getters store or return fields directly.
 */
package cytavel;

import java.io.Serializable;

import common.FileUtil;
import common.TextItem;

public final class Pin implements Serializable {
	private int number = 0;
	public TextItem pinNumber = new TextItem("0"); //-- pin numbers
	public TextItem pinName = new TextItem("K"); //-- pin name
	public String numberPrefix = "";
	public String numberSuffix = "";
	private int nameSize = 0;
	private int length = 200;
	private int direction = 1;
	private double x = 0.0, y = 0.0;
	public boolean visible = true;
	public boolean selected = false;

	/**
	 * Text offsets put the number at x 100 and the name at x 250, both at y 0. The place-pin
	 * listeners then overwrite both offsets for each direction.
	 */
	public Pin() {
		this.pinNumber.setPosition(100, 0);
		this.pinName.setPosition(250, 0);
	}

	/**
	 * Splits the label at its first digit into numberPrefix and numberSuffix, and sets the number
	 * text to the two joined. For example, "PA12" gives "PA" and "12", and "7" gives "" and "7".
	 * An empty label, or one with no digit, leaves all three values unchanged.
	 */
	public final void setPinNumber(String prefixSuffix) {
		if (prefixSuffix.length() > 0) {
			if (FileUtil.isDigit(prefixSuffix.substring(0, 1))) {
				this.numberPrefix = "";       //-- no prefix, all numeric
				this.numberSuffix = prefixSuffix; //-- all numeric
				this.pinNumber.setText(this.numberPrefix + this.numberSuffix);
			} 
			else { //-- find the index of the first numeric character
				// This local length shadows the pin's length field, so the field is left untouched
				// here.
				int length = prefixSuffix.length();
				for (int i = 0; i < length; i++) { //-- walk through the chars
					if (FileUtil.isDigit(prefixSuffix.substring(i, i + 1))) { //-- found numeric digit
						this.numberPrefix = prefixSuffix.substring(0, i);
						this.numberSuffix = prefixSuffix.substring(i);
						this.pinNumber.setText(this.numberPrefix + this.numberSuffix);
						return;
					}
				}
			}
		}
	}

	public final int getDirection() {
		return this.direction;
	}

	public final double getX() {
		return this.x;
	}

	public final double getY() {
		return this.y;
	}

	public final int getNumber() {
		return this.number;
	}

	public final int getNameSize() {
		return this.nameSize;
	}

	public final int getLength() {
		return this.length;
	}

	public final void setPinName(String name) {
		this.pinName.setText(name);
	}

	public final void setNameSize(int nameSize) {
		this.nameSize = nameSize;
	}

	public final void setDirection(int direction) {
		this.direction = direction;
	}

	public final void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public final void setLength(int length) {
		this.length = length;
	}

	public final void setNumber(int number) {
		this.number = number;
	}
}
