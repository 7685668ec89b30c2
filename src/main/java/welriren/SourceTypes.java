/*
 * Holds string names for source types, controlled sources, analog blocks, logic gates and
 * converters as public static fields, plus five integer codes. The fields are not final, so any
 * class can reassign them and later readers see the new value. Callers compare against these
 * texts, so changing a value changes which text matches.
 */
package welriren;

public final class SourceTypes
{
	// Source Names.
	public static String independentSource = "Independent source";
	/**
	 * Waveform names of the independent source, written in upper case such as "SINE" and
	 * "TRANSIENT NOISE"; any comparison against them must use the same case unless it ignores
	 * case.
	 */
	public static String sine              = "SINE";
	public static String dc                = "DC";
	public static String pulse             = "PULSE";
	public static String exp               = "EXP";
	public static String pwl               = "PWL";
	public static String fm                = "FM";
	public static String am                = "AM";
	public static String transientNoise    = "TRANSIENT NOISE";
	public static String randomNoise       = "RANDOM NOISE";

	/**
	 * Controlled-source and analog block names. Multi-input variants put the input count in a
	 * suffix with a capital I, such as "Summer_3Inputs".
	 */
	public static String vcvs    = "VCVS";
	public static String vccs    = "VCCS";
	public static String ccvs    = "CCVS";
	public static String cccs    = "CCCS";
	public static String gain    = "GAIN";
	public static String summer2Inputs     = "Summer_2Inputs";
	public static String summer3Inputs     = "Summer_3Inputs";
	public static String summer4Inputs     = "Summer_4Inputs";
	public static String multiplier2Inputs = "Multiplier_2Inputs";
	public static String multiplier3Inputs = "Multiplier_3Inputs";
	public static String multiplier4Inputs = "Multiplier_4Inputs";
	public static String divider           = "Divider";
	public static String vLimiter          = "V_Limiter";
	public static String iLimiter          = "I_Limiter";
	public static String zener             = "Zener";
	public static String hysteresis        = "Hysteresis";
	public static String inductiveCoupling = "Inductive coupling";

	/**
	 * Mixed-case names, some containing spaces, as in "Analog switch".
	 */
	public static String integrator        = "Integrator";
	public static String differentiator    = "Differentiator";
	public static String analogSwitch      = "Analog switch";

	/**
	 * Gate names use a lower-case i in the suffix, so "AND_2inputs" differs in case from the
	 * analog "Summer_2Inputs" pattern.
	 */
	public static String and2Inputs  = "AND_2inputs";
	public static String and3Inputs  = "AND_3inputs";
	public static String and4Inputs  = "AND_4inputs";
	public static String nand2Inputs = "NAND_2inputs";
	public static String nand3Inputs = "NAND_3inputs";
	public static String nand4Inputs = "NAND_4inputs";

	public static String or2Inputs  = "OR_2inputs";
	public static String or3Inputs  = "OR_3inputs";
	public static String or4Inputs  = "OR_4inputs";
	public static String nor2Inputs = "NOR_2inputs";
	public static String nor3Inputs = "NOR_3inputs";
	public static String nor4Inputs = "NOR_4inputs";

	public static String xor2Inputs = "XOR_2inputs";
	public static String xor3Inputs = "XOR_3inputs";
	public static String xor4Inputs = "XOR_4inputs";
	public static String xnor2Inputs = "XNOR_2inputs";
	public static String xnor3Inputs = "XNOR_3inputs";
	public static String xnor4Inputs = "XNOR_4inputs";

	public static String inverter  = "Inverter";
	public static String buffer    = "Buffer";

	/**
	 * Converter names start with the bit count, as in "1bit_ADC".
	 */
	public static String adc1Bit = "1bit_ADC";
	public static String dac1Bit = "1bit_DAC";

	/**
	 * Each code holds the number in its own name, 1 to 5.
	 */
	public static int code1 = 1;
	public static int code2 = 2;
	public static int code3 = 3;
	public static int code4 = 4;
	public static int code5 = 5;
}
