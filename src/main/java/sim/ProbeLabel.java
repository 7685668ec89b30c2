package sim;

/**
 * One probe value drawn on the sheet at a net.
 */
public class ProbeLabel
{
	public String text = "";
	public double x = 0.0;
	public double y = 0.0;

	public ProbeLabel()
	{
	}
}
