package welriren;

/**
 * passe une chaine de caractéres par référence<br>
 * 
 */
public final class NameHolder {
	/**
	 * Starts as an empty string, not null.
	 */
	public String name = ""; 
}
